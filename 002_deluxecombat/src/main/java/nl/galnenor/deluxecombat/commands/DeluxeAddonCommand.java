/*
 * Handles the addon command for players. With no arguments it shows the configured help message;
 * "help" and "list" show admin-only pages; and an official addon name shows that addon's info
 * page. The list page combines registered hooks, official addons, manual addons and the
 * DISABLE_HOOKS setting, all read from the HookManager or the settings at call time. Official
 * names are matched by upper-casing the first argument, so only upper-case entries in the official
 * list can match. Tab completion offers the same subcommands, to admins only.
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
    public boolean onCommand(CommandSender commandSender, Command command, String alias, String[] args) {

        // Makes sure no one can execute commands from the console.
        if(!(commandSender instanceof Player)){
            // Uses the sender's own sendMessage because the plugin's message helpers only accept a
            // Player.
            commandSender.sendMessage("You cant execute DeluxeCombat commands from the console!");
            return false;
        }

        Player player = (Player) commandSender;

        // The %cmd% placeholder carries the alias actually typed, so the help text names whichever
        // alias was used.
        HashMap<String, String> placeholders = new HashMap<>(); {
            placeholders.put("%cmd%", alias);
        }

        if(args.length == 0){
            sendMSG(player, MessagesEnum.HELP_MESSAGE, placeholders);
            return false;
        } // End info page.
        if(args.length == 1) {

            if (args[0].equalsIgnoreCase("help")) {
                // Passing true sends the no-permission message to a denied player; either way the
                // branch returns without further handling.
                if (hasPermission(player, "admin", true)) {
                    getPlugin().sendBlankMSG(player, " ");
                    getPlugin().sendBlankMSG(player, " &6&lDeluxeCombat Addons");
                    getPlugin().sendBlankMSG(player, " ");
                    getPlugin().sendBlankMSG(player, " &6&lCommands");
                    getPlugin().sendBlankMSG(player, " &f/dc-addon list &e- Lists all active addons");
                    getPlugin().sendBlankMSG(player, " &f/dc-addon (Addon) &e- Help page of the addon");
                    getPlugin().sendBlankMSG(player, " ");
                }
                return false;
            }  // End command help page.

            if(args[0].equalsIgnoreCase("list")){
                if (hasPermission(player, "admin", true)) {

                    // List of all hooks from config.
                    List<String> disabled_hooks = ListSetting.DISABLE_HOOKS.getValue();

                    // Defining a list of hooked plugins.
                    List<String> hooked_plugins = new ArrayList<>();

                    // Checking if there are addons to return.
                    if(getHooks().getRegisteredHooks().isEmpty()){
                        // The placeholder line keeps hooked_plugins non-empty when no hooks are
                        // registered, so the "Hooked plugins:" header and this notice still
                        // appear.
                        hooked_plugins.add("&7&oNo addons installed / enabled.");
                    }

                    // Adding everything from your hooked list.
                    hooked_plugins.addAll(getHooks().getRegisteredHooks());

                    getPlugin().sendBlankMSG(player, " ");
                    getPlugin().sendBlankMSG(player, " &6&lAddon list");
                    getPlugin().sendBlankMSG(player, " ");

                    // Checking if there are registered hooks.
                    if(!hooked_plugins.isEmpty()) {
                        getPlugin().sendBlankMSG(player, " &eHooked plugins:");

                        // Adding the regular hooks.
                        for (String plugin : hooked_plugins) {
                            getPlugin().sendBlankMSG(player, " &f" + plugin);
                        }
                    }

                    // Adding official addons.
                    for(String addon : getHooks().getOfficialAddons()){
                        getPlugin().sendBlankMSG(player, " &f" + addon);
                    }

                    // Printing out manual addons.
                    if(!getHooks().getManualAddons().isEmpty()){
                        for(String addon : getHooks().getManualAddons()){
                            getPlugin().sendBlankMSG(player, " &f" + addon);
                        }
                    }

                    // Checking if there are any disabled plugins.
                    if(!disabled_hooks.isEmpty()){
                        getPlugin().sendBlankMSG(player, " ");
                    }

                    // Adding the disabled plugins.
                    if(!disabled_hooks.isEmpty()){
                        getPlugin().sendBlankMSG(player, " &eDisabled hooks");
                        for(String plugin : disabled_hooks){
                            getPlugin().sendBlankMSG(player, " &f" + plugin);
                        }
                    }

                    getPlugin().sendBlankMSG(player, " ");
                }
                return false;
            } // End of addon list command.

            // For example, "deluxeshop" becomes "DELUXESHOP" for this lookup. The branches below
            // compare without regard to case, so any casing the player types reaches them if the
            // upper-case name is listed.
            if(getHooks().getOfficialAddons().contains(args[0].toUpperCase())){

                // Command for deluxe shop addon.
                if(args[0].equalsIgnoreCase("deluxeshop")){
                    // If the DeluxeShop hook is not active, a short error replaces the info page.
                    if(getHooks().getHookDeluxeShop()) {
                        getPlugin().sendBlankMSG(player, " ");
                        getPlugin().sendBlankMSG(player, " &6&lDeluxeShop Addon");
                        getPlugin().sendBlankMSG(player, " ");
                        getPlugin().sendBlankMSG(player, " &6&lCommands");
                        getPlugin().sendBlankMSG(player, " &f/deluxeshop help &e- Help command");
                        getPlugin().sendBlankMSG(player, " ");
                        // The version is looked up in the HookManager under the plugin name
                        // "DeluxeShop".
                        getPlugin().sendBlankMSG(player, " &fAddon version: &ev." + getHooks().getVersion("DeluxeShop"));
                        getPlugin().sendBlankMSG(player, " ");
                    } else {
                        sendMSG(player, "&cDeluxeShop is not enabled.");
                    }
                    return false;
                }

                // Command for the worldguard addon.
                if(args[0].equalsIgnoreCase("worldguard")){

                    if(getHooks().getHookWorldguard()) {
                        getPlugin().sendBlankMSG(player, " ");
                        getPlugin().sendBlankMSG(player, " &6&lWorldguard Addon");
                        getPlugin().sendBlankMSG(player, " ");
                        getPlugin().sendBlankMSG(player, " &6&lCommands");
                        getPlugin().sendBlankMSG(player, " &fNone &e(For more info visit the DeluxeCombat wiki)");
                        getPlugin().sendBlankMSG(player, " ");
                        // The WorldGuard addon's version is looked up under
                        // "DeluxeCombat_Addon_WG", not under the argument text.
                        getPlugin().sendBlankMSG(player, " &fAddon version: &ev." + getHooks().getVersion("DeluxeCombat_Addon_WG"));
                        getPlugin().sendBlankMSG(player, " ");
                    } else {
                        sendMSG(player, "&cThe worldguard addon is not enabled.");
                    }
                    return false;
                }

                // Official addons without a dedicated page end here without any message.
                return false;
            }

            // Sending the error for if the regular hook function failed.
            sendMSG(player, "&eUnknown command. ( Not all hooked plugins have commands! )");
            return false;
        } // End of '1' length check.

        // Checking if the length is 2.
        if(args.length == 2){
            // Two arguments whose first is an official addon name end without output; any other
            // first argument gets the not-found message.
            if(getHooks().getOfficialAddons().contains(args[0].toUpperCase())){
                return false;
            } else{
                // This command wasn't found or is not enabled.
                getPlugin().sendMSG(player, "&7The addon &c" + args[0] + " &7does not exist or is not enabled.");
                return false;
            }
        }

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String s, String[] args) {

        // Only the first argument is completed, and only for senders who pass a silent
        // deluxecombat.admin check; otherwise null hands completion back to Bukkit's default.
        if(args.length == 1){
            if (sender instanceof Player && hasPermission((Player) sender, "admin", false)) {
                List<String> tab_commands = new ArrayList<>();
                tab_commands.add("help");
                tab_commands.add("list");
                for(String addons : getHooks().getOfficialAddons()){
                    // Names are upper-cased so that a chosen suggestion matches the official-addon
                    // lookup in onCommand.
                    tab_commands.add(addons.toUpperCase());
                }
                return tab_commands;
            }
        }

        return null;
    }
}
