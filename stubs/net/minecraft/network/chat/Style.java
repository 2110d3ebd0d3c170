// Stand-in for Minecraft's Style: colour, bold and italic of a piece of text; null means unset.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            default -> new Style(f.getColor(), bold, italic);
        };
    }
}
