package com.lannono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The creative menu on K (640x360): tabs at x 125, y 15 create, 35 quests, 55 settings, 75 dialogues, 95 stories. */
class CreativeMenuTest {
    /** What the game printed from the first (or last) time this action was played. */
    private static String after(String out, String action) {
        return out.substring(out.indexOf("> " + action));
    }

    private static String afterLast(String out, String action) {
        return out.substring(out.lastIndexOf("> " + action));
    }

    @Test
    void customGatherQuestWithARewardItemIsCreated() throws Exception {
        Play play = new Play();
        // name field, rewards +, picker search, first match, Create; then found in the quests tab
        String out = play.run("key K", "click 300 20", "type Wheat run", "screen", "click 269 248", "click 300 100", "type diam",
                "click 300 115", "click ✔ Create quest", "click 125 35", "click 400 12", "type wheat run", "screen");
        assertTrue(out.contains("Emerald reward: 5"), out);
        assertTrue(out.contains("Quest created: Wheat run"), out);
        assertTrue(after(out, "type wheat run").contains("custom (1/1)"), out);
        String file = Files.readString(play.gameDir().resolve("config/lannono-quests.json"));
        assertTrue(file.contains("\"type\": \"GATHER\"") && file.contains("\"profession\": \"farmer\"")
                && file.contains("\"itemId\": \"diamond\""), file);
        // the farmer's templates off with their group button: the custom quest is the farmer's only offer
        out = play.run("key K", "click 125 35", "click 400 12", "type gen_farmer", "click 517 48", "key escape",
                "spawn villager farmer 1", "use 2", "click Quest", "screen", "click Accept", "give wheat 10", "use 2",
                "click Quest", "click Submit", "inv");
        assertTrue(after(out, "click Quest").contains("Wheat run"), out);
        // its reward text's emeralds are paid with its reward item
        assertTrue(after(out, "inv").contains("slot 0: 5 x minecraft:emerald\nslot 1: 1 x minecraft:diamond"), out);
    }

    @Test
    void questsTabFindsDisablesAndDeletesACustomQuest() throws Exception {
        Play play = new Play();
        Path file = play.gameDir().resolve("config/lannono-quests.json");
        Files.createDirectories(file.getParent());
        // the farmer's only offer: it is shown, then switched off
        Files.writeString(file, "{\"disabled\": [\"gen_farmer_gather_1_1\", \"gen_farmer_gather_1_71\"], \"custom\":"
                + " [{\"id\": \"custom_7\", \"title\": \"Fence\", \"description\": \"\", \"type\": \"GATHER\", \"targetId\":"
                + " \"stick\", \"targetCount\": 8, \"rewardText\": \"\", \"timeLimit\": \"\", \"profession\": \"farmer\","
                + " \"difficulty\": 1, \"rarity\": \"COMMON\"}]}");
        // scrolled to the end with a quest selected, the custom group's header lies hidden under the info panel
        String out = play.run("spawn villager farmer 1", "use 2", "click Quest", "key escape", "key K", "click 125 35",
                "scroll 300 150 -102", "click 300 33", "click 517 225",
                "click 400 12", "type fence", "screen", "click 490 65", "screen", "key escape", "use 2", "click Quest",
                "click Accept", "key U", "screen", "key escape", "key K", "click 125 35", "click 400 12", "type fence",
                "click Delete", "screen");
        assertTrue(after(out, "type fence").contains("Fence") && !after(out, "type fence").contains("gen ("), out);
        assertTrue(after(out, "click 490 65").contains("custom (0/1)"), out);
        assertTrue(after(out, "key U").contains("No active quest."), out);
        assertFalse(after(out, "click Delete").contains("Fence"), out);
        String kept = Files.readString(file);
        assertTrue(kept.contains("\"custom_7\"") && kept.contains("\"custom\": []"), kept);
    }

    @Test
    void maxTrustSetInTheMenuIsKeptAndCapsTrust() throws Exception {
        Play play = new Play();
        // 16 x "-" on max trust (1000 -> 200); the row's lower part lies under the Close button at this height
        String[] lines = new String[20];
        lines[0] = "spawn villager farmer 1";
        lines[1] = "key K";
        lines[2] = "click 125 55";
        for (int i = 3; i < 19; i++) lines[i] = "click 501 334";
        lines[19] = "/lannono trust 1000";
        String out = play.run(lines) + play.run("spawn villager farmer 1", "/lannono trust 1000", "use 2", "click Trade", "offers 2");
        assertTrue(Files.readString(play.gameDir().resolve("config/lannono.json")).contains("\"maxTrust\": 200"));
        // read back at the next start: capped at 200 trust, level 2, 20 percent off
        assertTrue(out.contains("offer 1: 16 x minecraft:wheat"), out);
    }

    @Test
    void dialogueTreeIsCreatedEditedKeptAndDeleted() throws Exception {
        Play play = new Play();
        String out = play.run("key K", "click 125 75", "click + Add dialogue", "type greet", "key enter", "type farmer",
                "key enter", "click ✉ Open editor", "click + Add node", "type ask", "key enter", "click Save", "key escape");
        assertTrue(out.contains("Dialogue saved: greet"), out);
        out = play.run("key K", "click 125 75", "screen", "click ✉ Open editor", "screen", "key escape", "key K",
                "click 125 75", "click 542 58", "screen");
        assertTrue(after(out, "click 125 75").contains("Farmer [2 nodes]"), out);
        assertTrue(after(out, "click ✉ Open editor").contains("ask"), out);
        assertTrue(after(out, "click 542 58").contains("No dialogues yet"), out);
        // fifteen trees: the id bar's right end lies over the clipped fifteenth row, which it does not delete
        List<String> lines = new ArrayList<>(List.of("key K", "click 125 75"));
        for (int i = 10; i < 25; i++) lines.addAll(List.of("click + Add dialogue", "type t" + i, "key enter", "type farmer", "key enter"));
        lines.addAll(List.of("click 542 310", "screen"));
        out = play.run(lines.toArray(new String[0]));
        assertTrue(afterLast(out, "screen").contains("  t24\n"), out);
    }

    @Test
    void storyIsCreatedGivenAChapterOpenedInTheEditorAndDeleted() throws Exception {
        Play play = new Play();
        // chapter dialog: tree id box y 139, description box y 213
        String out = play.run("key K", "click 125 95", "click + Add story", "type main", "key enter", "type Main story",
                "key enter", "type The tale", "key enter", "click + Add chapter", "click Глава 1", "click 300 139",
                "type bell_1", "click 300 213", "type Find the bell", "click Save", "screen",
                "click ✉ Edit dialogue", "click + Add node", "type n2", "key enter", "click Save", "key escape",
                "key K", "click 125 95", "click ✉ Edit dialogue", "screen");
        assertTrue(after(out, "click Save").contains("Глава 1 [Dialogue: bell_1]"), out);
        // no registered chapter tree: the starter tree, kept with its edit on the second opening
        assertTrue(afterLast(out, "click ✉ Edit dialogue").contains("Dialogue editor: story_main")
                && afterLast(out, "click ✉ Edit dialogue").contains("n2"), out);
        out = play.run("key H", "screen", "key escape", "key K", "click 125 95", "click 542 58", "key escape", "key H", "screen");
        // shown on the story screen after a restart, gone from it once deleted
        assertTrue(after(out, "key H").contains("Main story") && !afterLast(out, "key H").contains("Main story"), out);
    }
}
