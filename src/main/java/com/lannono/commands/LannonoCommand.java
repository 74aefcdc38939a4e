/*
 * Registers /lannono with two subcommands, trust and trustreset, each gated by Brigadier's
 * requires on source.m_6761_(2). Both handlers take the sending player's level and form a key from
 * its m_46472_().m_135782_(). They then gather the villagers in range and change VillagerTrust for
 * that key and the player's UUID. Finally each reports the villager count back to the player and
 * returns 1.
 */
package com.lannono.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lannono.village.VillagerTrust;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;

public class LannonoCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("lannono")
                .then(Commands.m_82127_("trust")
                    .requires(source -> source.m_6761_(2))
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 1000))
                        .executes(ctx -> addTrustAll(ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "amount"))))
                    .executes(ctx -> addTrustAll(ctx.getSource(), 1)))
                .then(Commands.m_82127_("trustreset")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> resetTrustAll(ctx.getSource())))
        );
    }

    /**
     * Добавляет доверие всем жителям рядом с игроком
     */
    private static int addTrustAll(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level   = player.m_284548_();
        String villageKey   = level.m_46472_().m_135782_().toString();

        // Both handlers search the same area: the player's m_20191_ box passed through
        // m_82400_(100.0), filtered to Villager entities.
        List<Villager> villagers = level.m_45976_(
                Villager.class,
                player.m_20191_().m_82400_(100.0)
        );

        // The key is the dimension's, so the trust is added once for all the villagers in range.
        int count = villagers.size();
        // With no villagers in range nothing is added, though the reply still shows +amount with a
        // count of 0 and the result is 1.
        if (count > 0) VillagerTrust.addTrust(villageKey, player.m_20148_(), amount);

        player.m_5661_(Component.m_237113_(
                "\u00a7a\u2714 \u0420\u201d\u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0451\u0420\u00b5 +" + amount + " \u0421\u0453 " + count + " \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u2116!"
        ), false);
        return 1;
    }

    /**
     * Сбрасывает доверие рядом с игроком
     */
    private static int resetTrustAll(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level   = player.m_284548_();
        String villageKey   = level.m_46472_().m_135782_().toString();

        // count ends equal to villagers.size(), since it rises once per loop pass.
        int count = 0;
        List<Villager> villagers = level.m_45976_(
                Villager.class,
                player.m_20191_().m_82400_(100.0)
        );

        // Each villager in range subtracts getMaxTrust() once from the same key and UUID; with 3
        // villagers and a maximum of 100, the total change is -300, and with none the trust stays
        // as it is.
        for (Villager villager : villagers) {
            VillagerTrust.addTrust(villageKey, player.m_20148_(),
                    -VillagerTrust.getMaxTrust());
            count++;
        }

        // The reply shows count, and the result is 1 even when count is 0.
        player.m_5661_(Component.m_237113_(
                "\u00a7c\u2716 \u0420\u201d\u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0451\u0420\u00b5 \u0421\u0403\u0420\u00b1\u0421\u0402\u0420\u0455\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0455 \u0421\u0453 " + count + " \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u2116!"
        ), false);
        return 1;
    }
}
