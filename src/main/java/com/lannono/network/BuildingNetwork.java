/*
 * Registers two server-to-client building packets on the channel shared with QuestNetwork and
 * sends them. Server code calls sendBuildingComplete or sendBuildingStart, which pick players
 * within 32 blocks of a position and send each of them a packet. On the client, each handler
 * queues work that shows a message through f_91074_. For a finished building, the handler also
 * plays a sound and spawns particles at the sent position. Names are looked up through
 * VillageLevelConfig on the client, so only ids, positions and level numbers are sent.
 */
package com.lannono.network;

import com.lannono.village.building.VillageLevelConfig;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class BuildingNetwork {

    /**
     * Each call takes the next message index from QuestNetwork.id, so these two packets get
     * consecutive indices in this order. Their values depend on how many messages were registered
     * on the channel before this call.
     */
    public static void register() {
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, BuildingCompletePacket.class,
            BuildingCompletePacket::encode, BuildingCompletePacket::decode, BuildingCompletePacket::handle);
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, BuildingStartPacket.class,
            BuildingStartPacket::encode, BuildingStartPacket::decode, BuildingStartPacket::handle);
    }

    /** Отправляет игрокам рядом уведомление о завершении строительства */
    public static void sendBuildingComplete(ServerLevel level, String buildingId, BlockPos pos) {
        String name = VillageLevelConfig.getBuildingName(buildingId);

        Component.m_237113_("\u0412\u00a7a\u0412\u00a7l\u0432\u045a\u201c \u0412\u00a7r\u0412\u00a7a\u0420\u045f\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u00b5\u0420\u0405\u0420\u0455: \u0412\u00a7f" + name);

        // Отправляем всем игрокам в радиусе 32 блоков
        for (ServerPlayer player : level.m_8795_(p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) < 32 * 32)) {
            QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BuildingCompletePacket(buildingId, pos));
        }
        // Besides the per-player packets, the server calls m_5594_ at pos with a null first
        // argument. The client handler then plays the same sound event with the same volume and
        // pitch locally.
        level.m_5594_(null, pos,
            SoundEvents.f_12275_, SoundSource.AMBIENT, 0.5f, 1.2f);
    }

    /** Tells the players within 32 blocks of pos that the village reached a new level. */
    public static void sendBuildingStart(ServerLevel level, String villageKey, int villageLevel, BlockPos pos) {
        // Each player's m_20275_ result is compared against 32*32, a squared radius, so no square
        // root is taken. Here pos only chooses the recipients and is not put into the packet.
        for (ServerPlayer player : level.m_8795_(p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) < 32 * 32)) {
            QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BuildingStartPacket(villageKey, villageLevel));
        }
    }

    /**
     * Carries a building id and its position; the client rebuilds the display name from the id.
     */
    public static class BuildingCompletePacket {
        private final String buildingId;
        private final BlockPos pos;

        public BuildingCompletePacket(String buildingId, BlockPos pos) {
            this.buildingId = buildingId;
            this.pos = pos;
        }

        public static void encode(BuildingCompletePacket pkt, FriendlyByteBuf buf) {
            buf.m_130070_(pkt.buildingId);
            buf.m_130064_(pkt.pos);
        }

        public static BuildingCompletePacket decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the string is read before the position,
            // matching the write order in encode.
            return new BuildingCompletePacket(buf.m_130277_(), buf.m_130135_());
        }

        public static void handle(BuildingCompletePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // The work runs later on the client's main thread through enqueueWork; if f_91073_
                // is null by then, nothing is shown.
                if (mc.f_91073_ == null) return;

                String name = VillageLevelConfig.getBuildingName(pkt.buildingId);
                mc.f_91074_.m_5661_(
                    Component.m_237113_("\u0412\u00a7a\u0412\u00a7l\u0432\u045a\u201c \u0412\u00a7r\u0412\u00a7a\u0420\u045f\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u00b5\u0420\u0405\u0420\u0455: \u0412\u00a7f" + name),
                    true
                );

                // Звук и частицы над построенным зданием
                mc.f_91073_.m_7785_(
                    pkt.pos.m_123341_(), pkt.pos.m_123342_(), pkt.pos.m_123343_(),
                    SoundEvents.f_12275_, SoundSource.AMBIENT, 0.5f, 1.2f, false);

                // Each coordinate adds a term from m_188500_. For x and z, the draw is shifted by
                // 0.5, scaled by 4 and added to pos+0.5; for y, twice the draw is added to pos+1.
                // A draw of 0.75 gives x = pos.x+1.5 and y = pos.y+2.5.
                for (int i = 0; i < 30; i++) {
                    mc.f_91073_.m_7106_(ParticleTypes.f_123748_,
                        pkt.pos.m_123341_() + 0.5 + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 4,
                        pkt.pos.m_123342_() + 1 + mc.f_91073_.f_46441_.m_188500_() * 2,
                        pkt.pos.m_123343_() + 0.5 + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 4,
                        0, 0.05, 0);
                }
            });
            // Marks the packet handled right away, even though the queued work may not have run
            // yet.
            ctx.get().setPacketHandled(true);
        }
    }

    /** Пакет о начале строительства для уровня деревни */
    public static class BuildingStartPacket {
        private final String villageKey;
        private final int level;

        public BuildingStartPacket(String villageKey, int level) {
            this.villageKey = villageKey;
            this.level = level;
        }

        /**
         * Writes the string first and then the int; decode reads them back in that same order.
         */
        public static void encode(BuildingStartPacket pkt, FriendlyByteBuf buf) {
            buf.m_130070_(pkt.villageKey);
            buf.writeInt(pkt.level);
        }

        public static BuildingStartPacket decode(FriendlyByteBuf buf) {
            return new BuildingStartPacket(buf.m_130277_(), buf.readInt());
        }

        public static void handle(BuildingStartPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // Returns without a message if f_91074_ is null when the queued work runs.
                if (mc.f_91074_ == null) return;

                // The message joins pkt.level with the name that getLevelName returns for it.
                String levelName = VillageLevelConfig.getLevelName(pkt.level);
                mc.f_91074_.m_5661_(
                    Component.m_237113_("\u0412\u00a7e\u0412\u00a7l\u0432\u00ac\u2020 \u0412\u00a7r\u0412\u00a7e\u0420\u201d\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0421\u040f \u0421\u0453\u0420\u00bb\u0421\u0453\u0421\u2021\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u00b0 \u0420\u0491\u0420\u0455 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u0405\u0421\u040f \u0412\u00a7f" + pkt.level + " \u0412\u00a7e\u0432\u0402\u201d " + levelName),
                    true
                );
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
