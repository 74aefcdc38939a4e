package com.lannono.dialogue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The dialogue trees by id, in the order they were registered, and the tree each villager (by UUID)
 * plays. Kept with the world while a server runs; a client without one keeps its own.
 */
public class DialogueRegistry extends SavedData {
    private static final String DATA_NAME = "lannono_dialogues";
    private static final DialogueRegistry CLIENT = new DialogueRegistry();
    private final Map<String, DialogueTree> trees = new LinkedHashMap<>();
    private final Map<UUID, String> assigned = new HashMap<>();

    public static DialogueRegistry get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return CLIENT;
        return server.m_129783_().m_8895_().m_164861_(DialogueRegistry::load, DialogueRegistry::new, DATA_NAME);
    }

    public Map<String, DialogueTree> getAllTrees() { return trees; }

    public DialogueTree getTree(String id) { return trees.get(id); }

    /** Adds the tree, or replaces the one with the same id in its place. */
    public void register(DialogueTree tree) {
        trees.put(tree.getId(), tree);
        m_77762_();
    }

    public void clear() {
        trees.clear();
        m_77762_();
    }

    public void assign(UUID villager, String treeId) {
        assigned.put(villager, treeId);
        m_77762_();
    }

    /** The tree assigned to this villager, or null when it has none (or its tree was removed). */
    public DialogueTree getAssignedTree(UUID villager) {
        String id = assigned.get(villager);
        return id == null ? null : trees.get(id);
    }

    private static DialogueRegistry load(CompoundTag tag) {
        DialogueRegistry registry = new DialogueRegistry();
        for (Tag t : tag.m_128437_("trees", 10)) {
            DialogueTree tree = DialogueTree.load((CompoundTag) t);
            registry.trees.put(tree.getId(), tree);
        }
        CompoundTag villagers = tag.m_128469_("villagers");
        for (String villager : villagers.m_128431_()) registry.assigned.put(UUID.fromString(villager), villagers.m_128461_(villager));
        return registry;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag treeTags = new ListTag();
        for (DialogueTree tree : trees.values()) treeTags.add(tree.save());
        tag.m_128365_("trees", treeTags);
        CompoundTag villagers = new CompoundTag();
        assigned.forEach((villager, treeId) -> villagers.m_128359_(villager.toString(), treeId));
        tag.m_128365_("villagers", villagers);
        return tag;
    }
}
