// Stand-in for Minecraft's MutableComponent: a Component that takes styles and appended siblings.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.*;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    @Override public Style getStyle() { return style; }

    @Override public MutableComponent copy() {
        var copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    // A translation fills %s, %N$s and %% from the arguments; a missing key is shown as itself.
    @Override public String getString() {
        var sb = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String format(String pattern) {
        int[] next = {0};
        return ARG.matcher(pattern).replaceAll(m -> {
            if (m.group().equals("%%")) return "%";
            int i = m.group(1) == null ? next[0]++ : Integer.parseInt(m.group(1)) - 1;
            // An index past the arguments leaves that placeholder as written here. Minecraft
            // instead shows the whole translation unformatted.
            Object arg = i < args.length ? args[i] : m.group();
            return Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        });
    }
}
