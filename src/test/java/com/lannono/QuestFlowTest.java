/*
 * Plays the villager talk menu and whole quest flows through launcher scripts and checks the
 * transcript they print. The game helper writes config/lannono-quests.json into a fresh game
 * folder before any run, disabling a fixed list of generated quests and adding custom quests built
 * from short space-separated specs. The after helper cuts the transcript at the first echo of an
 * action, so checks can tell what happened before and after a step. The tests cover accepting,
 * submitting, refusing and abandoning quests, the rewards paid, reputation, and quests that must
 * be saved across a restart.
 */
package com.lannono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The talk with a villager and the quest flow, played through the launcher. */
class QuestFlowTest {
    /** A game whose villagers of level 1 offer only these custom quests (id, type, target, count, profession). */
    private static Play game(String... quests) throws Exception {
        Play play = new Play();
        StringBuilder custom = new StringBuilder();
        for (String q : quests) {
            // Fields are split on single spaces as id, type, target, count, profession and an
            // optional reward text, so no field may contain a space; the id also serves as the
            // title.
            String[] f = q.split(" ");
            // A comma goes before every entry except the first, so the result is a valid JSON
            // array body.
            custom.append(custom.length() > 0 ? "," : "").append("{\"id\":\"").append(f[0]).append("\",\"title\":\"").append(f[0])
                    .append("\",\"description\":\"\",\"type\":\"").append(f[1]).append("\",\"targetId\":\"").append(f[2])
                    .append("\",\"targetCount\":").append(f[3]).append(",\"rewardText\":\"").append(f.length > 5 ? f[5] : "").append("\",\"timeLimit\":\"\",\"profession\":\"")
                    .append(f[4]).append("\",\"difficulty\":1,\"rarity\":\"COMMON\",\"chainStep\":0,\"rewardItems\":[{\"itemId\":\"diamond\",\"count\":2}]}");
        }
        // The config folder is created before writing, because a fresh temporary game folder does
        // not have one.
        Files.createDirectories(play.gameDir().resolve("config"));
        Files.writeString(play.gameDir().resolve("config/lannono-quests.json"), "{\"disabled\":[\"gen_farmer_gather_1_1\","
                + "\"gen_farmer_gather_1_71\",\"gen_butcher_kill_1_30\",\"gen_armorer_gather_1_15\",\"gen_shepherd_gather_1_45\","
                + "\"gen_shepherd_kill_1_46\",\"gen_fletcher_gather_1_33\",\"gen_fisherman_gather_1_36\",\"gen_mason_gather_1_39\","
                + "\"gen_leatherworker_gather_1_42\",\"gen_librarian_gather_1_6\"],\"custom\":[" + custom + "]}");
        return play;
    }

    private static String after(String out, String action) {
        // Takes the first echo of the action, so with a repeated action such as "click Submit" the
        // slice starts at its first use; if the action never appears, indexOf returns -1 and
        // substring throws.
        return out.substring(out.indexOf("> " + action));
    }

    @Test
    void theTalkMenuShowsTheVillagersNameRankAndGreeting() throws Exception {
        String out = new Play().run("spawn villager farmer 1", "use 2", "screen");
        assertTrue(out.contains("screen com.lannono.client.gui.VillagerDialogScreen"), out);
        // (?s) lets .* run across newlines; the name line is two non-space words and a colon,
        // since the villager's name varies.
        assertTrue(out.matches("(?s).*\n  \\S+ \\S+:\n  Reputation: Stranger\n.*I have a task for you, if you're willing\\..*"), out);
        assertTrue(out.contains("  Quest\n  Leave\n"), out);
    }

    @Test
    void whoAreYouAndAboutTheVillageShowTheirTexts() throws Exception {
        String out = new Play().run("spawn villager farmer 1", "use 2", "click Who are you?", "screen", "click Close",
                "use 2", "click Tell me about the village", "screen", "key escape", "screen");
        assertTrue(out.contains("screen com.lannono.dialogue.InfoDialogueScreen\n  "), out);
        // the text is wrapped where the villager's random name leaves room
        assertTrue(out.replace("\n  ", " ").contains("I was born in this village"), out);
        assertTrue(out.contains("Let me tell you about our home."), out);
        // Escape closes the info screen and leaves no screen open.
        assertTrue(after(out, "key escape").contains("no screen"), out);
    }

