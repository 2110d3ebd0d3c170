// Stand-in for Minecraft's Lighting: GUI item lighting, which the flat painter has no use for.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {}

    public static void setupFor3DItems() {}
}
