// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses input against them and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree word by word (a literal matching the word wins over arguments; nodes the source may not use are
    // invisible), follows redirects, then runs the command of the last node.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int end = reader.getCursor();
            if (node != root) reader.skip();
            CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node, found = null;
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            reader.setCursor(start);
            CommandNode<S> literal = from.getChild(word);
            List<CommandNode<S>> candidates = literal instanceof LiteralCommandNode<S> ? List.of(literal)
                    : from.getChildren().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
            CommandSyntaxException error = null;
            // Keeps the first child that parses, whereas Brigadier parses every usable child and
            // keeps the best result.
            for (CommandNode<S> child : candidates) {
                if (!child.canUse(source)) continue;
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                    if (value != null) arguments.put(child.getName(), value);
                    found = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                    reader.setCursor(start);
                }
            }
            if (found == null) throw error != null ? error : reader.error(node == root ? UNKNOWN : "Incorrect argument for command", end);
            node = found;
        }
        if (node.getCommand() == null) throw reader.error(UNKNOWN, reader.getCursor());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