    @Test
    void acceptGivesTheQuestBookAndForAPlaceAMarkedMap() throws Exception {
        String out = game("Wheat GATHER wheat 10 farmer").run("spawn villager farmer 1", "use 2", "click Quest", "screen",
                "click Accept", "inv");
        assertTrue(out.contains("Gather 10 Wheat"), out);
        assertTrue(after(out, "inv").contains("slot 0: 1 x minecraft:written_book {title:Wheat,author:Farmer"), out);
        // A gather quest has no place to mark, so it hands out no map.
        assertFalse(out.contains("filled_map"), out);
        out = game("Outpost CLEAR pillager 1 armorer").run("structure lannono:pillager_outpost -200 70 100",
                "spawn villager armorer 1", "use 2", "click Quest", "click Accept", "inv");
        assertTrue(out.contains("X: -200  Y: 70  Z: 100"), out);
        // The map's target decoration carries the x and z at which the outpost structure was
        // placed.
        assertTrue(out.contains("1 x minecraft:filled_map {map:0,QuestId:Outpost,Decorations:[{id:target,type:0,x:-200,z:100}]}"), out);
    }

    @Test
    void aGatherQuestIsPaidOnceItsItemsAreBrought() throws Exception {
        // the reward text names 4 emeralds with the keyword QuestNetwork looks for
        Play play = game("Wheat GATHER wheat 10 farmer 4\u0420\u0451\u0420\u00b7\u0421\u0453\u0420\u0458\u0421\u0402\u0421\u0453\u0420\u0491");
        // This file is written before the run, so the game reads 25 trust per quest when it
        // starts.
        Files.writeString(play.gameDir().resolve("config/lannono.json"), "{\"trustPerQuest\": 25}");
        String out = play.run("spawn villager farmer 1", "/lannono trust 75",
                "use 2", "click Quest", "click Accept", "use 2", "click Quest", "click Submit",
                "give wheat 12", "use 2", "click Quest", "click Submit", "inv", "use 2", "click Trade", "screen");
        String refused = after(out, "click Submit");
        // The first Submit comes before any wheat is held, so it is refused and lists Wheat x10
        // with 0 held.
        assertTrue(refused.startsWith("> click Submit\n[Steve] ") && refused.contains("Wheat x10, ") && refused.contains(": 0\n"), out);
        String paid = after(out, "give wheat 12");
        assertTrue(paid.contains("[Steve] [action bar] experience +15"), out);
        // Twelve wheat minus the 10 taken leaves 2, next to the 4 emeralds named in the reward
        // text and the 2 diamonds every custom quest gives.
        assertTrue(paid.contains("slot 0: 4 x minecraft:emerald\nslot 1: 2 x minecraft:wheat\nslot 2: 2 x minecraft:diamond\n> "), out);
        // 75 trust and the 25 a quest is set to give: level 1, 10 percent off
        assertTrue(paid.contains("18 x minecraft:wheat -> 1 x minecraft:emerald"), out);
    }

    @Test
    void aKillQuestCountsKillsOfItsTarget() throws Exception {
        String out = game("Zombies KILL zombie 2 butcher").run("spawn villager butcher 1", "spawn zombie", "spawn zombie",
                "spawn cow", "use 2", "click Quest", "click Accept", "kill 5", "kill 3", "key U", "screen", "click Close",
                "kill 4", "use 2", "click Quest", "click Submit");
        // After the two kills, progress is 1/2, so only one of them counted toward the zombie
        // target; the later kill completes it.
        assertTrue(out.contains("Progress: 1/2 Zombie"), out);
        assertTrue(after(out, "kill 4").contains("experience +15"), out);
    }

    @Test
    void aDrawnKillQuestComesBackAsDrawnAfterARestart() throws Exception {
        // one of each butcher's target: only the drawn one counts
        Play play = new Play();
        String out = play.run("spawn villager butcher 1", "spawn cow", "spawn pig", "spawn sheep", "spawn chicken",
                "spawn rabbit", "use 2", "click Quest", "click Accept", "kill 3", "kill 4", "kill 5", "kill 6", "kill 7",
                "key U", "screen");
        // Takes the journal's progress line; the text after the slash gives the count and the
        // target that was drawn.
        String drawn = out.substring(out.indexOf("Progress: 1/")).split("\n")[0];
        // Running again on the same Play restarts the game in the same folder, and a newly spawned
        // butcher must offer the same drawn quest.
        out = play.run("tick", "key U", "screen", "key escape", "spawn villager butcher 1", "use 2", "click Quest", "screen");
        assertTrue(out.contains(drawn) && after(out, "click Quest").contains("Progress: 1/"), out);
        // The objective is "Kill " followed by the drawn count and target, as the progress line
        // shows them.
        String objective = "Kill " + drawn.substring(drawn.indexOf('/') + 1);
        assertTrue(after(out, "click Quest").contains(objective), out);
    }

