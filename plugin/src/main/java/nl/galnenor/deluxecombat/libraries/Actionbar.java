/*
 * Colour-translates text with MessageManager.colorize and sends it to a player's action bar
 * through the shaded XSeries ActionBar helper.
 */
package nl.galnenor.deluxecombat.libraries;

import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.messages.ActionBar;

import org.bukkit.entity.Player;

public class Actionbar {

    public static void sendActionBar(Player player, String message) {
        ActionBar.sendActionBar(player, MessageManager.colorize(message));
    }

}
