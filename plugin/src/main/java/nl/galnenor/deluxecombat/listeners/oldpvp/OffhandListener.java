package nl.galnenor.deluxecombat.listeners.oldpvp;

import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * When DISABLE_OFFHAND is on, items may only go into the off hand when the item lists allow
 * them. In whitelist mode only listed items are allowed, in blacklist mode every item except the
 * listed ones. The lists hold XMaterial names.
 */
public class OffhandListener implements Listener {

    /**
     * The off-hand slot in the player's own inventory, and its raw slot in the player's own view.
     */
    private static final int OFFHAND_SLOT = 40;
    private static final int OFFHAND_RAW_SLOT = 45;

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        if (!this.isAllowed(event.getPlayer(), event.getOffHandItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onOffhandClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        ItemStack incoming = null;

        if (event.getClick() == ClickType.SWAP_OFFHAND) {
            // The hovered item goes into the off hand.
            incoming = event.getCurrentItem();
        } else if (event.getClickedInventory() instanceof PlayerInventory && event.getSlot() == OFFHAND_SLOT) {
            // A number key moves the hotbar item, any other click the cursor into the slot.
            if (event.getClick() == ClickType.NUMBER_KEY) {
                incoming = player.getInventory().getItem(event.getHotbarButton());
            } else {
                incoming = event.getCursor();
            }
        } else if (event.isShiftClick() && event.getView().getType() == InventoryType.CRAFTING) {
            // In the player's own view a shift-clicked shield goes into an empty off hand.
            ItemStack current = event.getCurrentItem();
            ItemStack offHand = this.getSettings().getItemInOffHand(player);
            if (current != null && current.getType() == XMaterial.SHIELD.get() && this.isEmpty(offHand)) {
                incoming = current;
            }
        }
        if (!this.isAllowed(player, incoming)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onOffhandDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        if (event.getView().getType() != InventoryType.CRAFTING || !event.getRawSlots().contains(OFFHAND_RAW_SLOT)) {
            return;
        }
        if (!this.isAllowed((Player) event.getWhoClicked(), event.getOldCursor())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        this.clearOffhand(event.getPlayer());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        this.clearOffhand(event.getPlayer());
    }

    /**
     * Moves a refused item already in the off hand back into the inventory. What does not fit is
     * dropped at the player's feet.
     */
    private void clearOffhand(Player player) {
        ItemStack offHand = this.getSettings().getItemInOffHand(player);
        if (this.isAllowed(player, offHand)) {
            return;
        }
        this.getSettings().setItemInHand(player, null, true);
        for (ItemStack left : player.getInventory().addItem(offHand).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }

    private boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    /**
     * Empty items are always allowed, and so is everything while the setting is off or the world
     * is disabled.
     */
    private boolean isAllowed(Player player, ItemStack item) {
        if (this.isEmpty(item)) {
            return true;
        }
        if (!BooleanSetting.DISABLE_OFFHAND.getValue()) {
            return true;
        }
        //check if world is disabled in our config
        String world = player.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return true;
        }
        String name = XMaterial.matchXMaterial(item).name();
        List<String> items = ListSetting.DISABLE_OFFHAND_ITEM_WHITELIST.getValue();
        List<String> blocks = ListSetting.DISABLE_OFFHAND_BLOCK_WHITELIST.getValue();
        boolean listed = items.contains(name) || blocks.contains(name);

        // The setting is named "item-whitelist-mode", but true means blacklist mode.
        if (BooleanSetting.DISABLE_OFFHAND_ITEM_BLACKLIST_MODE.getValue()) {
            return !listed;
        }
        return listed;
    }
}
