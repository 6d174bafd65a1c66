package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent: the damage is kept per modifier (BASE alone, or those the server gives with their functions). */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Map<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);
    private final Map<DamageModifier, Function<? super Double, Double>> functions = new EnumMap<>(DamageModifier.class);
    private final DamageCause cause;
    private boolean cancel;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        modifiers.put(DamageModifier.BASE, damage);
    }

    /**
     * Unlike Bukkit's, this does not check its arguments: a modifier with no function makes
     * setDamage(double) throw NullPointerException, and a missing BASE reads as 0.
     */
    public EntityDamageEvent(Entity damagee, DamageCause cause, Map<DamageModifier, Double> modifiers, Map<DamageModifier, ? extends Function<? super Double, Double>> modifierFunctions) {
        super(damagee);
        this.cause = cause;
        this.modifiers.putAll(modifiers);
        this.functions.putAll(modifierFunctions);
    }

    public double getDamage(DamageModifier type) {
        return modifiers.getOrDefault(type, 0.0);
    }

    public boolean isApplicable(DamageModifier type) {
        return modifiers.containsKey(type);
    }

    public void setDamage(DamageModifier type, double damage) {
        if (!modifiers.containsKey(type)) throw new UnsupportedOperationException(type + " is not applicable to " + getEntity());
        modifiers.put(type, damage);
    }

    public double getDamage() {
        return getDamage(DamageModifier.BASE);
    }

    /** As Bukkit's: each other modifier moves by the change of its vanilla value for the new base, never crossing zero. */
    public void setDamage(double damage) {
        double remaining = damage, oldRemaining = getDamage(DamageModifier.BASE);
        for (DamageModifier type : DamageModifier.values()) {
            if (type == DamageModifier.BASE || !modifiers.containsKey(type)) continue;
            double now = functions.get(type).apply(remaining), before = functions.get(type).apply(oldRemaining), old = getDamage(type);
            modifiers.put(type, old > 0 ? Math.max(0, old - (before - now)) : Math.min(0, old - (before - now)));
            remaining += now;
            oldRemaining += before;
        }
        modifiers.put(DamageModifier.BASE, damage);
    }

    public final double getFinalDamage() {
        double damage = 0;
        for (double d : modifiers.values()) damage += d;
        return damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum DamageModifier {
        BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION
    }

    public enum DamageCause {
        KILL, WORLD_BORDER, CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK,
        MELTING, LAVA, DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC,
        WITHER, FALLING_BLOCK, THORNS, DRAGON_BREATH, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CAMPFIRE, CRAMMING, DRYOUT, FREEZE,
        SONIC_BOOM
    }
}
