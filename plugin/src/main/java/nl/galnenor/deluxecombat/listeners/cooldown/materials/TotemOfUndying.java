/*
 * Enforces a cooldown on totems of undying. With a setting and a permission, it also lets a totem
 * anywhere in the inventory save a player. The damage handler spots lethal hits when no totem is
 * held and fires an EntityResurrectEvent itself. Only if that event is not cancelled does it
 * consume a totem and revive the player. That event also reaches onTotemUse, which cancels it for
 * blocked or cooled-down players and otherwise bans them, so the cooldown covers both held totems
 * and the inventory-wide mode.
 */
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

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class TotemOfUndying extends CooldownTemplate {
	
	public TotemOfUndying() {
		super(XMaterial.TOTEM_OF_UNDYING, MessagesEnum.ITEM_TOTEM, MessagesEnum.ITEM_TOTEM_PLURAL, StringSetting.COOLDOWN_MODE_TOTEM, StringSetting.BLOCK_MODE_TOTEM, BooleanSetting.TOTEM_REGIONS_WHITELIST_MODE, ListSetting.TOTEMS_DISABLED_WORLDS, ListSetting.TOTEMS_FRUITS_REGION_BLACKLIST);
	}
	
	/**
	 * Players listed here are skipped by onTotemUse.
	 */
	private List<Player> ignore = new ArrayList<>();
	@EventHandler
	public void onTotemInInventory(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		
		Player p = (Player) e.getEntity();
		double health = p.getHealth();
		
		// Only lethal hits go on: with 6.0 health, 5.9 final damage returns here, while 6.0 or
		// more continues.
		if (e.getFinalDamage() < health) {
			return;
		}
		
		if (!restrictionsEnabledAtLocation(p.getLocation())) {
			return;
		}
		
		// Is totem not on hand?
		ItemStack mainhand = getSettings().getItemInHand(p);
		ItemStack offhand = getSettings().getItemInOffHand(p);
		
		// A held totem is left to normal resurrection handling; this path only covers totems
		// elsewhere in the inventory.
		if (mainhand.getType() == XMaterial.TOTEM_OF_UNDYING.get() || offhand.getType() == XMaterial.TOTEM_OF_UNDYING.get()) {
			return;
		} else {
			// anywhere in inventory pvp instead?
			if (!BooleanSetting.TOTEM_OF_UNDYING_ANYWHERE_IN_INVENTORY.getValue()) {
				return;
			}
			
			if (!p.hasPermission("deluxecombat.bypass.totem-of-undying.anywhere")) {
				return;
			}
			
			if (!p.getInventory().contains(XMaterial.TOTEM_OF_UNDYING.get())) {
				return;
			}
		}
		
		// call event
		EntityResurrectEvent ev = new EntityResurrectEvent(p);
		// Other handlers, including onTotemUse, can cancel this event to refuse the save.
		Bukkit.getPluginManager().callEvent(ev);
		
		// blocked?
		if (ev.isCancelled()) {
			return;
		}
		
		// Search for first totem in inventory and remove it and apply use of it in anywhere mode
		if (removeFirstTotem(p)) {
			// player has died? lets resurrect the player
			e.setDamage(0);
			// Zero damage with health set to 0.1 keeps the player alive at a sliver of health.
			p.setHealth(0.1D);
			
			if (getSettings().getTotemEffects().isEmpty()) {
				// Default effects, in ticks: fire resistance for 600 (30 s) at amplifier 0,
				// regeneration for 700 (35 s) at amplifier 1, and absorption for 100 (5 s) at
				// amplifier 2. buildPotionEffect takes the level, the amplifier plus one.
				p.addPotionEffect(XPotion.FIRE_RESISTANCE.buildPotionEffect(600, 1));
				p.addPotionEffect(XPotion.REGENERATION.buildPotionEffect(700, 2));
				p.addPotionEffect(XPotion.ABSORPTION.buildPotionEffect(100, 3));
			} else {
				// Configured effects replace the defaults entirely rather than being added to
				// them.
				for (PotionEffect effect : getSettings().getTotemEffects()) {
					p.addPotionEffect(effect, true);
				}
			}
			
			p.playEffect(EntityEffect.TOTEM_RESURRECT);

		}

	}

	@EventHandler
	public void onTotemUse(EntityResurrectEvent e) {
		if (e.isCancelled()) {
			return;
		}
		
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		
		Player p = (Player) e.getEntity();
		
		// avoid ignore?
		if (ignore.contains(p)) {
			return;
		}
		
		// Disabled in active regions?
		if (!restrictionsEnabledAtLocation(p.getLocation())) {
			return;
		}
		
		// bypass?
		if (p.hasPermission("deluxecombat.bypass.totem-of-undying")) {
			return;
		}
		
		// Check for other plugins
		if (isBlockedGenerally(p, true)) {
			e.setCancelled(true);
			return;
		}
		
		// Totem of undying disabled?
		if (IntegerSetting.TOTEM_OF_UNDYING_COOLDOWN.getValue() <= 0) {
			return;
		}
		
		// Item on cooldown?
		if (isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			e.setCancelled(true);
			return;
		}
		
		// Check its submode
		if (!isCooldownApplicable(p)) {
			return;
		}
		
		// Ban player
		getCombatUtils().applyCooldownToItem(p, XMaterial.TOTEM_OF_UNDYING.get(), IntegerSetting.TOTEM_OF_UNDYING_COOLDOWN.getValue());
		ban(p.getUniqueId(), IntegerSetting.TOTEM_OF_UNDYING_COOLDOWN.getValue());
	}
	
	@SuppressWarnings("deprecation")
	private boolean removeFirstTotem(Player p) {
		if (!p.getInventory().contains(XMaterial.TOTEM_OF_UNDYING.get())) {
			return false;
		}
		
		for (ItemStack item : p.getInventory().getContents()) {
			if (item == null) {
				continue;
			}
			
			if (item.getType() == XMaterial.TOTEM_OF_UNDYING.get()) {
				item.setAmount(item.getAmount() - 1);
				return true;
			}
		}
		
		return false;
	}
}
