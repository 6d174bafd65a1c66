/*
 * Keeps source and target as passed, with a cancel flag that stays false until a listener sets it.
 */
package me.realized.duels.api.event.request;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for Duels' me.realized.duels.api.event.request.RequestAcceptEvent: a player (the source) accepts the duel request of another (the target); cancelling it refuses the accept. */
public class RequestAcceptEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player source;
    private final Player target;
    private boolean cancelled;

    public RequestAcceptEvent(Player source, Player target) {
        this.source = source;
        this.target = target;
    }

    public Player getSource() {
        return source;
    }

    public Player getTarget() {
        return target;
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
