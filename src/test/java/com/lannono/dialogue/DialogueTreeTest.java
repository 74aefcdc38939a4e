/*
 * Checks each DialogueCondition type against one hand-built player tag. The tag holds a trust
 * level, an active quest, a list of completed quests, two story entries and a day time. The test
 * helper always evaluates with the farmer profession, so the PROFESSION checks compare their
 * parameter with that value and not with anything stored in the tag.
 */
package com.lannono.dialogue;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.dialogue.DialogueCondition.ConditionType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

import org.junit.jupiter.api.Test;

class DialogueTreeTest {
    @Test
    void eachConditionChecksItsPartOfThePlayersData() {
        CompoundTag data = new CompoundTag();
        data.m_128405_("TrustLevel", 4);
        data.m_128359_("ActiveQuest", "farmer_wheat");
        ListTag completed = new ListTag();
        completed.add(StringTag.m_129297_("smith_iron"));
        data.m_128365_("CompletedQuests", completed);
        CompoundTag main = new CompoundTag();
        main.m_128405_("Chapter", 2);
        CompoundTag side = new CompoundTag();
        side.m_128379_("Completed", true);
        CompoundTag stories = new CompoundTag();
        stories.m_128365_("main", main);
        stories.m_128365_("side", side);
        data.m_128365_("Stories", stories);
        // 24000 times 3 plus 14000 is 86000, and 86000 modulo 24000 leaves 14000.
        data.m_128356_("DayTime", 24000L * 3 + 14000);

        // TRUST_LEVEL passes when the stored level is at least the value: level 4 passes at 4 and
        // fails at 5.
        assertTrue(test(ConditionType.TRUST_LEVEL, "", 4, data));
        assertFalse(test(ConditionType.TRUST_LEVEL, "", 5, data));
        // TRUST_MAX is the upper bound: level 4 passes at 4 and fails at 3.
        assertTrue(test(ConditionType.TRUST_MAX, "", 4, data));
        assertFalse(test(ConditionType.TRUST_MAX, "", 3, data));
        // An empty parameter accepts any active quest, but a tag with no active quest fails.
        assertTrue(test(ConditionType.HAS_QUEST, "", 0, data));
        assertTrue(test(ConditionType.HAS_QUEST, "farmer_wheat", 0, data));
        assertFalse(test(ConditionType.HAS_QUEST, "smith_iron", 0, data));
        assertFalse(test(ConditionType.HAS_QUEST, "", 0, new CompoundTag()));
        assertTrue(test(ConditionType.QUEST_COMPLETE, "smith_iron", 0, data));
        assertFalse(test(ConditionType.QUEST_COMPLETE, "farmer_wheat", 0, data));
        // day 3, time 14000: night
        assertTrue(test(ConditionType.DAY_TIME, "", 1, data));
        assertFalse(test(ConditionType.DAY_TIME, "", 0, data));
        // A tag with no DayTime passes the value 0 check, giving the same result as time 0.
        assertTrue(test(ConditionType.DAY_TIME, "", 0, new CompoundTag()));
        assertTrue(test(ConditionType.PROFESSION, "farmer", 0, data));
        assertFalse(test(ConditionType.PROFESSION, "librarian", 0, data));
        assertTrue(test(ConditionType.STORY_STAGE, "main", 2, data));
        assertFalse(test(ConditionType.STORY_STAGE, "main", 3, data));
        // The side story has no Chapter but is marked completed, and that alone passes stage 5.
        assertTrue(test(ConditionType.STORY_STAGE, "side", 5, data));
        // A story absent from Stories fails even at stage 0.
        assertFalse(test(ConditionType.STORY_STAGE, "other", 0, data));
        assertTrue(test(ConditionType.STORY_COMPLETE, "side", 0, data));
        assertFalse(test(ConditionType.STORY_COMPLETE, "main", 0, data));
    }

    /**
     * Builds a single condition and tests it with "farmer" as the villager's profession.
     */
    private static boolean test(ConditionType type, String param, int value, CompoundTag data) {
        return new DialogueCondition(type, param, value).test(data, "farmer");
    }
}
