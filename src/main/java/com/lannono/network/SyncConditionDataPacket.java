/*
 * Built on the server for one player, this is a snapshot of the values that dialogue conditions
 * test. On the client the whole tag goes to DialogueRunner. forPlayer gathers trust, quest, story
 * and time data from their stores into one compound, and encode and decode pass it through
 * unchanged.
 */
package com.lannono.network;

import com.lannono.dialogue.DialogueRunner;
import com.lannono.quest.PlayerQuestData;
import com.lannono.story.StoryProgression;
import com.lannono.village.VillagerTrust;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * What dialogue conditions check, for the client's DialogueRunner: TrustLevel, ActiveQuest ("" for
 * none), CompletedQuests, Stories {storyId: {Chapter, Completed}} and the level's DayTime.
 */
public class SyncConditionDataPacket {
    private final CompoundTag data;

    public SyncConditionDataPacket(CompoundTag data) { this.data = data; }

    public static SyncConditionDataPacket forPlayer(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        CompoundTag data = new CompoundTag();
        // Trust is looked up with the same dimension-based key string that StoryActionPacket
        // builds when it changes trust.
        data.m_128405_("TrustLevel", VillagerTrust.getLevel(player.m_9236_().m_46472_().m_135782_().toString(), uuid));
        PlayerQuestData.ActiveQuest active = PlayerQuestData.getActiveQuest(uuid);
        // An empty string marks no active quest rather than a missing key, so the key is written
        // in every case.
        data.m_128359_("ActiveQuest", active != null ? active.getQuestId() : "");
        ListTag completed = new ListTag();
        // Completed quests go in as a list of string tags, one per id, in the order the quest data
        // returns them.
        for (String id : PlayerQuestData.getCompletedQuestIds(uuid)) completed.add(StringTag.m_129297_(id));
        data.m_128365_("CompletedQuests", completed);
        CompoundTag stories = new CompoundTag();
        // Only chapter and completion are copied; the start time that StorySyncPacket carries is
        // left out here.
        StoryProgression.getAllPlayerStories(uuid).forEach((id, state) -> {
            CompoundTag s = new CompoundTag();
            s.m_128405_("Chapter", state.currentChapter);
            s.m_128379_("Completed", state.completed);
            stories.m_128365_(id, s);
        });
        data.m_128365_("Stories", stories);
        data.m_128356_("DayTime", player.m_9236_().m_46468_());
        return new SyncConditionDataPacket(data);
    }

    public static void encode(SyncConditionDataPacket msg, FriendlyByteBuf buf) { buf.m_130079_(msg.data); }

    public static SyncConditionDataPacket decode(FriendlyByteBuf buf) { return new SyncConditionDataPacket(buf.m_130260_()); }

    public static void handle(SyncConditionDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DialogueRunner.setConditionData(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
