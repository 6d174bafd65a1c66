/*
 * Makes right-clicking a drinkable potion apply its effect at once instead of drinking it, when
 * instant apply is on and the world is not disabled. A synthetic PlayerItemConsumeEvent is fired
 * first so other listeners can veto. If none does, the interaction is cancelled, the effect
 * applied and one potion removed from the hand used. Unless configured otherwise, a glass bottle
 * is also added.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.Potions;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PotionListener
		implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	private Settings getSettings() {
		return getPlugin().getSettings();
	}

	@EventHandler
	public void onPotionInteract(PlayerInteractEvent event) {
		// Only right-clicks pass, and splash potions are left to vanilla throwing.
		if(event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) { return; }
		Player p = event.getPlayer();
		ItemStack item = event.getItem();
		if(item == null) { return; }
		if(!getSettings().isPotion(item)) { return; }
		if(getSettings().isSplashPotion(item)) { return; }
		if(!BooleanSetting.POTION_INSTANT_APPLY.getValue()) { return; }

		String world = p.getWorld().getName();
		if(ListSetting.DISABLED_WORLDS.getValue().contains(world)) { return; }

		String effect = NBTUtils.getPotionEffect(item);
		// Potions with no readable effect ("none") or an effect unknown to Potions are drunk
		// normally.
		if(effect.equalsIgnoreCase("none")) { return; }
		Potions pot = Potions.getEnumFromString(effect);
		if(pot == null) { return; }

		PlayerItemConsumeEvent potion_consume_event = new PlayerItemConsumeEvent(p, item);
		Bukkit.getPluginManager().callEvent(potion_consume_event);
		if(potion_consume_event.isCancelled()) { return; }

		potion_consume_event.setCancelled(true);
		event.setCancelled(true);

		// The true flag forces the effect over an existing effect of the same type.
		p.addPotionEffect(pot.getEffect(), true);

		// A stack of one clears the slot of the hand used; a stack of 3 drops to 2.
		if(item.getAmount() == 1) {
			if(isOffhand(event)) {
				p.getInventory().setItemInOffHand(null);
			} else {
				p.getInventory().setItemInHand(null);
			}
		} else {
			item.setAmount((item.getAmount() - 1));
		}

		// Adding an empty glass bottle
		if(!BooleanSetting.POTION_INSTANT_APPLY_REMOVE_EMPTY_BOOTLES.getValue()) {
			// Reached only when the remove-empty-bottles setting is false.
			p.getInventory().addItem(new ItemStack[] { XMaterial.GLASS_BOTTLE.parseItem() });
		}
	}

	private boolean isOffhand(PlayerInteractEvent e) {
		try {
			// Servers without off-hands lack getHand, and the resulting NoSuchMethodError is
			// treated as the main hand.
			return e.getHand() == EquipmentSlot.OFF_HAND;
		} catch(NoSuchMethodError e1) {
			return false;
		}
	}

}
