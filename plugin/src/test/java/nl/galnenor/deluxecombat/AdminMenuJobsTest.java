/*
 * Boots one server from prepared data.yml settings and runs the admin commands and menus through
 * StandInRun, checking chat, menu and log lines and what ends up in data.yml, config.yml and the
 * recipe list. The tests have no set order but share the server, so each joins its own players and
 * undoes the changes others could notice: the language test switches back to English and the
 * config test writes the shipped config back. The lore helper reads an open menu straight from the
 * server to check values shown in item lore.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /dc and its admin forms, the admin menu (settings, selectors, languages, weapon damage) and recipes. */
class AdminMenuJobsTest {

    /**
     * Shared by every test, since the one server boots from it in boot.
     */
    @TempDir
    static Path dir;

    /**
     * The plugin's data folder inside dir, holding data.yml, config.yml and the language files.
     */
    static Path data;

    /**
     * Read before boot so the config test can edit a copy and later restore the file exactly.
     */
    static String shippedConfig;

    @BeforeAll
    static void boot() throws Exception {
        data = dir.resolve("plugins/DeluxeCombat");
        // One kill abuse entry is written here, so the first /dc clear abuses reports one removed;
        // a recipe line holds name!result!amount, then & and the nine grid ingredients joined by
        // !.
        StandInRun.writeData(dir,
                "General:",
                "  command-alias: [pvpadmin]",
                "Old_PvP:",
                "  custom-tool-damage: {enable: true}",
                "kill-abuses:",
                "- '00000000-0000-0000-0000-00000000000a!{\"00000000-0000-0000-0000-00000000000b\":\"99999999999999\"}'",
                // A god apple recipe edited before this start: a diamond in the middle instead of the apple.
                "recipes:",
                "- god_apple!ENCHANTED_GOLDEN_APPLE!1&GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!DIAMOND!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK");
        shippedConfig = StandInRun.shipped("config.yml");
        // The boot output is not kept; each test checks only the lines its own commands print.
        StandInRun.boot(dir);
    }

    private static YamlConfiguration dataYml() {
        return YamlConfiguration.loadConfiguration(new File(data.toFile(), "data.yml"));
    }

    /** The plain lore of a slot of the inventory the player has open. */
    private static String lore(String player, int slot) {
        // Needs a menu open for that player with an item carrying lore at the slot; the lore lines
        // are joined with | and their colour codes stripped, so Value:|- AXOLOTL matches a label
        // on one line and a list entry on the next.
        Inventory top = Bukkit.getPlayer(player).getOpenInventory().getTopInventory();
        return ChatColor.stripColor(String.join("|", top.getItem(slot).getItemMeta().getLore()));
    }

    @Test
    void dcHelpAndMenu() {
        StandInRun.run("join Ada op", "join Pip", "tick 5");
        // The op gets the admin section of the help, while the non-op gets only the plain command
        // list and a refusal for /dc menu.
        List<String> out = StandInRun.run("Ada: /dc", "Ada: /dc help", "Pip: /dc help", "Pip: /dc menu");
        assertTrue(out.contains("[to Ada] DC > Type /dc help for a list of commands."), all(out));
        assertTrue(out.contains("[to Ada]  Admin Commands") && out.contains("[to Ada]  /dc menu - Open the settings menu"), all(out));
        assertTrue(out.contains("[to Pip] DeluxeCombat commands:"), all(out));
        assertTrue(out.contains("[to Pip] DC > You do not have permission.") && !out.contains("[to Pip]  Admin Commands"), all(out));

        List<String> menu = StandInRun.run("Ada: /dc menu", "show Ada");
        assertTrue(menu.contains("  0: PAPER x1 \"General Information\"") && menu.contains("  12: COMMAND_BLOCK_MINECART x1 \"Settings\""), all(menu));
        // Read from the live menu: the plugin version and a reward count of 1.
        assertTrue(lore("Ada", 0).contains("Plugin Version: v.1.0.0") && lore("Ada", 0).contains("Rewards: 1"), lore("Ada", 0));
        StandInRun.run("close Ada");
    }

