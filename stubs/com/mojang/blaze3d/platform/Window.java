// Stand-in for Minecraft's Window: window size in pixels and the GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height, scale;

    public Window(int width, int height, int scale) { this.width = width; this.height = height; this.scale = scale; }

    public int getGuiScaledWidth() { return (width + scale - 1) / scale; }
    public int getGuiScaledHeight() { return (height + scale - 1) / scale; }
}
