package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a combat tag forbids (commands, flight, elytra, teleports, building, interaction, armour, beds, mending), hit delay, knockback and health bars. */
class CombatRestrictionJobsTest {

    @TempDir
    static Path dir;

    /**
     * writeData runs before boot so the server starts with exactly this configuration.
     */
    @BeforeAll
    static void boot() throws Exception {
        // With blacklist mode on, allowed_commands lists forbidden commands: 'warp *' takes one
        // argument (so /warp north is refused but bare /warp is not), and 'home **' matches /home
        // a b. hit_delay is in milliseconds, and the knockback y of 0.25 is the value the
        // knockback test matches.
        StandInRun.writeData(dir,
                "Combat:",
                "  tagger:",
                "    command_list_blacklist_mode: true",
                "    allowed_commands: [spawn, 'warp *', 'home **']",
                "    console-commands-to-untag: ['kill **']",
                "    deny-teleport-causes: [COMMAND, ENDER_PEARL]",
                "    prevent-building-during-combat: true",
                "    disable-block-interaction: [CHEST]",
                "    disable-entity-interaction: [VILLAGER]",
                "    damage-indicator:",
                "      enable: true",
                "Healthbar:",
                "  enable: true",
                "  mode: BOTH",
                "PvP_Settings:",
                "  hit_delay: 500",
                "  disable_fly: true",
                "  elytra:",
                "    block-mode: PVP_ONLY",
                "  disable-item-interact:",
                "    material-list: [FLINT_AND_STEEL]",
                "  disable-armor-change:",
                "    enable: true",
                "  disable-sleeping-during-combat: true",
                "  repairing:",
                "    disable-mending-in-combat: true",
                "  command-warmup:",
                "    enable: true",
                "    time: 1",
                "    commands: [togglepvp]",
                "  modified_knockback:",
                "    non-packet-based:",
                "      enable: true",
                "      y: 0.25",
                "      y-max: 0.25");
        StandInRun.boot(dir);
    }

    @Test
    void blacklistBlocksListedCommandsInCombat() {
        // One hit of 1 tags both Al and Bea.
        StandInRun.run("join Al", "join Bea", "tick 5", "hit Al Bea 1");
        // /tag is not on the list, so it still answers while Bea is tagged.
        List<String> out = StandInRun.run("Bea: /spawn", "tick 21", "Bea: /warp north", "tick 21", "Bea: /home a b", "tick 21", "Bea: /tag", "Bea: /warp");
        has(out, "[to Bea] DC > You cannot use /spawn in combat.", "[to Bea] DC > You cannot use /warp north in combat.",
                "[to Bea] DC > You cannot use /home a b in combat.", "[to Bea] DC > You are still in combat.");
        // Bare /warp must pass, which shows that a single star needs exactly one argument.
        assertFalse(out.contains("[to Bea] DC > You cannot use /warp in combat."), String.join("\n", out));
    }

