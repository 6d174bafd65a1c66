package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for Bukkit's org.bukkit.entity.LivingEntity: the members the plugin and XSeries call. */
public interface LivingEntity extends Damageable, ProjectileSource {
    Location getEyeLocation();

    AttributeInstance getAttribute(Attribute attribute);

    EntityEquipment getEquipment();

    boolean addPotionEffect(PotionEffect effect);

    @Deprecated
    boolean addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    int getNoDamageTicks();

    void setNoDamageTicks(int ticks);

    int getMaximumNoDamageTicks();

    Player getKiller();

    boolean isGliding();

    void setGliding(boolean gliding);

    void setAI(boolean ai);

    void setRemoveWhenFarAway(boolean remove);

    void setCanPickupItems(boolean pickup);
}
