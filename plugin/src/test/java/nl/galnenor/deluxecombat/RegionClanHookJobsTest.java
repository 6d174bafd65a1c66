/*
 * Tests the region, claim, clan, duel, event and teleport hooks against one shared server booted
 * with every hooked plugin. A static boot writes a data.yml that turns each hook's option on,
 * along with the combat debugger and newbie protection. Most tests call players() for fresh
 * untagged players, build a region, claim or group through console commands, then hit and assert
 * on chat, debug, knockback, fake-block and position lines. Each test uses its own coordinates so
 * its regions do not cover another test's players.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The region and claim hooks (WorldGuard through its addon, its flags, Lands, UltimateClaims,
 * GriefPrevention, GriefDefender, RedProtect, Residence, SuperiorSkyblock2, PreciousStones, ProtectionStones), the
 * clan hooks and Duels, McDuels, RandomEvents and BetterRTP. One server with all their stand-ins; each test has its
 * own players and its own spot of the world. Op "Ops" reads the combat debugger's lines.
 */
class RegionClanHookJobsTest {
    @TempDir
    static Path dir;
    /**
     * Boot output plus the first console lines, kept for everyHookIsRegistered, which reads the
     * "Hooked into" line from it.
     */
    static List<String> start;

    @BeforeAll
    static void boot() throws Exception {
        // The debugger sends the "DC Debug" lines to the op. With blacklist mode on, notag is the
        // only region where the tagger is off. The newbie region barrier drives the grace-border
        // test, and each Support entry switches on the behaviour one test checks.
        StandInRun.writeData(dir,
                "General:",
                "  combat-debugger: true",
                "  addon-store-url: NONE",
                "Support:",
                "  delayed-hooking: 0",
                "  worldguard:",
                "    combat_throw_out_of_region: true",
                "    allowed-regions-blacklist-mode: true",
                "    whitlisted_regions: [notag]",
                "  lands:",
                "    no-pvp-between-members: true",
                "    region-borders:",
                "      enable: true",
                "  griefprevention:",
                "    region-barrier: true",
                "    border:",
                "      mode: INVISIBLE",
                "  redprotect:",
                "    region-barrier: true",
                "  ultimateclaims:",
                "    no-tag-between-members: true",
                "  mcduels:",
                "    no-tagging-during-duel: true",
                "  duels:",
                "    no-tag-in-duel: true",
                "  betterrtp:",
                "    prevent-teleport-during-combat: true",
                "  protectionstones:",
                "    cancel-region-create-in-combat: true",
                "  preciousstones:",
                "    prevent-door-bug: true",
                "PvP_Settings:",
                "  newbie-protection:",
                "    enable: true",
                "    region-barrier:",
                "      enable: true");
        // These plugins are enabled before DeluxeCombat, so their hooks are found while it
        // enables.
        start = StandInRun.boot(dir, "WorldGuard", "DeluxeCombat_Addon_WG", "DeluxeCombatFlags", "Lands", "UltimateClaims", "GriefPrevention",
                "GriefDefender", "RedProtect", "Residence", "SuperiorSkyblock2", "PreciousStones", "ProtectionStones", "FactionsBridge", "Guilds",
                "Parties", "AdvancedClans", "UltimateClans", "Duels", "McDuels", "RandomEvents", "BetterRTP");
        // Ops joins as op to receive the debug lines; the 25 ticks let his data load before his
        // grace is taken off.
        start.addAll(StandInRun.run("join Ops op", "tick 25", "/grace disable Ops"));
    }

    /** The players join, their data loads, and their first-join grace is taken off. */
    private static List<String> players(String... names) {
        // Each join is its own run, so every player is online before the shared tick 5 loads their
        // data.
        for (String name : names) StandInRun.run("join " + name);
        StandInRun.run("tick 5");
        // Without this, first-join grace would keep these players out of combat. Gil in the grace
        // test skips this step on purpose.
        for (String name : names) StandInRun.run("/grace disable " + name);
        return StandInRun.run();
    }

    private static boolean tagged(List<String> out, String attacker, String victim) {
        // An exact match on the chat line the first-named player gets when tagging the second.
        return out.contains("[to " + attacker + "] DC > You attacked " + victim + ". Do not log out!");
    }

