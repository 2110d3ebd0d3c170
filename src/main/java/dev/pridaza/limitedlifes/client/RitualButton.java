/*
 * Button used by every forge screen. All appearance is drawn in renderWidget from the current
 * state. Outline colour is chosen in priority order: pulse if the button is active, then selected,
 * then hover or focus. The fill reflects disabled or selected state. An optional 16 px icon shifts
 * the text right, and long labels are shrunk and then cut to fit.
 */
package dev.pridaza.limitedlifes.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Shared button with an optional item icon, selection highlight, pulsing outline and disabled look. */
public final class RitualButton extends Button {
    private final ItemStack icon;
    /**
     * Polled on every frame, so the highlight follows external state without the button being
     * rebuilt.
     */
    private final BooleanSupplier selected;
    /**
     * Public and mutable so screens can switch the pulse on after construction. It has effect only
     * while the button is active.
     */
    public boolean pulse;

    public RitualButton(
            int x, int y, int width, int height, Component message, ItemStack icon, BooleanSupplier selected,
            OnPress press) {
        super(x, y, width, height, message, press, DEFAULT_NARRATION);
        this.icon = icon;
        this.selected = selected;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean choice = selected.getAsBoolean();
        int outline = choice ? ForgeVisuals.GOLD : isHoveredOrFocused() ? ForgeVisuals.CYAN : 0xff3b5167;
        if (pulse && active)
            outline = 0xff00b8b1 | (65 + (int) (25 * Math.sin(System.currentTimeMillis() / 230D))) << 16;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, outline);
        graphics.fillGradient(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                !active ? 0xff192332 : choice ? 0xff32484e : 0xff22374a,
                0xff132132);
        if (choice) graphics.fill(getX() + 1, getY() + 2, getX() + 3, getY() + height - 2, ForgeVisuals.GOLD);

        Font font = Minecraft.getInstance().font;
        // With an icon the text starts 23 px in and loses 27 px of width, and without one it loses
        // 5 px on each side.
        int textX = getX() + (icon.isEmpty() ? 5 : 23), textWidth = width - (icon.isEmpty() ? 10 : 27);
        if (!icon.isEmpty()) graphics.renderItem(icon, getX() + 5, getY() + (height - 16) / 2);
        // Labels are skipped entirely when under 8 px of space remains, so narrow icon-only
        // buttons show just the icon.
        if (textWidth < 8) return;
        // Text is shrunk to fit, but never below 0.75. For example, 60 px of space and an 80 px
        // label gives 0.75. A 100 px label would need 0.6, so it stays at 0.75 and is truncated to
        // 60/0.75 = 80 unscaled pixels.
        float scale = Math.max(0.75F, Math.min(1F, textWidth / (float) Math.max(1, font.width(getMessage()))));
        String visible = font.plainSubstrByWidth(getMessage().getString(), (int) (textWidth / scale));
        graphics.pose().pushPose();
        // Vertically centres one 8 px line at the chosen scale.
        graphics.pose().translate(textX, getY() + (height - 8F * scale) / 2F, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(
                font,
                visible,
                0,
                0,
                !active ? 0xff6e8291 : choice ? ForgeVisuals.GOLD : ForgeVisuals.WHITE,
                false);
        graphics.pose().popPose();
    }
}
