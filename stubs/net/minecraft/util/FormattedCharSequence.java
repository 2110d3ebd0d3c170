// Stand-in for Minecraft's FormattedCharSequence: styled text ready to draw, fed to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0, cp; i < text.length(); i += Character.charCount(cp))
                if (!sink.accept(i, style, cp = text.codePointAt(i))) return false;
            return true;
        };
    }
}
