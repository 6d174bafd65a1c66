package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/** Stand-in for Bukkit's org.bukkit.inventory.meta.PotionMeta: base potion type and custom effects. */
public interface PotionMeta extends ItemMeta {
    PotionType getBasePotionType();

    void setBasePotionType(PotionType type);

    @Deprecated
    PotionData getBasePotionData();

    List<PotionEffect> getCustomEffects();

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    @Override
    PotionMeta clone();
}