    @Test
    void everyHookIsRegistered() {
        List<String> out = StandInRun.run();
        // Only the first "Hooked into" line is read, and each name is checked with contains()
        // against it. An empty string stands in if no such line exists, which makes every check
        // fail.
        String hooked = start.stream().filter(l -> l.startsWith("[log] INFO Hooked into ")).findFirst().orElse("");
        for (String name : new String[] {"WorldGuard", "DeluxeCombatFlags", "Lands", "UltimateClaims", "GriefPrevention", "GriefDefender", "RedProtect",
                "Residence", "SuperiorSkyblock2", "PreciousStones", "ProtectionStones", "FactionsBridge", "Guilds", "Parties", "AdvancedClans",
                "UltimateClans", "Duels", "McDuels", "RandomEvents", "BetterRTP"})
            assertTrue(hooked.contains(name), name + " missing in " + hooked + all(out));
    }

    @Test
    void worldGuardRegionRefusesPvpAndItsBorderSendsTaggedPlayersBack() {
        players("Ann", "Ben");
        // The region spans x and z 100 to 120, so both players stand inside it while the deny flag
        // is set.
        List<String> out = StandInRun.run("worldguard region safe world 100 0 100 120 255 120", "worldguard flag safe pvp deny",
                "move Ann 110 64 110", "move Ben 111 64 110", "hit Ann Ben 2");
        assertTrue(out.contains("[to Ops] DC Debug > PvP prevented by WorldGuard (PvP Deny Flag)"), all(out));
        assertFalse(tagged(out, "Ann", "Ben"), all(out));

        // Tagged outside, Ann walks up to the region: a glass wall on its edge; stepping in sends her back.
        out = StandInRun.run("move Ann 90 64 110", "move Ben 91 64 110", "hit Ann Ben 2", "move Ann 96 64 110", "move Ann 97 64 110", "tick 2",
                "show Ann", "move Ann 100 64 110", "show Ann");
        // The wall runs along x 100, the region edge, and covers z 107 to 113, three blocks either
        // side of Ann's z 110.
        assertTrue(tagged(out, "Ann", "Ben"), all(out));
        assertTrue(out.contains("[show Ann] fake blocks 42 [GLASS], x 100..100, z 107..113"), all(out));
        // The expected x 91 is Ben's spot, not Ann's 90, just as Rex is returned to Roy's x 151 in
        // the Lands test.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Ann] health 20.0/20.0, world 91.0 64.0 110.0")), all(out));
    }

    @Test
    void graceBorderKeepsTheNewbieInThePvpDenyRegion() {
        // Gil joins without players(), so his first-join grace stays on and the newbie barrier
        // applies to him.
        StandInRun.run("join Gil", "tick 5", "worldguard region refuge world 100 0 200 120 255 220", "worldguard flag refuge pvp deny");
        // Gil starts inside the refuge (x 100 to 120), nears its edge at 102, then steps out at
        // 99.
        List<String> out = StandInRun.run("move Gil 105 64 210", "move Gil 102 64 210", "tick 2", "show Gil", "move Gil 99 64 210");
        assertTrue(out.contains("[show Gil] fake blocks 42 [GLASS], x 99..99, z 207..213"), all(out));
        // The push is +1.5 on x, back toward the region, the opposite sign of the outward push in
        // the GriefPrevention border test.
        assertTrue(out.contains("[knockback Gil] 1.50 0.00 0.00"), all(out));
    }

    @Test
    void keepInventoryRegionAndRegionsWithoutTagger() {
        players("Kay", "Lee", "Mo");
        // Kay dies inside the keep-inventory region and still holds the sword in slot 0 after
        // respawn. Mo dies at x 305, outside every region, so the debugger reports keep inventory
        // false.
        List<String> out = StandInRun.run("worldguard region keep world 200 0 200 210 255 210", "worldguard flag keep keep-inventory allow",
                "give Kay DIAMOND_SWORD", "move Kay 205 64 205", "damage Kay VOID 40", "respawn Kay", "show Kay", "give Mo DIAMOND_SWORD",
                "move Mo 305 64 205", "damage Mo VOID 40");
        assertTrue(out.contains("  0: DIAMOND_SWORD x1"), all(out));
        assertTrue(out.contains("[to Ops] DC Debug > WorldGuard keep inventory: false"), all(out));

        // Blacklist mode: the tagger is off only in the listed region; the fight itself goes on.
        out = StandInRun.run("worldguard region notag world 200 0 300 210 255 310", "move Kay 205 64 305", "move Lee 206 64 305",
                "hit Kay Lee 2");
        assertTrue(out.contains("[to Ops] DC Debug > The combat tagger has been disabled in this region."), all(out));
        // A knockback line for Lee shows the hit still landed even though no tag followed.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[knockback Lee]")), all(out));
        assertFalse(tagged(out, "Kay", "Lee"), all(out));
    }

