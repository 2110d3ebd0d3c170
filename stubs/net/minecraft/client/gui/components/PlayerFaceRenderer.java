// Stand-in for Minecraft's PlayerFaceRenderer: paints a player's face as a square in the skin's colour.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {}

    public static void draw(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, GuiGraphics.colorOf(skin));
    }
}
