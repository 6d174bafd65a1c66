/*
 * Carries the quitting player and the name and type of the mob that tagged them, and a cancel flag
 * that the caller reads after dispatch. The handler list is shared by all instances and reached
 * through the static getHandlerList, as Bukkit requires.
 */
package nl.galnenor.deluxecombat.events;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player quits while tagged by a mob. Cancelling it skips the combatlog punishment.
 */
public class EntityCombatlogEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    /**
     * The name is kept apart from the type, so a named mob can be told apart from others of its
     * kind.
     */
    private final String entityName;
    private final EntityType entityType;
    /**
     * Starts false; only a listener calling setCancelled changes it.
     */
    private boolean cancelled;

    public EntityCombatlogEvent(Player player, String entityName, EntityType entityType) {
        this.player = player;
        this.entityName = entityName;
        this.entityType = entityType;
    }

    public Player getPlayer() {
        return player;
    }

    public String getEntityName() {
        return entityName;
    }

    public EntityType getEntityType() {
        return entityType;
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
