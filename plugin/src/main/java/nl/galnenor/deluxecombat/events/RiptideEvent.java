/*
 * Wraps a player in a cancellable event so that whoever fires it can read isCancelled() after
 * dispatch and learn whether any listener blocked the riptide. The player is fixed at
 * construction, while the cancelled flag can be changed by every listener in turn.
 */
package nl.galnenor.deluxecombat.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Re-fired from Bukkit's PlayerRiptideEvent, which cannot be cancelled, so the trident cooldown
 * can mark a riptide as blocked.
 */
public class RiptideEvent extends Event implements Cancellable {

    /**
     * One handler list is shared by all instances, and getHandlers() returns the same list that
     * Bukkit finds through the static getHandlerList().
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    /**
     * This starts false, so a riptide counts as allowed until a listener cancels it.
     */
    private boolean cancelled;

    public RiptideEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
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
