package org.bukkit;

/** Stand-in for Bukkit's org.bukkit.Color: named by XPotion's method signatures; the plugin calls none of its members. */
public final class Color {
    private Color() {
    }
}
