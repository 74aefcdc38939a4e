package com.lannono.dialogue;

import net.minecraft.nbt.CompoundTag;

/**
 * What a choice does when picked. The param names a story for the story actions; the value is the
 * amount for trust, emeralds and XP.
 */
public class DialogueAction {
    public enum ActionType {
        OPEN_TRADE, OPEN_QUEST, ADD_TRUST, REMOVE_TRUST, GIVE_EMERALDS, GIVE_XP, VILLAGER_INFO,
        START_STORY, ADVANCE_STORY, COMPLETE_STORY
    }

    private final ActionType type;
    private final String param;
    private final int value;

    public DialogueAction(ActionType type, String param, int value) {
        this.type = type;
        this.param = param;
        this.value = value;
    }

    public ActionType getType() { return type; }
    public String getParam() { return param; }
    public int getValue() { return value; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("type", type.name());
        tag.m_128359_("param", param);
        tag.m_128405_("value", value);
        return tag;
    }

    public static DialogueAction load(CompoundTag tag) {
        return new DialogueAction(ActionType.valueOf(tag.m_128461_("type")), tag.m_128461_("param"), tag.m_128451_("value"));
    }
}
