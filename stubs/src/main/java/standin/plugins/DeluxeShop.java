package standin.plugins;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the DeluxeShop addon plugin: present under its name and version (DeluxeCombat needs v0.3 or higher); no API is used. No verbs. */
public class DeluxeShop extends JavaPlugin {
}
