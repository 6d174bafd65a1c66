/*
 * Runs the plugin's main command for the console and for players, and offers tab completion for
 * it. onCommand first splits on whether the sender is a player, then on the number of arguments,
 * then on the first word, so one subcommand such as apple or editSP is spread over several
 * argument-count blocks. Most player actions call hasPermission(p, "admin", true) before doing
 * anything; leaderboards use their own permission, and the help words use the admin check only to
 * choose what to show. Changes go straight into collections reached through getSettings(),
 * getRankingSystem() and CorpseTask, so they last after the command returns. isANumber guards
 * every Integer.parseInt on typed input.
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
import nl.galnenor.deluxecombat.shaded.xseries.reflection.XReflection;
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
 * Handles the DeluxeCombat command. The console branch supports tag, halt, clear and untag.
 * Players are dispatched first by argument count and then by the first argument, and admin actions
 * are guarded by the "admin" permission.
 */
public class DeluxeCommand extends CommandTemplate {

    /**
     * Looked up through the plugin on every call instead of being kept in a field; the data group
     * listing and the leaderboard key use it.
     */
    private Queries getQueries() {
        return getPlugin().getQueries();
    }

    /**
     * Also fetched fresh on each call; the leaderboard branch reads its per-world switch and
     * ranking map, and the config reload reloads its elo ranges.
     */
    private RankingSystem getRankingSystem() {
        return this.getPlugin().getRankingSystem();
    }

    /**
     * Sends the message with a hover tooltip built from the item. The tooltip holds the display
     * name, then each lore line, then one "key level" line per enchantment. For example, a sword
     * named "Blade" with lore "Sharp" and sharpness 5 gives "Blade", "Sharp", "sharpness 5".
     */
    public void sendItemHoverMessage(Player p, String message, ItemStack itemHolding) {
        // The display name, lore and enchantments all come from this one meta object and the
        // stack, so the item must carry meta for the tooltip to be built.
        ItemMeta meta = itemHolding.getItemMeta();
        List<String> list = new ArrayList<>();
        if (meta.hasDisplayName()) {
            list.add(meta.getDisplayName());
        }
        if (meta.hasLore()) {
            list.addAll(meta.getLore());
        }

        // getEnchantments() is called once for the key set and again to read each level; both
        // calls are on the same stack, so the level lookup finds the key just iterated.
        for (Enchantment enchantment : itemHolding.getEnchantments().keySet()) {
            int level = itemHolding.getEnchantments().get(enchantment);
            // Only the key part of the namespaced key is used, so "minecraft:sharpness" is shown
            // as "sharpness".
            list.add(enchantment.getKey().getKey() + " " + level);
        }

        // The array is sized to the collected lines. With no name, lore or enchantments, the
        // tooltip is empty.
        BaseComponent[] baseTooltip = new BaseComponent[list.size()];
        // off runs over the same range as the list, so each slot of baseTooltip is filled before
        // the array is handed to the HoverEvent.
        for (int off = 0; off < list.size(); off++) {
            baseTooltip[off] = new TextComponent(list.get(off));
        }

        // Every collected line becomes its own text component, in the order added above.
        HoverEvent event = new HoverEvent(HoverEvent.Action.SHOW_TEXT, baseTooltip);
        // ComponentBuilder wraps the visible message text and the hover event is attached to the
        // components it creates, so hovering over the message shows the item lines.
        BaseComponent[] baseComponent = new ComponentBuilder(message).event(event).create();
        // ChatMessageType.CHAT places the result in the normal chat area rather than the action
        // bar.
        p.spigot().sendMessage(ChatMessageType.CHAT, baseComponent);
    }