    @Test
    void commandWarmupRunsUnlessMovedAndConsoleCommandUntags() {
        StandInRun.run("join Cy", "join Di", "join Ed", "join Flo", "tick 5");
        // The warmup is 1 s (20 ticks), so 25 ticks let Cy's /togglepvp run, while Di's move
        // inside the warmup cancels it.
        List<String> out = StandInRun.run("Cy: /togglepvp", "Di: /togglepvp", "move Di 3 64 3", "tick 25");
        has(out, "[to Di] DC > Command cancelled because you moved.", "[to Cy] DC > Your PvP is now disabled.");
        assertFalse(out.contains("[to Di] DC > Your PvP is now disabled."), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[actionbar Cy] Your command runs in ")), String.join("\n", out));

        // Console /kill Flo matches 'kill **' in console-commands-to-untag, and the test expects
        // the attacker Ed to be untagged as well as Flo.
        out = StandInRun.run("hit Ed Flo 1", "/kill Flo", "Flo: /tag", "Ed: /tag");
        has(out, "[to Flo] DC > You are not in combat.", "[to Ed] DC > You are not in combat.");
    }

    @Test
    void tagForbidsFlightElytraTeleportBuildingInteractionArmourSleepAndMending() {
        // The chest, bed and Hu's flight are set up before the tag, so only the later attempts
        // meet the restrictions.
        StandInRun.run("join Gil op", "join Hu", "join Ike", "tick 5", "place Gil CHEST 3 64 3", "place Gil RED_BED 4 64 4", "fly Hu on");
        String villager = StandInRun.run("spawn VILLAGER").get(1).replaceAll(".*(#\\d+).*", "$1");
        // The COMMAND teleport is denied, but the final PLUGIN teleport is not a listed cause,
        // which is why Hu ends at 12 64 12.
        List<String> out = StandInRun.run("hit Gil Hu 1", "show Hu", "fly Hu on", "glide Hu", "tp Hu 10 64 10", "place Hu STONE 1 64 1",
                "break Hu 3 64 3", "use Hu 3 64 3", "interact Hu " + villager, "give Hu FLINT_AND_STEEL", "use Hu", "give Hu DIAMOND_CHESTPLATE",
                "hold Hu 1", "use Hu", "use Hu 4 64 4", "mend Hu 3", "tp Hu 12 64 12 PLUGIN", "show Hu");
        has(out, "[to Hu] DC > You cannot fly in combat.", "[to Hu] DC > You cannot use elytras in combat.",
                "[to Hu] DC > You cannot do that in combat.", "[to Hu] DC > You cannot build in combat.",
                "[to Hu] DC > You cannot sleep in combat.", "[mend Hu] not repaired", "  1: DIAMOND_CHESTPLATE x1");
        // 19.0 reflects the single hit of 1, and flying is false because the tag turned flight
        // off.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Hu] health 19.0/20.0, world 12.0 64.0 12.0, SURVIVAL, flying false")), String.join("\n", out));
        // Several refusals share this generic message, so the count checks that at least four of
        // them were refused.
        assertTrue(out.stream().filter(l -> l.equals("[to Hu] DC > You cannot do that in combat.")).count() >= 4, String.join("\n", out));

        // Ike is never tagged, so the same actions pass: the chestplate moves to slot 38 and
        // mending repairs 3.
        out = StandInRun.run("fly Ike on", "tp Ike 10 64 10", "place Ike STONE 2 64 2", "give Ike DIAMOND_CHESTPLATE", "use Ike", "mend Ike 3", "show Ike");
        has(out, "[mend Ike] repaired 3", "  38: DIAMOND_CHESTPLATE x1");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Ike] health 20.0/20.0, world 10.0 64.0 10.0, SURVIVAL, flying true")), String.join("\n", out));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Ike]")), String.join("\n", out));
    }

    @Test
    void hitDelayKnockbackHealthBarAndDamageIndicator() {
        StandInRun.run("join Jo", "join Kai", "tick 5");
        // The second hit lands within the 500 ms hit delay and is dropped (health 18, not 16). The
        // 11 ticks (550 ms) let the third hit count, which gives 16 on Kai and on Jo's health boss
        // bar.
        List<String> out = StandInRun.run("hit Jo Kai 2", "hit Jo Kai 2", "show Kai", "entities", "tick 11", "hit Jo Kai 2", "tick 1", "show Kai");
        has(out, "[show Kai] health 18.0/20.0, world 0.5 64.0 0.5, SURVIVAL, flying false, online true", "[bossbar Jo] Kai 16.0",
                "[show Kai] health 16.0/20.0, world 0.5 64.0 0.5, SURVIVAL, flying false, online true");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[knockback Kai\\] -?\\d\\.\\d\\d 0\\.25 -?\\d\\.\\d\\d")), String.join("\n", out));
        // The damage indicator shows up as an ORANGE_DYE item entity at the hit position.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[entity #\\d+\\] ITEM ORANGE_DYE x1 at world 0 64 0")), String.join("\n", out));
    }
}
