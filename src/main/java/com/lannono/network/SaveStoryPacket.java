/*
 * Carries one story tag from the client to the server. There, handle either deletes the story
 * named by id or rebuilds a StoryDefinition from the same tag and registers it. The remove flag is
 * checked first, so a removal tag is never loaded as a story, and both deletions use the same id
 * string.
 */
package com.lannono.network;

import com.lannono.story.StoryDefinition;
import com.lannono.story.StoryProgression;
import com.lannono.story.StoryRegistry;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the creative menu: stores the story from StoryDefinition.save() on the server, or for
 * {id, remove: true} removes it together with everyone's progress in it.
 */
public class SaveStoryPacket {
    private final CompoundTag tag;

    public SaveStoryPacket(CompoundTag tag) { this.tag = tag; }

    public static void encode(SaveStoryPacket msg, FriendlyByteBuf buf) { buf.m_130079_(msg.tag); }

    public static SaveStoryPacket decode(FriendlyByteBuf buf) { return new SaveStoryPacket(buf.m_130260_()); }

    public static void handle(SaveStoryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() == null) return;
            if (msg.tag.m_128471_("remove")) {
                StoryRegistry.get().remove(msg.tag.m_128461_("id"));
                StoryProgression.removeStory(msg.tag.m_128461_("id"));
                return;
            }
            StoryDefinition story = StoryDefinition.load(msg.tag);
            // A tag that does not load as a story is dropped silently, with no reply to the
            // sender.
            if (story != null) StoryRegistry.get().register(story);
        });
        ctx.get().setPacketHandled(true);
    }
}
