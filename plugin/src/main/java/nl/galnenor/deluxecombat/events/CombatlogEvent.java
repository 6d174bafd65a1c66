package nl.galnenor.deluxecombat.events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player quits during PvP combat. Cancelling it skips the combatlog punishment.
 */
public class CombatlogEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Player damager;
    private final Location location;
    private boolean cancelled;

    /**
     * The damager is the last player who hit the quitting player and may be null.
     */
    public CombatlogEvent(Player player, Player damager, Location location) {
        this.player = player;
        this.damager = damager;
        this.location = location;
    }

    public Player getPlayer() {
        return player;
    }

    public Player getDamager() {
        return damager;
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
