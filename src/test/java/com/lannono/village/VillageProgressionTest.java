package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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

    private static void contribute(ServerLevel level, int amount, int expectedLevel, int expectedProgress) {
        VillageProgression.addContribution(level, new BlockPos(0, 64, 0), amount);
        assertEquals(expectedLevel, VillageProgression.getVillageLevel(KEY));
        assertEquals(expectedProgress, VillageProgression.getProgressToNextLevel(KEY));
    }

    @Test
    void levelsFollowTheThresholdsAndEachLevelReachedGetsItsBuildings(@TempDir File dir) {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel level = server.m_129783_();
        assertEquals(1, VillageProgression.getVillageLevel(KEY));
        contribute(level, 49, 1, 98);
        assertNull(BuildingManager.getUnclaimedTask(KEY));
        contribute(level, 51, 2, 50);
        contribute(level, 3549, 9, 99);
        contribute(level, 1, 10, 100);
        contribute(level, 5000, 10, 100);
        assertEquals(8650, VillageProgression.getData(KEY).contribution);

        List<String> built = new ArrayList<>();
        for (BuildingTask task; (task = BuildingManager.getUnclaimedTask(KEY)) != null; ) {
            built.add(task.buildingId);
            BuildingManager.claimTask(task, "builder");
        }
        List<String> expected = new ArrayList<>(VillageLevelConfig.getAllBuildingsUpToLevel(10));
        expected.removeAll(VillageLevelConfig.getBuildingsForLevel(1));
        assertEquals(expected, built);
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
