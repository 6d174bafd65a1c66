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

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * Cooldown and blocking for enchanted golden apples, the twin of GoldApple. GoldApple cancels
 * vanilla eating of both apples in instant-eat mode, so the instant eat of this one is done here.
 */
public class GodApple extends CooldownTemplate {

	public GodApple() {
		super(XMaterial.ENCHANTED_GOLDEN_APPLE, MessagesEnum.ITEM_GOD_APPLE, MessagesEnum.ITEM_GOD_APPLE_PLURAL, StringSetting.COOLDOWN_MODE_GODAPPLE, StringSetting.BLOCK_MODE_GODAPPLE, BooleanSetting.GAPPLE_REGIONS_WHITELIST_MODE, ListSetting.GAPPLE_DISABLED_WORLDS, ListSetting.GAPPLE_REGION_BLACKLIST);
	}

	@EventHandler
	public void onAppleInstantEat(PlayerInteractEvent e) {
		if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		if (!BooleanSetting.APPLE_INSTANT_EAT.getValue()) {
			return;
		}
		Player p = e.getPlayer();
		ItemStack apple = getSettings().getItemInHand(p);
		if (apple == null || !isGodApple(apple)) {
			return;
		}
		// The apple is eaten here even when no cooldown applies, so vanilla eating is cancelled.
		if (eat(p, apple, e, true)) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onAppleConsume(PlayerItemConsumeEvent e) {
		// In instant-eat mode GoldApple already cancels vanilla eating of both apples.
		if (BooleanSetting.APPLE_INSTANT_EAT.getValue() || e.getItem() == null || !isGodApple(e.getItem())) {
			return;
		}
		// Vanilla eats the apple, unless configured effects replace its own.
		if (eat(e.getPlayer(), e.getItem(), e, !getSettings().getGodAppleEffects().isEmpty())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Checks the restrictions and the cooldown; when the apple may be eaten and replace is true,
	 * eats it with the configured effects. Returns whether the apple was used up here.
	 */
	private boolean eat(Player p, ItemStack apple, Cancellable e, boolean replace) {
		// Without restrictions here, or with the bypass, the apple is still eaten, with no cooldown.
		if (!restrictionsEnabledAtLocation(p.getLocation()) || p.hasPermission("deluxecombat.bypass.apple.god")) {
			if (replace) applyAppleEffects(p, apple);
			return replace;
		}
		if (isBlockedGenerally(p, true)) {
			e.setCancelled(true);
			return false;
		}
		if (isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			e.setCancelled(true);
			return false;
		}
		if (replace) applyAppleEffects(p, apple);
		if (isCooldownApplicable(p)) {
			ban(p.getUniqueId(), IntegerSetting.GAPPLE_COOLDOWN.getValue());
			getCombatUtils().applyCooldownToItem(p, apple.getType(), IntegerSetting.GAPPLE_COOLDOWN.getValue());
		}
		return replace;
	}

	/**
	 * Before 1.13 both apples are GOLDEN_APPLE and the enchanted one has durability 1.
	 */
	@SuppressWarnings({ "deprecation" })
	private boolean isGodApple(ItemStack item) {
		return item.getType() == XMaterial.ENCHANTED_GOLDEN_APPLE.get() && (getPlugin().isNewMC() || item.getDurability() == XMaterial.ENCHANTED_GOLDEN_APPLE.getData());
	}

	/**
	 * Takes one apple from the hand and applies the configured effects, or the vanilla ones of
	 * the enchanted apple when none are configured.
	 */
	private void applyAppleEffects(Player p, ItemStack apple) {
		boolean offhand = getSettings().isItemInOffhand(p, apple);
		apple.setAmount(apple.getAmount() - 1);
		getSettings().setItemInHand(p, apple, offhand);
		if (p.getFoodLevel() < 20) {
			p.setFoodLevel(Math.min(20, p.getFoodLevel() + 4));
		}
		List<PotionEffect> effects = getSettings().getGodAppleEffects();
		if (effects.isEmpty()) {
			effects = new ArrayList<>();
			// buildPotionEffect takes the level, the amplifier plus one.
			effects.add(XPotion.ABSORPTION.buildPotionEffect(2400, 4));
			effects.add(XPotion.REGENERATION.buildPotionEffect(400, 2));
			effects.add(XPotion.RESISTANCE.buildPotionEffect(6000, 1));
			effects.add(XPotion.FIRE_RESISTANCE.buildPotionEffect(6000, 1));
		}
		for (PotionEffect effect : effects) {
			p.addPotionEffect(effect, true);
		}
	}
}
