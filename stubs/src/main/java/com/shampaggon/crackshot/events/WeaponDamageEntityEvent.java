package com.shampaggon.crackshot.events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for CrackShot's com.shampaggon.crackshot.events.WeaponDamageEntityEvent: a weapon is about to hurt an entity. */
public class WeaponDamageEntityEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Entity victim;
    private final String weaponTitle;
    /**
     * Final here with no setter; CrackShot's event lets listeners change the damage with
     * setDamage.
     */
    private final double damage;
    private boolean cancelled;

    public WeaponDamageEntityEvent(Player player, Entity victim, String weaponTitle, double totalDmg) {
        this.player = player;
        this.victim = victim;
        this.weaponTitle = weaponTitle;
        this.damage = totalDmg;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getVictim() {
        return victim;
    }

    public String getWeaponTitle() {
        return weaponTitle;
    }

    public double getDamage() {
        return damage;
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
