/*
 * Sends a villager's entity id and a dialogue tree, as an NBT tag, to the client, which opens
 * DialogueEditorScreen on that tree. Before opening anything, the handler checks three things:
 * that f_91074_ and f_91073_ exist, that the id resolves to a Villager, and that DialogueTree.load
 * returns a tree.
 */
package com.lannono.network;

import com.lannono.client.gui.DialogueEditorScreen;
import com.lannono.dialogue.DialogueTree;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

public class OpenDialogueEditorPacket {
    private final int villagerId;
    private final CompoundTag treeTag;

    public OpenDialogueEditorPacket(int villagerId, CompoundTag treeTag) {
        this.villagerId = villagerId;
        this.treeTag = treeTag;
    }

    /**
     * Writes the int id first and then the tag; decode reads them in that order.
     */
    public static void encode(OpenDialogueEditorPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.villagerId);
        buf.m_130079_(msg.treeTag);
    }

    public static OpenDialogueEditorPacket decode(FriendlyByteBuf buf) {
        int villagerId = buf.readInt();
        CompoundTag treeTag = buf.m_130260_();
        return new OpenDialogueEditorPacket(villagerId, treeTag);
    }

    public static void handle(OpenDialogueEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91073_ != null && msg.treeTag != null) {
                // villagerId is an int entity id looked up with m_6815_ in the client's f_91073_,
                // unlike the string villagerId in DialoguePacket.
                Entity entity = mc.f_91073_.m_6815_(msg.villagerId);
                if (!(entity instanceof Villager)) return;
                
                DialogueTree tree = DialogueTree.load(msg.treeTag);
                if (tree == null) return;
                
                // The screen receives the loaded tree and the same entity id, with null as its
                // third argument.
                mc.m_91152_(new DialogueEditorScreen(tree, msg.villagerId, null));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
