/*
 * Keeps quest state in four static maps keyed by player UUID, which saveToPlayer alone writes to
 * the player's persistent data and loadFromPlayer replaces from it, so changes not followed by a
 * save are lost on the next load. acceptQuest creates an ActiveQuest that addKill and reachTarget
 * advance and complete between them; stats, completed ids and chain step counts are plain counters
 * and sets beside it.
 */
package com.lannono.quest;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Each player's quest state: the one active quest, stats, completed quests and chain steps. Kept in
 * memory per UUID and in the player's persistent data (saveToPlayer, loadFromPlayer).
 */
public class PlayerQuestData {
    /**
     * All of a player's quest data sits under this one compound key, which saveToPlayer overwrites
     * whole and loadFromPlayer reads back.
     */
    private static final String NBT_KEY = "LannonoQuests";
    /** Completed quest counts that earn a message. */
    private static final int[] MILESTONES = {1, 10, 25, 50, 100};

    /**
     * Shared by every player; a UUID without an entry reads as no quest, zero stats or an empty
     * set through the getOrDefault calls below.
     */
    private static final Map<UUID, ActiveQuest> ACTIVE = new HashMap<>();
    private static final Map<UUID, Map<String, Integer>> STATS = new HashMap<>();
    private static final Map<UUID, Set<String>> COMPLETED = new HashMap<>();
    private static final Map<UUID, Map<String, Integer>> CHAIN_STEPS = new HashMap<>();

    public static class ActiveQuest {
        private final String questId;
        private final int villagerId;
        private final QuestDefinition definition;
        private final long acceptedAt;
        private int progress;
        private int killCount;
        private boolean complete;
        private BlockPos targetPos;
        private boolean reachedTarget;

        ActiveQuest(String questId, int villagerId, QuestDefinition definition, long acceptedAt) {
            this.questId = questId;
            this.villagerId = villagerId;
            this.definition = definition;
            this.acceptedAt = acceptedAt;
        }

        public String getQuestId() { return questId; }
        public int getVillagerId() { return villagerId; }
        public QuestDefinition getDefinition() { return definition; }
        public long getAcceptedAt() { return acceptedAt; }
        public int getProgress() { return progress; }
        public void setProgress(int progress) { this.progress = progress; }
        public int getKillCount() { return killCount; }
        public boolean isComplete() { return complete; }
        public BlockPos getTargetPos() { return targetPos; }
        public void setTargetPos(BlockPos targetPos) { this.targetPos = targetPos; }
        public boolean hasReachedTarget() { return reachedTarget; }

        /** Drop items are counted from the inventory at turn-in, not while the quest runs. */
        public int getDropItemCount() { return 0; }

        /** One kill of the target: the progress of KILL and HUNT quests. */
        public void addKill() {
            // progress copies killCount, and for HUNT completion also waits on reachedTarget: with
            // a count of 5, the fifth kill before arrival leaves complete false, and reachTarget
            // later finishes it.
            killCount++;
            progress = killCount;
            complete = killCount >= definition.getTargetCount()
                    && (definition.getType() != QuestType.HUNT || reachedTarget);
        }

        /** The player came to the target: done, except that a HUNT quest also needs its kills. */
        public void reachTarget() {
            // Non-HUNT quests finish at once with progress forced to the full count, whatever
            // killCount holds; a HUNT quest with 3 of 5 kills stays incomplete until addKill
            // brings the fifth.
            reachedTarget = true;
            if (definition.getType() == QuestType.HUNT) {
                complete = killCount >= definition.getTargetCount();
            } else {
                progress = definition.getTargetCount();
                complete = true;
            }
        }

        /** Past the definition's time limit; a quest without a limit never expires. */
        public boolean isExpired() {
            long limit = definition.getTimeLimitMs();
            // acceptedAt is wall-clock time and is saved as such, so time spent logged off or with
            // the server down counts too; a "2 days" quest has a limit of 2,400,000 ms, 40 real
            // minutes.
            return limit > 0 && System.currentTimeMillis() - acceptedAt >= limit;
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("QuestId", questId);
            // The whole definition goes in as JSON, so loadFromPlayer can rebuild the quest
            // without QuestRegistry, which keeps only the latest quest drawn for each template id.
            tag.m_128359_("Definition", definition.toJson());
            tag.m_128405_("VillagerId", villagerId);
            tag.m_128356_("AcceptedAt", acceptedAt);
            tag.m_128405_("Progress", progress);
            tag.m_128405_("KillCount", killCount);
            tag.m_128379_("Complete", complete);
            tag.m_128379_("ReachedTarget", reachedTarget);
            if (targetPos != null) {
                tag.m_128405_("TargetX", targetPos.m_123341_());
                tag.m_128405_("TargetY", targetPos.m_123342_());
                tag.m_128405_("TargetZ", targetPos.m_123343_());
            }
            return tag;
        }

        private static ActiveQuest load(CompoundTag tag, QuestDefinition def) {
            // Fields are set directly rather than through addKill or reachTarget, so the saved
            // complete flag comes back as it was and is not recomputed against the definition.
            ActiveQuest quest = new ActiveQuest(tag.m_128461_("QuestId"), tag.m_128451_("VillagerId"), def, tag.m_128454_("AcceptedAt"));
            quest.progress = tag.m_128451_("Progress");
            quest.killCount = tag.m_128451_("KillCount");
            quest.complete = tag.m_128471_("Complete");
            quest.reachedTarget = tag.m_128471_("ReachedTarget");
            // save writes the three Target keys together, so TargetX alone decides whether a
            // position comes back; otherwise targetPos stays null.
            if (tag.m_128441_("TargetX")) {
                quest.targetPos = new BlockPos(tag.m_128451_("TargetX"), tag.m_128451_("TargetY"), tag.m_128451_("TargetZ"));
            }
            return quest;
        }
    }

