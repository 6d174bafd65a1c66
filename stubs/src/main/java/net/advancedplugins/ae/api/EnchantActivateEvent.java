package net.advancedplugins.ae.api;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for AdvancedEnchantments' net.advancedplugins.ae.api.EnchantActivateEvent: an enchantment is about to act (first entity on the second). */
public class EnchantActivateEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final String enchantment;
    private final int level;
    private final Entity first;
    private final Entity second;
    private boolean cancelled;

    public EnchantActivateEvent(String enchantment, int level, Entity first, Entity second) {
        this.enchantment = enchantment;
        this.level = level;
        this.first = first;
        this.second = second;
    }

    public String getEnchantment() {
        return enchantment;
    }

    public int getEnchantmentLevel() {
        return level;
    }

    public Entity getFirstEntity() {
        return first;
    }

    public Entity getSecondEntity() {
        return second;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
