package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.Play;

import java.nio.file.Files;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class VillageScreenTest {
    /** Plays a farmer's wheat quest, set in the config to raise the overworld village by this contribution, then the rest. */
    private static String questWorth(Play play, int contribution, String... then) throws Exception {
        Files.createDirectories(play.gameDir().resolve("config"));
        Files.writeString(play.gameDir().resolve("config/lannono.json"), "{\"reputationPerDifficulty\": [" + contribution + ", 10, 15, 25, 40]}");
        Files.writeString(play.gameDir().resolve("config/lannono-quests.json"), "{\"disabled\":[\"gen_farmer_gather_1_1\","
                + "\"gen_farmer_gather_1_71\"],\"custom\":[{\"id\":\"Wheat\",\"title\":\"Wheat\",\"type\":\"GATHER\","
                + "\"description\":\"\",\"rewardText\":\"\",\"timeLimit\":\"\",\"targetId\":\"wheat\",\"targetCount\":10,\"profession\":\"farmer\",\"difficulty\":1,\"rarity\":\"COMMON\"}]}");
        return play.run(Stream.concat(Stream.of("spawn villager farmer 1", "use 2", "click Quest", "click Accept",
                "give wheat 10", "use 2", "click Quest", "click Submit"), Stream.of(then)).toArray(String[]::new));
    }

    @Test
    void theVillageKeyShowsTheVillageAndAnUpgradeIsBoughtOnlyWhenPaidFor() throws Exception {
        // level 2 (50..150), half way; the first row (Street Lanterns, 8 emeralds) lies at y 126-158
        String out = questWorth(new Play(), 100, "key key.lannono.village", "screen",
                "click 300 140", "give emerald 10", "click 300 140", "inv", "screen");
        assertTrue(out.contains("Contribution: 100 (50%)"), out);
        assertTrue(out.contains("Cost: 8 emeralds"), out);
        assertTrue(out.contains("Cost: 16 emeralds"), out);
        assertTrue(out.contains("[Steve] You don't have what this upgrade costs."), out);
        assertTrue(out.contains("[Steve] Upgrade installed."), out);
        assertTrue(out.contains("slot 0: 2 x minecraft:emerald"), out);
        String after = out.substring(out.lastIndexOf("> screen"));
        assertTrue(after.contains("Street Lanterns"), out);
        assertFalse(after.contains("Cost: 8 emeralds"), out);
    }

    @Test
    void hiddenUpgradeRowsTakeNoClickAndTheLastScrollsIntoView() throws Exception {
        // level 10: six rows; the sixth, at y 306-338, is hidden below the list and under Close
        String out = questWorth(new Play(), 3650, "give diamond 20", "key key.lannono.village", "click 320 335", "screen",
                "key V", "screen", "scroll 320 200 -10", "click 320 110", "screen", "click Cost: 10 diamonds", "inv");
        assertTrue(out.contains("no screen"), out);
        assertFalse(out.substring(0, out.indexOf("> click Cost")).contains("Upgrade installed"), out);
        // scrolled down, Guard Post lies hidden under the headers; the list ends with the last row whole
        assertFalse(out.contains("You don't have what this upgrade costs."), out);
        assertTrue(out.substring(out.lastIndexOf("> screen")).contains("Cost: 10 diamonds"), out);
        assertTrue(out.contains("[Steve] Upgrade installed.") && out.contains("slot 0: 10 x minecraft:diamond"), out);
    }

    @Test
    void aQuestCompletedInTheVillageRaisesItAndItsMasonBuildsTheNextLevel() throws Exception {
        // a farmer takes no building task; a mason does, and walks to each block, the roof's corners too
        String out = questWorth(new Play(), 50, "key V", "screen", "key escape", "tick 700", "spawn villager mason 1", "tick 700");
        assertTrue(out.contains("Contribution: 50 (0%)"), out);
        assertTrue(out.matches("(?s).*> click Submit\n.*\\[Steve\\] \\[action bar\\] [^\n]* Hamlet\n> key V.*"), out);
        assertFalse(out.substring(0, out.indexOf("> spawn villager mason")).contains("Blacksmith"), out);
        assertTrue(out.matches("(?s).*> spawn villager mason 1\n.*\\[Steve\\] \\[action bar\\] [^\n]*Blacksmith\n.*"), out);
    }
}
