/*
 * Handles the main plugin command and its tab completion for a player-versus-player combat system
 * on Bukkit/Spigot. onCommand first separates console senders, who can only tag, untag, pause
 * ghost-player spawning or clear corpses and kill abuses, from players, whose requests are routed
 * by argument count and then by the first argument. Most player branches check a permission and
 * then either print fixed help text or read and change collections owned by the settings object,
 * the ranking system, the corpse task or the query layer, all reached through the plugin.
 * onTabComplete suggests names from the same tree, isANumber validates integer arguments, and
 * sendItemHoverMessage sends a chat line whose hover shows an item's details.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.npc.GhostPlayerNPCListener;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XSound;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.tasks.CorpseTask;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Relies on helpers inherited from CommandTemplate (getPlugin, getSettings, getAPI, sendMSG,
 * sendList, hasPermission) for plugin access, messaging and permission checks, so the class holds
 * no fields of its own and all state lives in the objects those helpers return.
 */
public class DeluxeCommand extends CommandTemplate {

    /**
     * Looks up the query layer through the plugin on every call instead of caching it, so the
     * group list and current group always come from the object the plugin holds at that moment.
     */
    private Queries getQueries() {
        return getPlugin().getQueries();
    }

    /**
     * Looks up the ranking system through the plugin on every call, so the config reload and the
     * leaderboard branches both act on the plugin's current instance.
     */
    private RankingSystem getRankingSystem() {
        return getPlugin().getRankingSystem();
    }

    /**
     * Builds the hover lines in a fixed order: the display name if set, then every lore line, then
     * one "key level" line per enchantment. The text s is the visible chat line and the item
     * details appear only on hover. The stack must yield non-null item meta, because itemMeta is
     * used without a check.
     */
    public void sendItemHoverMessage(Player p, String s, ItemStack stack) {
        final ItemMeta itemMeta = stack.getItemMeta();
        final List<String> hover = new ArrayList<>();
        if (itemMeta.hasDisplayName()) {
            hover.add(itemMeta.getDisplayName());
        }
        if (itemMeta.hasLore()) {
            hover.addAll(itemMeta.getLore());
        }
        // Uses only the key part of the enchantment's namespaced key, so a level-5 sharpness
        // enchantment becomes the hover line "sharpness 5".
        for (Enchantment enchantment : stack.getEnchantments().keySet()) {
            final int v = stack.getEnchantments().get(enchantment);
            hover.add(enchantment.getKey().getKey() + " " + v);

        }
        // Copies each collected string into its own TextComponent because HoverEvent takes a
        // component array rather than a list of strings.
        final BaseComponent[] components = new BaseComponent[hover.size()];
        for (int i = 0; i < hover.size(); i++) {
            components[i] = new TextComponent(hover.get(i));
        }
        // SHOW_TEXT attaches the components to the builder's text s, so hovering the whole message
        // reveals the item details; the result is sent as an ordinary chat message rather than an
        // action-bar message.
        final HoverEvent event = new HoverEvent(HoverEvent.Action.SHOW_TEXT, components);
        final ComponentBuilder componentBuilder = new ComponentBuilder(s).event(event);
        final BaseComponent[] baseComponents = componentBuilder.create();
        p.spigot().sendMessage(ChatMessageType.CHAT, baseComponents);
    }

