/*
 * Checks that ExtendedReputation keeps points per player and per village key, and that points are
 * read back by a new server on the same world folder. It also checks that points never drop below
 * zero. Points are reached through the current server in ServerLifecycleHooks, which noServer
 * resets after each test.
 */
package com.lannono.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
    void pointsArePerPlayerAndVillageAndKeptWithTheWorld() throws Exception {
        UUID steve = UUID.randomUUID(), alex = UUID.randomUUID();
        MinecraftServer server = new MinecraftServer(world, System.out);
        ServerLifecycleHooks.setCurrentServer(server);
        String here = ExtendedReputation.villageKeyFromPos(new BlockPos(10, 64, 10));
        // A position 290 blocks east yields a separate key, as shown by steve's points there
        // staying 0.
        String there = ExtendedReputation.villageKeyFromPos(new BlockPos(300, 64, 10));
        ExtendedReputation.addPoints(steve, here, ReputationSource.QUEST_COMPLETE, 40);
        ExtendedReputation.applyPenalty(steve, here, ReputationSource.QUEST_REFUSE, 5);
        ExtendedReputation.addPoints(alex, there, ReputationSource.QUEST_REFUSE, -5);
        // 40 added and 5 taken away leaves 35.
        assertEquals(35, ExtendedReputation.getPoints(steve, here));
        assertEquals(0, ExtendedReputation.getPoints(steve, there));
        // A negative addition on zero points leaves 0.
        assertEquals(0, ExtendedReputation.getPoints(alex, there));
        // The points survive stopping this server and starting a new one on the same folder.
        server.stop();

        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(world, System.out));
        assertEquals(35, ExtendedReputation.getPoints(steve, here));
        // a penalty larger than the points leaves 0
        ExtendedReputation.applyPenalty(steve, here, ReputationSource.QUEST_REFUSE, 100);
        assertEquals(0, ExtendedReputation.getPoints(steve, here));
    }
}
