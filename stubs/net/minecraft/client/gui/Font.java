// Stand-in for Minecraft's Font: a fixed 6-pixel cell per character, 9-pixel lines; widths, cuts and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Gives every code point the same 6-pixel width and wraps at spaces and newlines under the style
 * of the whole component, while Minecraft's Font measures each glyph by its own width and keeps
 * the style of each part.
 */
public class Font {
    public static final int CELL = 6;

    public int width(String text) { return text.codePointCount(0, text.length()) * CELL; }
    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / CELL);
        return text.codePointCount(0, text.length()) <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                    lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
                    line.setLength(0);
                } else if (!line.isEmpty()) line.append(' ');
                line.append(word);
                while (width(line.toString()) > maxWidth && maxWidth >= CELL) {
                    String head = plainSubstrByWidth(line.toString(), maxWidth);
                    lines.add(FormattedCharSequence.forward(head, text.getStyle()));
                    line.delete(0, head.length());
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
        }
        return lines;
    }

    static String text(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    static Style style(FormattedCharSequence sequence) {
        Style[] first = {Style.EMPTY};
        sequence.accept((index, style, codePoint) -> {
            first[0] = style;
            return false;
        });
        return first[0];
    }
}
