// Stand-in for Minecraft's ChatFormatting: the chat colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null), ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
}
