/*
 * Tests the PvP interval feature from the console of the server StandInRun boots. A static boot
 * writes one world_nether interval into data.yml, starts the plugin, and joins Alice and an op.
 * The tests then share that server, its players and its tick count. The shutdown check reads the
 * interval list that intervalCommand leaves behind, so it depends on that test having run.
 */
package nl.galnenor.deluxecombat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PvP intervals: /pvp-interval and IntervalTask, through the stand-in server's console. The interval in data.yml runs
 * over world ticks 0 to 150 of world_nether; the task runs every 200 ticks from the first tick.
 */
class PvpIntervalJobsTest {

    /**
     * Static, because the server boots once for the whole class and every test works in this one
     * folder.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        // The plugin reads data.yml when it enables, so the file has to be written before boot.
        StandInRun.writeData(dir,
                "PvP_Settings:",
                "  pvp-interval:",
                "    enable: true",
                "    intervals: ['world_nether!0!150!0!0!false']");
        // Holds only the lines printed during boot; the assertion message carries all of them.
        List<String> start = StandInRun.boot(dir);
        assertTrue(start.contains("[log] INFO Enabling DeluxeCombat v1.0.0"), String.join("\n", start));
        // Joined before the first tick, so the interval starts with Alice in its world.
        StandInRun.run("join Alice", "move Alice 0 64 0 world_nether", "join Op op");
    }

    @AfterAll
    static void stopAndSave() throws Exception {
        // Stopping the server makes it write data.yml, which is then read back.
        StandInRun.run("stop");
        String saved = Files.readString(dir.resolve("plugins/DeluxeCombat/data.yml"));
        // The expected end entry puts the hours 8 and 22 before the minutes 5 and 30, matching the
        // 8:05 to 22:30 real-time interval added in intervalCommand.
        assertTrue(saved.contains("world_the_end!8!22!5!30!true") && saved.contains("world_nether!0!150!0!0!false"), saved);
    }

    @Test
    void intervalStartsAndEnds() {
        // The first task run happens inside these 5 ticks, while world time is still within 0 to
        // 150. That turns PvP on and makes the /togglepvp that follows get refused.
        List<String> out = StandInRun.run("tick 5", "Alice: /togglepvp");
        String all = String.join("\n", out);
        assertTrue(out.contains("[title Alice] PvP enabled | From 0 Ticks to 150 Ticks"), all);
        assertTrue(out.contains("[to Alice] DC > PvP is now enabled (0 Ticks - 150 Ticks)."), all);
        assertTrue(out.contains("[to Alice] DC > You cannot use /togglepvp during a PvP interval."), all);

        // The next run, 200 ticks on, finds world time past 150 and turns PvP off.
        out = StandInRun.run("tick 200");
        all = String.join("\n", out);
        assertTrue(out.contains("[title Alice] PvP disabled | Stay safe."), all);
        assertTrue(out.contains("[to Alice] DC > PvP is now disabled."), all);
    }

    @Test
    void intervalCommand() {
        // The lines run in order: the bare command, help, a non-op, and the console (the line has
        // no "Name:" prefix). Then come one bad add per check and two good adds, the second giving
        // world_nether its second entry.
        List<String> out = StandInRun.run("Op: /pvp-interval", "Op: /pvp-interval help", "Alice: /pvp-interval list", "/pvp-interval list",
                "Op: /pvp-interval add world_the_end 100 50 no", "Op: /pvp-interval add world_the_end 100 30000 no",
                "Op: /pvp-interval add world_the_end abc 200 no", "Op: /pvp-interval add mars 100 200 no",
                "Op: /pvp-interval add world_the_end 8:05 25 yes", "Op: /pvp-interval add world_the_end 8:x 9 yes",
                "Op: /pvp-interval add world_the_end 8:05 22:30 yes", "Op: /pvp-interval add world_nether 5000 6000 no",
                "Op: /pvp-interval list");
        String all = String.join("\n", out);
        assertTrue(out.contains("[to Op] DC > Use /pvp-interval help for help!"), all);
        assertTrue(out.contains("[to Op]  /pvp-interval add (World) (From) (To) (Reallife Time)"), all);
        assertTrue(out.contains("[to Alice] DC > You do not have permission."), all);
        assertTrue(out.contains("[log] SEVERE You cant execute this command via the console!"), all);
        // Matched by prefix only, so anything printed after this sentence does not matter.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Op] DC > The To time must be higher than the From time!")), all);
        assertTrue(out.contains("[to Op] DC > 30000 is too high! You can only use ticks between 0 and 24000!"), all);
        assertTrue(out.contains("[to Op] DC > abc is not a number!"), all);
        assertTrue(out.contains("[to Op] DC > The world mars does not exist."), all);
        assertTrue(out.contains("[to Op] DC > 25 is too high! You can only use hours between 0 and 23!"), all);
        assertTrue(out.contains("[to Op] DC > 8:x contains non numeric values! (beside :)"), all);
        assertTrue(out.contains("[to Op] DC > Interval has been successfully registered!"), all);
        // Entries are numbered per world: the end's only entry is (1). Its status is left open
        // because it follows real time, unlike entry (2).
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Op]    (1) 08:05 - 22:30, RL Time: yes, Status: ")), all);
        // This is (2) because world_nether already holds 0 to 150 as entry (1).
        assertTrue(out.contains("[to Op]    (2) 5000 - 6000 Ticks, RL Time: no, Status: Inactive"), all);

        // Index 5 is past the 2 entries, x is not a number, and world has no intervals; only index
        // 2 of world_nether is removed.
        out = StandInRun.run("Op: /pvp-interval remove world_nether 5", "Op: /pvp-interval remove world_nether x", "Op: /pvp-interval remove world 1",
                "Op: /pvp-interval remove world_nether 2", "Op: /pvp-interval list");
        all = String.join("\n", out);
        assertTrue(out.contains("[to Op] DC > The world world_nether only has 2 entries!"), all);
        assertTrue(out.contains("[to Op] DC > x is not a number!"), all);
        assertTrue(out.contains("[to Op] DC > The world world does not have an pvp interval."), all);
        assertTrue(out.contains("[to Op] DC > The interval has been removed."), all);
        // Entry (2) is gone; entry (1), 0 to 150, remains for the saved-file check.
        assertTrue(out.stream().noneMatch(l -> l.contains("5000 - 6000")), all);
    }
}
