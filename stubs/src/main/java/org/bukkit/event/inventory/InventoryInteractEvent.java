package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/** Stand-in for Bukkit's org.bukkit.event.inventory.InventoryInteractEvent. */
public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    /**
     * This stub uses a plain flag, while Bukkit keeps an Event.Result, where setCancelled(false)
     * sets ALLOW.
     */
    private boolean cancel;

    public InventoryInteractEvent(InventoryView transaction) {
        super(transaction);
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
