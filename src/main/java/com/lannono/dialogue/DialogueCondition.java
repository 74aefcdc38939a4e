package com.lannono.dialogue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * A check a choice must pass to be shown. The param names a quest, a profession or a story; the
 * value is a trust level, a chapter, or 0 for day and 1 for night.
 */
public class DialogueCondition {
    public enum ConditionType {
        TRUST_LEVEL, TRUST_MAX, HAS_QUEST, QUEST_COMPLETE, DAY_TIME, PROFESSION, STORY_STAGE, STORY_COMPLETE
    }

    private final ConditionType type;
    private String param;
    private int value;

    public DialogueCondition(ConditionType type, String param, int value) {
        this.type = type;
        this.param = param;
        this.value = value;
    }

    public ConditionType getType() { return type; }
    public String getParam() { return param; }
    public void setParam(String param) { this.param = param; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }

    /**
     * Checks the condition against the player's data from SyncConditionDataPacket (TrustLevel,
     * ActiveQuest, CompletedQuests, Stories, DayTime) and the villager's profession. HAS_QUEST with
     * an empty param passes for any active quest.
     */
    public boolean test(CompoundTag data, String profession) {
        CompoundTag story = data.m_128469_("Stories").m_128469_(param);
        return switch (type) {
            case TRUST_LEVEL -> data.m_128451_("TrustLevel") >= value;
            case TRUST_MAX -> data.m_128451_("TrustLevel") <= value;
            case HAS_QUEST -> param.isEmpty() ? !data.m_128461_("ActiveQuest").isEmpty() : param.equals(data.m_128461_("ActiveQuest"));
            case QUEST_COMPLETE -> {
                ListTag completed = data.m_128437_("CompletedQuests", 8);
                boolean found = false;
                for (int i = 0; i < completed.size(); i++) found |= param.equals(completed.m_128778_(i));
                yield found;
            }
            case DAY_TIME -> (data.m_128454_("DayTime") % 24000 >= 13000) == (value == 1);
            case PROFESSION -> param.equals(profession);
            case STORY_STAGE -> data.m_128469_("Stories").m_128441_(param) && (story.m_128451_("Chapter") >= value || story.m_128471_("Completed"));
            case STORY_COMPLETE -> story.m_128471_("Completed");
        };
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("type", type.name());
        tag.m_128359_("param", param);
        tag.m_128405_("value", value);
        return tag;
    }

    public static DialogueCondition load(CompoundTag tag) {
        return new DialogueCondition(ConditionType.valueOf(tag.m_128461_("type")), tag.m_128461_("param"), tag.m_128451_("value"));
    }
}
