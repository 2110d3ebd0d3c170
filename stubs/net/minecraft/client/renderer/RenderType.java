// Stand-in for Minecraft's RenderType: the name of a vertex batch.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType LINES = new RenderType("lines"), TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");

    public static RenderType lines() { return LINES; }
    public static RenderType translucentMovingBlock() { return TRANSLUCENT_MOVING_BLOCK; }
}
