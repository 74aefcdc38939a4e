/*
 * Keeps village key to VillageData in world data reached through get(). The level is never stored:
 * levelFor derives it from the contribution each time it is needed. addContribution compares the
 * level before and after an addition and starts building work for each level crossed, while
 * purchaseUpgrade only records ids. load and m_7176_ share one tag layout.
 */
package com.lannono.village;

import com.lannono.network.BuildingNetwork;
import com.lannono.village.building.BuildingManager;
import com.lannono.village.building.VillageLevelConfig;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Per village key: the contribution of its players, which sets its level by
 * VillageLevelConfig.getRequiredReputation, and the upgrades bought for it; saved with the world.
 * Every village starts at level 1.
 */
public class VillageProgression extends SavedData {
    private static final String DATA_NAME = "lannono_villages";
    private final Map<String, VillageData> villages = new HashMap<>();

    public static class VillageData {
        public int contribution;
        public final Set<String> upgrades = new LinkedHashSet<>();
    }

    private static VillageProgression get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(VillageProgression::load, VillageProgression::new, DATA_NAME);
    }

    /** Never null; a village with no record reads as an empty one. */
    public static VillageData getData(String villageKey) {
        VillageProgression data = get();
        VillageData village = data == null ? null : data.villages.get(villageKey);
        // The fresh record is not stored, so changes to it are lost; addContribution and
        // purchaseUpgrade create and store a record instead.
        return village == null ? new VillageData() : village;
    }

    public static int getVillageLevel(String villageKey) {
        return levelFor(getData(villageKey).contribution);
    }

    private static int levelFor(int contribution) {
        int level = 1;
        while (level < VillageLevelConfig.MAX_LEVEL && contribution >= VillageLevelConfig.getRequiredReputation(level + 1)) level++;
        return level;
    }

    /** Percent of the way from this level's threshold to the next; 100 at the top level. */
    public static int getProgressToNextLevel(String villageKey) {
        int contribution = getData(villageKey).contribution;
        int level = levelFor(contribution);
        // At the top level there is no next threshold to measure against.
        if (level >= VillageLevelConfig.MAX_LEVEL) return 100;
        int from = VillageLevelConfig.getRequiredReputation(level);
        // Integer division: a threshold of 100, a next threshold of 300 and a contribution of 150
        // give 50 * 100 / 200 = 25.
        return (contribution - from) * 100 / (VillageLevelConfig.getReputationForNextLevel(level) - from);
    }

    public static Set<String> getPurchasedUpgrades(String villageKey) {
        // For a village with no record this is a new set that is not kept.
        return getData(villageKey).upgrades;
    }

    /**
     * Adds to the contribution of the level's village. Each level it reaches gets its buildings'
     * tasks, sited from the given position.
     */
    public static void addContribution(ServerLevel level, BlockPos site, int amount) {
        VillageProgression data = get();
        if (data == null) return;
        // The key comes from the level's own identifier, not from site, so all contributions made
        // in one level share one record.
        String villageKey = level.m_46472_().m_135782_().toString();
        VillageData village = data.villages.computeIfAbsent(villageKey, k -> new VillageData());
        // Captured before the addition so that only levels newly reached get tasks.
        int before = levelFor(village.contribution);
        village.contribution += amount;
        // Each level crossed gets its tasks and start message, lowest first: going from level 2 to
        // 4 handles 3, then 4. A zero or negative amount runs no iteration.
        for (int reached = before + 1; reached <= levelFor(village.contribution); reached++) {
            BuildingManager.createTasks(villageKey, reached, site);
            BuildingNetwork.sendBuildingStart(level, villageKey, reached, site);
        }
        data.m_77762_();
    }

    public static void purchaseUpgrade(String villageKey, String upgradeId) {
        VillageProgression data = get();
        if (data == null) return;
        // The set ignores a repeat purchase and keeps purchase order; no level or cost check
        // happens here.
        data.villages.computeIfAbsent(villageKey, k -> new VillageData()).upgrades.add(upgradeId);
        data.m_77762_();
    }

    private static VillageProgression load(CompoundTag tag) {
        VillageProgression data = new VillageProgression();
        for (String key : tag.m_128431_()) {
            CompoundTag t = tag.m_128469_(key);
            VillageData village = new VillageData();
            village.contribution = t.m_128451_("Contribution");
            // Read as a list of string tags, as m_7176_ writes them.
            ListTag upgrades = t.m_128437_("Upgrades", 8);
            for (int i = 0; i < upgrades.size(); i++) village.upgrades.add(upgrades.m_128778_(i));
            data.villages.put(key, village);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        villages.forEach((key, village) -> {
            CompoundTag t = new CompoundTag();
            t.m_128405_("Contribution", village.contribution);
            ListTag upgrades = new ListTag();
            for (String id : village.upgrades) upgrades.add(StringTag.m_129297_(id));
            t.m_128365_("Upgrades", upgrades);
            tag.m_128365_(key, t);
        });
        return tag;
    }
}
