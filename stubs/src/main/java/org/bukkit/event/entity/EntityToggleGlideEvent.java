package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.entity.EntityToggleGlideEvent. */
public class EntityToggleGlideEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancel;

    /**
     * The isGliding argument is ignored in this stub, while Bukkit stores it and returns it from
     * isGliding().
     */
    public EntityToggleGlideEvent(LivingEntity who, boolean isGliding) {
        super(who);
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
}
