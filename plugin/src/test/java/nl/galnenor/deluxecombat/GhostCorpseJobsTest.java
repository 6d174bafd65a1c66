/*
 * Boots the plugin with Citizens and a data file that turns combat-logs into player-type NPCs,
 * enables ghost players with a lifetime of 5 and removes corpses after 2. Before the boot it seeds
 * ghostplayers.yml with a ghost for Zed. The tests share one server and run in a fixed order: the
 * NPC, ghosts of untagged quits, ghost lifetime and halting, the seeded ghost, corpses, and last
 * the stop, which writes ghosts back to the file. seen() lists the entities and matches a text.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.id;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The Citizens combat-log NPC, ghost players, corpses. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GhostCorpseJobsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        // The data folder the plugin reads at boot; ghostplayers.yml is written here before the
        // boot and read again after the stop.
        Path data = dir.resolve("plugins/DeluxeCombat");
        StandInRun.writeData(dir,
                "Combat:",
                "  tagger:",
                "    punishments:",
                "      commands_on_npc_kill: ['pvppoints add %killer% 7']",
                "    punishment:",
                "      inventory_action: NPC",
                "      entity:",
                "        type: PLAYER",
                "Death:",
                "  ghost-players:",
                "    enable: true",
                "    max-live-time: 5",
                "  corpses:",
                "    remove_after: 2");
        // A ghost saved before the restart: Zed's, with two apples, at 7 64 7; its inventory stored as the plugin
        // stores one (a slot count, then each slot, serialised and in Base64).
        UUID zed = UUID.nameUUIDFromBytes("OfflinePlayer:Zed".getBytes());
        // One timestamp serves as the current time, and the same value plus 300000 ms (five
        // minutes) is stored too.
        long now = System.currentTimeMillis();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            // The count of 41 must match the objects that follow: the apples in slot 0, then 40
            // empty slots.
            out.writeInt(41);
            out.writeObject(new ItemStack(Material.APPLE, 2));
            for (int i = 1; i < 41; i++) out.writeObject(null);
        }
        // Fields are joined by '!' and the location's parts by '&': the UUID, the world with x, y,
        // z and two zeros, ZOMBIE, false, the two times, 0 and the Base64 inventory.
        Files.writeString(data.resolve("ghostplayers.yml"), "ghostplayers:\n- '" + zed + "!world&7.5&64.0&7.5&0.0&0.0!ZOMBIE!false!" + (now + 300000) + "!" + now
                + "!0!" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "'\n");
        // Citizens is loaded so the combat-log NPC can be created.
        StandInRun.boot(dir, "Citizens");
        StandInRun.run("join Alice", "tick 5");
    }

    static boolean seen(String entity) {
        // Sends "entities" on every call and matches a substring, so "Ghost of Hal" also finds
        // "ZOMBIE Ghost of Hal".
        return StandInRun.run("entities").stream().anyMatch(l -> l.contains(entity));
    }

    @Test
    @Order(1)
    void citizensCombatLogNpc() {
        // Nils is tagged by Alice while holding a sword at 15 64 0.
        StandInRun.run("join Nils", "tick 5", "give Nils DIAMOND_SWORD", "move Nils 15 64 0", "hit Alice Nils 1");
        List<String> quit = StandInRun.run("quit Nils", "tick 2", "citizens");
        assertTrue(quit.stream().anyMatch(l -> l.startsWith("[citizens] #") && l.contains(" Nils (PLAYER, unprotected) CIT-")), String.join("\n", quit));
        // Killing the NPC removes it, runs commands_on_npc_kill (7 points to Alice) and drops the
        // sword where Nils stood.
        List<String> kill = StandInRun.run("hit Alice " + id("PLAYER CIT-") + " 30");
        assertTrue(kill.stream().anyMatch(l -> l.startsWith("[citizens] removed NPC #") && l.endsWith(" Nils")), String.join("\n", kill));
        assertTrue(kill.contains("[log] INFO Added 7 pvp points to Alice!"), String.join("\n", kill));
        assertTrue(seen("ITEM DIAMOND_SWORD x1 at world 15 64 0"));

        StandInRun.run("join Ona", "tick 5", "hit Alice Ona 1", "quit Ona", "tick 2");
        // When Ona rejoins while her NPC still stands, the NPC is removed.
        List<String> back = StandInRun.run("join Ona", "tick 2", "citizens");
        assertTrue(back.stream().anyMatch(l -> l.startsWith("[citizens] removed NPC #") && l.endsWith(" Ona")), String.join("\n", back));
    }

    @Test
    @Order(2)
    void ghostOfAnUntaggedQuit() {
        // Gus and Hal quit without a tag, so each leaves a zombie ghost.
        StandInRun.run("join Gus", "join Hal", "tick 5", "give Gus GOLD_INGOT 3", "move Gus 30 64 0", "give Hal APPLE 4", "move Hal 33 64 0");
        StandInRun.run("quit Gus", "quit Hal", "tick 2");
        // Killing Gus's ghost drops his gold at 30 64 0, and on rejoin Gus has 0 health.
        List<String> kill = StandInRun.run("hit Alice " + id("ZOMBIE Ghost of Gus") + " 30", "entities");
        assertTrue(kill.contains("[death] Ghost of Gus was slain by Alice"), String.join("\n", kill));
        assertTrue(kill.stream().anyMatch(l -> l.endsWith("ITEM GOLD_INGOT x3 at world 30 64 0")), String.join("\n", kill));
        assertTrue(StandInRun.run("join Gus", "tick 3", "show Gus").stream().anyMatch(l -> l.startsWith("[show Gus] health 0.0/20.0")));

        assertTrue(seen("ZOMBIE Ghost of Hal"));
        // Hal's ghost was never hit, so his rejoin restores the apples to slot 0 and removes the
        // ghost.
        List<String> back = StandInRun.run("join Hal", "tick 2", "show Hal");
        assertTrue(back.contains("  0: APPLE x4"), String.join("\n", back));
        assertTrue(!seen("Ghost of Hal"));
    }

    @Test
    @Order(3)
    void ghostEndsAfterItsLifetimeAndCanBeHalted() {
        StandInRun.run("join Ivy", "tick 5", "quit Ivy", "tick 2");
        assertTrue(seen("Ghost of Ivy"));
        // 120 ticks (6 s at 20 ticks per second) let the ghost's lifetime run out.
        StandInRun.run("tick 120");
        assertTrue(!seen("Ghost of Ivy"));

        // The halt command toggles. The second call turns spawning back on, so the later test on
        // stop finds a ghost.
        List<String> halt = StandInRun.run("/dc halt ghostplayers", "join Jon", "tick 5", "quit Jon", "tick 2");
        assertTrue(halt.contains("[log] INFO Ghostplayers are no longer spawning."), String.join("\n", halt));
        assertTrue(!seen("Ghost of Jon"));
        assertTrue(StandInRun.run("/dc halt ghostplayers").contains("[log] INFO Ghostplayers are now spawning again."));
    }

    @Test
    @Order(4)
    void ghostSavedBeforeTheRestartIsBack() {
        // A '#'-prefixed id for an entity at 7 64 7 shows that the ghost seeded in the file was
        // spawned at boot.
        String ghost = id("at world 7 64 7");
        assertTrue(ghost.startsWith("#"));
        StandInRun.run("join Zed", "tick 2");
        assertTrue(!seen("at world 7 64 7"));
    }

    @Test
    @Order(5)
    void corpseOnDeath() {
        // Cora dies holding 5 dirt at 20 64 0.
        StandInRun.run("join Cora", "join Dex", "tick 5", "place Alice STONE 20 63 0", "place Alice STONE 24 63 0",
                "give Cora DIRT 5", "move Cora 20 64 0", "hit Alice Cora 30");
        String corpse = id("ARMOR_STAND");
        // Interacting opens the corpse's inventory, titled with Cora's name, and the hit does not
        // remove the corpse.
        List<String> open = StandInRun.run("tick 2", "interact Alice " + corpse, "hit Alice " + corpse + " 30");
        assertTrue(open.stream().anyMatch(l -> l.startsWith("[open Alice] ") && l.endsWith("#Cora")) && open.contains("  0: DIRT x5"), String.join("\n", open));
        assertTrue(seen("ARMOR_STAND"));
        // 45 ticks (2.25 s) pass remove_after 2, so the corpse disappears by itself.
        StandInRun.run("close Alice", "tick 45");
        assertTrue(!seen("ARMOR_STAND"));

        StandInRun.run("move Dex 24 64 0", "hit Alice Dex 30", "tick 2");
        assertTrue(seen("ARMOR_STAND"));
        // Dex's corpse is the only one active, so the clear command counts 1.
        List<String> clear = StandInRun.run("/dc clear corpses");
        assertTrue(clear.stream().anyMatch(l -> l.contains("Successfully removed 1 active corpses.")), String.join("\n", clear));
        assertTrue(!seen("ARMOR_STAND"));
    }

    @Test
    @Order(6)
    void ghostsAreSavedOnStop() throws Exception {
        // Kit quits untagged and leaves a ghost that still stands when the stop saves it. This
        // test runs last because it stops the server.
        StandInRun.run("join Kit", "tick 5", "quit Kit", "tick 2", "stop");
        String saved = Files.readString(dir.resolve("plugins/DeluxeCombat/ghostplayers.yml"));
        // The UUID is rebuilt the same way as Zed's, and the location must match where Kit stood,
        // 0.5 64.0 0.5.
        assertTrue(saved.contains(UUID.nameUUIDFromBytes("OfflinePlayer:Kit".getBytes()) + "!world&0.5&64.0&0.5"), saved);
    }
}
