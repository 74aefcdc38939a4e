/*
 * Feeds contributions to a village through VillageProgression and checks the level and progress
 * after each one. It then drains the BuildingManager task queue that levelling filled. Every
 * contribution is read back under KEY, whatever x position it was made at.
 */
package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.village.building.BuildingManager;
import com.lannono.village.building.BuildingTask;
import com.lannono.village.building.VillageLevelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageProgressionTest {
    private static final String KEY = "minecraft:overworld";

    /**
     * Contributes at x 0.
     */
    private static void contribute(ServerLevel level, int amount, int expectedLevel, int expectedProgress) {
        contribute(level, 0, amount, expectedLevel, expectedProgress);
    }

    /**
     * Asserts the level and the percentage toward the next level right after each contribution.
     */
    private static void contribute(ServerLevel level, int siteX, int amount, int expectedLevel, int expectedProgress) {
        VillageProgression.addContribution(level, new BlockPos(siteX, 64, 0), amount);
        assertEquals(expectedLevel, VillageProgression.getVillageLevel(KEY));
        assertEquals(expectedProgress, VillageProgression.getProgressToNextLevel(KEY));
    }

    @Test
    void levelsFollowTheThresholdsAndEachLevelReachedGetsItsBuildings(@TempDir File dir) {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel level = server.m_129783_();
        assertEquals(1, VillageProgression.getVillageLevel(KEY));
        // 49 leaves the village at level 1 and 98 percent.
        contribute(level, 49, 1, 98);
        assertNull(BuildingManager.getUnclaimedTask(KEY));
        // A total of 100 reaches level 2, at 50 percent toward the next level.
        contribute(level, 51, 2, 50);
        // reached from 9 blocks away: sited on from the level-2 sites
        contribute(level, -9, 3549, 9, 99);
        // A total of 3650 reaches level 10, the last, and progress then stays at 100.
        contribute(level, 1, 10, 100);
        contribute(level, 5000, 10, 100);
        // 49 + 51 + 3549 + 1 + 5000 = 8650, so contribution keeps counting past the top level.
        assertEquals(8650, VillageProgression.getData(KEY).contribution);

        List<String> built = new ArrayList<>();
        List<BlockPos> sites = new ArrayList<>();
        // This loop ends only because claimTask takes each task out of the unclaimed queue.
        for (BuildingTask task; (task = BuildingManager.getUnclaimedTask(KEY)) != null; ) {
            built.add(task.buildingId);
            // Each new site is compared with every earlier one.
            for (BlockPos other : sites) {
                // a hut and its chest and barrel are 5 blocks across
                assertTrue(Math.abs(other.m_123341_() - task.originX) > 4 || Math.abs(other.m_123343_() - task.originZ) > 2, task.buildingId);
            }
            sites.add(new BlockPos(task.originX, task.originY, task.originZ));
            BuildingManager.claimTask(task, "builder");
        }
        // Level 1's buildings are removed because none are queued for it; the rest must arrive in
        // the order getAllBuildingsUpToLevel gives.
        List<String> expected = new ArrayList<>(VillageLevelConfig.getAllBuildingsUpToLevel(VillageLevelConfig.MAX_LEVEL));
        expected.removeAll(VillageLevelConfig.getBuildingsForLevel(1));
        assertEquals(expected, built);
        // Reached only when every assertion has passed.
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