    /**
     * Every return in this method is false. Console requests are handled first; for players the
     * argument count picks an outer branch and args[0] picks the subcommand inside it. Any length
     * or subcommand that no branch matches falls through to the final return, and nothing is sent.
     */
    @Override
    public boolean onCommand(CommandSender s, Command cmd, String preLabel, String[] args) {
        // CONSOLE SENDER
        if (!(s instanceof Player)) {

            // Console form "tag <player> <seconds>". The count is validated before the player
            // lookup, so a bad number is reported even when the player name is also wrong.
            if (args.length == 3) {
                // TAG COMMAND
                if (args[0].equalsIgnoreCase("tag")) {
                    // CHECK FOR IS NUMBER
                    if (!isANumber(args[2])) {
                        getPlugin().sendConsoleMessage("The entered value '" + args[2] + "' is not a number!");
                        return false;
                    }
                    // GET TAG VALUES
                    int i = Integer.parseInt(args[2]);
                    // PULL PLAYER
                    Player p = PlayerUtils.getPlayer(args[1]);
                    if (p != null) {
                        // Tags the player for i seconds with null as the second argument, so a
                        // console tag carries no second party.
                        getAPI().tag(p, null, i);
                        getPlugin().sendConsoleMessage("The player " + p.getName() + " has been tagged for " + i + " seconds!");
                        return false;
                    } else {
                        getPlugin().sendConsoleMessage("Cant resolve player!");
                    }
                }
                return false;
            }

            // Two-argument console commands; each recognised subcommand returns inside its own
            // block, and only unknown first arguments reach the untag usage line at the end.
            if (args.length == 2) {
                // HALT CMD
                if (args[0].equalsIgnoreCase("halt")) {
                    // GP
                    if (args[1].equalsIgnoreCase("ghostplayers")) {
                        // START SPAWNING
                        if (GhostPlayerNPCListener.stopSpawning) {
                            GhostPlayerNPCListener.stopSpawning = false;
                            getPlugin().sendConsoleMessage("Ghostplayers are now spawning again.");
                            // STOP SPAWNING
                        } else {
                            GhostPlayerNPCListener.stopSpawning = true;
                            getPlugin().sendConsoleMessage("Ghostplayers are no longer spawning.");
                        }
                        return false;
                    } else {
                        getPlugin().sendConsoleMessage("Use /dc halt (Type). Available types: 'ghostplayers'");
                    }
                    return false;
                }
                // CLEAR
                if (args[0].equalsIgnoreCase("clear")) {
                    String type = args[1];
                    // CLEAR CORPSES
                    if (type.equalsIgnoreCase("corpses")) {
                        int v = CorpseTask.getCorpses().size();
                        int a = 0;
                        for (World w : Bukkit.getWorlds())
                            a += Corpse.findAndRemoveDeadCorpses(w);
                        // Only when neither count is zero is anything reported as removed;
                        // CorpseTask.shutDown is called only in the else branch, so with v = 0 and
                        // a = 0 it is skipped.
                        if (v == 0 && a == 0)
                            getPlugin().sendConsoleMessage("There are no corpses to remove.");
                        else {
                            CorpseTask.shutDown();
                            getPlugin()
                                    .sendConsoleMessage("Successfully removed " + v + " active corpses. (" + a + " additional abandoned corpses found and removed)");
                        }
                        return false;
                        // CLEAR KILL ABUSES
                    } else if (type.equalsIgnoreCase("abuses")) {
                        // v is read before clearing so the message can report how many entries
                        // were removed; with an empty list nothing is cleared.
                        int v = getSettings().getBannedKillAbuse().size();
                        if (v == 0) {
                            getPlugin().sendConsoleMessage("There are no abuses to remove.");
                        } else {
                            // Clears both the banned kill-abuse entries and the killed-player
                            // records, so existing kill history cannot trigger a new abuse ban
                            // straight after the reset.
                            getSettings().getBannedKillAbuse().clear();
                            getSettings().getKilledPlayers().clear();
                            getPlugin().sendConsoleMessage("Successfully removed " + v + " corpses.");
                        }
                        return false;
                    } else {
                        getPlugin().sendConsoleMessage("Use /dc clear (Type)");
                        getPlugin().sendConsoleMessage("Available types: corpses, abuses");
                    }
                    return false;
                }
                // UNTAG A PLAYER
                if (args[0].equalsIgnoreCase("untag")) {
                    // The player lookup is tried before the "all" keyword, so an online player
                    // whose name matches the argument is untagged alone instead of everyone.
                    Player p = PlayerUtils.getPlayer(args[1]);
                    if (p != null) {
                        PVPPlayer player = getSettings().getPlayer(p);
                        if (player != null) {
                            // After flush the tagger is checked again so the console sees whether
                            // the untag actually took effect.
                            if (player.getTagger().isActive()) {
                                player.getTagger().flush();
                                getPlugin()
                                        .sendConsoleMessage(player.getName() + " " + (player.getTagger().isActive() ? "is still tagged. Something went wrong!" : "is no longer tagged."));
                            } else {
                                getPlugin().sendConsoleMessage("Player is not fighting at the moment!");
                            }
                        } else {
                            getPlugin().sendConsoleMessage("Cant resolve player!");
                        }
                        return false;
                    } else {
                        // "all" untags every online player with an active tag and counts only
                        // those that were flushed; players without a PVPPlayer record or tag are
                        // skipped.
                        if (args[1].equalsIgnoreCase("all")) {
                            int v = 0;
                            for (Player g : Bukkit.getOnlinePlayers()) {
                                PVPPlayer pp = getSettings().getPlayer(g);
                                if (pp != null && pp.getTagger().isActive()) {
                                    pp.getTagger().flush();
                                    v++;
                                }
                            }
                            getPlugin().sendConsoleMessage(v + " players are no longer tagged.");
                            return false;
                        } else {
                            getPlugin().sendConsoleMessage("Player is not online!");
                            return false;
                        }
                    }
                }
                // CORRECT USAGE MSG
                getPlugin().sendConsoleMessage("Correct usage: /dc untag (Player)");
                return false;
            }

            // Reached by console senders with any argument count other than two or three.
            s.sendMessage("You cant execute DeluxeCombat commands from the console!");
            return false;
        }

        // From here the sender is known to be a player; m supplies the %cmd% placeholder with the
        // label actually typed, so help messages echo an alias when one was used.
        Player p = (Player) s;

        HashMap<String, String> m = new HashMap<>();
        m.put("%cmd%", preLabel);

        // With no arguments the configured help message is sent.
        if (args.length == 0) {
            sendMSG(p, MessagesEnum.HELP_MESSAGE, m);
            return false;
        }

        if (args.length == 1) {

            // Prints the player's current and maximum no-damage ticks separated by "; ".
            if (args[0].equalsIgnoreCase("test")) {
                p.sendMessage(p.getNoDamageTicks() + "" + "; " + p.getMaximumNoDamageTicks());
                return false;
            }

            // HELP COMMAND
            if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase(
                    "commands")) {

                // Non-admins get the configurable help list from the language messages; admins get
                // the hard-coded overview below, which includes the current alias settings for the
                // head-selling and bounty commands.
                if (!hasPermission(p, "admin", false)) {
                    sendList(p, MessagesEnum.HELP_LIST, m);
                } else {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p,
                            " &c&lDeluxeCombat &r&8v." + getPlugin().getDescription().getVersion());
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lPlayer Commands");
                    getPlugin().sendBlankMSG(p, " &f/pvpstats &7[Player] &e- View your pvp stats");
                    getPlugin().sendBlankMSG(p, " &f/tag &7[Player] &e- View your combat status");
                    getPlugin().sendBlankMSG(p, " &f/grace &7[Player] &e- See your grace status");
                    getPlugin().sendBlankMSG(p, " &f/togglepvp &7[Player] &e- Toggle your pvp");
                    getPlugin().sendBlankMSG(p, " &f/deathback &e- Teleport to your death location");
                    getPlugin().sendBlankMSG(p,
                            " &f/" + StringSetting.SELLHEAD_ALIAS.getValue() + " &e- Sell the head in your hand");
                    getPlugin().sendBlankMSG(p, " &f/" + StringSetting.BOUNTY_CMD_ALIAS.getValue() + " &e- Create bounties");
                    getPlugin().sendBlankMSG(p, " &f/dc lb (Type) &e- View the leaderboard");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lAdmin Commands");
                    getPlugin().sendBlankMSG(p, " &f/pvp-interval &e- Create PvP Intervals");
                    getPlugin().sendBlankMSG(p, " &f/killrecaps help &e- Kill Recap command");
                    getPlugin().sendBlankMSG(p, " &f/dc-addon help &e- Information about addons / hooks");
                    getPlugin().sendBlankMSG(p, " &f/dc potion &e- Potion restriction command");
                    getPlugin().sendBlankMSG(p, " &f/dc enchantment &e- Enchantment restriction command");
                    getPlugin().sendBlankMSG(p, " &f/dc apple &e- Apple options command");
                    getPlugin().sendBlankMSG(p, " &f/dc totem &e- Totem options command");
                    getPlugin().sendBlankMSG(p, " &f/dc editSP &e- Edit spawnpoints");
                    getPlugin().sendBlankMSG(p, " &f/dc clear (Type) &e- Clear corpses, abuses, npcs");
                    getPlugin().sendBlankMSG(p, " &f/dc create (Type) &e- Tutorials about spawnpoints, lb signs");
                    getPlugin().sendBlankMSG(p, " &f/dc group &e- Data group command");
                    getPlugin().sendBlankMSG(p, " &f/dc reload &e- Reload the plugin");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lSetup Commands");
                    getPlugin().sendBlankMSG(p, " &f/dc menu &e- Open the settings menu");

                }
                return false;
                // OPEN USER INTERFACE
            } else if (args[0].equalsIgnoreCase("menu") || args[0].equalsIgnoreCase("settings")) {
                // The settings menu opens only when the player has no pending value edit, i.e. all
                // four typed setting slots are null. flush runs before openAdminInv, and the menu
                // shown is the one mapped to the player's current config section, which must have
                // an entry in getMenues().
                if (hasPermission(p, "admin", true)) {
                    PVPPlayer player = getSettings().getPlayer(p);
                    if (player != null) {
                        if (player.getAdminSettings().getBooleanSetting() == null && player.getAdminSettings()
                                .getIntegerSetting() == null && player.getAdminSettings()
                                .getDoubleSetting() == null && player.getAdminSettings()
                                .getStringSetting() == null) {
                            player.getAdminSettings().flush();
                            player.openAdminInv();
                            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings()
                                    .getConfigSection()).getInv());
                            XSound.BLOCK_CHEST_OPEN.play(p);
                        } else {
                            // Picks the name of the first non-null pending setting in the order
                            // boolean, integer, double, string; the last fallback cannot be
                            // reached here because the outer else runs only when one slot is set.
                            String configName = player.getAdminSettings()
                                    .getBooleanSetting() != null ? player.getAdminSettings()
                                    .getBooleanSetting()
                                    .name() : player.getAdminSettings()
                                    .getIntegerSetting() != null ? player.getAdminSettings()
                                    .getIntegerSetting()
                                    .name() : player.getAdminSettings()
                                    .getDoubleSetting() != null ? player.getAdminSettings()
                                    .getDoubleSetting()
                                    .name() : player.getAdminSettings()
                                    .getStringSetting() != null ? player.getAdminSettings()
                                    .getStringSetting()
                                    .name() : "Hä digga?";
                            // The player must finish or cancel the pending edit with /dc setValue
                            // before the menu opens again.
                            player.sendMSG("&eYou have a open configuration request. Finish it first with &c/dc setValue <Value> &eor cancel it with &c/dc setValue cancel (" + configName + ")");
                        }
                    }
                }
                return false;
                // RELOAD COMMAND
            } else if (args[0].equalsIgnoreCase("reload")) {
                // The remaining one-argument branches only print admin help pages; the
                // two-argument branches further down perform the actions they describe.
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lReload Options");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " With the reload command you can reload some files, that cant be edited with the DeluxeCombat Menu");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc reload language &e- Reload the lang.yml");
                    getPlugin().sendBlankMSG(p, " &f/dc reload config &e- Reload the config.yml");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fInfo: You cant manually change the data.yml. For this please use the &e/deluxecombat menu&f. All changes in the DeluxeCombat Menu are automatically applied and dont need any manual reload.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p, " &7&oIf you switch from SQLite to MySQL you have to restart your server.");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // EDIT COMMAND
            } else if (args[0].equalsIgnoreCase("editSP")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lEdit spawnpoints");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fIf you want to edit, teleport to or delete spawnpoints, you can use these commands.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc editSP list &e- Lists all spawnpoints");
                    getPlugin().sendBlankMSG(p, " &f/dc editSP (Spawnpoint) &e- Edit a spawnpoint");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // APPLE COMMAND
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lApple Options");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fIf you want to modify the apples on your server, you can use these commands.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc apple (gold/god) recipe &e- Edit the apple recipes");
                    getPlugin().sendBlankMSG(p, " &f/dc apple (gold/god) list &e- Lists all applied effects");
                    getPlugin().sendBlankMSG(p, " &f/dc apple (gold/god) clear &8> &e- Remove all effects");
                    getPlugin()
                            .sendBlankMSG(p, " &f/dc apple (gold/god) add (effect) (lvl) (duration) &e- Add an effect");
                    getPlugin().sendBlankMSG(p, " &f/dc apple (gold/god) remove (effect) &e- Remove an effect");
                    getPlugin().sendBlankMSG(p, " &f/dc apple effects &e- Available effects");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // TOTEM COMMAND
            } else if (args[0].equalsIgnoreCase("totem")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lTotem Options");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p, " &fIf you want to modify the ToU on your server, you can use these commands.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc totem list &e- Lists all applied effects");
                    getPlugin().sendBlankMSG(p, " &f/dc totem clear &8> &e- Remove all effects");
                    getPlugin().sendBlankMSG(p, " &f/dc totem add (effect) (lvl) (duration) &e- Add an effect");
                    getPlugin().sendBlankMSG(p, " &f/dc totem remove (effect) &e- Remove an effect");
                    getPlugin().sendBlankMSG(p, " &f/dc totem effects &e- Available effects");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // POTION COMMAND
            } else if (args[0].equalsIgnoreCase("potion")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lPotion Restrictions");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fIf you want to exclude potion effects from your server or during combat, you can use these commands.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc potion clear &e- Clears the potion blacklist");
                    getPlugin().sendBlankMSG(p, " &f/dc potion list &e- Blacklisted potions");
                    getPlugin().sendBlankMSG(p, " &f/dc potion add &e- Adds potion to the blacklist");
                    getPlugin().sendBlankMSG(p, " &f/dc potion remove &e- Removes potion from the blacklist");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // ENCHANTMENT COMMAND
            } else if (args[0].equalsIgnoreCase("enchantment")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lEnchantment Restrictions");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fIf you want to exclude enchantments from your server or during combat, you can use these commands.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc enchantment clear &e- Clears the enchant blacklist");
                    getPlugin().sendBlankMSG(p, " &f/dc enchantment list &e- Blacklisted enchantments");
                    getPlugin().sendBlankMSG(p, " &f/dc enchantment add &e- Adds enchant to the blacklist");
                    getPlugin().sendBlankMSG(p, " &f/dc enchantment remove &e- Removes enchant from the blacklist");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // GROUP COMMAND
            } else if (args[0].equalsIgnoreCase("group")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lData Groups");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin()
                            .sendBlankMSG(p,
                                    " &fData groups allow you to seperate DeluxeCombat instances into multiple data sets, while using only one database. You find further instructions in the DeluxeCombat wiki.");
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc group info &e- Link to the DeluxeCombat wiki");
                    getPlugin().sendBlankMSG(p, " &f/dc group list &e- List of all available data groups");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // CLEAR COMMAND
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc clear (Type) &e- Usage of the clear command");
                    getPlugin().sendBlankMSG(p, " &fTypes: &ecorpses&f, &enpcs&f, &eabuses");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
                // CREATE COMMAND
            } else if (args[0].equalsIgnoreCase("create")) {
                if (hasPermission(p, "admin", true)) {
                    getPlugin().sendBlankMSG(p, " ");
                    getPlugin().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().sendBlankMSG(p, " &f/dc create (Type) &e- Usage of the create command");
                    getPlugin().sendBlankMSG(p, " &fTypes: &esign&f, &espawnpoint");
                    getPlugin().sendBlankMSG(p, " ");
                }
                return false;
            }
        } else if (args.length == 2) {

            // RELOAD TYPES
            if (args[0].equalsIgnoreCase("reload")) {
                // "language"/"lang" and "config"/"conf" are accepted; any other type prints the
                // reload usage.
                if (hasPermission(p, "admin", true)) {
                    // RELOAD LANG FILE
                    if (args[1].equalsIgnoreCase("language") || args[1].equalsIgnoreCase("lang")) {
                        // The language reload is refused when the language-update setting is off,
                        // so nothing is reloaded in that case.
                        if (!BooleanSetting.CHECK_FOR_NEW_LANG_CHANGES.getValue()) {
                            sendMSG(p, "&eYou have disabled the language updater. Please enable it first here: /dc menu, Settings, General: Check for lang.yml changes.");
                            return false;
                        }

                        try {
                            // Reloads the language named under "language" in the data config and
                            // then applies updates; any exception skips the success message and
                            // returns early.
                            getPlugin().getFileManager().loadLanguage(getPlugin().getFileManager().getDataConfig().getString("language"));
                            getPlugin().getFileManager().updateLanguage();

                        } catch (Exception e) {
                            sendMSG(p,
                                    "&eAn error occured while trying to reload the language file.");
                            return false;
                        }
                        sendMSG(p,
                                "&eThe language file has been updated / reloaded &asuccessfully&e.");
                        return false;
                        // RELOAD CONFIG FILE
                    } else if (args[1].equalsIgnoreCase("config") || args[1].equalsIgnoreCase("conf")) {
                        // Reloads config.yml before the collections are rebuilt, so the load calls
                        // below read the new file.
                        getPlugin().getFileManager().reloadConfig();

                        // CLEAR OLD VALUES
                        int ks_o = getSettings().getKillStreaks().size();
                        int rw_o = getSettings().getRewards().size();
                        int ci_o = getSettings().getCustomItems().size();
                        int er_o = getRankingSystem().getEloRanges().size();
                        getSettings().getRewards().clear();
                        getSettings().getCustomItems().clear();
                        getSettings().getKillStreaks().clear();

                        // LOAD VALUES
                        if (!getPlugin().getSpigotVersion().contains("1.8"))
                            getSettings().loadCustomItems();
                        getSettings().loadRewards();
                        getSettings().loadKillstreaks();
                        getRankingSystem().loadEloRanges();

                        // SHOW RESULT
                        int ks_n = getSettings().getKillStreaks().size();
                        int rw_n = getSettings().getRewards().size();
                        int ci_n = getSettings().getCustomItems().size();
                        int er_n = getRankingSystem().getEloRanges().size();
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lReload Summary");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin()
                                .sendBlankMSG(p,
                                        " &fLoaded Killstreaks: &e" + ks_n + " &f(" + (ks_n == ks_o ? "&7&o+0" : (ks_n < ks_o
                                                ? "&c-" + (ks_o - ks_n)
                                                : "&a+" + (ks_n - ks_o))) + "&r&f)");
                        getPlugin()
                                .sendBlankMSG(p,
                                        " &fLoaded Rewards: &e" + rw_n + " &f(" + (rw_n == rw_o ? "&7&o+0" : (rw_n < rw_o
                                                ? "&c-" + (rw_o - rw_n)
                                                : "&a+" + (rw_n - rw_o))) + "&r&f)");
                        getPlugin()
                                .sendBlankMSG(p,
                                        " &fLoaded Custom Items: &e" + ci_n + " &f(" + (ci_n == ci_o ? "&7&o+0" : (ci_n < ci_o
                                                ? "&c-" + (ci_o - ci_n)
                                                : "&a+" + (ci_n - ci_o))) + "&r&f)");
                        getPlugin()
                                .sendBlankMSG(p,
                                        " &fLoaded Elo Ranges: &e" + er_n + " &f(" + (er_n == er_o ? "&7&o+0" : (er_n < er_o
                                                ? "&c-" + (er_o - er_n)
                                                : "&a+" + (er_n - er_o))) + "&r&f)");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lCommands");
                        getPlugin().sendBlankMSG(p, " &f/dc reload (Type) &e- Reload parts of the plugin");
                        getPlugin().sendBlankMSG(p, " &fTypes: &elanguage&f, &econfig");
                        getPlugin().sendBlankMSG(p, " ");
                    }
                }
                return false;
                // UNTAG COMMAND
            } else if (args[0].equalsIgnoreCase("untag")) {
                if (hasPermission(p, "admin", true)) {
                    // Same order as the console untag: a resolved player is handled first, and
                    // "all" is checked only when no online player matches the argument.
                    Player g = PlayerUtils.getPlayer(args[1]);
                    if (g != null) {
                        PVPPlayer player = getSettings().getPlayer(g);
                        if (player != null) {
                            if (player.getTagger().isActive()) {
                                player.getTagger().flush();
                                sendMSG(p,
                                        "&e" + player.getName() + " " + (player.getTagger().isActive() ? "is still tagged. Something went wrong!" : "is no longer tagged."));
                                return false;
                            } else {
                                sendMSG(p, "&c" + args[1] + " &eis not fighting at the moment!");
                                return false;
                            }
                        } else {
                            sendMSG(p, "&cCannot resolve player &4" + args[1]);
                            return false;
                        }
                    } else {
                        if (args[1].equalsIgnoreCase("all")) {
                            int v = 0;
                            for (Player pp : Bukkit.getOnlinePlayers()) {
                                PVPPlayer player = getSettings().getPlayer(pp);
                                if (player != null && player.getTagger().isActive()) {
                                    player.getTagger().flush();
                                    v++;
                                }
                            }
                            // Unlike the console version, a count of zero gets its own message
                            // instead of "0 players".
                            if (v == 0)
                                sendMSG(p, "&eNo players were tagged!");
                            else
                                sendMSG(p, "&eYou have successfully untagged &a" + v + " &eplayers!");
                            return false;
                        } else {
                            sendMSG(p, "&ePlayer &c" + args[1] + " &eis not online!");
                            return false;
                        }
                    }
                }
                return false;
                // EDIT COMMAND
            } else if (args[0].equalsIgnoreCase("editSP")) {
                if (hasPermission(p, "admin", true)) {
                    // Lists spawnpoints in two groups, the player's current world and all other
                    // worlds, comparing world names without regard to case.
                    if (args[1].equalsIgnoreCase("list")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lSpawnpoints");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fIn this world");
                        // Each name is appended with the 6-character separator "&f, &e" after the
                        // 3-character prefix " &e".
                        String sp = " &e";
                        for (Spawnpoint v : getSettings().getSpawnPoints())
                            if (v.getLocation().getWorldName().equalsIgnoreCase(p.getWorld().getName()))
                                sp += getSettings().removeColorCodes(v.getName()) + "&f, &e";
                        // A length of 3 means nothing was appended; otherwise the trailing
                        // separator is cut. Two names A and B give " &eA&f, &eB&f, &e", trimmed to
                        // " &eA&f, &eB".
                        sp = (sp.length() == 3 ? " &cNo spawnpoints set" : sp.substring(0, sp.length() - 6));
                        getPlugin().sendBlankMSG(p, sp);
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fIn other worlds");
                        sp = " &e";
                        for (Spawnpoint v : getSettings().getSpawnPoints())
                            if (!v.getLocation().getWorldName().equalsIgnoreCase(p.getWorld().getName()))
                                sp += getSettings().removeColorCodes(v.getName()) + "&f, &e";
                        sp = (sp.length() == 3 ? " &cNo spawnpoints in other worlds" : sp.substring(0, sp.length() - 6));
                        getPlugin().sendBlankMSG(p, sp);
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else {
                        // Any other second argument is treated as a spawnpoint name and its
                        // details are printed by the spawnpoint itself.
                        Spawnpoint spawnpoint = getSettings().getSpawnpointByName(args[1]);
                        if (spawnpoint != null) {
                            getPlugin().sendBlankMSG(p, " ");
                            getPlugin().sendBlankMSG(p, " &6&lEdit a spawnpoint");
                            getPlugin().sendBlankMSG(p, " ");
                            spawnpoint.printInfo(p);
                            getPlugin().sendBlankMSG(p, " ");
                            return false;
                        } else {
                            sendMSG(p,
                                    "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                        }
                    }
                }
                return false;
                // APPLE COMMAND
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (hasPermission(p, "admin", true)) {
                    // Only "effects" is handled for two-argument apple commands; other values fall
                    // through and print nothing.
                    if (args[1].equalsIgnoreCase("effects")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lAvailable effects");
                        getPlugin().sendBlankMSG(p, " ");
                        String r = "&6";
                        int k = 0;
                        // Null entries in PotionEffectType.values() are skipped. k alternates
                        // between 0 and 1, so the colour code following each name switches each
                        // time and neighbouring names appear in alternating colours.
                        for (PotionEffectType et : PotionEffectType.values()) {
                            if (et != null) {
                                r += et.getName() + "&f,&" + (k != 0 ? "6" : "e") + " ";
                                k = (k != 0 ? 0 : 1);
                            }
                        }
                        getPlugin().sendBlankMSG(p, r);
                        getPlugin().sendBlankMSG(p, " ");
                    }
                }
                // TOTEM COMMAND
            } else if (args[0].equalsIgnoreCase("totem")) {
                if (hasPermission(p, "admin", true)) {
                    if (args[1].equalsIgnoreCase("effects")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lAvailable effects");
                        getPlugin().sendBlankMSG(p, " ");
                        String r = "&6";
                        int k = 0;
                        for (PotionEffectType et : PotionEffectType.values()) {
                            if (et != null) {
                                r += et.getName() + "&f,&" + (k != 0 ? "6" : "e") + " ";
                                k = (k != 0 ? 0 : 1);
                            }
                        }
                        getPlugin().sendBlankMSG(p, r);
                        getPlugin().sendBlankMSG(p, " ");
                    }
                    if (args[1].equalsIgnoreCase("clear")) {
                        if (!getSettings().getTotemEffects().isEmpty()) {
                            // The count is printed before the list is cleared, because clearing
                            // first would always report 0.
                            getPlugin()
                                    .sendMSG(p,
                                            "&f" + getSettings().getTotemEffects().size() + " &etotem effects have been removed.");
                            getSettings().getTotemEffects().clear();
                        } else {
                            getPlugin()
                                    .sendBlankMSG(p, "&cTotems of Undying dont have any custom effects right now.");
                        }
                    }
                    // Tier is the zero-based amplifier plus one and duration is shown in seconds
                    // from ticks at 20 per second, so amplifier 1 with 600 ticks prints "Tier: 2,
                    // Duration: 30s".
                    if (args[1].equalsIgnoreCase("list")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lTotem effects");
                        if (!getSettings().getTotemEffects().isEmpty())
                            for (PotionEffect effect : getSettings().getTotemEffects())
                                getPlugin()
                                        .sendBlankMSG(p,
                                                " &f" + effect.getType()
                                                        .getName() + " &e- Tier: &f" + (effect.getAmplifier() + 1) + "&7, Duration: &e" + (effect
                                                        .getDuration() / 20) + "s");
                        else {
                            getPlugin()
                                    .sendBlankMSG(p, " &fTotems of Undying dont have any custom effects right now.");
                            getPlugin().sendBlankMSG(p, " &e( All default effects are active )");
                        }
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    }
                }
                return false;
                // POTION COMMAND
            } else if (args[0].equalsIgnoreCase("potion")) {
                if (hasPermission(p, "admin", true)) {
                    if (args[1].equalsIgnoreCase("clear")) {
                        // Clearing is saved immediately through saveBlacklistedPotions.
                        getSettings().getBlacklistedPotions().clear();
                        getSettings().saveBlacklistedPotions();
                        sendMSG(p, "&eThe potion blacklist has been cleared");
                        return false;
                    }

                    if (args[1].equalsIgnoreCase("list")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lBlacklisted Potions");
                        getPlugin().sendBlankMSG(p, " ");
                        if (!getSettings().getBlacklistedPotions().isEmpty())
                            for (String potion : getSettings().getBlacklistedPotions().keySet())
                                getPlugin().sendBlankMSG(p, " &f" + potion.split(":")[0] + " &e- Tier: &f" + potion.split(":")[1]);
                        else
                            getPlugin().sendBlankMSG(p, " &fNo potions have been blacklisted.");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    }

                    // add and remove share validation: the item in hand must be a potion whose
                    // type resolves to something other than "NULL" and whose level is nonzero; arg
                    // records which of the two operations was asked for.
                    if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")) {
                        boolean arg = args[1].equalsIgnoreCase("add");
                        ItemStack is = getSettings().getItemInHand(p);
                        if (getSettings().isPotion(is)) {
                            String effect = getSettings().getPotionType(is);
                            int lvl = getSettings().getPotionLevel(is);
                            if (!effect.equalsIgnoreCase("NULL") && lvl != 0) {
                                if (arg) {
                                    if (getSettings().isBannedPotion(is)) {
                                        sendMSG(p, "&cThis potion already has been banned.");
                                        return false;
                                    }
                                    // The key combines type and level, so the same effect can be
                                    // banned separately at different tiers; the stored value
                                    // repeats the level.
                                    getSettings().getBlacklistedPotions().put(effect + ":" + lvl, lvl);
                                    getPlugin().sendBlankMSG(p, " ");
                                    getPlugin().sendBlankMSG(p, "&eYou successfully banned the potion:");
                                    getPlugin().sendBlankMSG(p, " &f" + effect + " &e- Tier: &f" + lvl);
                                    getPlugin().sendBlankMSG(p, " ");
                                } else {
                                    if (!getSettings().isBannedPotion(is)) {
                                        sendMSG(p, "&cThis potion is not banned!");
                                        return false;
                                    }
                                    // Removal uses the same "EFFECT:level" key, so unbanning needs
                                    // a potion of exactly the banned tier in hand.
                                    getSettings().getBlacklistedPotions().remove(effect + ":" + lvl);
                                    getPlugin().sendBlankMSG(p, " ");
                                    getPlugin().sendBlankMSG(p, "&eYou successfully unbanned the potion:");
                                    getPlugin().sendBlankMSG(p, " &f" + effect + " &e- Tier: &f" + lvl);
                                    getPlugin().sendBlankMSG(p, " ");
                                }
                            } else {
                                sendMSG(p, "&cThe plugin cant resolve your potion!");
                            }
                        } else {
                            sendMSG(p, "&cPlease place a potion in your hand!");
                        }
                        return false;
                    }
                }
                return false;
                // ENCHANTMENT COMMAND
            } else if (args[0].equalsIgnoreCase("enchantment")) {
                if (hasPermission(p, "admin", true)) {
                    if (args[1].equalsIgnoreCase("clear")) {
                        getSettings().getBlacklistedEnchantments().clear();
                        // Clearing is saved immediately through saveBlacklistedEnchantments.
                        getSettings().saveBlacklistedEnchantments();
                        sendMSG(p, "&eThe enchantment blacklist has been cleared");
                        return false;
                    }

                    if (args[1].equalsIgnoreCase("list")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lBlacklisted Enchantments");
                        getPlugin().sendBlankMSG(p, " ");
                        // Each entry shows the enchantment and the level stored with it.
                        if (!getSettings().getBlacklistedEnchantments().isEmpty())
                            for (XEnchantment enchantment : getSettings().getBlacklistedEnchantments().keySet())
                                getPlugin()
                                        .sendBlankMSG(p,
                                                " &f" + enchantment
                                                        .toString() + " &e- Tier: &f" + getSettings().getBlacklistedEnchantments().get(enchantment));
                        else
                            getPlugin().sendBlankMSG(p, " &fNo enchantments have been blacklisted.");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    }

                    // Every enchantment on the held book is processed at once; v counts how many
                    // were actually banned or unbanned and drives the summary.
                    if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")) {
                        boolean arg = args[1].equalsIgnoreCase("add");
                        ItemStack is = getSettings().getItemInHand(p);
                        if (getSettings().isEnchantmentBook(is)) {
                            HashMap<Enchantment, Integer> enchants = getSettings().getEnchantmentsFromBook(is);
                            // A null result from reading the book is reported with its own
                            // message, separate from the case where the item is not a book at all.
                            if (enchants != null) {
                                String message = "";
                                int v = 0;
                                for (Enchantment ench : enchants.keySet()) {
                                    // Bukkit enchantments with no matching XEnchantment are
                                    // skipped silently and never counted.
                                    XEnchantment enchantment = XEnchantment.matchXEnchantment(ench);
                                    if (enchantment != null) {
                                        boolean add = false;
                                        int lvl = enchants.get(ench);
                                        if (arg) {
                                            // An enchantment already banned at this level is not
                                            // added again, so repeating the command only reports
                                            // it as already banned.
                                            if (!getSettings().isBannedEnchantment(enchantment, lvl)) {
                                                getSettings().getBlacklistedEnchantments().put(enchantment, lvl);
                                                v++;
                                                add = true;
                                            }
                                        } else {
                                            if (getSettings().isBannedEnchantment(enchantment, lvl)) {
                                                // The two-argument Map.remove drops the entry only
                                                // when the stored level equals lvl, so the book's
                                                // level must match the banned level.
                                                getSettings().getBlacklistedEnchantments().remove(enchantment, lvl);
                                                v++;
                                                add = true;
                                            }
                                        }
                                        // Only changed enchantments appear in the summary, each
                                        // followed by ", ".
                                        if (add) {
                                            message += "&f" + enchantment.toString() + " &e(&f >=" + lvl + "&e )&f, ";
                                        }
                                    }
                                }
                                if (v > 0) {
                                    // Strips the final ", " added after the last changed
                                    // enchantment.
                                    message = message.substring(0, message.length() - 2);
                                    getPlugin().sendBlankMSG(p, " ");
                                    getPlugin()
                                            .sendBlankMSG(p,
                                                    "&eYou successfully " + (arg ? "" : "un") + "banned following enchantment" + (v > 1
                                                            ? "s"
                                                            : "") + ":");
                                    getPlugin().sendBlankMSG(p, message);
                                    getPlugin().sendBlankMSG(p, " ");
                                } else {
                                    // The singular or plural wording depends on how many
                                    // enchantments the book holds, not on v, which is 0 in this
                                    // branch.
                                    sendMSG(p,
                                            "&c" + (enchants.size() > 1 ? "These" : "This") + " enchantment" + (enchants.size() > 1
                                                    ? "s"
                                                    : "") + " " + (arg ? "already " + (enchants.size() > 1 ? "have" : "has") + " been banned!" : (
                                                    enchants.size() > 1 ? "are not banned!" : "is not banned!")));
                                }
                            } else {
                                sendMSG(p, "&cPlease place an enchantment book in your hand!");
                            }
                        } else {
                            sendMSG(p, "&cPlease place an enchanted book in your hand!");
                        }
                        return false;
                    }
                }
                return false;
                // GROUP COMMAND
            } else if (args[0].equalsIgnoreCase("group")) {
                if (hasPermission(p, "admin", true)) {
                    String option = args[1];
                    if (option.equalsIgnoreCase("list")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lAvailable data groups");
                        String list = "";
                        // Each group is followed by a separator, and the server's own group is
                        // shown on a separate line from the query layer.
                        for (String group : getQueries().getServergroups())
                            list += " " + group + "&e, &f";
                        getPlugin().sendBlankMSG(p, list);
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fGroup of this server: &e" + getQueries().getGroup());
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else if (option.equalsIgnoreCase("info")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lData groups");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fTo find more information about the data groups,");
                        getPlugin().sendBlankMSG(p, " &fplease visit the DeluxeCombat wiki page:");
                        getPlugin().sendBlankMSG(p, " &fwww.spigotmc.org/wiki/deluxecombat-wiki/");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lCommands");
                        getPlugin().sendBlankMSG(p, " &f/dc group (Arg) &e- Usage of the group command");
                        getPlugin().sendBlankMSG(p, " &fTypes: &einfo&f, &elist");
                        getPlugin().sendBlankMSG(p, " ");
                    }
                }
                return false;
                // CREATE COMMAND
            } else if (args[0].equalsIgnoreCase("create")) {
                if (hasPermission(p, "admin", true)) {
                    String type = args[1];
                    if (type.equalsIgnoreCase("sign")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lTutorial");
                        getPlugin().sendBlankMSG(p, " &fHow to create a ranking sign");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fStep 1 &e- Place a sign on the ground / wall");
                        getPlugin().sendBlankMSG(p, " &fStep 2 &e- Type in following lines");
                        getPlugin().sendBlankMSG(p, " &f(1): &e[DC]");
                        getPlugin().sendBlankMSG(p, " &f(2): &e(Stats)");
                        getPlugin().sendBlankMSG(p, " &f(3): &e(Rank)");
                        getPlugin().sendBlankMSG(p, " &f(4): &e[Group] &7(&ooptional&r&7)");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin()
                                .sendBlankMSG(p, " &fStats: &eKills&f, &eDeaths&f, &eCombatlogs&f, &ePoints&f, &eMax_Streak");
                        getPlugin()
                                .sendBlankMSG(p,
                                        " &fRank: &eNumber between &f1 &eand &f" + IntegerSetting.PULL_LIMIT_RANKING.getValue());
                        getPlugin().sendBlankMSG(p, " &fGroup: &eSelect a specified data group (&e/dc group list&f)");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else if (type.equalsIgnoreCase("spawnpoint")) {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lTutorial");
                        getPlugin().sendBlankMSG(p, " &fHow to create a spawnpoint");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &fStep 1 &e- Place an obsidian on the ground");
                        getPlugin().sendBlankMSG(p, " &fStep 2 &e- Place a gold block above");
                        getPlugin().sendBlankMSG(p, " ");
                        return false;
                    } else {
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lCommands");
                        getPlugin().sendBlankMSG(p, " &f/dc create (Type) &e- Usage of the create command");
                        getPlugin().sendBlankMSG(p, " &fTypes: &esign&f, &espawnpoint");
                        getPlugin().sendBlankMSG(p, " ");
                    }
                }
                return false;
                // CLEAR COMMAND
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (hasPermission(p, "admin", true)) {
                    String type = args[1];
                    if (type.equalsIgnoreCase("corpses")) {
                        // Same cleanup as the console branch, but active and abandoned counts are
                        // reported in separate messages and each only when nonzero.
                        int v = CorpseTask.getCorpses().size();
                        // REMOVE ABANDONED CORPSES
                        int a = 0;
                        for (World w : Bukkit.getWorlds())
                            a += Corpse.findAndRemoveDeadCorpses(w);
                        if (v == 0 && a == 0)
                            sendMSG(p, "&eThere are no corpses to remove.");
                        else {
                            CorpseTask.shutDown();
                            if (v > 0)
                                sendMSG(p, "&eSuccessfully removed &f" + v + " &eactive corpses.");
                            if (a > 0)
                                sendMSG(p, "&eSuccessfully removed &f" + a + " &eabandoned corpses.");
                        }
                        return false;
                    } else if (type.equalsIgnoreCase("abuses")) {
                        // GET ABUSES
                        int v = getSettings().getBannedKillAbuse().size();
                        if (v == 0) {
                            sendMSG(p, "&eThere are no kill abuses to remove.");
                        } else {
                            getSettings().getBannedKillAbuse().clear();
                            getSettings().getKilledPlayers().clear();
                            sendMSG(p, "&eSuccessfully removed &f" + v + " &ekill abuses.");
                        }
                        return false;
                    } else {
                        sendMSG(p, "Use &c/dc clear (Type)");
                        sendMSG(p, "&7Available types: &dcorpses&7, &dnpcs&7, &dabuses");
                        getPlugin().sendBlankMSG(p, " ");
                        getPlugin().sendBlankMSG(p, " &6&lCommands");
                        getPlugin().sendBlankMSG(p, " &f/dc clear (Type) &e- Usage of the clear command");
                        getPlugin().sendBlankMSG(p, " &fTypes: &ecorpses&f, &enpcs&f, &eabuses");
                        getPlugin().sendBlankMSG(p, " ");
                    }
                }
                return false;
                // LEADERBOARD COMMAND
            } else if (args[0].equalsIgnoreCase("lb") || args[0].equalsIgnoreCase("leaderboard")) {
                // Leaderboards need the "view.leaderboards" permission and ranking enabled for the
                // player's current world.
                if (hasPermission(p, "view.leaderboards", true)) {
                    if (getRankingSystem().isActive(p.getWorld().getName())) {
                        // The type is upper-cased before StatsOptions.doesExist, so "kills" and
                        // "KILLS" are treated the same.
                        String type = args[1].toUpperCase();
                        if (StatsOptions.doesExist(type)) {
                            // Rankings are cached per stat and data group under the key
                            // "TYPE!group", so "kills" in group g1 reads the entry "KILLS!g1"; a
                            // missing entry means the ranking has not been loaded yet.
                            HashMap<Integer, String> ls = getRankingSystem().getRankingHash().get(type + "!" + getQueries()
                                    .getGroup());
                            if (ls != null) {
                                String format = MessageManager.formatMessage(MessagesEnum.RANKING_PLACEHOLDER_FORMAT,
                                        null);
                                HashMap<String, String> var = new HashMap<>();
                                // Exactly lim lines are printed, one per rank from 1 to the
                                // configured pull limit, whether or not data exists for that rank.
                                int lim = IntegerSetting.PULL_LIMIT_RANKING.getValue();
                                var.put("%value%", type);
                                var.put("%amount%", lim + "");
                                var.clear();
                                for (int i = 1; i <= lim; i++) {
                                    var.clear();
                                    if (ls.containsKey(i)) {
                                        // Each stored value must have the form "name:amount";
                                        // "name:42" fills %player% with "name" and %amount% with
                                        // "42".
                                        String[] arg = (ls.get(i)).split(":");
                                        var.put("%player%", arg[0]);
                                        var.put("%rank%", " " + i);
                                        var.put("%amount%", arg[1] + "");
                                        getPlugin().sendBlankMSG(p, MessageManager.formatString(format, var));
                                    } else {
                                        // Ranks with no entry still print, with "???" for player
                                        // and amount, so the board always has lim lines.
                                        var.put("%player%", "???");
                                        var.put("%rank%", " " + i);
                                        var.put("%amount%", "???");
                                        getPlugin().sendBlankMSG(p, MessageManager.formatString(format, var));
                                    }
                                }
                            } else {
                                sendMSG(p, MessageManager.formatMessage(MessagesEnum.NOT_LOADED_ATM, m));
                            }
                        } else {
                            sendMSG(p, MessageManager.formatMessage(MessagesEnum.UNKNOWN_INPUT_STATS, null));
                        }
                    } else {
                        sendMSG(p, MessagesEnum.RANKING_DISABLED, m);
                        return false;
                    }
                }
                return false;
            }
        } else if (args.length == 3) {
            // TOTEM COMMAND
            if (args[0].equalsIgnoreCase("totem")) {
                if (hasPermission(p, "admin", true)) {
                    if (args[1].equalsIgnoreCase("remove")) {
                        String effectName = args[2];
                        if (PotionEffectType.getByName(effectName) != null) {
                            PotionEffect eff = null;
                            for (PotionEffect k : getSettings().getTotemEffects()) {
                                if (k.getType().equals(PotionEffectType.getByName(effectName))) {
                                    eff = k;
                                    break;
                                }
                            }
                            if (eff != null) {
                                getSettings().getTotemEffects().remove(eff);
                                sendMSG(p, "&ePotioneffect successfully removed from all &ftotems&e.");
                            } else
                                sendMSG(p, "&cThat effect was not attached to totems of undying.");
                        } else {
                            sendMSG(p, "&e'&f" + args[2] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc totem effects");
                        }
                    } else {
                        // Re-runs the command as the player with one argument, which matches the
                        // totem help page above, so an unknown action shows the usage.
                        p.performCommand("deluxecombat totem");
                    }
                }
                return false;
                // EDIT COMMAND
            } else if (args[0].equalsIgnoreCase("editSP")) {
                // The spawnpoint is looked up before any permission check, because teleporting
                // needs only the spawnpoint's own permission while the other actions need admin.
                Spawnpoint spawnpoint = getSettings().getSpawnpointByName(args[1]);
                if (spawnpoint != null) {
                    String arg = args[2];
                    // TELEPOT TO LOC
                    if (arg.equalsIgnoreCase("teleport")) {
                        // The admin check runs only when the spawnpoint permission is missing,
                        // because || stops after the first true operand.
                        if (p.hasPermission(spawnpoint.getPermission()) || hasPermission(p, "admin", true))
                            spawnpoint.teleport(p);
                        return false;
                        // ADMIN CMDS
                    } else {
                        if (hasPermission(p, "admin", true)) {
                            // DELETE CMD
                            if (arg.equalsIgnoreCase("delete")) {
                                String name = spawnpoint.getName();
                                // Deletion removes the spawnpoint from the settings list; its name
                                // is read first so the message can still show it.
                                getSettings().getSpawnPoints().remove(spawnpoint);
                                sendMSG(p,
                                        "&eThe spawnpoint &c" + name + "&r &ehas been removed.");
                            } else {
                                // Any other action shows the editSP help page by re-running "dc
                                // editSP" as the player.
                                p.performCommand("dc editSP");
                            }
                        }
                        return false;
                    }
                } else {
                    // Only admins are told that the named spawnpoint does not exist; others get no
                    // message from this branch.
                    if (hasPermission(p, "admin", false)) {
                        sendMSG(p,
                                "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                    }
                }
                return false;
                // APPLE COMMAND
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (hasPermission(p, "admin", true)) {
                    // GOD APPLE
                    if (args[1].equalsIgnoreCase("god")) {
                        if (args[2].equalsIgnoreCase("recipe")) {
                            // The recipe editor opens only if a "god_apple" recipe is registered.
                            // Otherwise the reply depends on the setting: disabled means enable it
                            // first, enabled means the recipe appears only after a restart.
                            if (getSettings().getRecipes().containsKey("god_apple")) {
                                getSettings().openRecipeEditor(p, getSettings().getRecipes().get("god_apple"));
                            } else {
                                if (!BooleanSetting.GAPPLE_RECIPE.getValue())
                                    sendMSG(p, "&cYou need to enable the custom god apple recipe in the /dc menu!");
                                else
                                    sendMSG(p, "&eIn order to edit the god apple recipe, you need to &crestart &eyour server!");
                            }
                            return false;
                        } else if (args[2].equalsIgnoreCase("list")) {
                            getPlugin().sendBlankMSG(p, " ");
                            getPlugin().sendBlankMSG(p, " &6&lGod apple effects");
                            if (!getSettings().getGodAppleEffects().isEmpty())
                                for (PotionEffect effect : getSettings().getGodAppleEffects())
                                    getPlugin()
                                            .sendBlankMSG(p,
                                                    " &f" + effect.getType()
                                                            .getName() + " &e- Tier: &f" + (effect.getAmplifier() + 1) + "&7, Duration: &e" + (effect
                                                            .getDuration() / 20) + "s");
                            else {
                                getPlugin().sendBlankMSG(p, " &fThe god apple does not have any effects.");
                                getPlugin().sendBlankMSG(p, " &e( All default effects are active )");
                            }
                            getPlugin().sendBlankMSG(p, " ");
                            return false;
                        } else if (args[2].equalsIgnoreCase("clear")) {
                            // As with totems, the count is printed before the list is cleared.
                            if (!getSettings().getGodAppleEffects().isEmpty()) {
                                getPlugin()
                                        .sendMSG(p,
                                                "&f" + getSettings().getGodAppleEffects().size() + " &egod apple effects have been removed.");
                                getSettings().getGodAppleEffects().clear();
                            } else {
                                getPlugin().sendBlankMSG(p, "&cThe god apple does not have any effects.");
                            }
                        }
                        // GOLD APPLE
                    } else if (args[1].equalsIgnoreCase("gold")) {
                        if (args[2].equalsIgnoreCase("recipe")) {
                            if (getSettings().getRecipes().containsKey("gold_apple")) {
                                getSettings().openRecipeEditor(p, getSettings().getRecipes().get("gold_apple"));
                            } else {
                                if (!BooleanSetting.APPLE_RECIPE.getValue())
                                    sendMSG(p, "&cYou need to enable the custom gold apple recipe in the /dc menu!");
                                else
                                    sendMSG(p, "&eIn order to edit the gold apple recipe, you need to &crestart &eyour server!");
                            }
                            return false;
                        } else if (args[2].equalsIgnoreCase("list")) {
                            getPlugin().sendBlankMSG(p, " ");
                            getPlugin().sendBlankMSG(p, " &6&lGold apple effects");
                            if (!getSettings().getGoldAppleEffects().isEmpty())
                                for (PotionEffect effect : getSettings().getGoldAppleEffects())
                                    getPlugin()
                                            .sendBlankMSG(p,
                                                    " &f" + effect.getType()
                                                            .getName() + " &e- Tier: &f" + (effect.getAmplifier() + 1) + "&7, Duration: &e" + (effect
                                                            .getDuration() / 20) + "s");
                            else {
                                getPlugin().sendBlankMSG(p, " &fThe gold apple does not have any effects.");
                                getPlugin().sendBlankMSG(p, " &e( All default effects are active )");
                            }
                            getPlugin().sendBlankMSG(p, " ");
                            return false;
                        } else if (args[2].equalsIgnoreCase("clear")) {
                            if (!getSettings().getGoldAppleEffects().isEmpty()) {
                                getPlugin()
                                        .sendMSG(p,
                                                "&f" + getSettings().getGoldAppleEffects().size() + " &egold apple effects have been removed.");
                                getSettings().getGoldAppleEffects().clear();
                            } else {
                                getPlugin().sendBlankMSG(p, "&cThe gold apple does not have any effects.");
                            }
                        }
                        // The gold branch returns here; the god branch reaches the shared return
                        // below.
                        return false;
                    }
                }
                return false;
            }
            return false;

        } else if (args.length == 4) {
            // EDIT COMMAND
            if (args[0].equalsIgnoreCase("editSP")) {
                // Four-argument editSP changes a spawnpoint's permission or name; any other action
                // shows the editSP help page.
                if (hasPermission(p, "admin", true)) {
                    Spawnpoint spawnpoint = getSettings().getSpawnpointByName(args[1]);
                    if (spawnpoint != null) {
                        String arg = args[2];
                        // EDIT PERMISSION
                        if (arg.equalsIgnoreCase("setPermission")) {
                            String oldPermission = spawnpoint.getPermission();
                            // Any string is accepted as the new permission; the message shows the
                            // old and new values.
                            spawnpoint.setPermission(args[3]);
                            sendMSG(p,
                                    "&eThe permission of the spawnpoint &a" + spawnpoint
                                            .getName() + " &r&ehas been changed from &c" + oldPermission + " &eto &a" + args[3]);
                            // EDT NAME
                        } else if (arg.equalsIgnoreCase("setName")) {
                            // A new name is refused if any spawnpoint already has it, including
                            // the spawnpoint being renamed, so renaming to its current name is
                            // reported as taken.
                            if (getSettings().getSpawnpointByName(args[3]) == null) {
                                String oldName = spawnpoint.getName();
                                spawnpoint.setName(args[3]);
                                sendMSG(p,
                                        "&eThe name of the spawnpoint has been changed from &c" + oldName + " &r&eto &a" + args[3]);
                            } else {
                                sendMSG(p, "&eThat name has already been taken!");
                            }
                        } else {
                            p.performCommand("dc editSP");
                        }
                    } else {
                        sendMSG(p,
                                "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                    }
                }
                return false;
                // APPLE COMMAND
            } else {
                if (args[0].equalsIgnoreCase("apple")) {
                    if (hasPermission(p, "admin", true)) {
                        String type = args[1];
                        // Both apple types share the validation; the type is checked again inside
                        // to choose between the gold and god effect lists.
                        if (type.equalsIgnoreCase("god") || type.equalsIgnoreCase("gold")) {
                            // REMOVE POTION EFFECTS
                            if (args[2].equalsIgnoreCase("remove")) {
                                String effectName = args[3];
                                // PotionEffectType.getByName validates the effect name; only the
                                // first listed effect of that type is removed from the chosen
                                // apple list.
                                if (PotionEffectType.getByName(effectName) != null) {
                                    if (type.equalsIgnoreCase("gold")) {
                                        PotionEffect eff = null;
                                        for (PotionEffect k : getSettings().getGoldAppleEffects()) {
                                            if (k.getType().equals(PotionEffectType.getByName(effectName))) {
                                                eff = k;
                                                break;
                                            }
                                        }
                                        if (eff != null) {
                                            getSettings().getGoldAppleEffects().remove(eff);
                                            sendMSG(p, "&ePotioneffect successfully removed from all &fgold apples&e.");
                                        } else
                                            sendMSG(p, "&cThat effect was not attached to gold apples.");
                                    } else {
                                        PotionEffect eff = null;
                                        for (PotionEffect k : getSettings().getGodAppleEffects()) {
                                            if (k.getType().equals(PotionEffectType.getByName(effectName))) {
                                                eff = k;
                                                break;
                                            }
                                        }
                                        if (eff != null) {
                                            getSettings().getGodAppleEffects().remove(eff);
                                            sendMSG(p, "&ePotioneffect successfully removed from all &fgod apples&e.");
                                        } else
                                            sendMSG(p, "&cThat effect was not attached to god apples.");
                                    }
                                } else {
                                    sendMSG(p, "&e'&f" + args[3] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc apple effects");
                                }
                            } else {
                                // Unknown actions show the apple help page by re-running
                                // "deluxecombat apple" as the player.
                                p.performCommand("deluxecombat apple");
                            }
                        } else {
                            sendMSG(p, "&eAvailable apple types: &fgod&e, &fgold");
                        }
                    }
                    return false;
                }
                return false;
            }

        } else if (args.length == 5) {
            // TOTEM COMMAND
            if (args[0].equalsIgnoreCase("totem")) {
                if (hasPermission(p, "admin", true)) {
                    if (args[1].equalsIgnoreCase("add")) {
                        String effectName = args[2];
                        if (PotionEffectType.getByName(effectName) != null) {
                            PotionEffectType effect = PotionEffectType.getByName(effectName);
                            if (isANumber(args[3])) {
                                int lvl = Integer.parseInt(args[3]);
                                if (isANumber(args[4])) {
                                    int duration = Integer.parseInt(args[4]);
                                    // Level and duration must both be at least 1; zero or negative
                                    // values, which isANumber accepts, stop here.
                                    if (duration < 1 || lvl < 1) {
                                        sendMSG(p,
                                                "&cPlease type in a level / duration that is greater than 1.");
                                        return false;
                                    }
                                    // CHECK IF ALREADY EXISTS IN LIST
                                    PotionEffect eff = null;
                                    for (PotionEffect k : getSettings().getTotemEffects()) {
                                        if (k.getType().equals(effect)) {
                                            eff = k;
                                            break;
                                        }
                                    }
                                    if (eff != null) {
                                        sendMSG(p, "&eThat effect was already attached to all totems of undying.");
                                        return false;
                                    } else {
                                        // Duration is stored in ticks at 20 per second and the
                                        // level as a zero-based amplifier, so level 2 for 10
                                        // seconds becomes PotionEffect(type, 200, 1).
                                        getSettings().getTotemEffects().add(new PotionEffect(effect, duration * 20, lvl - 1));
                                        sendMSG(p,
                                                "&ePotioneffect ( Effect: &f" + effect.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &ftotems of undying&e.");
                                    }
                                } else {
                                    sendMSG(p,
                                            "&e'&f" + args[4] + "&e' is not a number!");
                                }
                            } else {
                                sendMSG(p,
                                        "&e'&f" + args[3] + "&e' is not a number!");
                            }
                        } else {
                            sendMSG(p, "&e'&f" + args[2] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc totem effects");
                        }
                    } else {
                        p.performCommand("deluxecombat totem");
                    }
                }
                return false;
            }
            // Five arguments are handled only for totem; any other subcommand returns here without
            // a message.
            return false;

            // APPLE COMMAND
        } else if (args.length == 6) {

            // Form "apple <god|gold> add <effect> <level> <seconds>" with the same validation
            // order, limits and one-per-type rule as the totem add.
            if (args[0].equalsIgnoreCase("apple")) {
                if (hasPermission(p, "admin", true)) {
                    String type = args[1];
                    if (type.equalsIgnoreCase("god") || type.equalsIgnoreCase("gold")) {
                        // ADD POTION EFFECT
                        if (args[2].equalsIgnoreCase("add")) {
                            String effectName = args[3];
                            if (PotionEffectType.getByName(effectName) != null) {
                                PotionEffectType effect = PotionEffectType.getByName(effectName);
                                if (isANumber(args[4])) {
                                    int lvl = Integer.parseInt(args[4]);
                                    if (isANumber(args[5])) {
                                        int duration = Integer.parseInt(args[5]);
                                        if (duration < 1 || lvl < 1) {
                                            sendMSG(p,
                                                    "&cPlease type in a level / duration that is greater than 1.");
                                            return false;
                                        }
                                        // CHECK IF ALREADY EXISTS IN LIST
                                        if (type.equalsIgnoreCase("gold")) {
                                            PotionEffect eff = null;
                                            for (PotionEffect k : getSettings().getGoldAppleEffects()) {
                                                if (k.getType().equals(effect)) {
                                                    eff = k;
                                                    break;
                                                }
                                            }
                                            if (eff != null) {
                                                sendMSG(p, "&eThat effect was already attached to all gold apples.");
                                            } else {
                                                // Same conversion as for totems: seconds times 20
                                                // gives ticks, and the level minus one gives the
                                                // amplifier.
                                                getSettings().getGoldAppleEffects().add(new PotionEffect(effect, duration * 20, lvl - 1));
                                                sendMSG(p,
                                                        "&ePotioneffect ( Effect: &f" + effect.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &fgold apples&e.");
                                            }
                                        } else {
                                            PotionEffect eff = null;
                                            for (PotionEffect k : getSettings().getGodAppleEffects()) {
                                                if (k.getType().equals(effect)) {
                                                    eff = k;
                                                    break;
                                                }
                                            }
                                            if (eff != null) {
                                                sendMSG(p, "&eThat effect was already attached to all god apples.");
                                            } else {
                                                getSettings().getGodAppleEffects().add(new PotionEffect(effect, duration * 20, lvl - 1));
                                                sendMSG(p,
                                                        "&ePotioneffect ( Effect: &f" + effect.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &fgod apples&e.");
                                            }
                                        }
                                    } else {
                                        sendMSG(p,
                                                "&e'&f" + args[5] + "&e' is not a number!");
                                    }
                                } else {
                                    sendMSG(p,
                                            "&e'&f" + args[4] + "&e' is not a number!");
                                }
                            } else {
                                sendMSG(p, "&e'&f" + args[3] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc apple effects");
                            }
                        } else {
                            p.performCommand("deluxecombat apple");
                        }
                    } else {
                        sendMSG(p, "&eAvailable apple types: &fgod&e, &fgold");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Suggests subcommand names for players only; the list is built fresh on each call and
     * returned either early or at the end.
     */
    @Override
    public List<String> onTabComplete(CommandSender s, Command cmd, String preLabel, String[] args) {

        // CONSOLE COMMANDS
        if (!(s instanceof Player)) {
            // Returning null tells Bukkit to use its default completion, which suggests online
            // player names.
            return null;
        }

        List<String> list = new ArrayList<>();

        if (args.length == 1) {
            // An empty first argument lists every top-level subcommand offered here; totem, untag
            // and lb are not among them.
            if (args[0].length() == 0) {
                list.add("menu");
                list.add("potion");
                list.add("enchantment");
                list.add("apple");
                list.add("editSP");
                list.add("create");
                list.add("clear");
                list.add("group");
                list.add("reload");
                return list;
            } else {
                // Matching is case-sensitive and for m, p, g and r checks only the first letter,
                // so "mx" still suggests "menu".
                if (args[0].startsWith("m")) {
                    list.add("menu");
                }
                if (args[0].startsWith("p")) {
                    list.add("potion");
                }
                // One letter suggests every subcommand starting with it; a second letter narrows
                // the choice. "e" gives editSP and enchantment, "en" only enchantment, "ex"
                // nothing.
                if (args[0].startsWith("a")) {
                    if (args[0].length() == 1) {
                        list.add("apple");
                    }
                    if (args[0].startsWith("ap")) {
                        list.add("apple");
                    }
                }
                if (args[0].startsWith("e")) {
                    if (args[0].length() == 1) {
                        list.add("editSP");
                        list.add("enchantment");
                    }
                    if (args[0].startsWith("en")) {
                        list.add("enchantment");
                    }
                    if (args[0].startsWith("ed")) {
                        list.add("editSP");
                    }
                }
                if (args[0].startsWith("c")) {
                    if (args[0].length() == 1) {
                        list.add("create");
                        list.add("clear");
                    }
                    if (args[0].startsWith("cl")) {
                        list.add("clear");
                    }
                    if (args[0].startsWith("cr")) {
                        list.add("create");
                    }
                }
                if (args[0].startsWith("g")) {
                    list.add("group");
                }
                if (args[0].startsWith("r")) {
                    list.add("reload");
                }
                return list;
            }
        }

        // Second-argument suggestions for potion and enchantment are the same four actions.
        if (args.length == 2 && args[0].equalsIgnoreCase("potion")) {
            list.add("clear");
            list.add("add");
            list.add("remove");
            list.add("list");
            return list;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("enchantment")) {
            list.add("clear");
            list.add("add");
            list.add("remove");
            list.add("list");
            return list;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("apple")) {
            list.add("god");
            list.add("gold");
            list.add("effects");
        } else if (args.length == 3 && args[0].equalsIgnoreCase("apple") && (args[1].equalsIgnoreCase(
                "god") || args[1].equalsIgnoreCase("gold"))) {
            list.add("list");
            list.add("clear");
            list.add("add");
            list.add("remove");
            list.add("recipe");
        } else if (args.length == 4 && args[0].equalsIgnoreCase("apple") && (args[1].equalsIgnoreCase(
                "god") || args[1].equalsIgnoreCase("gold")) && (args[2].equalsIgnoreCase("add") || args[2].equalsIgnoreCase(
                "remove"))) {
            // For apple add or remove the fourth argument suggests every potion effect name; other
            // combinations end with an empty list.
            for (PotionEffectType type : PotionEffectType.values()) {
                list.add(type.getName());
            }
        }

        return list;
    }

    /**
     * Accepts exactly what Integer.parseInt accepts: "5" and "-3" pass, while "5.0", blank text,
     * values outside the int range and null all return false instead of throwing.
     */
    @Override
    public boolean isANumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
