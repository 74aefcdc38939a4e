// Stand-in for the host class com.mojang.brigadier.tree.CommandNode: a literal (type null) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    public CommandNode(String name, ArgumentType<?> type) { this.name = name; this.type = type; }

    public Command<S> getCommand() { return command; }
    public void setCommand(Command<S> command) { this.command = command; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public void setRequirement(Predicate<S> requirement) { this.requirement = requirement; }
    /** A source that fails the node's requirement does not see the node. */
    public boolean canUse(S source) { return requirement.test(source); }

    /** Merges a node of the same name into the existing one, as Brigadier does; literals are tried first. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> child : children) {
            if (child.name.equals(node.name) && (child.type == null) == (node.type == null)) {
                if (node.command != null) child.command = node.command;
                for (CommandNode<S> grandChild : node.children) child.addChild(grandChild);
                return;
            }
        }
        if (node.type == null) children.add(0, node); else children.add(node);
    }

    /** Consumes this node's part of the input; returns the rest, or null when it does not match. */
    public String parse(String input, Map<String, Object> args) throws CommandSyntaxException {
        if (type == null) {
            String word = input.split(" ", 2)[0];
            if (!word.equals(name)) return null;
            return input.substring(word.length()).trim();
        }
        String[] rest = new String[1];
        args.put(name, type.parse(input, rest));
        return rest[0].trim();
    }
}
