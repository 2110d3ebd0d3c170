// Stand-in for Brigadier's LiteralCommandNode: a node matched by its fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier's error here is "Expected literal …"; this stub says "Incorrect argument for
        // command".
        if (!reader.readUnquotedString().equals(literal)) throw reader.error("Incorrect argument for command", start);
        return null;
    }
}
