package com.lannono.dialogue;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A villager dialogue: its nodes by id in the order they were added, and the node it starts at
 * ("" while none is set). The profession is "" for trees meant for any villager.
 */
public class DialogueTree {
    private final String id;
    private final String profession;
    private final Map<String, DialogueNode> nodes = new LinkedHashMap<>();
    private String startNodeId = "";

    public DialogueTree(String id, String profession) {
        this.id = id;
        this.profession = profession;
    }

    public String getId() { return id; }
    public String getProfession() { return profession; }
    public Map<String, DialogueNode> getNodes() { return nodes; }
    public String getStartNodeId() { return startNodeId; }
    public void setStartNodeId(String startNodeId) { this.startNodeId = startNodeId; }
    public DialogueNode getNode(String id) { return nodes.get(id); }
    public void addNode(DialogueNode node) { nodes.put(node.getId(), node); }
    public void removeNode(String id) { nodes.remove(id); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("profession", profession);
        tag.m_128359_("start", startNodeId);
        ListTag nodeTags = new ListTag();
        for (DialogueNode node : nodes.values()) nodeTags.add(node.save());
        tag.m_128365_("nodes", nodeTags);
        return tag;
    }

    /** The tree saved in this tag, or null when the tag holds no tree id. */
    public static DialogueTree load(CompoundTag tag) {
        if (tag.m_128461_("id").isEmpty()) return null;
        DialogueTree tree = new DialogueTree(tag.m_128461_("id"), tag.m_128461_("profession"));
        tree.startNodeId = tag.m_128461_("start");
        for (Tag t : tag.m_128437_("nodes", 10)) tree.addNode(DialogueNode.load((CompoundTag) t));
        return tree;
    }
}
