package com.lannono.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.lannono.generation.QuestGenerator;
import com.lannono.providers.BiomeProvider;

/**
 * Offers quests to villagers and finds them again by id. Offers are drawn through QuestGenerator,
 * together with the custom quests of the villager's profession; quests switched off in QuestConfig
 * are never offered.
 */
public class QuestRegistry {
    /** How often a draw that hit a switched-off template is tried again before giving up on it. */
    private static final int DRAWS = 20;
    /**
     * The quests handed out, by id. Quests drawn from one template share its id, so the latest one
     * drawn is the one found.
     */
    private static final Map<String, QuestDefinition> HANDED_OUT = new HashMap<>();

    /** A quest handed out, otherwise the QuestConfig entry of that id; null when there is none. */
    public static QuestDefinition getById(String id) {
        QuestDefinition quest = HANDED_OUT.get(id);
        if (quest != null)
            return quest;
        for (QuestDefinition q : QuestConfig.getAllQuests()) {
            if (q.getId().equals(id))
                return q;
        }
        return null;
    }

    public static List<QuestDefinition> getAllForProfession(String profession) {
        List<QuestDefinition> quests = new ArrayList<>();
        for (QuestDefinition q : QuestConfig.getAllQuests()) {
            if (q.getProfession().equals(profession))
                quests.add(q);
        }
        return quests;
    }

    /**
     * One quest for a villager, or null when nothing fits: a generated one (the villager's trade
     * level stands for the reputation rank, since the asking player is not known here) or one of the
     * profession's custom quests up to the trade level, each an equal share.
     */
    public static QuestDefinition getForVillager(String profession, int villagerEntityId, int tradeLevel,
            BiomeProvider.BiomeCategory biome) {
        List<QuestDefinition> offers = new ArrayList<>();
        for (QuestDefinition q : QuestConfig.getCustomQuests()) {
            if (q.getProfession().equals(profession) && q.getDifficulty() <= Math.max(1, tradeLevel)
                    && !QuestConfig.isQuestDisabled(q.getId()))
                offers.add(q);
        }
        for (int i = 0; i < DRAWS; i++) {
            QuestDefinition q = QuestGenerator.generateQuest(profession, tradeLevel, tradeLevel, biome);
            if (q == null)
                break;
            if (!QuestConfig.isQuestDisabled(q.getId())) {
                offers.add(q);
                break;
            }
        }
        if (offers.isEmpty())
            return null;
        QuestDefinition quest = offers.get(ThreadLocalRandom.current().nextInt(offers.size()));
        HANDED_OUT.put(quest.getId(), quest);
        return quest;
    }
}
