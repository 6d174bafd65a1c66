/*
 * Boots one DeluxeCombat server with Vault and a config full of quit punishments, then checks what
 * happens when tagged players leave: the broadcasts, the point and money penalties, the inventory
 * action picked in the settings menu, and the NPC that stands in for a logged-out player. A
 * listener registered at boot records every CombatlogEvent and EntityCombatlogEvent in the shared
 * events list and cancels the event for Eve only. The tests share the server, Alice as the hitter
 * and Op's settings menu; combatLog() changes the inventory action there before each tagged quit.
 * Each test quits its own players, so the tests do not depend on one another's order.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.id;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.events.CombatlogEvent;
import nl.galnenor.deluxecombat.events.EntityCombatlogEvent;

/** Combat-log on quit, the inventory punishments, the combat-log NPC. */
class CombatLogJobsTest {
    /**
     * One folder serves the whole class, and the config is written to it once before any test.
     */
    @TempDir
    static Path dir;
    /**
     * Static and only ever appended to, so the checks use contains and do not depend on which test
     * ran first.
     */
    static final List<String> events = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        // The amounts checked below come from these values: 10 points to the damager on quit, 7
        // for an NPC kill, and 10% of the balance taken per combat log.
        StandInRun.writeData(dir,
                "Combat:",
                "  punishment:",
                "    entity:",
                "      vulnerable-after: 1",
                "  tagger:",
                "    entities:",
                "      enable: true",
                "    punishments:",
                "      commands_on_npc_kill: ['pvppoints add %killer% 7']",
                "    punishment:",
                "      remove_inventory_block: 1",
                "      commands:",
                "        commands_on_rejoin: ['grace give %player% 1']",
                "        commands_on_quit: ['pvppoints add %damager% 10']",
                "PvP_Settings:",
                "  drop-handling:",
                "    keep-inventory-permission:",
                "      enable: true",
                "Support:",
                "  vault:",
                "    remove-money-per-combatlog-percentage: 10");
        StandInRun.boot(dir, "Vault");
        // Op opens the settings menu and clicks through to the page whose slot 28 combatLog() uses
        // to pick the inventory action.
        StandInRun.run("join Op op", "join Alice", "tick 5", "Op: /dc menu", "click Op 12", "click Op 4", "click Op 22");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(CombatlogEvent e) {
                events.add("combatlog " + e.getPlayer().getName() + " by " + e.getDamager().getName());
                // Cancels the event only for Eve, whose test checks that a cancelled event skips
                // the punishment.
                e.setCancelled(e.getPlayer().getName().equals("Eve"));
            }