    @Test
    void settingsTabsBooleanChatValuesAndSelectors() {
        StandInRun.run("join Bea op", "tick 5");
        // The clicks go through the settings tabs to the page holding the Vault sub-settings.
        List<String> tabs = StandInRun.run("Bea: /dc menu", "click Bea 12", "click Bea 2", "click Bea 24", "show Bea");
        assertTrue(tabs.contains("  5: GOLD_NUGGET x1 \"Vault SUBCONFIG\""), all(tabs));
        assertTrue(tabs.contains("  20: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Vault: Add money on kill\""), all(tabs));

        // A double typed in chat, a wrong one first.
        List<String> dbl = StandInRun.run("click Bea 20", "Bea: -1", "Bea: 12.5");
        // -1 is below the 0.0 minimum and refused; 12.5 is then accepted and shown as the last
        // lore line of slot 20.
        assertTrue(dbl.contains("[to Bea] The input value has to be greater than / equals 0.0 and less than / equals 1.7976931348623157E308! "), all(dbl));
        assertTrue(lore("Bea", 20).endsWith("Value: 12.5"), lore("Bea", 20));

        // A block selector (string) and an entity selector (list: a second click takes a value out again).
        StandInRun.run("click Bea 49", "click Bea 20", "click Bea 21", "tick 2");
        // Picking a block in the selector returns to the settings page headed DeluxeCombat
        // v.1.0.0, with the chosen material as the value.
        List<String> block = StandInRun.run("click Bea 3");
        assertTrue(block.contains("[open Bea] DeluxeCombat v.1.0.0"), all(block));
        assertTrue(lore("Bea", 21).endsWith("Value: ACACIA_HANGING_SIGN"), lore("Bea", 21));
        StandInRun.run("click Bea 49", "click Bea 4", "click Bea 24", "click Bea 24", "tick 2", "click Bea 0", "click Bea 2", "tick 21",
                "click Bea 0", "click Bea 49");
        assertTrue(lore("Bea", 24).endsWith("Value:|- AXOLOTL"), lore("Bea", 24));
        // The general selector with the setting's own values, and the item selector.
        StandInRun.run("click Bea 49", "click Bea 23", "click Bea 21", "tick 2", "click Bea 1", "click Bea 49", "click Bea 6",
                "click Bea 23", "click Bea 25", "tick 2", "click Bea 5", "click Bea 49");

        // An int, a boolean and a list on the top pages.
        List<String> num = StandInRun.run("click Bea 2", "click Bea 28", "Bea: abc", "Bea: 99", "Bea: 10");
        // abc is not a number and 99 is above the 6 to 60 range, so only the third input, 10, is
        // stored, as the saved delayed-hooking value confirms below.
        assertTrue(num.contains("[to Bea] The entered input is not a number! "), all(num));
        assertTrue(num.contains("[to Bea] The input value has to be greater than / equals 6 and less than / equals 60! "), all(num));
        // The list gets noob and then ez; !remove x leaves it as it is and !remove 1 takes the
        // first entry, so only ez remains.
        StandInRun.run("click Bea 1", "click Bea 38", "click Bea 42", "Bea: noob", "click Bea 42", "Bea: ez", "click Bea 42",
                "Bea: !remove x", "Bea: !remove 1");
        assertTrue(lore("Bea", 42).endsWith("Value:|- ez"), lore("Bea", 42));
        // !clear empties the list, which is saved as an empty blocked-words list.
        StandInRun.run("click Bea 42", "Bea: !clear", "close Bea");

        // Loaded from disk after the menu was closed; each value below matches one edit made
        // above.
        YamlConfiguration saved = dataYml();
        assertTrue(saved.getBoolean("General.combat-debugger"), "combat-debugger");
        assertEquals(List.of(), saved.getStringList("General.curse.blocked-words"));
        assertEquals(10, saved.getInt("Support.delayed-hooking"));
        assertEquals(12.5, saved.getDouble("Support.vault.add-money-per-kill"));
        assertEquals("ACACIA_HANGING_SIGN", saved.getString("Support.worldguard.border.material"));
        assertEquals(List.of("AXOLOTL"), saved.getStringList("Combat.tagger.disable-entity-interaction"));
        assertEquals("BOSSBAR", saved.getString("Healthbar.mode"));
        assertEquals("APPLE", saved.getString("Death.kill-recaps.menu-item-type"));
        StandInRun.run("Bea: /dc menu", "click Bea 12", "click Bea 38", "close Bea");
    }

