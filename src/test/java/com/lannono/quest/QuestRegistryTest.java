/*
 * Points the game directory at a temporary folder holding a quest config in which one generated
 * quest is switched off and one custom farmer quest is defined. It then checks what QuestRegistry
 * offers and what QuestConfig writes back to that file. configFile runs once before the test, so
 * the file and game directory are in place before QuestConfig or QuestRegistry is first called.
 */
package com.lannono.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraftforge.fml.loading.FMLPaths;

class QuestRegistryTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void configFile() throws Exception {
        // the farmer's only quest at trade level 1 is switched off; one custom farmer quest is kept
        Files.createDirectories(game.resolve("config"));
        // The custom quest carries a diamond reward with count 2, which is checked after loading.
        Files.writeString(game.resolve("config/lannono-quests.json"), "{\"disabled\": [\"gen_farmer_gather_1_1\"],"
                + " \"custom\": [{\"id\": \"custom_7\", \"title\": \"Fence\", \"description\": \"\", \"type\": \"GATHER\","
                + " \"targetId\": \"stick\", \"targetCount\": 8, \"rewardText\": \"\", \"timeLimit\": \"\","
                + " \"profession\": \"farmer\", \"difficulty\": 1, \"rarity\": \"COMMON\", \"chainStep\": 0,"
                + " \"rewardItems\": [{\"itemId\": \"diamond\", \"count\": 2}]}]}");
        FMLPaths.setGameDir(game);
    }

    @Test
    void switchedOffQuestsAreLeftOutAndCustomQuestsOffered() throws Exception {
        // custom quests above the trade level or of another profession are not offered
        QuestConfig.addCustomQuest(custom("custom_8", "farmer", 3));
        QuestConfig.addCustomQuest(custom("custom_9", "librarian", 1));
        // All twenty draws return custom_7, since custom_8 and custom_9 are filtered out and the
        // generated farmer quest is disabled.
        for (int i = 0; i < 20; i++) assertEquals("custom_7", QuestRegistry.getForVillager("farmer", 2, 1, null).getId());
        // getById also finds custom quests, not just generated ones.
        QuestDefinition kept = QuestRegistry.getById("custom_7");
        assertEquals(2, kept.getRewardItems().get(0).getCount());
        assertEquals(QuestType.GATHER, kept.getType());

        QuestConfig.toggleQuest("custom_7");
        // With both candidates switched off, no quest is offered and the result is null.
        assertNull(QuestRegistry.getForVillager("farmer", 2, 1, null));
        QuestConfig.toggleQuest("gen_farmer_gather_1_1");
        QuestDefinition generated = QuestRegistry.getForVillager("farmer", 2, 1, null);
        assertEquals("gen_farmer_gather_1_1", generated.getId());
        // The registry hands back the same instance for a generated id on each lookup.
        assertSame(generated, QuestRegistry.getById("gen_farmer_gather_1_1"));

        // Reads the file back to check that the toggles and additions were written to disk.
        JsonObject file = JsonParser.parseString(Files.readString(game.resolve("config/lannono-quests.json"))).getAsJsonObject();
        // Toggling flips a quest: gen_farmer_gather_1_1 left the list and custom_7 joined it.
        assertEquals("[\"custom_7\"]", file.get("disabled").toString());
        // The original custom quest plus the two added in this test.
        assertEquals(3, file.getAsJsonArray("custom").size());
    }

    private static QuestDefinition custom(String id, String profession, int difficulty) {
        return new QuestDefinition(id, id, "", QuestType.GATHER, "stick", 1, "", "", profession, difficulty,
                QuestRarity.COMMON, null, 0, List.of());
    }
}
