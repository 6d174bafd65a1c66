package org.bukkit.inventory;

/** Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot. */
public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY
}
