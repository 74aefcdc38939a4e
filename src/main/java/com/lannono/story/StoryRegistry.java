package com.lannono.story;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The stories by id, in the order they were registered. Kept with the world while a server runs; a
 * client without one keeps its own.
 */
public class StoryRegistry extends SavedData {
    private static final String DATA_NAME = "lannono_stories";
    private static final StoryRegistry CLIENT = new StoryRegistry();
    private final Map<String, StoryDefinition> stories = new LinkedHashMap<>();

    public static StoryRegistry get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return CLIENT;
        return server.m_129783_().m_8895_().m_164861_(StoryRegistry::load, StoryRegistry::new, DATA_NAME);
    }

    public Collection<StoryDefinition> getAll() { return stories.values(); }

    public boolean has(String id) { return stories.containsKey(id); }

    public StoryDefinition getStory(String id) { return stories.get(id); }

    /** Adds the story, or replaces the one with the same id in its place. */
    public void register(StoryDefinition story) {
        stories.put(story.getId(), story);
        m_77762_();
    }

    public void remove(String id) {
        stories.remove(id);
        m_77762_();
    }

    private static StoryRegistry load(CompoundTag tag) {
        StoryRegistry registry = new StoryRegistry();
        for (Tag t : tag.m_128437_("stories", 10)) {
            StoryDefinition story = StoryDefinition.load((CompoundTag) t);
            registry.stories.put(story.getId(), story);
        }
        return registry;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag storyTags = new ListTag();
        for (StoryDefinition story : stories.values()) storyTags.add(story.save());
        tag.m_128365_("stories", storyTags);
        return tag;
    }
}
