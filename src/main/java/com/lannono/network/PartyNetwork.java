/*
 * Defines the party feature's network messages on the shared quest channel, plus the server-side
 * logic that runs when they arrive. Client helpers build a request packet and send it to the
 * server. Each handler queues its work on the server thread, checks the sender's party state
 * through PartyManager, replies in chat, and pushes party state back with SyncPartyPacket. That
 * sync always goes through syncPartyToPlayer, which asks PartyManager again, so state sent after a
 * change is whatever the manager holds at that moment. register must run before any of these
 * packets is sent, and the order of its calls fixes each message's id.
 */
package com.lannono.network;

import com.lannono.party.Party;
import com.lannono.party.PartyManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PartyNetwork {
    
    /**
     * Each call takes the next value of the counter QuestNetwork.id as its message id, and
     * QuestNetwork's own registrations share that counter. Client and server must run the same
     * registrations in the same order, so inserting or reordering a call shifts the id of every
     * later message. For example, if id is 5 on entry, CreatePartyPacket gets 5, SyncPartyPacket
     * gets 13, and id is left at 14.
     */
    public static void register() {
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            CreatePartyPacket.class,
            CreatePartyPacket::encode,
            CreatePartyPacket::decode,
            CreatePartyPacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            DisbandPartyPacket.class,
            DisbandPartyPacket::encode,
            DisbandPartyPacket::decode,
            DisbandPartyPacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            InviteToPartyPacket.class,
            InviteToPartyPacket::encode,
            InviteToPartyPacket::decode,
            InviteToPartyPacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            AcceptInvitePacket.class,
            AcceptInvitePacket::encode,
            AcceptInvitePacket::decode,
            AcceptInvitePacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            RejectInvitePacket.class,
            RejectInvitePacket::encode,
            RejectInvitePacket::decode,
            RejectInvitePacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            LeavePartyPacket.class,
            LeavePartyPacket::encode,
            LeavePartyPacket::decode,
            LeavePartyPacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            KickFromPartyPacket.class,
            KickFromPartyPacket::encode,
            KickFromPartyPacket::decode,
            KickFromPartyPacket::handle
        );
        
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            RenamePartyPacket.class,
            RenamePartyPacket::encode,
            RenamePartyPacket::decode,
            RenamePartyPacket::handle
        );
        
        // SyncPartyPacket is the message syncPartyToPlayer sends from the server to one player
        // through PacketDistributor.PLAYER.
        QuestNetwork.CHANNEL.registerMessage(
            QuestNetwork.id++,
            SyncPartyPacket.class,
            SyncPartyPacket::encode,
            SyncPartyPacket::decode,
            SyncPartyPacket::handle
        );
    }
    
    /**
     * Sends the player the party PartyManager maps to the value from m_20148_ at call time. When
     * there is none, it sends a packet with null data, so the player gets an explicit no-party
     * packet rather than nothing.
     */
    public static void syncPartyToPlayer(ServerPlayer player) {
        Party party = PartyManager.getPlayerParty(player.m_20148_());
        if (party != null) {
            QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPartyPacket(party.toTag())
            );
        } else {
            // Null data is encoded as a false flag with no tag after it; see
            // SyncPartyPacket.encode.
            QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPartyPacket(null)
            );
        }
    }
    
    /**
     * Синхронизирует данные группы всем её участникам.
     */
    public static void syncPartyToAllMembers(Party party) {
        // Returns quietly for a null party, and also when ServerLifecycleHooks reports no running
        // server, so nothing is sent in that case.
        if (party == null) return;
        
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        
        // Members whose lookup by id returns null are skipped. Each member that is found goes
        // through syncPartyToPlayer, which looks that member's party up again instead of sending
        // this party object. A listed member the manager no longer maps therefore receives the
        // no-party packet.
        for (UUID memberId : party.getMembers()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) {
                syncPartyToPlayer(member);
            }
        }
    }
    
    /**
     * These client-side helpers only build a request packet and send it to the server. All checks,
     * replies and syncing happen in the matching packet's handle method on the server.
     */
    public static void createParty(Player player, String name) {
        QuestNetwork.CHANNEL.sendToServer(new CreatePartyPacket(name));
    }
    
    public static void leaveParty() {
        QuestNetwork.CHANNEL.sendToServer(new LeavePartyPacket());
    }
    
    public static void invitePlayer(String targetName) {
        QuestNetwork.CHANNEL.sendToServer(new InviteToPartyPacket(targetName));
    }
    
    public static void renameParty(String newName) {
        QuestNetwork.CHANNEL.sendToServer(new RenamePartyPacket(newName));
    }
    
    public static void disbandParty() {
        QuestNetwork.CHANNEL.sendToServer(new DisbandPartyPacket());
    }
    
    public static void kickPlayer(String targetName) {
        QuestNetwork.CHANNEL.sendToServer(new KickFromPartyPacket(targetName));
    }
    
    // ========== Пакеты ==========
    
    public static class CreatePartyPacket {
        /**
         * The requested party name. It may be null when built on the client, but encode replaces
         * null, so a decoded packet on the server always carries a string.
         */
        private final String name;
        
        public CreatePartyPacket(String name) {
            this.name = name;
        }
        
        public static void encode(CreatePartyPacket msg, FriendlyByteBuf buf) {
            // A null name goes on the wire as "Party", so the server handler never sees a null
            // name from decode.
            buf.m_130070_(msg.name != null ? msg.name : "Party");
        }
        
        public static CreatePartyPacket decode(FriendlyByteBuf buf) {
            // Builds the packet from the single string read back from the buffer, mirroring
            // encode.
            return new CreatePartyPacket(buf.m_130277_());
        }
        
        /**
         * enqueueWork defers the lambda to the server's main thread, where PartyManager is read
         * and players are messaged. setPacketHandled runs right away, outside the lambda, so the
         * packet is marked handled before the queued work runs. getSender gives null when no
         * player sent the packet, and the work then stops.
         */
        public static void handle(CreatePartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                // A sender who already has a party is refused with an error message, and
                // createParty is never called.
                if (PartyManager.getPlayerParty(player.m_20148_()) != null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0421\u0453\u0420\u00b6\u0420\u00b5 \u0420\u0406 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b5!"), false);
                    return;
                }
                
                // If createParty returns null, the sender gets no message and no sync is sent.
                Party party = PartyManager.createParty(player.m_20148_(), msg.name);
                if (party != null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7a\u0420\u201c\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b0 \u0421\u0403\u0420\u0455\u0420\u00b7\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u00b0! ID: " + party.getPartyId()), false);
                    syncPartyToPlayer(player);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    /**
     * Has no fields: encode writes nothing and decode returns a fresh instance, so the message id
     * alone carries the request.
     */
    public static class DisbandPartyPacket {
        
        public static void encode(DisbandPartyPacket msg, FriendlyByteBuf buf) {
        }
        
        public static DisbandPartyPacket decode(FriendlyByteBuf buf) {
            return new DisbandPartyPacket();
        }
        
        public static void handle(DisbandPartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                Party party = PartyManager.getPlayerParty(player.m_20148_());
                // A sender without a party is ignored silently, whereas a sender who is not the
                // leader gets an error message.
                if (party == null) return;
                
                if (!party.isLeader(player.m_20148_())) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045e\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0454\u0420\u0455 \u0420\u00bb\u0420\u0451\u0420\u0491\u0420\u00b5\u0421\u0402 \u0420\u0458\u0420\u0455\u0420\u00b6\u0420\u00b5\u0421\u201a \u0421\u0402\u0420\u00b0\u0421\u0403\u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0421\u0453!"), false);
                    return;
                }
                
                // Уведомляем всех участников
                MinecraftServer disbandServer = ServerLifecycleHooks.getCurrentServer();
                // The server reference is kept in disbandServer and reused by the sync loop after
                // the disband call. If it is null, disbandParty still runs, but no member is
                // notified or synced.
                if (disbandServer != null) {
                    for (UUID memberId : party.getMembers()) {
                        ServerPlayer member = disbandServer.m_6846_().m_11259_(memberId);
                        if (member != null) {
                            member.m_5661_(Component.m_237113_("\u0412\u00a7e\u0420\u201c\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b0 \u0421\u0402\u0420\u00b0\u0421\u0403\u0420\u0457\u0421\u0453\u0421\u2030\u0420\u00b5\u0420\u0405\u0420\u00b0 \u0420\u00bb\u0420\u0451\u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u0455\u0420\u0458."), false);
                        }
                    }
                }
                
                // Members are notified above before this call, while the manager still holds the
                // party. The result of disbandParty is not checked, so the sync loop below runs
                // either way.
                PartyManager.disbandParty(party.getPartyId(), player.m_20148_());
                
                // Синхронизируем очистку
                if (disbandServer != null) {
                    // syncPartyToPlayer asks the manager again for each member, so each member
                    // gets whatever the manager reports after disbandParty, not the contents of
                    // the party object held here.
                    for (UUID memberId : party.getMembers()) {
                        ServerPlayer member = disbandServer.m_6846_().m_11259_(memberId);
                        if (member != null) {
                            syncPartyToPlayer(member);
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    public static class InviteToPartyPacket {
        /**
         * The name the inviter typed; the server resolves it to a player.
         */
        private final String playerName;
        
        public InviteToPartyPacket(String playerName) {
            this.playerName = playerName;
        }
        
        public static void encode(InviteToPartyPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.playerName);
        }
        
        public static InviteToPartyPacket decode(FriendlyByteBuf buf) {
            return new InviteToPartyPacket(buf.m_130277_());
        }
        
        public static void handle(InviteToPartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                // Checks run in this order: the sender must have a party, the target must be found
                // by name, and the target must not have a party. Each failing step sends its own
                // error to the sender and stops before invitePlayer is called.
                Party party = PartyManager.getPlayerParty(player.m_20148_());
                if (party == null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u0406 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b5!"), false);
                    return;
                }
                
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server == null) return;
                
                // The name is resolved on the server with m_11255_. A null result sends the
                // not-found message to the inviter, and the target is never contacted.
                ServerPlayer target = server.m_6846_().m_11255_(msg.playerName);
                if (target == null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u0098\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u0454 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u00b5\u0420\u0405!"), false);
                    return;
                }
                
                if (PartyManager.getPlayerParty(target.m_20148_()) != null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u00ad\u0421\u201a\u0420\u0455\u0421\u201a \u0420\u0451\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u0454 \u0421\u0453\u0420\u00b6\u0420\u00b5 \u0420\u0406 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b5!"), false);
                    return;
                }
                
                // invitePlayer receives the sender's and the target's m_20148_ values, not the
                // party. Any further rule is PartyManager's to apply. A false result gives the
                // sender a general failure message, and the target is told nothing.
                if (PartyManager.invitePlayer(player.m_20148_(), target.m_20148_())) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7a\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0455 " + msg.playerName), false);
                    // The target is told the party name and the accept and reject commands. The
                    // commands find the invite by the player, so the party id is not needed.
                    target.m_5661_(Component.m_237113_(
                        "\u0412\u00a7e\u0420\u2019\u0420\u00b0\u0421\u0403 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u0403\u0420\u0451\u0420\u00bb\u0420\u0451 \u0420\u0406 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0421\u0453 \u0412\u00a7f" + party.getName() + 
                        "\u0412\u00a7e. \u0420\u045c\u0420\u00b0\u0420\u00b6\u0420\u0458\u0420\u0451\u0421\u201a\u0420\u00b5 \u0412\u00a7a/lannono party accept \u0412\u00a7e\u0420\u0451\u0420\u00bb\u0420\u0451 \u0412\u00a7c/lannono party reject"), false);
                } else {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5."), false);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    public static class AcceptInvitePacket {
        /**
         * The party id sent by the client; handle passes it unchanged to accept.
         */
        private final String partyId;
        
        public AcceptInvitePacket(String partyId) {
            this.partyId = partyId;
        }
        
        public static void encode(AcceptInvitePacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.partyId);
        }
        
        public static AcceptInvitePacket decode(FriendlyByteBuf buf) {
            return new AcceptInvitePacket(buf.m_130277_());
        }
        
        public static void handle(AcceptInvitePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read inside the queued lambda and handed to accept, which does the
            // null check. The packet path and the command path therefore run the same code.
            ctx.get().enqueueWork(() -> accept(ctx.get().getSender(), msg.partyId));
            ctx.get().setPacketHandled(true);
        }
        
        /** The handler's work; /lannono party accept runs it with the player's pending invite. */
        public static void accept(ServerPlayer player, String partyId) {
            if (player == null) return;
            
            // acceptInvite decides whether the id matches a pending invite for this player. On
            // success, the party is read back by player, not by the given id, and every member it
            // lists is synced.
            if (PartyManager.acceptInvite(player.m_20148_(), partyId)) {
                player.m_5661_(Component.m_237113_("\u0412\u00a7a\u0420\u2019\u0421\u2039 \u0420\u0457\u0421\u0402\u0420\u0451\u0421\u0403\u0420\u0455\u0420\u00b5\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u0451\u0420\u00bb\u0420\u0451\u0421\u0403\u0421\u040a \u0420\u0454 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b5!"), false);
                Party party = PartyManager.getPlayerParty(player.m_20148_());
                if (party != null) {
                    syncPartyToAllMembers(party);
                }
            } else {
                player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0420\u0457\u0421\u0402\u0420\u0451\u0421\u0403\u0420\u0455\u0420\u00b5\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u0451\u0421\u201a\u0421\u040a\u0421\u0403\u0421\u040f \u0420\u0454 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b5."), false);
            }
        }
    }
    
    public static class RejectInvitePacket {
        private final String partyId;
        
        public RejectInvitePacket(String partyId) {
            this.partyId = partyId;
        }
        
        public static void encode(RejectInvitePacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.partyId);
        }
        
        public static RejectInvitePacket decode(FriendlyByteBuf buf) {
            return new RejectInvitePacket(buf.m_130277_());
        }
        
        public static void handle(RejectInvitePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Same shape as AcceptInvitePacket.handle: the sender is read on the server thread and
            // passed with the id to reject.
            ctx.get().enqueueWork(() -> reject(ctx.get().getSender(), msg.partyId));
            ctx.get().setPacketHandled(true);
        }
        
        /** The handler's work; /lannono party reject runs it with the player's pending invite. */
        public static void reject(ServerPlayer player, String partyId) {
            if (player == null) return;
            
            // The reply below is sent on every call that passes the null check. Nothing from
            // rejectInvite decides whether it is sent.
            PartyManager.rejectInvite(player.m_20148_(), partyId);
            player.m_5661_(Component.m_237113_("\u0412\u00a7e\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0455\u0421\u201a\u0420\u0454\u0420\u00bb\u0420\u0455\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0455."), false);
        }
    }
    
    public static class LeavePartyPacket {
        
        public static void encode(LeavePartyPacket msg, FriendlyByteBuf buf) {
        }
        
        public static LeavePartyPacket decode(FriendlyByteBuf buf) {
            return new LeavePartyPacket();
        }
        
        public static void handle(LeavePartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                // The party is fetched before leaveParty, so its member list can still be used for
                // syncing after the player leaves. A sender with no party is ignored with no
                // message.
                Party party = PartyManager.getPlayerParty(player.m_20148_());
                if (party == null) return;
                
                PartyManager.leaveParty(player.m_20148_());
                player.m_5661_(Component.m_237113_("§eВы покинули группу."), false);
                // The leaver is synced first, then every member the held party object lists. Both
                // calls look each player's party up again at that moment.
                syncPartyToPlayer(player);
                syncPartyToAllMembers(party);
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    public static class KickFromPartyPacket {
        /**
         * The name of the player to remove, resolved on the server the same way as for an invite.
         */
        private final String targetName;
        
        public KickFromPartyPacket(String targetName) {
            this.targetName = targetName;
        }
        
        public static void encode(KickFromPartyPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.targetName);
        }
        
        public static KickFromPartyPacket decode(FriendlyByteBuf buf) {
            return new KickFromPartyPacket(buf.m_130277_());
        }
        
        public static void handle(KickFromPartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                Party party = PartyManager.getPlayerParty(player.m_20148_());
                // A sender with no party and a sender who is not the leader get the same error
                // message, and both stop here.
                if (party == null || !party.isLeader(player.m_20148_())) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045e\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0454\u0420\u0455 \u0420\u00bb\u0420\u0451\u0420\u0491\u0420\u00b5\u0421\u0402 \u0420\u0458\u0420\u0455\u0420\u00b6\u0420\u00b5\u0421\u201a \u0420\u0451\u0421\u0403\u0420\u0454\u0420\u00bb\u0421\u040b\u0421\u2021\u0420\u00b0\u0421\u201a\u0421\u040a!"), false);
                    return;
                }
                
                MinecraftServer kickServer = ServerLifecycleHooks.getCurrentServer();
                if (kickServer == null) return;
                
                // The target is resolved by name on the server. If kickMember returns false, the
                // branch below has no else, so neither player gets a message and nothing is
                // synced.
                ServerPlayer target = kickServer.m_6846_().m_11255_(msg.targetName);
                if (target == null) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u0098\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u0454 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u00b5\u0420\u0405!"), false);
                    return;
                }
                
                // kickMember receives the party id, the kicker and the target. Whether the target
                // must belong to this party is left to PartyManager.
                if (PartyManager.kickMember(party.getPartyId(), player.m_20148_(), target.m_20148_())) {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7e\u0420\u0098\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u0454 " + msg.targetName + " \u0420\u0451\u0421\u0403\u0420\u0454\u0420\u00bb\u0421\u040b\u0421\u2021\u0421\u2018\u0420\u0405."), false);
                    target.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u00b1\u0421\u2039\u0420\u00bb\u0420\u0451 \u0420\u0451\u0421\u0403\u0420\u0454\u0420\u00bb\u0421\u040b\u0421\u2021\u0420\u00b5\u0420\u0405\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0421\u2039."), false);
                    // The kicked player is synced separately, then each member of the held party.
                    // Each call asks the manager again for that player's current party.
                    syncPartyToPlayer(target);
                    syncPartyToAllMembers(party);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    public static class RenamePartyPacket {
        /**
         * The requested name. It is written as is, with no null replacement, unlike
         * CreatePartyPacket.
         */
        private final String newName;
        
        public RenamePartyPacket(String newName) {
            this.newName = newName;
        }
        
        public static void encode(RenamePartyPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.newName);
        }
        
        public static RenamePartyPacket decode(FriendlyByteBuf buf) {
            return new RenamePartyPacket(buf.m_130277_());
        }
        
        public static void handle(RenamePartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                
                // renameParty gets only the sender's id and the new name. On false, the sender
                // gets a failure message and nothing is synced.
                if (PartyManager.renameParty(player.m_20148_(), msg.newName)) {
                    Party party = PartyManager.getPlayerParty(player.m_20148_());
                    if (party != null) {
                        syncPartyToAllMembers(party);
                        // The reply shows party.getName(), read back after the rename, not
                        // msg.newName as sent. It follows the sync, so members are updated before
                        // the sender is told.
                        player.m_5661_(Component.m_237113_("\u0412\u00a7a\u0420\u201c\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0420\u00b0 \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0451\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u00b0 \u0420\u0406: " + party.getName()), false);
                    }
                } else {
                    player.m_5661_(Component.m_237113_("\u0412\u00a7c\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0451\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u0457\u0420\u0457\u0421\u0453!"), false);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    
    public static class SyncPartyPacket {
        /**
         * The party tag built by Party.toTag on the server, or null when the player has no party.
         */
        private final CompoundTag partyData;
        
        public SyncPartyPacket(CompoundTag partyData) {
            this.partyData = partyData;
        }
        
        public static void encode(SyncPartyPacket msg, FriendlyByteBuf buf) {
            // Wire layout is a boolean presence flag, then the tag only when the flag is true. For
            // example, a player with no party gets a packet whose body is a single false flag with
            // nothing after it.
            buf.writeBoolean(msg.partyData != null);
            if (msg.partyData != null) {
                buf.m_130079_(msg.partyData);
            }
        }
        
        public static SyncPartyPacket decode(FriendlyByteBuf buf) {
            // The flag must be read before the tag, in the same order encode wrote them. A false
            // flag yields null data without reading further.
            boolean hasData = buf.readBoolean();
            return new SyncPartyPacket(hasData ? buf.m_130260_() : null);
        }
        
        public static void handle(SyncPartyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().setPacketHandled(true);
        }
    }
}
