// Stand-in for Brigadier's CommandNode: one node of a command tree with children, command, requirement and redirect.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;

    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.command = command; this.requirement = requirement; this.redirect = redirect;
    }

    public abstract String getName();

    // Reads this node's part of the input at the cursor: the argument value, or null for a literal.
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }

    public CommandNode<S> getRedirect() { return redirect; }

    public boolean canUse(S source) { return requirement.test(source); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    // A child with a taken name is merged into the existing one.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        node.children.values().forEach(existing::addChild);
    }
}
