/*
 * Enforces a cooldown on trident riptide launches and cancels trident-caused lightning at block
 * positions registered for a short time. The platform's riptide event is re-fired as the plugin's
 * own RiptideEvent. Its handler checks, in order, bypass permission, region and world
 * restrictions, other-plugin blocks and an active ban, then bans the player and puts the trident
 * item on cooldown. Locations registered through the static helper are shared by all instances and
 * expire after 20 ticks. The lightning handler cancels trident strikes whose block position is
 * among them.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.RiptideEvent;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.event.weather.LightningStrikeEvent;

public class Trident extends CooldownTemplate {

	public Trident() {
		super(XMaterial.TRIDENT, MessagesEnum.ITEM_TRIDENT, MessagesEnum.ITEM_TRIDENT_PLURAL, StringSetting.COOLDOWN_MODE_TRIDENT, StringSetting.BLOCK_MODE_TRIDENT, BooleanSetting.TRIDENT_REGIONS_WHITELIST_MODE, ListSetting.TRIDENT_DISABLED_WORLDS, ListSetting.TRIDENT_REGION_BLACKLIST);
	}
	
	/**
	 * Shared across instances. Entries are compared by equality, so the lightning handler only
	 * matches entries with the same world and whole block coordinates.
	 */
	private static List<Location> trident_lightning_block = new ArrayList<>();
	
	public static void blockTridentLightningDamage(Location loc) {
		// Duplicate registrations are ignored, so a pending location keeps its single removal task
		// and is not scheduled twice.
		if (trident_lightning_block.contains(loc)) {
			return;
		}
		
		trident_lightning_block.add(loc);
		// Removed after 20 ticks, about one second at the normal tick rate.
		Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
			@Override
			public void run() {
				trident_lightning_block.remove(loc);
			}
		}, 20L);
	}

	@EventHandler
	public void onRiptideEvent(RiptideEvent e) {
		Player p = e.getPlayer();

		if (p.hasPermission("deluxecombat.bypass.trident")) {
			return;
		}
		
		// Disabled in active regions?
		if (!restrictionsEnabledAtLocation(p.getLocation())) {
			return;
		}
		
		// Check for other plugins
		if (isBlockedGenerally(p, true)) {
			e.setCancelled(true);
			// The riptide event cannot be cancelled, so the launch is halted here: gliding stops and
			// the player is teleported onto their own position, which the teleport listener ignores.
			p.setGliding(false);
			TeleportListener.ignoreTeleport(p);
			p.teleport(p.getLocation());
			return;
		}
		
		// Item on cooldown?
		if (isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			e.setCancelled(true);
			p.setGliding(false);
			TeleportListener.ignoreTeleport(p);
			p.teleport(p.getLocation());
			return;
		}
		
		// Check its submode
		if (!isCooldownApplicable(p)) {
			return;
		}
		
		// Ban player
		ban(p.getUniqueId(), IntegerSetting.TRIDENT_COOLDOWN.getValue());

		// Apply cooldown to item
		getCombatUtils().applyCooldownToItem(p, XMaterial.TRIDENT.get(), IntegerSetting.TRIDENT_COOLDOWN.getValue());
	} 

	@EventHandler
	public void onRiptide(PlayerRiptideEvent e) {
		// Riptide is handled through the plugin's own event, so onRiptideEvent above does all the
		// checks.
		Bukkit.getPluginManager().callEvent(new RiptideEvent(e.getPlayer()));
	}
	
	@EventHandler
	public void onLightningStrike(LightningStrikeEvent e) {
		if (!e.getCause().name().contains("TRIDENT")) {
			return;
		}
		
		Location block_loc = e.getLightning().getLocation();
		// Reduced to whole block coordinates so it can match the stored entries; for example 10.7,
		// 64.2, -3.5 becomes 10, 64, -4.
		block_loc = new Location(block_loc.getWorld(), block_loc.getBlockX(), block_loc.getBlockY(), block_loc.getBlockZ());
		
		if (!trident_lightning_block.contains(block_loc)) {
			return;
		}
		
		e.setCancelled(true);
	}
}
