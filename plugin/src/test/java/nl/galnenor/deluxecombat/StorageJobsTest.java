package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Storage: stats and options saved with MySQL (the MariaDB on 127.0.0.1:3306, database test) on quit and on
 * stop, read back on rejoin and, after a restart, by a second server run in the same folder; the data group.
 * Fails, not skips, when the database can't be reached.
 */
class StorageJobsTest {

    @TempDir
    static Path dir;

    /** A name of this run only, as the database outlives it. */
    static final String P = "S" + ThreadLocalRandom.current().nextInt(1_000_000, 10_000_000);
    static final String Q = "T" + ThreadLocalRandom.current().nextInt(1_000_000, 10_000_000);

    @BeforeAll
    static void boot() throws Exception {
        StandInRun.writeData(dir, "General:", "  data-group: it9", "PvP_Settings:", "  check-for-same-ip: true");
        String config = StandInRun.shipped("config.yml");
        assertTrue(config.contains("  type: sqlite\n"), config);
        Files.writeString(dir.resolve("plugins/DeluxeCombat/config.yml"), config.replace("  type: sqlite\n", "  type: mysql\n"));
        List<String> start = StandInRun.boot(dir);
        assertTrue(start.stream().anyMatch(l -> l.startsWith("[log] INFO Successfully connected to MySQL database.")), String.join("\n", start));
        assertFalse(start.stream().anyMatch(l -> l.startsWith("[error]") || l.contains("Exception") || l.startsWith("[log] SEVERE Can't connect")),
                String.join("\n", start));
    }

    /** The class path of this test: the JVM's, plus what a launcher's own class loader adds (as the JUnit console launcher does). */
    private static String classPath() {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (StorageJobsTest.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                try {
                    cp.append(File.pathSeparator).append(Path.of(url.toURI()));
                } catch (URISyntaxException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return cp.toString();
    }

    @Test
    void statsAndOptionsSurviveRejoinAndRestart() throws Exception {
        StandInRun.run("join " + P, "join " + Q, "join Admin op", "tick 5", "/pvppoints add " + P + " 30", "Admin: /pvpstats add " + P + " DEATHS 4");
        // every stand-in player connects from 127.0.0.1: with the same-address check on, the kill is not counted
        List<String> kill = StandInRun.run("hit " + Q + " " + P + " 20", "tick 25");
        assertTrue(kill.contains("[to " + Q + "] DC > You killed " + P + " from the same IP: no reward."), all(kill));
        assertFalse(kill.contains("[to " + Q + "] DC > +10 points"), all(kill));
        List<String> toggle = StandInRun.run(P + ": /togglepvp");
        assertTrue(toggle.contains("[to " + P + "] DC > Your PvP is now disabled."), all(toggle));
        List<String> rejoin = StandInRun.run("quit " + P, "tick 2", "join " + P, "tick 5", P + ": /pvpstats");
        assertTrue(rejoin.contains("[to " + P + "] Kills: 0 Deaths: 4 K/D: 0.0"), all(rejoin));
        assertTrue(rejoin.contains("[to " + P + "] Points: 30 Rank: 0 (KILLS)"), all(rejoin));
        List<String> group = StandInRun.run("Admin: /dc group list");
        assertTrue(group.contains("[to Admin]  Group of this server: it9"), all(group));
        assertTrue(group.stream().anyMatch(l -> l.contains(" it9, ")), all(group));
        List<String> stop = StandInRun.run("/pvppoints add " + Q + " 7", "stop");
        assertTrue(stop.contains("[log] INFO MySQL connection closed."), all(stop));

        // the server is static: the restart is a second server run in the same folder
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstandin.dir=" + dir, "-cp", classPath(), "standin.server.Main").redirectErrorStream(true);
        Process run = pb.start();
        run.getOutputStream().write(String.join("\n", "join " + P, "join " + Q, "tick 5", P + ": /pvpstats", Q + ": /pvpstats",
                P + ": /togglepvp", "stop", "").getBytes(StandardCharsets.UTF_8));
        run.getOutputStream().close();
        String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(run.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals(0, run.exitValue(), out);
        assertTrue(out.contains("[to " + P + "] Points: 30 Rank: 0 (KILLS)"), out);
        assertTrue(out.contains("[to " + P + "] Kills: 0 Deaths: 4 K/D: 0.0"), out);
        assertTrue(out.contains("[to " + Q + "] Points: 7 Rank: 0 (KILLS)"), out);
        // the toggle cooldown is part of the saved options
        assertTrue(out.contains("[to " + P + "] DC > Please wait 29 minutes"), out);
    }
}
