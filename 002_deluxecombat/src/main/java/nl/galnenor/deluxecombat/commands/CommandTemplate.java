/*
 * Base class for the plugin's command handlers, giving subclasses shortcuts to the DeluxeCombat
 * singleton, its settings and hook manager. It also provides helpers that check permissions and
 * send formatted chat, title and multi-line messages, all of which end in calls on the instance
 * returned by getPlugin. Subclasses override onCommand and onTabComplete; the defaults here leave
 * the command unhandled and supply no completions of their own.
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

    protected DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    protected Settings getSettings(){
        return getPlugin().getSettings();
    }

    protected HookManager getHooks(){
        return getPlugin().getHookManager();
    }

    protected DeluxeCombatAPI getAPI(){
        // Each call constructs a new DeluxeCombatAPI instance; nothing here caches it between
        // calls.
        return new DeluxeCombatAPI();
    }

    public boolean hasPermission(Player p, String permission, boolean message){
        // The node is namespaced, so passing "grace.check" tests "deluxecombat.grace.check". The
        // message flag lets tab completion check silently while commands report the denial.
        if(!p.hasPermission("deluxecombat." + permission)){
            if(message) noPerm(p);
            return false;
        }
        return true;
    }

    public boolean isANumber(String s){
        return MathUtils.isANumber(s);
    }

    public boolean isADouble(String s){
        return MathUtils.isADoubleNumber(s);
    }

    public void noPerm(Player p){
        // Null placeholders means the NO_PERMISSION text is formatted with no substitutions.
        getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_PERMISSION, null));
    }

    public void sendMSG(Player player, String message){
        getPlugin().sendMSG(player, message);
    }

    public void sendBlankMSG(Player player, String message){
        getPlugin().sendBlankMSG(player, message);
    }

    public void sendMSG(Player player, MessagesEnum message, HashMap<String, String> placeholders){
        sendMSG(player, MessageManager.formatMessage(message, placeholders));
    }

    public void sendTitle(Player player, String main_title, String subtitle){
        getPlugin().sendTitle(player, main_title, subtitle);
    }

    public void sendList(Player player, MessagesEnum message, HashMap<String, String> placeholders){
        // Each formatted line is sent separately through sendBlankMSG, so one MessagesEnum entry
        // can produce several chat lines.
        for(String message_log : MessageManager.formatMessageList(message, placeholders)){
            getPlugin().sendBlankMSG(player, message_log);
        }
    }

    public void sendList(Player player, OfflinePlayer offlinePlayer, MessagesEnum message, HashMap<String, String> placeholders){
        for(String message_log : MessageManager.formatMessageList(message, placeholders)){
            getPlugin().sendBlankMSG(player, message_log);
        }
    }

    public void sendList(Player player, List<String> message_list){
        for(String message_log : message_list){
            getPlugin().sendBlankMSG(player, message_log);
        }
    }

    public void sendList(Player player, Player secondary_player, List<String> message_list){
        for(String message_log : message_list){
            // Unlike the other overloads, each line goes through sendBlankMSGExternalPapiPlayer,
            // which receives secondary_player alongside the recipient.
            getPlugin().sendBlankMSGExternalPapiPlayer(player, secondary_player, message_log);
        }
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {
        // Default leaves the command unhandled by returning false; subclasses override this.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] strings) {
        // Returning null lets Bukkit fall back to its default completion, which offers online
        // player names.
        return null;
    }
}
