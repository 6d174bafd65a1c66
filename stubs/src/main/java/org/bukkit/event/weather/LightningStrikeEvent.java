package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.weather.LightningStrikeEvent. */
public class LightningStrikeEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancel;
    private final LightningStrike bolt;
    private final Cause cause;

    /**
     * world is dropped, while Bukkit keeps it for getWorld.
     */
    public LightningStrikeEvent(World world, LightningStrike bolt, Cause cause) {
        this.bolt = bolt;
        this.cause = cause;
    }

    public LightningStrike getLightning() {
        return bolt;
    }

    public Cause getCause() {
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

    public enum Cause {
        COMMAND, CUSTOM, SPAWNER, TRIDENT, TRAP, WEATHER, ENCHANTMENT, UNKNOWN
    }
}
