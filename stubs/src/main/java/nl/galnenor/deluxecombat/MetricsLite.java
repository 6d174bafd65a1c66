package nl.galnenor.deluxecombat;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the bStats MetricsLite client the plugin carries: with no network here it collects and sends nothing. */
public class MetricsLite {

    public MetricsLite(JavaPlugin plugin) {
    }
}
