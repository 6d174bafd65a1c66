/*
 * Boots a fresh plugin in its own temporary directory and plays one fight. Alice's hit tags both
 * players, and Bob's /spawn is then blocked. Bob's logout in combat is broadcast, costs him 50
 * points and leaves no sword in his inventory. After 310 ticks Alice's tag ends, and the server is
 * stopped, so nothing carries over to other classes.
 */
package nl.galnenor.deluxecombat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's example run: a fight, a blocked command, a combat-log and the end of the tag. */
class ExampleRunTest {

    @Test
    void fightCombatLogAndUntag(@TempDir Path dir) throws Exception {
        List<String> start = StandInRun.boot(dir);
        // The start log must name the plugin and its version and contain no error or exception.
        assertTrue(start.contains("[log] INFO Enabling DeluxeCombat v1.0.0"), String.join("\n", start));
        assertFalse(start.stream().anyMatch(l -> l.startsWith("[error]") || l.contains("Exception")), String.join("\n", start));

        StandInRun.run("join Alice", "join Bob", "tick 5", "give Bob DIAMOND_SWORD");
        List<String> hit = StandInRun.run("hit Alice Bob 2");
        assertTrue(hit.contains("[to Alice] DC > You attacked Bob. Do not log out!"), String.join("\n", hit));
        assertTrue(hit.contains("[to Bob] DC > Alice attacked you. Do not log out!"), String.join("\n", hit));

        List<String> spawn = StandInRun.run("Bob: /spawn");
        assertTrue(spawn.contains("[to Bob] DC > You cannot use /spawn in combat."), String.join("\n", spawn));

        List<String> quit = StandInRun.run("quit Bob", "show Bob");
        assertTrue(quit.contains("[broadcast] DC > Bob logged out in combat."), String.join("\n", quit));
        assertTrue(quit.contains("[to Bob] DC > -50 points"), String.join("\n", quit));
        // No DIAMOND_SWORD line in Bob's inventory means the items were taken when he logged out
        // in combat.
        assertTrue(quit.contains("[show Bob] inventory") && quit.stream().noneMatch(l -> l.contains("DIAMOND_SWORD")), String.join("\n", quit));

        // 310 ticks are 15.5 s at 20 ticks per second, enough for the combat tag to end.
        List<String> untag = StandInRun.run("tick 310");
        assertTrue(untag.contains("[to Alice] DC > You are no longer in combat."), String.join("\n", untag));
        StandInRun.run("stop");
    }
}
