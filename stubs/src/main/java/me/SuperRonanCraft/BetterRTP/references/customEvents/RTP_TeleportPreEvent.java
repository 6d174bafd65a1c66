/*
 * Player (read through getP) and location are fixed; only the cancel flag, false until set, can
 * change.
 */
package me.SuperRonanCraft.BetterRTP.references.customEvents;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for BetterRTP's RTP_TeleportPreEvent: a random teleport has found its spot and is about to start. */
public class RTP_TeleportPreEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player p;
    private final Location location;
    private boolean cancelled;

    public RTP_TeleportPreEvent(Player p, Location location) {
        this.p = p;
        this.location = location;
    }

    public Player getP() {
        return p;
    }

    public Location getLocation() {
        return location;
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
