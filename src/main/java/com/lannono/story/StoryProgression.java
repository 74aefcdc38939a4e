/*
 * Keeps player UUID to story id to StoryState in world data reached through get(). The mutating
 * methods read states through getAllPlayerStories, change those objects in place and then flag the
 * data for saving, so the returned maps are the stored ones. startStory and advanceStory act only
 * on stories present in StoryRegistry, and load and m_7176_ share one nested tag layout.
 */
package com.lannono.story;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each player's place in the stories, kept with the world on the server, and the client's copy of
 * the local player's, filled by StorySyncPacket. A story a player has not started has no state.
 */
public class StoryProgression extends SavedData {
    public static class StoryState {
        /** Zero-based. */
        public int currentChapter;
        public boolean completed;
        /** Epoch milliseconds. */
        public long startedAt;

        public StoryState(int currentChapter, boolean completed, long startedAt) {
            this.currentChapter = currentChapter;
            this.completed = completed;
            this.startedAt = startedAt;
        }
    }

    private static final String DATA_NAME = "lannono_story_progress";
    /**
     * Insertion-ordered and static, so it belongs to no world.
     */
    private static final Map<String, StoryState> CLIENT_STORIES = new LinkedHashMap<>();
    private final Map<UUID, Map<String, StoryState>> players = new HashMap<>();

    private static StoryProgression get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(StoryProgression::load, StoryProgression::new, DATA_NAME);
    }

    public static Map<String, StoryState> getAllPlayerStories(UUID player) {
        StoryProgression data = get();
        if (data == null) return Map.of();
        // The player's live map; a player with no stories, or no running server, gets an immutable
        // empty map.
        return data.players.getOrDefault(player, Map.of());
    }

    public static Map<String, StoryState> getAllClientStories() { return CLIENT_STORIES; }

    /** Starts a registered story at its first chapter; a story already started is left as it is. */
    public static void startStory(UUID player, String storyId) {
        StoryProgression data = get();
        if (data == null || !StoryRegistry.get().has(storyId)) return;
        // putIfAbsent keeps the chapter, completion and start time of a story already started,
        // though the data is still flagged as changed.
        data.players.computeIfAbsent(player, k -> new LinkedHashMap<>())
                .putIfAbsent(storyId, new StoryState(0, false, System.currentTimeMillis()));
        data.m_77762_();
    }

    /** Moves a started story to its next chapter; past the last chapter the story is completed. */
    public static void advanceStory(UUID player, String storyId) {
        // With no server the empty map gives a null state, so the get() call below runs only when
        // a server exists.
        StoryState state = getAllPlayerStories(player).get(storyId);
        StoryDefinition story = StoryRegistry.get().getStory(storyId);
        if (state == null || state.completed || story == null) return;
        // With 3 chapters, chapter 1 moves to 2, while at chapter 2 the story is marked completed
        // and currentChapter stays 2.
        if (state.currentChapter + 1 < story.getChapterCount()) state.currentChapter++;
        else state.completed = true;
        get().m_77762_();
    }

    public static void completeStory(UUID player, String storyId) {
        // Unlike advanceStory, no registry lookup is made, so a started story no longer registered
        // is still completed.
        StoryState state = getAllPlayerStories(player).get(storyId);
        if (state == null) return;
        state.completed = true;
        get().m_77762_();
    }

    /** Forgets every player's progress in a story that was removed. */
    public static void removeStory(String storyId) {
        StoryProgression data = get();
        if (data == null) return;
        // Players who never started the story are left unchanged.
        data.players.values().forEach(stories -> stories.remove(storyId));
        data.m_77762_();
    }

    private static StoryProgression load(CompoundTag tag) {
        StoryProgression data = new StoryProgression();
        for (String player : tag.m_128431_()) {
            CompoundTag stories = tag.m_128469_(player);
            Map<String, StoryState> states = new LinkedHashMap<>();
            for (String id : stories.m_128431_()) {
                CompoundTag s = stories.m_128469_(id);
                // Key names match those written by m_7176_; a missing key reads as 0 or false.
                states.put(id, new StoryState(s.m_128451_("Chapter"), s.m_128471_("Completed"), s.m_128454_("StartedAt")));
            }
            data.players.put(UUID.fromString(player), states);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        players.forEach((player, states) -> {
            CompoundTag stories = new CompoundTag();
            states.forEach((id, state) -> {
                CompoundTag s = new CompoundTag();
                s.m_128405_("Chapter", state.currentChapter);
                s.m_128379_("Completed", state.completed);
                s.m_128356_("StartedAt", state.startedAt);
                stories.m_128365_(id, s);
            });
            tag.m_128365_(player.toString(), stories);
        });
        return tag;
    }
}