    @Test
    void worldGuardPvpTagFlagStopsTagging() {
        players("Nia", "Oli");
        List<String> out = StandInRun.run("worldguard region quiet world 300 0 300 310 255 310", "worldguard flag quiet pvp-tag deny",
                "move Nia 305 64 305", "move Oli 306 64 305", "hit Nia Oli 2");
        assertTrue(out.contains("[to Ops] DC Debug > The combat tagger has been disabled in this region (pvp-tag deny flag)."), all(out));
        assertFalse(tagged(out, "Nia", "Oli"), all(out));
        // Clearing the flag with none lets the next hit tag again.
        out = StandInRun.run("worldguard flag quiet pvp-tag none", "tick 11", "hit Nia Oli 2");
        assertTrue(tagged(out, "Nia", "Oli"), all(out));
    }

    @Test
    void landsPvpMembersAndBorder() {
        players("Pam", "Quin", "Rex", "Roy");
        // The claim covers chunk 10, 0, that is x 160 to 175 and z 0 to 15, so x 168 and 169 are
        // inside. PvP there is off until "lands pvp home on".
        List<String> out = StandInRun.run("lands claim Quin 10 0 home", "move Pam 168 64 8", "move Quin 169 64 8", "hit Pam Quin 2");
        assertTrue(out.contains("[to Ops] DC Debug > Lands prevented the combat!"), all(out));
        // Once PvP is on, Pam can tag Quin. Rex, trusted into the land, is a member, and
        // no-pvp-between-members stops his hit.
        out = StandInRun.run("lands pvp home on", "hit Pam Quin 2", "lands trust home Rex", "move Rex 170 64 8", "tick 11", "hit Rex Quin 2");
        assertTrue(tagged(out, "Pam", "Quin"), all(out));
        assertFalse(tagged(out, "Rex", "Quin"), all(out));
        assertTrue(out.contains("[to Ops] DC Debug > Lands prevented the combat!"), all(out));

        // Tagged in the wild, Rex walks into the land with PvP off: back to where he fought.
        out = StandInRun.run("lands pvp home off", "move Rex 150 64 8", "move Roy 151 64 8", "hit Rex Roy 2", "move Rex 159 64 8",
                "move Rex 160 64 8", "show Rex");
        assertTrue(tagged(out, "Rex", "Roy"), all(out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Rex] health 20.0/20.0, world 151.0 64.0 8.0")), all(out));
    }

    @Test
    void claimPluginsRefusePvpWhereTheirClaimsSaySo() {
        players("Sam", "Tia");
        // Each claim covers x from its first number to its second and z 0 to 20, with Sam and Tia
        // at z 10 inside it. GriefDefender and Residence get PvP set off explicitly; the others
        // refuse without that. The UltimateClaims chunk 0, 10 covers x 0 to 15 and z 160 to 175.
        List<String> out = StandInRun.run("griefprevention claim Tia 300 0 320 20 base", "move Sam 310 64 10", "move Tia 311 64 10", "hit Sam Tia 2",
                "griefdefender claim Tia 400 0 420 20 gd", "griefdefender pvp gd off", "move Sam 410 64 10", "move Tia 411 64 10", "hit Sam Tia 2",
                "redprotect claim Tia 500 0 520 20 rp", "move Sam 510 64 10", "move Tia 511 64 10", "hit Sam Tia 2",
                "residence claim Tia 600 0 620 20 res", "residence pvp res off", "move Sam 610 64 10", "move Tia 611 64 10", "hit Sam Tia 2",
                "superiorskyblock2 claim Tia 700 0 720 20", "move Sam 710 64 10", "move Tia 711 64 10", "hit Sam Tia 2",
                "ultimateclaims chunk Tia 0 10 uc", "move Sam 8 64 168", "move Tia 9 64 168", "hit Sam Tia 2");
        for (String hook : new String[] {"GriefPrevention", "GriefDefender", "RedProtect", "Residence", "SuperiorSkyblock2", "UltimateClaims"})
            assertTrue(out.contains("[to Ops] DC Debug > " + hook + " prevented the combat!"), hook + "\n" + all(out));
        // No hit in any of the six claims may start a tag for Sam.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Sam] DC > You attacked")), all(out));

        // Where the claim allows PvP the fight starts.
        out = StandInRun.run("residence pvp res on", "move Sam 610 64 10", "move Tia 611 64 10", "hit Sam Tia 2");
        assertTrue(tagged(out, "Sam", "Tia"), all(out));
    }

    @Test
    void claimMembersAndIslandsAreNotTagged() {
        players("Uma", "Vic");
        // The farm chunk 0, 12 covers z 192 to 207, which includes z 200. Trust and island coop
        // make Vic a member of both, so the debug line names the tagger rather than the combat.
        List<String> out = StandInRun.run("ultimateclaims chunk Uma 0 12 farm", "ultimateclaims pvp farm on", "ultimateclaims trust farm Vic",
                "move Uma 8 64 200", "move Vic 9 64 200", "hit Uma Vic 2", "superiorskyblock2 claim Uma 700 100 720 120 isle",
                "superiorskyblock2 coop isle Vic", "superiorskyblock2 pvp isle on", "move Uma 710 64 110", "move Vic 711 64 110", "tick 11", "hit Uma Vic 2");
        assertTrue(out.contains("[to Ops] DC Debug > UltimateClaims prevented the combat tagger!"), all(out));
        assertTrue(out.contains("[to Ops] DC Debug > SuperiorSkyblock2 prevented the combat tagger!"), all(out));
        assertFalse(tagged(out, "Uma", "Vic"), all(out));
    }

    @Test
    void griefPreventionBorderPushesTaggedPlayersBack() {
        players("Wes", "Xia");
        // The yard spans x 300 to 320. Wes is tagged at x 290, then steps from 299 onto the edge
        // at 300.
        List<String> out = StandInRun.run("griefprevention claim Xia 300 100 320 120 yard", "move Wes 290 64 110", "move Xia 291 64 110",
                "hit Wes Xia 2", "move Wes 299 64 110", "move Wes 300 64 110", "show Wes");
        assertTrue(tagged(out, "Wes", "Xia"), all(out));
        // The push is -1.5 on x, away from the claim. With the border mode INVISIBLE, only the
        // push and the held position are checked, not fake blocks.
        assertTrue(out.contains("[knockback Wes] -1.50 0.00 0.00"), all(out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Wes] health 20.0/20.0, world 299.0 64.0 110.0")), all(out));
    }

    @Test
    void deathTakesTheClaimBorderDown() {
        players("Ray", "Uli");
        // The RedProtect wall stands at x 500, the claim's edge. The void death replaces the same
        // span with AIR.
        List<String> out = StandInRun.run("redprotect claim Uli 500 100 520 120 wall", "move Ray 490 64 110", "move Uli 491 64 110",
                "hit Ray Uli 2", "move Ray 496 64 110", "move Ray 497 64 110", "tick 2", "show Ray", "damage Ray VOID 40", "show Ray");
        assertTrue(out.contains("[show Ray] fake blocks 42 [GLASS], x 500..500, z 107..113"), all(out));
        assertTrue(out.contains("[show Ray] fake blocks 42 [AIR], x 500..500, z 107..113"), all(out));
    }

    @Test
    void clanMembersAndAlliesCannotFight() {
        players("Abe", "Bea", "Cyd", "Dee");
        // Bea shares Abe's faction and Cyd's faction is allied, so both hits are refused, which
        // the count of exactly 2 checks.
        List<String> out = StandInRun.run("factionsbridge join Abe Red", "factionsbridge join Bea Red", "factionsbridge join Cyd Blue",
                "factionsbridge ally Red Blue", "hit Bea Abe 2", "hit Cyd Abe 2");
        assertTrue(out.stream().filter(l -> l.equals("[to Ops] DC Debug > FactionsBridge prevented the combat!")).count() == 2, all(out));
        // Turning the relation to enemy makes the same Cyd-on-Abe hit tag.
        out = StandInRun.run("factionsbridge relation Red Blue enemy", "hit Cyd Abe 2");
        assertTrue(tagged(out, "Cyd", "Abe"), all(out));

        // Each pair shares one group or an allied pair of groups: Guilds (Dee, Bea), Parties (Cyd,
        // Bea), AdvancedClans allies (Cyd, Dee) and UltimateClans (Dee, Abe).
        out = StandInRun.run("guilds join Bea G", "guilds join Dee G", "hit Dee Bea 2", "parties join Bea P", "parties join Cyd P", "hit Cyd Bea 2",
                "advancedclans join Dee A", "advancedclans join Cyd B", "advancedclans ally A B", "hit Cyd Dee 2",
                "ultimateclans join Abe U", "ultimateclans join Dee U", "tick 11", "hit Dee Abe 2");
        for (String hook : new String[] {"Guilds", "Parties", "AdvancedClans", "UltimateClans"})
            assertTrue(out.contains("[to Ops] DC Debug > " + hook + " prevented the combat!"), hook + "\n" + all(out));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Dee] DC > You attacked") || l.startsWith("[to Cyd] DC > You attacked")), all(out));
    }

    @Test
    void duelsAndEventsFightWithoutTag() {
        players("Eli", "Fin", "Gia", "Hux");
        // The Duels, McDuels and RandomEvents hooks each stop the tag for one hit. Ending Eli's
        // duel before the event makes the third hit's refusal come from RandomEvents.
        List<String> out = StandInRun.run("duels start Eli Fin", "hit Eli Fin 2", "mcduels start Gia Hux", "hit Gia Hux 2", "duels end Eli",
                "randomevents join Eli", "tick 11", "hit Eli Fin 2");
        for (String hook : new String[] {"Duels", "McDuels", "RandomEvents"})
            assertTrue(out.contains("[to Ops] DC Debug > " + hook + " prevented the combat tagger!"), hook + "\n" + all(out));
        // Fin's knockback shows the in-duel hit still landed.
        assertTrue(out.contains("[knockback Fin] 0.00 0.40 0.00"), all(out));
        assertFalse(out.stream().anyMatch(l -> l.contains("Do not log out!")), all(out));

        // Out of their duel and event, the same players are tagged; a tagged player cannot accept a duel.
        out = StandInRun.run("mcduels end Gia", "randomevents stop", "hit Eli Gia 2", "duels request Fin Eli", "duels accept Eli",
                "duels accept Hux");
        assertTrue(tagged(out, "Eli", "Gia"), all(out));
        assertTrue(out.contains("[to Eli] DC > You cannot do that in combat."), all(out));
        assertTrue(out.contains("[Duels] Eli could not accept the duel request"), all(out));
        assertTrue(out.contains("[Duels] Hux has no duel request"), all(out));
    }

    @Test
    void taggedPlayersCannotRandomTeleportProtectOrOpenFieldDoors() {
        players("Ida", "Jo", "Kit");
        // The field covers x 800 to 810, so the door at 805 is inside it and the one at 825 is
        // outside. Ida is tagged at 815, between them, while Kit stays untagged as the control for
        // rtp and region creation.
        List<String> out = StandInRun.run("place Kit OAK_DOOR 805 64 5", "place Kit OAK_DOOR 825 64 5",
                "preciousstones field f1 Kit world 800 0 0 810 255 10 prevent_use", "move Ida 815 64 5", "move Jo 816 64 5", "hit Ida Jo 2",
                "betterrtp rtp Ida", "show Ida", "betterrtp rtp Kit 50 60", "protectionstones create Ida", "protectionstones create Kit",
                "use Ida 805 64 5");
        assertTrue(tagged(out, "Ida", "Jo"), all(out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[show Ida] health 20.0/20.0, world 815.0 64.0 5.0")), all(out));
        assertTrue(out.contains("[betterrtp] teleported Kit to 50 64 60"), all(out));
        assertTrue(out.contains("[protectionstones] creating ps815x64y5z for Ida was cancelled"), all(out));
        assertTrue(out.contains("[protectionstones] Kit created region ps50x64y60z"), all(out));
        // Three refusals for Ida: the rtp, the protection stone, and the door inside the field.
        assertTrue(out.stream().filter(l -> l.equals("[to Ida] DC > You cannot do that in combat.")).count() == 3, all(out));
        // A door outside the field opens.
        out = StandInRun.run("use Ida 825 64 5");
        assertFalse(out.contains("[to Ida] DC > You cannot do that in combat."), all(out));
    }
}
