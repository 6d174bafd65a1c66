/*
 * Drives the plugin end to end through StandInRun. One server is booted per class from a temporary
 * directory. Its config.yml gains three kill rewards and a two-kill streak, and a data file sets
 * the death, ranking and Vault options. Each test sends console-style commands and checks the
 * returned lines. Players, points, the operator Admin and the spawnpoint built in boot persist
 * between tests, so each test uses fresh player names. Only the SQLite test has a fixed place: it
 * runs last because it stops and reboots the server, and stop() sends a stop only if that test did
 * not.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kill, kill recaps, rewards (player, mob, kill streaks), rankings, drops, sell heads, respawn and the SQLite
 * read-back after a restart (last), through the stand-in console.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeathRankingJobsTest {

    /**
     * Static and shared by every test and by the reboot in the last test, so the database written
     * before the stop is the one the second boot reads.
     */
    @TempDir
    static Path dir;
    /**
     * Set by the reboot test after it sends its own stop, so the AfterAll hook does not send a
     * second stop.
     */
    private static boolean stopped;

    @BeforeAll
    static void boot() throws Exception {
        // The shipped config is changed by plain text replacement. If either anchor were missing,
        // replace would change nothing and the reward tests would fail far from the cause, so the
        // assertion checks both anchors first.
        String config = StandInRun.shipped("config.yml");
        String rewards = "# Kill streaks:", streaks = "Kill-Streaks:\n  permissions:\n";
        assertTrue(config.contains(rewards) && config.contains(streaks), config);
        Files.createDirectories(dir.resolve("plugins/DeluxeCombat"));
        // Three rewards go in just before the kill-streak comment: one for killing zombies
        // (MONSTER:ZOMBIE), one for BOTH players and mobs, and one for ending a streak of 2. Each
        // replacement puts its anchor text back after the new lines, so the file keeps its
        // markers. A streak-2 entry that broadcasts is added under Kill-Streaks permissions.
        Files.writeString(dir.resolve("plugins/DeluxeCombat/config.yml"), config
                .replace(rewards, String.join("\n", "    deluxecombat-reward-zombie:", "      kill_mode: MONSTER:ZOMBIE", "      cmds:",
                        "      - '[MSG] You killed a %monster%.'", "    deluxecombat-reward-mob:", "      kill_mode: BOTH", "      cmds:",
                        "      - '[MSG] %player% killed %entity%.'", "    deluxecombat-reward-breaker:", "      kill_mode: KILLSTREAK_BREAK:2",
                        "      cmds:", "      - '[MSG] You ended the streak of %victim%.'", rewards))
                .replace(streaks, streaks + String.join("\n", "    deluxecombat-killstreak-2:", "      streak: 2", "      cmds:",
                        "      - '[BROADCAST] %player% is on a kill streak of %streak%!'", "")));
        // Settings the tests depend on: rewards on, the killer kept tagged 6 s after a kill,
        // lightning and a dropped head on kill, corpses off, 3 s of respawn protection, instant
        // respawn at the nearest spawnpoint, a 25.0 money loss for a taken head, head selling,
        // kill-abuse limits and killer-only pickup.
        StandInRun.writeData(dir,
                "Rewards:", "  enable: true",
                "Combat:", "  tagger:", "    keep-tagged-after-kill:", "      enable: true", "      time: 6",
                "Death:", "  lightning-on-kill:", "    enable: true", "  drop_head:", "    enable: true",
                "  corpses:", "    enable: false", "  respawn-protection:", "    enable: true", "    duration: 3",
                "  instant_respawn: true", "  respawn_at_nearest_spawnpoint: true", "  void-tp-to-nearest-spawnpoint: true",
                "Support:", "  vault:", "    remove-money-lost-head: 25.0", "    sellhead:", "      enable: true",
                "      redeemed-rempve-from-inv: true",
                "PvP_Settings:", "  anti-kill-abuse:", "    enable: true", "  drop-handling:", "    pickup-restriction:",
                "      enable: true",
                "Point-Ranking-System:", "  update-ranking-interval: 5");
        // Vault is loaded so the money loss and head sales can be checked. Any error line or
        // exception during start fails the class before a test runs.
        List<String> start = StandInRun.boot(dir, "Vault");
        assertFalse(start.stream().anyMatch(l -> l.startsWith("[error]") || l.contains("Exception")), String.join("\n", start));
        StandInRun.run("join Admin op", "tick 5", "place Admin OBSIDIAN 10 63 10");
        // Admin joined as an operator and placed obsidian at 10 63 10. The gold block on top of it
        // becomes the spawnpoint the respawn test expects players to return to.
        List<String> sp = StandInRun.run("place Admin GOLD_BLOCK 10 64 10");
        assertTrue(sp.contains("[to Admin]  Spawnpoint has been created"), String.join("\n", sp));
    }

    @AfterAll
    static void stop() {
        if (!stopped) StandInRun.run("stop");
    }

    @Test
    void killIsCountedAnnouncedAndKillerStaysTagged() {
        StandInRun.run("join Ann", "join Ben", "tick 5", "give Ann DIAMOND_SWORD");
        // The 5-damage hit tags both players and the 20-damage hit kills Ben, so a single run
        // yields the kill's points, death message and reward.
        List<String> kill = StandInRun.run("hit Ann Ben 5", "hit Ann Ben 20");
        assertTrue(kill.contains("[to Ann] DC > +10 points"), all(kill));
        assertTrue(kill.contains("[to Ben] DC > -10 points for dying.") && kill.contains("[lightning] world 0 64 0"), all(kill));
        assertTrue(kill.contains("[to Ann] DC > You were rewarded for killing Ben. "), all(kill));
        // Either form of the death broadcast is accepted.
        assertTrue(kill.stream().anyMatch(l -> l.equals("[broadcast] DC > Ben was slain by Ann with diamond sword (20 ❤).")
                || l.equals("[broadcast] DC > Ann defeated Ben (20 ❤).")), all(kill));
        List<String> after = StandInRun.run("tick 2");
        // The 6 s keep-tagged time from the data settings, less 2 ticks (0.1 s at 20 ticks per
        // second), leaves 5.9 s on Ann's action bar.
        assertTrue(after.stream().anyMatch(l -> l.startsWith("[actionbar Ann] Combat") && l.endsWith(" 5.9s")), all(after));
        assertTrue(after.contains("[to Ben] DC > Click to view the kill recap."), all(after));
    }

    @Test
    void killRecapOpensInTheMenu() {
        // Both players deal damage before Cid's killing blow, so Dan's recap has both a weapon
        // entry and a damage-dealt entry.
        StandInRun.run("join Cid", "join Dan", "tick 5", "give Cid IRON_SWORD", "hit Cid Dan 4", "hit Dan Cid 2", "hit Cid Dan 20", "tick 2");
        List<String> recap = StandInRun.run("Admin: /killrecaps Dan");
        assertTrue(recap.contains("[open Admin] Kill recaps"), all(recap));
        // Menu slots 13 and 21 hold the weapon and the damage dealt.
        assertTrue(recap.contains("  13: IRON_SWORD x1 \"Weapon: iron sword\""), all(recap));
        assertTrue(recap.contains("  21: LIME_WOOL x1 \"Damage dealt\""), all(recap));
        List<String> list = StandInRun.run("close Admin", "Admin: /killrecaps");
        assertTrue(list.contains("[open Admin] Kill recaps"), all(list));
        // The first clear removes every recap, so the second finds none, and id 0 no longer
        // exists.
        List<String> clear = StandInRun.run("close Admin", "Admin: /killrecaps clear", "Admin: /killrecaps clear", "Admin: /killrecaps 0");
        assertTrue(clear.contains("[to Admin] DC > There are no kill recaps to remove.") && clear.contains("[to Admin] DC > No kill recap with id 0."), all(clear));
    }

    @Test
    void eloKillTakesTheRangesPointsFromTheVictim() {
        // Ela at 300 and Eli at 50 put the victim 250 points below the killer.
        StandInRun.run("join Ela", "join Eli", "tick 5", "Admin: /pvppoints set Ela 300", "Admin: /pvppoints set Eli 50");
        // The ELO switch is set directly on the setting, not through a command.
        BooleanSetting.ENABLE_ELO_SYSTEM.setValue(true);
        try {
            // A gap of 250 with the victim below: the shipped range 101-*;5;5.
            List<String> kill = StandInRun.run("hit Ela Eli 30");
            assertTrue(kill.contains("[to Eli] DC > -5 points") && kill.contains("[to Ela] DC > +5 points"), all(kill));
        } finally {
            // Reset in finally, so later tests get the fixed +10/-10 points again even when the
            // assertion fails.
            BooleanSetting.ENABLE_ELO_SYSTEM.setValue(false);
        }
    }

    @Test
    void killAbuseStopsRewardsAfterTheLimit() {
        // each kill waits out the instant respawn (1 s) and the respawn protection (3 s)
        StandInRun.run("join Eve", "join Fay", "tick 5", "hit Eve Fay 20", "tick 82");
        // 82 ticks are 4.1 s at 20 ticks per second, just past the 1 s respawn plus 3 s
        // protection. This second kill of the same victim trips the limit, which withholds rewards
        // for 10 seconds.
        List<String> second = StandInRun.run("hit Eve Fay 20", "tick 82");
        assertTrue(second.contains("[to Eve] DC > You killed Fay 2 times; no rewards for 10 seconds."), all(second));
        // The third kill comes inside those 10 seconds, so the +10 points are missing and a
        // different refusal message is sent.
        List<String> third = StandInRun.run("hit Eve Fay 20");
        assertTrue(third.stream().anyMatch(l -> l.startsWith("[to Eve] DC > Killing Fay again gives no rewards for ")), all(third));
        assertFalse(third.contains("[to Eve] DC > +10 points"), all(third));
    }

    @Test
    void statsAndPointsCommands() {
        StandInRun.run("join Gus", "tick 5");
        List<String> add = StandInRun.run("Admin: /pvpstats add Gus KILLS 5", "Admin: /pvppoints add Gus 50", "Gus: /pvpstats");
        assertTrue(add.contains("[to Admin] DC > The KILLS stats have been set to 5 for Gus!"), all(add));
        assertTrue(add.contains("[to Gus] DC > +50 points"), all(add));
        // With 0 deaths the K/D shows the kill count itself, 5 kills giving 5.0.
        assertTrue(add.contains("[to Gus] Kills: 5 Deaths: 0 K/D: 5.0"), all(add));
        assertTrue(add.contains("[to Gus] Points: 50 Rank: 0 (KILLS)"), all(add));
        // Each command fails differently: KD is derived and cannot be set, set lacks an amount,
        // Nobody is offline, and the non-op Gus asks for another player's stats.
        List<String> wrong = StandInRun.run("Admin: /pvpstats set Gus KD 5", "Admin: /pvppoints set Gus", "Admin: /pvppoints add Nobody 5",
                "Gus: /pvpstats Admin");
        assertTrue(wrong.contains("[to Admin] DC > You can't set the KD of a player. To adjust the KD, please change the deaths or kills statistic!"), all(wrong));
        assertTrue(wrong.contains("[to Admin] DC > Correct usage: /pvppoints (add,remove,set) (Player) (Amount)"), all(wrong));
        assertTrue(wrong.contains("[to Admin] DC > The player Nobody is not online!"), all(wrong));
        assertTrue(wrong.contains("[to Gus] DC > You do not have permission."), all(wrong));
    }

    @Test
    void leaderboardAndRankingSignShowSavedStats() throws Exception {
        StandInRun.run("join Hal", "tick 5", "Admin: /pvpstats add Hal KILLS 40");
        // Sign lines are [DC], a statistic and a rank. FOO is no statistic, 99 is outside 1-15,
        // and Hal lacks permission.
        List<String> sign = StandInRun.run("sign Admin 5 64 5 [DC]|KILLS|1|", "sign Admin 6 64 5 [DC]|FOO|1|",
                "sign Admin 7 64 5 [DC]|KILLS|99|", "sign Hal 8 64 5 [DC]|KILLS|1|");
        assertTrue(sign.contains("[to Admin] DC > Ranking sign (Stats: KILLS) (Rank: 1) successfully created."), all(sign));
        assertTrue(sign.contains("[to Admin]  FOO is a invalid stats type!"), all(sign));
        assertTrue(sign.contains("[to Admin] DC > The number needs to be between 1 and 15!"), all(sign));
        assertTrue(sign.contains("[to Hal] DC > You do not have permission."), all(sign));
        // the top list is read from the database, which a player's stats reach when they quit
        List<String> lb = StandInRun.run("quit Hal", "tick 210", "Admin: /dc lb KILLS", "Admin: /dc lb FOO");
        // Hal's 40 kills put him first once he has quit and his stats are stored. The unknown
        // statistic is rejected.
        assertTrue(lb.contains("[to Admin] # 1 Hal (40)"), all(lb));
        assertTrue(lb.contains("[to Admin] DC > Unknown statistic."), all(lb));
        // The KILLS rank-1 sign at 5 64 5 now names the leader Hal on its second line (index 1).
        Sign block = (Sign) Bukkit.getWorlds().get(0).getBlockAt(5, 64, 5).getState();
        assertEquals("Hal", block.getLine(1));
        StandInRun.run("join Ivy", "tick 5");
        // A non-op player's break is cancelled, so the block is still a sign.
        StandInRun.run("break Ivy 5 64 5");
        assertTrue(Bukkit.getWorlds().get(0).getBlockAt(5, 64, 5).getState() instanceof Sign, "a player broke the ranking sign");
        List<String> brk = StandInRun.run("break Admin 5 64 5");
        assertTrue(brk.contains("[to Admin] DC > Ranking sign successfully removed."), all(brk));
    }

    @Test
    void dropsAreLockedToTheKillerAndTheHeadSellsThroughVault() {
        // Only Kim gets money (100) and the 5 iron ingots. All three stand on the same spot, so
        // pickups reach the drops.
        StandInRun.run("join Jo", "join Kim", "join Lou", "vault give Kim 100", "tick 5", "tp Jo 30.5 64 30.5", "tp Kim 30.5 64 30.5",
                "tp Lou 30.5 64 30.5", "give Kim IRON_INGOT 5");
        // 25.00 is the configured head loss. The items are locked to the killer for 30 s.
        List<String> kill = StandInRun.run("hit Jo Kim 20", "tick 25");
        assertTrue(kill.contains("[to Kim] DC > You lost Dollars25.00 because Jo took your head."), all(kill));
        assertTrue(kill.contains("[to Jo] DC > Only the killer can pick up these items for 30s."), all(kill));
        // the head is dropped apart from the victim's items, so it is not locked to the killer
        List<String> other = StandInRun.run("pickup Lou");
        // Lou is not the killer, so Kim's ingots are refused to him.
        assertTrue(other.contains("[pickup Lou] IRON_INGOT x5 refused"), all(other));
        assertTrue(other.contains("[pickup Lou] PLAYER_HEAD x1"), all(other));
        List<String> mine = StandInRun.run("pickup Jo");
        assertTrue(mine.contains("[pickup Jo] IRON_INGOT x5"), all(mine));
        // The sell before the wait and the slot change is refused. Lou started without money, so a
        // final balance of 25.00 means exactly one sale of 25.0 was paid out.
        List<String> sell = StandInRun.run("Lou: /deluxecombat-sellhead", "tick 130", "hold Lou 0", "Lou: /deluxecombat-sellhead",
                "Lou: /deluxecombat-sellhead", "vault balance Lou");
        assertTrue(sell.contains("[to Lou] DC > This head cannot be sold."), all(sell));
        assertTrue(sell.contains("[to Lou] DC > You sold the head for Dollars25.00."), all(sell));
        assertTrue(sell.contains("[vault] Lou has 25.00 Dollars"), all(sell));
    }

    @Test
    void respawnAtSpawnpointWithProtectionVoidRescueAndDeathback() {
        // Both fight at 50.5 64 50.5, away from the spawnpoint.
        StandInRun.run("join Max", "join Ned", "tick 5", "tp Max 50.5 64 50.5", "tp Ned 50.5 64 50.5");
        // The gold spawnpoint block at 10 64 10 cannot be broken by a player.
        List<String> guard = StandInRun.run("break Ned 10 64 10");
        assertTrue(guard.contains("[to Ned] DC > You cant destroy that block!"), all(guard));
        // Ned dies and, with instant respawn, comes back at full health at spawnpoint-0 rather
        // than where he died.
        List<String> respawn = StandInRun.run("hit Max Ned 20", "tick 22", "show Ned");
        assertTrue(respawn.contains("[to Ned] DC > You respawned at spawnpoint-0."), all(respawn));
        assertTrue(respawn.contains("[show Ned] health 20.0/20.0, world 10.5 65.5 10.5, SURVIVAL, flying false, online true"), all(respawn));
        // Within the 3 s of protection, Ned cannot place blocks and Max's hit neither lands nor
        // tags him.
        List<String> prot = StandInRun.run("place Ned STONE 12 65 12", "hit Max Ned 2");
        assertTrue(prot.contains("[to Ned] DC > You cannot do that right now."), all(prot));
        assertFalse(prot.stream().anyMatch(l -> l.startsWith("[to Ned] DC > Max attacked you")), all(prot));
        // /deathback is refused until the permission is granted, then returns Ned to 50.5 64.0
        // 50.5, where he died.
        List<String> back = StandInRun.run("Ned: /deathback", "perm Ned deluxecombat.deathback", "Ned: /deathback", "show Ned");
        assertTrue(back.contains("[to Ned] DC > You do not have permission."), all(back));
        assertTrue(back.contains("[to Ned] DC > You were teleported to your death location."), all(back));
        assertTrue(back.stream().anyMatch(l -> l.startsWith("[show Ned] health 20.0/20.0, world 50.5 64.0 50.5")), all(back));
        // 60 ticks (3 s) let the protection run out. The void hit of 5 sends Ned back to the
        // spawnpoint with 20 − 5 = 15 health instead of killing him.
        List<String> voided = StandInRun.run("tick 60", "damage Ned VOID 5", "show Ned");
        assertTrue(voided.contains("[to Ned] DC > You respawned at spawnpoint-0."), all(voided));
        assertTrue(voided.stream().anyMatch(l -> l.startsWith("[show Ned] health 15.0/20.0, world 10.5 65.5 10.5")), all(voided));
    }

    @Test
    void mobKillRewardsByKillMode() {
        // Only Ola has the zombie and mob reward permissions. Both mobs stand at 20 64 20.
        StandInRun.run("join Ola", "join Pia", "tick 5", "perm Ola deluxecombat.reward.zombie true", "perm Ola deluxecombat.reward.mob true",
                "spawn ZOMBIE 20 64 20", "spawn SKELETON 20 64 20");
        List<String> zombie = StandInRun.run("hit Ola " + StandInRun.id("ZOMBIE") + " 5", "hit Ola " + StandInRun.id("ZOMBIE") + " 30");
        assertEquals(2, zombie.stream().filter(l -> l.startsWith("[to Ola]")).count(), all(zombie)); // MONSTER and BOTH, none for the 5
        assertTrue(zombie.contains("[to Ola] DC > You killed a ZOMBIE. ") && zombie.contains("[to Ola] DC > Ola killed ZOMBIE. "), all(zombie));
        // A second skeleton is spawned so Ola has one left to kill.
        List<String> skeleton = StandInRun.run("hit Pia " + StandInRun.id("SKELETON") + " 30", "spawn SKELETON 20 64 20");
        assertFalse(skeleton.stream().anyMatch(l -> l.startsWith("[to Pia]")), all(skeleton)); // no permission
        // A skeleton matches only the BOTH reward, not MONSTER:ZOMBIE.
        List<String> other = StandInRun.run("hit Ola " + StandInRun.id("SKELETON") + " 30");
        assertTrue(other.contains("[to Ola] DC > Ola killed SKELETON. ") && !other.contains("[to Ola] DC > You killed a SKELETON. "), all(other));
    }

    @Test
    void killStreakCommandsAndStreakBreakReward() {
        // Rae holds the streak-2 permission and Uli the streak-break reward permission.
        StandInRun.run("join Rae", "join Sol", "join Tam", "join Uli", "tick 5", "perm Rae deluxecombat-killstreak-2 true",
                "perm Uli deluxecombat.reward.breaker true");
        // One kill is a streak of 1, below the streak of 2 that broadcasts.
        List<String> one = StandInRun.run("hit Rae Sol 20");
        assertFalse(one.stream().anyMatch(l -> l.contains("kill streak")), all(one));
        List<String> two = StandInRun.run("hit Rae Tam 20");
        assertTrue(two.contains("[broadcast] DC > Rae is on a kill streak of 2! "), all(two));
        // Rae's streak is 2 when Uli kills him, which matches KILLSTREAK_BREAK:2.
        List<String> end = StandInRun.run("hit Uli Rae 20");
        assertTrue(end.contains("[to Uli] DC > You ended the streak of Rae. "), all(end));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void sqliteStatsAndOptionsReadBackOnRejoinAndAfterRestart() throws Exception {
        // Vin gets 7 kills, dies once to Wes (−10) and is given 40 points: 0 − 10 + 40 = 30. He
        // toggles PvP, then quits and rejoins so his stats pass through the database.
        StandInRun.run("join Vin", "join Wes", "tick 5", "Admin: /pvpstats add Vin KILLS 7", "hit Wes Vin 20", "tick 25",
                "Admin: /pvppoints add Vin 40", "Vin: /togglepvp", "quit Vin", "tick 5", "join Vin", "tick 5");
        // 7 kills over 1 death gives a K/D of 7.0.
        String stats = "[to Vin] Kills: 7 Deaths: 1 K/D: 7.0", points = "[to Vin] Points: 30 ";
        List<String> rejoin = StandInRun.run("Vin: /pvpstats");
        assertTrue(rejoin.contains(stats) && rejoin.stream().anyMatch(l -> l.startsWith(points)), all(rejoin));
        StandInRun.run("stop");
        stopped = true;
        // The same directory is booted again, so the stats must come back from the SQLite file.
        List<String> start = StandInRun.boot(dir, "Vault");
        assertFalse(start.stream().anyMatch(l -> l.startsWith("[error]") || l.contains("Exception")), all(start));
        List<String> after = StandInRun.run("join Vin", "tick 5", "Vin: /pvpstats", "Vin: /togglepvp", "stop");
        assertTrue(after.contains(stats) && after.stream().anyMatch(l -> l.startsWith(points)), all(after));
        // The second /togglepvp is refused with a wait of 29 minutes, so the cooldown set before
        // the stop survived the reboot.
        assertTrue(after.stream().anyMatch(l -> l.startsWith("[to Vin] DC > Please wait 29 minutes")), all(after));
    }
}