    public static ActiveQuest getActiveQuest(UUID player) {
        return ACTIVE.get(player);
    }

    /** Starts the quest now, in place of any other. */
    public static void acceptQuest(UUID player, String questId, int villagerId, QuestDefinition def) {
        // A quest already active is dropped without a stat or completion record, and nothing is
        // persisted until saveToPlayer.
        ACTIVE.put(player, new ActiveQuest(questId, villagerId, def, System.currentTimeMillis()));
    }

    /** Forgets the active quest in memory only. */
    public static void clearActiveQuest(UUID player) {
        // The persistent copy still holds the quest, so a later loadFromPlayer brings it back
        // unless saveToPlayer runs first.
        ACTIVE.remove(player);
    }

    /** Forgets the active quest and saves the rest to the player. */
    public static void clearFromPlayer(ServerPlayer player) {
        ACTIVE.remove(player.m_20148_());
        saveToPlayer(player);
    }

    public static void saveToPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        CompoundTag tag = new CompoundTag();
        ActiveQuest active = ACTIVE.get(id);
        if (active != null) tag.m_128365_("Active", active.save());
        CompoundTag stats = new CompoundTag();
        STATS.getOrDefault(id, Map.of()).forEach(stats::m_128405_);
        tag.m_128365_("Stats", stats);
        ListTag completed = new ListTag();
        for (String questId : getCompletedQuestIds(id)) completed.add(StringTag.m_129297_(questId));
        tag.m_128365_("Completed", completed);
        CompoundTag chains = new CompoundTag();
        CHAIN_STEPS.getOrDefault(id, Map.of()).forEach(chains::m_128405_);
        tag.m_128365_("Chains", chains);
        player.getPersistentData().m_128365_(NBT_KEY, tag);
    }

    /**
     * Reads what saveToPlayer wrote. An active quest keeps the definition saved with it; one saved
     * without it is looked up by id, and dropped when its definition is unknown.
     */
    public static void loadFromPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        CompoundTag tag = player.getPersistentData().m_128469_(NBT_KEY);
        // Removed first so that a quest still in memory does not survive a load whose data has
        // none or whose definition cannot be found.
        ACTIVE.remove(id);
        if (tag.m_128441_("Active")) {
            CompoundTag active = tag.m_128469_("Active");
            QuestDefinition def = active.m_128441_("Definition") ? QuestDefinition.fromJson(active.m_128461_("Definition"))
                    : QuestRegistry.getById(active.m_128461_("QuestId"));
            if (def != null) ACTIVE.put(id, ActiveQuest.load(active, def));
        }
        CompoundTag stats = tag.m_128469_("Stats");
        Map<String, Integer> statMap = new HashMap<>();
        for (String key : stats.m_128431_()) statMap.put(key, stats.m_128451_(key));
        // Each map is replaced, not merged: counts incremented in memory since the last save are
        // discarded by a load.
        STATS.put(id, statMap);
        ListTag completed = tag.m_128437_("Completed", 8);
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; i < completed.size(); i++) ids.add(completed.m_128778_(i));
        COMPLETED.put(id, ids);
        CompoundTag chains = tag.m_128469_("Chains");
        Map<String, Integer> chainMap = new HashMap<>();
        for (String key : chains.m_128431_()) chainMap.put(key, chains.m_128451_(key));
        CHAIN_STEPS.put(id, chainMap);
    }

    public static void incrementStat(UUID player, String key) {
        incrementStat(player, key, 1);
    }

    public static void incrementStat(UUID player, String key, int amount) {
        // The first call for a key stores amount itself; later ones add to it, and a negative
        // amount lowers it.
        STATS.computeIfAbsent(player, k -> new HashMap<>()).merge(key, amount, Integer::sum);
    }

    public static void addEmeralds(UUID player, int amount) {
        incrementStat(player, "emeralds", amount);
    }

    /** Tells the player when the quest just completed is a milestone count. */
    public static void checkMilestones(ServerPlayer player) {
        // Reads the "totalQuests" stat, so that stat must be incremented before this is called.
        // Matching is exact: a total of 10 sends one message, 11 none, and a total that jumps past
        // a milestone skips it.
        int total = STATS.getOrDefault(player.m_20148_(), Map.of()).getOrDefault("totalQuests", 0);
        for (int milestone : MILESTONES) {
            if (total == milestone) player.m_213846_(Component.m_237110_("lannono.quest.milestone", total));
        }
    }

    public static void markQuestCompleted(UUID player, String questId) {
        COMPLETED.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(questId);
    }

    public static Set<String> getCompletedQuestIds(UUID player) {
        // Returns the stored set itself, so a caller's changes show in memory; a player with none
        // gets an immutable empty Set.of().
        return COMPLETED.getOrDefault(player, Set.of());
    }

    /** One more step of the chain done. */
    public static void markChainCompleted(UUID player, String chainId) {
        // Counts calls, not step numbers: marking the same step twice adds two.
        CHAIN_STEPS.computeIfAbsent(player, k -> new HashMap<>()).merge(chainId, 1, Integer::sum);
    }

    public static int getCompletedChainSteps(UUID player, String chainId, int totalSteps) {
        // Clamped to totalSteps, so a stored 5 with totalSteps 3 gives 3; an unknown chain gives
        // 0.
        return Math.min(totalSteps, CHAIN_STEPS.getOrDefault(player, Map.of()).getOrDefault(chainId, 0));
    }
}
