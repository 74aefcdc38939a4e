/*
 * Adds /lannono party accept and /lannono party reject. Each looks up the player's pending invite
 * through PartyManager and passes it to the same handler the party packets use, so typing the
 * command matches pressing the button.
 */
package com.lannono.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lannono.network.PartyNetwork;
import com.lannono.party.PartyManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * /lannono party accept|reject, which the party invite tells the player to type: the invite packets'
 * work, for the player's pending invite.
 */
public class PartyCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("lannono")
                .then(Commands.m_82127_("party")
                    .then(Commands.m_82127_("accept")
                        .executes(ctx -> accept(ctx.getSource())))
                    .then(Commands.m_82127_("reject")
                        .executes(ctx -> reject(ctx.getSource()))))
        );
    }

    private static int accept(CommandSourceStack source) throws CommandSyntaxException {
        // Throws for a source that is not a player, and the dispatcher reports that as a command
        // error.
        ServerPlayer player = source.m_81375_();
        PartyNetwork.AcceptInvitePacket.accept(player, PartyManager.getInvite(player.m_20148_()));
        // Returns 1 in every case. Any outcome of the invite is left to the packet handler.
        return 1;
    }

    private static int reject(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PartyNetwork.RejectInvitePacket.reject(player, PartyManager.getInvite(player.m_20148_()));
        return 1;
    }
}
