/*
 * Stores trust as village key to player UUID to points in world data reached through get(), so
 * with no running server reads return 0 and writes are dropped. addTrust clamps each new total to
 * the configured cap, getLevel derives the level from it, and load and m_7176_ share one nested
 * tag layout.
 */
package com.lannono.village;

import com.lannono.config.LannonoConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Trust points per village key and player, kept between 0 and getMaxTrust() and saved with the
 * world. Every 100 points is one trust level.
 */
public class VillagerTrust extends SavedData {
    private static final String DATA_NAME = "lannono_trust";
    private final Map<String, Map<UUID, Integer>> trust = new HashMap<>();

    private static VillagerTrust get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(VillagerTrust::load, VillagerTrust::new, DATA_NAME);
    }

    public static int getTrust(String villageKey, UUID player) {
        VillagerTrust data = get();
        if (data == null) return 0;
        return data.trust.getOrDefault(villageKey, Map.of()).getOrDefault(player, 0);
    }

    public static void addTrust(String villageKey, UUID player, int amount) {
        VillagerTrust data = get();
        if (data == null) return;
        // The cap is read from LannonoConfig on each call, so a value stored above a lowered cap
        // stays until the next addTrust: with cap 200, 350 plus 10 stores 200.
        int value = Math.max(0, Math.min(getMaxTrust(), getTrust(villageKey, player) + amount));
        data.trust.computeIfAbsent(villageKey, k -> new HashMap<>()).put(player, value);
        data.m_77762_();
    }

    public static int getLevel(String villageKey, UUID player) {
        // Integer division: 250 trust is level 2 and 99 is level 0, so a cap of 200 makes 2 the
        // highest level.
        return getTrust(villageKey, player) / 100;
    }

    public static int getMaxTrust() {
        return LannonoConfig.maxTrust;
    }

    private static VillagerTrust load(CompoundTag tag) {
        VillagerTrust data = new VillagerTrust();
        for (String village : tag.m_128431_()) {
            CompoundTag players = tag.m_128469_(village);
            for (String player : players.m_128431_()) {
                // Player keys must be UUID text as m_7176_ writes them; UUID.fromString throws
                // IllegalArgumentException on any other key.
                data.trust.computeIfAbsent(village, k -> new HashMap<>()).put(UUID.fromString(player), players.m_128451_(player));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        trust.forEach((village, players) -> {
            CompoundTag t = new CompoundTag();
            players.forEach((player, value) -> t.m_128405_(player.toString(), value));
            tag.m_128365_(village, t);
        });
        return tag;
    }
}
