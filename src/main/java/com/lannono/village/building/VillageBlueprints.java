package com.lannono.village.building;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The blocks of each building of VillageLevelConfig, relative to the building's origin, where its
 * builder stands.
 */
public class VillageBlueprints {

    public static class BlueprintBlock {
        public final int dx, dy, dz;
        public final BuildingStage stage;
        public final BlockState state;

        public BlueprintBlock(int dx, int dy, int dz, BuildingStage stage, BlockState state) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.stage = stage;
            this.state = state;
        }

        public BlockPos getPos(BlockPos origin) {
            return new BlockPos(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
        }
    }

    /**
     * The blocks in placement order; an empty list for an id VillageLevelConfig doesn't know. Every
     * building has the same plain form around its origin: the space above cleared, a 3x3 cobblestone
     * floor, plank walls two high with a doorway at -Z, and a plank roof.
     */
    public static List<BlueprintBlock> getBlocks(String buildingId) {
        List<BlueprintBlock> blocks = new ArrayList<>();
        if (!VillageLevelConfig.getAllBuildingsUpToLevel(VillageLevelConfig.MAX_LEVEL).contains(buildingId)) return blocks;
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState floor = Blocks.f_50652_.m_49966_();
        BlockState planks = Blocks.f_50705_.m_49966_();
        for (int dy = -1; dy <= 2; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dy >= 0) blocks.add(new BlueprintBlock(dx, dy, dz, BuildingStage.CLEAR, air));
                    if (dy == -1) blocks.add(new BlueprintBlock(dx, dy, dz, BuildingStage.FOUNDATION, floor));
                    boolean wall = (dx != 0 || dz != 0) && !(dx == 0 && dz == -1);
                    if (dy >= 0 && dy <= 1 && wall) blocks.add(new BlueprintBlock(dx, dy, dz, BuildingStage.WALLS, planks));
                    if (dy == 2) blocks.add(new BlueprintBlock(dx, dy, dz, BuildingStage.ROOF, planks));
                }
            }
        }
        return blocks;
    }
}
