/*
 * Drives one DeluxeCombat server, booted once for the class in a temporary folder with Vault,
 * through console and player commands, and checks the chat, broadcast, log and Vault lines that
 * each run returns. The tests run in their @Order sequence and share the server, its players,
 * their balances and the bounty database, so each job builds on what the earlier ones left. The
 * seventh stops the server and boots it again on the same folder to check that bounties survive.
 * Most amounts follow from the 19% tax, so each payment becomes a bounty of 81% of it.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bounties, run through the console with the Vault stand-in: placing by command, the setup menu, list,
 * information and compass, claiming, expiry and the restart. Bounties are on, the alias is /bty, the tax (19%) goes to
 * the account "Server", stacking, glow, tab-list prefix, compass, mark-as-combat and expiry by the initiator with a
 * fee are on; bounties are disabled in world_nether.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BountyJobsTest {

    /**
     * Static, so one folder holds the config, the plugin data and the SQLite database for every
     * test; the restart job boots again on it.
     */
    @TempDir
    static Path dir;
    /**
     * Set by the restart job, which stops the server itself, so stop() does not send a second
     * stop.
     */
    private static boolean stopped;

    @BeforeAll
    static void boot() throws Exception {
        // Only these keys are written: each bounty feature checked below is switched on here, and
        // world_nether is the one world where bounties are refused.
        StandInRun.writeData(dir,
                "Combat:",
                "  tagger:",
                "    bypass-permission: true",
                "PvP_Settings:",
                "  pvptogglecommand:",
                "    show-in-scoreboard: true",
                "  bounty:",
                "    activate: true",
                "    disable-command: false",
                "    cmd-alias: bty",
                "    ignore-player-checks: false",
                "    mark-as-combat: true",
                "    allow-stacking: true",
                "    tax-account: Server",
                "    glow-on-bounty: true",
                "    inventory-list: true",
                "    disabled-worlds: [world_nether]",
                "    compass:",
                "      enable: true",
                "    tablist-prefix:",
                "      enable: true",
                "    expire-by-initiator:",
                "      enable: true",
                "      fee: true");
        List<String> start = StandInRun.boot(dir, "Vault");
        // The hook line proves Vault is loaded before any paid bounty; the joined boot output
        // becomes the failure message.
        assertTrue(start.contains("[log] INFO Hook Vault (1.7.3, Common Hook) has been registered."), String.join("\n", start));
        // Creates the tax account that receives the 19% cut; job 1 reads its balance back as
        // 57.00.
        StandInRun.run("vault account Server");
    }

    @AfterAll
    static void stop() {
        // Skipped once the restart job has already stopped the server.
        if (!stopped) StandInRun.run("stop");
    }

    @Test
    @Order(1)
    void job1PlaceByCommandEveryOutcome() {
        // Sets up one target per refusal: Dan bypasses bounties, Eve bypasses the tagger, Cid
        // turns PvP off and Fay stands in the disabled world; Ann gets 1000 to pay with.
        StandInRun.run("join Ann", "join Ben", "join Cid", "join Dan", "join Eve", "join Fay", "tick 5", "vault give Ann 1000",
                "perm Dan deluxecombat.bypass.bounty true", "perm Eve deluxecombat.bypass.tagger true", "Cid: /togglepvp",
                "move Fay 0 64 0 world_nether");
        has(StandInRun.run("Ann: /bty Dan 200"), "[to Ann] DC > That player is immune to bounties.");
        // A PvP-off target and a tagger-bypass target get the same message, which counts them as
        // unable to fight.
        has(StandInRun.run("Ann: /bty Cid 200", "Ann: /bty Eve 200"), "[to Ann] DC > That player cannot fight right now.");
        // 50 and 200000 fall outside the 100–100000 range, so the range message appears twice; the
        // self-bounty and the 5000 bounty that Ann cannot afford with 1000 each get their own
        // message.
        List<String> out = StandInRun.run("Ann: /bty Ben 50", "Ann: /bty Ben 200000", "Ann: /bty Ann 200", "Ann: /bty Ben 5000");
        assertEquals(2, out.stream().filter("[to Ann] DC > Enter a number between 100.0 and 100000.0."::equals).count(), String.join("\n", out));
        has(out, "[to Ann] DC > You cannot set a bounty on yourself.", "[to Ann] DC > You need 5000.0 for that.");

        // 200 paid: 162 bounty, 38 tax to the server account; then 100 more stacks 81 on it.
        has(StandInRun.run("Ann: /bty Ben 200"), "[broadcast] Ann set a bounty of Dollars162.00 on Ben.",
                "[to Ben] Ann set a bounty of Dollars162.00 on you!", "[to Ann] You set a bounty of Dollars162.00 on Ben.",
                "[to Ann] Tax: Dollars38.00");
        // Stacking 100 adds 81 to 162, giving 243, with 19 going to tax; Ann paid 200 + 100 out of
        // 1000 and has 700 left, and the server holds 38 + 19 = 57.
        has(StandInRun.run("Ann: /deluxecombat-bounty Ben 100", "vault balance Ann", "vault balance Server"),
                "[to Ann] DC > Added 81.0 to the bounty. New total: Dollars243.00.", "[vault] Ann has 700.00 Dollars",
                "[vault] Server has 57.00 Dollars");

        // The console: no initiator, no payment; checkWorld refuses a target in a disabled world.
        has(StandInRun.run("/deluxecombat-bounty Fay 300 true"), "[log] INFO [Bounty] DISABLED_WORLD: Bounties are disabled in the world of Fay.");
        // Without the trailing true the world is not checked, and the full 300 is placed untaxed
        // in the name of "Someone".
        has(StandInRun.run("/deluxecombat-bounty Fay 300"), "[broadcast] Someone set a bounty of Dollars300.00 on Fay.",
                "[log] INFO [Bounty] SUCCESS: Bounty of 300.0 placed on Fay.");
        // Zed never joined, so the target is null and a severe error is logged instead of a
        // bounty.
        has(StandInRun.run("/deluxecombat-bounty Zed 300"), "[log] SEVERE Invalid input. Player is null or bounty is not a number!");

        // In combat the alias is blocked as the command is, and places no bounty.
        has(StandInRun.run("hit Ann Ben 1", "Ann: /bty Ben 100", "vault balance Ann"), "[to Ann] DC > You cannot use /bty ben 100 in combat.",
                "[vault] Ann has 700.00 Dollars");
    }

    @Test
    @Order(2)
    void job2SetupMenuTargetAmountAnonymousAccept() {
        // Gus pays 300 through the menu, so the expected bounty is 300 × 0.81 = 243 and his
        // balance 1000 − 300 = 700.
        StandInRun.run("join Gus", "join Hal", "tick 5", "vault give Gus 1000");
        // Slot 10 of the setup menu cancels the setup.
        has(StandInRun.run("Gus: /bty create", "tick 2", "click Gus 10"), "[open Gus] Set a bounty", "[to Gus] DC > Bounty setup cancelled.");
        // Slot 13 asks for the target in chat; a name that belongs to no online player is refused.
        has(StandInRun.run("Gus: /bty create", "tick 2", "click Gus 13", "Gus: Nobody"),
                "[to Gus] Type the name of the target in chat.", "[to Gus] DC > Nobody is not online.");
        // The second try at slot 13 names Hal, who is online, so the target is set.
        StandInRun.run("tick 40", "click Gus 13", "Gus: Hal", "tick 40");
        // Slot 14 takes the amount from chat and slot 12 switches anonymous mode on; show Gus
        // lists each menu slot with the value it now holds.
        has(StandInRun.run("click Gus 14", "Gus: 300", "tick 40", "click Gus 12", "show Gus"), "[to Gus] Type the bounty amount in chat.",
                "  12: LIME_WOOL x1 \"Anonymous: on\"", "  13: PLAYER_HEAD x1 \"Target: Hal\"", "  14: GOLD_NUGGET x1 \"Bounty: 300.0\"",
                "  16: LIME_WOOL x1 \"Confirm bounty\"");
        // Slot 16 confirms; with anonymous mode on, the broadcast names "Someone", while the
        // payer's own message still shows the taxed 243.
        has(StandInRun.run("click Gus 16", "vault balance Gus"), "[broadcast] Someone set a bounty of Dollars243.00 on Hal.",
                "[to Gus] You set a bounty of Dollars243.00 on Hal.", "[vault] Gus has 700.00 Dollars");
        // After an accepted setup, cancelling the next one is still reported.
        has(StandInRun.run("Gus: /bty create", "click Gus 10"), "[to Gus] DC > Bounty setup cancelled.");
    }

    @Test
    @Order(3)
    void job3ListInformationCompassHelp() {
        // Ivy's 200 leaves a 162 bounty on Jon for the lookups below to report.
        StandInRun.run("join Ivy", "join Jon", "tick 5", "vault give Ivy 1000", "Ivy: /bty Jon 200");
        // With no argument the command prints its help.
        has(StandInRun.run("Ivy: /bty"), "[to Ivy] Bounty commands:", "[to Ivy] /bty create - set a bounty");
        // A name on its own looks up that player's bounty and the time left, here a fresh 30
        // minutes.
        has(StandInRun.run("Ivy: /bty Jon"), "[to Ivy] Bounty on Jon: Dollars162.00", "[to Ivy] Expires in: 30 minutes 0 second");
        has(StandInRun.run("Ivy: /bty compass Nobody"), "[to Ivy] DC > Nobody is not online.");
        has(StandInRun.run("Ivy: /bty compass Jon"), "[to Ivy] DC > Hold a compass in your hand.");

        // The compass is given first because the compass command above refused Ivy without one.
        List<String> menu = StandInRun.run("give Ivy COMPASS", "Ivy: /bty list", "tick 2", "show Ivy");
        has(menu, "[open Ivy] Active bounties");
        // The head's slot is not fixed, so it is found in the show output; orElseThrow fails the
        // test if Jon has no head in the list.
        String head = menu.stream().filter(l -> l.endsWith(": PLAYER_HEAD x1 \"Jon\"")).findFirst().orElseThrow();
        // trim and split(':') take the slot number N from a line of the form "  N: PLAYER_HEAD x1
        // \"Jon\"".
        has(StandInRun.run("click Ivy " + head.trim().split(":")[0]), "[to Ivy] DC > Your compass now tracks Jon.");
        // The tracker follows Jon to his new position, and using the compass reports how far away
        // he is.
        has(StandInRun.run("move Jon 10 64 20", "use Ivy"), "[to Ivy] DC > Jon is 22 blocks away.");
        // The compass picked from the list is refused by the track command.
        has(StandInRun.run("Ivy: /bty track Jon"), "[to Ivy] DC > This compass cannot be used as a tracker.");
    }

    @Test
    @Order(4)
    void job4ClaimPaysKillerAndTabListPrefix() {
        // Lea's 200 puts 162 on Max, which gives him the BOUNTY prefix in the tab list.
        StandInRun.run("join Lea", "join Max", "join Ned", "tick 5", "vault give Lea 1000", "Lea: /bty Max 200");
        has(StandInRun.run("show Max"), "[show Max] list name BOUNTY Max");
        // Ned had no money before, so his 162 is exactly the bounty; the 25-damage hit is the kill
        // that claims it.
        has(StandInRun.run("hit Ned Max 25", "vault balance Ned"), "[to Ned] DC > You claimed a bounty of Dollars162.00.",
                "[broadcast] DC > Ned claimed a bounty of Dollars162.00.", "[vault] Ned has 162.00 Dollars");
        // After the claim and the respawn the prefix is gone and there is no bounty left to look
        // up.
        has(StandInRun.run("respawn Max", "show Max", "Lea: /bty Max"), "[show Max] list name Max", "[to Lea] DC > Max has no bounty.");
    }

    @Test
    @Order(5)
    void job5ExpireByAdminByInitiatorAndByTheTask() throws Exception {
        // Oz joins as operator to remove bounties as admin; Pia pays 200 for 162 on Quin, going
        // from 2000 to 1800.
        StandInRun.run("join Oz op", "join Pia", "join Quin", "join Rex", "tick 5", "vault give Pia 2000", "Pia: /bty Quin 200");
        has(StandInRun.run("Oz: /bty expire Nobody"), "[to Oz] DC > Nobody is not online.");
        // Admin removal refunds the 162 bounty but not the 38 tax: 1800 + 162 = 1962.
        has(StandInRun.run("Oz: /bty expire Quin", "vault balance Pia"), "[to Pia] DC > Your bounty of Dollars162.00 on Quin has expired.",
                "[broadcast] DC > The bounty on Quin has expired.", "[to Oz] DC > The bounty on Quin was removed.",
                "[vault] Pia has 1962.00 Dollars");

        // The initiator needs bounty.expire; 20% of the 405 bounty is the fee.
        StandInRun.run("Pia: /bty Quin 500");
        // Without deluxecombat.bounty.expire the initiator gets no reply, and the bounty stays for
        // the next step.
        assertTrue(StandInRun.run("Pia: /bty expire Quin").stream().noneMatch(l -> l.startsWith("[to Pia]")));
        // Pia paid 500 (1962 → 1462) for a bounty of 405; expiring it herself returns 405 minus
        // the 81 fee, which is 324, leaving 1786.
        has(StandInRun.run("perm Pia deluxecombat.bounty.expire true", "Pia: /bty expire Quin", "vault balance Pia"),
                "[to Pia] DC > Your bounty of Dollars405.00 on Quin has expired.", "[to Pia] DC > Your bounty was removed. Fee: Dollars81.00.",
                "[vault] Pia has 1786.00 Dollars");

        // The task: Rex's stored bounty is left 1 ms while Rex is away; after rejoining, the task expires it.
        // (Untagged first: a player who logs out in combat is saved only when the tag ends.)
        has(StandInRun.run("Pia: /bty Rex 200", "/dc untag Rex", "quit Rex", "tick 2"), "[log] INFO Rex is no longer tagged.");
        // Rex is offline, so his UUID comes from the offline player; the stored row starts with
        // it.
        String rex = Bukkit.getOfflinePlayer("Rex").getUniqueId().toString();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/DeluxeCombat/DeluxeCombat.db"))) {
            String data;
            // The pattern matches the row that begins with Rex's UUID and a '!'; r.next() fails
            // the test if the bounty was never saved.
            try (PreparedStatement s = c.prepareStatement("SELECT DATA FROM DELUXECOMBAT_BOUNTIES WHERE DATA LIKE ?")) {
                s.setString(1, rex + "!%");
                ResultSet r = s.executeQuery();
                assertTrue(r.next());
                data = r.getString(1);
            }
            try (PreparedStatement s = c.prepareStatement("UPDATE DELUXECOMBAT_BOUNTIES SET DATA = ? WHERE DATA = ?")) {
                // Keeps everything up to the last '!' and replaces the last field with 1; matching
                // on the old DATA exactly limits the change to that row, and the count of 1 proves
                // it.
                s.setString(1, data.substring(0, data.lastIndexOf('!') + 1) + "1");
                s.setString(2, data);
                assertEquals(1, s.executeUpdate());
            }
        }
        // Pia had 1586 after the 200 bounty on Rex and gets 162 back when the task expires it, for
        // 1748; tick 100 gives the task time to run.
        List<String> out = StandInRun.run("join Rex", "tick 5", "tick 100", "vault balance Pia", "show Rex");
        has(out, "[to Pia] DC > Your bounty of Dollars162.00 on Rex has expired.", "[broadcast] DC > The bounty on Rex has expired.",
                "[vault] Pia has 1748.00 Dollars", "[show Rex] list name Rex");
        // Expiry also removes the glow the bounty gave.
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[show Rex] effect GLOWING")), String.join("\n", out));
    }

    @Test
    @Order(6)
    void taskKeepsTargetTaggedAndGlowingWhileTheBountyLasts() {
        // A console bounty tags nobody when placed; the task tags the target (by the server) and makes it glow.
        StandInRun.run("join Sam", "tick 5", "/deluxecombat-bounty Sam 300");
        // No player tagged Sam, so the glow can only have come from the task.
        List<String> out = StandInRun.run("tick 100", "show Sam");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Sam] effect GLOWING 1 ")), String.join("\n", out));
        // Quitting counts as a combat log, which shows the task also left Sam tagged.
        has(StandInRun.run("quit Sam"), "[broadcast] DC > Sam logged out in combat.");
    }

    @Test
    @Order(7)
    void job6BountiesKeptAcrossARestart() throws Exception {
        // Vic is offline at the stop, so his bounty has to come back from storage rather than from
        // a live player.
        StandInRun.run("join Tia", "join Uma", "join Vic", "tick 5", "vault give Tia 1000", "Tia: /bty Uma 200", "Tia: /bty Vic 300", "quit Vic");
        StandInRun.run("stop");
        // Tells stop() that the server is already down.
        stopped = true;
        // Boots again on the same folder, keeping the config and the database.
        StandInRun.boot(dir, "Vault");
        // The run ends with stop, so the rebooted server is shut down here as well.
        List<String> out = StandInRun.run("join Tia", "join Uma", "join Vic", "tick 5", "Tia: /bty Uma", "Tia: /bty Vic", "show Uma", "stop");
        // Uma's 162 from 200 and Vic's 243 from 300 come back unchanged, and Uma's tab-list prefix
        // is restored.
        has(out, "[to Tia] Bounty on Uma: Dollars162.00", "[to Tia] Bounty on Vic: Dollars243.00", "[show Uma] list name BOUNTY Uma");
        // No error line may appear during the reload.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[error]")), String.join("\n", out));
    }
}