    @Test
    void selectorFilterThenAValueTypedInChat() {
        StandInRun.run("join Flo op", "tick 5", "Flo: /dc menu", "click Flo 12", "click Flo 4", "click Flo 24", "click Flo 24", "tick 2");
        // A name typed after clicking slot 46 filters the entity selector, and the cow spawn egg
        // comes first.
        List<String> filter = StandInRun.run("click Flo 46", "Flo: cow");
        assertTrue(filter.contains("  0: COW_SPAWN_EGG x1 \"COW\""), all(filter));
        // The next value typed in chat sets its setting, not the filter.
        StandInRun.run("close Flo", "Flo: /dc menu", "click Flo 12", "click Flo 2", "click Flo 28", "Flo: 20", "close Flo");
        // The value 20 saved here shows the number prompt took the chat input after the filter was
        // used.
        assertEquals(20, dataYml().getInt("Support.delayed-hooking"));
    }

    @Test
    void languagePageChangesAndReloadsLanguage() throws Exception {
        StandInRun.run("join Cara op", "join Dan", "tick 5");
        // The finally block switches back to English even when an assertion fails, since the other
        // tests on this server expect English text.
        try {
            List<String> page = StandInRun.run("Cara: /dc menu", "click Cara 14", "show Cara");
            assertTrue(page.contains("  11: PLAYER_HEAD x1 \"Deutsch\"") && page.contains("  0: BEACON x1 \"Reload / Update Lang.yml\""), all(page));
            // The change applies to every player: the non-op's refusal now comes in German.
            List<String> change = StandInRun.run("click Cara 11", "Dan: /dc menu", "Dan: /dc");
            assertTrue(change.contains("[to Cara] DC > Language has been changed to Deutsch"), all(change));
            assertTrue(change.contains("[to Dan] DC > Dazu hast du keine Berechtigung."), all(change));
            // A text the German file lacks comes from the English one at once, not after a reload.
            assertTrue(change.contains("[to Dan] DC > Type /dc help for a list of commands."), all(change));

            Path german = data.resolve("lang_de_DE.yml");
            // The German file is edited on disk, and the reload button on the language page then
            // picks up the new text.
            Files.writeString(german, Files.readString(german).replace("Dazu hast du keine Berechtigung.", "Keine Rechte."));
            List<String> reload = StandInRun.run("Cara: /dc menu", "click Cara 14", "click Cara 0", "Dan: /dc menu");
            assertTrue(reload.contains("[to Cara] DC > The language file has been updated / reloaded successfully."), all(reload));
            assertTrue(reload.contains("[to Dan] DC > Keine Rechte."), all(reload));
            // A second edit is picked up by the /dc reload language command instead of the menu
            // button.
            Files.writeString(german, Files.readString(german).replace("Keine Rechte.", "Nein."));
            List<String> command = StandInRun.run("Cara: /dc reload language", "Dan: /dc menu", "Cara: /dc menu", "click Cara 14", "click Cara 11");
            assertTrue(command.contains("[to Dan] DC > Nein."), all(command));
            // Choosing Deutsch again while it is active answers that it is already the language.
            assertTrue(command.contains("[to Cara] DC > The language is already Deutsch"), all(command));
            assertEquals("de_DE", dataYml().getString("language"));
        } finally {
            // Slot 31 on the language page brings English back, as the next check confirms.
            StandInRun.run("Cara: /dc menu", "click Cara 14", "click Cara 31");
        }
        List<String> english = StandInRun.run("Dan: /dc menu");
        assertTrue(english.contains("[to Dan] DC > You do not have permission."), all(english));
    }

