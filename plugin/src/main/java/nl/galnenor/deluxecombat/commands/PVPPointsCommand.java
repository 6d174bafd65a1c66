/*
 * Changes a player's PvP points with add, remove or set, from the console or from a player with
 * admin permission. Both paths validate in the same order: a numeric amount, an online target, a
 * loaded PVPPlayer, then the action. Each action is applied through addPoints with a delta, so set
 * works out the difference from the current points. Tab completion suggests the actions first and
 * then online player names.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PVPPointsCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        if (!(sender instanceof Player)) {
            // The console path accepts exactly three arguments. Any other count, or an unknown
            // action word, falls through to the usage line.
            if (args.length == 3) {
                String action = args[0];
                if (!isANumber(args[2])) {
                    getPlugin().sendConsoleError(args[2] + " is not a number!");
                    return false;
                }
                int amount = Integer.parseInt(args[2]);
                if (PlayerUtils.getPlayer(args[1]) == null) {
                    getPlugin().sendConsoleError("The player " + args[1] + " is not online!");
                    return false;
                }

                // The target must be online and have a loaded PVPPlayer, or the command reports an
                // error and stops.
                PVPPlayer pvpPlayer = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                if (pvpPlayer == null) {
                    getPlugin().sendConsoleError("Error while loading " + args[1] + "!");
                    return false;
                }
                if (action.equalsIgnoreCase("add")) {
                    pvpPlayer.addPoints(amount);
                    getPlugin().sendConsoleMessage("Added " + amount + " pvp points to " + pvpPlayer.getName() + "!");
                    return false;
                } else if (action.equalsIgnoreCase("remove")) {
                    // Remove negates the amount, so "remove Steve 5" calls addPoints(-5). A
                    // negative amount therefore adds points.
                    pvpPlayer.addPoints((amount * -1));
                    getPlugin().sendConsoleMessage("Removed " + amount + " pvp points from " + pvpPlayer.getName() + "!");
                    return false;
                } else if (action.equalsIgnoreCase("set")) {
                    // Set becomes a delta from the current total. With 30 points and a target of
                    // 50, addPoints(20) is called. With 80 points and a target of 50,
                    // addPoints(-30) is called.
                    pvpPlayer.addPoints(amount - pvpPlayer.getStats().getPoints());
                    getPlugin().sendConsoleMessage("Set pvp points from " + pvpPlayer.getName() + " to " + amount + "!");
                    return false;
                }
            }
            getPlugin().sendConsoleMessage("Correct usage: /pvppoints (add,remove,set) (Player) (Amount)");
            return false;
        }
        final Player p = (Player) sender;
        // For players, admin permission is checked before any argument is parsed.
        if (!hasPermission(p, "admin", true))
            return false;
        // This mirrors the console branch, but reports through colored chat messages instead of
        // console output.
        if (args.length == 3) {
            String action = args[0];
            if (!isANumber(args[2])) {
                sendMSG(p, "&4" + args[2] + " &cis not a number!");
                return false;
            }
            int amount = Integer.parseInt(args[2]);
            if (PlayerUtils.getPlayer(args[1]) == null) {
                sendMSG(p, "&cThe player &4" + args[1] + " &cis not online!");
                return false;
            }
            PVPPlayer pvpPlayer = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
            if (pvpPlayer == null) {
                sendMSG(p, "&cError while loading &4" + args[1]);
                return false;
            }
            if (action.equalsIgnoreCase("add")) {
                pvpPlayer.addPoints(amount);
                sendMSG(p, "&7Added &a" + amount + " &7pvp points to &a" + pvpPlayer.getName());
                return false;
            } else if (action.equalsIgnoreCase("remove")) {
                pvpPlayer.addPoints((amount * -1));
                sendMSG(p, "&7Removed &c" + amount + " &7pvp points from &c" + pvpPlayer.getName());
                return false;
            } else if (action.equalsIgnoreCase("set")) {
                // Same delta trick as the console path: the amount minus current points is added,
                // leaving the total at amount.
                pvpPlayer.addPoints(amount - pvpPlayer.getStats().getPoints());
                sendMSG(p, "&c" + pvpPlayer.getName() + " &7has now &c" + amount + " &7pvp points!");
                return false;
            }
        }
        sendMSG(p, "&7Correct usage: &c/pvppoints (add,remove,set) (Player) (Amount)");
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning null from onTabComplete lets Bukkit use its default completion for non-player
        // senders.
        if (!(sender instanceof Player))
            return null;
        final List<String> tabString = new ArrayList<>();
        if (args.length == 1) {
            tabString.add("add");
            tabString.add("remove");
            tabString.add("set");
        }
        // Online names are offered as the second argument only after a recognised action. The
        // third argument gets an empty list.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("set")) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    tabString.add(p.getName());
                }
            }
        }
        return tabString;
    }
}
