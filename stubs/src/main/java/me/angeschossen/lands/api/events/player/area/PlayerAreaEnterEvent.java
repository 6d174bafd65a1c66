/*
 * Holds the land player, the area left and the area entered, all fixed, plus a cancel flag false
 * until set.
 */
package me.angeschossen.lands.api.events.player.area;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import me.angeschossen.lands.api.land.Area;
import me.angeschossen.lands.api.player.LandPlayer;

/** Stand-in for Lands' PlayerAreaEnterEvent: a player walks from one area (null: wilderness) into another; cancelling keeps them out. */
public class PlayerAreaEnterEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final LandPlayer landPlayer;
    private final Area from;
    private final Area area;
    private boolean cancelled;

    public PlayerAreaEnterEvent(LandPlayer landPlayer, Area from, Area area) {
        this.landPlayer = landPlayer;
        this.from = from;
        this.area = area;
    }

    public LandPlayer getLandPlayer() {
        return landPlayer;
    }

    public Area getFrom() {
        return from;
    }

    public Area getArea() {
        return area;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