    @Test
    void weaponDamageEditorSetsResetsAndDamages() {
        StandInRun.run("join Eve op", "join Finn", "tick 5", "give Eve DIAMOND_SWORD");
        List<String> list = StandInRun.run("Eve: /dc menu", "click Eve 24");
        assertTrue(list.contains("[open Eve] DeluxeCombat - Damage Editor") && list.contains("  28: DIAMOND_SWORD x1 \"DIAMOND_SWORD\""), all(list));
        StandInRun.run("click Eve 28", "click Eve 13", "click Eve 13", "click Eve 12", "click Eve 11");
        // After the clicks the sword shows 10.0 damage against its default of 8.0 in the 1.8 mode.
        assertTrue(lore("Eve", 16).contains("Damage: 10.0|1.8 Default: 8.0"), lore("Eve", 16));
        List<String> hit = StandInRun.run("close Eve", "hit Eve Finn 1", "show Finn");
        // Health falls from 20 to 10, so the hit dealt the edited 10.0.
        assertTrue(hit.stream().anyMatch(l -> l.startsWith("[show Finn] health 10.0/20.0")), all(hit));

        // Slot 14 resets the sword to its 8.0 default.
        StandInRun.run("Eve: /dc menu", "click Eve 24", "click Eve 28", "click Eve 14");
        assertTrue(lore("Eve", 16).contains("Damage: 8.0"), lore("Eve", 16));
        // Every weapon back to 1.8: an iron sword changed, then the list's reset button.
        StandInRun.run("click Eve 18", "click Eve 27", "click Eve 10", "click Eve 18", "click Eve 49");
        assertTrue(lore("Eve", 27).startsWith("Damage: 7.0"), lore("Eve", 27));
        List<String> back = StandInRun.run("click Eve 45", "close Eve", "tick 11", "hit Eve Finn 1", "show Finn");
        assertTrue(back.stream().anyMatch(l -> l.startsWith("[show Finn] health 2.0/20.0")), all(back));
    }

    @Test
    void reloadConfigPrintsSummary() throws Exception {
        StandInRun.run("join Gil op", "join Hal", "tick 5");
        Path config = data.resolve("config.yml");
        // The three edits add a killstreak, add a custom item and split the last elo range in two.
        Files.writeString(config, shippedConfig
                .replace("      - '[BROADCAST] &e%player% &7is on a kill streak of &c%streak%&7!'",
                        "      - '[BROADCAST] &e%player% &7is on a kill streak of &c%streak%&7!'\n    deluxecombat-killstreak-10:\n      streak: 10\n      cmds: ['[BROADCAST] %player% is unstoppable']")
                .replace("Custom_Items: {}", "Custom_Items:\n  DIAMOND_AXE:\n    permission: deluxecombat.axe\n    enemy_mode: PLAYER\n    target: ENEMY\n"
                        + "    particle: {name: FLAME, amount: 5}\n    effect: {name: SLOWNESS, amplifier: 1, duration: 3}\n    sound: {name: ENTITY_BLAZE_SHOOT, volume: 1, pitch: 1}")
                .replace("  - '101-*;15;20'", "  - '101-500;15;20'\n  - '501-*;20;25'"));
        List<String> out = StandInRun.run("Gil: /dc reload config");
        // Killstreaks go from 1 to 2 and elo ranges from 4 to 5, since one range became two;
        // rewards stay at 1.
        assertTrue(out.contains("[to Gil]  Loaded Killstreaks: 2 (+1)") && out.contains("[to Gil]  Loaded Rewards: 1 (+0)"), all(out));
        assertTrue(out.contains("[to Gil]  Loaded Custom Items: 1 (+1)") && out.contains("[to Gil]  Loaded Elo Ranges: 5 (+1)"), all(out));

        // Writing the shipped text back undoes all three edits, so the counts fall by one again.
        Files.writeString(config, shippedConfig);
        List<String> again = StandInRun.run("Gil: /dc reload conf", "Gil: /dc reload foo", "Hal: /dc reload config");
        assertTrue(again.contains("[to Gil]  Loaded Killstreaks: 1 (-1)") && again.contains("[to Gil]  Loaded Elo Ranges: 4 (-1)"), all(again));
        // An unknown reload type lists the known ones.
        assertTrue(again.contains("[to Gil]  Types: language, config"), all(again));
        assertTrue(again.contains("[to Hal] DC > You do not have permission."), all(again));
    }

