package com.lannono.village.building;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildingRulesTest {
    @Test
    void aTaskClearsFirstThenGoesThroughTheStagesInOrder() {
        assertEquals(BuildingStage.CLEAR, BuildingStage.values()[0]);
        assertNull(BuildingStage.ROOF.next());
        BuildingTask task = new BuildingTask("minecraft:overworld", "well", 0, 0, 0, VillageBlueprints.getBlocks("well"));
        List<BuildingStage> seen = new ArrayList<>();
        while (!task.completed) {
            if (seen.isEmpty() || seen.get(seen.size() - 1) != task.currentStage) seen.add(task.currentStage);
            task.advanceStep();
        }
        assertEquals(List.of(BuildingStage.CLEAR, BuildingStage.FOUNDATION, BuildingStage.WALLS, BuildingStage.ROOF), seen);
        assertEquals(1.0f, task.getProgress());
    }

    @Test
    void everyBlueprintBlockIsWithinReachOfTheOriginAndUnknownBuildingsHaveNone() {
        for (String id : VillageLevelConfig.getAllBuildingsUpToLevel(VillageLevelConfig.MAX_LEVEL)) {
            for (VillageBlueprints.BlueprintBlock b : VillageBlueprints.getBlocks(id)) {
                // VillagerBuilderGoal places a block only below a squared distance of 6
                assertTrue(b.dx * b.dx + b.dy * b.dy + b.dz * b.dz < 6, id);
            }
        }
        assertTrue(VillageBlueprints.getBlocks("no_such_building").isEmpty());
    }

    @Test
    void theBuilderSetsUpStorageThenPlacesOneBlockEveryTenTicks(@TempDir File dir) {
        ServerLevel level = new MinecraftServer(dir, System.out).m_129783_();
        Villager mason = new Villager(level, VillagerProfession.f_35595_, 1);
        mason.moveTo(0.5, 0, 0.5);
        level.addEntity(mason);
        VillagerBuilderGoal goal = new VillagerBuilderGoal(mason);
        mason.f_21345_.m_25352_(1, goal);
        BuildingTask task = new BuildingTask("minecraft:overworld", "well", 0, 0, 0, VillageBlueprints.getBlocks("well"));
        goal.setTask(task);

        for (int i = 0; i < 100; i++) level.tick();
        assertInstanceOf(ChestBlockEntity.class, level.m_7702_(task.getStoragePos()));
        assertInstanceOf(BarrelBlockEntity.class, level.m_7702_(task.getBarrelPos()));
        assertEquals(10f / task.totalSteps, task.getProgress());

        for (int i = 0; i < task.totalSteps * 10; i++) level.tick();
        assertTrue(task.completed);
        assertFalse(goal.hasTask());
        assertEquals(Blocks.f_50652_, level.m_8055_(new BlockPos(1, -1, 1)).m_60734_());
        assertEquals(Blocks.f_50705_, level.m_8055_(new BlockPos(-1, 1, 0)).m_60734_());
        assertEquals(Blocks.f_50705_, level.m_8055_(new BlockPos(0, 2, 1)).m_60734_());
        assertEquals(Blocks.f_50016_, level.m_8055_(new BlockPos(0, 0, -1)).m_60734_());
        assertNull(level.m_7702_(task.getStoragePos()));
    }
}
