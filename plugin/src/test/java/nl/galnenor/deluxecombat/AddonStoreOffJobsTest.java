/*
 * Boots a server with the store turned off and a killmessage addon jar already in the Addons
 * folder, plus the addon's message in data.yml. The first test checks the store page stays empty;
 * the second checks that the jar loads with that message and that a setting edited in the menu is
 * written back when the server stops. Both tests share the boot output and run in Order, and the
 * second stops the server.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.market.MarketAddon;

/**
 * The store turned off (addon-store-url NONE) on a server whose Addons folder already holds an addon jar,
 * with its settings in data.yml: the addon loads on start with them and saves them on stop.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddonStoreOffJobsTest {
    @TempDir
    static Path dir;
    static final List<String> start = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        // The Addons.killmessage.message key is read by the addon when it loads, so the first kill
        // already uses this text.
        StandInRun.writeData(dir, "General:", "  addon-store-url: NONE", "Support:", "  delayed-hooking: 0",
                "Addons:", "  killmessage:", "    message: '&cDown goes %victim%'");
        // The jar has to be in place before boot, since addons in the folder are loaded during
        // start.
        Path addons = Files.createDirectories(dir.resolve("plugins/DeluxeCombat/Addons"));
        Files.write(addons.resolve("killmessage.jar"), MarketAddon.buildJar("1.0"));
        start.addAll(StandInRun.boot(dir));
        start.addAll(StandInRun.run("join Alice op", "join Bob", "tick 25"));
    }

    @Test
    @Order(1)
    void noneTurnsTheStoreOff() {
        assertFalse(start.stream().anyMatch(l -> l.contains("fetching marketplace")), all(start));
        List<String> out = StandInRun.run("Alice: /dc menu", "click Alice 20", "click Alice 11");
        assertTrue(out.contains("[open Alice] DeluxeCombat - Addon Store"), all(out));
        // The last printed line is the Back button at slot 27 and the line before it is the open
        // header, so the store page lists nothing in between.
        assertTrue(out.get(out.size() - 1).equals("  27: OAK_SIGN x1 \"Back\"") && out.get(out.size() - 2).startsWith("[open"), all(out));
    }

    @Test
    @Order(2)
    void addonInAddonsFolderLoadsOnStartAndSavesOnStop() {
        assertTrue(start.contains("[log] INFO Addon Kill Message (v.1.0, Stand-in) has been installed successfully!"), all(start));
        // An addon loaded from the folder, not through the store, logs a security warning on
        // start.
        assertTrue(start.stream().anyMatch(l -> l.startsWith("[log] WARNING Security Warning! This addon has been manually installed")), all(start));
        List<String> out = StandInRun.run("hit Alice Bob 30", "respawn Bob");
        assertTrue(out.contains("[to Alice] Down goes Bob"), all(out));

        // The clicks open the installed addon's page and switch it off, which turns slot 11 red.
        out = StandInRun.run("close Alice", "Alice: /dc menu", "click Alice 20", "click Alice 15", "click Alice 0", "click Alice 12", "click Alice 11");
        assertTrue(out.contains("  0: DIAMOND_SWORD x1 \"Kill Message(Third Party)\""), all(out));
        assertTrue(out.contains("  11: RED_STAINED_GLASS_PANE x1 \"Enabled\""), all(out));
        StandInRun.run("close Alice", "stop");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/DeluxeCombat/data.yml"));
        // The default of true makes a missing key fail the check, so only a saved false passes.
        assertFalse(data.getBoolean("Addons.killmessage.enabled", true));
        assertTrue(data.getString("Addons.killmessage.message").equals("&cDown goes %victim%"));
    }
}
