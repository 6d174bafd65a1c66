package org.bukkit.event;

/** Stand-in for Bukkit's org.bukkit.event.Listener: marks a class holding @EventHandler methods. */
public interface Listener {
}
