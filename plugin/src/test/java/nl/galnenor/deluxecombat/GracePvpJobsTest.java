/*
 * Boots one server through StandInRun with newbie protection, the PvP toggle command, its world
 * lists and a bounty enabled. It then drives that server with console script lines and checks the
 * output lines that come back. The boot step writes the config, loads WorldGuard,
 * DeluxeCombatFlags and Vault beside the plugin, and grants a one-minute grace. Only the last test
 * checks that grace has ended, so the other tests run while the minute passes. The server and its
 * player records last for the whole class, so each test joins its own players. Tests that change a
 * setting put it back in a finally block before they assert.
 */
package nl.galnenor.deluxecombat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.events.PlayerTogglePVPEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Grace (newbie protection), /grace, /togglepvp and the world rules, run through the stand-in server's console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GracePvpJobsTest {

    /**
     * Static because the server is booted once in the static boot method; JUnit fills it in before
     * boot runs, and it is shared by every test.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        // Each string is one YAML line. Grace lasts one minute, and disabling it needs a
        // confirmation within one second. In the blocked commands, 'warp *' blocks /warp with an
        // argument but not bare /warp. The toggle cooldown is two seconds, the three world lists
        // force PvP on, force it off or recall it, and the bounty command is reachable as bty.
        StandInRun.writeData(dir,
                "Combat: {tagger: {entities: {enable: true}}}",
                "PvP_Settings:",
                "  newbie-protection:",
                "    enable: true",
                "    duration: 1",
                "    prevent-item-pickup: true",
                "    disabled-damage-types: [OTHERS, PVE_DAMAGE]",
                "    disabled-worlds: [world_nether]",
                "    blocked-commands: {list: [home, 'warp *']}",
                "    disable-confirmation: {enable: true, time-to-confirm: 1}",
                "  pvptogglecommand:",
                "    cooldown: 2",
                "    show-in-scoreboard: true",
                "    use-scoreboard-groups: true",
                "    toggle-confirmation: {enable: true, time-to-confirm: 1}",
                "    force-enabled-worlds: [world_the_end]",
                "    force-disabled-worlds: [world_nether]",
                "    force-recall-worlds: [world]",
                "  bounty: {activate: true, disable-command: false, cmd-alias: bty}");
        List<String> start = StandInRun.boot(dir, "WorldGuard", "DeluxeCombatFlags", "Vault");
        // The joined boot output is the failure message, so a failed start prints the whole log;
        // every assertion below follows the same pattern.
        assertTrue(start.contains("[log] INFO Enabling DeluxeCombat v1.0.0"), String.join("\n", start));
        // Grace counts wall-clock time and the shortest grant is one minute: granted here, checked by the last test.
        shortGrace = StandInRun.run("join Pat", "tick 5", "/grace disable Pat", "/grace give Pat 1");
        // Taken right after the grant so the last test can wait until one minute plus a margin has
        // passed since this moment.
        shortGraceAt = System.currentTimeMillis();
    }

    /**
     * Output of the boot-time grant script; the last test checks its confirmation line instead of
     * granting again.
     */
    static List<String> shortGrace;
    static long shortGraceAt;

    @AfterAll
    static void stop() {
        StandInRun.run("stop");
    }

    /**
     * Exact match against one whole output line.
     */
    private static boolean has(List<String> out, String line) {
        return out.contains(line);
    }

    /**
     * Prefix match, for lines whose tail varies, such as a remaining time.
     */
    private static boolean starts(List<String> out, String prefix) {
        return out.stream().anyMatch(l -> l.startsWith(prefix));
    }

    @Test
    void graceOnFirstJoinProtectsAndRestricts() {
        // Ann keeps the protection she gets on first join while the console strips Ben's, so each
        // pair of checks below sets a protected player against an unprotected one in the same
        // script.
        List<String> out = StandInRun.run("join Ann", "join Ben", "tick 5", "Ann: /grace", "hit Ben Ann 2", "/grace disable Ben", "hit Ann Ben 2",
                "Ann: /home", "Ann: /warp pvp", "Ann: /warp", "damage Ann FALL 3", "damage Ben FALL 3", "show Ann", "show Ben",
                "pickup Ann DIAMOND", "pickup Ben");
        String all = String.join("\n", out);
        assertTrue(starts(out, "[to Ann] DC > Ann is protected for 4 minutes"), all);
        assertTrue(has(out, "[to Ben] DC > This player is protected."), all);
        assertTrue(starts(out, "[to Ann] DC > You are protected for "), all);
        assertTrue(has(out, "[to Ann] DC > You cannot use /home while protected."), all);
        assertTrue(has(out, "[to Ann] DC > You cannot use /warp pvp while protected."), all);
        // Bare /warp is allowed because the blocked pattern 'warp *' needs an argument after the
        // command.
        assertFalse(has(out, "[to Ann] DC > You cannot use /warp while protected."), all);
        // Ann's fall is cancelled and she stays at full health, while the unprotected Ben ends at
        // 17.
        assertTrue(starts(out, "[show Ann] health 20.0/20.0"), all);
        assertTrue(starts(out, "[show Ben] health 17.0/20.0"), all);
        // prevent-item-pickup refuses the diamond only for the protected player.
        assertTrue(has(out, "[pickup Ann] DIAMOND x1 refused"), all);
        assertTrue(has(out, "[pickup Ben] DIAMOND x1"), all);

        // A mob's hit on a protected player is cancelled, so it tags nobody.
        StandInRun.run("spawn zombie 1 64 1");
        // The zombie is addressed through StandInRun.id, so the hit names the spawned mob as the
        // attacker.
        out = StandInRun.run("hit " + StandInRun.id("Zombie") + " Ann 2");
        assertFalse(starts(out, "[to Ann] DC > You are in combat with Zombie"), String.join("\n", out));

        // Nether/end beds: refused near a protected player, placed and used once nobody near is protected.
        out = StandInRun.run("move Ben 3 64 0 world_the_end", "place Ben RED_BED 2 64 0", "move Ann 0 64 0 world_the_end",
                "bed Ben 2 64 0", "place Ben RED_BED 2 64 3", "bed Ben 2 64 3", "/grace disable Ann", "bed Ben 2 64 0");
        all = String.join("\n", out);
        // The first bed was placed before Ann arrived, and using it is refused while protected Ann
        // stands near. The second placement is refused, so there is no bed at that spot. Once
        // Ann's protection ends, the first bed can be used and explodes, as beds do in the end.
        assertTrue(has(out, "[bed Ben] refused"), all);
        assertTrue(has(out, "[bed Ben] no bed there"), all);
        assertTrue(has(out, "[bed Ben] the bed explodes"), all);
    }

    @Test
    void graceCommandForms() {
        // Cid joins without op and is refused /grace on another player, while Ops joins with op.
        // Dan waits 25 ticks, more than the one-second confirmation window at 20 ticks a second,
        // so his confirm comes after the window has closed.
        List<String> out = StandInRun.run("join Cid", "join Dan", "join Ops op", "tick 5", "Cid: /grace Dan", "Ops: /grace Dan", "Ops: /grace Zed",
                "Cid: /grace disable", "Cid: /grace disable confirm", "Cid: /grace disable confirm", "Cid: /grace", "Dan: /grace disable", "tick 25",
                "Dan: /grace disable confirm");
        String all = String.join("\n", out);
        assertTrue(has(out, "[to Cid] DC > You do not have permission."), all);
        assertTrue(starts(out, "[to Ops] DC > Dan is protected for 4 minutes"), all);
        assertTrue(has(out, "[to Ops] DC > Zed is not online."), all);
        assertTrue(has(out, "[title Cid] Warning | Type /grace disable confirm"), all);
        assertTrue(has(out, "[to Cid] DC > Type /grace disable confirm within 1 second to confirm."), all);
        assertTrue(has(out, "[to Cid] DC > Your protection is now disabled."), all);
        // The repeated confirm finds the first one already used up.
        assertTrue(has(out, "[to Cid] DC > There is nothing to confirm."), all);
        assertTrue(has(out, "[to Cid] DC > No protection is active."), all);
        assertTrue(has(out, "[to Dan] DC > Your confirmation expired."), all);
        assertTrue(has(out, "[to Dan] DC > There is nothing to confirm."), all);

        // Operator forms: the second disable and the second give on the same player each report
        // the state the first one left.
        out = StandInRun.run("Cid: /grace disable Dan", "Ops: /grace disable Dan", "Ops: /grace disable Dan", "Ops: /grace give Dan",
                "Ops: /grace give Dan", "Ops: /grace give Zed");
        all = String.join("\n", out);
        assertTrue(has(out, "[to Dan] DC > The protection of Dan was removed."), all);
        assertTrue(has(out, "[to Ops] DC > You have successfully removed the protection of Dan"), all);
        assertTrue(has(out, "[to Ops] DC > Dan has no active protection."), all);
        assertTrue(starts(out, "[to Ops] DC > Dan is now for the next "), all);
        assertTrue(has(out, "[to Ops] DC > Dan already has an active protection."), all);
        assertTrue(has(out, "[to Ops] DC > Zed is not online."), all);

        // Script lines without a player prefix run as the console. It gets its own wording as
        // [log] lines and is refused the bare /grace, which reports a player's own protection.
        out = StandInRun.run("/grace disable Dan", "/grace disable Dan", "/grace give Dan abc", "/grace give Dan 2", "/grace give Dan",
                "/grace give Zed 2", "/grace disable Zed", "/grace");
        all = String.join("\n", out);
        assertTrue(has(out, "[log] INFO You have removed the protection of Dan"), all);
        assertTrue(has(out, "[log] INFO The player Dan has no active protection."), all);
        assertTrue(has(out, "[log] INFO abc is not a number!"), all);
        assertTrue(starts(out, "[log] INFO Dan is now protected for the next "), all);
        assertTrue(has(out, "[log] INFO The player Dan already has an active protection!"), all);
        assertTrue(has(out, "[log] INFO The player Zed is not online!"), all);
        assertTrue(has(out, "[log] SEVERE You cant execute this command via the console!"), all);

        // Without the confirmation step, disable ends the protection at once.
        BooleanSetting.NEWBIE_PROTECTION_DISABLE_CONFIRMATION.setValue(false);
        try {
            out = StandInRun.run("Dan: /grace disable", "Dan: /grace");
        } finally {
            BooleanSetting.NEWBIE_PROTECTION_DISABLE_CONFIRMATION.setValue(true);
        }
        all = String.join("\n", out);
        assertTrue(has(out, "[to Dan] DC > Your protection is now disabled."), all);
        assertTrue(has(out, "[to Dan] DC > No protection is active."), all);
    }

    @Test
    void graceGiveRefusedWithABounty() {
        // Kim is given 1000 before joining so she can pay the 200 bounty on Lou. With that bounty
        // set, the operator's and the console's grace give are both refused with the
        // active-protection message, although Lou's own /grace reports none. The operator's PvP
        // toggle on Lou is refused too.
        List<String> out = StandInRun.run("vault give Kim 1000", "join Kim", "join Lou", "join Opb op", "tick 5", "/grace disable Kim", "/grace disable Lou",
                "Kim: /bty Lou 200", "Opb: /grace give Lou", "/grace give Lou", "/grace give Lou 3", "Lou: /grace", "Opb: /togglepvp Lou", "Lou: /togglepvp");
        String all = String.join("\n", out);
        assertTrue(has(out, "[to Opb] DC > Lou already has an active protection."), all);
        assertTrue(has(out, "[log] INFO The player Lou already has an active protection!"), all);
        assertTrue(has(out, "[to Lou] DC > No protection is active."), all);
        assertTrue(has(out, "[to Opb] DC > You cannot change the pvp status because there is a bounty set on Lou."), all);
        assertTrue(has(out, "[to Lou] DC > You cannot use /togglepvp in combat."), all);
    }

    @Test
    void togglePvpCommand() {
        // Eve turns PvP off, and her next try is told to wait by the two-second cooldown. After 40
        // ticks a toggle asks for confirmation; deny cancels it, and a later confirm finds
        // nothing. A fresh toggle followed by confirm turns PvP back on.
        List<String> out = StandInRun.run("join Eve", "join Fay", "join Opa op", "tick 5", "/grace disable Eve", "/grace disable Fay",
                "Eve: /togglepvp", "show Eve", "Eve: /togglepvp", "tick 40", "Eve: /togglepvp", "Eve: /togglepvp deny", "Eve: /togglepvp confirm",
                "Eve: /togglepvp", "Eve: /togglepvp confirm", "show Eve", "Eve: /togglepvp list enabled");
        String all = String.join("\n", out);
        assertTrue(has(out, "[to Eve] DC > Your PvP is now disabled."), all);
        // With use-scoreboard-groups the state shows as a team: dc_pvp_off in red and dc_pvp_on in
        // green.
        assertTrue(has(out, "[show Eve] team dc_pvp_off RED"), all);
        assertTrue(starts(out, "[to Eve] DC > Please wait "), all);
        assertTrue(has(out, "[title Eve] Warning | Type /togglepvp confirm"), all);
        assertTrue(has(out, "[to Eve] DC > Type /togglepvp confirm within 1 second to confirm."), all);
        assertTrue(has(out, "[to Eve] DC > PvP change cancelled."), all);
        assertTrue(has(out, "[to Eve] DC > There is nothing to confirm."), all);
        assertTrue(has(out, "[to Eve] DC > Your PvP is now enabled."), all);
        assertTrue(has(out, "[show Eve] team dc_pvp_on GREEN"), all);
        assertTrue(has(out, "[to Eve] PvP status (enabled):"), all);
        // Since && binds tighter than ||, this accepts a line to Eve containing 'Eve,' or any line
        // ending in ' Eve', which covers Eve at any place in the listed names.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Eve] ") && l.contains("Eve,") || l.endsWith(" Eve")), all);

        // Fay is refused in the end, a force-enabled world, then inside the WorldGuard region
        // flagged force-pvp allow, and finally back outside once Eve's hit tags her.
        out = StandInRun.run("worldguard region arena world 100 0 100 110 255 110", "worldguard flag arena force-pvp allow",
                "move Fay 0 64 0 world_the_end", "Fay: /togglepvp", "move Fay 105 64 105 world", "Fay: /togglepvp", "move Fay 0 64 0 world",
                "hit Eve Fay 1", "Fay: /togglepvp");
        all = String.join("\n", out);
        assertTrue(has(out, "[to Fay] DC > You cannot use /togglepvp in this world."), all);
        assertTrue(has(out, "[to Fay] DC > You cannot use /togglepvp in this region."), all);
        assertTrue(has(out, "[to Fay] DC > You cannot use /togglepvp in combat."), all);

        // 'all' flips PvP for every player, so running it twice reports both states. The console
        // names one player plus true or false, and is refused a word that is not a boolean or a
        // name with no database entry.
        out = StandInRun.run("Opa: /togglepvp Eve", "Opa: /togglepvp Zed", "Opa: /togglepvp all", "Opa: /togglepvp all",
                "/togglepvp Eve true", "/togglepvp Eve maybe", "/togglepvp Nobody true", "/togglepvp ALL", "/togglepvp ALL");
        all = String.join("\n", out);
        assertTrue(has(out, "[to Eve] DC > Your PvP is now disabled."), all);
        assertTrue(has(out, "[to Opa] DC > You have disabled the pvp of Eve"), all);
        assertTrue(has(out, "[to Opa] DC > Zed is not online."), all);
        assertTrue(has(out, "[to Opa] DC > PvP is now disabled.") && has(out, "[to Opa] DC > PvP is now enabled."), all);
        assertTrue(has(out, "[log] INFO PvP of Eve has been enabled."), all);
        assertTrue(has(out, "[log] INFO maybe is not a valid boolean! Allowed arguments: true, false"), all);
        assertTrue(has(out, "[log] INFO Nobody has no database entry. Toggle pvp failed."), all);
        assertTrue(has(out, "[log] INFO PvP is now disabled.") && has(out, "[log] INFO PvP is now enabled."), all);
    }

    @Test
    void consoleTogglesAnOfflinePlayer() {
        // Gus quits before the console turns his PvP off, so the change lands on his stored
        // record; after he rejoins he shows up in the disabled list.
        List<String> out = StandInRun.run("join Gus", "tick 5", "/grace disable Gus", "quit Gus", "tick 2", "/togglepvp Gus false", "join Gus", "tick 5",
                "Gus: /togglepvp list disabled");
        String all = String.join("\n", out);
        assertTrue(has(out, "[log] INFO PvP of Gus (Offline) has been disabled."), all);
        // Leaving out the line containing 'status' means only a line that lists names can match.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Gus] ") && l.contains("Gus") && !l.contains("status")), all);
    }

    /**
     * Cancels the PvP toggle event for the player named Hal and lets every other player's toggle
     * through.
     */
    public static class Veto implements Listener {
        @EventHandler
        public void onToggle(PlayerTogglePVPEvent event) {
            if (event.getPlayer().getName().equals("Hal")) event.setCancelled(true);
        }
    }

    @Test
    void cancelledToggleEventKeepsState() {
        // Registration is never undone in this class, so Veto stays active for the rest of the
        // run; it touches only Hal.
        Bukkit.getPluginManager().registerEvents(new Veto(), Bukkit.getPluginManager().getPlugin("DeluxeCombat"));
        List<String> out = StandInRun.run("join Hal", "tick 5", "/grace disable Hal", "Hal: /togglepvp", "show Hal");
        String all = String.join("\n", out);
        assertFalse(has(out, "[to Hal] DC > Your PvP is now disabled."), all);
        assertTrue(has(out, "[show Hal] team dc_pvp_on GREEN"), all);
        // A vetoed confirmation says nothing, and PvP stays off.
        out = StandInRun.run("/togglepvp Hal false", "Hal: /togglepvp", "Hal: /togglepvp confirm", "show Hal");
        all = String.join("\n", out);
        assertFalse(has(out, "[to Hal] DC > Your PvP is now enabled."), all);
        assertTrue(has(out, "[show Hal] team dc_pvp_off RED"), all);
    }

    @Test
    void worldChangeAppliesForceAndRecall() {
        // Ivy's PvP is off before the first move. The end's force-enabled list turns it on, the
        // nether's force-disabled list turns it off, and the console then turns it on before the
        // return to the recall world.
        List<String> out = StandInRun.run("join Ivy", "tick 5", "/grace disable Ivy", "/togglepvp Ivy false", "move Ivy 0 64 0 world_the_end", "show Ivy",
                "move Ivy 0 64 0 world_nether", "show Ivy", "/togglepvp Ivy true", "move Ivy 0 64 0 world", "show Ivy");
        String all = String.join("\n", out);
        // The echoed command lines, prefixed with '> ', cut the output into the parts before,
        // during and after the nether stay. indexOf matches whole lines, so the plain world line
        // does not match the world_nether one.
        int end = out.indexOf("> move Ivy 0 64 0 world_nether"), back = out.indexOf("> move Ivy 0 64 0 world");
        assertTrue(out.subList(0, end).contains("[show Ivy] team dc_pvp_on GREEN"), all);
        assertTrue(out.subList(end, back).contains("[show Ivy] team dc_pvp_off RED"), all);
        // Back in the recall world, the state saved on leaving it (off) comes back, though it was on in the nether.
        assertTrue(out.subList(back, out.size()).contains("[show Ivy] team dc_pvp_off RED"), all);
    }

    @Test
    void graceIsOffInItsDisabledWorlds() {
        // Jon is new and would be protected, but world_nether is in disabled-worlds, so the fall
        // hurts him and /home is allowed.
        List<String> out = StandInRun.run("join Jon", "tick 5", "move Jon 0 64 0 world_nether", "damage Jon FALL 3", "Jon: /home", "show Jon");
        String all = String.join("\n", out);
        assertFalse(has(out, "[to Jon] DC > You cannot use /home while protected."), all);
        assertTrue(starts(out, "[show Jon] health 17.0/20.0"), all);
    }

    @Test
    void graceBlocksItemAndBlockDamageByType() {
        // The list is swapped for a mutable copy and the old value restored in finally, so later
        // tests keep OTHERS and PVE_DAMAGE.
        List<String> was = ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.getValue();
        ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.setValue(new ArrayList<>(List.of("ENVIRONMENTAL_DAMAGE", "ITEM_DAMAGE")));
        List<String> out;
        try {
            // Kat stays protected while Leo loses his protection; both touch the same cactus block
            // and wear the same pickaxe by 3.
            out = StandInRun.run("join Kat", "join Leo", "tick 5", "/grace disable Leo", "place Kat CACTUS 30 64 0", "damage Kat CONTACT 2 30 64 0",
                    "damage Leo CONTACT 2 30 64 0", "damage Kat FALL 1", "give Kat DIAMOND_PICKAXE", "give Leo DIAMOND_PICKAXE", "wear Kat 3", "wear Leo 3",
                    "show Kat", "show Leo");
        } finally {
            ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.setValue(was);
        }
        String all = String.join("\n", out);
        // The cactus hit (EntityDamageByBlockEvent) is refused; the fall, not listed now (no OTHERS), is not.
        assertTrue(starts(out, "[show Kat] health 19.0/20.0") && starts(out, "[show Leo] health 18.0/20.0"), all);
        // ITEM_DAMAGE refuses durability loss only on the protected player's item.
        assertTrue(has(out, "[wear Kat] DIAMOND_PICKAXE refused") && has(out, "[wear Leo] DIAMOND_PICKAXE damage 3"), all);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void graceEndsAfterItsTime() throws InterruptedException {
        // The grant ran at boot, so this test only checks that it succeeded and then waits for the
        // minute to pass.
        assertTrue(starts(shortGrace, "[log] INFO Pat is now protected for the next "), String.join("\n", shortGrace));
        // Waits until 60,500 ms after the grant. Math.max keeps the argument at zero if that point
        // has already passed, because Thread.sleep rejects negative values.
        Thread.sleep(Math.max(0, shortGraceAt + 60_500 - System.currentTimeMillis()));
        List<String> out = StandInRun.run("Pat: /grace", "damage Pat FALL 3", "show Pat");
        String all = String.join("\n", out);
        assertTrue(has(out, "[to Pat] DC > No protection is active."), all);
        // Pat's fall now counts: 20 minus 3 leaves 17.
        assertTrue(starts(out, "[show Pat] health 17.0/20.0"), all);
    }
}
