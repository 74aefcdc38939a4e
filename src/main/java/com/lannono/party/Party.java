/*
 * Holds one party's membership and shared-quest counters, and converts them to and from a compound
 * tag for saving. The name, leader and member fields are package-private so that PartyManager can
 * edit them directly. The shared-quest setters here call PartyManager.changed so their edits are
 * saved as well. Progress is capped at the target, and the quest counts as finished once progress
 * reaches it.
 */
package com.lannono.party;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A party: its id, name, leader and members in the order they joined, and the progress of the quest
 * the members share. Membership changes go through PartyManager.
 */
public class Party {
    private final String partyId;
    String name;
    UUID leader;
    /**
     * Join order matters: when the leader leaves, PartyManager makes the first remaining member
     * the leader.
     */
    final List<UUID> members = new ArrayList<>();
    private String sharedQuestId;
    private int sharedQuestProgress;
    private int sharedQuestTarget;

    Party(String partyId, String name, UUID leader) {
        this.partyId = partyId;
        this.name = name;
        this.leader = leader;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the field itself, so changes made through this list alter the party.
     */
    public List<UUID> getMembers() {
        return members;
    }

    public int getSize() {
        return members.size();
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    /** Starts a shared quest from no progress; target is how many completions finish it. */
    public void setSharedQuest(String questId, int target) {
        sharedQuestId = questId;
        sharedQuestTarget = target;
        sharedQuestProgress = 0;
        PartyManager.changed();
    }

    public void addSharedProgress(int amount) {
        // Capped at the target. With target 5 and progress 4, adding 3 leaves progress at 5.
        sharedQuestProgress = Math.min(sharedQuestTarget, sharedQuestProgress + amount);
        PartyManager.changed();
    }

    /** Null while the party shares no quest. */
    public String getSharedQuestId() {
        return sharedQuestId;
    }

    public int getSharedQuestProgress() {
        return sharedQuestProgress;
    }

    public int getSharedQuestTarget() {
        return sharedQuestTarget;
    }

    public boolean isSharedQuestComplete() {
        // A quest id is required, so a party with no quest and a target of 0 is not reported
        // complete.
        return sharedQuestId != null && sharedQuestProgress >= sharedQuestTarget;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", partyId);
        tag.m_128359_("Name", name);
        tag.m_128359_("Leader", leader.toString());
        ListTag list = new ListTag();
        for (UUID member : members) list.add(StringTag.m_129297_(member.toString()));
        tag.m_128365_("Members", list);
        // QuestId is written only when set, and fromTag reads it only when present, so a null id
        // comes back as null.
        if (sharedQuestId != null) tag.m_128359_("QuestId", sharedQuestId);
        tag.m_128405_("QuestProgress", sharedQuestProgress);
        tag.m_128405_("QuestTarget", sharedQuestTarget);
        return tag;
    }

    static Party fromTag(CompoundTag tag) {
        Party party = new Party(tag.m_128461_("Id"), tag.m_128461_("Name"), UUID.fromString(tag.m_128461_("Leader")));
        // Members are parsed back into UUIDs in their saved order, which keeps the join order that
        // leader handover depends on.
        ListTag list = tag.m_128437_("Members", 8);
        for (int i = 0; i < list.size(); i++) party.members.add(UUID.fromString(list.m_128778_(i)));
        if (tag.m_128441_("QuestId")) party.sharedQuestId = tag.m_128461_("QuestId");
        party.sharedQuestProgress = tag.m_128451_("QuestProgress");
        party.sharedQuestTarget = tag.m_128451_("QuestTarget");
        return party;
    }
}
