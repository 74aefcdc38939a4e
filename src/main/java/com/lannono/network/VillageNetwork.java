/*
 * Adds three village messages to QuestNetwork's shared channel and holds the server-side logic
 * behind them. The client asks for a village's data by key, and the server answers with a
 * VillageDataPacket built by sendVillageData. A purchase request is checked against the village
 * level, the list of bought upgrades and the player's inventory. Once the sender and the upgrade
 * are found, it is answered with fresh village data whether or not it succeeded. takeCost counts
 * before it removes anything, so a short inventory is never partly emptied.
 */
package com.lannono.network;

import com.lannono.client.gui.VillageScreen;
import com.lannono.village.VillageProgression;
import com.lannono.village.VillageUpgrade;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Village packets on QuestNetwork's channel, registered after the other networks: the village
 * data the village screen shows, asked for by the client, and upgrade purchases.
 */
public class VillageNetwork {

    public static void register() {
        // Ids come from QuestNetwork's shared counter, so register must run after the other
        // networks have taken theirs. These three registrations must keep this order on both sides
        // for the ids to match.
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, PurchaseUpgradePacket.class,
            PurchaseUpgradePacket::encode, PurchaseUpgradePacket::decode, PurchaseUpgradePacket::handle);
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, RequestVillageDataPacket.class,
            RequestVillageDataPacket::encode, RequestVillageDataPacket::decode, RequestVillageDataPacket::handle);
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, VillageDataPacket.class,
            VillageDataPacket::encode, VillageDataPacket::decode, VillageDataPacket::handle);
    }

    /** Client side: asks for the village's data, which VillageScreen.updateVillageData receives. */
    public static void requestVillageData(String villageKey) {
        QuestNetwork.CHANNEL.sendToServer(new RequestVillageDataPacket(villageKey));
    }

    /**
     * Builds the snapshot from VillageProgression at call time and sends it to this player only.
     * Both server handlers below call it: after a purchase attempt and on request.
     */
    public static void sendVillageData(ServerPlayer player, String villageKey) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", villageKey);
        tag.m_128405_("Level", VillageProgression.getVillageLevel(villageKey));
        tag.m_128405_("Contribution", VillageProgression.getData(villageKey).contribution);
        ListTag upgrades = new ListTag();
        // Upgrades travels as a list of string tags holding the ids that have been bought.
        for (String id : VillageProgression.getPurchasedUpgrades(villageKey)) upgrades.add(StringTag.m_129297_(id));
        tag.m_128365_("Upgrades", upgrades);
        QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VillageDataPacket(tag));
    }

    /** Takes the upgrade's cost from the inventory if all of it is there; false leaves it untouched. */
    private static boolean takeCost(ServerPlayer player, VillageUpgrade up) {
        Inventory inventory = player.m_150109_();
        // The first pass only counts matching items across every slot. For example, stacks of 10
        // and 5 against a cost of 12 give 15, which is enough to go on.
        int have = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_150930_(up.costItem)) have += inventory.m_8020_(i).m_41613_();
        }
        if (have < up.costCount) return false;
        int left = up.costCount;
        // The second pass takes min(left, stack count) from each matching slot in index order and
        // stops once left reaches 0. With the stacks above, it takes 10 from the first stack, then
        // 2 from the second.
        for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_150930_(up.costItem)) continue;
            int take = Math.min(left, stack.m_41613_());
            stack.m_41774_(take);
            left -= take;
        }
        return true;
    }

    public static class PurchaseUpgradePacket {
        private final String villageKey;
        private final String upgradeId;

        public PurchaseUpgradePacket(String villageKey, String upgradeId) {
            this.villageKey = villageKey;
            this.upgradeId = upgradeId;
        }

        public static void encode(PurchaseUpgradePacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.villageKey);
            buf.m_130070_(msg.upgradeId);
        }

        public static PurchaseUpgradePacket decode(FriendlyByteBuf buf) {
            return new PurchaseUpgradePacket(buf.m_130277_(), buf.m_130277_());
        }

        /** Refuses an upgrade above the village's level, one already bought, or one not paid for. */
        public static void handle(PurchaseUpgradePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                VillageUpgrade up = VillageUpgrade.getById(msg.upgradeId);
                // A missing sender or an unknown upgrade id ends the request with no message and
                // no village data sent back.
                if (player == null || up == null) return;
                // The level check comes first, so a village below the required level gets the
                // low-level message even for an upgrade it already owns.
                if (VillageProgression.getVillageLevel(msg.villageKey) < up.requiredLevel) {
                    player.m_213846_(Component.m_237115_("lannono.village.upgrade_low_level"));
                } else if (!VillageProgression.getPurchasedUpgrades(msg.villageKey).contains(up.id)) {
                    if (takeCost(player, up)) {
                        // The purchase is recorded only after takeCost has removed the items.
                        VillageProgression.purchaseUpgrade(msg.villageKey, up.id);
                        player.m_213846_(Component.m_237115_("lannono.village.upgrade_bought"));
                    } else {
                        player.m_213846_(Component.m_237115_("lannono.village.upgrade_no_cost"));
                    }
                }
                // Sent after every outcome above, so the screen redraws from the server's state
                // instead of assuming the result.
                sendVillageData(player, msg.villageKey);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class RequestVillageDataPacket {
        private final String villageKey;

        public RequestVillageDataPacket(String villageKey) {
            this.villageKey = villageKey;
        }

        public static void encode(RequestVillageDataPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.villageKey);
        }

        public static RequestVillageDataPacket decode(FriendlyByteBuf buf) {
            return new RequestVillageDataPacket(buf.m_130277_());
        }

        public static void handle(RequestVillageDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // A request with no sender is dropped without a reply.
                if (player != null) sendVillageData(player, msg.villageKey);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server to client: the Key, Level, Contribution and Upgrades VillageScreen.updateVillageData reads. */
    public static class VillageDataPacket {
        private final CompoundTag data;

        public VillageDataPacket(CompoundTag data) {
            this.data = data;
        }

        public static void encode(VillageDataPacket msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.data);
        }

        public static VillageDataPacket decode(FriendlyByteBuf buf) {
            return new VillageDataPacket(buf.m_130260_());
        }

        public static void handle(VillageDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Runs on the client and passes the tag as it is to the screen's static updater.
            ctx.get().enqueueWork(() -> VillageScreen.updateVillageData(msg.data));
            ctx.get().setPacketHandled(true);
        }
    }
}
