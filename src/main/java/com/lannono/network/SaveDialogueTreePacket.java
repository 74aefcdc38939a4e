/*
 * Carries an edited dialogue tree from the client to the server, together with a villager's entity
 * id. encode and decode move the id and the tag in the same order. On the server thread, handle
 * resolves the id to an entity through the sender and rebuilds the tree from the tag. It registers
 * and assigns the tree only when both steps succeed.
 */
package com.lannono.network;

import com.lannono.dialogue.DialogueRegistry;
import com.lannono.dialogue.DialogueTree;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the dialogue editor: registers the edited tree on the server and assigns it to the
 * villager with this entity id, both kept with the world.
 */
public class SaveDialogueTreePacket {
    private final int villagerId;
    private final CompoundTag treeTag;

    public SaveDialogueTreePacket(int villagerId, CompoundTag treeTag) {
        this.villagerId = villagerId;
        this.treeTag = treeTag;
    }

    public static void encode(SaveDialogueTreePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.villagerId);
        buf.m_130079_(msg.treeTag);
    }

    public static SaveDialogueTreePacket decode(FriendlyByteBuf buf) {
        return new SaveDialogueTreePacket(buf.readInt(), buf.m_130260_());
    }

    public static void handle(SaveDialogueTreePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued so that the entity lookup and the registry changes run on the server
        // thread rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity entity = player.m_9236_().m_6815_(msg.villagerId);
            DialogueTree tree = DialogueTree.load(msg.treeTag);
            // This check runs after both lookups. A missing or non-villager entity, or a null tree
            // from the tag, leaves the registry untouched and sends nothing back.
            if (!(entity instanceof Villager villager) || tree == null) return;
            DialogueRegistry.get().register(tree);
            DialogueRegistry.get().assign(villager.m_20148_(), tree.getId());
        });
        ctx.get().setPacketHandled(true);
    }
}
