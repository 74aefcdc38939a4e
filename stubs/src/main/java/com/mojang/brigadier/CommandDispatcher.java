// Stand-in for the host class com.mojang.brigadier.CommandDispatcher: parses a typed line into literal
// and argument nodes and runs the command of the node the line ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        String rest = input.trim();
        while (!rest.isEmpty()) {
            CommandSyntaxException failure = null;
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    String left = child.parse(rest, args);
                    // The first child that parses wins, with no backtracking, whereas Brigadier
                    // parses every relevant child and keeps the best result.
                    if (left != null) { next = child; rest = left; break; }
                } catch (CommandSyntaxException e) {
                    if (failure == null) failure = e;
                }
            }
            if (next == null) {
                if (failure != null) throw failure;
                throw new CommandSyntaxException(node == root ? "No command matches: " + input
                        : "Cannot read the words: " + rest);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("The command stops short: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
