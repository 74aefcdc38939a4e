/*
 * Tests the guild and party managers by calling them directly against a MinecraftServer that each
 * test builds in its own temporary folder and registers with ServerLifecycleHooks. Players are
 * logged in under fixed name-based UUIDs with a stack of emeralds, and helpers found a guild or
 * assemble a party from them. The tests check who may invite, kick, rename and disband, that a
 * player holds a single pending invite, the party size cap, and that leaving, kicking and
 * disbanding clear membership. The last test stops and restarts the server on the same folder to
 * check what survives a save.
 */
package com.lannono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.config.LannonoConfig;
import com.lannono.guild.Guild;
import com.lannono.guild.GuildManager;
import com.lannono.party.Party;
import com.lannono.party.PartyManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuildPartyTest {
    /**
     * JUnit gives each test a fresh directory, so tests share no saved world, while a restart
     * inside one test reads back what the previous server wrote there.
     */
    @TempDir
    Path dir;
    private MinecraftServer server;

    @BeforeEach
    void start() {
        // The field is reassigned when a test restarts the server, so helpers always act on the
        // running instance.
        server = startServer(dir);
    }

    private static MinecraftServer startServer(Path gameDir) {
        MinecraftServer s = new MinecraftServer(gameDir.resolve("world").toFile(), System.out);
        // Manager code that reaches the server through ServerLifecycleHooks sees this instance,
        // and each restart registers the new one in its place.
        ServerLifecycleHooks.setCurrentServer(s);
        return s;
    }

    /** Logs a player in under the launcher's UUID for that name; n emeralds in the inventory. */
    private static UUID login(MinecraftServer s, String name, int emeralds) {
        // A name-based UUID from "OfflinePlayer:" plus the name is the same on every login, so
        // after a restart Steve and Bob are found again under the UUIDs held by their party.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(s.m_129783_(), name, uuid);
        s.m_6846_().add(player);
        // With zero emeralds nothing is added and the inventory starts empty.
        if (emeralds > 0) player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, emeralds));
        return uuid;
    }

    private UUID login(String name) {
        // Founding succeeds with this default in several tests, so 64 covers guildCreateCost.
        return login(server, name, 64);
    }

    private Guild found(UUID owner, String name) {
        // The owner is passed as the logged-in ServerPlayer looked up by UUID, and createGuild
        // returns null when it refuses.
        return GuildManager.createGuild(server.m_6846_().m_11259_(owner), name);
    }

    private int emeralds(UUID player) {
        int n = 0;
        // Sums the stack counts of slots 0 to 35 whatever they hold; the tests put only emeralds
        // there, so the sum reads as the emerald total.
        for (int i = 0; i < 36; i++) n += server.m_6846_().m_11259_(player).m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    @Test
    void chatOutsideAGuildOrPartyIsRefused() throws Exception {
        // Runs through the launcher as the default player Steve, who is in neither a guild nor a
        // party; each command is echoed after "> " and each reply is prefixed with the player it
        // went to.
        String out = new Play().run("/g hello", "/guild chat hello", "/p hi", "/party chat hi");
        assertTrue(out.contains("> /g hello\n[Steve] Вы не в гильдии!\n> /guild chat hello\n[Steve] Вы не в гильдии!"), out);
        assertTrue(out.contains("> /p hi\n[Steve] Вы не в группе!\n> /party chat hi\n[Steve] Вы не в группе!"), out);
    }

    @Test
    void foundingAGuildTakesItsCostInEmeraldsAndIsRefusedWithout() {
        UUID steve = login(server, "Steve", 40);
        // Forty emeralds are below the cost, so founding returns null, takes nothing and leaves
        // Steve without a guild.
        assertNull(found(steve, "Knights"));
        assertEquals(40, emeralds(steve));
        assertNull(GuildManager.getByPlayer(steve));
        // 70 emeralds lie in two stacks; the cost is taken across them
        server.m_6846_().m_11259_(steve).m_150109_().m_36054_(new ItemStack(Items.f_42616_, 30));
        Guild guild = found(steve, "Knights");
        assertSame(guild, GuildManager.getByPlayer(steve));
        // The cost is taken exactly once, even though no single stack of 40 or 30 covers it.
        assertEquals(70 - LannonoConfig.guildCreateCost, emeralds(steve));
        assertTrue(guild.isOwner(steve));
    }

    @Test
    void onlyTheGuildOwnerInvitesKicksRenamesAndDisbands() {
        UUID steve = login("Steve"), bob = login("Bob"), eve = login("Eve");
        Guild guild = found(steve, "Knights");
        GuildManager.invite(steve, bob);
        GuildManager.acceptInvite(bob);
        // Bob is a member but not the owner, so each owner action is refused, and disband reports
        // the refusal as null.
        assertFalse(GuildManager.invite(bob, eve));
        assertFalse(GuildManager.kick(bob, steve));
        assertFalse(GuildManager.rename(bob, "Bobs"));
        assertNull(GuildManager.disband(bob));
        // The owner can neither kick nor leave his own guild, only disband it.
        assertFalse(GuildManager.kick(steve, steve));
        assertFalse(GuildManager.leaveGuild(steve));
        // Bob's invite to Eve was refused, so Eve has nothing to accept.
        assertFalse(GuildManager.acceptInvite(eve));
        // Members are listed in the order they joined, owner first, and nothing changed after the
        // refused calls.
        assertEquals(List.of(steve, bob), guild.getMembers());
        assertEquals("Knights", guild.getName());
    }

    @Test
    void aPlayerHasOnePendingGuildInviteUsedUpByTheAnswer() {
        UUID steve = login("Steve"), eve = login("Eve"), bob = login("Bob"), ann = login("Ann");
        found(steve, "Knights");
        Guild rangers = found(eve, "Rangers");
        GuildManager.invite(steve, bob);
        // The second invite replaces the first, so accepting joins Rangers and not Knights.
        GuildManager.invite(eve, bob);
        assertTrue(GuildManager.acceptInvite(bob));
        assertSame(rangers, GuildManager.getByPlayer(bob));
        // Accepting consumes the invite, and a player already in a guild cannot be invited again.
        assertFalse(GuildManager.acceptInvite(bob));
        assertFalse(GuildManager.invite(steve, bob));

        GuildManager.invite(steve, ann);
        // Declining returns the guild that had sent the invite and consumes it.
        assertSame(GuildManager.getByPlayer(steve), GuildManager.declineInvite(ann));
        assertFalse(GuildManager.acceptInvite(ann));
        GuildManager.invite(steve, ann);
        // Only the owner of the inviting guild may revoke, and after a revoke there is nothing
        // left to accept.
        assertFalse(GuildManager.revokeInvite(eve, ann));
        assertTrue(GuildManager.revokeInvite(steve, ann));
        assertFalse(GuildManager.acceptInvite(ann));
        assertNull(GuildManager.getByPlayer(ann));
    }

    @Test
    void leavingKickingAndDisbandingLeaveNoGuildMembership() {
        UUID steve = login("Steve"), bob = login("Bob"), ann = login("Ann"), cid = login("Cid"), dan = login("Dan");
        Guild guild = found(steve, "Knights");
        for (UUID p : List.of(bob, ann, cid)) {
            GuildManager.invite(steve, p);
            GuildManager.acceptInvite(p);
        }
        assertTrue(GuildManager.leaveGuild(bob));
        assertTrue(GuildManager.kick(steve, ann));
        assertNull(GuildManager.getByPlayer(bob));
        assertNull(GuildManager.getByPlayer(ann));
        GuildManager.invite(steve, dan);
        assertSame(guild, GuildManager.disband(steve));
        // Disband returns the guild with its member list intact (Bob and Ann are gone, Cid
        // remains), while the player lookups are cleared.
        assertEquals(List.of(steve, cid), guild.getMembers());
        assertNull(GuildManager.getByPlayer(steve));
        assertNull(GuildManager.getByPlayer(cid));
        // Dan's pending invite disappears with the disbanded guild.
        assertFalse(GuildManager.acceptInvite(dan));
    }

    private Party party(UUID leader, UUID... members) {
        // Every party is named "Party", and each member is invited and then accepts by party id;
        // the helper assumes every step succeeds.
        Party party = PartyManager.createParty(leader, "Party");
        for (UUID m : members) {
            PartyManager.invitePlayer(leader, m);
            PartyManager.acceptInvite(m, party.getPartyId());
        }
        return party;
    }

    @Test
    void onlyThePartyLeaderInvitesKicksRenamesAndDisbands() {
        UUID steve = login("Steve"), bob = login("Bob"), eve = login("Eve");
        Party party = party(steve, bob);
        String id = party.getPartyId();
        assertFalse(PartyManager.invitePlayer(bob, eve));
        // kickMember takes the party id, the actor and the target, and the leader cannot kick
        // himself.
        assertFalse(PartyManager.kickMember(id, bob, steve));
        assertFalse(PartyManager.renameParty(bob, "Bobs"));
        assertFalse(PartyManager.disbandParty(id, bob));
        assertFalse(PartyManager.kickMember(id, steve, steve));
        assertEquals(List.of(steve, bob), party.getMembers());
        assertEquals("Party", party.getName());
        assertSame(party, PartyManager.getPlayerParty(bob));
    }

    @Test
    void aPartyHoldsAtMostMaxPartySizePlayers() {
        UUID leader = login("Leader"), late = login("Late"), last = login("Last");
        // The leader plus maxPartySize - 2 members leave exactly one free place; with a size of 5,
        // the leader and 3 members make 4.
        UUID[] members = new UUID[LannonoConfig.maxPartySize - 2];
        for (int i = 0; i < members.length; i++) members[i] = login("M" + i);
        Party party = party(leader, members);
        // two invites while there is room for one
        assertTrue(PartyManager.invitePlayer(leader, late));
        assertTrue(PartyManager.invitePlayer(leader, last));
        assertTrue(PartyManager.acceptInvite(late, party.getPartyId()));
        // Late took the last place, so Last's accept fails, and a full party refuses any further
        // invite.
        assertFalse(PartyManager.acceptInvite(last, party.getPartyId()));
        assertFalse(PartyManager.invitePlayer(leader, last));
        assertEquals(LannonoConfig.maxPartySize, party.getSize());
        assertNull(PartyManager.getPlayerParty(last));
    }

    @Test
    void aPlayerHasOnePendingPartyInviteUsedUpByTheAnswer() {
        UUID steve = login("Steve"), eve = login("Eve"), bob = login("Bob"), ann = login("Ann");
        Party first = party(steve), second = party(eve);
        PartyManager.invitePlayer(steve, bob);
        PartyManager.invitePlayer(eve, bob);
        // getInvite returns the id of the single pending party; Eve's later invite replaced
        // Steve's.
        assertEquals(second.getPartyId(), PartyManager.getInvite(bob));
        // The id must match the pending invite, so the older party's id is refused and the invite
        // survives to be accepted.
        assertFalse(PartyManager.acceptInvite(bob, first.getPartyId()));
        assertTrue(PartyManager.acceptInvite(bob, second.getPartyId()));
        assertNull(PartyManager.getInvite(bob));

        PartyManager.invitePlayer(steve, ann);
        // Rejecting with the wrong id fails and keeps the invite; rejecting with the right id
        // consumes it.
        assertFalse(PartyManager.rejectInvite(ann, second.getPartyId()));
        assertTrue(PartyManager.rejectInvite(ann, first.getPartyId()));
        assertFalse(PartyManager.acceptInvite(ann, first.getPartyId()));
        assertNull(PartyManager.getPlayerParty(ann));
    }

    @Test
    void leavingKickingAndDisbandingLeaveNoPartyMembership() {
        UUID steve = login("Steve"), bob = login("Bob"), ann = login("Ann"), cid = login("Cid");
        Party party = party(steve, bob, ann);
        // When the leader leaves, leadership passes to Bob, the next member.
        assertTrue(PartyManager.leaveParty(steve));
        assertNull(PartyManager.getPlayerParty(steve));
        assertTrue(party.isLeader(bob));
        assertTrue(PartyManager.kickMember(party.getPartyId(), bob, ann));
        assertNull(PartyManager.getPlayerParty(ann));
        PartyManager.invitePlayer(bob, cid);
        // Bob is the last member at this point, and once he leaves, Cid's pending invite to that
        // party is gone as well.
        assertTrue(PartyManager.leaveParty(bob));
        assertNull(PartyManager.getInvite(cid));

        Party other = party(steve, bob);
        PartyManager.invitePlayer(steve, cid);
        assertTrue(PartyManager.disbandParty(other.getPartyId(), steve));
        // Disbanding keeps the member list on the Party object but clears each player's lookup and
        // the pending invite to Cid.
        assertEquals(List.of(steve, bob), other.getMembers());
        assertNull(PartyManager.getPlayerParty(steve));
        assertNull(PartyManager.getPlayerParty(bob));
        assertFalse(PartyManager.acceptInvite(cid, other.getPartyId()));
    }

    @Test
    void sharedQuestProgressIsKeptWithTheWorld() throws Exception {
        UUID steve = login("Steve"), bob = login("Bob");
        party(steve, bob);
        // Stopping saves the world, so the party built before it must be found again after the
        // restart.
        server.stop();
        // after a save, only the shared quest changes
        server = startServer(dir);
        // The quest target is 2; the second restart checks that the quest id and a progress of 1
        // were saved.
        PartyManager.getPlayerParty(steve).setSharedQuest("gen_farmer_gather_1_1", 2);
        PartyManager.getPlayerParty(bob).addSharedProgress(1);
        server.stop();
        server = startServer(dir);
        Party party = PartyManager.getPlayerParty(bob);
        assertEquals("gen_farmer_gather_1_1", party.getSharedQuestId());
        assertEquals(1, party.getSharedQuestProgress());
        assertFalse(party.isSharedQuestComplete());
        party.addSharedProgress(5);
        // Progress stops at the target: 1 + 5 becomes 2, not 6, and the quest counts as complete.
        assertEquals(2, party.getSharedQuestProgress());
        assertTrue(party.isSharedQuestComplete());
    }
}
