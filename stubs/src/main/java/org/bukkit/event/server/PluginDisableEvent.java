package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.event.server.PluginDisableEvent. */
public class PluginDisableEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    public PluginDisableEvent(Plugin plugin) {
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
