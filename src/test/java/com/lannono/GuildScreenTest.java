package com.lannono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GuildScreenTest {
    @Test
    void aGuildIsFoundedRunAndDisbandedFromTheScreen() throws Exception {
        String out = new Play().run(
                "key J", "click 200 60", "type Knights", "click ✔ Create guild",
                "give emerald 64", "click 200 60", "type Knights", "click ✔ Create guild", "inv",
                "as Bob /g hi", "as Carol /g hi", "click 120 35", "click 200 65", "type Carol", "click Invite",
                "as Carol /guild decline", "screen", "click 200 65", "type Bob", "click Invite",
                "as Bob /guild accept", "/g hello", "screen",
                "click 200 108", "type Bob", "click Kick", "as Bob /g still?",
                "click 120 55", "click 200 45", "type Templars", "click Rename",
                "click Disband guild", "screen", "/g anyone?", "key J", "screen");
        assertTrue(out.contains("> click ✔ Create guild\n[Steve] Для создания гильдии нужно изумрудов: 64"), out);
        assertTrue(out.contains("[Steve] Гильдия «Knights» создана!\n> inv\n> as Bob"), out);
        assertTrue(out.contains("[Bob] Вас пригласили в гильдию Knights. Введите /guild accept или /guild decline"), out);
        // a declined invite leaves the owner's screen
        assertFalse(out.substring(out.indexOf("> as Carol /guild decline"), out.indexOf("> as Bob /guild accept")).contains("Pending invites"), out);
        assertTrue(out.contains("[Steve] [Гильдия] Steve: hello\n[Bob] [Гильдия] Steve: hello"), out);
        assertTrue(out.contains("Members (2)\n  ★ Steve\n    Bob"), out);
        assertTrue(out.contains("[Bob] Вас исключили из гильдии «Knights».") && out.contains("> as Bob /g still?\n[Bob] Вы не в гильдии!"), out);
        assertTrue(out.contains("[Steve] Гильдия переименована в: Templars"), out);
        assertTrue(out.contains("[Steve] Гильдия «Templars» распущена."), out);
        assertTrue(out.contains("> /g anyone?\n[Steve] Вы не в гильдии!"), out);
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
        assertTrue(out.contains("You are not in a party.\n") && out.endsWith("> /p anyone?\n[Steve] Вы не в группе!\n"), out);
    }

    @Test
    void aPartyInviteIsRejectedWithTheCommandAndCannotBeAcceptedAfter() throws Exception {
        String out = new Play().run("as Bob /p x", "key J", "click 120 35", "click ✔ Create party",
                "click 200 100", "type Bob", "click Invite", "as Bob /lannono party reject",
                "as Bob /lannono party accept", "as Bob /p x");
        assertFalse(out.contains("[Bob] [Группа]"), out);
        assertTrue(out.endsWith("> as Bob /p x\n[Bob] Вы не в группе!\n"), out);
    }

    @Test
    void aGuildFoundedOnTheScreenIsKeptWithTheWorld() throws Exception {
        Play play = new Play();
        play.run("give emerald 64", "key J", "click 200 60", "type Knights", "click ✔ Create guild");
        String out = play.run("/g hello", "key J", "screen");
        assertTrue(out.contains("[Steve] [Гильдия] Steve: hello"), out);
        // the client learns the guild at login: the screen opens on it, not on founding one
        assertTrue(out.contains("Knights") && !out.contains("Create guild"), out);
    }
}
