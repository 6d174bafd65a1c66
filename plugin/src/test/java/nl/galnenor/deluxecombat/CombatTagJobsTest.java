package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Combat tagging by hits, shots, potions, blasts and mobs; the tag display, its end, and tags by command. */
class CombatTagJobsTest {

    /**
     * This static directory is created once and shared by boot and all tests.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        // allowed_commands without blacklist mode acts as a whitelist. A Skeleton on
        // whitelisted-entities does not tag, as mobFightsTagWithEntityList expects. After a tag
        // ends, the leave command 'dc untag %victim%' runs, and the end-of-tag test expects the
        // "not fighting" log line alongside it.
        StandInRun.writeData(dir,
                "General:",
                "  combat-debugger: true",
                "Combat:",
                "  disabled-worlds: [world_nether]",
                "  commands_on_combat_leave: ['dc untag %victim%']",
                "  tagger:",
                "    combat_time: 2",
                "    glow-on-tag: true",
                "    bypass-permission: true",
                "    allowed_commands: [tag, 'pvpstats *', 'grace **']",
                "    display-time:",
                "      type: BOSSBAR",
                "    entities:",
                "      enable: true",
                "      whitelisted-entities: [Skeleton]");
        StandInRun.boot(dir);
    }

    /**
     * This is the negative of has: it fails if any line contains part, and it prints the whole
     * output.
     */
    private static void hasNo(List<String> out, String part) {
        assertFalse(out.stream().anyMatch(l -> l.contains(part)), part + " found in:\n" + String.join("\n", out));
    }

    private static String spawn(String type) {
        String line = StandInRun.run("spawn " + type).get(1);
        return line.substring(line.indexOf('#'), line.indexOf(']'));
    }

    @Test
    void meleeHitTagsBothPlayers() {
        StandInRun.run("join Ann", "join Ben", "tick 5");
        // /tag is whitelisted, so Ben gets the "still in combat" answer.
        List<String> out = StandInRun.run("hit Ann Ben 2", "Ben: /tag");
        has(out, "[to Ben] DC > Ann attacked you. Do not log out!", "[to Ann] DC > You attacked Ben. Do not log out!",
                "[title Ben] Combat | Do not log out!", "[to Ben] DC > You are still in combat.");
    }

    @Test
    void noTagInDisabledWorldWithBypassOrPvPOff() {
        // Ada is an operator, so the debug messages reach her, and Cal's bypass permission blocks
        // his tag.
        StandInRun.run("join Ada op", "join Cal", "join Cid", "join Dee", "join Dan", "tick 5", "perm Cal deluxecombat.bypass.tagger");
        // Three cases must not tag: Cal's bypass, a hit in the disabled nether, and a hit on Dan
        // after his /togglepvp back in the main world.
        List<String> out = StandInRun.run("hit Cal Cid 1", "move Dee 0 64 0 world_nether", "move Dan 0 64 0 world_nether", "hit Dee Dan 1",
                "Dan: /togglepvp", "move Dee 0 64 0 world", "move Dan 0 64 0 world", "tick 11", "hit Dee Dan 1", "Cid: /tag", "Dan: /tag");
        has(out, "[to Ada] DC Debug > One of the players has the deluxecombat.bypass.tagger permission!",
                "[to Ada] DC Debug > The combat tagger is disabled in this world!", "[to Dan] DC > Your PvP is now disabled.",
                "[to Dee] DC > This player has PvP disabled.", "[to Cid] DC > You are not in combat.", "[to Dan] DC > You are not in combat.");
        // No "attacked" line at all confirms that none of the three hits tagged.
        hasNo(out, "attacked");
        // A splash spares the player with PvP off, and only that player, whichever comes last.
        out = StandInRun.run("splash Dee POISON Cid Dan", "show Cid", "show Dan");
        // Cid, with PvP on, still gets the poison.
        has(out, "[show Cid] effect POISON 1 10s");
        hasNo(out, "[show Dan] effect");
    }

    @Test
    void rangedPotionAndBlastDamageTags() {
        StandInRun.run("join Ari", "join Bo", "join Eve", "join Fay", "join Gus", "join Hal", "join Ivy", "join Jon", "tick 5");
        // The arrow, trident, poison splash and end crystal blast are expected to tag, while the
        // snowball and speed splash are not.
        List<String> out = StandInRun.run("shoot Ari Bo arrow", "shoot Eve Fay snowball", "shoot Eve Fay trident",
                "splash Gus SPEED Hal", "splash Gus POISON Hal", "explode end_crystal Jon Ivy");
        has(out, "[actionbar Ari] Headshot on Bo!", "[to Ari] DC > You attacked Bo. Do not log out!",
                "[to Eve] DC > You attacked Fay. Do not log out!", "[to Hal] DC > Gus attacked you. Do not log out!",
                "[to Jon] DC > Ivy attacked you. Do not log out!");
        // Matching echo positions mean the snowball command printed nothing, so it did not tag.
        assertTrue(out.indexOf("> shoot Eve Fay trident") == out.indexOf("> shoot Eve Fay snowball") + 1, "a snowball tagged:\n" + out);
        assertTrue(out.indexOf("> splash Gus POISON Hal") == out.indexOf("> splash Gus SPEED Hal") + 1, "a speed potion tagged:\n" + out);

        StandInRun.run("join Kim", "join Lou", "tick 5", "place Kim RESPAWN_ANCHOR 3 64 3", "give Kim GLOWSTONE");
        // The anchor is used repeatedly with glowstone, and the later BLOCK_EXPLOSION damage at
        // its block is expected to name Kim as Lou's attacker.
        out = StandInRun.run("use Kim 3 64 3", "use Kim 3 64 3", "use Kim 3 64 3", "use Kim 3 64 3", "use Kim 3 64 3",
                "damage Lou BLOCK_EXPLOSION 3 3 64 3");
        has(out, "[to Lou] DC > Kim attacked you. Do not log out!");
    }

