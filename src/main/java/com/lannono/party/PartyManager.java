package com.lannono.party;

import com.lannono.config.LannonoConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The parties and each player's one pending invite, saved with the world. Only a party's leader may
 * invite, kick, rename and disband, and a party holds at most LannonoConfig.maxPartySize players.
 */
public class PartyManager extends SavedData {
    private static final String DATA_NAME = "lannono_parties";
    private final Map<String, Party> parties = new LinkedHashMap<>();
    /** Invited player to party id; a new invite replaces the player's earlier one. */
    private final Map<UUID, String> invites = new LinkedHashMap<>();

    private static PartyManager get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(PartyManager::load, PartyManager::new, DATA_NAME);
    }

    /** Marks the parties for saving; called when a party's shared quest moves on. */
    static void changed() {
        PartyManager data = get();
        if (data != null) data.m_77762_();
    }

    public static Party getPlayerParty(UUID player) {
        PartyManager data = get();
        if (data == null) return null;
        for (Party party : data.parties.values()) {
            if (party.members.contains(player)) return party;
        }
        return null;
    }

    /** A party led by the player; null when the name is blank or the player is already in a party. */
    public static Party createParty(UUID leader, String name) {
        PartyManager data = get();
        if (data == null || name.isBlank() || getPlayerParty(leader) != null) return null;
        Party party = new Party(UUID.randomUUID().toString().substring(0, 8), name, leader);
        party.members.add(leader);
        data.parties.put(party.getPartyId(), party);
        data.invites.remove(leader);
        data.m_77762_();
        return party;
    }

    /** The leader disbands the party with the invites to it; its member list stays as it was. */
    public static boolean disbandParty(String partyId, UUID requester) {
        PartyManager data = get();
        Party party = data == null ? null : data.parties.get(partyId);
        if (party == null || !party.isLeader(requester)) return false;
        data.parties.remove(partyId);
        data.invites.values().removeIf(partyId::equals);
        data.m_77762_();
        return true;
    }

    /** The leader invites a player who is in no party, while the party has room. */
    public static boolean invitePlayer(UUID inviter, UUID target) {
        Party party = getPlayerParty(inviter);
        if (party == null || !party.isLeader(inviter) || getPlayerParty(target) != null
                || party.getSize() >= LannonoConfig.maxPartySize) return false;
        get().invites.put(target, party.getPartyId());
        get().m_77762_();
        return true;
    }

    /** The id of the party the player is invited to, or null. */
    public static String getInvite(UUID player) {
        PartyManager data = get();
        return data == null ? null : data.invites.get(player);
    }

    /** Joins the party if the player's pending invite is to it and it still has room; the invite is used up. */
    public static boolean acceptInvite(UUID player, String partyId) {
        if (!rejectInvite(player, partyId)) return false;
        Party party = get().parties.get(partyId);
        if (party == null || getPlayerParty(player) != null || party.getSize() >= LannonoConfig.maxPartySize) return false;
        party.members.add(player);
        return true;
    }

    /** Drops the player's pending invite if it is to this party. */
    public static boolean rejectInvite(UUID player, String partyId) {
        PartyManager data = get();
        if (data == null || partyId == null || !partyId.equals(data.invites.get(player))) return false;
        data.invites.remove(player);
        data.m_77762_();
        return true;
    }

    /** A leaving leader hands the party to the next member; the last one out ends it. */
    public static boolean leaveParty(UUID player) {
        Party party = getPlayerParty(player);
        if (party == null) return false;
        party.members.remove(player);
        if (party.members.isEmpty()) {
            get().parties.remove(party.getPartyId());
            get().invites.values().removeIf(party.getPartyId()::equals);
        } else if (party.isLeader(player)) {
            party.leader = party.members.get(0);
        }
        get().m_77762_();
        return true;
    }

    /** The leader puts out a member other than themselves. */
    public static boolean kickMember(String partyId, UUID leader, UUID target) {
        PartyManager data = get();
        Party party = data == null ? null : data.parties.get(partyId);
        if (party == null || !party.isLeader(leader) || leader.equals(target) || !party.members.remove(target)) return false;
        data.m_77762_();
        return true;
    }

    public static boolean renameParty(UUID player, String newName) {
        Party party = getPlayerParty(player);
        if (party == null || !party.isLeader(player) || newName.isBlank()) return false;
        party.name = newName;
        get().m_77762_();
        return true;
    }

    private static PartyManager load(CompoundTag tag) {
        PartyManager data = new PartyManager();
        CompoundTag parties = tag.m_128469_("Parties");
        for (String id : parties.m_128431_()) data.parties.put(id, Party.fromTag(parties.m_128469_(id)));
        CompoundTag invites = tag.m_128469_("Invites");
        for (String player : invites.m_128431_()) data.invites.put(UUID.fromString(player), invites.m_128461_(player));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag partiesTag = new CompoundTag();
        parties.forEach((id, party) -> partiesTag.m_128365_(id, party.toTag()));
        tag.m_128365_("Parties", partiesTag);
        CompoundTag invitesTag = new CompoundTag();
        invites.forEach((player, id) -> invitesTag.m_128359_(player.toString(), id));
        tag.m_128365_("Invites", invitesTag);
        return tag;
    }
}