    @Test
    void refuseAndAbandonFromTheJournalClearTheQuest() throws Exception {
        String out = game("Wheat GATHER wheat 10 farmer").run("spawn villager farmer 1", "use 2", "click Quest",
                "click Accept", "key U", "screen", "click Close", "use 2", "click Quest", "click Reject", "key U", "screen",
                "click Close", "use 2", "click Quest", "click Accept", "key U", "click Abandon quest", "key U", "screen");
        // The active quest appears in the journal with a star after its title.
        assertTrue(out.contains("Quest Journal\n  Wheat ★\n"), out);
        assertTrue(after(out, "click Reject").contains("Quest Journal\n  No active quest."), out);
        assertTrue(after(out, "click Abandon quest").contains("Quest Journal\n  No active quest."), out);
    }

    @Test
    void theTalkMenusRankIsThePlayers() throws Exception {
        Play play = game("Wheat GATHER wheat 1 farmer");
        // Written before the run, so the game starts with these reputation values.
        Files.writeString(play.gameDir().resolve("config/lannono.json"), "{\"reputationPerDifficulty\": [50, 10, 15, 25, 40]}");
        String out = play.run("spawn villager farmer 1", "give wheat", "use 2", "click Quest", "click Accept",
                "use 2", "click Quest", "click Submit", "use 2", "screen", "key escape", "spawn villager farmer 1",
                "use 3", "click Quest", "click Accept", "use 3", "click Quest", "click Reject", "key U", "screen");
        assertTrue(after(out, "click Submit").contains("Reputation: Acquaintance"), out);
        // the journal after a refusal shows its 5 points off
        assertTrue(after(out, "key U").contains("Reputation: Stranger (45/50)"), out);
    }

    @Test
    void clearAndEscortArePaidOnlyAtTheirTarget() throws Exception {
        String out = game("Outpost CLEAR pillager 1 armorer", "Escort ESCORT wheat 1 shepherd").run(
                "structure lannono:pillager_outpost 400 64 0", "structure minecraft:village 0 64 400",
                "spawn villager armorer 1", "spawn villager shepherd 1",
                "use 2", "click Quest", "click Accept", "use 2", "click Quest", "click Submit", "tp 390 64 0", "tick", "tp 0 0 0",
                "use 2", "click Quest", "click Submit",
                "use 3", "click Quest", "click Accept", "tp 0 64 380", "tick", "tp 0 0 0", "use 3", "click Quest", "click Submit");
        // Each payout appears only after the teleport near its target (the outpost at 400 64 0,
        // then the village at 0 64 400); each Submit before that pays nothing.
        assertTrue(out.indexOf("experience +15 (total 15)") > out.indexOf("> tp 390"), out);
        assertTrue(out.indexOf("experience +15 (total 30)") > out.indexOf("> tp 0 64 380"), out);
    }

    @Test
    void aHuntIsPaidOnceItsTargetIsReachedAndKilled() throws Exception {
        // a map of the player's own stays; with the inventory full, what does not fit is dropped
        String out = game("Hunt HUNT zombie 1 fletcher 70emerald").run("spawn villager fletcher 1", "spawn zombie", "use 2",
                "click Quest", "click Accept", "give filled_map", "give dirt 2112", "tick", "use 2", "click Quest", "click Submit",
                "kill 3", "use 2", "click Quest", "click Submit", "inv");
        // Reaching the hunt target alone pays nothing; the payout follows the kill.
        assertFalse(out.substring(0, out.indexOf("> kill 3")).contains("experience +15"), out);
        assertTrue(after(out, "kill 3").contains("experience +15"), out);
        assertTrue(after(out, "inv").contains("slot 1: 6 x minecraft:emerald\nslot 2: 1 x minecraft:filled_map\n"), out);
        assertTrue(after(out, "inv").contains("on the ground: 2 x minecraft:diamond"), out);
    }

    @Test
    void deliveryAndConstructionTakeTheirItemsAndATalkNeedsNone() throws Exception {
        String out = game("Bricks DELIVERY brick 3 mason", "Stone CONSTRUCTION stone 5 leatherworker",
                "Chat DIALOGUE wheat 1 librarian").run("spawn villager mason 1", "spawn villager leatherworker 1",
                "spawn villager librarian 1", "give brick 2", "use 2", "click Quest", "click Accept", "use 2", "click Quest",
                "click Submit", "give brick", "use 2", "click Quest", "click Submit", "give stone 5", "use 3", "click Quest",
                "click Accept", "use 3", "click Quest", "click Submit", "use 4", "click Quest", "click Accept", "use 4",
                "click Quest", "click Submit", "inv");
        // The first delivery is refused with Brick x3 while only 2 are held; the three quests
        // paying 15 each bring the total to 45.
        assertTrue(out.contains("Brick x3, ") && out.contains("experience +15 (total 45)"), out);
        // Delivery and construction remove their bricks and stone from the inventory, while the
        // talk quest needed no items.
        assertFalse(after(out, "inv").contains("brick") || after(out, "inv").contains("stone"), out);
    }
}
