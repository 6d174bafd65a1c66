package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: the 1.21 enchantments by field name, key and max level. */
public abstract class Enchantment implements Serializable {
    private static final List<Enchantment> VALUES = new ArrayList<>();
    public static final Enchantment AQUA_AFFINITY = of("AQUA_AFFINITY", 1), BANE_OF_ARTHROPODS = of("BANE_OF_ARTHROPODS", 5),
            BINDING_CURSE = of("BINDING_CURSE", 1), BLAST_PROTECTION = of("BLAST_PROTECTION", 4), BREACH = of("BREACH", 4),
            CHANNELING = of("CHANNELING", 1), DENSITY = of("DENSITY", 5), DEPTH_STRIDER = of("DEPTH_STRIDER", 3),
            EFFICIENCY = of("EFFICIENCY", 5), FEATHER_FALLING = of("FEATHER_FALLING", 4), FIRE_ASPECT = of("FIRE_ASPECT", 2),
            FIRE_PROTECTION = of("FIRE_PROTECTION", 4), FLAME = of("FLAME", 1), FORTUNE = of("FORTUNE", 3),
            FROST_WALKER = of("FROST_WALKER", 2), IMPALING = of("IMPALING", 5), INFINITY = of("INFINITY", 1),
            KNOCKBACK = of("KNOCKBACK", 2), LOOTING = of("LOOTING", 3), LOYALTY = of("LOYALTY", 3),
            LUCK_OF_THE_SEA = of("LUCK_OF_THE_SEA", 3), LURE = of("LURE", 3), MENDING = of("MENDING", 1),
            MULTISHOT = of("MULTISHOT", 1), PIERCING = of("PIERCING", 4), POWER = of("POWER", 5),
            PROJECTILE_PROTECTION = of("PROJECTILE_PROTECTION", 4), PROTECTION = of("PROTECTION", 4), PUNCH = of("PUNCH", 2),
            QUICK_CHARGE = of("QUICK_CHARGE", 3), RESPIRATION = of("RESPIRATION", 3), RIPTIDE = of("RIPTIDE", 3),
            SHARPNESS = of("SHARPNESS", 5), SILK_TOUCH = of("SILK_TOUCH", 1), SMITE = of("SMITE", 5),
            SOUL_SPEED = of("SOUL_SPEED", 3), SWEEPING_EDGE = of("SWEEPING_EDGE", 3), SWIFT_SNEAK = of("SWIFT_SNEAK", 3),
            THORNS = of("THORNS", 3), UNBREAKING = of("UNBREAKING", 3), VANISHING_CURSE = of("VANISHING_CURSE", 1),
            WIND_BURST = of("WIND_BURST", 3);

    private final String name;
    private final int maxLevel;

    protected Enchantment(String name, int maxLevel) {
        this.name = name;
        this.maxLevel = maxLevel;
    }

    private static Enchantment of(String name, int maxLevel) {
        Enchantment e = new Enchantment(name, maxLevel) {};
        VALUES.add(e);
        return e;
    }

    /**
     * Gives the field name, such as SHARPNESS; on a Bukkit server, getName gives the older Bukkit
     * name for a vanilla enchantment, such as DAMAGE_ALL.
     */
    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Fixed per constant here; on a server, the value comes from the registered enchantment.
     */
    public int getMaxLevel() {
        return maxLevel;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment e : VALUES) if (e.name.equalsIgnoreCase(name)) return e;
        return null;
    }

    public static Enchantment[] values() {
        return VALUES.toArray(new Enchantment[0]);
    }

    /** Deserialised copies resolve to the registered constant. */
    protected Object readResolve() {
        return getByName(name);
    }

    @Override
    public String toString() {
        return "Enchantment[" + getKey() + ", " + name + "]";
    }
}
