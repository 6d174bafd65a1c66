package org.bukkit.event;

/** Stand-in for Bukkit's org.bukkit.event.EventPriority: handlers run in this order. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
