/*
 * Builds a dialogue tree through the editor with a scripted sequence of clicks, saves it for a
 * farmer, and then right-clicks the farmer to play it. The EDIT script is prefixed to every test
 * by then. after cuts the output at the last echo of an action, so each check sees only what that
 * action and the following steps printed.
 */
package com.lannono.dialogue;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.Play;

import org.junit.jupiter.api.Test;

/** A villager's tree made in the editor (creative, sneaking, right-click), then played by a right-click. */
class DialogueFlowTest {
    /** Nodes start and more; start: a trade choice, one to more, and one hidden below trust level 5; more ends. */
    private static final String[] EDIT = {"spawn villager farmer 1", "/gamemode creative", "sneak on", "use 2",
            "click + Add node", "type start", "key enter", "click + Add node", "type more", "key enter",
            "click start", "click ✖ Start node", "click + Add choice", "click Trade - Let's trade.",
            "click + Add choice", "click Simple - Tell me more.", "click Next node:", "type more", "key enter",
            "click + Add choice", "click Simple - Tell me more.", "click + Add condition", "click Trust level at least",
            "key enter", "click more", "click End text:", "type That is all.", "key enter", "click Save", "sneak off"};

    /**
     * Returns EDIT followed by the given lines, so every test starts from the same saved tree.
     */
    private static String[] then(String... more) {
        String[] all = java.util.Arrays.copyOf(EDIT, EDIT.length + more.length);
        System.arraycopy(more, 0, all, EDIT.length, more.length);
        return all;
    }

    /**
     * Uses lastIndexOf, so a repeated action such as screen or use 2 selects its final occurrence;
     * it throws if the action was never echoed.
     */
    private static String after(String out, String action) {
        return out.substring(out.lastIndexOf("> " + action));
    }

    @Test
    void theEditorSavesATreeForTheVillager() throws Exception {
        String out = new Play().run(then("sneak on", "use 2", "screen", "click start", "click Delete node", "click Save",
                "sneak off", "use 2", "screen"));
        assertTrue(out.contains("[Steve] [action bar] Dialogue saved: farmer_"), out);
        // The first screen step runs while the editor is reopened in sneak mode, before the start
        // node is deleted, so both nodes are still counted.
        String editor = out.substring(out.indexOf("> screen"));
        assertTrue(editor.contains("DialogueEditorScreen") && editor.contains(" 2 nodes"), out);
        // saved without its start node: not played, the talk menu opens
        assertTrue(after(out, "screen").contains("VillagerDialogScreen"), out);
    }

    @Test
    void theTreePlaysHidesFailedChoicesMovesOnAndTrades() throws Exception {
        String out = new Play().run(then("use 2", "screen", "click Tell me more.", "screen",
                "click Leave", "screen", "use 2", "click Let's trade.", "screen"));
        // Takes the text from the final sneak off echo up to the next click echo, which is the
        // node screen opened by the first right-click.
        String first = after(out, "sneak off").substring(0, after(out, "sneak off").indexOf("> click"));
        assertTrue(first.contains("DialogueRunner$NodeScreen") && first.contains("Let's trade."), out);
        // Matching first and last positions mean Tell me more. is printed at most once, because
        // the copy gated on trust level 5 is hidden.
        assertTrue(first.indexOf("Tell me more.") == first.lastIndexOf("Tell me more."), out);
        assertTrue(after(out, "click Tell me more.").contains("That is all.\n  Leave"), out);
        // Leave on a node with end text closes the screen entirely.
        assertTrue(after(out, "click Leave").startsWith("> click Leave\n> screen\nno screen"), out);
        // The trade choice hands over to the villager's merchant screen.
        assertTrue(after(out, "click Let's trade.").contains("MerchantScreen"), out);
        assertFalse(out.contains("error:"), out);
    }
}
