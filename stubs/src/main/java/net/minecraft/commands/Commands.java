// Stand-in for the host class net.minecraft.commands.Commands: the dispatcher, and a typed line run
// for a source, with a syntax error reported back to it.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The host's own /gamemode creative|survival. */
    public Commands() {
        // The host's /gamemode needs permission level 2 and offers more modes and a player target;
        // this one has no requirement.
        dispatcher.register(m_82127_("gamemode")
                .then(m_82127_("creative").executes(ctx -> gameMode(ctx.getSource(), true)))
                .then(m_82127_("survival").executes(ctx -> gameMode(ctx.getSource(), false))));
    }

    private static int gameMode(CommandSourceStack source, boolean creative) throws CommandSyntaxException {
        source.m_81375_().setCreative(creative);
        source.m_81375_().m_5661_(Component.m_237113_("Now playing in " + (creative ? "creative" : "survival")), false);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            try {
                source.m_81375_().m_5661_(Component.m_237113_("\u00a7c" + e.getMessage()), false);
            } catch (CommandSyntaxException ignored) {
                // no player to tell
            }
        }
    }
}
