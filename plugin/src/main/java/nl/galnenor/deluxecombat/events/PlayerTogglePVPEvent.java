/*
 * Carries the player, the state before the toggle and the state it would switch to, plus a cancel
 * flag. Listeners see both states, so they can allow turning PvP off while blocking turning it on.
 * The shared handler list is reached through the static getHandlerList.
 */
package nl.galnenor.deluxecombat.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player's PvP state is toggled. When cancelled, neither the state nor the toggle
 * cooldown changes.
 */
public class PlayerTogglePVPEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    /**
     * The state before the toggle; it is what the player keeps if a listener cancels.
     */
    private final boolean oldState;
    private final boolean newState;
    /**
     * Starts false; the toggling code reads it after the event has been dispatched.
     */
    private boolean cancelled;

    public PlayerTogglePVPEvent(Player player, boolean oldState, boolean newState) {
        this.player = player;
        this.oldState = oldState;
        this.newState = newState;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean getOldState() {
        return oldState;
    }

    public boolean getNewState() {
        return newState;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
