package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.Play;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;

class VillageScreenTest {
    /** A world whose overworld village has this contribution. */
    private static Play worldWithContribution(int contribution) throws Exception {
        Play play = new Play();
        CompoundTag village = new CompoundTag();
        village.m_128405_("Contribution", contribution);
        CompoundTag data = new CompoundTag();
        data.m_128365_("minecraft:overworld", village);
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", data);
        File folder = play.gameDir().resolve("world/data").toFile();
        folder.mkdirs();
        NbtIo.m_128955_(root, new File(folder, "lannono_villages.dat"));
        return play;
    }

    @Test
    void theVillageKeyShowsTheVillageAndAnUpgradeIsBoughtOnlyWhenPaidFor() throws Exception {
        // level 2 (50..150), half way; the first row (Street Lanterns, 8 emeralds) lies at y 126-158
        String out = worldWithContribution(100).run("key key.lannono.village", "screen",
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
    void closeOverAHiddenUpgradeRowClosesTheScreen() throws Exception {
        // level 10: six rows; the sixth, at y 306-338, is hidden below the list and under Close
        String out = worldWithContribution(3650).run("give diamond 20", "key key.lannono.village", "click 320 335", "screen", "inv");
        assertTrue(out.contains("no screen"), out);
        assertFalse(out.contains("Upgrade installed"), out);
        assertTrue(out.contains("slot 0: 20 x minecraft:diamond"), out);
    }

    @Test
    void aQuestCompletedInTheVillageRaisesItAndItsMasonBuildsTheNextLevel() throws Exception {
        Play play = worldWithContribution(45);
        Files.createDirectories(play.gameDir().resolve("config"));
        Files.writeString(play.gameDir().resolve("config/lannono-quests.json"), "{\"disabled\":[\"gen_farmer_gather_1_1\","
                + "\"gen_farmer_gather_1_71\"],\"custom\":[{\"id\":\"Wheat\",\"title\":\"Wheat\",\"type\":\"GATHER\","
                + "\"description\":\"\",\"rewardText\":\"\",\"timeLimit\":\"\",\"targetId\":\"wheat\",\"targetCount\":10,\"profession\":\"farmer\",\"difficulty\":1,\"rarity\":\"COMMON\"}]}");
        String out = play.run("spawn villager mason 1", "spawn villager farmer 1", "use 3", "click Quest", "click Accept",
                "give wheat 10", "use 3", "click Quest", "click Submit", "key V", "screen", "key escape", "tick 700");
        assertTrue(out.contains("Contribution: 50 (0%)"), out);
        assertTrue(out.matches("(?s).*> click Submit\n.*\\[Steve\\] \\[action bar\\] [^\n]* Hamlet\n> key V.*"), out);
        assertTrue(out.matches("(?s).*> tick 700\n.*\\[Steve\\] \\[action bar\\] [^\n]*Blacksmith\n.*"), out);
    }
}
