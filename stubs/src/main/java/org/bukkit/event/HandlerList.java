package org.bukkit.event;

import org.bukkit.Bukkit;
import standin.server.StandInPluginManager;

/** Stand-in for Bukkit's org.bukkit.event.HandlerList: handlers live in the plugin manager; this removes a listener's. */
public class HandlerList {
    public static void unregisterAll(Listener listener) {
        ((StandInPluginManager) Bukkit.getPluginManager()).unregister(listener);
    }
}
