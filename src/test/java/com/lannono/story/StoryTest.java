/*
 * Drives the story menu, dialogue editor and story screen through Play scripts and checks the text
 * each screen prints; one test calls StoryProgression directly. The scripts from
 * storiesMadeInTheMenu and storyAndItsTreeMadeInTheMenu open the menu, create entries and close it
 * again, so their lines can be joined ahead of the steps under test. Later screens depend on the
 * order of steps: a story must be begun in dialogue before its chapter count shows, and each Go on
 * advances it one chapter. stopServer clears the global server after each test.
 */
package com.lannono.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.Play;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StoryTest {
    @AfterEach
    void stopServer() {
        ServerLifecycleHooks.setCurrentServer(null);
    }

    @Test
    void storyKeptWithTheWorldShowsAsAvailableOnTheStoryScreen() throws Exception {
        Play play = new Play();
        // The first run saves the story, and the second run of the same Play sees it.
        play.run(storiesMadeInTheMenu("The Lost Bell"));

        // key H opens the story screen and a second key H closes it.
        String out = play.run("key H", "screen", "key H", "screen");

        // Spans from the first story screen's output to the last screen echo, so the final
        // no-screen result is left out.
        String shown = out.substring(out.indexOf("screen com.lannono.client.gui.StoryScreen"), out.lastIndexOf("> screen"));
        assertTrue(shown.contains("▶ Доступные:\n  ○\n  The Lost Bell"), out);
        // No story has been started, so no Активные group is drawn.
        assertFalse(shown.contains("Активные"), out);
        assertTrue(out.endsWith("no screen\n"), out);
    }

    /**
     * A farmer's tree "bell" with a Begin (start story, back to the start node) and a Go on (advance
     * story, shown once the story has begun) choice, the chapters' tree.
     */
    private static List<String> storyAndItsTreeMadeInTheMenu() {
        // Creates dialogue bell for farmers and story main with two chapters, links the first
        // chapter to bell, and then opens bell's start node in the editor.
        List<String> lines = new java.util.ArrayList<>(List.of("key K", "click 125 75", "click + Add dialogue", "type bell",
                "key enter", "type farmer", "key enter", "click 125 95", "click + Add story", "type main", "key enter",
                "type Main story", "key enter", "type The tale", "key enter", "click + Add chapter", "click Глава 1",
                "click 300 139", "type bell", "click Save", "click + Add chapter", "click ✉ Edit dialogue", "click start"));
        for (String[] c : new String[][]{{"Begin", "Start story", "click Next node:", "type start"},
                {"Go on", "Advance story", "click + Add condition", "click Story stage", "type main"}}) {
            lines.addAll(List.of("click + Add choice", "click Simple - Tell me more.", "click Choice text:"));
            // Thirteen backspaces erase the default choice text Tell me more., which is 13
            // characters long, before the new text is typed.
            lines.addAll(java.util.Collections.nCopies(13, "key backspace"));
            lines.addAll(List.of("type " + c[0], "key enter"));
            // Begin sets its next node to start; Go on gets a story-stage condition on main.
            lines.addAll(List.of(c).subList(2, c.length));
            // The action the choice runs: start the story or advance it.
            lines.addAll(List.of("key enter", "click + Add action", "click " + c[1]));
        }
        lines.addAll(List.of("click Save", "key escape"));
        return lines;
    }

    @Test
    void dialogueActionsStartAdvanceAndCompleteAStoryMadeInTheMenu() throws Exception {
        List<String> lines = storyAndItsTreeMadeInTheMenu();
        // nine stories after it, of which the Доступные group draws eight
        lines.addAll(List.of(storiesMadeInTheMenu("Story 1", "Story 2", "Story 3", "Story 4", "Story 5", "Story 6",
                "Story 7", "Story 8", "Story 9")));
        lines.addAll(List.of("key H", "screen", "key H", "spawn villager farmer 1", "use 2", "click Begin", "screen",
                "key escape", "key H", "click Main story", "screen", "key H", "use 2", "click Go on", "key H", "screen", "key H",
                "use 2", "click Go on", "key H", "screen", "click Main story", "screen"));
        String out = new Play().run(lines.toArray(new String[0]));
        // Piece 0 is everything before the first screen step; piece n is the output from the nth
        // screen step up to the next one.
        String[] screens = out.split("> screen\n");
        // Before Begin is clicked, the story is listed without a chapter count.
        assertTrue(screens[1].contains("Main story") && !screens[1].contains("1/2"), out);
        // Begin leads back to the start node, where Go on now shows
        assertTrue(screens[2].contains("Begin\n  Go on"), out);
        // After Begin the story is on chapter 1 of 2, and that chapter is marked as current.
        assertTrue(screens[3].contains("Main story\n  1/2") && screens[3].contains("▶ Глава 1\n  ○ Глава 2"), out);
        // The first Go on moves it to chapter 2.
        assertTrue(screens[4].contains("Main story\n  2/2"), out);
        // The second Go on passes the last chapter, so the story shows as completed with no count.
        assertTrue(screens[5].contains("✔\n  Main story") && !screens[5].contains("/2"), out);
        // its row under the group that hides a row picks it, not the hidden Story 9
        assertTrue(screens[6].contains("▶l Main story"), out);
    }

    @Test
    void theLastDrawnRowOfAGroupCanBePicked() throws Exception {
        List<String> lines = new java.util.ArrayList<>(List.of(storiesMadeInTheMenu("Story 1", "Story 2", "Story 3",
                "Story 4", "Story 5", "Story 6", "Story 7", "Story 8", "Story 9")));
        // a group draws 8 rows; the 9th is left out
        lines.addAll(List.of("key H", "click Story 8", "screen"));

        String out = new Play().run(lines.toArray(new String[0]));

        // Only the output of the final screen step is checked.
        String shown = out.substring(out.lastIndexOf("> screen"));
        // ▶l marks the picked row.
        assertTrue(shown.contains("▶l Story 8"), out);
        assertFalse(shown.contains("Story 9"), out);
    }

    private static String[] storiesMadeInTheMenu(String... titles) {
        List<String> lines = new java.util.ArrayList<>(List.of("key K", "click 125 95"));
        // Each story id is its title with spaces replaced by underscores.
        for (String title : titles) lines.addAll(List.of("click + Add story", "type " + title.replace(' ', '_'), "key enter",
                "type " + title, "key enter", "key enter"));
        lines.add("key escape");
        return lines.toArray(new String[0]);
    }

    @Test
    void progressStartsAdvancesCompletesAndGoesWithTheStory() throws Exception {
        // StoryProgression is called without Play, so a server on a fresh temporary folder is
        // installed first.
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(Files.createTempDirectory("lannono-world").toFile(), System.out));
        UUID player = UUID.randomUUID();
        StoryDefinition story = new StoryDefinition("main", "The Lost Bell", "");
        story.addChapter("", "First", "", -1);
        story.addChapter("", "Second", "", -1);
        StoryRegistry.get().register(story);

        // None of these record anything: unknown is not registered, and main has not been started,
        // so it cannot be advanced or completed yet.
        StoryProgression.startStory(player, "unknown");
        StoryProgression.advanceStory(player, "main");
        StoryProgression.completeStory(player, "main");
        assertTrue(StoryProgression.getAllPlayerStories(player).isEmpty());

        StoryProgression.startStory(player, "main");
        // The state is held by reference, so later checks read this same object after advanceStory
        // changes it.
        StoryProgression.StoryState state = StoryProgression.getAllPlayerStories(player).get("main");
        assertEquals(0, state.currentChapter);
        assertTrue(state.startedAt > 0);
        StoryProgression.advanceStory(player, "main");
        assertEquals(1, state.currentChapter);
        // Starting a story that is already started keeps its chapter.
        StoryProgression.startStory(player, "main");
        assertEquals(1, StoryProgression.getAllPlayerStories(player).get("main").currentChapter);
        // past the last chapter the story is completed and stays at its last chapter
        StoryProgression.advanceStory(player, "main");
        assertTrue(state.completed);
        assertEquals(1, state.currentChapter);

        UUID other = UUID.randomUUID();
        // completeStory can finish a started story straight from chapter 0.
        StoryProgression.startStory(other, "main");
        StoryProgression.completeStory(other, "main");
        assertTrue(StoryProgression.getAllPlayerStories(other).get("main").completed);

        // Removing the story drops every player's progress in it.
        StoryProgression.removeStory("main");
        assertTrue(StoryProgression.getAllPlayerStories(player).isEmpty());
        assertTrue(StoryProgression.getAllPlayerStories(other).isEmpty());
    }
}
