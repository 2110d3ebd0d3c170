// Stand-in for Minecraft's Button: a widget that runs its press action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The narration argument is dropped and no key presses it, unlike Minecraft's buttons, which press
 * on Enter or Space.
 */
public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    protected final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, active && isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        renderMessage(graphics);
    }

    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    @FunctionalInterface
    public interface CreateNarration { Component createNarrationMessage(Supplier<Component> message); }
}
