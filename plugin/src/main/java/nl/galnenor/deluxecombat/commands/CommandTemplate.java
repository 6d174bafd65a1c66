/*
 * Gives command handlers shared helpers: accessors for the plugin singleton, its settings and hook
 * manager, permission checks under the "deluxecombat." prefix, and message senders that all go
 * through the plugin's message utilities. Subclasses override onCommand and onTabComplete. The
 * defaults here return false and null, so a command that overrides neither does nothing and offers
 * the server's default completion.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.api.DeluxeCombatAPI;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.utils.MathUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CommandTemplate implements CommandExecutor, TabCompleter {

    protected DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    protected Settings getSettings() {
        return getPlugin().getSettings();
    }

    protected HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    protected DeluxeCombatAPI getAPI() {
        // A new API object is built on every call; nothing is cached between calls.
        return new DeluxeCombatAPI();
    }

    /**
     * The given node is prefixed before the check, so "admin" tests "deluxecombat.admin". Pass
     * sendNoPermMsg as false for silent checks such as tab completion, where a chat message on
     * every keystroke would be unwanted.
     */
    public boolean hasPermission(Player player, String perm, boolean sendNoPermMsg) {
        if (!player.hasPermission("deluxecombat." + perm)) {
            if (sendNoPermMsg) noPerm(player);
            return false;
        }
        return true;
    }

    public boolean isANumber(String arg) {
        return MathUtils.isANumber(arg);
    }

    public boolean isADouble(String arg) {
        return MathUtils.isADoubleNumber(arg);
    }


    public void noPerm(Player player) {
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.NO_PERMISSION, null));
    }

    public void sendMSG(Player player, String msg) {
        getPlugin().getMessageUtils().sendMSG(player, msg);
    }

    public void sendBlankMSG(Player player, String msg) {
        getPlugin().getMessageUtils().sendBlankMSG(player, msg);
    }

    /**
     * The message is formatted with the placeholder map first and then sent through the String
     * overload. Callers in this package pass either a map or null.
     */
    public void sendMSG(Player player, MessagesEnum msg, HashMap<String, String> placeholders) {
        sendMSG(player, MessageManager.formatMessage(msg, placeholders));
    }

    public void sendTitle(Player player, String title, String subTitle) {
        getPlugin().getMessageUtils().sendTitle(player, title, subTitle);
    }

    /**
     * The enum resolves to a list of lines, and each line is sent on its own with sendBlankMSG.
     */
    public void sendList(Player player, MessagesEnum msg, HashMap<String, String> placeholders) {
        for (String s : MessageManager.formatMessageList(msg, placeholders)) {
            getPlugin().getMessageUtils().sendBlankMSG(player, s);
        }
    }

    public void sendList(Player player, OfflinePlayer target, MessagesEnum msg, HashMap<String, String> placeholders) {
        for (String s : MessageManager.formatMessageList(msg, placeholders)) {
            getPlugin().getMessageUtils().sendBlankMSG(player, s);
        }
    }

    public void sendList(Player player, List<String> msgs) {
        for (String s : msgs) {
            getPlugin().getMessageUtils().sendBlankMSG(player, s);
        }
    }

    /**
     * Each line goes through sendBlankMSGExternalPapiPlayer, which receives both the viewer and
     * the target, unlike the plain list overload above.
     */
    public void sendList(Player player, Player target, List<String> msgs) {
        for (String s : msgs) {
            getPlugin().getMessageUtils().sendBlankMSGExternalPapiPlayer(player, target, s);
        }
    }

    /**
     * False is the default, and Bukkit treats a false return as a usage failure.
     */
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

}
