package nl.galnenor.deluxecombat.listeners.internal;

import nl.galnenor.deluxecombat.events.ArmorEquipEvent;
import nl.galnenor.deluxecombat.events.ArmorEquipEvent.EquipMethod;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fires ArmorEquipEvent when a player puts armour on or takes it off in his inventory, wears it
 * with a right-click, breaks it or dies; a cancelled ArmorEquipEvent cancels the action.
 */
public class ArmorListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        // Armour slots are only in the player's own inventory view.
        if (!(e.getWhoClicked() instanceof Player) || e.getView().getTopInventory().getType() != InventoryType.CRAFTING) return;
        Player p = (Player) e.getWhoClicked();
        ItemStack current = e.getCurrentItem();
        if (e.isShiftClick()) {
            int raw = rawSlot(current);
            if (raw < 0 || e.getSlotType() == SlotType.RESULT || e.getSlotType() == SlotType.CRAFTING) return;
            if (e.getSlotType() == SlotType.ARMOR) fire(e, p, EquipMethod.SHIFT_CLICK, null);
            else if (isEmpty(p.getInventory().getItem(44 - raw))) fire(e, p, EquipMethod.SHIFT_CLICK, current);
            return;
        }
        if (e.getSlotType() != SlotType.ARMOR) return;
        // The piece that goes into the slot: the hotbar or off-hand item on a key swap, else the cursor.
        boolean swap = e.getClick() == ClickType.NUMBER_KEY || e.getClick().name().equals("SWAP_OFFHAND");
        ItemStack in = e.getClick() == ClickType.NUMBER_KEY ? p.getInventory().getItem(e.getHotbarButton())
                : swap ? p.getInventory().getItem(40) : e.getCursor();
        EquipMethod method = swap ? EquipMethod.HOTBAR_SWAP : EquipMethod.PICK_DROP;
        if (!isEmpty(in)) {
            if (rawSlot(in) == e.getRawSlot()) fire(e, p, method, in);
        } else if (!isEmpty(current)) {
            fire(e, p, method, null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrag(InventoryDragEvent e) {
        int raw = rawSlot(e.getOldCursor());
        if (raw < 0 || !e.getRawSlots().contains(raw) || !(e.getWhoClicked() instanceof Player)
                || e.getView().getTopInventory().getType() != InventoryType.CRAFTING) return;
        fire(e, (Player) e.getWhoClicked(), EquipMethod.DRAG, e.getOldCursor());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRightClick(PlayerInteractEvent e) {
        // Right-clicks in the air arrive cancelled; what counts is whether the item may be used.
        if (e.useItemInHand() == Event.Result.DENY) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        int raw = rawSlot(e.getItem());
        if (raw < 0 || !isEmpty(e.getPlayer().getInventory().getItem(44 - raw))) return;
        fire(e, e.getPlayer(), EquipMethod.HOTBAR, e.getItem());
    }

    @EventHandler
    public void onBreak(PlayerItemBreakEvent e) {
        if (rawSlot(e.getBrokenItem()) >= 0) fire(null, e.getPlayer(), EquipMethod.BROKE, null);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        if (e.getKeepInventory()) return;
        for (ItemStack piece : e.getEntity().getInventory().getArmorContents()) {
            if (!isEmpty(piece)) fire(null, e.getEntity(), EquipMethod.DEATH, null);
        }
    }

    private static void fire(Cancellable cause, Player p, EquipMethod method, ItemStack piece) {
        ArmorEquipEvent event = new ArmorEquipEvent(p, method, isEmpty(piece) ? null : piece);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() && cause != null) {
            cause.setCancelled(true);
            p.updateInventory();
        }
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType().name().endsWith("AIR");
    }

    /**
     * The raw slot of the player's inventory view that the piece fits (5 helmet to 8 boots; the
     * PlayerInventory index is 44 minus it), or -1 for items that are not armour.
     */
    private static int rawSlot(ItemStack item) {
        if (item == null) return -1;
        String name = item.getType().name();
        if (name.endsWith("_HELMET")) return 5;
        if (name.endsWith("_CHESTPLATE") || name.equals("ELYTRA")) return 6;
        if (name.endsWith("_LEGGINGS")) return 7;
        if (name.endsWith("_BOOTS")) return 8;
        return -1;
    }
}
