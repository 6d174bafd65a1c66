package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * Cooldown and blocking for golden apples. When instant eat is enabled, apples are eaten on
 * right-click instead of through vanilla consumption.
 */
public class GoldApple extends CooldownTemplate {

	public GoldApple() {
		super(XMaterial.GOLDEN_APPLE, MessagesEnum.ITEM_GOLDEN_APPLE, MessagesEnum.ITEM_GOLDEN_APPLE_PLURAL, StringSetting.COOLDOWN_MODE_GOLDAPPLE, StringSetting.BLOCK_MODE_GOLDAPPLE, BooleanSetting.APPLE_REGIONS_WHITELIST_MODE, ListSetting.APPLE_DISABLED_WORLDS, ListSetting.APPLE_REGION_BLACKLIST);
	}
	
	@EventHandler
	public void onAppleInstantEat(PlayerInteractEvent e) {
		// Only right-click actions can trigger an instant eat; left clicks never consume an apple.
		if ((e.getAction() == Action.LEFT_CLICK_AIR) || (e.getAction() == Action.LEFT_CLICK_BLOCK)) {
			return;
		}

		Player p = e.getPlayer();

		ItemStack apple = getSettings().getItemInHand(p);
		
		if (apple == null) {
			return;
		}
		
		// Both apple kinds pass this check, but only the normal golden apple is handled below;
		// enchanted ones fall through with no action.
		if (apple.getType() != XMaterial.GOLDEN_APPLE.get() && apple.getType() != XMaterial.ENCHANTED_GOLDEN_APPLE.get()) {
			return;
		}
		
		String world = p.getLocation().getWorld().getName();
		if (!BooleanSetting.APPLE_INSTANT_EAT.getValue()) {
			return;
		}
		
		if (isNormalGoldApple(apple)) {
			// Without restrictions here, or with the bypass, the apple is still eaten instantly with
			// no cooldown; cancelling stops vanilla from also starting to eat.
			if (!restrictionsEnabledAtLocation(p.getLocation()) || p.hasPermission("deluxecombat.bypass.apple.gold")) {
				applyAppleEffects(p, apple);
				e.setCancelled(true);
				return;
			}
			
			// Check for other plugins
			if (isBlockedGenerally(p, true)) {
				e.setCancelled(true);
				return;
			}

			// Item on cooldown?
			if (isBanned(p.getUniqueId())) {
				sendTimeleft(p.getUniqueId(), false);
				e.setCancelled(true);
				return;
			}

			// Apply effects
			applyAppleEffects(p, apple);

			// Cancelled even when no cooldown applies, because the apple was already consumed by
			// applyAppleEffects.
			e.setCancelled(true);
			// Check its submode
			if (!isCooldownApplicable(p)) {
				return;
			}

			// Ban player
			ban(p.getUniqueId(), IntegerSetting.APPLE_COOLDOWN.getValue());

			// Apply cooldown to item
			getCombatUtils().applyCooldownToItem(p, e.getItem().getType(), IntegerSetting.APPLE_COOLDOWN.getValue());
		}
	}
	
	@EventHandler
	public void onAppleConsume(PlayerItemConsumeEvent e) {
		Player p = e.getPlayer();

		String world = p.getLocation().getWorld().getName();
		if (e.getItem() == null) {
			return;
		}
		
		Material type = e.getItem().getType();
		if (type == null) {
			return;
		}
		
		// Material of the item (Offhand/Mainhand)
		if ((type != XMaterial.GOLDEN_APPLE.get()) && (type != XMaterial.ENCHANTED_GOLDEN_APPLE.get())) {
			return;
		}
		
		// In instant-eat mode the interact handler does the eating, so vanilla consumption of
		// either apple kind is cancelled here.
		if (BooleanSetting.APPLE_INSTANT_EAT.getValue()) {
			e.setCancelled(true);
			return;
		}
		
		// Normal golden apple?
		if (isNormalGoldApple(e.getItem())) {
			// Disabled in active regions?
			if (!restrictionsEnabledAtLocation(p.getLocation())) {
				return;
			}
			
			if (p.hasPermission("deluxecombat.bypass.apple.gold")) {
				// With no configured effects the event is left uncancelled, so vanilla consumption
				// and its effects proceed.
				if (!getSettings().getGoldAppleEffects().isEmpty()) {
					applyAppleEffects(p, e.getItem());
					e.setCancelled(true);
				}
				return;
			}
			
			// Check for other plugins
			if (isBlockedGenerally(p, true)) {
				e.setCancelled(true);
				return;
			}

			if (isBanned(p.getUniqueId())) {
				sendTimeleft(p.getUniqueId(), false);
				e.setCancelled(true);
				return;
			}

			// Apply configured effects of the golden apple, if any
			if (!getSettings().getGoldAppleEffects().isEmpty()) {
				applyAppleEffects(p, e.getItem());
				// Only cancelled when custom effects replace the vanilla ones; otherwise vanilla
				// consumes the apple itself.
				e.setCancelled(true);
			}

			// Check its submode
			if (!isCooldownApplicable(p)) {
				return;
			}

			ban(p.getUniqueId(), IntegerSetting.APPLE_COOLDOWN.getValue());
			getCombatUtils().applyCooldownToItem(p, e.getItem().getType(), IntegerSetting.APPLE_COOLDOWN.getValue());
		}
	}
	
	/**
	 * Returns whenever the given golden apple is the normal one and not the
	 * enchanted by newer MC versions.
	 * 
	 * @return true if normal gold apple otherwise false
	 */
	@SuppressWarnings({ "deprecation" })
	private boolean isNormalGoldApple(ItemStack item) {
		// On newer versions the enchanted apple is its own material, so the type check is enough.
		// On older versions both kinds share a material and differ only by durability.
		return item.getType() == XMaterial.GOLDEN_APPLE.get() && (getPlugin().isNewMC() || item.getDurability() == XMaterial.GOLDEN_APPLE.getData());
	}
	
	/**
	 * Applies the effect from the config to the player p and removes the apple
	 * from the player's inventory
	 */
	private void applyAppleEffects(Player p, ItemStack apple) {
		ItemStack item = apple;
		boolean offhand = getSettings().isItemInOffhand(p, apple);
		// Takes one apple from the stack; a stack of 1 ends at amount 0.
		item.setAmount(item.getAmount() - 1);
		getSettings().setItemInHand(p, item, offhand);

		// Food is raised by 4 up to the maximum of 20; for example, 16 becomes 20 and 18 becomes 20.
		if (p.getFoodLevel() < 20) {
			p.setFoodLevel(Math.min(20, p.getFoodLevel() + 4));
		}
		
		List<PotionEffect> effects = getSettings().getGoldAppleEffects();
		
		// Default effects, in ticks: absorption for 2400 (120 s) at amplifier 0, and regeneration
		// for 100 (5 s) at amplifier 1. buildPotionEffect takes the level, the amplifier plus one.
		if (effects.isEmpty()) {
			effects = new ArrayList<>();
			effects.add(XPotion.ABSORPTION.buildPotionEffect(2400, 1));
			effects.add(XPotion.REGENERATION.buildPotionEffect(100, 2));
		}
		
		for (PotionEffect effect : effects) {
			// The true flag forces an existing effect of the same type to be replaced.
			p.addPotionEffect(effect, true);
		}
	}
}