    @Test
    void mobFightsTagWithEntityList() {
        StandInRun.run("join Max", "join Ned", "join Oli", "tick 5");
        String zombie = spawn("ZOMBIE"), skeleton = spawn("SKELETON"), cow = spawn("COW");
        // A zombie attacking Max and Ned hitting the zombie both tag, while the skeleton's hit on
        // Oli and Oli's hit on the cow must not.
        List<String> out = StandInRun.run("hit " + zombie + " Max 2", "hit Ned " + zombie + " 2", "hit " + skeleton + " Oli", "hit Oli " + cow);
        has(out, "[to Max] DC > You are in combat with Zombie. Do not log out!", "[to Ned] DC > You are in combat with Zombie. Do not log out!");
        hasNo(out, "[to Oli]");
    }

    @Test
    void tagShownThenEndsWithMessageAndLeaveCommand() {
        StandInRun.run("join Pam op", "join Quin", "join Rex", "join Rus", "tick 5");
        // The tag command reports "not in combat" for Rex and "not online" for the unknown name
        // Nobody.
        List<String> out = StandInRun.run("hit Rus Quin 1", "show Quin", "tick 2", "Pam: /tag list", "Pam: /tag Rex", "Pam: /tag Nobody", "Rex: /tag");
        has(out, "[to Pam] DC > Rex is not in combat.", "[to Pam] DC > Nobody is not online.", "[to Rex] DC > You are not in combat.");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Quin] health 19.0/20.0") && l.endsWith(", glowing")), String.join("\n", out));
        // The 2-second tag, viewed 2 ticks in, shows as 1.x or 2.x seconds on the boss bar.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[bossbar Quin\\] Combat: [12]\\.\\ds")), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Pam] In combat: ") && l.contains("Quin") && l.contains("Rus")), String.join("\n", out));

        // 70 ticks is 3.5 s, well past the 2 s combat time, so Quin's tag has ended.
        out = StandInRun.run("tick 70", "show Quin", "Quin: /tag");
        has(out, "[to Quin] DC > You are no longer in combat.", "[title Quin] Safe | You left combat.",
                "[log] INFO Player is not fighting at the moment!", "[to Quin] DC > You are not in combat.");
        // The glow from glow-on-tag must be gone once the tag ends.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Quin] health") && !l.endsWith("glowing")), String.join("\n", out));
    }

    @Test
    void secondLoginOfTaggedPlayerIsRefused() {
        StandInRun.run("join Sam", "join Tom", "tick 5");
        List<String> out = StandInRun.run("join Tom", "hit Sam Tom 1", "join Tom");
        assertFalse(out.get(1).startsWith("[kick"), String.join("\n", out));
        has(out, "[kick Tom] You are in combat and logged in from another location.");
    }

    @Test
    void consoleTagsAndUntags() {
        StandInRun.run("join Uma", "join Vic", "tick 5");
        // Console variants cover a valid tag, an unknown player, a non-numeric time, untag by
        // name, untag all and untag of an unknown player.
        List<String> out = StandInRun.run("/dc tag Uma 5", "/dc tag Nobody 5", "/dc tag Uma x", "Uma: /tag", "/dc untag Uma", "Uma: /tag",
                "/dc tag Vic 5", "/dc untag all", "Vic: /tag", "/dc untag Nobody");
        has(out, "[log] INFO The player Uma has been tagged for 5 seconds!", "[log] INFO Cant resolve player!",
                "[log] INFO The entered value 'x' is not a number!", "[to Uma] DC > You are still in combat.",
                "[log] INFO Uma is no longer tagged.", "[to Uma] DC > You are not in combat.", "[to Vic] DC > You are not in combat.",
                "[log] INFO Player is not online!");
        // The count is matched loosely because any player tagged on the shared server is counted.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[log\\] INFO \\d+ players are no longer tagged\\.")), String.join("\n", out));
    }

    @Test
    void whitelistAllowsOnlyListedCommandsInCombat() {
        StandInRun.run("join Wes", "join Xia", "tick 5", "hit Wes Xia 1");
        // 'pvpstats *' allows one argument, so /pvpstats Wes gets past the filter to the
        // permission check, while the two-argument form is refused. 'grace **' lets /grace a b c
        // through.
        List<String> out = StandInRun.run("Xia: /spawn", "tick 21", "Xia: /pvpstats Wes", "Xia: /pvpstats Wes x", "tick 21", "Xia: /grace a b c");
        // The refusal shows the command lowercased, as "wes x".
        has(out, "[to Xia] DC > You cannot use /spawn in combat.", "[to Xia] DC > You do not have permission.",
                "[to Xia] DC > You cannot use /pvpstats wes x in combat.");
        hasNo(out, "/grace a b c in combat");
    }
}
