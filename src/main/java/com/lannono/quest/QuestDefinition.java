package com.lannono.quest;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import net.minecraft.network.chat.Component;

/**
 * One quest as a villager offers it: what to do, for whom, the reward and the time allowed. Built by
 * QuestGenerator from a template or in the creative menu, and kept unchanged afterwards.
 */
public class QuestDefinition {
    /** One game day: 24000 ticks at 20 ticks a second. Time texts count game days. */
    private static final long DAY_MS = 20 * 60 * 1000L;
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Gson GSON = new Gson();
    /**
     * Where a CLEAR quest sends the player, by its target mob: a structure tag the structure search
     * takes (data/lannono/tags/worldgen/structure).
     */
    private static final Map<String, String> CLEAR_STRUCTURES = Map.of(
            "pillager", "lannono:pillager_outpost",
            "vindicator", "lannono:woodland_mansion",
            "evoker", "lannono:woodland_mansion");

    private final String id;
    private final String title;
    private final String description;
    private final QuestType type;
    private final String targetId;
    private final int targetCount;
    private final String rewardText;
    private final String timeLimit;
    private final String profession;
    private final int difficulty;
    private final QuestRarity rarity;
    private final String chainId;
    private final int chainStep;
    private final List<ItemReward> rewardItems;

    public QuestDefinition(String id, String title, String description, QuestType type, String targetId,
            int targetCount, String rewardText, String timeLimit, String profession, int difficulty,
            QuestRarity rarity, String chainId, int chainStep) {
        this(id, title, description, type, targetId, targetCount, rewardText, timeLimit, profession, difficulty,
                rarity, chainId, chainStep, List.of());
    }

    public QuestDefinition(String id, String title, String description, QuestType type, String targetId,
            int targetCount, String rewardText, String timeLimit, String profession, int difficulty,
            QuestRarity rarity, String chainId, int chainStep, List<ItemReward> rewardItems) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.targetId = targetId;
        this.targetCount = targetCount;
        this.rewardText = rewardText;
        this.timeLimit = timeLimit;
        this.profession = profession;
        this.difficulty = difficulty;
        this.rarity = rarity;
        this.chainId = chainId;
        this.chainStep = chainStep;
        this.rewardItems = rewardItems;
    }

    /**
     * The display name of a bare item or mob id ("wheat", "zombie", or a modded path): the mod's
     * lang entry lannono.item.&lt;path&gt; when there is one, otherwise the path in words
     * ("golden_apple" gives "Golden Apple").
     */
    public static String getTargetNameStatic(String targetId) {
        String path = targetId.substring(targetId.indexOf(':') + 1);
        String key = "lannono.item." + path;
        String name = Component.m_237115_(key).getString();
        if (!name.equals(key))
            return name;
        StringBuilder words = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty())
                continue;
            if (words.length() > 0)
                words.append(' ');
            words.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return words.toString();
    }

    /** The quest as JSON, as QuestConfig keeps it: how a drawn quest is kept with its villager and player. */
    public String toJson() {
        return GSON.toJson(this);
    }

    /** Reads what toJson wrote; null for an empty text. */
    public static QuestDefinition fromJson(String json) {
        return GSON.fromJson(json, QuestDefinition.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public QuestType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return getTargetNameStatic(targetId);
    }

    /** The lang files are English, which has no genitive case: the same name. */
    public String getTargetNameGenitive() {
        return getTargetName();
    }

    public int getTargetCount() {
        return targetCount;
    }

    /** A KILL quest's proof item. No quest source sets one, so kills alone count. */
    public String getDropItemId() {
        return null;
    }

    public String getDropItemName() {
        return null;
    }

    public String getDropItemNameGenitive() {
        return null;
    }

    /** The structure tag a CLEAR quest's target lives in; null for other quests and unknown targets. */
    public String getStructureType() {
        return type == QuestType.CLEAR ? CLEAR_STRUCTURES.get(targetId) : null;
    }

    public String getStructureName() {
        String structure = getStructureType();
        return structure == null ? null : getTargetNameStatic(structure);
    }

    /** What a CLEAR quest asks to bring back; none is set, so the screens show their default proof. */
    public String getClearLootName() {
        return null;
    }

    public String getRewardText() {
        return rewardText;
    }

    public List<ItemReward> getRewardItems() {
        return rewardItems;
    }

    /** The time text as offered, e.g. "1-2 days"; "∞" when the quest has no limit. */
    public String getTimeLimit() {
        return timeLimit.isEmpty() ? "\u221e" : timeLimit;
    }

    /**
     * The time allowed in milliseconds, from the time text: its highest number of game days ("2-3
     * days" gives 3), one day when it names no number ("Day"), and 0 (no limit) when it is empty.
     */
    public long getTimeLimitMs() {
        if (timeLimit.isEmpty())
            return 0;
        long days = 1;
        Matcher number = NUMBER.matcher(timeLimit);
        while (number.find())
            days = Math.max(days, Long.parseLong(number.group()));
        return days * DAY_MS;
    }

    /** The time left as h:mm:ss (m:ss under an hour). */
    public String getTimeRemainingText(long remainingMs) {
        long seconds = remainingMs / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public String getProfession() {
        return profession;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /** The difficulty as stars, one a level. */
    public String getDifficultyText() {
        return "\u2605".repeat(Math.max(0, difficulty));
    }

    public QuestRarity getRarity() {
        return rarity;
    }

    public boolean isChain() {
        return chainId != null;
    }

    public String getChainId() {
        return chainId;
    }

    public int getChainStep() {
        return chainStep;
    }
}
