package standin.server;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server's inventory view: a top inventory over the player's own, with Bukkit's raw slot numbers
 * (top slots first, then main 9-35, then hotbar 0-8; the player's own crafting view also shows armour and off-hand).
 */
public class StandInInventoryView implements InventoryView {
    private final Player player;
    private final Inventory top;
    private ItemStack cursor;

    /** A null top gives the player's own crafting view (what Bukkit shows when no inventory is open). */
    public StandInInventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top != null ? top : new StandInInventory(player, InventoryType.CRAFTING, "Crafting");
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public String getTitle() {
        return top instanceof StandInInventory s ? s.getTitle() : top.getType().getDefaultTitle();
    }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    @Override
    public int convertSlot(int rawSlot) {
        int size = top.getSize();
        if (rawSlot < size) return rawSlot;
        int local = rawSlot - size;
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) return 39 - (rawSlot - 5);
            if (rawSlot == 45) return 40;
            local = rawSlot - 9;
        }
        return local < 27 ? local + 9 : local - 27;
    }

    @Override
    public int countSlots() {
        return getType() == InventoryType.CRAFTING ? 46 : top.getSize() + 36;
    }

    @Override
    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    @Override
    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }

    /** The stack on the player's mouse pointer (null when none). */
    @Override
    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        cursor = item;
    }

    @Override
    public void close() {
        player.closeInventory();
    }
}
