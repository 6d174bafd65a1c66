package nl.galnenor.deluxecombat.libraries;

import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.entity.Player;

public class Titles {

    /**
     * Translates colour codes first, so callers can pass raw '&' text. Times are in ticks.
     */
    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(MessageManager.colorize(title), MessageManager.colorize(subtitle), fadeIn, stay, fadeOut);
    }

    /**
     * The same as sendTitle, with the times first.
     */
    public static void sendFullTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
    }

    public static void clearTitle(Player player) {
        player.resetTitle();
    }

}
