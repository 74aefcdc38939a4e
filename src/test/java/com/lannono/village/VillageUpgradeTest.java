/*
 * Checks the server side of buying a village upgrade. A purchase packet is handled directly on a
 * test server for one player, first before the village has any contribution and then after 50 is
 * added. The player's first inventory slot and the village's bought list then show what was
 * charged and what was recorded.
 */
package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannono.network.VillageNetwork;

import java.io.File;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageUpgradeTest {
    private static final String KEY = "minecraft:overworld";

    /**
     * Calls the packet's handler directly with a context for this player, with no network in
     * between, for the village keyed by KEY.
     */
    private static void buy(ServerPlayer player, String upgradeId) {
        VillageNetwork.PurchaseUpgradePacket.handle(new VillageNetwork.PurchaseUpgradePacket(KEY, upgradeId),
                () -> new NetworkEvent.Context(player, Runnable::run));
    }

    @Test
    void anUpgradeAboveTheLevelOrAlreadyBoughtIsNotPaidFor(@TempDir File dir) {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerLifecycleHooks.setCurrentServer(server);
        VillageNetwork.register();
        ServerPlayer player = new ServerPlayer(server.m_129783_(), "Alex", UUID.randomUUID());
        player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 30));
        buy(player, "market_stalls");
        // Before any contribution the purchase is refused, so all 30 items stay in slot 0.
        assertEquals(30, player.m_150109_().m_8020_(0).m_41613_());
        // Adds 50 contribution at the origin of the overworld level, the same village that KEY
        // names, so the next buys are checked against it.
        VillageProgression.addContribution(server.m_129783_(), new BlockPos(0, 0, 0), 50);
        buy(player, "market_stalls");
        buy(player, "market_stalls");
        // 30 - 16 = 14, so only one of the two buys is charged. The second is refused because the
        // upgrade is already bought.
        assertEquals(14, player.m_150109_().m_8020_(0).m_41613_());
        assertEquals(List.of("market_stalls"), List.copyOf(VillageProgression.getPurchasedUpgrades(KEY)));
        // Clears the global current server so it does not carry over into later tests.
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
