/*
 * Registers four chat commands, two for the guild and two for the party, and hands each greedy
 * message argument to guildChat or partyChat. Each handler finds the sender's group by UUID,
 * through GuildManager or PartyManager. It then builds one coloured text Component and sends it to
 * every member whose UUID resolves to a ServerPlayer on the current server. The two handlers have
 * the same shape and differ only in the manager, the prefix text and the prefix colour.
 */
package com.lannono.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lannono.guild.Guild;
import com.lannono.guild.GuildManager;
import com.lannono.party.Party;
import com.lannono.party.PartyManager;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ChatCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /g <message> — гильдейский чат
        dispatcher.register(Commands.m_82127_("g").then(Commands.m_82129_("message", StringArgumentType.greedyString()).executes(ctx -> guildChat(ctx.getSource(), StringArgumentType.getString(ctx, "message")))));
        // /guild chat <message>
        dispatcher.register(Commands.m_82127_("guild").then(Commands.m_82127_("chat").then(Commands.m_82129_("message", StringArgumentType.greedyString()).executes(ctx -> guildChat(ctx.getSource(), StringArgumentType.getString(ctx, "message"))))));
        // /p <message> + /party chat <message> — групповой чат
        dispatcher.register(Commands.m_82127_("p").then(Commands.m_82129_("message", StringArgumentType.greedyString()).executes(ctx -> partyChat(ctx.getSource(), StringArgumentType.getString(ctx, "message")))));
        dispatcher.register(Commands.m_82127_("party").then(Commands.m_82127_("chat").then(Commands.m_82129_("message", StringArgumentType.greedyString()).executes(ctx -> partyChat(ctx.getSource(), StringArgumentType.getString(ctx, "message"))))));
    }

    private static int guildChat(CommandSourceStack source, String message) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Guild guild = GuildManager.getByPlayer(player.m_20148_());
        // A sender with no guild gets the error only in their own chat, the result is 0, and
        // nothing is broadcast.
        if (guild == null) {
            player.m_5661_(Component.m_237113_("§cВы не в гильдии!"), false);
            return 0;
        }
        // The § codes colour the prefix gold (§6), the sender name yellow (§e) and the text white
        // (§f); a sender named Ann typing hi produces "[Гильдия] Ann: hi" in those colours.
        Component chatMsg = Component.m_237113_("§6[Гильдия] §e" + player.m_7755_().getString() + "§f: " + message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server nothing is sent, yet the method still returns 1.
        if (server != null) {
            for (UUID memberId : guild.getMembers()) {
                ServerPlayer member = server.m_6846_().m_11259_(memberId);
                // Members for whom m_11259_ gives null are skipped, and the message is not kept
                // for them.
                if (member != null) {
                    member.m_213846_(chatMsg);
                }
            }
        }
        return 1;
    }

    private static int partyChat(CommandSourceStack source, String message) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Party party = PartyManager.getPlayerParty(player.m_20148_());
        // Same flow as guildChat but keyed on PartyManager.getPlayerParty; the result is 0 when
        // the sender has no party.
        if (party == null) {
            player.m_5661_(Component.m_237113_("§cВы не в группе!"), false);
            return 0;
        }
        // §b makes the party prefix aqua, which tells it apart from the gold guild prefix.
        Component chatMsg = Component.m_237113_("§b[Группа] §e" + player.m_7755_().getString() + "§f: " + message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (UUID memberId : party.getMembers()) {
                ServerPlayer member = server.m_6846_().m_11259_(memberId);
                if (member != null) {
                    member.m_213846_(chatMsg);
                }
            }
        }
        return 1;
    }
}
