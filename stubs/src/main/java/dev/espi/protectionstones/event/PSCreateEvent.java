/*
 * Carries the region id and the player as passed, and a cancel flag false until set; one static
 * handler list.
 */
package dev.espi.protectionstones.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for ProtectionStones' dev.espi.protectionstones.event.PSCreateEvent: a player is about to create a protection region. */
public class PSCreateEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final String regionId;
    private final Player player;
    private boolean cancelled;

    public PSCreateEvent(String regionId, Player player) {
        this.regionId = regionId;
        this.player = player;
    }

    public String getRegionId() {
        return regionId;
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
