/*
 * Holds one dialogue node and turns it into an NBT tag and back. save and load use the same keys,
 * and each choice goes through DialogueChoice's own save and load, so a loaded node has its
 * choices in their saved order.
 */
package com.lannono.dialogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * One line of a dialogue: who speaks, what is said and the choices offered. A node with end text
 * or without choices ends the talk.
 */
public class DialogueNode {
    private final String id;
    private String speaker;
    private String text;
    private String endText;
    private final List<DialogueChoice> choices = new ArrayList<>();

    public DialogueNode(String id, String speaker, String text) {
        this.id = id;
        this.speaker = speaker;
        this.text = text;
    }

    public String getId() { return id; }
    public String getSpeaker() { return speaker; }
    public void setSpeaker(String speaker) { this.speaker = speaker; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getEndText() { return endText; }
    public void setEndText(String endText) { this.endText = endText; }
    public List<DialogueChoice> getChoices() { return choices; }

    /**
     * This is true when end text is set even if choices exist, and NodeScreen then shows only the
     * leave row.
     */
    public boolean isEnd() { return endText != null || choices.isEmpty(); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("speaker", speaker);
        tag.m_128359_("text", text);
        // The end text is written only when it is set, so load's key check brings a null end text
        // back as null rather than as an empty string.
        if (endText != null) tag.m_128359_("endText", endText);
        ListTag choiceTags = new ListTag();
        for (DialogueChoice choice : choices) choiceTags.add(choice.save());
        tag.m_128365_("choices", choiceTags);
        return tag;
    }

    public static DialogueNode load(CompoundTag tag) {
        DialogueNode node = new DialogueNode(tag.m_128461_("id"), tag.m_128461_("speaker"), tag.m_128461_("text"));
        if (tag.m_128441_("endText")) node.endText = tag.m_128461_("endText");
        // Type 10 asks for a list of compound tags, which the cast needs; a missing list gives a
        // node with no choices.
        for (Tag t : tag.m_128437_("choices", 10)) node.choices.add(DialogueChoice.load((CompoundTag) t));
        return node;
    }
}
