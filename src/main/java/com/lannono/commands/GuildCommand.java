/*
 * Adds accept, decline and leave subcommands under /guild. Each acts on the sending player's UUID
 * through GuildManager, then pushes the changed state to clients with GuildNetwork. accept and
 * leave check the player's current membership first and return 0 when that check fails; decline
 * performs no check at all. Every reply is a fixed string sent with m_5661_ and false, and the
 * guild name is spliced into two of them.
 */
package com.lannono.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lannono.guild.Guild;
import com.lannono.guild.GuildManager;
import com.lannono.network.GuildNetwork;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class GuildCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // If ChatCommands registers its "guild" literal on this same dispatcher, Brigadier merges
        // both trees under one node, so neither registration replaces the other.
        dispatcher.register(
            Commands.m_82127_("guild")
                .then(Commands.m_82127_("accept")
                    .executes(ctx -> accept(ctx.getSource())))
                .then(Commands.m_82127_("decline")
                    .executes(ctx -> decline(ctx.getSource())))
                .then(Commands.m_82127_("leave")
                    .executes(ctx -> leave(ctx.getSource())))
        );
    }

    private static int accept(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // A player who already has a guild is rejected before acceptInvite is called, and the
        // result is 0.
        if (GuildManager.getByPlayer(player.m_20148_()) != null) {
            player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0421\u0453\u0420\u00b6\u0420\u00b5 \u0420\u0406 \u0420\u0456\u0420\u0451\u0420\u00bb\u0421\u040a\u0420\u0491\u0420\u0451\u0420\u0451!"), false);
            return 0;
        }
        // acceptInvite reports success as a boolean; the guild is fetched again afterwards,
        // because the player's membership is looked up only after the call. Both outcomes of
        // acceptInvite return 1.
        if (GuildManager.acceptInvite(player.m_20148_())) {
            Guild guild = GuildManager.getByPlayer(player.m_20148_());
            // If acceptInvite returned true but getByPlayer still finds no guild, neither the
            // message nor the sync is sent.
            if (guild != null) {
                player.m_5661_(Component.m_237113_("\u0412\u00a7a\u0420\u2019\u0421\u2039 \u0420\u0406\u0421\u0403\u0421\u201a\u0421\u0453\u0420\u0457\u0420\u0451\u0420\u00bb\u0420\u0451 \u0420\u0406 \u0420\u0456\u0420\u0451\u0420\u00bb\u0421\u040a\u0420\u0491\u0420\u0451\u0421\u040b \u0412\u00ab" + guild.getName() + "\u0412\u00bb!"), false);
                GuildNetwork.syncGuildToAllMembers(guild);
            }
        } else {
            player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u00b5\u0420\u0405\u0420\u0455."), false);
        }
        return 1;
    }

    private static int decline(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // declineInvite's returned Guild goes straight to syncGuildToAllMembers, and the reply and
        // result 1 follow whatever it returned; no invite or membership check happens here.
        GuildNetwork.syncGuildToAllMembers(GuildManager.declineInvite(player.m_20148_()));
        player.m_5661_(Component.m_237113_("\u0412\u00a7e\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0455\u0421\u201a\u0420\u0454\u0420\u00bb\u0420\u0455\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0455."), false);
        return 1;
    }

    private static int leave(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Guild guild = GuildManager.getByPlayer(player.m_20148_());
        if (guild == null) {
            player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u0406 \u0420\u0456\u0420\u0451\u0420\u00bb\u0421\u040a\u0420\u0491\u0420\u0451\u0420\u0451!"), false);
            return 0;
        }
        // An owner cannot leave through this command; the branch returns 0 before leaveGuild, so
        // the guild is left unchanged.
        if (guild.isOwner(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0420\u00bb\u0420\u00b0\u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0421\u2020 \u0420\u0405\u0420\u00b5 \u0420\u0458\u0420\u0455\u0420\u00b6\u0420\u00b5\u0421\u201a \u0420\u0457\u0420\u0455\u0420\u0454\u0420\u0451\u0420\u0405\u0421\u0453\u0421\u201a\u0421\u040a \u0420\u0456\u0420\u0451\u0420\u00bb\u0421\u040a\u0420\u0491\u0420\u0451\u0421\u040b! \u0420\u00a0\u0420\u00b0\u0421\u0403\u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b5\u0421\u2018."), false);
            return 0;
        }
        // guild was captured before leaveGuild, so the same object is still at hand for the member
        // sync and for the name in the message. The leaving player gets their own sync through
        // syncGuildToPlayer, separate from the sync sent to the members.
        GuildManager.leaveGuild(player.m_20148_());
        GuildNetwork.syncGuildToPlayer(player);
        GuildNetwork.syncGuildToAllMembers(guild);
        player.m_5661_(Component.m_237113_("\u0412\u00a7e\u0420\u2019\u0421\u2039 \u0420\u0457\u0420\u0455\u0420\u0454\u0420\u0451\u0420\u0405\u0421\u0453\u0420\u00bb\u0420\u0451 \u0420\u0456\u0420\u0451\u0420\u00bb\u0421\u040a\u0420\u0491\u0420\u0451\u0421\u040b \u0412\u00ab" + guild.getName() + "\u0412\u00bb."), false);
        return 1;
    }
}
