/*
 * Carries a player and the combat state they moved into. It is not cancellable, so listeners can
 * only react to the change, not prevent it.
 */
package nl.galnenor.deluxecombat.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player enters combat (TAGGED) or leaves it (UNTAGGED).
 */
public class CombatStateChangeEvent extends Event {

    /**
     * One list shared by all instances; Bukkit finds it through the static getHandlerList below.
     */
    private static final HandlerList handlers = new HandlerList();

    public enum CombatState { TAGGED, UNTAGGED }

    private final Player player;
    private final CombatState state;

    public CombatStateChangeEvent(Player player, CombatState state) {
        this.player = player;
        this.state = state;
    }

    public Player getPlayer() {
        return player;
    }

    public CombatState getState() {
        return state;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
