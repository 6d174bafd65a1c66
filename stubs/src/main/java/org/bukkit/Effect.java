package org.bukkit;

/** Stand-in for Bukkit's org.bukkit.Effect: the world effects the plugin plays. */
public enum Effect {
    SMOKE, ENDER_SIGNAL, GHAST_SHOOT, STEP_SOUND
}
