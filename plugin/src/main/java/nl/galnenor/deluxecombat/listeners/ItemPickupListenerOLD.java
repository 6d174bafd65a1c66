package nl.galnenor.deluxecombat.listeners;

import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.GraceUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * ItemPickupListener for servers before 1.13, on PlayerPickupItemEvent. It shares
 * ItemPickupListener's restricted drops and timer items, which DeathListener fills.
 */
@SuppressWarnings("deprecation")
public class ItemPickupListenerOLD implements Listener {

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		Item item = e.getItem();
		if (BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue() && !mayPickUp(p, item)) {
			e.setCancelled(true);
			return;
		}
		PVPPlayer player = DeluxeCombat.getInstance().getSettings().getPlayer(p);
		if (player == null) return;
		if (player.hasRespawnProtection() && BooleanSetting.RESPAWN_PROTECTION_DENY_ITEM_PICKUP.getValue()) {
			e.setCancelled(true);
		} else if (BooleanSetting.NEWBIE_PROTECTION.getValue() && BooleanSetting.NEWBIE_PREVENT_ITEM_PICKUP.getValue()
				&& GraceUtils.isEnabledAtLocation(p.getLocation()) && player.hasProtection()) {
			e.setCancelled(true);
		}
	}

	/**
	 * The killer-only rule of ItemPickupListener.onKillerPickup. Timer items are never picked up;
	 * stray dummy items are removed. A permitted pickup clears the restriction.
	 */
	private boolean mayPickUp(Player p, Item item) {
		if (ItemPickupListener.getTimerItems().contains(item)) return false;
		List<UUID> allowed = ItemPickupListener.getKillerDrops().get(item);
		if (allowed == null) {
			if (ItemPickupListener.getKillerDrops().containsKey(item)) return true;
			ItemMeta meta = item.getItemStack().getItemMeta();
			if (item.getItemStack().getType() == XMaterial.STONE_BUTTON.get() && meta != null && meta.getDisplayName() != null
					&& ChatColor.stripColor(meta.getDisplayName()).equalsIgnoreCase("DeluxeCombat Dummy Item")) {
				item.remove();
				return false;
			}
			return true;
		}
		boolean untagged = StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equals("UNTAGGED");
		PVPPlayer player = DeluxeCombat.getInstance().getSettings().getPlayer(p);
		if ((allowed.contains(p.getUniqueId()) && !untagged)
				|| (!allowed.contains(p.getUniqueId()) && untagged && player != null && !player.getTagger().isActive() && player.hasPvPEnabled())) {
			ItemPickupListener.getKillerDrops().remove(item);
			return true;
		}
		return false;
	}

	@EventHandler
	public void onHopperPickup(InventoryPickupItemEvent e) {
		if (e.getInventory().getType() == InventoryType.HOPPER && DeluxeCombat.getInstance().getCombatUtils().getDamageIndicatorItems().contains(e.getItem())) {
			e.setCancelled(true);
		}
	}
}
