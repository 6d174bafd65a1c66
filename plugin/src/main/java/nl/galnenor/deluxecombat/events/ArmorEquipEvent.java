package nl.galnenor.deluxecombat.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player puts on or takes off a piece of armour, by any means. Cancelling it keeps
 * the old piece in place.
 */
public class ArmorEquipEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    /**
     * How the armour changed. DEATH and BROKE are not player actions.
     */
    public enum EquipMethod { SHIFT_CLICK, DRAG, PICK_DROP, HOTBAR, HOTBAR_SWAP, DISPENSER, BROKE, DEATH }

    private final EquipMethod method;
    private final ItemStack newArmorPiece;
    private boolean cancelled;

    /**
     * The new piece is null when armour is taken off.
     */
    public ArmorEquipEvent(Player player, EquipMethod method, ItemStack newArmorPiece) {
        super(player);
        this.method = method;
        this.newArmorPiece = newArmorPiece;
    }

    public EquipMethod getMethod() {
        return method;
    }

    public ItemStack getNewArmorPiece() {
        return newArmorPiece;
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
