// Stand-in for Minecraft's Screen: title, size, widget list, focus and mouse/keyboard dispatch.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    public List<AbstractWidget> widgets() { return List.copyOf(widgets); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        setFocused(null);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : List.copyOf(widgets)) widget.render(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : widgets)
            if (widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                graphics.renderTooltip(font, font.split(widget.getTooltip().message(), 170), mouseX, mouseY);
                break;
            }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets)
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                if (widgets.contains(widget)) setFocused(widget);
                dragging = button == 0;
                return true;
            }
        return false;
    }

    /**
     * Only ends dragging and returns nothing, while Minecraft's Screen also passes the release on
     * to a widget and reports whether it was taken.
     */
    public void mouseReleased(double mouseX, double mouseY, int button) { dragging = false; }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dragging && focused != null && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /**
     * Escape closes the screen with no shouldCloseOnEsc check, and Tab or the arrow keys never
     * move focus as they do in Minecraft's Screen.
     */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
