package com.lannono.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lannono.reputation.ExtendedReputation.ReputationSource;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

class ExtendedReputationTest {
    @TempDir
    File world;

    @AfterEach
    void noServer() {
        ServerLifecycleHooks.setCurrentServer(null);
    }

    @Test
    void ranksStartAtTheirThresholds() {
        int[][] pointsToRank = {{0, 1}, {49, 1}, {50, 2}, {149, 2}, {150, 3}, {299, 3}, {300, 4}, {500, 5}, {9999, 5}};
        for (int[] p : pointsToRank) assertEquals(p[1], ExtendedReputation.getRank(p[0]), "points " + p[0]);
        assertEquals(50, ExtendedReputation.getNextRankThreshold(1));
        assertEquals(500, ExtendedReputation.getNextRankThreshold(4));
        // the top rank has no next one: its own threshold
        assertEquals(500, ExtendedReputation.getNextRankThreshold(5));
        assertEquals("Stranger", ExtendedReputation.getRankName(1));
        assertEquals("Hero", ExtendedReputation.getRankName(9));
    }

    @Test
    void pointsArePerPlayerAndVillageAndKeptWithTheWorld() throws Exception {
        UUID steve = UUID.randomUUID(), alex = UUID.randomUUID();
        MinecraftServer server = new MinecraftServer(world, System.out);
        ServerLifecycleHooks.setCurrentServer(server);
        String here = ExtendedReputation.villageKeyFromPos(new BlockPos(10, 64, 10));
        String there = ExtendedReputation.villageKeyFromPos(new BlockPos(300, 64, 10));
        ExtendedReputation.addPoints(steve, here, ReputationSource.QUEST_COMPLETE, 40);
        ExtendedReputation.applyPenalty(steve, here, ReputationSource.QUEST_REFUSE, 5);
        ExtendedReputation.addPoints(alex, there, ReputationSource.QUEST_REFUSE, -5);
        assertEquals(35, ExtendedReputation.getPoints(steve, here));
        assertEquals(0, ExtendedReputation.getPoints(steve, there));
        assertEquals(0, ExtendedReputation.getPoints(alex, there));
        server.stop();

        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(world, System.out));
        assertEquals(35, ExtendedReputation.getPoints(steve, here));
        // a penalty larger than the points leaves 0
        ExtendedReputation.applyPenalty(steve, here, ReputationSource.QUEST_REFUSE, 100);
        assertEquals(0, ExtendedReputation.getPoints(steve, here));
    }

    @Test
    void oneVillageKeyCoversA256BlockSquare() {
        String key = ExtendedReputation.villageKeyFromPos(new BlockPos(0, 64, 0));
        assertEquals(key, ExtendedReputation.villageKeyFromPos(new BlockPos(255, 10, 255)));
        assertNotEquals(key, ExtendedReputation.villageKeyFromPos(new BlockPos(256, 64, 0)));
        assertNotEquals(key, ExtendedReputation.villageKeyFromPos(new BlockPos(-1, 64, 0)));
    }
}
