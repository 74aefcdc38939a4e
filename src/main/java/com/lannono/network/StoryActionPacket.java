/*
 * Lets the client ask for one named dialogue action, which handle runs for the sending player on
 * the server thread. The action string picks a branch of the switch. Story actions use the story
 * id and the others use the value, and each field is read in the order encode writes it. After any
 * action, including a name that matches no case, the player's story progress and condition data
 * are sent back so the client's dialogue state follows the server.
 */
package com.lannono.network;

import com.lannono.story.StoryProgression;
import com.lannono.village.VillagerTrust;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

/**
 * A dialogue action the server carries out for the sending player: START_STORY, ADVANCE_STORY and
 * COMPLETE_STORY on the story id; ADD_TRUST, REMOVE_TRUST, GIVE_EMERALDS and GIVE_XP by the value.
 * The player's story progress and condition data are synced afterwards.
 */
public class StoryActionPacket {
    private final String actionType;
    private final String storyId;
    private final int value;

    public StoryActionPacket(String actionType, String storyId, int value) {
        this.actionType = actionType;
        this.storyId = storyId;
        this.value = value;
    }

    public static void encode(StoryActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.actionType);
        buf.m_130070_(msg.storyId);
        buf.writeInt(msg.value);
    }

    public static StoryActionPacket decode(FriendlyByteBuf buf) {
        return new StoryActionPacket(buf.m_130277_(), buf.m_130277_(), buf.readInt());
    }

    public static void handle(StoryActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Trust is kept per dimension id, as in QuestNetwork.openDialog.
            String villageKey = player.m_9236_().m_46472_().m_135782_().toString();
            switch (msg.actionType) {
                case "START_STORY" -> StoryProgression.startStory(player.m_20148_(), msg.storyId);
                case "ADVANCE_STORY" -> StoryProgression.advanceStory(player.m_20148_(), msg.storyId);
                case "COMPLETE_STORY" -> StoryProgression.completeStory(player.m_20148_(), msg.storyId);
                case "ADD_TRUST" -> VillagerTrust.addTrust(villageKey, player.m_20148_(), msg.value);
                // Removal reuses addTrust with the value negated, so REMOVE_TRUST with value 5
                // calls addTrust with -5, and a negative value would add trust instead.
                case "REMOVE_TRUST" -> VillagerTrust.addTrust(villageKey, player.m_20148_(), -msg.value);
                // The packet's value is used directly as the stack's count, so a value of 3 builds
                // a stack of three.
                case "GIVE_EMERALDS" -> player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, msg.value));
                case "GIVE_XP" -> player.m_6756_(msg.value);
            }
            // Both syncs run for every action, so the client has the new chapter or trust level
            // before its next condition check.
            QuestNetwork.syncStoryProgress(player);
            QuestNetwork.syncConditionData(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
