package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Chorus fruit: blocks teleports out of the PvP area, blocks eating by mode, and applies the
 * consume cooldown.
 */
public class ChorusFruit extends CooldownTemplate {
	
	/**
	 * Default constructor for the chorusfruit cooldown
	 */
	public ChorusFruit() {
		super(XMaterial.CHORUS_FRUIT, MessagesEnum.ITEM_CHORUS_FRUIT, MessagesEnum.ITEM_CHORUS_FRUIT_PLURAL, StringSetting.COOLDOWN_MODE_CHORUSFRUIT, StringSetting.BLOCK_MODE_CHORUSFRUIT, BooleanSetting.CHORUSFRUIT_REGIONS_WHITELIST_MODE, ListSetting.CHORUS_FRUITS_DISABLED_WORLDS, ListSetting.CHORUS_FRUITS_REGION_BLACKLIST);
	}
	
	/**
	 * Handle the teleportation if the location behind the border
	 * 
	 * @param e PlayerTeleportEvent
	 */
	@EventHandler
	public void onChorusTeleport(PlayerTeleportEvent e) {
		
		// Did they use a chorus fruit to teleport?
		if(e.getCause() != TeleportCause.CHORUS_FRUIT) return;
		
		// A chorus teleport is cancelled only for a tagged player whose destination is not a PvP
		// location.
		final Player p = e.getPlayer();
		
		// Is the current world disabled?
		if(ListSetting.DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) return;
		
		final PVPPlayer pP = getSettings().getPlayer(p);
		if(pP == null) return;
		
		// The player is not in PVP?
		if(!pP.getTagger().isActive()) return;
		
		// Destination of the teleport
		final Location to = e.getTo();
		
		// Is this location outside of the pvp area?
		if(!getCombatUtils().isPvPLocation(pP, to)) {
			sendMSG(p, MessageManager.formatMessage(MessagesEnum.CANNOT_TELEPORT_BEHIND_BORDER, null));
			e.setCancelled(true);
		}
		
	}
	
	/**
	 * Handle a chorusfruit interact
	 * 
	 * @param e PlayerInteractEvent
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onChorusInteract(PlayerInteractEvent e) {
		// LOWEST priority lets this cancel the interaction before other handlers see it.
		if(e.getItem() == null) return;
		final Player p = e.getPlayer();
		
		p.getLocation().getWorld().getName();
		
		final Material m = e.getItem().getType();
		if(m == null) return;
		if(m != Material.CHORUS_FRUIT) return;
		
		// Bypass permission
		if(p.hasPermission("deluxecombat.bypass.chorusfruit")) return;
		
		if(!restrictionsEnabledAtLocation(p.getLocation())) return;
		
		// Is this resource blocked
		if(isBlockedGenerally(p, true)) {
			// Cancelling the interaction stops the player from starting to eat.
			e.setCancelled(true);
			return;
		}
		
		// Is he currently banned
		if(isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			e.setCancelled(true);
			return;
		}
		
	}
	
	/**
	 * The ban check comes before the mode check, so an active ban blocks eating in any combat
	 * state.
	 */
	@EventHandler
	public void onChorusConsume(PlayerItemConsumeEvent e) {
		
		final Player p = e.getPlayer();
		
		p.getLocation().getWorld().getName();
		
		final Material m = e.getItem().getType();
		if(m == null) return;
		if(m != Material.CHORUS_FRUIT) return;
		
		// Bypass permission
		if(p.hasPermission("deluxecombat.bypass.chorusfruit")) return;
		
		if(!restrictionsEnabledAtLocation(p.getLocation())) return;
		
		// Is the chorus fruit cooldown even enabled?
		if(IntegerSetting.CHORUS_COOLDOWN.getValue() <= 0) return;
		
		// Is he currently banned?
		if(isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			e.setCancelled(true);
			return;
		}
		
		// Only a consume in the configured mode starts a new cooldown.
		if(!isCooldownApplicable(p)) return;
		
		// Apply the real cooldown
		getCombatUtils().applyCooldownToItem(p, e.getItem().getType(), IntegerSetting.CHORUS_COOLDOWN.getValue());
		
		// Ban the player
		ban(p.getUniqueId(), IntegerSetting.CHORUS_COOLDOWN.getValue());
	}
	
	/**
	 * Re-activate combat on teleport
	 * 
	 * @param e PlayerTeleportEvent
	 */
	@EventHandler
	public void onTeleportCombatCheck(PlayerTeleportEvent e) {
		// A teleport already cancelled, such as by the border check, does not retag.
		if(e.getCause() != TeleportCause.CHORUS_FRUIT) return;
		if(e.isCancelled()) return;
		final Player p = e.getPlayer();
		
		// Restrictions are checked at the departure location, not the destination.
		if(!restrictionsEnabledAtLocation(p.getLocation())) return;
		
		if(!BooleanSetting.CHORUSFRUIT_RETAG_ON_TELEPORT.getValue()) return;
		
		final PVPPlayer pP = getSettings().getPlayer(p);
		if(pP == null) return;
		
		// The player is not in PVP?
		if(!pP.getTagger().isActive()) return;
		
		// Re-activate combat
		pP.getTagger().reactivate();
	}
	
}
