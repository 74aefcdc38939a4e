/*
 * Carries guild requests from the client to the server and guild state back. A request is run on
 * the server by act, which looks up the sender's guild, calls GuildManager and reports the outcome
 * in chat. Each change that others should see is followed by a sync, which sends each affected
 * player either the tag from GuildManager.syncTag or a flag meaning no guild.
 */
package com.lannono.network;

import com.lannono.guild.Guild;
import com.lannono.guild.GuildManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Guild packets on QuestNetwork's channel, registered after the other networks and in the same order
 * on both sides. The screen's requests travel as one packet naming the action; GuildManager decides
 * on the server, and the guild is then synced to its members' clients.
 */
public class GuildNetwork {

    public static void register() {
        // Each registration takes the next id from QuestNetwork's shared counter. Reordering these
        // lines, or registering anything before them on one side only, shifts the ids both sides
        // must agree on.
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, GuildActionPacket.class, GuildActionPacket::encode, GuildActionPacket::decode, GuildActionPacket::handle);
        QuestNetwork.CHANNEL.registerMessage(QuestNetwork.id++, SyncGuildPacket.class, SyncGuildPacket::encode, SyncGuildPacket::decode, SyncGuildPacket::handle);
    }

    // Client-side senders for GuildScreen.
    public static void sendCreate(String name) { send("create", name); }
    public static void sendLeave() { send("leave", ""); }
    public static void sendRevokeInvite(String targetUuid) { send("revoke", targetUuid); }
    public static void sendInvite(String playerName) { send("invite", playerName); }
    public static void sendKick(String playerName) { send("kick", playerName); }
    public static void sendRename(String newName) { send("rename", newName); }
    public static void sendDisband() { send("disband", ""); }

    /**
     * The value is sent unchanged, and the server turns names and UUIDs into players itself.
     */
    private static void send(String action, String value) {
        QuestNetwork.CHANNEL.sendToServer(new GuildActionPacket(action, value));
    }

    /** Sends the player's guild, or no guild, to that player's client. */
    public static void syncGuildToPlayer(ServerPlayer player) {
        Guild guild = GuildManager.getByPlayer(player.m_20148_());
        // getByPlayer searches the saved guilds, so a player who was just removed from a guild, or
        // whose guild was disbanded, gets a null tag and the client clears its copy.
        QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncGuildPacket(guild != null ? GuildManager.syncTag(guild) : null));
    }

    /** Syncs each online member of the guild; one who is no longer in it is sent no guild. */
    public static void syncGuildToAllMembers(Guild guild) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (guild == null || server == null) return;
        // Loops over the member list as it stands now, so players already removed have to be
        // synced separately, as leave and kick do.
        for (UUID memberId : guild.getMembers()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) syncGuildToPlayer(member);
        }
    }

    private static void tell(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), false);
    }

    private static void act(ServerPlayer player, String action, String value) {
        UUID id = player.m_20148_();
        // This is the live guild object, so changes GuildManager makes below show through this
        // same reference.
        Guild guild = GuildManager.getByPlayer(id);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (action.equals("create")) {
            if (guild != null) {
                tell(player, "§cВы уже в гильдии!");
            } else if ((guild = GuildManager.createGuild(player, value)) == null) {
                tell(player, "§cДля создания гильдии нужно изумрудов: " + GuildManager.getCreateCost());
            } else {
                tell(player, "§aГильдия «" + guild.getName() + "» создана!");
                syncGuildToPlayer(player);
            }
            return;
        }
        if (action.equals("leave")) {
            // leaveGuild refuses the owner, so for them nothing is said or synced.
            if (guild != null && GuildManager.leaveGuild(id)) {
                tell(player, "§eВы покинули гильдию «" + guild.getName() + "».");
                // The leaver is synced alone because the member loop no longer reaches them; the
                // remaining online members then get the shorter list.
                syncGuildToPlayer(player);
                syncGuildToAllMembers(guild);
            }
            return;
        }
        // Everything else is the owner's; GuildManager checks that again.
        if (guild == null || !guild.isOwner(id)) {
            tell(player, "§cТолько глава гильдии может это сделать!");
            return;
        }
        switch (action) {
            case "invite" -> {
                // The value is the name sent by sendInvite; target is null when no player is found
                // for it.
                ServerPlayer target = server.m_6846_().m_11255_(value);
                if (target == null) {
                    tell(player, "§cИгрок не найден!");
                } else if (!GuildManager.invite(id, target.m_20148_())) {
                    // A false result here means the target already belongs to a guild, since
                    // ownership was checked above.
                    tell(player, "§cЭтот игрок уже в гильдии!");
                } else {
                    tell(player, "§aПриглашение отправлено: " + target.m_7755_().getString());
                    tell(target, "§eВас пригласили в гильдию §f" + guild.getName() + "§e. Введите §a/guild accept §eили §c/guild decline");
                    // The members' clients get the new invite list, which syncTag builds from the
                    // pending invites.
                    syncGuildToAllMembers(guild);
                }
            }
            case "revoke" -> {
                // The result is not checked: the members are synced either way, so their invite
                // lists show the current state.
                GuildManager.revokeInvite(id, UUID.fromString(value));
                syncGuildToAllMembers(guild);
            }
            case "kick" -> {
                ServerPlayer target = server.m_6846_().m_11255_(value);
                // kick also returns false for the owner themselves and for a player outside this
                // guild.
                if (target == null || !GuildManager.kick(id, target.m_20148_())) {
                    tell(player, "§cТакого игрока нет в вашей гильдии!");
                } else {
                    tell(player, "§eИгрок " + target.m_7755_().getString() + " исключён из гильдии.");
                    tell(target, "§cВас исключили из гильдии «" + guild.getName() + "».");
                    // The kicked player is synced alone because the member loop no longer reaches
                    // them.
                    syncGuildToPlayer(target);
                    syncGuildToAllMembers(guild);
                }
            }
            case "rename" -> {
                if (GuildManager.rename(id, value)) {
                    // guild is the same object that rename changed, so both the sync and the
                    // message carry the new name.
                    syncGuildToAllMembers(guild);
                    tell(player, "§aГильдия переименована в: " + guild.getName());
                }
            }
            case "disband" -> {
                // The removed guild keeps its member list, so the loop still reaches everyone. The
                // sync then sends each of them no guild, because getByPlayer no longer finds it.
                GuildManager.disband(id);
                for (UUID memberId : guild.getMembers()) {
                    ServerPlayer member = server.m_6846_().m_11259_(memberId);
                    if (member != null) tell(member, "§eГильдия «" + guild.getName() + "» распущена.");
                }
                syncGuildToAllMembers(guild);
            }
        }
    }

    /** A request from the guild screen: the action and its one value (a name or a UUID, or ""). */
    public static class GuildActionPacket {
        private final String action;
        private final String value;

        public GuildActionPacket(String action, String value) {
            this.action = action;
            this.value = value;
        }

        public static void encode(GuildActionPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.action);
            buf.m_130070_(msg.value);
        }

        public static GuildActionPacket decode(FriendlyByteBuf buf) {
            return new GuildActionPacket(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(GuildActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // The work runs later on the game thread and skips a null sender, while the packet
                // is marked handled at once.
                if (player != null) act(player, msg.action, msg.value);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** The player's guild for GuildManager's client copy; a null tag means no guild. */
    public static class SyncGuildPacket {
        private final CompoundTag guildData;

        public SyncGuildPacket(CompoundTag guildData) {
            this.guildData = guildData;
        }

        public static void encode(SyncGuildPacket msg, FriendlyByteBuf buf) {
            // A flag goes first so that a missing guild can be sent, and decode reads it in the
            // same order.
            buf.writeBoolean(msg.guildData != null);
            if (msg.guildData != null) buf.m_130079_(msg.guildData);
        }

        public static SyncGuildPacket decode(FriendlyByteBuf buf) {
            return new SyncGuildPacket(buf.readBoolean() ? buf.m_130260_() : null);
        }

        public static void handle(SyncGuildPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Applied on the client's game thread; a null tag clears the client's guild and all
            // three lists.
            ctx.get().enqueueWork(() -> GuildManager.setClientData(msg.guildData));
            ctx.get().setPacketHandled(true);
        }
    }
}
