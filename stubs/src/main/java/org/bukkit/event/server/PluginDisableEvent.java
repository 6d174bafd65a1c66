package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.event.server.PluginDisableEvent. */
public class PluginDisableEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    /**
     * Held here because this class extends Event; Bukkit's extends PluginEvent, which holds it.
     */
    private final Plugin plugin;

    public PluginDisableEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
