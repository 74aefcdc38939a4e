/*
 * Sends a player's whole story progress to the client. There, handle empties the client-side map
 * and refills it from the tag. Each top-level key is a story id whose compound holds the chapter,
 * the completed flag and the start time.
 */
package com.lannono.network;

import com.lannono.story.StoryProgression;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The local player's story progress, {storyId: {Chapter, Completed, StartedAt}}, replacing the
 * client's copy that the story screen reads.
 */
public class StorySyncPacket {
    private final CompoundTag tag;

    public StorySyncPacket(CompoundTag tag) { this.tag = tag; }

    public static void encode(StorySyncPacket msg, FriendlyByteBuf buf) { buf.m_130079_(msg.tag); }

    public static StorySyncPacket decode(FriendlyByteBuf buf) { return new StorySyncPacket(buf.m_130260_()); }

    public static void handle(StorySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Map<String, StoryProgression.StoryState> stories = StoryProgression.getAllClientStories();
            // Clearing first means a story missing from the tag is dropped on the client instead
            // of lingering from an earlier sync.
            stories.clear();
            for (String id : msg.tag.m_128431_()) {
                CompoundTag s = msg.tag.m_128469_(id);
                stories.put(id, new StoryProgression.StoryState(s.m_128451_("Chapter"), s.m_128471_("Completed"), s.m_128454_("StartedAt")));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
