/*
 * Exercises PlayerQuestData, which keeps each player's active quest, completed quest ids, chain
 * steps and stats in memory, keyed by UUID. It copies that state to and from a player's persistent
 * data: saveToPlayer writes memory into the player's tag, loadFromPlayer replaces memory from it,
 * and clearFromPlayer drops the active quest. The tests build real ServerPlayer objects on a
 * temporary world, so the round trip passes through the same tag that is kept with the player.
 */
package com.lannono.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.quest.PlayerQuestData.ActiveQuest;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

class PlayerQuestDataTest {
    /**
     * The field is static, so one temporary folder serves every server that player creates.
     */
    @TempDir
    static File world;

    /**
     * Each call starts a new server on the same folder, so two calls with one UUID give two
     * players whose data is separate and starts empty.
     */
    private static ServerPlayer player(UUID id) {
        return new ServerPlayer(new MinecraftServer(world, System.out).m_129783_(), "Steve", id);
    }

    /**
     * The id is q_ plus the type name, for example q_GATHER; time is the time-limit text, and an
     * empty text means the quest never expires.
     */
    private static QuestDefinition quest(QuestType type, int count, String time) {
        return new QuestDefinition("q_" + type, "Q", "", type, "zombie", count, "", time, "farmer", 1, QuestRarity.COMMON, null, 0);
    }

    /**
     * Accepts the quest for villager 7 and returns whatever became the player's active quest.
     */
    private static ActiveQuest accept(UUID player, QuestDefinition def) {
        PlayerQuestData.acceptQuest(player, def.getId(), 7, def);
        return PlayerQuestData.getActiveQuest(player);
    }

    @Test
    void theQuestRoundTripsThroughThePlayersDataAndExpiresByItsLimit() {
        UUID id = UUID.randomUUID();
        ServerPlayer steve = player(id);
        // a draw of a template, other than the template's own entry: it comes back as drawn
        QuestDefinition def = new QuestDefinition("gen_farmer_gather_1_1", "Cows", "", QuestType.KILL, "cow", 5,
                "7 emeralds", "2 days", "butcher", 1, QuestRarity.COMMON, null, 0, List.of(new ItemReward("diamond", 2)));
        ActiveQuest q = accept(id, def);
        q.addKill();
        q.setTargetPos(new BlockPos(100, 64, -40));
        PlayerQuestData.incrementStat(id, "totalQuests");
        // This id differs from the accepted quest's id, so the completed set can be told apart
        // from the active quest.
        PlayerQuestData.markQuestCompleted(id, "gen_farmer_gather_2_1");
        PlayerQuestData.markChainCompleted(id, "farmer_chain_wheat");
        PlayerQuestData.saveToPlayer(steve);

        // a player with no data of the same UUID empties memory; the saved one fills it again
        PlayerQuestData.loadFromPlayer(player(id));
        assertNull(PlayerQuestData.getActiveQuest(id));
        assertTrue(PlayerQuestData.getCompletedQuestIds(id).isEmpty());
        PlayerQuestData.loadFromPlayer(steve);
        ActiveQuest loaded = PlayerQuestData.getActiveQuest(id);
        QuestDefinition kept = loaded.getDefinition();
        // Every field of the drawn definition comes back, including the reward item count of 2,
        // rather than the values of the template with the same id.
        assertEquals(List.of("Cows", "cow", 5, "7 emeralds", def.getTimeLimitMs(), 2), List.of(kept.getTitle(),
                kept.getTargetId(), kept.getTargetCount(), kept.getRewardText(), kept.getTimeLimitMs(),
                kept.getRewardItems().get(0).getCount()));
        assertEquals(7, loaded.getVillagerId());
        assertEquals(q.getAcceptedAt(), loaded.getAcceptedAt());
        assertEquals(1, loaded.getKillCount());
        assertEquals(new BlockPos(100, 64, -40), loaded.getTargetPos());
        // Only a target position was set; reaching it was never recorded.
        assertFalse(loaded.hasReachedTarget());
        assertEquals(Set.of("gen_farmer_gather_2_1"), PlayerQuestData.getCompletedQuestIds(id));
        // One chain completion counts as one step.
        assertEquals(1, PlayerQuestData.getCompletedChainSteps(id, "farmer_chain_wheat", 5));
        assertFalse(loaded.isExpired());

        // accepted 40 minutes (two game days) ago, it is expired; a quest without a time text never expires
        CompoundTag active = steve.getPersistentData().m_128469_("LannonoQuests").m_128469_("Active");
        // 40 minutes is 2,400,000 ms, so the elapsed time is at least the 2 days limit by the time
        // isExpired is checked.
        active.m_128356_("AcceptedAt", System.currentTimeMillis() - 40 * 60 * 1000);
        PlayerQuestData.loadFromPlayer(steve);
        assertTrue(PlayerQuestData.getActiveQuest(id).isExpired());
        assertFalse(accept(id, quest(QuestType.KILL, 1, "")).isExpired());
    }

    @Test
    void clearingDropsTheQuestButKeepsWhatWasDone() {
        UUID id = UUID.randomUUID();
        ServerPlayer steve = player(id);
        accept(id, quest(QuestType.GATHER, 1, ""));
        PlayerQuestData.saveToPlayer(steve);
        // This completion is marked after the save, so at first only memory holds it.
        PlayerQuestData.markQuestCompleted(id, "q_GATHER");
        PlayerQuestData.clearFromPlayer(steve);
        assertNull(PlayerQuestData.getActiveQuest(id));
        // Reloading brings no active quest back, yet the completion made after the save is still
        // reported.
        PlayerQuestData.loadFromPlayer(steve);
        assertNull(PlayerQuestData.getActiveQuest(id));
        assertEquals(Set.of("q_GATHER"), PlayerQuestData.getCompletedQuestIds(id));

        accept(id, quest(QuestType.GATHER, 1, ""));
        // clearActiveQuest drops the active quest by UUID alone, without a player object.
        PlayerQuestData.clearActiveQuest(id);
        assertNull(PlayerQuestData.getActiveQuest(id));
    }
}
