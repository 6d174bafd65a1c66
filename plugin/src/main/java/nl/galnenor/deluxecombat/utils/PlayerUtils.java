/*
 * Null-tolerant wrappers that look up online and offline players through Bukkit by UUID or by
 * name, plus a lookup of the plugin's PVPPlayer through Settings.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerUtils {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static Settings getSettings() {
        return getPlugin().getSettings();
    }

    public static Player getPlayer(UUID uuid) {
        if(uuid == null) return null;
        return Bukkit.getPlayer(uuid);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        if(uuid == null) return null;
        return Bukkit.getOfflinePlayer(uuid);
    }

    /**
     * A null or empty name returns null without asking Bukkit.
     */
    public static Player getPlayer(String playerName) {
        if(playerName == null) return null;
        if(playerName.length() == 0) return null;
        return Bukkit.getPlayer(playerName);
    }

    /**
     * Delegates to the Settings instance held by the running plugin.
     */
    public static PVPPlayer getPvPPlayer(Player player) { return getSettings().getPlayer(player); }
}
