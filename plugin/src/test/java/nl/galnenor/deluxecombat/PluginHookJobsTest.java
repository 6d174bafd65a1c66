/*
 * Boots one server through StandInRun with economy, placeholder, vanish, disguise, nick,
 * anti-cheat, NPC, packet and item plugins all loaded, then checks through script output how
 * DeluxeCombat works with each one. Before boot it writes the config and rewrites one line of the
 * shipped English messages to include two placeholders. It also writes a CrackShot weapon file,
 * which the hook reads when it is made. Each test joins its own players, because the server and
 * its state persist across the class.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static nl.galnenor.deluxecombat.StandInRun.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PlaceholderAPI placeholders, the Vault economy, the vanish, disguise, nick, Spartan,
 * packetevents and Citizens hooks, and the item plugins' kept items; every stand-in loaded in one boot.
 */
class PluginHookJobsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        // DeluxeCombat's data folder, where the edited message file has to sit before boot.
        Path data = dir.resolve("plugins/DeluxeCombat");
        // On death, money is taken from the victim down to a 50 floor, and 30 is taken on a combat
        // log. Vanish is denied, and vanish and disguise are dropped on combat. Kept enchants and
        // CrackShot's non-droppable check are on, sweep attacks are off and respawn is instant. A
        // combat logger is replaced by a player NPC.
        StandInRun.writeData(dir,
                "General:",
                "  addon-store-url: NONE",
                "Support:",
                "  delayed-hooking: 0",
                "  vault:",
                "    use-money-from-victim: true",
                "    remove-money-per-death: 100.0",
                "    min-money-limit: 50.0",
                "    remove-money-per-combatlog: 30.0",
                "  vanishnopacket:",
                "    unvanish_on_combat: true",
                "    deny_vanish: true",
                "  libsdisguises:",
                "    undisguise_on_combat: true",
                "  crackshot:",
                "    check-for-non-dropable-weapons: true",
                "    weapon-file-names: [defaultWeapons]",
                "  enchantment-plugins:",
                "    prevent-dropping-enchants: [soulbound, keeper]",
                "Old_PvP:",
                "  no-sweep-attacks: true",
                "Death:",
                "  instant_respawn: true",
                "Combat:",
                "  tagger:",
                "    punishment:",
                "      inventory_action: NPC",
                "      entity:",
                "        type: PLAYER");
        // The attacker's tag message with two of the plugin's own placeholders in it.
        Files.writeString(data.resolve("lang_en_EN.yml"), StandInRun.shipped("lang_en_EN.yml").replaceFirst("(?m)^  damage-to-enemy: .*$",
                "  damage-to-enemy: '&7You attacked %victim% (%deluxecombat_ranking_kills% kills, %deluxecombat_combat_time%s). Do not log out!'"));
        // CrackShot's weapons are read when the hook is made: AK47 may not drop on death, Deagle may.
        Path weapons = dir.resolve("plugins/CrackShot/weapons");
        // createDirectories also makes plugins/CrackShot, and does nothing if the folders already
        // exist.
        Files.createDirectories(weapons);
        // The file named by weapon-file-names; the trailing empty string ends it with a newline.
        Files.writeString(weapons.resolve("defaultWeapons.yml"), String.join("\n",
                "AK47:",
                "  Item_Information: {Item_Name: AK47, Item_Type: IRON_HOE}",
                "  Shooting: {Projectile_Damage: 4.0}",
                "  Abilities: {Death_No_Drop: true}",
                "Deagle:",
                "  Item_Information: {Item_Name: Deagle, Item_Type: GOLDEN_HOE}",
                "  Shooting: {Projectile_Damage: 6.0}",
                "  Abilities: {Death_No_Drop: false}", ""));
        // Every plugin named here loads in this single boot, so all later tests share the same
        // hooks.
        StandInRun.boot(dir, "Vault", "PlaceholderAPI", "VanishNoPacket", "SuperVanish", "LibsDisguises", "NickNamer", "Spartan",
                "Citizens", "packetevents", "CrackShot", "CrackShotPlus", "AdvancedEnchantments", "EliteEnchantments", "Slimefun", "SCore",
                "ExecutableItems", "ItemJoin", "MMOItems");
        // Slimefun and ExecutableItems are hooked after Support.delayed-hooking + 1 seconds.
        List<String> hooked = StandInRun.run("tick 25");
        // Needs one hook log line naming both Slimefun and ExecutableItems.
        assertTrue(hooked.stream().anyMatch(l -> l.startsWith("[log] INFO Hooked into ") && l.contains("Slimefun") && l.contains("ExecutableItems")), all(hooked));
    }

    @Test
    void placeholders() {
        StandInRun.run("join Pia", "join Pete", "tick 5");
        List<String> before = StandInRun.run("papi parse Pia %deluxecombat_in_combat% %deluxecombat_combat_time% %deluxecombat_has_pvp_enabled% %deluxecombat_combat_mode%");
        // Before any hit, Pia is untagged with 0 seconds and PvP on, and ??? is printed for the
        // combat mode.
        assertTrue(before.contains("[papi] false 0 true ???"), all(before));

        List<String> hit = StandInRun.run("hit Pia Pete 2");
        // The rewritten damage-to-enemy line with both placeholders filled in: 0 kills, and a
        // combat time the regex accepts as 14 or 15 seconds.
        assertTrue(hit.stream().anyMatch(l -> l.matches("\\[to Pia\\] DC > You attacked Pete \\(0 kills, 1[45]s\\)\\. Do not log out!")), all(hit));
        List<String> tagged = StandInRun.run("papi parse Pete %deluxecombat_in_combat% %deluxecombat_combat_time% %deluxecombat_combat_opponent% "
                + "%deluxecombat_combat_mode% %deluxecombat_item_cooldown_ender_pearl% %deluxecombat_bounty_value% %deluxecombat_has_bounty% %deluxecombat_ranking_kd%");
        // Pete, hit by Pia, is tagged in PvP mode with Pia as his opponent. He has no ender-pearl
        // cooldown and no bounty, and his kill/death ratio is 0.0.
        assertTrue(tagged.stream().anyMatch(l -> l.matches("\\[papi\\] true 1[45] Pia PvP 0seconds 0 false 0\\.0")), all(tagged));

        // Leaderboard names: an empty position, one field of it, an unknown stat, a name too short, an unknown player.
        List<String> board = StandInRun.run("papi parse Pete %deluxecombat_ranking_kills_1% %deluxecombat_ranking_kills_1_x_player% "
                + "%deluxecombat_ranking_bogus_1% %deluxecombat_ranking_x%", "papi parse Nobody %deluxecombat_in_combat%");
        // Each placeholder turns into one word of the expected line, in order.
        assertTrue(board.contains("[papi] #1 ??? (???) ??? null INVALID PLACEHOLDER"), all(board));
        // An unknown player resolves to the literal null.
        assertTrue(board.contains("[papi] null"), all(board));
    }

    @Test
    void economyOnDeathAndCombatLog() {
        StandInRun.run("join Val", "join Vic", "join Cole", "tick 5", "vault set Vic 120", "vault set Val 10", "vault set Cole 200");
        // 100 would leave Vic under the 50 floor: only 70 is taken, and it goes to the killer.
        List<String> kill = StandInRun.run("hit Val Vic 40", "vault balance Vic", "vault balance Val");
        assertTrue(kill.contains("[to Vic] DC > You lost Dollars70.00 by dying."), all(kill));
        assertTrue(kill.contains("[to Val] DC > You got Dollars70.00 for killing Vic."), all(kill));
        // Val had 10 and gains Vic's 70, ending at 80, while Vic keeps exactly the 50 floor.
        assertTrue(kill.contains("[vault] Vic has 50.00 Dollars") && kill.contains("[vault] Val has 80.00 Dollars"), all(kill));

        // At the floor nothing more is taken.
        List<String> again = StandInRun.run("tick 25", "hit Val Vic 40", "vault balance Vic");
        assertTrue(again.contains("[vault] Vic has 50.00 Dollars") && again.stream().noneMatch(l -> l.contains("by dying")), all(again));

        List<String> log = StandInRun.run("hit Val Cole 1", "quit Cole", "vault balance Cole");
        // Cole is tagged by the hit, then quits and loses remove-money-per-combatlog: 200 minus 30
        // leaves 170.
        assertTrue(log.contains("[vault] Cole has 170.00 Dollars"), all(log));
    }

    @Test
    void vanishDisguiseNickSpartanPacketsAndCitizens() {
        StandInRun.run("join Ana", "join Ben", "join Cid", "join Dan", "tick 5");
        // A vanished player's hits neither tag nor hurt (deny_vanish), with either vanish plugin.
        List<String> vanished = StandInRun.run("vanishnopacket vanish Ana", "hit Ana Ben 2", "supervanish vanish Cid", "hit Cid Dan 2");
        // No message to any player and no knockback line means neither vanished player's hit
        // tagged or struck anyone.
        assertTrue(vanished.stream().noneMatch(l -> l.startsWith("[to ") || l.startsWith("[knockback")), all(vanished));

        // A tagged player is made visible and may not vanish again.
        List<String> shown = StandInRun.run("supervanish vanish Dan", "hit Ben Dan 1", "supervanish vanish Ben");
        // Dan is made visible by unvanish_on_combat once tagged. Ben, now tagged himself, is
        // refused when he tries to vanish.
        assertTrue(shown.contains("[SuperVanish] Dan is visible again") && shown.contains("[to Dan] DC > Ben attacked you. Do not log out!"), all(shown));
        assertTrue(shown.contains("[to Ben] DC > You cannot do that in combat.") && shown.contains("[SuperVanish] Ben could not vanish"), all(shown));

        // Cid's disguise is dropped when he attacks. His hit also makes Ana, vanished earlier with
        // VanishNoPacket, visible again.
        List<String> disguise = StandInRun.run("libsdisguises disguise Cid", "supervanish show Cid", "hit Cid Ana 1", "libsdisguises show Cid");
        assertTrue(disguise.contains("[libsdisguises] Cid is no longer disguised") && disguise.contains("[VanishNoPacket] Ana is visible again"), all(disguise));
        assertTrue(disguise.contains("[libsdisguises] Cid is not disguised"), all(disguise));

        List<String> packets = StandInRun.run("packetevents particle Ana sweep_attack", "packetevents particle Ana crit");
        // no-sweep-attacks cancels only the sweep particle; the crit particle still goes out.
        assertTrue(packets.contains("[packetevents] particle minecraft:sweep_attack to Ana cancelled")
                && packets.contains("[packetevents] particle minecraft:crit to Ana sent"), all(packets));

        // The nick name in the kill broadcast; Spartan's movement checks off for the instant respawn.
        List<String> kill = StandInRun.run("nicknamer nick Dan Dino", "hit Cid Dan 30", "tick 22", "spartan checks Dan", "spartan checks Cid");
        // The death message is one of its '='-separated forms, picked at random.
        assertTrue(kill.stream().anyMatch(l -> l.matches("\\[broadcast] DC > (Cid defeated Dino|Dino was slain by Cid) .*")), all(kill));
        // Dan, the victim, respawns instantly with Spartan's movement checks switched off, while
        // Cid, the killer, keeps all his checks.
        assertTrue(kill.stream().anyMatch(l -> l.startsWith("[spartan] Dan: off {Speed=") && l.contains("NoFall=")), all(kill));
        assertTrue(kill.contains("[spartan] Cid: all checks on"), all(kill));

        // A combat-logger becomes a Citizens player NPC.
        List<String> npc = StandInRun.run("quit Ben", "citizens");
        // The NPC line carries an entity token beginning with CIT-, which the next steps cut out.
        assertTrue(npc.stream().anyMatch(l -> l.startsWith("[citizens] #") && l.contains(" Ben (PLAYER, ") && l.contains(" CIT-")), all(npc));
        // The NPC kills a player another player hit first: the death message names the NPC.
        String ben = npc.stream().filter(l -> l.contains(" Ben (PLAYER, ")).findFirst().orElseThrow();
        // Takes the 16 characters from CIT- as the entity token and passes it through
        // StandInRun.id so the NPC can be the attacker.
        String benEntity = ben.substring(ben.indexOf("CIT-"), ben.indexOf("CIT-") + 16);
        List<String> npcKill = StandInRun.run("join Dora", "tick 5", "hit Ana Dora 1", "hit " + id(benEntity) + " Dora 40");
        // Ana's hit tags Dora first, yet the broadcast credits Ben's NPC, which dealt the killing
        // hit.
        assertTrue(npcKill.stream().anyMatch(l -> l.matches("\\[broadcast] DC > (Ben defeated Dora|Dora was slain by Ben) .*")), all(npcKill));
    }

    @Test
    void itemPluginsKeepTheirItems() {
        // CrackShotPlus marks the Deagle as kept, although its weapon file lets it drop.
        StandInRun.run("join Ike", "join Kai", "tick 5",
                "crackshot give Ike AK47", "crackshot give Ike Deagle", "crackshotplus keep Deagle");
        // CrackShot hits tag both players.
        List<String> shot = StandInRun.run("crackshot shoot Ike Kai");
        // The AK47's 4.0 projectile damage leaves Kai at 16.0.
        assertTrue(shot.contains("[to Kai] DC > Ike attacked you. Do not log out!") && shot.contains("[crackshot] Ike shot Kai with AK47 for 4.0 (health 16.0)"), all(shot));

        // Each item is marked to be kept by a different plugin. The apples and the
        // inventory-modify map carry no keep mark. The second AK47 gives Ike two equal kept items.
        StandInRun.run("give Ike STONE", "hold Ike 2", "advancedenchantments enchant Ike soulbound 1",
                "give Ike DIRT", "hold Ike 3", "eliteenchantments enchant Ike keeper 2",
                "slimefun item JETBOOTS IRON_BOOTS", "slimefun give Ike JETBOOTS", "hold Ike 4", "slimefun soulbound Ike",
                "executableitems item wand STICK keep", "executableitems give Ike wand",
                "itemjoin item compass COMPASS death-keep", "itemjoin give Ike compass",
                "mmoitems item SWORD BLADE IRON_SWORD", "mmoitems give Ike SWORD BLADE", "hold Ike 7", "mmoitems soulbind Ike",
                "itemjoin item map MAP inventory-modify", "itemjoin give Ike map", "give Ike APPLE 3", "crackshot give Ike AK47");
        // Ike dies; after the instant respawn the kept items come back, the unmarked ones don't.
        List<String> back = StandInRun.run("hit Kai Ike 40", "tick 90", "show Ike");
        // The inventory dump is everything from the show line to the end of the output.
        String inv = all(back.subList(back.indexOf("[show Ike] inventory"), back.size()));
        for (String kept : new String[] {"IRON_HOE x1 \"AK47\"", "GOLDEN_HOE x1 \"Deagle\"", "STONE x1", "DIRT x1", "IRON_BOOTS x1 \"JETBOOTS\"",
                "STICK x1 \"wand\"", "COMPASS x1 \"compass\"", "IRON_SWORD x1 \"BLADE\""})
            assertTrue(inv.contains(kept), kept + " not kept:\n" + all(back));
        // Unmarked items do not come back after the respawn.
        assertFalse(inv.contains("APPLE") || inv.contains("MAP"), all(back));
        // Both equal AK47s come back; the Deagle that two hooks keep comes back once.
        assertEquals(2, back.stream().filter(l -> l.endsWith("IRON_HOE x1 \"AK47\"")).count(), all(back));
        assertEquals(1, back.stream().filter(l -> l.endsWith("GOLDEN_HOE x1 \"Deagle\"")).count(), all(back));
    }
}
