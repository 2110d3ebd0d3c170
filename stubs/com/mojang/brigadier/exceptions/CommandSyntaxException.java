// Stand-in for Brigadier's CommandSyntaxException: a parse or execution error with the spot in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    // The last ten characters before the error followed by the marker, or null without input.
    public String getContext() {
        if (input == null) return null;
        int from = Math.max(0, cursor - 10);
        return (from > 0 ? "..." : "") + input.substring(from, cursor) + "<--[HERE]";
    }

    @Override
    public String getMessage() { return input == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + getContext(); }
}
