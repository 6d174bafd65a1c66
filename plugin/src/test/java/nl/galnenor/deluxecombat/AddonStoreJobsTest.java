/*
 * Drives one booted server through StandInRun command lines and checks the printed output and the
 * files on disk: the addon store lists a market entry, downloads and installs its jar, keeps its
 * edited settings across an update, refuses a second download, uninstalls it, and installs nothing
 * when the jar cannot be fetched. The last two tests cover /dc-addon and the WorldGuard hook. All
 * tests share static state and run in their Order numbers, each starting from the menus, files and
 * players the one before left, so reordering them or running one alone breaks the chain.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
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

/**
 * The addon store against the stand-in marketplace (list, download and install, installed addons, update,
 * settings, uninstall) and /dc-addon with the WorldGuard addon registering its WorldGuardImplementation. One server:
 * the tests run in order and each goes on from the state the one before left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddonStoreJobsTest {
    /**
     * Static so that the one server directory lives for the whole class; JUnit creates it before
     * boot runs.
     */
    @TempDir
    static Path dir;
    /**
     * A port found free at boot; the store URL written to data.yml and each market command use
     * this number.
     */
    static int port;
    /**
     * Every output line of the boot and the first commands, read again by the first and the
     * seventh test.
     */
    static final List<String> start = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // market command can listen on that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The store URL has to be in data.yml before boot, since the plugin reads its settings
        // when it starts.
        StandInRun.writeData(dir, "General:", "  addon-store-url: http://127.0.0.1:" + port + "/addons.yml", "Support:", "  delayed-hooking: 0");
        // The three extra plugins give the WorldGuard hook and the two addons that the seventh
        // test asks /dc-addon about.
        start.addAll(StandInRun.boot(dir, "WorldGuard", "DeluxeCombat_Addon_WG", "DeluxeShop"));
        // The store lists version 1.1 (fetched on the first tick); the jar served later is 1.0, so an update shows.
        start.addAll(StandInRun.run("market " + port + " 1.1", "tick", "join Alice op", "join Bob", "join Carl", "join Dan", "tick 5"));
    }

    /**
     * Loaded anew on each call, so it shows what the plugin last wrote to disk.
     */
    private static YamlConfiguration dataYml() {
        return YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/DeluxeCombat/data.yml"));
    }

    @Test
    @Order(1)
    void storeListsOnlyCompatibleAddons() {
        // The fetch ran during the boot ticks, so its log line is in the start output and not in
        // this test's output.
        assertTrue(start.contains("[log] INFO Successfully fetched 1 marketplace items from the internet!"), all(start));
        // The clicks lead to the store page, where only the compatible listing may appear and
        // nothing named Legacy Addon.
        List<String> out = StandInRun.run("Alice: /dc menu", "click Alice 20", "click Alice 11");
        assertTrue(out.contains("[open Alice] DeluxeCombat - Addon Store"), all(out));
        assertTrue(out.contains("  0: DIAMOND_SWORD x1 \"Kill Message (Official)\""), all(out));
        assertFalse(out.stream().anyMatch(l -> l.contains("Legacy Addon")), all(out));
    }

    @Test
    @Order(2)
    void clickDownloadsAndInstallsTheAddon() {
        // Store slot 0 holds the listing; clicking it downloads the jar the market serves now,
        // installs it and opens the addon's config menu.
        List<String> out = StandInRun.run("market " + port + " 1.0", "click Alice 0");
        assertTrue(out.contains("[actionbar Alice] Downloading Kill Message... 100%"), all(out));
        assertTrue(out.contains("[log] INFO Addon Kill Message (v.1.0, Stand-in) has been installed successfully!"), all(out));
        assertTrue(out.contains("[console] [Kill Message] v1.0 registered"), all(out));
        assertTrue(out.contains("[to Alice]  Status: Official Addon"), all(out));
        assertTrue(out.contains("[open Alice] DeluxeCombat - Addon Config"), all(out));
        assertTrue(Files.exists(dir.resolve("plugins/DeluxeCombat/Addons/killmessage.jar")));
        // The addon's listener is registered: it tells the killer whom they killed.
        out = StandInRun.run("hit Alice Bob 30", "respawn Bob");
        // A hit of 30 is more than the 20 health a player has here, so it kills, and the addon's
        // listener then messages the killer.
        assertTrue(out.contains("[to Alice] You have killed Bob!"), all(out));
    }

    @Test
    @Order(3)
    void installedAddonSettingsAndUpdate() {
        List<String> out = StandInRun.run("close Alice", "Alice: /dc menu", "click Alice 20", "click Alice 15", "click Alice 0");
        assertTrue(out.contains("  0: DIAMOND_SWORD x1 \"Kill Message (Official)\""), all(out));
        assertTrue(out.contains("  13: WATER_BUCKET x1 \"Install Update\""), all(out));
        // The two clicks on slot 11 leave the Enabled button red, and the chat line after the
        // click on slot 15 sets the message, which accepts any input.
        out = StandInRun.run("click Alice 11", "click Alice 11", "click Alice 15", "Alice: &6Down goes &e%victim%");
        assertTrue(out.contains("  11: RED_STAINED_GLASS_PANE x1 \"Enabled\""), all(out));
        assertTrue(out.contains("[to Alice]  Note: Allowed input: ALL"), all(out));

        // Update: the old addon is uninstalled, the new one downloaded and installed 60 ticks later, with the edits.
        out = StandInRun.run("market " + port + " 1.1", "click Alice 27", "click Alice 13", "tick 61");
        assertTrue(out.contains("[console] [Kill Message] v1.0 unregistered"), all(out));
        assertTrue(out.contains("[console] [Kill Message] v1.1 registered"), all(out));
        // The disabled flag and the edited message were written to data.yml and survive the
        // uninstall and reinstall of the update.
        assertFalse(dataYml().getBoolean("Addons.killmessage.enabled"));
        assertEquals("&6Down goes &e%victim%", dataYml().getString("Addons.killmessage.message"));
        // Enabling the addon again turns slot 11 green, and the next kill uses the edited message
        // with %victim% filled in.
        out = StandInRun.run("click Alice 12", "click Alice 11", "hit Alice Carl 30", "respawn Carl");
        assertTrue(out.contains("  11: LIME_STAINED_GLASS_PANE x1 \"Enabled\""), all(out));
        assertTrue(out.contains("[to Alice] Down goes Carl"), all(out));
    }

    @Test
    @Order(4)
    void installedAddonIsNotDownloadedAgain() {
        // With the addon installed, store slot 0 shows a barrier, and clicking it sends no request
        // for the jar to the market.
        List<String> out = StandInRun.run("close Alice", "Alice: /dc menu", "click Alice 20", "click Alice 11", "click Alice 0", "show Alice");
        assertTrue(out.contains("  0: BARRIER x1 \"XXX\""), all(out));
        assertFalse(out.stream().anyMatch(l -> l.contains("GET /killmessage.jar")), all(out));
    }

    @Test
    @Order(5)
    void uninstallRemovesTheAddonAndItsListener() {
        // The last click, on the installed addon's page, uninstalls it: v1.1 is unregistered and
        // its jar is deleted.
        List<String> out = StandInRun.run("close Alice", "Alice: /dc menu", "click Alice 20", "click Alice 15", "click Alice 0", "click Alice 14");
        assertTrue(out.contains("[console] [Kill Message] v1.1 unregistered"), all(out));
        assertTrue(out.contains("[to Alice] DC > The addon Kill Message (v.1.1) has been successfully unregistered and removed from storage."), all(out));
        assertFalse(Files.exists(dir.resolve("plugins/DeluxeCombat/Addons/killmessage.jar")));
        // After the uninstall a kill sends no kill message, and the installed list holds no sword
        // entry.
        out = StandInRun.run("hit Alice Dan 30", "respawn Dan", "Alice: /dc menu", "click Alice 20", "click Alice 15");
        assertFalse(out.stream().anyMatch(l -> l.contains("Down goes")), all(out));
        assertFalse(out.stream().anyMatch(l -> l.contains("DIAMOND_SWORD")), all(out));
    }

    @Test
    @Order(6)
    void failedDownloadInstallsNothing() {
        // The market moves to another port: the listed jar address no longer answers.
        int other;
        // The checked exception is wrapped since the test method declares none; once the socket
        // closes nothing listens on that port.
        try (ServerSocket free = new ServerSocket(0)) {
            other = free.getLocalPort();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        List<String> out = StandInRun.run("market " + other, "close Alice", "Alice: /dc menu", "click Alice 20", "click Alice 11", "click Alice 0");
        // Both the download error and the install error reach the player, and no jar is left in
        // the Addons folder.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Alice] DC > An error occured while downloading following addon: Kill Message.")), all(out));
        assertTrue(out.contains("[to Alice] DC > An error occurred when trying to install an addon. Please try again later!"), all(out));
        assertFalse(Files.exists(dir.resolve("plugins/DeluxeCombat/Addons/killmessage.jar")));
    }

    @Test
    @Order(7)
    void addonCommandAndWorldGuardAddon() {
        // The hook was registered during boot, so its log line is read from the start output.
        assertTrue(start.contains("[log] INFO Hook WorldGuard (7.0.9, WorldGuard Implementation) has been registered."), all(start));
        List<String> out = StandInRun.run("Alice: /dc-addon help", "Alice: /dc-addon list");
        assertTrue(out.contains("[to Alice]  /dc-addon list - Lists all active addons"), all(out));
        assertTrue(out.contains("[to Alice]  Hooked plugins:") && out.contains("[to Alice]  WorldGuard"), all(out));
        out = StandInRun.run("Alice: /dc-addon deluxeshop", "Alice: /dc-addon worldguard");
        assertTrue(out.contains("[to Alice]  DeluxeShop Addon"), all(out));
        assertTrue(out.contains("[to Alice]  Worldguard Addon"), all(out));
        assertTrue(out.contains("[to Alice]  Addon version: v.1.0"), all(out));
        // An unknown name alone, an unknown name with an argument, and a player without op each
        // get a different refusal.
        out = StandInRun.run("Alice: /dc-addon nosuch", "Alice: /dc-addon nosuch x", "Carl: /dc-addon list");
        assertTrue(out.contains("[to Alice] DC > Unknown command. ( Not all hooked plugins have commands! )"), all(out));
        assertTrue(out.contains("[to Alice] DC > The addon nosuch does not exist or is not enabled."), all(out));
        assertTrue(out.contains("[to Carl] DC > You do not have permission."), all(out));
        // The hook is on: a region that denies pvp refuses the hit.
        out = StandInRun.run("worldguard region safe world -20 0 -20 20 255 20", "worldguard flag safe pvp deny",
                "tp Bob 1 64 1", "tp Carl 2 64 1", "hit Bob Carl 2");
        assertFalse(out.stream().anyMatch(l -> l.contains("attacked")), all(out));
    }

    @Test
    @Order(8)
    void stopUnregistersTheWorldGuardHook() {
        // Stopping the server comes last, so every earlier test still had the hook registered.
        List<String> out = StandInRun.run("stop");
        assertTrue(out.contains("[log] INFO Hook WorldGuard has been unregistered."), all(out));
    }
}
