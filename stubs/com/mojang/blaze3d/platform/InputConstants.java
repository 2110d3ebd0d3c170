// Stand-in for Minecraft's InputConstants: keyboard and mouse keys by GLFW code.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM, MOUSE }

    public record Key(Type type, int value) {
        public Type getType() { return type; }
        public int getValue() { return value; }

        /**
         * Built from the code alone; Minecraft uses translated key names.
         */
        public Component getDisplayName() {
            if (type == Type.MOUSE) return Component.literal("Button " + (value + 1));
            return Component.literal(value > 32 && value < 97 ? String.valueOf((char) value) : "Key " + value);
        }
    }
}
