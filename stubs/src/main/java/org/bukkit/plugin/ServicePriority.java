package org.bukkit.plugin;

/** Stand-in for Bukkit's org.bukkit.plugin.ServicePriority: the rank of a registered service. */
public enum ServicePriority { Lowest, Low, Normal, High, Highest }