    /**
     * Dispatches every call of the command. Console senders are handled entirely in the first
     * block and never reach the player code. For players, the argument counts from 0 to 6 each
     * have their own block, and inside a block the first word picks the action. Every return in
     * this method returns false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any sender that is not a Player, such as the server console or a command block, takes
        // this branch; replies here go through sendConsoleMessage, except the final refusal.
        if (!(sender instanceof Player)) {
            // The console may only use exactly 3 or 2 arguments. With 3 arguments, only "tag" is
            // handled and any other first word gets no reply.
            if (args.length == 3) {
                if (args[0].equalsIgnoreCase("tag")) {
                    // isANumber only checks that the text parses as an int. Zero and negative
                    // values pass through to tag unchanged.
                    if (this.isANumber(args[2])) {
                        // Safe to parse because isANumber has just accepted the same text, so this
                        // call does not throw.
                        int time = Integer.parseInt(args[2]);
                        // The name is resolved through PlayerUtils; a null result leads to the
                        // 'Cant resolve player' reply and nothing is tagged.
                        Player player = PlayerUtils.getPlayer(args[1]);
                        if (player != null) {
                            // The player is tagged with null as the second argument, so no other
                            // player is attached to the tag.
                            this.getAPI().tag(player, null, time);
                            // The reply uses the resolved player's name and repeats the parsed
                            // time, so '/dc tag Name 30' reports 30 seconds.
                            getPlugin().getMessageUtils().sendConsoleMessage("The player " + player.getName() + " has been tagged for " + time + " seconds!");
                        } else {
                            getPlugin().getMessageUtils().sendConsoleMessage("Cant resolve player!");
                        }
                    } else {
                        // Non-numeric times such as 'abc' or '1.5' land here, and the raw text is
                        // echoed back in quotes.
                        getPlugin().getMessageUtils().sendConsoleMessage("The entered value '" + args[2] + "' is not a number!");
                    }
                }
            } else if (args.length == 2) {
                // halt and clear return early. Any other first word with 2 arguments falls through
                // to the untag check, and if it is not untag the untag usage is printed.
                if (args[0].equalsIgnoreCase("halt")) {
                    // ghostplayers is the only halt type; each call flips the flag, so running the
                    // same command twice restores the previous state.
                    if (args[1].equalsIgnoreCase("ghostplayers")) {
                        // The flag is a static field on the listener, so toggling it here applies
                        // to all ghost player spawning at once.
                        if (GhostPlayerNPCListener.stopSpawning) {
                            GhostPlayerNPCListener.stopSpawning = false;
                            getPlugin().getMessageUtils().sendConsoleMessage("Ghostplayers are now spawning again.");
                        } else {
                            GhostPlayerNPCListener.stopSpawning = true;
                            getPlugin().getMessageUtils().sendConsoleMessage("Ghostplayers are no longer spawning.");
                        }
                    } else {
                        // Any other halt type prints the usage line and then returns with the rest
                        // of the halt branch.
                        getPlugin().getMessageUtils().sendConsoleMessage("Use /dc halt (Type). Available types: 'ghostplayers'");
                    }
                    return false;
                }

                if (args[0].equalsIgnoreCase("clear")) {
                    String type = args[1];

                    if (type.equalsIgnoreCase("corpses")) {
                        // The number of active corpses is read before anything is removed. The
                        // loop then removes abandoned corpses in every world, whatever that number
                        // is.
                        int active = CorpseTask.getCorpses().size(), abandoned = 0;
                        // Bukkit.getWorlds() lists the loaded worlds, and each call returns how
                        // many abandoned corpses it removed in that world; the counts are summed
                        // into abandoned.
                        for (World world : Bukkit.getWorlds()) {
                            abandoned += Corpse.findAndRemoveDeadCorpses(world);
                        }

                        if (active == 0 && abandoned == 0) {
                            getPlugin().getMessageUtils().sendConsoleMessage("There are no corpses to remove.");
                        } else {
                            // shutDown runs only when at least one active or abandoned corpse was
                            // found.
                            CorpseTask.shutDown();
                            // Both counts go into one line, so 3 active and 2 abandoned corpses
                            // give 'Successfully removed 3 active corpses. (2 additional abandoned
                            // corpses found and removed)'.
                            getPlugin().getMessageUtils().sendConsoleMessage("Successfully removed " + active + " active corpses. (" + abandoned + " additional abandoned corpses found and removed)");
                        }
                        return false;
                    } else if (type.equalsIgnoreCase("abuses")) {
                        // The count comes from the banned-abuse list. Killed players are cleared
                        // together with it, but only when that list is not empty.
                        int i = getSettings().getBannedKillAbuse().size();
                        // i is taken before clearing, so the success message reports how many
                        // entries were removed; with 0 both lists are left as they are.
                        if (i == 0) {
                            getPlugin().getMessageUtils().sendConsoleMessage("There are no abuses to remove.");
                        } else {
                            getSettings().getBannedKillAbuse().clear();
                            getSettings().getKilledPlayers().clear();
                            getPlugin().getMessageUtils().sendConsoleMessage("Successfully removed " + i + " abuses.");
                        }
                        return false;
                    } else {
                        // Any clear type other than corpses or abuses prints these two usage lines
                        // and returns before the untag check.
                        getPlugin().getMessageUtils().sendConsoleMessage("Use /dc clear (Type)");
                        getPlugin().getMessageUtils().sendConsoleMessage("Available types: corpses, abuses");
                        return false;
                    }
                }

                // Reached only when the first word was neither halt nor clear, since both of those
                // branches return above.
                if (args[0].equalsIgnoreCase("untag")) {
                    // A name is resolved to an online player first. "all" is only treated as a
                    // keyword when no player matches that name.
                    Player player = PlayerUtils.getPlayer(args[1]);
                    if (player != null) {
                        // A resolved player may still have no PVPPlayer, which is reported as
                        // unresolvable.
                        PVPPlayer pvpp = this.getSettings().getPlayer(player);
                        if (pvpp != null) {
                            if (pvpp.getTagger().isActive()) {
                                // flush is the call used here to take away the active tag; the
                                // result is checked again on the next line.
                                pvpp.getTagger().flush();
                                // isActive is read again after flush, so the message reports the
                                // state that remains afterwards.
                                getPlugin().getMessageUtils().sendConsoleMessage(pvpp.getName() + " " + (pvpp.getTagger().isActive() ? "is still tagged. Something went wrong!" : "is no longer tagged."));
                            } else {
                                getPlugin().getMessageUtils().sendConsoleMessage("Player is not fighting at the moment!");
                            }
                        } else {
                            getPlugin().getMessageUtils().sendConsoleMessage("Cant resolve player!");
                        }
                    } else if (args[1].equalsIgnoreCase("all")) {
                        // counter grows by one for each online player whose tag was active and
                        // flushed; only getOnlinePlayers() is scanned.
                        int counter = 0;
                        // Only online players with an active tag are flushed and counted.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            PVPPlayer pvpp = this.getSettings().getPlayer(p);
                            if (pvpp != null) {
                                if (pvpp.getTagger().isActive()) {
                                    pvpp.getTagger().flush();
                                    counter++;
                                }
                            }
                        }
                        // The count is printed even when it is 0, so the console always gets one
                        // line back.
                        getPlugin().getMessageUtils().sendConsoleMessage(counter + " players are no longer tagged.");
                    } else {
                        getPlugin().getMessageUtils().sendConsoleMessage("Player is not online!");
                    }
                } else {
                    // Any two-word console command whose first word is not halt, clear or untag
                    // ends here with the untag usage.
                    getPlugin().getMessageUtils().sendConsoleMessage("Correct usage: /dc untag (Player)");
                }
            } else {
                // Console input with 0, 1 or more than 3 arguments gets this refusal, sent to the
                // sender itself rather than through sendConsoleMessage.
                sender.sendMessage("You cant execute DeluxeCombat commands from the console!");
            }
            // Every console path returns here or earlier, so console input never reaches the
            // player code below.
            return false;
        }

        // Past the console branch the sender is always a Player.
        Player p = (Player) sender;
        // val carries the placeholders for the language messages sent by the player branches; the
        // same map is passed to HELP_MESSAGE, HELP_LIST, RANKING_DISABLED and NOT_LOADED_ATM.
        HashMap<String, String> val = new HashMap<>();
        // %cmd% holds the label the player typed, so help text shows the alias that was actually
        // used.
        val.put("%cmd%", label);

        // A bare command with no arguments shows the short help message from the language file,
        // with no permission check.
        if (args.length == 0) {
            this.sendMSG(p, MessagesEnum.HELP_MESSAGE, val);

            return false;
        } else if (args.length == 1) {
            // test has no permission check and prints two tick values separated by a semicolon, in
            // the form 'current; maximum' of the player's no-damage ticks.
            if (args[0].equalsIgnoreCase("test")) {
                p.sendMessage(p.getNoDamageTicks() + "; " + p.getMaximumNoDamageTicks());
                return false;
            } else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("commands")) {
                // Non-admins get the configurable help list from the language file. Admins get the
                // fixed overview below.
                if (!this.hasPermission(p, "admin", false)) {
                    this.sendList(p, MessagesEnum.HELP_LIST, val);

                    return false;
                }

                // From here on the player has passed the admin check; the overview is fixed text
                // apart from the plugin version, the server version line and two configured
                // aliases.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                // The version comes from the plugin description, which Bukkit reads from the
                // plugin.yml of the running jar.
                getPlugin().getMessageUtils().sendBlankMSG(p, " &c&lDeluxeCombat &r&8v." + this.getPlugin().getDescription().getVersion());
                // XReflection supplies a line describing the server version, shown under the
                // plugin version.
                getPlugin().getMessageUtils().sendBlankMSG(p, " &8" + XReflection.getVersionInformation());
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lPlayer Commands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/pvpstats &7[Player] &e- View your pvp stats");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/tag &7[Player] &e- View your combat status");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/grace &7[Player] &e- See your grace status");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/togglepvp &7[Player] &e- Toggle your pvp");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/deathback &e- Teleport to your death location");
                // These two command names come from the settings, so the help text follows the
                // configured aliases.
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/" + StringSetting.SELLHEAD_ALIAS.getValue() + " &e- Sell the head in your hand");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/" + StringSetting.BOUNTY_CMD_ALIAS.getValue() + " &e- Create bounties");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc lb (Type) &e- View the leaderboard");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lAdmin Commands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/pvp-interval &e- Create PvP Intervals");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/killrecaps help &e- Kill Recap command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc-addon help &e- Information about addons / hooks");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc potion &e- Potion restriction command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc enchantment &e- Enchantment restriction command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple &e- Apple options command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem &e- Totem options command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP &e- Edit spawnpoints");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc clear (Type) &e- Clear corpses, abuses, npcs");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc create (Type) &e- Tutorials about spawnpoints, lb signs");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc group &e- Data group command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc reload &e- Reload the plugin");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lSetup Commands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc menu &e- Open the settings menu");

                return false;
            } else if (args[0].equalsIgnoreCase("menu") || args[0].equalsIgnoreCase("settings")) {
                // The menu needs admin; true is passed here as in the other admin-only branches,
                // while the help check above passes false.
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // getPlayer returns null when the settings hold no PVPPlayer for this player; in
                // that case nothing is sent and the command just returns.
                PVPPlayer player = this.getSettings().getPlayer(p);
                if (player != null) {
                    // Only open the menu when no configuration input is pending
                    if (player.getAdminSettings().getBooleanSetting() == null && player.getAdminSettings().getIntegerSetting() == null && player.getAdminSettings().getDoubleSetting() == null && player.getAdminSettings().getStringSetting() == null) {
                        // Pending admin settings are flushed before the inventory is opened. The
                        // menu is then filled from the entry matching the config section that the
                        // flush left behind.
                        player.getAdminSettings().flush();
                        // openAdminInv runs before getAdminInv, so the inventory updated on the
                        // next line is the one just opened.
                        player.openAdminInv();

                        // getMenues maps a config section to a menu whose getInv supplies the
                        // contents; the section left behind by flush must be a key of that map.
                        player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());

                        // The chest-open sound plays only on the path that actually opens the
                        // menu.
                        XSound.BLOCK_CHEST_OPEN.play(p);
                    } else {
                        // The first pending setting is named, checked in this order: boolean,
                        // integer, double, string.
                        String instruction = player.getAdminSettings().getBooleanSetting() != null ? player.getAdminSettings().getBooleanSetting().name() : player.getAdminSettings().getIntegerSetting() != null ? player.getAdminSettings().getIntegerSetting().name() : player.getAdminSettings().getDoubleSetting() != null ? player.getAdminSettings().getDoubleSetting().name() : player.getAdminSettings().getStringSetting() != null ? player.getAdminSettings().getStringSetting().name() : "Hä digga?";

                        // The reply tells the player to finish with /dc setValue or cancel it, and
                        // appends the name of the pending setting in parentheses.
                        player.sendMSG("&eYou have a open configuration request. Finish it first with &c/dc setValue <Value> &eor cancel it with &c/dc setValue cancel (" + instruction + ")");
                    }
                }

                return false;
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // reload with no type only prints instructions; the language and config reloads
                // themselves are handled in the two-argument block.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lReload Options");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " With the reload command you can reload some files, that cant be edited with the DeluxeCombat Menu");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc reload language &e- Reload the lang.yml");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc reload config &e- Reload the config.yml");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fInfo: You cant manually change the data.yml. For this please use the &e/deluxecombat menu&f. All changes in the DeluxeCombat Menu are automatically applied and dont need any manual reload.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &7&oIf you switch from SQLite to MySQL you have to restart your server.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("editSP")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; listing and showing spawnpoints live in the two-argument block,
                // teleport and delete in the three-argument block, and setName and setPermission
                // in the four-argument block.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lEdit spawnpoints");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fIf you want to edit, teleport to or delete spawnpoints, you can use these commands.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP list &e- Lists all spawnpoints");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP (Spawnpoint) &e- Edit a spawnpoint");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; apple effects is handled with two arguments, recipe, list and
                // clear with three, remove with four and add with six.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lApple Options");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fIf you want to modify the apples on your server, you can use these commands.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple (gold/god) recipe &e- Edit the apple recipes");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple (gold/god) list &e- Lists all applied effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple (gold/god) clear &8> &e- Remove all effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple (gold/god) add (effect) (lvl) (duration) &e- Add an effect");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple (gold/god) remove (effect) &e- Remove an effect");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc apple effects &e- Available effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("totem")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; totem list, clear and effects are handled with two arguments,
                // remove with three and add with five.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lTotem Options");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fIf you want to modify the ToU on your server, you can use these commands.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem list &e- Lists all applied effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem clear &8> &e- Remove all effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem add (effect) (lvl) (duration) &e- Add an effect");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem remove (effect) &e- Remove an effect");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc totem effects &e- Available effects");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("potion")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; all four potion actions take exactly two arguments, and add and
                // remove act on the potion in the player's hand.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lPotion Restrictions");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fIf you want to apply restrictions to specific potions, you can use these commands. The restriction options can be found in the /dc menu under PvP, Potions.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc potion clear &e- Clears the potion blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc potion list &e- Blacklisted potions");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc potion add &e- Adds potion to the blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc potion remove &e- Removes potion from the blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("enchantment")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; enchantment clear, list, add and remove take two arguments, and
                // add and remove read the enchanted book in hand.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lEnchantment Restrictions");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fIf you want to exclude enchantments from your server or during combat, you can use these commands.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc enchantment clear &e- Clears the enchant blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc enchantment list &e- Blacklisted enchantments");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc enchantment add &e- Adds enchant to the blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc enchantment remove &e- Removes enchant from the blacklist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("group")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; the group info and list actions take two arguments.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lData Groups");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fData groups allow you to seperate DeluxeCombat instances into multiple data sets, while using only one database. You find further instructions in the DeluxeCombat wiki.");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc group info &e- Link to the DeluxeCombat wiki");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc group list &e- List of all available data groups");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text for clear; the removal itself needs a second argument naming the
                // type.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc clear (Type) &e- Usage of the clear command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &ecorpses&f, &enpcs&f, &eabuses");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("create")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Only help text; the sign and spawnpoint tutorials are shown when a second
                // argument names them.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc create (Type) &e- Usage of the create command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &esign&f, &espawnpoint");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            }
        } else if (args.length == 2) {
            // Two-argument block: every first word here except lb and leaderboard needs admin,
            // checked before the second word is read.
            if (args[0].equalsIgnoreCase("reload")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // lang is accepted as a short form of language, just as conf is for config below.
                if (args[1].equalsIgnoreCase("language") || args[1].equalsIgnoreCase("lang")) {
                    // Reloading the language is refused while the language updater is disabled.
                    if (!BooleanSetting.CHECK_FOR_NEW_LANG_CHANGES.getValue()) {
                        this.sendMSG(p, "&eYou have disabled the language updater. Please enable it first here: /dc menu, Settings, General: Check for lang.yml changes.");

                        return false;
                    }

                    // The language key is read from the data config on each reload, so a language
                    // switched there is picked up by this command.
                    try {
                        // The language named in the data config is loaded first, then updated. Any
                        // exception from either step ends the command with a generic error
                        // message.
                        this.getPlugin().getFileManager().loadLanguage(this.getPlugin().getFileManager().getDataConfig().getString("language"));
                        getPlugin().getFileManager().updateLanguage();
                    } catch (Exception e) {
                        this.sendMSG(p, "&eAn error occured while trying to reload the language file.");
                        return false;
                    }

                    // Sent only when both loadLanguage and updateLanguage returned without
                    // throwing.
                    this.sendMSG(p, "&eThe language file has been updated / reloaded &asuccessfully&e.");
                } else if (args[1].equalsIgnoreCase("config") || args[1].equalsIgnoreCase("conf")) {
                    // The config file is reloaded first, so the loaders below read the new values
                    // rather than the ones cached before.
                    getPlugin().getFileManager().reloadConfig();

                    // These counts are read before the maps are cleared and reloaded. The summary
                    // below can then show the difference between the old and new sizes.
                    int kb = this.getSettings().getRewards().size(), custom = this.getSettings().getCustomItems().size(), ks = this.getSettings().getKillStreaks().size(), ranges = this.getRankingSystem().getEloRanges().size();

                    this.getSettings().getRewards().clear();
                    this.getSettings().getCustomItems().clear();
                    this.getSettings().getKillStreaks().clear();

                    // Custom items are only reloaded when the server supports version 9 features.
                    // On older servers they were cleared above and stay empty.
                    if (XReflection.supports(9)) {
                        this.getSettings().loadCustomItems();
                    }
                    this.getSettings().loadRewards();
                    this.getSettings().loadKillstreaks();
                    // Elo ranges are not cleared before loading, unlike the three collections
                    // above.
                    this.getRankingSystem().loadEloRanges();

                    // The new sizes are read after all loaders have run; the order of the four
                    // counts in this line differs from the earlier one, but each new value is
                    // compared only with its own old value below.
                    int newKS = this.getSettings().getKillStreaks().size(), newKB = this.getSettings().getRewards().size(), newCustom = this.getSettings().getCustomItems().size(), newRanges = this.getRankingSystem().getEloRanges().size();

                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lReload Summary");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    // The difference is shown as gray "+0" when unchanged, red when it shrank, and
                    // green with a "+" when it grew. For 5 old and 3 new entries, the red part
                    // reads "-2"; the minus sign comes from the number itself.
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fLoaded Killstreaks: &e" + newKS + " &f(" + (newKS == ks ? "&7&o+0" : newKS < ks ? "&c" + (newKS - ks) : "&a+" + (newKS - ks)) + "&r&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fLoaded Rewards: &e" + newKB + " &f(" + (newKB == kb ? "&7&o+0" : newKB < kb ? "&c" + (newKB - kb) : "&a+" + (newKB - kb)) + "&r&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fLoaded Custom Items: &e" + newCustom + " &f(" + (newCustom == custom ? "&7&o+0" : newCustom < custom ? "&c" + (newCustom - custom) : "&a+" + (newCustom - custom)) + "&r&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fLoaded Elo Ranges: &e" + newRanges + " &f(" + (newRanges == ranges ? "&7&o+0" : newRanges < ranges ? "&c" + (newRanges - ranges) : "&a+" + (newRanges - ranges)) + "&r&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                } else {
                    // Any other second word after reload prints the two accepted types.
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc reload (Type) &e- Reload parts of the plugin");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &elanguage&f, &econfig");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                }

                return false;
            } else if (args[0].equalsIgnoreCase("untag")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Player form of the console untag: the same lookup order, but each outcome is
                // sent to the issuing player and the command needs admin.
                Player player = PlayerUtils.getPlayer(args[1]);
                if (player != null) {
                    PVPPlayer pvpp = this.getSettings().getPlayer(player);
                    if (pvpp != null) {
                        if (pvpp.getTagger().isActive()) {
                            pvpp.getTagger().flush();
                            this.sendMSG(p, "&e" + pvpp.getName() + " " + (pvpp.getTagger().isActive() ? "is still tagged. Something went wrong!" : "is no longer tagged."));
                        } else {
                            // This reply echoes the typed name in args[1], while the success reply
                            // above uses the PVPPlayer name.
                            this.sendMSG(p, "&c" + args[1] + " &eis not fighting at the moment!");
                        }
                    } else {
                        this.sendMSG(p, "&cCannot resolve player &4" + args[1]);
                    }
                } else if (args[1].equalsIgnoreCase("all")) {
                    int counter = 0;
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        PVPPlayer pvpp = this.getSettings().getPlayer(pl);
                        if (pvpp != null) {
                            if (pvpp.getTagger().isActive()) {
                                pvpp.getTagger().flush();
                                counter++;
                            }
                        }
                    }
                    // Unlike the console form, a count of 0 gets its own message instead of '0
                    // players'.
                    if (counter == 0) {
                        this.sendMSG(p, "&eNo players were tagged!");
                    } else {
                        this.sendMSG(p, "&eYou have successfully untagged &a" + counter + " &eplayers!");
                    }
                } else {
                    // Reached when no online player matches and the word is not all.
                    this.sendMSG(p, "&ePlayer &c" + args[1] + " &eis not online!");
                }

                return false;
            } else if (args[0].equalsIgnoreCase("editSP")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // list shows spawnpoint names in two groups: those in the player's current world
                // and those elsewhere.
                if (args[1].equalsIgnoreCase("list")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lSpawnpoints");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fIn this world");

                    // The list starts as " &e" (3 characters) and each match appends "&f, &e" (6
                    // characters), so a length of exactly 3 means nothing matched. Otherwise the
                    // last 6 characters are cut to drop the trailing separator. For one spawnpoint
                    // "A" the text " &eA&f, &e" becomes " &eA". The prefix and suffix lengths must
                    // change together with the test and the cut below.
                    String names = " &e";
                    for (Spawnpoint sp : this.getSettings().getSpawnPoints()) {
                        // Spawnpoints are compared by world name, ignoring case, to split them
                        // into this world and other worlds.
                        if (sp.getLocation().getWorldName().equalsIgnoreCase(p.getWorld().getName())) {
                            // removeColorCodes strips formatting from each name, so the &e colour
                            // set by the prefix is what shows for every name.
                            names += this.getSettings().removeColorCodes(sp.getName()) + "&f, &e";
                        }
                    }

                    names = names.length() == 3 ? " &cNo spawnpoints set" : names.substring(0, names.length() - 6);

                    // The whole group is sent as one line, so many spawnpoints make one long chat
                    // line rather than several.
                    getPlugin().getMessageUtils().sendBlankMSG(p, names);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fIn other worlds");

                    // Same layout as the first list, reset to the 3-character prefix so the length
                    // test and the 6-character cut below still hold.
                    names = " &e";
                    for (Spawnpoint sp : this.getSettings().getSpawnPoints()) {
                        if (!sp.getLocation().getWorldName().equalsIgnoreCase(p.getWorld().getName())) {
                            names += this.getSettings().removeColorCodes(sp.getName()) + "&f, &e";
                        }
                    }

                    names = names.length() == 3 ? " &cNo spawnpoints in other worlds" : names.substring(0, names.length() - 6);

                    getPlugin().getMessageUtils().sendBlankMSG(p, names);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }
                // Any second argument other than "list" is treated as a spawnpoint name, so a
                // spawnpoint called "list" cannot be shown this way.
                Spawnpoint sp = this.getSettings().getSpawnpointByName(args[1]);
                // The lookup returns one spawnpoint or null; with a match its details are printed
                // through printInfo between a header and a blank line.
                if (sp != null) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lEdit a spawnpoint");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    sp.printInfo(p);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                } else {
                    this.sendMSG(p, "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                }

                return false;
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // With two arguments, only "effects" produces output for apple.
                if (args[1].equalsIgnoreCase("effects")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lAvailable effects");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    // For effect types A, B and C the loop builds '&6A&f,&e B&f,&6 C&f,&e ': the
                    // first name is gold because of this prefix, each separator sets the colour of
                    // the next name, and the last name is also followed by a separator.
                    String allEffects = "&6";
                    boolean bool = false;
                    // Null entries in the effect type array are skipped. The color of the next
                    // name alternates between yellow and gold so neighbouring names are easy to
                    // tell apart.
                    for (PotionEffectType pet : PotionEffectType.values()) {
                        if (pet != null) {
                            allEffects += pet.getName() + "&f,&" + (!bool ? "e" : "6") + " ";
                            bool = !bool;
                        }
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, allEffects);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                }
            } else if (args[0].equalsIgnoreCase("totem")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // totem effects builds the same listing as apple effects, so both pages show the
                // same effect names.
                if (args[1].equalsIgnoreCase("effects")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lAvailable effects");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    String allEffects = "&6";
                    boolean bool = false;
                    for (PotionEffectType pet : PotionEffectType.values()) {
                        if (pet != null) {
                            allEffects += pet.getName() + "&f,&" + (!bool ? "e" : "6") + " ";
                            bool = !bool;
                        }
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, allEffects);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                }
                // The clear, list and effects checks are separate ifs. Only one of them can match
                // a given argument.
                if (args[1].equalsIgnoreCase("clear")) {
                    // isEmpty is checked first, so an empty list gets its own reply instead of a
                    // '0 totem effects' message.
                    if (!this.getSettings().getTotemEffects().isEmpty()) {
                        // The number of effects is read before the list is cleared, so the message
                        // reports how many were removed.
                        getPlugin().getMessageUtils().sendMSG(p, "&f" + this.getSettings().getTotemEffects().size() + " &etotem effects have been removed.");
                        this.getSettings().getTotemEffects().clear();
                    } else {
                        getPlugin().getMessageUtils().sendBlankMSG(p, "&cTotems of Undying dont have any custom effects right now.");
                    }
                }
                // list prints one line per stored effect; with none stored, the reply says the
                // default effects apply.
                if (args[1].equalsIgnoreCase("list")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lTotem effects");
                    if (!this.getSettings().getTotemEffects().isEmpty()) {
                        for (PotionEffect pet : this.getSettings().getTotemEffects()) {
                            // The amplifier is zero-based, so 1 is added to show the tier. Ticks
                            // are divided by 20 for seconds, with integer division: 600 ticks
                            // shows as 30s, and 30 ticks shows as 1s.
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + pet.getType().getName() + " &e- Tier: &f" + (pet.getAmplifier() + 1) + "&7, Duration: &e" + (pet.getDuration() / 20) + "s");
                        }
                    } else {
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &fTotems of Undying dont have any custom effects right now.");
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &e( All default effects are active )");
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }
            } else if (args[0].equalsIgnoreCase("potion")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // clear, list and add or remove are tested in turn and each returns, so a second
                // word matching none of them reaches the final return with no reply.
                if (args[1].equalsIgnoreCase("clear")) {
                    // The cleared potion blacklist is saved right away.
                    this.getSettings().getBlacklistedPotions().clear();
                    this.getSettings().saveBlacklistedPotions();
                    this.sendMSG(p, "&eThe potion blacklist has been cleared");
                    return false;
                }
                if (args[1].equalsIgnoreCase("list")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lBlacklisted Potions");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    if (!this.getSettings().getBlacklistedPotions().isEmpty()) {
                        // Lines come in the key order of the blacklist map, not necessarily the
                        // order in which potions were added.
                        for (String pname : this.getSettings().getBlacklistedPotions().keySet()) {
                            // Blacklist keys have the form "NAME:level", for example "POISON:2".
                            // Splitting on ":" gives the name and then the tier.
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + pname.split(":")[0] + " &e- Tier: &f" + pname.split(":")[1]);
                        }
                    } else {
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &fNo potions have been blacklisted.");
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }
                if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")) {
                    // add is true for add and false for remove; both words share the potion checks
                    // below.
                    boolean add = args[1].equalsIgnoreCase("add");

                    // getItemInHand supplies the stack that the potion type and level are read
                    // from.
                    ItemStack item = this.getSettings().getItemInHand(p);

                    // The item in hand must be a potion before its type and level are read.
                    if (!this.getSettings().isPotion(item)) {
                        this.sendMSG(p, "&cPlease place a potion in your hand!");
                        return false;
                    }

                    String name = this.getSettings().getPotionType(item);
                    // The level read here is also the value stored under the blacklist key.
                    int lvl = this.getSettings().getPotionLevel(item);

                    // A type of "NULL" or a level of 0 means the potion could not be read. Nothing
                    // is added to or removed from the blacklist in that case.
                    if (name.equalsIgnoreCase("NULL") || lvl == 0) {
                        this.sendMSG(p, "&cThe plugin cant resolve your potion!");
                        return false;
                    }

                    if (add) {
                        // Adding an already banned potion, or removing one that is not banned,
                        // stops with a message and changes nothing.
                        if (this.getSettings().isBannedPotion(item)) {
                            this.sendMSG(p, "&cThis potion already has been banned.");
                            return false;
                        }
                        // The key must use the same "NAME:level" format that the list command
                        // splits and the remove branch looks up.
                        this.getSettings().getBlacklistedPotions().put(name + ":" + lvl, lvl);
                        // The confirmation repeats the name and tier that were used to build the
                        // key.
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(p, "&eYou successfully blacklisted the potion:");
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + name + " &e- Tier: &f" + lvl);
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    } else {
                        if (!this.getSettings().isBannedPotion(item)) {
                            this.sendMSG(p, "&cThis potion is not banned!");
                            return false;
                        }
                        // Removal uses the same 'NAME:level' key, so it only hits the entry for
                        // that exact type and level: 'POISON:2' is removed, 'POISON:1' is not.
                        this.getSettings().getBlacklistedPotions().remove(name + ":" + lvl);
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(p, "&eYou successfully removed the potion from the blacklist:");
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + name + " &e- Tier: &f" + lvl);
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    }

                    return false;
                }
            } else if (args[0].equalsIgnoreCase("enchantment")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                if (args[1].equalsIgnoreCase("clear")) {
                    // The cleared enchantment blacklist is saved right away.
                    this.getSettings().getBlacklistedEnchantments().clear();
                    this.getSettings().saveBlacklistedEnchantments();
                    this.sendMSG(p, "&eThe enchantment blacklist has been cleared");
                    return false;
                }
                if (args[1].equalsIgnoreCase("list")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lBlacklisted Enchantments");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    if (!this.getSettings().getBlacklistedEnchantments().isEmpty()) {
                        for (XEnchantment ench : this.getSettings().getBlacklistedEnchantments().keySet()) {
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + ench.name() + " &e- Tier: &f" + this.getSettings().getBlacklistedEnchantments().get(ench));
                        }
                    } else {
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &fNo enchantments have been blacklisted.");
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }
                if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")) {
                    // Same add and remove flow as for potions, but driven by the enchanted book in
                    // hand, and a book can hold several enchantments at once.
                    boolean add = args[1].equalsIgnoreCase("add");

                    ItemStack item = this.getSettings().getItemInHand(p);

                    // The item in hand must be an enchanted book before its enchantments are read.
                    if (!this.getSettings().isEnchantmentBook(item)) {
                        this.sendMSG(p, "&cPlease place an enchanted book in your hand!");
                        return false;
                    }

                    // A null result means the enchantments could not be read from the book, even
                    // though the item passed the book check above.
                    HashMap<Enchantment, Integer> enchs = this.getSettings().getEnchantmentsFromBook(item);

                    if (enchs == null) {
                        this.sendMSG(p, "&cPlease place an enchantment book in your hand!");
                        return false;
                    }

                    // counter counts the enchantments that this call changed, and enchStrings
                    // collects one display entry for each of them.
                    int counter = 0;
                    String enchStrings = "";

                    for (Enchantment ench : enchs.keySet()) {
                        // Enchantments that have no XEnchantment match are skipped. They are
                        // neither counted nor listed.
                        XEnchantment xEnch = XEnchantment.matchXEnchantment(ench);
                        if (xEnch == null) continue;

                        boolean foundEnchantment = false;
                        // The tier is the level of this enchantment on the book, for example 5 for
                        // a book carrying sharpness at level 5.
                        int tier = enchs.get(ench);
                        if (add) {
                            // An enchantment is only added when it is not already banned at this
                            // tier, and only removed when it is. Only those that changed are
                            // counted and listed.
                            if (!this.getSettings().isBannedEnchantment(xEnch, tier)) {
                                // The blacklist holds one tier per enchantment. Putting an
                                // enchantment that is already present replaces its stored tier.
                                this.getSettings().getBlacklistedEnchantments().put(xEnch, tier);
                                foundEnchantment = true;
                                counter++;
                            }
                        } else {
                            // Map.remove(key, value) deletes the entry only when the stored tier
                            // equals the book's tier; with a different stored tier the map keeps
                            // the entry.
                            if (this.getSettings().isBannedEnchantment(xEnch, tier)) {
                                // The book's tier is passed together with the enchantment when
                                // removing.
                                this.getSettings().getBlacklistedEnchantments().remove(xEnch, tier);
                                foundEnchantment = true;
                                counter++;
                            }
                        }

                        if (foundEnchantment) {
                            // Each entry reads like '&fSHARPNESS &e(&f >=5&e )&f, ', giving the
                            // enchantment name and its tier after a >= sign.
                            enchStrings += "&f" + xEnch.name() + " &e(&f >=" + tier + "&e )&f, ";
                        }
                    }

                    // The trailing ", " (2 characters) is cut from the last entry.
                    if (counter > 0) {
                        // With SHARPNESS at 5 and KNOCKBACK at 2 listed, cutting two characters
                        // leaves the text ending in '>=2&e )&f' without the final comma and space.
                        enchStrings = enchStrings.substring(0, enchStrings.length() - 2);

                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                        // 'un' is inserted when removing and 's' is added when more than one
                        // enchantment changed, so a single removal reads 'You successfully
                        // unbanned following enchantment:'.
                        getPlugin().getMessageUtils().sendBlankMSG(p, "&eYou successfully " + (add ? "" : "un") + "banned following enchantment" + (counter > 1 ? "s" : "") + ":");
                        getPlugin().getMessageUtils().sendBlankMSG(p, enchStrings);
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    } else {
                        // Singular or plural wording depends on how many enchantments the book
                        // holds, not on the counter, which is 0 here.
                        sendMSG(p,
                                "&c" + (enchs.size() > 1 ? "These" : "This") + " enchantment" + (enchs.size() > 1 ? "s" : "") + " " + (add ? "already " + (enchs.size() > 1 ? "have" : "has") + " been banned!" : enchs.size() > 1 ? "are not banned!" : "is not banned!")
                        );
                    }

                    return false;
                }
            } else if (args[0].equalsIgnoreCase("group")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // arg selects list, info, or the usage text for anything else.
                String arg = args[1];

                if (arg.equalsIgnoreCase("list")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lAvailable data groups");

                    String finalString = "";

                    // Every group is followed by a separator, including the last one.
                    for (String group : this.getQueries().getServergroups()) {
                        // Each group is prefixed with a space, so groups a and b give ' a&e, &f
                        // b&e, &f'.
                        finalString += " " + group + "&e, &f";
                    }

                    getPlugin().getMessageUtils().sendBlankMSG(p, finalString);
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    // getGroup returns the data group this server itself uses, shown under the
                    // full list.
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fGroup of this server: &e" + this.getQueries().getGroup());
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                } else if (arg.equalsIgnoreCase("info")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lData groups");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fTo find more information about the data groups,");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fplease visit the DeluxeCombat wiki page:");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fwww.spigotmc.org/wiki/deluxecombat-wiki/");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }

                // Any second word other than list or info ends here.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc group (Arg) &e- Usage of the group command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &einfo&f, &elist");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("create")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                String arg = args[1];

                // sign prints a fixed tutorial for building a ranking sign; only the highest rank
                // shown depends on settings.
                if (arg.equalsIgnoreCase("sign")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lTutorial");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fHow to create a ranking sign");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fStep 1 &e- Place a sign on the ground / wall");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fStep 2 &e- Type in following lines");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f(1): &e[DC]");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f(2): &e(Stats)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f(3): &e(Rank)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f(4): &e[Group] &7(&ooptional&r&7)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fStats: &eKills&f, &eDeaths&f, &eCombatlogs&f, &ePoints&f, &eMax_Streak");
                    // The highest rank a sign can show is the same pull limit used for the
                    // leaderboard.
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fRank: &eNumber between &f1 &eand &f" + IntegerSetting.PULL_LIMIT_RANKING.getValue());
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fGroup: &eSelect a specified data group (&e/dc group list&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                } else if (arg.equalsIgnoreCase("spawnpoint")) {
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lTutorial");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fHow to create a spawnpoint");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fStep 1 &e- Place an obsidian on the ground");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fStep 2 &e- Place a gold block above");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                    return false;
                }

                // Any other create type gets the usage lines.
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc create (Type) &e- Usage of the create command");
                getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &esign&f, &espawnpoint");
                getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                return false;
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                String type = args[1];

                if (type.equalsIgnoreCase("corpses")) {
                    // Player form of the console corpse clear; counting and removal are the same,
                    // only the replies differ.
                    int active = CorpseTask.getCorpses().size(), abandoned = 0;

                    for (World world : Bukkit.getWorlds()) {
                        abandoned += Corpse.findAndRemoveDeadCorpses(world);
                    }

                    if (active == 0 && abandoned == 0) {
                        this.sendMSG(p, "&eThere are no corpses to remove.");
                    } else {
                        CorpseTask.shutDown();
                        // Each count gets its own line and a count of 0 is left out, so removing 4
                        // active and 0 abandoned corpses shows only the first message.
                        if (active > 0) {
                            sendMSG(p, "&eSuccessfully removed &f" + active + " &eactive corpses.");
                        }
                        if (abandoned > 0) {
                            sendMSG(p, "&eSuccessfully removed &f" + abandoned + " &eabandoned corpses.");
                        }
                    }
                } else if (type.equalsIgnoreCase("abuses")) {
                    // Same abuse clearing as the console form, with the count taken before
                    // clearing.
                    int i = this.getSettings().getBannedKillAbuse().size();

                    if (i == 0) {
                        this.sendMSG(p, "&eThere are no kill abuses to remove.");
                    } else {
                        this.getSettings().getBannedKillAbuse().clear();
                        this.getSettings().getKilledPlayers().clear();
                        this.sendMSG(p, "&eSuccessfully removed &f" + i + " &ekill abuses.");
                    }
                } else {
                    // An unknown type gets two prefixed messages followed by the same usage block
                    // that clear without a type prints.
                    this.sendMSG(p, "Use &c/dc clear (Type)");
                    this.sendMSG(p, "&7Available types: &dcorpses&7, &dnpcs&7, &dabuses");

                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lCommands");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc clear (Type) &e- Usage of the clear command");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " &fTypes: &ecorpses&f, &enpcs&f, &eabuses");
                    getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                }

                return false;
            } else if (args[0].equalsIgnoreCase("lb") || args[0].equalsIgnoreCase("leaderboard")) {
                // Viewing leaderboards has its own permission, separate from admin.
                if (!this.hasPermission(p, "view.leaderboards", true)) {
                    return false;
                }

                // Rankings can be switched off per world, which is checked against the player's
                // current world.
                if (!this.getRankingSystem().isActive(p.getWorld().getName())) {
                    this.sendMSG(p, MessagesEnum.RANKING_DISABLED, val);
                    return false;
                }

                // The stat name is upper-cased both for the existence check and for the ranking
                // key.
                String value = args[1].toUpperCase();

                // doesExist decides whether the upper-cased word is a known stat; other words get
                // the UNKNOWN_INPUT_STATS reply at the end of this branch.
                if (StatsOptions.doesExist(value)) {
                    // Rankings are stored under "STAT!group", for example "KILLS!default". The
                    // stat part is upper-cased before the lookup, so the key matches whatever case
                    // the player typed.
                    HashMap<Integer, String> topPlayers = this.getRankingSystem().getRankingHash().get(value + "!" + this.getQueries().getGroup());

                    // A null map means the ranking for this stat and group has not been loaded
                    // yet. That is a different case from an unknown stat, which is rejected
                    // further down.
                    if (topPlayers == null) {
                        // NOT_LOADED_ATM is formatted with val, so %cmd% is available to its text.
                        this.sendMSG(p, MessageManager.formatMessage(MessagesEnum.NOT_LOADED_ATM, val));
                        return false;
                    }

                    // letter is the line template from the language file, formatted once without
                    // placeholders and then filled for each rank through formatString.
                    String letter = MessageManager.formatMessage(MessagesEnum.RANKING_PLACEHOLDER_FORMAT, null);

                    HashMap<String, String> placeholders = new HashMap<>();

                    // ranking is the number of lines printed; with a limit of 10, ranks 1 to 10
                    // are shown whether or not the map holds 10 entries.
                    int ranking = IntegerSetting.PULL_LIMIT_RANKING.getValue();

                    placeholders.put("%value%", value);
                    placeholders.put("%amount%", ranking + "");

                    placeholders.clear();

                    // Every rank from 1 to the configured pull limit is printed. Ranks missing
                    // from the map are shown as "???", so the board always has the same number of
                    // lines.
                    for (int i = 1; i <= ranking; i++) {

                        // Cleared at the top of each pass, so every rank builds its placeholder
                        // map from nothing.
                        placeholders.clear();

                        // containsKey tests the rank number itself, since the map is keyed by rank
                        // starting at 1.
                        if (topPlayers.containsKey(i)) {
                            // Each entry has the form "name:amount", for example "Steve:42". The
                            // first part becomes %player% and the second part becomes %amount%.
                            String[] split = topPlayers.get(i).split(":");

                            placeholders.put("%player%", split[0]);
                            // The rank placeholder carries a leading space, so rank 3 is inserted
                            // as " 3".
                            placeholders.put("%rank%", " " + i);
                            // For an entry 'name:42', %amount% becomes the text '42'; the amount
                            // is never parsed as a number.
                            placeholders.put("%amount%", split[1] + "");

                            getPlugin().getMessageUtils().sendBlankMSG(p, MessageManager.formatString(letter, placeholders));
                        } else {
                            // A rank that is not in the map fills both name and amount with '???'
                            // but keeps the real rank number.
                            placeholders.put("%player%", "???");
                            placeholders.put("%rank%", " " + i);
                            placeholders.put("%amount%", "???");
                            getPlugin().getMessageUtils().sendBlankMSG(p, MessageManager.formatString(letter, placeholders));
                        }
                    }

                } else {
                    // An unknown stat name gets this reply and no ranking lookup is done.
                    sendMSG(p, MessageManager.formatMessage(MessagesEnum.UNKNOWN_INPUT_STATS, null));
                }

                return false;
            }
        } else if (args.length == 3) {
            // Three-argument block. The totem path handles only remove here and hands every other
            // second word back to the totem help.
            if (args[0].equalsIgnoreCase("totem")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                if (args[1].equalsIgnoreCase("remove")) {
                    String name = args[2];
                    // A null result from getByName means the typed name is not a potion effect
                    // type, which gets the invalid-effect reply.
                    if (PotionEffectType.getByName(name) != null) {
                        PotionEffect effect = null;
                        // Only the first effect of the matching type is removed. Adding never
                        // allows two effects of the same type, so there is at most one.
                        for (PotionEffect ef : this.getSettings().getTotemEffects()) {
                            if (ef.getType().equals(PotionEffectType.getByName(name))) {
                                effect = ef;
                                break;
                            }
                        }

                        if (effect != null) {
                            // The exact PotionEffect found in the loop is removed, so its level
                            // and duration need not match anything typed.
                            this.getSettings().getTotemEffects().remove(effect);
                            sendMSG(p, "&ePotioneffect successfully removed from all &ftotems&e.");
                        } else {
                            sendMSG(p, "&cThat effect was not attached to totems of undying.");
                        }
                    } else {
                        this.sendMSG(p, "&e'&f" + args[2] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc totem effects");
                    }
                } else {
                    // Any other subcommand runs the base totem command again, which shows its
                    // help.
                    p.performCommand("deluxecombat totem");
                }
            } else if (args[0].equalsIgnoreCase("editSP")) {
                // This form has no admin check up front, because teleporting is also allowed with
                // the spawnpoint's own permission.
                Spawnpoint sp = this.getSettings().getSpawnpointByName(args[1]);
                // With a match, args[2] picks the action: teleport, delete or anything else.
                if (sp != null) {
                    String opt = args[2];

                    if (opt.equalsIgnoreCase("teleport")) {
                        // Players holding the spawnpoint's permission, or admins, may teleport; only
                        // a player with neither is told of the missing permission.
                        if (p.hasPermission(sp.getPermission()) || this.hasPermission(p, "admin", true)) {
                            // Because of the short-circuit ||, the admin check with its reply only
                            // runs when the player lacks the spawnpoint's own permission.
                            sp.teleport(p);
                        }
                    } else {
                        // Deleting a spawnpoint and any other option require admin.
                        if (this.hasPermission(p, "admin", true)) {
                            // delete and the fallback both sit behind the admin check, so a
                            // non-admin gets no further reply from this branch.
                            if (opt.equalsIgnoreCase("delete")) {
                                String old = sp.getName();
                                // The name is kept before removal so the reply can still show it;
                                // the spawnpoint is taken out of the shared list in settings.
                                this.getSettings().getSpawnPoints().remove(sp);
                                this.sendMSG(p, "&eThe spawnpoint &c" + old + "&r &ehas been removed.");
                            } else {
                                // Any other option reruns the base editSP command, which prints
                                // the spawnpoint help.
                                p.performCommand("dc editSP");
                            }
                        }
                    }
                } else {
                    // Non-admins get no reply when the spawnpoint name is unknown.
                    if (this.hasPermission(p, "admin", false)) {
                        this.sendMSG(p, "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                    }
                }

                return false;
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Three-argument apple handling: god and gold each accept recipe, list and clear;
                // any other apple type gets no reply here.
                if (args[1].equalsIgnoreCase("god")) {
                    if (args[2].equalsIgnoreCase("recipe")) {
                        // The recipe editor only opens once the recipe is registered. Without it,
                        // the reply depends on the setting: if disabled, the player is told to
                        // enable it; if enabled but not yet registered, a restart is needed.
                        if (this.getSettings().getRecipes().containsKey("god_apple")) {
                            // The recipe stored under 'god_apple' is handed to the editor.
                            this.getSettings().openRecipeEditor(p, this.getSettings().getRecipes().get("god_apple"));
                        } else {
                            if (!BooleanSetting.GAPPLE_RECIPE.getValue()) {
                                this.sendMSG(p, "&cYou need to enable the custom god apple recipe in the /dc menu!");
                            } else {
                                this.sendMSG(p, "&eIn order to edit the god apple recipe, you need to &crestart &eyour server!");
                            }
                        }

                        return false;
                    } else if (args[2].equalsIgnoreCase("list")) {
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lGod apple effects");
                        if (!this.getSettings().getGodAppleEffects().isEmpty()) {
                            for (PotionEffect pet : this.getSettings().getGodAppleEffects()) {
                                // Effect lines use the same format as the totem list, so amplifier
                                // 1 for 400 ticks shows 'Tier: 2, Duration: 20s'.
                                getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + pet.getType().getName() + " &e- Tier: &f" + (pet.getAmplifier() + 1) + "&7, Duration: &e" + (pet.getDuration() / 20) + "s");
                            }
                        } else {
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &fThe god apple does not have any effects.");
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &e( All default effects are active )");
                        }

                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                        return false;
                    } else if (args[2].equalsIgnoreCase("clear")) {
                        // Same count-then-clear order as the totem clear.
                        if (!this.getSettings().getGodAppleEffects().isEmpty()) {
                            // The effect count is read before the list is cleared.
                            getPlugin().getMessageUtils().sendMSG(p, "&f" + this.getSettings().getGodAppleEffects().size() + " &egod apple effects have been removed.");
                            this.getSettings().getGodAppleEffects().clear();
                        } else {
                            getPlugin().getMessageUtils().sendBlankMSG(p, "&cThe god apple does not have any effects.");
                        }
                    }
                } else if (args[1].equalsIgnoreCase("gold")) {
                    if (args[2].equalsIgnoreCase("recipe")) {
                        // Gold follows the god apple flow with the 'gold_apple' key and the
                        // APPLE_RECIPE setting.
                        if (this.getSettings().getRecipes().containsKey("gold_apple")) {
                            this.getSettings().openRecipeEditor(p, this.getSettings().getRecipes().get("gold_apple"));
                        } else {
                            if (!BooleanSetting.APPLE_RECIPE.getValue()) {
                                this.sendMSG(p, "&cYou need to enable the custom gold apple recipe in the /dc menu!");
                            } else {
                                this.sendMSG(p, "&eIn order to edit the gold apple recipe, you need to &crestart &eyour server!");
                            }
                        }

                        return false;
                    } else if (args[2].equalsIgnoreCase("list")) {
                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lGold apple effects");
                        if (!this.getSettings().getGoldAppleEffects().isEmpty()) {
                            for (PotionEffect pet : this.getSettings().getGoldAppleEffects()) {
                                getPlugin().getMessageUtils().sendBlankMSG(p, " &f" + pet.getType().getName() + " &e- Tier: &f" + (pet.getAmplifier() + 1) + "&7, Duration: &e" + (pet.getDuration() / 20) + "s");
                            }
                        } else {
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &fThe gold apple does not have any effects.");
                            getPlugin().getMessageUtils().sendBlankMSG(p, " &e( All default effects are active )");
                        }

                        getPlugin().getMessageUtils().sendBlankMSG(p, " ");

                        return false;
                    } else if (args[2].equalsIgnoreCase("clear")) {
                        if (!this.getSettings().getGoldAppleEffects().isEmpty()) {
                            getPlugin().getMessageUtils().sendMSG(p, "&f" + this.getSettings().getGoldAppleEffects().size() + " &egold apple effects have been removed.");
                            this.getSettings().getGoldAppleEffects().clear();
                        } else {
                            getPlugin().getMessageUtils().sendBlankMSG(p, "&cThe gold apple does not have any effects.");
                        }
                    }

                    // The gold branch returns here for any third word, including words that
                    // matched nothing.
                    return false;
                }
            }
        } else if (args.length == 4) {
            // Four-argument block: editSP renames a spawnpoint or changes its permission, and
            // apple removes one effect.
            if (args[0].equalsIgnoreCase("editSP")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                // Spawnpoints are looked up by name, and the new name below is checked with the
                // same lookup.
                Spawnpoint sp = this.getSettings().getSpawnpointByName(args[1]);
                if (sp != null) {
                    String opt = args[2];

                    if (opt.equalsIgnoreCase("setPermission")) {
                        // The old permission is kept only for the reply, which shows the old and
                        // new values side by side.
                        String old = sp.getPermission();
                        sp.setPermission(args[3]);
                        this.sendMSG(p, "&eThe permission of the spawnpoint &a" + sp.getName() + " &r&ehas been changed from &c" + old + " &eto &a" + args[3]);
                    } else if (opt.equalsIgnoreCase("setName")) {
                        // A new name is only accepted when no spawnpoint already has it. Renaming
                        // a spawnpoint to its own current name counts as taken.
                        if (this.getSettings().getSpawnpointByName(args[3]) == null) {
                            String old = sp.getName();
                            sp.setName(args[3]);
                            this.sendMSG(p, "&eThe name of the spawnpoint has been changed from &c" + old + " &r&eto &a" + args[3]);
                        } else {
                            this.sendMSG(p, "&eThat name has already been taken!");
                        }
                    } else {
                        // Any other option reruns the editSP help.
                        p.performCommand("dc editSP");
                    }
                } else {
                    // Unlike the three-argument form, an unknown spawnpoint name is always
                    // reported here, since admin was already required.
                    this.sendMSG(p, "&eThere is no spawnpoint called '&c" + args[1] + "&r&e'");
                }

                return false;
            } else if (args[0].equalsIgnoreCase("apple")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                String type = args[1];

                // Only god and gold are valid apple types here. Everything else gets the list of
                // types.
                if (type.equalsIgnoreCase("god") || type.equalsIgnoreCase("gold")) {
                    // With god or gold, only remove is handled; any other third word reruns the
                    // apple help.
                    if (args[2].equalsIgnoreCase("remove")) {
                        String name = args[3];
                        // args[3] is the effect name to remove; a name that getByName does not
                        // know gets the invalid-effect reply.
                        if (PotionEffectType.getByName(name) != null) {
                            PotionEffect effect;
                            if (type.equalsIgnoreCase("gold")) {
                                effect = null;
                                // Gold and god apples keep separate effect lists and are searched
                                // separately.
                                for (PotionEffect ef : this.getSettings().getGoldAppleEffects()) {
                                    if (ef.getType().equals(PotionEffectType.getByName(name))) {
                                        effect = ef;
                                        break;
                                    }
                                }

                                if (effect != null) {
                                    this.getSettings().getGoldAppleEffects().remove(effect);
                                    sendMSG(p, "&ePotioneffect successfully removed from all &fgold apples&e.");
                                } else {
                                    sendMSG(p, "&cThat effect was not attached to gold apples.");
                                }
                                // The gold path returns here after either reply, so it never
                                // reaches the god code.
                                return false;
                            } else {
                                effect = null;
                                for (PotionEffect ef : this.getSettings().getGodAppleEffects()) {
                                    if (ef.getType().equals(PotionEffectType.getByName(name))) {
                                        effect = ef;
                                        break;
                                    }
                                }

                                if (effect != null) {
                                    this.getSettings().getGodAppleEffects().remove(effect);
                                    sendMSG(p, "&ePotioneffect successfully removed from all &fgod apples&e.");
                                } else {
                                    sendMSG(p, "&cThat effect was not attached to god apples.");
                                }
                            }
                            return false;
                        } else {
                            // Points to /dc apple effects, which lists the effect type names.
                            this.sendMSG(p, "&e'&f" + args[3] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc apple effects");
                        }
                    } else {
                        // Any other subcommand runs the base apple command again, which shows its
                        // help.
                        p.performCommand("deluxecombat apple");
                    }
                } else {
                    // Reached for any apple type other than god or gold.
                    this.sendMSG(p, "&eAvailable apple types: &fgod&e, &fgold");
                }
            }
        } else if (args.length == 5) {
            // Five-argument block: only totem add is handled, in the form totem add (effect) (lvl)
            // (duration).
            if (args[0].equalsIgnoreCase("totem")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                if (args[1].equalsIgnoreCase("add")) {
                    String effect = args[2];
                    // The effect name is checked first, then the level, then the duration, and the
                    // first failing check sends its own reply.
                    if (PotionEffectType.getByName(effect) != null) {
                        PotionEffectType type = PotionEffectType.getByName(effect);
                        if (this.isANumber(args[3])) {
                            int lvl = Integer.parseInt(args[3]);

                            if (this.isANumber(args[4])) {
                                int duration = Integer.parseInt(args[4]);

                                // Both numbers must be at least 1. Zero or negative input is
                                // rejected here, before any effect is built.
                                if (duration >= 1 && lvl >= 1) {
                                    // ef stays null unless a totem effect of the same type is
                                    // already stored.
                                    PotionEffect ef = null;
                                    // At most one effect per potion type is kept. An existing
                                    // effect of the same type blocks the add instead of being
                                    // replaced.
                                    for (PotionEffect effect2 : this.getSettings().getTotemEffects()) {
                                        if (effect2.getType().equals(type)) {
                                            ef = effect2;
                                            break;
                                        }
                                    }

                                    if (ef != null) {
                                        sendMSG(p, "&eThat effect was already attached to all totems of undying.");
                                    } else {
                                        // Seconds are turned into ticks (times 20) and the tier
                                        // into a zero-based amplifier (minus 1). Tier 2 for 30
                                        // seconds gives PotionEffect(type, 600, 1). The
                                        // multiplication is int arithmetic, so durations above
                                        // 107374182 seconds wrap around.
                                        this.getSettings().getTotemEffects().add(new PotionEffect(type, duration * 20, lvl - 1));
                                        // The effect name is shown in lower case with underscores
                                        // turned into spaces, so a type named INSTANT_HEAL appears
                                        // as 'instant heal'.
                                        sendMSG(p, "&ePotioneffect ( Effect: &f" + type.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &ftotems of undying&e.");
                                    }
                                } else {
                                    this.sendMSG(p, "&cPlease type in a level / duration that is greater than 1.");
                                }
                            } else {
                                // The numeric checks echo the text that failed: args[4] for the
                                // duration here and args[3] for the level below.
                                this.sendMSG(p, "&e'&f" + args[4] + "&e' is not a number!");
                            }
                        } else {
                            this.sendMSG(p, "&e'&f" + args[3] + "&e' is not a number!");
                        }
                    } else {
                        this.sendMSG(p, "&e'&f" + args[2] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc totem effects");
                    }
                } else {
                    // Any second word other than add reruns the totem help.
                    p.performCommand("deluxecombat totem");
                }
            }
        } else if (args.length == 6) {
            // Six-argument block: only apple add is handled, in the form apple (god/gold) add
            // (effect) (lvl) (duration).
            if (args[0].equalsIgnoreCase("apple")) {
                if (!this.hasPermission(p, "admin", true)) {
                    return false;
                }

                String type = args[1];

                // Only god and gold are accepted as apple types. Adding follows the same
                // one-effect-per-type rule as totems.
                if (type.equalsIgnoreCase("god") || type.equalsIgnoreCase("gold")) {
                    if (args[2].equalsIgnoreCase("add")) {
                        String effect = args[3];
                        // Checks run in the same order as for totem add: effect name, level,
                        // duration, then the shared minimum of 1.
                        if (PotionEffectType.getByName(effect) != null) {
                            PotionEffectType types = PotionEffectType.getByName(effect);
                            if (this.isANumber(args[4])) {
                                int lvl = Integer.parseInt(args[4]);

                                if (this.isANumber(args[5])) {
                                    int duration = Integer.parseInt(args[5]);

                                    if (duration >= 1 && lvl >= 1) {
                                        PotionEffect ef;
                                        // The apple type picks which of the two effect lists is
                                        // searched and extended.
                                        if (type.equalsIgnoreCase("gold")) {
                                            ef = null;

                                            // A gold apple effect of the same type already present
                                            // blocks the add.
                                            for (PotionEffect effect2 : this.getSettings().getGoldAppleEffects()) {
                                                if (effect2.getType().equals(types)) {
                                                    ef = effect2;
                                                    break;
                                                }
                                            }

                                            if (ef != null) {
                                                sendMSG(p, "&eThat effect was already attached to all gold apples.");
                                            } else {
                                                // Same conversion as for totems: tier 1 for 10
                                                // seconds is stored as 200 ticks with amplifier 0.
                                                this.getSettings().getGoldAppleEffects().add(new PotionEffect(types, duration * 20, lvl - 1));
                                                sendMSG(p, "&ePotioneffect ( Effect: &f" + types.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &fgold apples&e.");
                                            }
                                            // The gold path returns right after its reply; the god
                                            // path below ends at the final return instead.
                                            return false;
                                        } else {
                                            ef = null;

                                            // A god apple effect of the same type already present
                                            // blocks the add.
                                            for (PotionEffect effect2 : this.getSettings().getGodAppleEffects()) {
                                                if (effect2.getType().equals(types)) {
                                                    ef = effect2;
                                                    break;
                                                }
                                            }

                                            if (ef != null) {
                                                sendMSG(p, "&eThat effect was already attached to all god apples.");
                                            } else {
                                                // Same conversion for god apples: tier 3 for 5
                                                // seconds is stored as 100 ticks with amplifier 2.
                                                this.getSettings().getGodAppleEffects().add(new PotionEffect(types, duration * 20, lvl - 1));
                                                sendMSG(p, "&ePotioneffect ( Effect: &f" + types.getName().toLowerCase().replaceAll("_", " ") + "&e- Tier: &f" + lvl + "&e, Duration: &f" + duration + "s&7 ) &ehas been applied to all &fgod apples&e.");
                                            }
                                        }
                                    } else {
                                        this.sendMSG(p, "&cPlease type in a level / duration that is greater than 1.");
                                    }
                                } else {
                                    this.sendMSG(p, "&e'&f" + args[5] + "&e' is not a number!");
                                }
                            } else {
                                this.sendMSG(p, "&e'&f" + args[4] + "&e' is not a number!");
                            }
                        } else {
                            this.sendMSG(p, "&e'&f" + args[3] + "&e' is not a valid potioneffect. You can find all potioneffects with &f/dc apple effects");
                        }
                    } else {
                        // Any third word other than add reruns the apple help.
                        p.performCommand("deluxecombat apple");
                    }
                } else {
                    this.sendMSG(p, "&eAvailable apple types: &fgod&e, &fgold");
                }
            }
        }

        // Reached by paths without their own return, such as some apple and totem branches, and by
        // any argument count or first word that matched nothing, which get no reply.
        return false;
    }

    /**
     * Builds suggestions from the position of the argument being typed; only the first position
     * looks at the typed prefix, later positions return fixed word lists.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-player senders get null, which in Bukkit makes the server use its default completion
        // of online player names.
        if (!(sender instanceof Player)) {
            return null;
        }
        // Positions with no suggestions return this list empty, which shows nothing rather than
        // player names.
        List<String> complete = new ArrayList<>();

        if (args.length == 1) {
            // An empty first argument lists every top-level subcommand.
            if (args[0].length() == 0) {
                complete.add("menu");
                complete.add("potion");
                complete.add("enchantment");
                complete.add("apple");
                complete.add("editSP");
                complete.add("create");
                complete.add("clear");
                complete.add("group");
                complete.add("reload");
            } else {
                // Prefix checks are case-sensitive. One letter offers every sub-command that starts
                // with it; from the second letter on, only the ones that still match are offered.
                if (args[0].startsWith("m")) {
                    complete.add("menu");
                }
                if (args[0].startsWith("p")) {
                    complete.add("potion");
                }
                // For 'a' the length check adds apple; from 'ap' on the second test adds it, and
                // the two never both match because 'a' does not start with 'ap'. A word like 'ab'
                // gets nothing.
                if (args[0].startsWith("a")) {
                    if (args[0].length() == 1) {
                        complete.add("apple");
                    }
                    if (args[0].startsWith("ap")) {
                        complete.add("apple");
                    }
                }
                // 'e' alone offers both e-words; 'en' narrows to enchantment and 'ed' to editSP,
                // so 'ex' offers nothing.
                if (args[0].startsWith("e")) {
                    if (args[0].length() == 1) {
                        complete.add("editSP");
                        complete.add("enchantment");
                    }

                    if (args[0].startsWith("en")) {
                        complete.add("enchantment");
                    }
                    if (args[0].startsWith("ed")) {
                        complete.add("editSP");
                    }

                }

                // Same narrowing for c: 'c' gives create and clear, 'cl' gives clear and 'cr'
                // gives create.
                if (args[0].startsWith("c")) {
                    if (args[0].length() == 1) {
                        complete.add("create");
                        complete.add("clear");
                    }
                    if (args[0].startsWith("cl")) {
                        complete.add("clear");
                    }
                    if (args[0].startsWith("cr")) {
                        complete.add("create");
                    }
                }

                // m, p, g and r each lead to a single word, so only the first letter is compared
                // for them.
                if (args[0].startsWith("g")) {
                    complete.add("group");
                }

                if (args[0].startsWith("r")) {
                    complete.add("reload");
                }
            }
        }

        if (args.length == 2) {
            // Second-position suggestions exist only for potion, enchantment and apple.
            if (args[0].equalsIgnoreCase("potion")) {
                // The four words are returned whole, whatever has been typed in the second
                // position.
                complete.add("clear");
                complete.add("add");
                complete.add("remove");
                complete.add("list");
            } else if (args[0].equalsIgnoreCase("enchantment")) {
                complete.add("clear");
                complete.add("add");
                complete.add("remove");
                complete.add("list");
            } else if (args[0].equalsIgnoreCase("apple")) {
                // At this level apple offers its two types and the effects page.
                complete.add("god");
                complete.add("gold");
                complete.add("effects");
            }
        }

        if (args.length == 3) {
            // Third-position suggestions are given only after an apple type of god or gold.
            if (args[0].equalsIgnoreCase("apple")) {
                if (args[1].equalsIgnoreCase("god") || args[1].equalsIgnoreCase("gold")) {
                    complete.add("list");
                    complete.add("clear");
                    complete.add("add");
                    complete.add("remove");
                    complete.add("recipe");
                }
            }
        }

        if (args.length == 4) {
            if (args[0].equalsIgnoreCase("apple")) {
                if (args[1].equalsIgnoreCase("god") || args[1].equalsIgnoreCase("gold")) {
                    // Only add and remove lead to effect-name suggestions in the fourth position.
                    if (args[2].equalsIgnoreCase("add") || args[2].equalsIgnoreCase("remove")) {
                        // Every effect type name is offered, whatever has been typed so far.
                        for (PotionEffectType type : PotionEffectType.values()) {
                            if (type != null) {
                                complete.add(type.getName());
                            }
                        }
                    }
                }
            }
        }

        // Positions beyond the fourth and unknown first words reach this with an empty list.
        return complete;
    }

    /**
     * Checks that the text parses as a Java int: '12', '-5' and '+5' pass, while '1.5', 'abc' and
     * '2147483648' fail, the last because it is beyond the int range. Null input also returns
     * false instead of throwing.
     */
    @Override
    public boolean isANumber(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            // Both exception types map to false, so callers can branch on the result and then
            // parse again without a try block.
            return false;
        }
    }
}