    @Test
    void spawnpointsByCommand() {
        // Each obsidian block with a gold block on it becomes a spawnpoint, named spawnpoint-0 and
        // spawnpoint-1 in the order they were placed.
        StandInRun.run("join Ivo op", "join Jon", "tick 5", "place Ivo OBSIDIAN 40 64 40", "place Ivo GOLD_BLOCK 40 65 40",
                "place Ivo OBSIDIAN 50 64 50", "place Ivo GOLD_BLOCK 50 65 50");
        List<String> list = StandInRun.run("Ivo: /dc editSP list", "Ivo: /dc editSP spawnpoint-0", "Ivo: /dc editSP nowhere");
        assertTrue(list.contains("[to Ivo]  spawnpoint-0, spawnpoint-1"), all(list));
        // The stored location is at y 66: the obsidian is at 64 and the gold block at 65.
        assertTrue(list.contains("[to Ivo]  Location: world, 40.0, 66.0, 40.0"), all(list));
        assertTrue(list.contains("[to Ivo] DC > There is no spawnpoint called 'nowhere'"), all(list));

        // Renaming to a name already taken is refused, and the permission set here keeps the
        // non-op from teleporting until it is granted.
        List<String> edit = StandInRun.run("Ivo: /dc editSP spawnpoint-0 setName arena", "Ivo: /dc editSP arena setName spawnpoint-1",
                "Ivo: /dc editSP arena setPermission dc.arena", "Jon: /dc editSP arena teleport", "show Jon",
                "perm Jon dc.arena", "Jon: /dc editSP arena teleport", "show Jon", "Jon: /dc editSP arena delete");
        assertTrue(edit.contains("[to Ivo] DC > The name of the spawnpoint has been changed from spawnpoint-0 to arena"), all(edit));
        assertTrue(edit.contains("[to Ivo] DC > That name has already been taken!"), all(edit));
        assertTrue(edit.contains("[to Ivo] DC > The permission of the spawnpoint arena has been changed from none to dc.arena"), all(edit));
        // The first position is where the player joined and stayed after the refused teleport; the
        // second is the spawnpoint after the permission was given.
        assertTrue(edit.contains("[show Jon] health 20.0/20.0, world 0.5 64.0 0.5, SURVIVAL, flying false, online true"), all(edit));
        assertTrue(edit.contains("[show Jon] health 20.0/20.0, world 40.5 66.5 40.5, SURVIVAL, flying false, online true"), all(edit));
        // Refused: the teleport without the spawnpoint's permission and the delete; the permitted teleport says nothing of it.
        assertEquals(2, edit.stream().filter(l -> l.equals("[to Jon] DC > You do not have permission.")).count(), all(edit));

        // Deleting the second spawnpoint leaves the renamed arena in the list.
        List<String> delete = StandInRun.run("Ivo: /dc editSP spawnpoint-1 delete", "Ivo: /dc editSP list");
        assertTrue(delete.contains("[to Ivo] DC > The spawnpoint spawnpoint-1 has been removed."), all(delete));
        assertTrue(delete.contains("[to Ivo]  arena"), all(delete));
    }

    @Test
    void recipeEditorSavesAndRecipesCraft() {
        StandInRun.run("join Kai op", "join Lou", "tick 5");
        // The gold apple's default recipe and the god apple's recipe as edited before this start.
        List<String> craft = StandInRun.run("craft Kai GOLD_INGOT GOLD_INGOT GOLD_INGOT GOLD_INGOT APPLE GOLD_INGOT GOLD_INGOT GOLD_INGOT GOLD_INGOT",
                "craft Kai GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK DIAMOND GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK",
                "craft Kai GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK APPLE GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK GOLD_BLOCK");
        // The default gold apple recipe and the god apple recipe from data.yml craft, while the
        // god apple grid with an apple in the middle gives no recipe.
        assertTrue(craft.contains("[craft Kai] GOLDEN_APPLE x1") && craft.contains("[craft Kai] ENCHANTED_GOLDEN_APPLE x1"), all(craft));
        assertTrue(craft.contains("[craft Kai] no recipe"), all(craft));

        List<String> open = StandInRun.run("Kai: /dc apple gold recipe", "Lou: /dc apple gold recipe");
        // The editor shows the gold apple recipe with the apple at slot 5; the non-op is refused.
        assertTrue(open.contains("[open Kai] DC Recipe Editor: gold_apple") && open.contains("  5: APPLE x1"), all(open));
        assertTrue(open.contains("[to Lou] DC > You do not have permission."), all(open));
        // The admin puts a carrot in the middle of the grid, as dragging it there would, and closes the editor.
        Bukkit.getPlayer("Kai").getOpenInventory().getTopInventory().setItem(5, new ItemStack(Material.CARROT));
        // Closing the editor saves the grid, and reopening it shows the carrot kept.
        List<String> saved = StandInRun.run("close Kai", "Kai: /dc apple gold recipe");
        assertTrue(saved.contains("[to Kai]  The recipe gold_apple has been saved.") && saved.contains("[to Kai]  you need to restart your server!"), all(saved));
        assertTrue(saved.contains("  5: CARROT x1"), all(saved));
        // The saved recipe's text has the carrot as the fifth grid ingredient, in the same format
        // as the recipe line written to data.yml.
        assertEquals("gold_apple!GOLDEN_APPLE!1&GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!CARROT!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT",
                DeluxeCombat.getInstance().getSettings().getRecipes().get("gold_apple").toString());
        // Closes the editor that was opened again for the check above.
        StandInRun.run("close Kai");
    }

