/*
 * Holds a guild's data and turns it into an NBT tag and back. The name and members are
 * package-visible so that GuildManager changes them in place, and getMembers returns that same
 * live list.
 */
package com.lannono.guild;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A guild: its id, name, owner and members, the owner first and the others in the order they joined.
 * Changes go through GuildManager.
 */
public class Guild {
    private final String guildId;
    String name;
    private final UUID owner;
    final List<UUID> members = new ArrayList<>();

    Guild(String guildId, String name, UUID owner) {
        this.guildId = guildId;
        this.name = name;
        this.owner = owner;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getName() {
        return name;
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean isOwner(UUID player) {
        return owner.equals(player);
    }

    public List<UUID> getMembers() {
        return members;
    }

    /**
     * The owner is in the member list, so a new guild has a size of 1.
     */
    public int getSize() {
        return members.size();
    }

    CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", guildId);
        tag.m_128359_("Name", name);
        tag.m_128359_("Owner", owner.toString());
        ListTag list = new ListTag();
        for (UUID member : members) list.add(StringTag.m_129297_(member.toString()));
        tag.m_128365_("Members", list);
        return tag;
    }

    static Guild fromTag(CompoundTag tag) {
        // A malformed or missing Owner makes UUID.fromString throw, so the whole guild fails to
        // load.
        Guild guild = new Guild(tag.m_128461_("Id"), tag.m_128461_("Name"), UUID.fromString(tag.m_128461_("Owner")));
        // Type 8 asks for a list of string tags, which is what toTag writes.
        ListTag list = tag.m_128437_("Members", 8);
        for (int i = 0; i < list.size(); i++) guild.members.add(UUID.fromString(list.m_128778_(i)));
        return guild;
    }
}
