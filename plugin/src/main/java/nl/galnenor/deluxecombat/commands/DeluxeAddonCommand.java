/*
 * Handles the addon command for players only, routing by argument count. No arguments shows the
 * help message with the typed label. One argument selects "help", "list" or an official addon's
 * info page. Two arguments only report whether the name is an official addon. The help, list and
 * info pages require the admin permission; info pages also need the matching hook flag from the
 * hook manager. Tab completion offers the same first-argument choices to admins.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DeluxeAddonCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command c, String s, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("You cant execute DeluxeCombat commands from the console!");
            return false;
        }
        Player player = (Player) sender;

        // Messages placeholders
        HashMap<String, String> placeholders = new HashMap<>();
        // %cmd% holds the label the player actually typed, so the help text echoes whichever alias
        // was used.
        placeholders.put("%cmd%", s);

        // Show help msg
        if (args.length == 0) {
            sendMSG(player, MessagesEnum.HELP_MESSAGE, placeholders);
            return false;
        }

        if (args.length == 1) {
            // /dc-addon help
            if (args[0].equalsIgnoreCase("help")) {
                // Without admin, hasPermission sends the no-permission message and nothing else is
                // printed.
                if (hasPermission(player, "admin", true)) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lDeluxeCombat Addons");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lCommands");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &f/dc-addon list &e- Lists all active addons");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &f/dc-addon (Addon) &e- Help page of the addon");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                }
                return false;
            }

            // /dc-addon list
            if (args[0].equalsIgnoreCase("list")) {
                if (!hasPermission(player, "admin", true)) return false;

                // This is read from config and printed later as a separate section.
                List<String> disabledHooks = ListSetting.DISABLE_HOOKS.getValue();
                List<String> registeredAddons = new ArrayList<>();
                // After this step registeredAddons is never empty: it holds either this
                // placeholder line or the registered hooks. The "Hooked plugins:" header below
                // therefore always prints.
                if (getHooks().getRegisteredHooks().isEmpty())
                    registeredAddons.add("&7&oNo addons installed / enabled.");
                registeredAddons.addAll(getHooks().getRegisteredHooks());
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lAddon list");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                if (!registeredAddons.isEmpty()) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &eHooked plugins:");
                    for (String addon : registeredAddons) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &f" + addon);
                    }
                }

                // Official addons
                for (String addon : getHooks().getOfficialAddons()) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &f" + addon);
                }

                // Manual addons
                if (!getHooks().getManualAddons().isEmpty()) {
                    for (String addon : getHooks().getManualAddons()) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &f" + addon);
                    }
                }

                // The separator line and the "Disabled hooks" section appear only when the config
                // list has entries.
                if (!disabledHooks.isEmpty()) getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                if (!disabledHooks.isEmpty()) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &eDisabled hooks");
                    for (String hook : disabledHooks) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &f" + hook);
                    }
                }

                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                return false;
            }

            // Addon help page
            if (getHooks().getOfficialAddons().stream().anyMatch(args[0]::equalsIgnoreCase)) {
                if (args[0].equalsIgnoreCase("deluxeshop")) {
                    // The page appears only when the hook flag is set; otherwise the player is
                    // told the addon is not enabled.
                    if (getHooks().getHookDeluxeShop()) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lDeluxeShop Addon");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lCommands");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &f/deluxeshop help &e- Help command");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &fAddon version: &ev." + getHooks().getVersion("DeluxeShop"));
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                    } else {
                        sendMSG(player, "&cDeluxeShop is not enabled.");
                    }
                    return false;
                }
                if (args[0].equalsIgnoreCase("worldguard")) {
                    if (getHooks().getHookWorldguard()) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lWorldguard Addon");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lCommands");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &fNone &e(For more info visit the DeluxeCombat wiki)");
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                        // The version is looked up under "DeluxeCombat_Addon_WG", not under the
                        // name the player typed.
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &fAddon version: &ev." + getHooks().getVersion("DeluxeCombat_Addon_WG"));
                        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                    } else {
                        sendMSG(player, "&cThe worldguard addon is not enabled.");
                    }
                    return false;
                }
                return false;
            } else {
                // Any name outside the official list gets this notice, even the name of a hooked
                // plugin.
                sendMSG(player, "&eUnknown command. ( Not all hooked plugins have commands! )");
                return false;
            }
        }

        // With two arguments, an official addon name is accepted silently. Any other first
        // argument is echoed back as nonexistent or not enabled.
        if (args.length == 2) {
            if (getHooks().getOfficialAddons().stream().anyMatch(args[0]::equalsIgnoreCase)) {
                return false;
            }
            getPlugin().getMessageUtils().sendMSG(player, "&7The addon &c" + args[0] + " &7does not exist or is not enabled.");
            return false;
        }

        // Three or more arguments end here without any message.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command command, String alias, String[] args) {
        // Completion covers only the first argument and only admins. Addon names are suggested
        // upper-cased; the lookup above ignores case.
        if (args.length == 1) {
            // Returning null lets Bukkit fall back to its default completion.
            if (!(s instanceof Player)) return null;

            Player sender = (Player) s;
            if (hasPermission(sender, "admin", false)) {
                List<String> temp = new ArrayList<>();
                temp.add("help");
                temp.add("list");
                for (String addon : getHooks().getOfficialAddons()) {
                    temp.add(addon.toUpperCase());
                }
                return temp;
            } else return null;
        }
        return null;
    }
}
