package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion: a provider of
 * %identifier_...% placeholders; register() hands it to the stand-in plugin standin.plugins.PlaceholderAPI.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    public boolean persist() {
        return false;
    }

    /** @return the value of the placeholder, or null when this expansion doesn't know it */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** False when PlaceholderAPI isn't enabled or canRegister() says no. */
    public boolean register() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        if (!(plugin instanceof standin.plugins.PlaceholderAPI papi) || !plugin.isEnabled() || !canRegister()) return false;
        return papi.register(this);
    }
}
