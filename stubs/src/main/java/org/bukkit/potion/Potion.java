package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;

/** Stand-in for Bukkit's legacy org.bukkit.potion.Potion: read from a potion item's base type. */
public class Potion {
    private final PotionType type;
    private final int level;
    private final boolean extended;

    public Potion(PotionType type, int level, boolean extended) {
        this.type = type;
        this.level = level;
        this.extended = extended;
    }

    public static Potion fromItemStack(ItemStack item) {
        if (!(item.getItemMeta() instanceof PotionMeta meta)) throw new IllegalArgumentException("item is not a potion");
        PotionData data = meta.getBasePotionData();
        return data == null ? null : new Potion(data.getType(), data.isUpgraded() ? 2 : 1, data.isExtended());
    }

    public PotionType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    /** Vanilla durations: 3 min (8 min extended, 1:30 at level II); instant effects last one tick. */
    public Collection<PotionEffect> getEffects() {
        List<PotionEffect> effects = new ArrayList<>();
        PotionEffectType effect = type == null ? null : type.getEffectType();
        if (effect == null) return effects;
        boolean instant = effect == PotionEffectType.INSTANT_HEALTH || effect == PotionEffectType.INSTANT_DAMAGE;
        // Every type that is not instant gets the same length here, whereas Bukkit's durations
        // vary by potion type (regeneration, for one, is shorter).
        int ticks = instant ? 1 : extended ? 9600 : level > 1 ? 1800 : 3600;
        effects.add(new PotionEffect(effect, ticks, level - 1));
        return effects;
    }
}
