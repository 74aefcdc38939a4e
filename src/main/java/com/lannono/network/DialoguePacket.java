/*
 * Carries a dialogue tree id, a villager id and a profession to the client as three strings. The
 * handler passes them to DialogueRunner.startDialogue on the client's main thread.
 */
package com.lannono.network;

import com.lannono.dialogue.DialogueRunner;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DialoguePacket {
    private final String treeId;
    private final String villagerId;
    private final String profession;

    public DialoguePacket(String treeId, String villagerId, String profession) {
        this.treeId = treeId;
        this.villagerId = villagerId;
        this.profession = profession;
    }

    /**
     * Writes the strings as treeId, villagerId, profession; decode must read them back in exactly
     * this order.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(treeId);
        buf.m_130070_(villagerId);
        buf.m_130070_(profession);
    }

    public static DialoguePacket decode(FriendlyByteBuf buf) {
        String treeId = buf.m_130277_();
        String villagerId = buf.m_130277_();
        String profession = buf.m_130277_();
        return new DialoguePacket(treeId, villagerId, profession);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Skips starting the dialogue when f_91074_ is null at the time the queued work runs.
            if (mc.f_91074_ == null) return;
            
            // Передаём данные в DialogueRunner для воспроизведения
            DialogueRunner.startDialogue(treeId, villagerId, profession);
        });
        ctx.get().setPacketHandled(true);
    }
}
