package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.WorldGuardPlugin: the Bukkit plugin; wraps players for queries. */
public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
    }

    public static WorldGuardPlugin inst() {
        return inst;
    }

    public LocalPlayer wrapPlayer(Player player) {
        // A fresh id-and-name snapshot; WorldGuard wraps the live player.
        return new LocalPlayer(player.getUniqueId(), player.getName());
    }
}
