/*
 * Holds one answer of a dialogue node: its text, an optional next node id, and lists of actions
 * and conditions. save() and load() use the same keys, so a choice survives a round trip through a
 * tag.
 */
package com.lannono.dialogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * An answer the player can pick: shown when all its conditions hold, runs its actions, then moves
 * to the next node. A null or unknown next node ends the talk.
 */
public class DialogueChoice {
    private String text;
    private String nextNodeId;
    private final List<DialogueAction> actions = new ArrayList<>();
    private final List<DialogueCondition> conditions = new ArrayList<>();

    public DialogueChoice(String text, String nextNodeId) {
        this.text = text;
        this.nextNodeId = nextNodeId;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getNextNodeId() { return nextNodeId; }
    public void setNextNodeId(String nextNodeId) { this.nextNodeId = nextNodeId; }
    /**
     * Both lists are the live ones. Whatever callers add to them is saved with the choice.
     */
    public List<DialogueAction> getActions() { return actions; }
    public List<DialogueCondition> getConditions() { return conditions; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("text", text);
        // "next" is written only when it is set, and load() gives null when it is absent. A choice
        // that ends the talk therefore comes back as null.
        if (nextNodeId != null) tag.m_128359_("next", nextNodeId);
        ListTag actionTags = new ListTag();
        for (DialogueAction action : actions) actionTags.add(action.save());
        // Both lists are always written, even when they are empty.
        tag.m_128365_("actions", actionTags);
        ListTag conditionTags = new ListTag();
        for (DialogueCondition condition : conditions) conditionTags.add(condition.save());
        tag.m_128365_("conditions", conditionTags);
        return tag;
    }

    public static DialogueChoice load(CompoundTag tag) {
        DialogueChoice choice = new DialogueChoice(tag.m_128461_("text"), tag.m_128441_("next") ? tag.m_128461_("next") : null);
        // Entries are read as compound tags. A tag without these lists loads a choice with no
        // actions or conditions.
        for (Tag t : tag.m_128437_("actions", 10)) choice.actions.add(DialogueAction.load((CompoundTag) t));
        for (Tag t : tag.m_128437_("conditions", 10)) choice.conditions.add(DialogueCondition.load((CompoundTag) t));
        return choice;
    }
}
