package com.lannono.guild;

import com.lannono.config.LannonoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The guilds and each player's one pending invite, saved with the world. Only a guild's owner may
 * invite, revoke, kick, rename and disband. On the client it holds the copy of the player's own guild
 * that GuildNetwork's sync fills.
 */
public class GuildManager extends SavedData {
    private static final String DATA_NAME = "lannono_guilds";
    private final Map<String, Guild> guilds = new LinkedHashMap<>();
    /** Invited player to guild id; a new invite replaces the player's earlier one. */
    private final Map<UUID, String> invites = new LinkedHashMap<>();

    private static Guild clientGuild;
    private static List<String> clientOnlineIds = new ArrayList<>();
    private static List<String> clientInviteNames = new ArrayList<>();
    private static List<String> clientInviteUUIDs = new ArrayList<>();

    private static GuildManager get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(GuildManager::load, GuildManager::new, DATA_NAME);
    }

    /** The guild's price in emeralds. */
    public static int getCreateCost() {
        return LannonoConfig.guildCreateCost;
    }

    public static Guild getByPlayer(UUID player) {
        GuildManager data = get();
        if (data == null) return null;
        for (Guild guild : data.guilds.values()) {
            if (guild.members.contains(player)) return guild;
        }
        return null;
    }

    /** The guild the player owns, or null. */
    private static Guild owned(UUID player) {
        Guild guild = getByPlayer(player);
        return guild != null && guild.isOwner(player) ? guild : null;
    }

    /**
     * Founds a guild owned by the player, who pays getCreateCost() emeralds for it. Null, and nothing
     * taken, when the name is blank, the player is already in a guild or has too few emeralds.
     */
    public static Guild createGuild(ServerPlayer owner, String name) {
        GuildManager data = get();
        UUID id = owner.m_20148_();
        if (data == null || name.isBlank() || getByPlayer(id) != null || !takeEmeralds(owner, getCreateCost())) return null;
        Guild guild = new Guild(UUID.randomUUID().toString().substring(0, 8), name, id);
        guild.members.add(id);
        data.guilds.put(guild.getGuildId(), guild);
        data.invites.remove(id);
        data.m_77762_();
        return guild;
    }

    private static boolean takeEmeralds(ServerPlayer player, int amount) {
        Inventory inventory = player.m_150109_();
        int have = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_150930_(Items.f_42616_)) have += inventory.m_8020_(i).m_41613_();
        }
        if (have < amount) return false;
        for (int i = 0; i < inventory.m_6643_() && amount > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_150930_(Items.f_42616_)) continue;
            int taken = Math.min(amount, stack.m_41613_());
            stack.m_41774_(taken);
            amount -= taken;
        }
        inventory.m_6596_();
        return true;
    }

    /** The owner invites a player who is in no guild. */
    public static boolean invite(UUID owner, UUID target) {
        Guild guild = owned(owner);
        if (guild == null || getByPlayer(target) != null) return false;
        get().invites.put(target, guild.getGuildId());
        get().m_77762_();
        return true;
    }

    /** The owner takes back an invite to the guild. */
    public static boolean revokeInvite(UUID owner, UUID target) {
        Guild guild = owned(owner);
        if (guild == null || !guild.getGuildId().equals(get().invites.get(target))) return false;
        get().invites.remove(target);
        get().m_77762_();
        return true;
    }

    /** Joins the guild of the player's pending invite; the invite is used up either way. */
    public static boolean acceptInvite(UUID player) {
        GuildManager data = get();
        if (data == null || !data.invites.containsKey(player)) return false;
        Guild guild = data.guilds.get(data.invites.remove(player));
        data.m_77762_();
        if (guild == null || getByPlayer(player) != null) return false;
        guild.members.add(player);
        return true;
    }

    /** Drops the player's pending invite: the guild it was from, or null when there was none. */
    public static Guild declineInvite(UUID player) {
        GuildManager data = get();
        String guildId = data == null ? null : data.invites.remove(player);
        if (guildId == null) return null;
        data.m_77762_();
        return data.guilds.get(guildId);
    }

    /** A member leaves; the owner cannot, they disband the guild instead. */
    public static boolean leaveGuild(UUID player) {
        Guild guild = getByPlayer(player);
        if (guild == null || guild.isOwner(player)) return false;
        guild.members.remove(player);
        get().m_77762_();
        return true;
    }

    /** The owner puts out a member other than themselves. */
    public static boolean kick(UUID owner, UUID target) {
        Guild guild = owned(owner);
        if (guild == null || guild.isOwner(target) || !guild.members.remove(target)) return false;
        get().m_77762_();
        return true;
    }

    public static boolean rename(UUID owner, String name) {
        Guild guild = owned(owner);
        if (guild == null || name.isBlank()) return false;
        guild.name = name;
        get().m_77762_();
        return true;
    }

    /** Disbands the owner's guild with the invites to it; returns it, members as they were, or null. */
    public static Guild disband(UUID owner) {
        Guild guild = owned(owner);
        if (guild == null) return null;
        GuildManager data = get();
        data.guilds.remove(guild.getGuildId());
        data.invites.values().removeIf(guild.getGuildId()::equals);
        data.m_77762_();
        return guild;
    }

    /** What a member's client is sent: the guild, which members are online and whom it invited. */
    public static CompoundTag syncTag(Guild guild) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        CompoundTag tag = guild.toTag();
        ListTag online = new ListTag();
        for (UUID member : guild.members) {
            if (server.m_6846_().m_11259_(member) != null) online.add(StringTag.m_129297_(member.toString()));
        }
        ListTag names = new ListTag();
        ListTag ids = new ListTag();
        get().invites.forEach((player, guildId) -> {
            if (!guildId.equals(guild.getGuildId())) return;
            ServerPlayer invited = server.m_6846_().m_11259_(player);
            names.add(StringTag.m_129297_(invited != null ? invited.m_7755_().getString() : player.toString().substring(0, 8)));
            ids.add(StringTag.m_129297_(player.toString()));
        });
        tag.m_128365_("Online", online);
        tag.m_128365_("InviteNames", names);
        tag.m_128365_("InviteIds", ids);
        return tag;
    }

    /** Fills the client's copy from a sync; a null tag means no guild. */
    public static void setClientData(CompoundTag tag) {
        clientGuild = tag == null ? null : Guild.fromTag(tag);
        clientOnlineIds = strings(tag, "Online");
        clientInviteNames = strings(tag, "InviteNames");
        clientInviteUUIDs = strings(tag, "InviteIds");
    }

    private static List<String> strings(CompoundTag tag, String key) {
        List<String> list = new ArrayList<>();
        ListTag entries = tag == null ? new ListTag() : tag.m_128437_(key, 8);
        for (int i = 0; i < entries.size(); i++) list.add(entries.m_128778_(i));
        return list;
    }

    public static Guild getClientGuild() {
        return clientGuild;
    }

    public static List<String> getClientOnlineIds() {
        return clientOnlineIds;
    }

    public static List<String> getClientPendingInviteNames() {
        return clientInviteNames;
    }

    /** The invited players' UUIDs, in the order of getClientPendingInviteNames(). */
    public static List<String> getClientPendingInviteUUIDs() {
        return clientInviteUUIDs;
    }

    private static GuildManager load(CompoundTag tag) {
        GuildManager data = new GuildManager();
        CompoundTag guilds = tag.m_128469_("Guilds");
        for (String id : guilds.m_128431_()) data.guilds.put(id, Guild.fromTag(guilds.m_128469_(id)));
        CompoundTag invites = tag.m_128469_("Invites");
        for (String player : invites.m_128431_()) data.invites.put(UUID.fromString(player), invites.m_128461_(player));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag guildsTag = new CompoundTag();
        guilds.forEach((id, guild) -> guildsTag.m_128365_(id, guild.toTag()));
        tag.m_128365_("Guilds", guildsTag);
        CompoundTag invitesTag = new CompoundTag();
        invites.forEach((player, id) -> invitesTag.m_128359_(player.toString(), id));
        tag.m_128365_("Invites", invitesTag);
        return tag;
    }
}
