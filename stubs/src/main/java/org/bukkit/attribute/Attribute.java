package org.bukkit.attribute;

/** Stand-in for Bukkit's org.bukkit.attribute.Attribute: the attributes the plugin reads. */
public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_ATTACK_SPEED, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_ARMOR, GENERIC_ARMOR_TOUGHNESS
}