            @EventHandler
            public void on(EntityCombatlogEvent e) {
                events.add("entity-combatlog " + e.getPlayer().getName() + " " + e.getEntityType());
            }
        }, Bukkit.getPluginManager().getPlugin("DeluxeCombat"));
    }

    @AfterAll
    static void stop() {
        StandInRun.run("stop");
    }

    /** Sets the inventory action through the menu (its slot in the value list), then p joins with three stacks and quits tagged by Alice. */
    static List<String> combatLog(int actionSlot, String p, int x) {
        // Slot 28 opens the action list and actionSlot picks an action; the sword lands in slot 0
        // and the five dirt in slot 1, and Alice's 1-damage hit tags p at x before the quit.
        StandInRun.run("click Op 28", "click Op " + actionSlot, "join " + p, "tick 5", "give " + p + " DIAMOND_SWORD",
                "give " + p + " DIRT 5", "give " + p + " IRON_CHESTPLATE", "move " + p + " " + x + " 64 0", "hit Alice " + p + " 1");
        // Only the output of the quit and the ticks is returned, so callers check the punishment
        // lines alone.
        return StandInRun.run("quit " + p, "tick 2");
    }

    @Test
    void quitWhileTaggedIsPunished() {
        // Bob starts with 200, so the 10% money penalty is exactly 20.
        StandInRun.run("join Bob", "tick 5", "vault set Bob 200", "hit Alice Bob 2");
        List<String> quit = StandInRun.run("quit Bob", "tick 2", "vault balance Bob");
        String out = String.join("\n", quit);
        assertTrue(quit.contains("[broadcast] DC > Bob logged out in combat."), out);
        assertFalse(quit.contains("[broadcast] "), out);
        assertTrue(quit.contains("[to Bob] DC > -50 points"), out);
        // This comes from commands_on_quit, with %damager% resolved to Alice.
        assertTrue(quit.contains("[log] INFO Added 10 pvp points to Alice!"), out);
        // 200 minus 10% is 180.
        assertTrue(quit.contains("[vault] Bob has 180.00 Dollars"), out);
        assertTrue(events.contains("combatlog Bob by Alice"), events.toString());

        // commands_on_rejoin gives grace, which shows the newbie protection message on the first
        // rejoin.
        List<String> rejoin = StandInRun.run("join Bob", "tick 3");
        assertTrue(rejoin.stream().anyMatch(l -> l.contains("newbie protection")), String.join("\n", rejoin));
        // A clean quit and rejoin brings the ordinary leave message and no grace command.
        List<String> again = StandInRun.run("quit Bob", "tick 2", "join Bob", "tick 3");
        assertTrue(again.contains("[broadcast] Bob left the game") && again.stream().noneMatch(l -> l.contains("newbie protection")), String.join("\n", again));
    }

    @Test
    void cancelledCombatlogEventSkipsThePunishment() {
        // Alice tags Eve, and the listener cancels Eve's CombatlogEvent.
        StandInRun.run("join Eve", "tick 5", "give Eve DIAMOND_SWORD", "hit Alice Eve 1");
        List<String> quit = StandInRun.run("quit Eve", "tick 2", "join Eve", "tick 3", "show Eve");
        assertTrue(events.contains("combatlog Eve by Alice"), events.toString());
        // The event still fires, but the broadcast, the −50 points and the inventory action are
        // all skipped, so the sword stays in slot 0.
        assertTrue(quit.stream().noneMatch(l -> l.contains("logged out in combat")), String.join("\n", quit));
        assertTrue(quit.contains("[broadcast] Eve left the game") && !quit.contains("[to Eve] DC > -50 points"), String.join("\n", quit));
        assertTrue(quit.contains("  0: DIAMOND_SWORD x1"), String.join("\n", quit));
    }

    @Test
    void quitAfterAMobTagFiresTheEntityCombatlog() {
        // The zombie, found by its id, is the tagger, so the quit fires EntityCombatlogEvent with
        // the zombie's type.
        StandInRun.run("join Fay", "tick 5", "spawn zombie 3 64 3");
        StandInRun.run("hit " + id("Zombie") + " Fay 1");
        List<String> quit = StandInRun.run("quit Fay", "tick 2");
        assertTrue(quit.contains("[broadcast] DC > Fay logged out while fighting Zombie."), String.join("\n", quit));
        assertTrue(events.contains("entity-combatlog Fay ZOMBIE"), events.toString());
    }

    @Test
    void bypassPermissionAndKickSkipThePunishment() {
        // Gil holds deluxecombat.bypassquit and Hex is kicked, so both leave with the ordinary
        // message.
        StandInRun.run("join Gil", "join Hex", "tick 5", "perm Gil deluxecombat.bypassquit", "hit Alice Gil 1", "hit Alice Hex 1");
        List<String> quit = StandInRun.run("quit Gil", "kick Hex", "tick 2");
        String out = String.join("\n", quit);
        assertTrue(quit.contains("[broadcast] Gil left the game") && quit.contains("[broadcast] Hex left the game"), out);
        assertTrue(quit.stream().noneMatch(l -> l.contains("logged out in combat")), out);

        // A kick still skips it when the last hitter has left the server.
        StandInRun.run("join Ivy", "join Jon", "tick 5", "hit Ivy Jon 1", "quit Ivy");
        // Ivy, the last hitter, has already left by the time Jon is kicked.
        quit = StandInRun.run("kick Jon", "tick 2");
        assertTrue(quit.contains("[broadcast] Jon left the game"), String.join("\n", quit));
    }

    @Test
    void dropAndNoneActions() {
        // Action slot 2 drops the items where Dan stood, at x 40.
        List<String> drop = combatLog(2, "Dan", 40);
        assertTrue(drop.contains("[broadcast] DC > Dan logged out in combat; items at world 40.0 64.0 0.0."), String.join("\n", drop));
        assertTrue(StandInRun.run("entities").stream().anyMatch(l -> l.endsWith("ITEM DIRT x5 at world 40 64 0")));

        // Action slot 1 keeps the items, so Nia rejoins with the dirt still in slot 1.
        combatLog(1, "Nia", 45);
        List<String> kept = StandInRun.run("join Nia", "tick 3", "show Nia");
        assertTrue(kept.contains("  1: DIRT x5"), String.join("\n", kept));
    }

    @Test
    void keepInventoryPermissionKeepsTheItems() {
        // deluxecombat.keep-inventory overrides the drop action: Kai keeps the sword and nothing
        // lies at x 50.
        StandInRun.run("join Kai", "tick 3", "perm Kai deluxecombat.keep-inventory");
        combatLog(2, "Kai", 50);
        List<String> kept = StandInRun.run("join Kai", "tick 3", "show Kai");
        assertTrue(kept.contains("  0: DIAMOND_SWORD x1"), String.join("\n", kept));
        assertTrue(StandInRun.run("entities").stream().noneMatch(l -> l.contains("at world 50 64 0")));
    }

    @Test
    void blockActionIsADeathChest() {
        // Action slot 6 leaves a chest titled #Bea at the spot; breaking it spills the contents
        // onto the ground.
        combatLog(6, "Bea", 5);
        List<String> open = StandInRun.run("use Alice 5 64 0");
        assertTrue(open.contains("[open Alice] #Bea") && open.contains("  1: DIRT x5"), String.join("\n", open));
        StandInRun.run("close Alice", "break Alice 5 64 0");
        assertTrue(StandInRun.run("entities").stream().anyMatch(l -> l.endsWith("ITEM DIRT x5 at world 5 64 0")));

        combatLog(6, "Bo", 8);
        // At Bo's spot the block is stone right after the quit and gone 25 ticks later.
        assertTrue(StandInRun.run("block 8 64 0").contains("[block 8 64 0] STONE"));
        assertTrue(StandInRun.run("tick 25", "block 8 64 0").contains("[block 8 64 0] AIR"));
    }

    @Test
    void signActionIsADeathSign() {
        // Action slot 4 places a wall sign naming Sid and Alice, and using the sign opens the
        // items.
        combatLog(4, "Sid", 10);
        List<String> sign = StandInRun.run("block 10 64 0", "use Alice 10 64 0");
        assertTrue(sign.contains("[block 10 64 0] OAK_WALL_SIGN | R.I.P. | Sid | killed by | Alice"), String.join("\n", sign));
        assertTrue(sign.contains("[open Alice] #Sid"), String.join("\n", sign));
        StandInRun.run("close Alice");
    }

    @Test
    void corpseActionSpawnsACorpse() {
        // The corpse's name is picked at random from the lang file's corpses-messages.
        StandInRun.run("place Alice STONE 20 63 0");
        BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.setValue(true);
        try {
            combatLog(5, "Cora", 20);
            // The corpse is an armor stand one block lower, at y 62.
            assertTrue(StandInRun.run("entities").stream().anyMatch(l -> l.matches(".*ARMOR_STAND (Here lies|R\\.I\\.P\\.) Cora at world 20 62 0")));
            // With the pickup restriction on, the corpse still opens.
            List<String> open = StandInRun.run("interact Alice " + id("Cora at world 20 62 0"), "close Alice");
            assertTrue(open.contains("[open Alice] #Cora"), String.join("\n", open));
        } finally {
            BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.setValue(false);
        }
    }

    @Test
    void combatLogNpcStandsInForThePlayer() {
        // Action slot 3 spawns a zombie NPC named after Nils at x 15.
        combatLog(3, "Nils", 15);
        String npc = id("ZOMBIE Nils");
        List<String> early = StandInRun.run("hit Alice " + npc + " 30");
        // vulnerable-after keeps the NPC from taking damage at first.
        assertTrue(early.stream().anyMatch(l -> l.startsWith("[to Alice] DC > This NPC cannot be hurt for")), String.join("\n", early));
        // After 21 ticks the 30-damage hit kills it; the kill counts as Nils's death, runs
        // commands_on_npc_kill and drops the items.
        List<String> kill = StandInRun.run("tick 21", "hit Alice " + npc + " 30");
        assertTrue(kill.contains("[log] INFO Added 7 pvp points to Alice!") && kill.contains("[death] Nils was slain by Alice"), String.join("\n", kill));
        assertTrue(StandInRun.run("entities").stream().anyMatch(l -> l.endsWith("ITEM DIRT x5 at world 15 64 0")));
        List<String> back = StandInRun.run("join Nils", "tick 3", "show Nils");
        // Nils comes back with 0 health because his NPC died.
        assertTrue(back.stream().anyMatch(l -> l.startsWith("[show Nils] health 0.0/20.0")), String.join("\n", back));

        combatLog(3, "Ona", 18);
        id("ZOMBIE Ona");
        // Rejoining while the NPC is still alive removes it.
        StandInRun.run("join Ona", "tick 2");
        assertTrue(StandInRun.run("entities").stream().noneMatch(l -> l.contains("ZOMBIE Ona")));
    }
    /**
     * Slot 2 (drop) is set again; Xen and Yui combat-log while Zoe and Wes die to a 30-damage hit.
     * 160 points is level 10, and a death drops 7 points per level, which gives 70.
     */
    @Test
    void keepExperiencePermissionKeepsTheExperience() {
        // Yui and Wes hold deluxecombat.keep-experience; all four have 160 points (level 10, 70 drop on death).
        StandInRun.run("click Op 28", "click Op 2", "join Xen", "join Yui", "join Zoe", "join Wes", "tick 5", "perm Yui deluxecombat.keep-experience",
                "perm Wes deluxecombat.keep-experience", "xp Xen 160", "xp Yui 160", "xp Zoe 160", "xp Wes 160", "move Xen 60 64 0", "move Yui 62 64 0",
                "move Zoe 64 64 0", "move Wes 66 64 0", "hit Alice Xen 1", "hit Alice Yui 1", "quit Xen", "quit Yui", "tick 2");
        List<String> out = StandInRun.run("join Xen", "join Yui", "tick 5", "hit Alice Zoe 30", "hit Alice Wes 30", "entities", "show Xen", "show Yui",
                "show Zoe", "show Wes");
        String all = String.join("\n", out);
        // The permission keeps all 160 points both after a combat log and after a death; without
        // it the level is lost.
        assertTrue(out.contains("[show Xen] xp 0, level 0") && out.contains("[show Yui] xp 160, level 10"), all);
        assertTrue(out.contains("[show Zoe] xp 0, level 0") && out.contains("[show Wes] xp 160, level 10"), all);
        // Orbs of 70 lie only where Xen and Zoe stood, at x 60 and 64, and there is nothing at 62
        // or 66.
        assertTrue(out.stream().anyMatch(l -> l.endsWith("EXPERIENCE_ORB xp 70 at world 60 64 0")), all);
        assertTrue(out.stream().anyMatch(l -> l.endsWith("EXPERIENCE_ORB xp 70 at world 64 64 0")), all);
        assertTrue(out.stream().noneMatch(l -> l.endsWith("at world 62 64 0") || l.endsWith("at world 66 64 0")), all);
    }
}