    @Test
    void remainingDcFormsTabCompletionAndAlias() {
        StandInRun.run("join Max op", "join Ned", "tick 5");
        List<String> out = StandInRun.run("Max: /dc create sign", "Max: /dc create spawnpoint", "Max: /dc create door",
                "Max: /dc group info", "Max: /dc group list", "Max: /dc test", "Ned: /dc group list");
        assertTrue(out.contains("[to Max]  Rank: Number between 1 and 15"), all(out));
        assertTrue(out.contains("[to Max]  Step 2 - Place a gold block above"), all(out));
        assertTrue(out.contains("[to Max]  Types: sign, spawnpoint"), all(out));
        assertTrue(out.contains("[to Max]  www.spigotmc.org/wiki/deluxecombat-wiki/"), all(out));
        assertTrue(out.contains("[to Max]  Group of this server: default"), all(out));
        assertTrue(out.contains("[to Max] 0; 20"), all(out));
        assertTrue(out.contains("[to Ned] DC > You do not have permission."), all(out));

        // The first clear removes the abuse written to data.yml, the second finds none, the
        // console form logs instead of messaging, and an unknown type lists the known types.
        List<String> abuses = StandInRun.run("Max: /dc clear abuses", "Max: /dc clear abuses", "/dc clear abuses", "Max: /dc clear junk");
        assertTrue(abuses.contains("[to Max] DC > Successfully removed 1 kill abuses."), all(abuses));
        assertTrue(abuses.contains("[to Max] DC > There are no kill abuses to remove."), all(abuses));
        assertTrue(abuses.contains("[log] INFO There are no abuses to remove."), all(abuses));
        assertTrue(abuses.contains("[to Max] DC > Available types: corpses, npcs, abuses"), all(abuses));

        // Completions for the bare command, for the prefix e, and for arguments under apple and
        // under potion.
        List<String> tab = StandInRun.run("tab Max /dc", "tab Max /dc e", "tab Max /dc apple gold r", "tab Max /dc potion a");
        assertTrue(tab.contains("[tab Max] menu, potion, enchantment, apple, editSP, create, clear, group, reload"), all(tab));
        assertTrue(tab.contains("[tab Max] editSP, enchantment"), all(tab));
        assertTrue(tab.contains("[tab Max] list, clear, add, remove, recipe"), all(tab));
        assertTrue(tab.contains("[tab Max] clear, add, remove, list"), all(tab));

        // The alias from the settings (data.yml General.command-alias) forwards its arguments to /dc.
        List<String> alias = StandInRun.run("Max: /pvpadmin group info", "Max: /pvpadmin", "Max: /pvpadmins");
        // The alias forwards group info, the bare alias answers with the full command name, and
        // pvpadmins matches no command.
        assertTrue(alias.contains("[to Max]  www.spigotmc.org/wiki/deluxecombat-wiki/"), all(alias));
        assertTrue(alias.contains("[to Max] DC > Type /deluxecombat help for a list of commands."), all(alias));
        assertTrue(alias.contains("[to Max] Unknown command. Type \"/help\" for help."), all(alias));
    }
}
