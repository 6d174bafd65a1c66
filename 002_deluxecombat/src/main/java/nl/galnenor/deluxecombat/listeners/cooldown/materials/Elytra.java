package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.HashMap;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent.CombatState;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;

public class Elytra extends CooldownTemplate {
	
	/**
	 * Elytra uses only the block mode and the world and region rules. No cooldown or ban is
	 * applied here.
	 */
	public Elytra() {
		super(XMaterial.ELYTRA, MessagesEnum.ITEM_ELYTRA, MessagesEnum.ITEM_ELYTRA_PLURAL, null, StringSetting.BLOCK_MODE_ELYTRA, BooleanSetting.ELYTRA_REGIONS_WHITELIST_MODE, ListSetting.ELYTRA_DISABLED_WORLDS, ListSetting.ELYTRA_REGION_BLACKLIST);
	}
	
	/**
	 * Event that handles the entering of combat
	 * 
	 * @param e CombatStateChangeEvent
	 */
	@EventHandler
	public void onTag(CombatStateChangeEvent e) {
		
		if(!(e.getPlayer() instanceof Player)) return;
		
		final Player p = e.getPlayer();
		// Only players gliding at the moment they are tagged are affected.
		if(!p.isGliding()) return;
		
		if(!restrictionsEnabledAtLocation(p.getLocation())) return;
		
		// Check bypass permission
		if(p.hasPermission("deluxecombat.bypass.elytra")) return;
		
		// Only the transition into TAGGED matters.
		if(e.getState() != CombatState.TAGGED) return;
		// notify is false because this path sends its own message below, bypassing the one-second
		// mute.
		if(!isBlockedGenerally(p, false))
			return;
		
		p.setGliding(false);
		// The teleport is flagged before it happens, so the plugin's teleport listener ignores
		// this self-teleport.
		TeleportListener.ignoreTeleport(p);
		p.teleport(p.getLocation());
		
		final HashMap<String, String> r = new HashMap<>();
		r.put("%item_plural%", MessageManager.formatMessage(MessagesEnum.ITEM_ELYTRA_PLURAL, null));
		r.put("%item%", MessageManager.formatMessage(MessagesEnum.ITEM_ELYTRA, null));
		// Display the message to the player
		getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_COMBAT_ONLY_ITEM, r));
		removeElytra(p);
		
	}
	
	/**
	 * Event that handles the flying of elytra's
	 * 
	 * @param e EntityToggleGlideEvent
	 */
	@EventHandler
	public void onElytraFly(EntityToggleGlideEvent e) {
		
		if(!(e.getEntity() instanceof Player))
			return;
		
		final Player p = (Player) e.getEntity();
		if(!restrictionsEnabledAtLocation(p.getLocation())) return;
		
		// Bypass?
		if(p.hasPermission("deluxecombat.bypass.elytra"))
			return;
		
		// Is this resource blocked
		if(isBlockedGenerally(p, true)) {
			// Cancelling the toggle prevents gliding from starting.
			e.setCancelled(true);
			// Take the elytra off unless it has to stay equipped
			removeElytra(p);
			p.setGliding(false);
			TeleportListener.ignoreTeleport(p);
			p.teleport(p.getLocation());
			return;
		}
		
	}
	
	/**
	 * Remove elytra's from player and add it to their inventory if there is any space.
	 * If not they will be dropped on the ground.
	 * 
	 * @param p Player
	 */
	private void removeElytra(Player p) {
		
		// Do elytra's have to stay equipped?
		if(BooleanSetting.ELYTRA_KEEP_EQUIPPED.getValue()) return;
		
		// Only the chestplate slot is checked for an elytra.
		final ItemStack item = p.getInventory().getChestplate();
		if(item == null)
			return;
		if(item.getType() != XMaterial.ELYTRA.get())
			return;
		
		// The slot is cleared first, so the elytra is only ever moved and never copied.
		p.getInventory().setChestplate(null);
		
		// Is the player inventory full?
		if(p.getInventory().firstEmpty() == -1) {
			
			// Drop the item on the ground
			p.getWorld().dropItemNaturally(p.getLocation(), item);
			p.updateInventory();
			
			getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.ELYTRA_HAS_BEEN_DROPPED, null));
			return;
		}
		
		// With free space the elytra goes back into the inventory, otherwise it was dropped above.
		p.getInventory().addItem(item);
		p.updateInventory();
		
	}
	
}
