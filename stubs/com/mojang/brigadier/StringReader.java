// Stand-in for Brigadier's StringReader: a cursor over the command text with token and integer readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    // Reads up to the next space.
    public String readUnquotedString() {
        // Stops only at a space, unlike Brigadier, which stops at any character besides letters,
        // digits and _-.+
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) cursor++;
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw error("Expected integer", start);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + text + "'", start);
        }
    }

    public CommandSyntaxException error(String message, int at) {
        cursor = at;
        return new CommandSyntaxException(message, string, at);
    }
}
