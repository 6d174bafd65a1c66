/*
 * Colorizes a message with MessageManager and shows it on a player's action bar through the shaded
 * XSeries ActionBar. It can show the message once, or keep it up for a number of seconds.
 */
package nl.galnenor.deluxecombat.libraries;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.messages.ActionBar;

import org.bukkit.entity.Player;

public class Actionbar {


    private static DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }



    public static void sendActionBar(Player p, String msg){
        ActionBar.sendActionBar(p, MessageManager.colorize(msg));

    }

    /**
     * duration is in seconds and is multiplied by 20 to give server ticks, so 3 becomes 60L.
     */
    public static void sendActionBar(Player p, String msg, int duration){
        ActionBar.sendActionBar(getPlugin(), p, MessageManager.colorize(msg), 20L*duration);

    }

}
