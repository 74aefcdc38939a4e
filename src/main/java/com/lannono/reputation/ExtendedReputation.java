/*
 * Keeps reputation as village key to player UUID to points in world data reached through get(), so
 * with no running server reads return 0 and writes are dropped. addPoints and applyPenalty store a
 * clamped total and flag the data for saving, while the rank methods turn points into a rank, a
 * threshold and its text.
 */
package com.lannono.reputation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Reputation points per village and player, earned by quests and lost by refusing or abandoning
 * them, and saved with the world. The points give a rank from 1 (stranger) to 5.
 */
public class ExtendedReputation extends SavedData {
    private static final String DATA_NAME = "lannono_reputation";
    /** Points needed for each rank, indexed by rank - 1. */
    private static final int[] RANK_THRESHOLDS = {0, 50, 150, 300, 500};
    private final Map<String, Map<UUID, Integer>> points = new HashMap<>();

    public enum ReputationSource { QUEST_COMPLETE, QUEST_REFUSE }

    /**
     * Loads the stored record under DATA_NAME with load, or makes an empty one with the
     * constructor when none is stored.
     */
    private static ExtendedReputation get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(ExtendedReputation::load, ExtendedReputation::new, DATA_NAME);
    }

    /** One village is a 256 x 256 block square of the map. */
    public static String villageKeyFromPos(BlockPos pos) {
        // The arithmetic shift floors toward negative infinity, so x 300, z -10 gives
        // "village_1_-1", and x -1 lies in square -1, not 0.
        return "village_" + (pos.m_123341_() >> 8) + "_" + (pos.m_123343_() >> 8);
    }

    public static int getPoints(UUID player, String villageKey) {
        ExtendedReputation data = get();
        if (data == null) return 0;
        return data.points.getOrDefault(villageKey, Map.of()).getOrDefault(player, 0);
    }

    /** Points never go below 0. */
    public static void addPoints(UUID player, String villageKey, ReputationSource source, int delta) {
        ExtendedReputation data = get();
        if (data == null) return;
        // A player or village with no entry counts as 0, and the total is clamped: a delta of -30
        // on 20 points stores 0.
        int value = Math.max(0, getPoints(player, villageKey) + delta);
        data.points.computeIfAbsent(villageKey, k -> new HashMap<>()).put(player, value);
        data.m_77762_();
    }

    public static void applyPenalty(UUID player, String villageKey, ReputationSource source, int amount) {
        // The amount is negated, so a positive amount lowers the points.
        addPoints(player, villageKey, source, -amount);
    }

    public static int getRank(int points) {
        // Counts the thresholds after the first that the points reach: 160 passes 50 and 150 but
        // not 300, giving rank 3, and 500 or more stops at 5 when the array ends.
        int rank = 1;
        while (rank < RANK_THRESHOLDS.length && points >= RANK_THRESHOLDS[rank]) rank++;
        return rank;
    }

    /** The points the next rank needs; at the top rank, the points that rank needed. */
    public static int getNextRankThreshold(int rank) {
        // Thresholds are indexed by rank - 1, so index rank is the next rank's: rank 3 reads 300,
        // while rank 5 and above clamp to 500.
        return RANK_THRESHOLDS[Math.max(0, Math.min(rank, RANK_THRESHOLDS.length - 1))];
    }

    public static String getRankName(int rank) {
        // Ranks outside 1..5 are clamped before the translation key is built.
        return Component.m_237115_("lannono.reputation.rank." + Math.max(1, Math.min(rank, RANK_THRESHOLDS.length))).getString();
    }

    private static ExtendedReputation load(CompoundTag tag) {
        ExtendedReputation data = new ExtendedReputation();
        for (String village : tag.m_128431_()) {
            CompoundTag players = tag.m_128469_(village);
            for (String player : players.m_128431_()) {
                data.points.computeIfAbsent(village, k -> new HashMap<>()).put(UUID.fromString(player), players.m_128451_(player));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // One compound per village, keyed by player UUID text, which load parses back with
        // UUID.fromString.
        points.forEach((village, players) -> {
            CompoundTag t = new CompoundTag();
            players.forEach((player, value) -> t.m_128405_(player.toString(), value));
            tag.m_128365_(village, t);
        });
        return tag;
    }
}
