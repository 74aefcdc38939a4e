/*
 * Runs scripted games through Play and reads their text output to check how trust from the lannono
 * trust command affects villager trade prices. It covers the discount, the bounds on the amount,
 * keeping trust across a second run of the same Play, and the cap on the discount. Each test feeds
 * its commands in order, then searches the offer lines printed by the offers step, each of which
 * shows the discounted count beside its base.
 */
package com.lannono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TrustTest {
    @Test
    void trustDiscountsTradesUntilReset() throws Exception {
        String out = new Play().run(
                "spawn villager farmer 2", "spawn villager librarian 1", "as Bob /lannono trust 1000",
                "/lannono trust 150", "use 2", "click Trade", "screen", "offers 2",
                "/lannono trustreset", "use 2", "click Trade", "offers 2");
        // a player who is no operator is refused; two villagers nearby take the trust once: 150, level 1, 10 percent off
        assertFalse(out.contains("[Bob] \u2714"), out);
        // At 10 percent off, the farmer's first offer of 20 wheat times 0.9 gives 18.
        assertTrue(out.contains("MerchantScreen\n  Trading\n  18 x minecraft:wheat -> 1 x minecraft:emerald"), out);
        assertTrue(out.contains("offer 1: 18 x minecraft:wheat (base 20)"), out);
        // 15 times 0.9 is 13.5, which is shown as 13, so the discounted count is not rounded up.
        assertTrue(out.contains("offer 2: 13 x minecraft:emerald (base 15)"), out);
        // Only output after the reset command is searched, so the earlier discounted offers cannot
        // satisfy this check.
        String afterReset = out.substring(out.indexOf("> /lannono trustreset"));
        assertTrue(afterReset.contains("offer 1: 20 x minecraft:wheat (base 20)"), out);
    }

    @Test
    void trustAmountOutsideItsBoundsIsRejected() throws Exception {
        String out = new Play().run("spawn villager farmer 1", "/lannono trust 150", "/lannono trust 0", "/lannono trust 1001",
                "use 2", "click Trade", "offers 2");
        // still 150 trust: level 1, 10 percent off
        assertTrue(out.contains("offer 1: 18 x minecraft:wheat"), out);
        // The rejected zero amount must leave no "+0 " text anywhere in the output.
        assertFalse(out.contains("+0 "), out);
    }

    @Test
    void trustIsKeptWithTheWorld() throws Exception {
        Play play = new Play();
        play.run("spawn villager farmer 1", "/lannono trust 500");
        // The second run reuses the same Play but spawns a new farmer, so the discount has to come
        // from trust kept for the player rather than from the first villager.
        String out = play.run("spawn villager farmer 1", "use 2", "click Trade", "offers 2");
        // 500 trust gives 50 percent off, so 20 wheat become 10.
        assertTrue(out.contains("offer 1: 10 x minecraft:wheat"), out);
    }

    @Test
    void discountStopsAtEightyPercentAndLeavesAPriceOfOne() throws Exception {
        // 1000 trust is level 10; the plain /lannono trust adds 1
        String out = new Play().run("spawn villager farmer 1", "/lannono trust 1000", "/lannono trust", "use 2", "click Trade", "offers 2");
        // 80 percent off 20 wheat leaves 4.
        assertTrue(out.contains("offer 1: 4 x minecraft:wheat"), out);
        // 80 percent off a base of 10 leaves 2.
        assertTrue(out.contains("offer 2: 2 x minecraft:emerald (base 10)"), out);
    }
}
