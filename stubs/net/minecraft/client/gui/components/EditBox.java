// Stand-in for Minecraft's EditBox: a one-line text field with cursor, length limit, filter, hint and change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Has no text selection, clipboard shortcuts or cursor blink, unlike Minecraft's EditBox, and
 * shows the tail of the text that fits rather than scrolling to keep the cursor in view.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public String getValue() { return value; }
    public void setCursorPosition(int position) { cursor = Math.clamp(position, 0, value.length()); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength), maxLength);
    }

    public void setValue(String text) {
        if (filter.test(text)) changed(text.length() > maxLength ? text.substring(0, maxLength) : text, Math.min(text.length(), maxLength));
    }

    private void changed(String next, int position) {
        value = next;
        cursor = position;
        if (responder != null) responder.accept(value);
    }

    private void edit(String next, int position) {
        if (editable && next.length() <= maxLength && filter.test(next)) changed(next, position);
    }

    /**
     * A click puts the cursor at the end of the text, where Minecraft places it at the clicked
     * character.
     */
    @Override
    public void onClick(double mouseX, double mouseY) { cursor = value.length(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Only control characters and 127 are refused, while Minecraft also refuses the section
        // sign.
        if (!isFocused() || c < ' ' || c == 127) return false;
        edit(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!isFocused()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) edit(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) edit(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), textY = y + (height - 8) / 2;
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint, x + 4, textY, 0xFF707070, false);
        int start = 0;
        while (font.width(value.substring(start)) > width - 8) start++;
        graphics.drawString(font, value.substring(start), x + 4, textY, editable ? 0xFFE0E0E0 : 0xFF707070, true);
        if (isFocused() && editable) {
            int cursorX = x + 4 + font.width(value.substring(start, Math.max(start, cursor)));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
