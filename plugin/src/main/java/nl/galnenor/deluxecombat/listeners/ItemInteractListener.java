/*
 * Blocks player interactions that involve configured forbidden items, and interactions while
 * holding items with blacklisted enchantments, by cancelling the PlayerInteractEvent and sending a
 * throttled notice. Both handlers pass the same gates first: the bypass permission, the disabled
 * worlds and, optionally, an active combat tag. The item handler checks the main-hand item, then
 * the off-hand item, then the clicked block, stopping at the first match. Each is tested against a
 * material-name list and, when the Slimefun hook is on, a Slimefun-ID list. A shared static player
 * list suppresses repeat notices until a delayed task removes the player.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ItemInteractListener
		implements Listener {

	private static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	private Settings getSettings() {
		return getPlugin().getSettings();
	}

	/**
	 * Holds players who are currently muted from notices. Both handlers and
	 * sendBlacklistedEnchantmentMSG check and fill this list, so a notice from one path also
	 * silences the other until the removal task fires.
	 */
	private static List<Player> msg = new ArrayList<>();
	/**
	 * This method will return the list of the players who recently received a notification
	 * @return list of players
	 */
	public static List<Player> getMSGList() {
		return msg;
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		String world = p.getWorld().getName();
		// With both item lists empty no check can match, so the event is left alone before any
		// lookups.
		if(ListSetting.DISABLE_INTERACT_ITEMS.getValue().isEmpty() && ListSetting.SUPPORT_SLIMEFUN_DISABLED_ITEMS.getValue().isEmpty()) {
			return;
		}
		if(p.hasPermission("deluxecombat.bypass.item-interact")) {
			return;
		}
		if(ListSetting.DISABLED_WORLDS.getValue().contains(world)) {
			return;
		}
		// In combat-only mode, a player with no profile or with an inactive tagger is let through.
		if(BooleanSetting.DISABLE_INTERACT_ITEMS_ONLY_DURING_COMBAT.getValue()) {
			PVPPlayer player = getSettings().getPlayer(p);
			if(player != null) {
				if(!player.getTagger().isActive()) {
					return;
				}
			} else {
				return;
			}
		}

		ItemStack mainitem = getSettings().getItemInHand(p);
		ItemStack offhand = getSettings().getItemInOffHand(p);

		Block interact_block = event.getClickedBlock();
		boolean state = false;

		// Air counts as an empty hand and is not checked, so an empty main hand falls through to
		// the off-hand.
		if(mainitem != null) {
			if(mainitem.getType() != XMaterial.AIR.get()) {
				state = isInDisabledTypeList(mainitem);
			}
		}
		if(!state) {
			if(offhand != null) {
				if(offhand.getType() != XMaterial.AIR.get()) {
					state = isInDisabledTypeList(offhand);
				}
			}
		}
		ItemStack block_item = null;
		// The block is turned into an item so the same list check applies. When no block was
		// clicked, the dereference throws and the catch leaves block_item null, which
		// isInDisabledTypeList rejects.
		try {
			block_item = XMaterial.matchXMaterial(interact_block.getType()).parseItem();
		} catch(Exception e) {
			block_item = null;
		}
		if(!state) {
			if(interact_block != null) {
				if(interact_block.getType() != XMaterial.AIR.get()) {
					state = isInDisabledTypeList(block_item);
				}
			}
		}

		if(!state) {
			return;
		}

		event.setCancelled(true);
		// Every matching interaction is cancelled; only the message is throttled, and the player
		// leaves the list 20 ticks (one second) later.
		if(getMSGList().contains(p)) { return; }
		getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
		getMSGList().add(p);
		Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() { @Override public void run() {
			getMSGList().remove(p);
		}}, 20L);
	}

	/**
	 * Cancels the interaction when a held item carries an enchantment from the blacklist. Its
	 * combat-only gate uses a separate setting from the item handler.
	 */
	@EventHandler
	public void onEnchantmentInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		String world = p.getWorld().getName();
		if(getSettings().getBlacklistedEnchantments().isEmpty()) {
			return;
		}
		if(p.hasPermission("deluxecombat.bypass.item-interact")) {
			return;
		}
		if(ListSetting.DISABLED_WORLDS.getValue().contains(world)) {
			return;
		}
		if(BooleanSetting.BAN_ENCHANTMENTS_ONLY_IN_COMBAT.getValue()) {
			PVPPlayer player = getSettings().getPlayer(p);
			if(player != null) {
				if(!player.getTagger().isActive()) {
					return;
				}
			} else {
				return;
			}
		}

		ItemStack mainitem = getSettings().getItemInHand(p);
		ItemStack offhand = getSettings().getItemInOffHand(p);

		boolean state = false;

		if(mainitem != null) {
			if(mainitem.getType() != XMaterial.AIR.get()) {
				state = true;
			}
		}

		if(!state) {
			if(offhand != null) {
				if(offhand.getType() != XMaterial.AIR.get()) {
					state = true;
				}
			}
		}

		if(!state) {
			return;
		}

		// A non-null main item is chosen even when it is air. The off-hand is still tested on its
		// own, so an enchanted off-hand item triggers the ban either way.
		ItemStack item = mainitem != null ? mainitem : offhand;

		if(getSettings().containsBannedEnchantments(item) || (offhand != null && getSettings().containsBannedEnchantments(offhand))) {
			event.setCancelled(true);
			sendBlacklistedEnchantmentMSG(p);
		}
	}

	/**
	 * Sends the chat message and title once, then keeps the player muted for 60 ticks, three times
	 * as long as the interact notice.
	 */
	public static void sendBlacklistedEnchantmentMSG(Player p) {
		if(getMSGList().contains(p)) { return; }
		getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.BLACKLISTED_ENCHANTMENT_MSG, null));
		getPlugin().getMessageUtils().sendTitle(p, MessageManager.formatMessage(MessagesEnum.BLACKLISTED_ENCHANTMENT_TITLE, null),
				MessageManager.formatMessage(MessagesEnum.BLACKLISTED_ENCHANTMENT_SUBTITLE, null));
		getMSGList().add(p);
		Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() { @Override public void run() {
			getMSGList().remove(p);
		}}, 60L);
	}

	/**
	 * This method will check if the item that has been provided is in the list of disabled items
	 * @param itemStack ItemStack to check
	 * @return True if it is in the list, otherwise false
	 */
	private boolean isInDisabledTypeList(ItemStack itemStack) {
		boolean state = false;
		if(itemStack == null) {
			return false;
		}
		if(!ListSetting.DISABLE_INTERACT_ITEMS.getValue().isEmpty()) {
			// Tries the Bukkit material name first and then the XMaterial name, so list entries in
			// either naming scheme match.
			state = ListSetting.DISABLE_INTERACT_ITEMS.getValue().contains(itemStack.getType().name());
			if(!state) {
				XMaterial material = XMaterial.matchXMaterial(itemStack);
				if(material != null) { state = ListSetting.DISABLE_INTERACT_ITEMS.getValue().contains(material.name()); }
			}
		}
		if(!state) {
			if(!ListSetting.SUPPORT_SLIMEFUN_DISABLED_ITEMS.getValue().isEmpty()) {
				// Slimefun IDs are compared only when the hook reports Slimefun as available.
				if(getPlugin().getHookManager().getHookSlimefun()) {
					state = ListSetting.SUPPORT_SLIMEFUN_DISABLED_ITEMS.getValue().contains(getPlugin().getHookManager().getSlimefun().getSlimefunItemID(itemStack));
				}
			}
		}
		return state;
	}

}
