// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value set by clicking or dragging along the widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Takes its value only from the mouse x across the track, inset 4 pixels on each side; unlike
 * Minecraft's slider, the arrow keys leave it unchanged.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    private void setFromMouse(double mouseX) {
        double old = value;
        value = Math.clamp((mouseX - (getX() + 4)) / (width - 8), 0D, 1D);
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setFromMouse(mouseX); }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!active || button != 0) return false;
        setFromMouse(mouseX);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), knob = x + (int) (Math.clamp(value, 0D, 1D) * (width - 8));
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF3F3F3F);
        graphics.fill(knob, y, knob + 8, y + height, active && isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        renderMessage(graphics);
    }
}
