/*
 * Plays the guild and party screens through launcher scripts and checks the printed transcript of
 * chat lines and screen dumps. A script opens the screen with key J, clicks by coordinates or by
 * button label, types into the focused field and runs commands as other players with "as". The
 * helpers build on each other: knights gives Steve emeralds and founds Knights on the screen, and
 * bobInvited then invites Bob from the Members tab. Each test appends its own steps and searches
 * the transcript for the expected messages.
 */
package com.lannono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class GuildScreenTest {
    /** Steve founds Knights on the guild screen, then the rest. */
    private static String[] knights(String... then) {
        // The 64 emeralds are given before the screen opens, so the create button can charge the
        // guild cost.
        return Stream.concat(Stream.of("give emerald 64", "key J", "click 200 60", "type Knights", "click ✔ Create guild"),
                Stream.of(then)).toArray(String[]::new);
    }

    /** Knights, with Bob invited from its Members tab, then the rest. */
    private static String[] bobInvited(String... then) {
        // Bob acts once before anyone invites him, so he is in the game when the invite names him;
        // his reply is the not-in-a-guild refusal.
        return knights(Stream.concat(Stream.of("as Bob /g hi", "click 120 35", "click 200 65", "type Bob", "click Invite"),
                Stream.of(then)).toArray(String[]::new));
    }

    @Test
    void aGuildIsFoundedOnTheScreenAndItsInvitedMemberChatsInIt() throws Exception {
        String out = new Play().run(bobInvited("as Bob /guild accept", "/g hello", "screen"));
        assertTrue(out.contains("[Steve] Гильдия «Knights» создана!"), out);
        assertTrue(out.contains("[Bob] Вас пригласили в гильдию Knights. Введите /guild accept или /guild decline"), out);
        assertTrue(out.contains("[Steve] [Гильдия] Steve: hello\n[Bob] [Гильдия] Steve: hello"), out);
        // The member list counts its entries in the heading and marks the owner with a star ahead
        // of the others.
        assertTrue(out.contains("Members (2)\n  ★ Steve\n    Bob"), out);
    }

    @Test
    void aDeclinedInviteLeavesTheOwnersScreen() throws Exception {
        String out = new Play().run(bobInvited("screen", "as Bob /guild decline", "screen"));
        // The transcript is split at Bob's decline: the pending invite shows on the screen before
        // it and is gone after it.
        assertTrue(out.substring(0, out.indexOf("> as Bob /guild decline")).contains("Pending invites"), out);
        assertFalse(out.substring(out.indexOf("> as Bob /guild decline")).contains("Pending invites"), out);
    }

    @Test
    void aMemberKickedOnTheScreenIsOutOfTheGuild() throws Exception {
        String out = new Play().run(bobInvited("as Bob /guild accept", "click 200 108", "type Bob", "click Kick", "as Bob /g still?"));
        // After the kick, Bob's guild chat is refused as if he had never joined.
        assertTrue(out.contains("[Bob] Вас исключили из гильдии «Knights».") && out.contains("> as Bob /g still?\n[Bob] Вы не в гильдии!"), out);
    }

    @Test
    void aGuildIsRenamedOnTheScreen() throws Exception {
        String out = new Play().run(knights("click 120 55", "click 200 45", "type Templars", "click Rename"));
        assertTrue(out.contains("[Steve] Гильдия переименована в: Templars"), out);
    }

    @Test
    void aGuildDisbandedOnTheScreenIsGone() throws Exception {
        String out = new Play().run(knights("click 120 55", "click Disband guild", "screen", "/g anyone?", "key J", "screen"));
        assertTrue(out.contains("[Steve] Гильдия «Knights» распущена."), out);
        assertTrue(out.contains("> /g anyone?\n[Steve] Вы не в гильдии!"), out);
        // The transcript has to end with no screen open after the final key J.
        assertTrue(out.endsWith("> screen\nno screen\n"), out);
    }

    @Test
    void aPartyIsCreatedRunAndDisbandedFromThePartyTab() throws Exception {
        String out = new Play().run(
                "as Bob /p hi", "key J", "click 120 35", "click ✔ Create party",
                "click 200 100", "type Bob", "click Invite", "as Bob /lannono party accept",
                "/p hi", "screen", "click 200 80", "type Crew", "click Rename", "screen",
                "click 200 146", "type Bob", "click Kick", "as Bob /p gone?",
                "click ✖ Disband party", "screen", "/p anyone?");
        assertTrue(out.contains("[Steve] [Группа] Steve: hi\n[Bob] [Группа] Steve: hi"), out);
        assertTrue(out.contains("Party: Party\n  Members:\n  ★ Steve\n    Bob"), out);
        assertTrue(out.contains("Party: Crew"), out);
        assertTrue(out.contains("> as Bob /p gone?\n[Bob] Вы не в группе!"), out);
        // After the disband, the party tab reports no party and party chat is refused.
        assertTrue(out.contains("You are not in a party.\n") && out.endsWith("> /p anyone?\n[Steve] Вы не в группе!\n"), out);
    }

    @Test
    void aPartyInviteIsRejectedWithTheCommandAndCannotBeAcceptedAfter() throws Exception {
        String out = new Play().run("as Bob /p x", "key J", "click 120 35", "click ✔ Create party",
                "click 200 100", "type Bob", "click Invite", "as Bob /lannono party reject",
                "as Bob /lannono party accept", "as Bob /p x");
        // No party chat ever reaches Bob, because his accept after the reject does nothing.
        assertFalse(out.contains("[Bob] [Группа]"), out);
        assertTrue(out.endsWith("> as Bob /p x\n[Bob] Вы не в группе!\n"), out);
    }

    @Test
    void aGuildFoundedOnTheScreenIsKeptWithTheWorld() throws Exception {
        // Reusing one Play runs the second script in the same game folder, so the guild must come
        // back from the saved world; Eve never joined, so she receives no guild chat.
        Play play = new Play();
        play.run(bobInvited("as Bob /guild accept"));
        String out = play.run("as Bob /g hi", "as Eve /g x", "/g hello", "key J", "screen");
        assertTrue(out.contains("[Steve] [Гильдия] Steve: hello\n[Bob] [Гильдия] Steve: hello"), out);
        assertFalse(out.contains("[Eve] [Г"), out);
        // the client learns the guild at login: the screen opens on it, not on founding one
        assertTrue(out.contains("Knights") && !out.contains("Create guild"), out);
    }
}
