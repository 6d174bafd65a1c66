package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.GraceUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Enforces killer-only drop pickup, countdown dummy items, respawn and newbie pickup protection,
 * and keeps damage indicators out of hoppers.
 */
public class ItemPickupListener
		implements Listener {
	
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	private CombatUtils getCombatUtils() {
		return getPlugin().getCombatUtils();
	}
	
	/**
	 * Maps each restricted drop to the UUIDs allowed to take it. An entry leaves on pickup by an
	 * allowed player or through the delayed task in addRestrictionDrop.
	 */
	private static HashMap<Item, List<UUID>> killer_drops = new HashMap<>();
	/**
	 * Countdown dummies. Pickups of these are always cancelled.
	 */
	private static List<Item> timers = new ArrayList<>();
	/**
	 * This method will return the HashMap with the items from the killer which can only be picked up by the listed players.
	 * @return map of items and the players allowed to pick them up
	 */
	public static HashMap<Item, List<UUID>> getKillerDrops() {
		return killer_drops;
	}
	/**
	 * This method will return an list of all items which are being modified by an timer.
	 * @return list of items
	 */
	public static List<Item> getTimerItems() {
		return timers;
	}

	/**
	 * This method will make an new KillUnlockTimer for an drop. (only if needed will it make the timer)
	 * @param loc Location of the item
	 * @param z Timer waiting in X seconds
	 * @param victim Uuid of the victim, can be null
	 * @param killer List of all killers (one killer, array killer or one player -> used for shared drops)
	 */
	public static void createTimerItem(Location loc, int z, UUID victim, List<UUID> killer) {
		// When the countdown message is configured as "none", no dummy is spawned and no locked
		// notice is sent.
		if(MessageManager.formatMessage(MessagesEnum.KILLER_DROP_UNLOCK_IN, null).equalsIgnoreCase("none")) {
			return;
		}
		if(killer == null) {
			return;
		}
		if(killer.isEmpty()) {
			return;
		}

		// onKillerPickup recognises stray dummies by stone button material plus this stripped
		// display name, so the two must stay in step.
		Item dummy = loc.getWorld().dropItem(loc, DeluxeCombat.getInstance().getItemUtils().buildItem("&0DeluxeCombat Dummy Item", XMaterial.STONE_BUTTON.get(), "&0x0x0x"));
		dummy.setCustomNameVisible(true);
		HashMap<String, String> replace = new HashMap<>();
		replace.put("%time%", "" + z);
		// In UNTAGGED mode the listed players are not told the drops are locked.
		if(!StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equals("UNTAGGED")) {
			for(UUID id : killer) {
				Player p = PlayerUtils.getPlayer(id);
				if(p != null) {
					DeluxeCombat.getInstance().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.KILLER_DROPS_LOCKED_NEXT, replace));
				}
			}
		}
		new KillUnlockTimer(z, dummy, victim, killer);
	}

	/**
	 * Every item shares the same allowed list instance. remove_after is in seconds, and 0 or less
	 * keeps entries until pickup. For example, 30 becomes 600 ticks.
	 */
	public static void addRestrictionDrop(final List<Item> to_add, final List<UUID> allowed_to_pickup, int remove_after) {
		if(to_add.isEmpty()) {
			return;
		}
		for(Item item : to_add) {
			if(item != null) {
				getKillerDrops().put(item, allowed_to_pickup);
			}
		}
		if(remove_after > 0) {
			Bukkit.getScheduler().runTaskLater(DeluxeCombat.getInstance(), new Runnable() { @Override public void run() {
				try {
					for(Item item : to_add) {
						if(item != null) {
							// The two-argument remove only drops the entry if it still maps to
							// this same list, so a newer restriction on the item is kept.
							getKillerDrops().remove(item, allowed_to_pickup);
						}
					}
				} catch(ConcurrentModificationException e) { }
			}}, remove_after * 20L);
		}
	}
	
	@EventHandler
	public void onKillerPickup(EntityPickupItemEvent e) {
		if(!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		if(!BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue()) {
			return;
		}

		Item item = e.getItem();

		if(item == null) {
			return;
		}

		if(getTimerItems().contains(item)) {
			e.setCancelled(true);
			return;
		}
		
		// Unrestricted items pass, except dummy items that are no longer tracked, which are
		// deleted.
		if(!getKillerDrops().containsKey(item)) {
			ItemStack itemstack = e.getItem().getItemStack();
			if(itemstack != null) {
				if(itemstack.getType().equals(XMaterial.STONE_BUTTON.get())) {
					ItemMeta meta = itemstack.getItemMeta();
					if(meta != null) {
						if(meta.getDisplayName() != null) {
							if(ChatColor.stripColor(meta.getDisplayName()).equalsIgnoreCase("DeluxeCombat Dummy Item")) {
								item.remove();
								e.setCancelled(true);
							}
						}
					}
				}
			}
			return;
		}

		if(getKillerDrops().get(item) == null) {
			return;
		}
		// Because && binds tighter than ||, the profile, tag and PvP checks apply only to the
		// UNTAGGED branch. There, players not on the list may pick up. In other modes, listed
		// players may. A permitted pickup clears the restriction.
		if(
				(getKillerDrops().get(item).contains(p.getUniqueId()) && !StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equals("UNTAGGED"))
				||
				(!getKillerDrops().get(item).contains(p.getUniqueId()) && StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equals("UNTAGGED")) &&
				getSettings().getPlayer(p) != null &&
				!getSettings().getPlayer(p).getTagger().isActive() &&
				getSettings().getPlayer(p).hasPvPEnabled()) {
			try {
				getKillerDrops().remove(item);
			} catch(ConcurrentModificationException ex) { }
			return;
		}

		e.setCancelled(true);
	}

	@EventHandler
	public void onKillerDropItemMerge(ItemMergeEvent e) {
		if(!BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue()) {
			return;
		}
		// A restricted item merging into another cancels the merge. If the target's thrower is
		// online, the target is removed and its stack returned to that player.
		if(!getKillerDrops().containsKey(e.getEntity())) {
			return;
		}
		e.setCancelled(true);
		ItemStack itemstack = e.getTarget().getItemStack();
		Player restricted_owner = PlayerUtils.getPlayer(e.getTarget().getThrower());
		if(restricted_owner == null) {
			return;
		}
		e.getTarget().remove();
		restricted_owner.getInventory().addItem(new ItemStack[] { itemstack });
	}

	@EventHandler
	public void onItemPickup(EntityPickupItemEvent e) {
		if(!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		PVPPlayer player = getSettings().getPlayer(p);
		if(player == null) { return; }
		if(!player.hasRespawnProtection()) { return; }
		if(!BooleanSetting.RESPAWN_PROTECTION_DENY_ITEM_PICKUP.getValue()) { return; }
		e.setCancelled(true);
	}

	@EventHandler
	public void onGraceItemPickup(EntityPickupItemEvent e) {
		if(!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		if(!BooleanSetting.NEWBIE_PROTECTION.getValue()) { return; }
		if(!BooleanSetting.NEWBIE_PREVENT_ITEM_PICKUP.getValue()) { return; }
		PVPPlayer player = getSettings().getPlayer(p);
		if(player == null) { return; }
		// Making sure we only cancel the pickup if the newbie protection is enabled at the player's location
		if(!GraceUtils.isEnabledAtLocation(p.getLocation())) { return; }
		if(!player.hasProtection()) { return; }
		e.setCancelled(true);
	}

	@EventHandler
	public void onHopperPickup(InventoryPickupItemEvent e) {
		if(e.getInventory().getType() != InventoryType.HOPPER) {
			return;
		}
		Item item = e.getItem();
		// Only tracked damage indicator items are kept out of hoppers.
		if(!getCombatUtils().getDamageIndicatorItems().contains(item)) {
			return;
			// Not an indicator
		}
		e.setCancelled(true);
	}

	/**
	 * Counts down on the dummy's name once per second. Reaching zero notifies the players and
	 * removes the dummy.
	 */
	public static class KillUnlockTimer
			implements Runnable {

		int id = 0;
		int timer = 0;
		Item dropped;
		UUID victim;
		List<UUID> allowed_to_pickup;
		HashMap<String, String> replace = new HashMap<>();

		public KillUnlockTimer(int timer, Item dropped, UUID victim, List<UUID> allowed_to_pickup) {
			this.timer = timer;
			this.dropped = dropped;
			this.victim = victim;
			this.allowed_to_pickup = allowed_to_pickup;
			getTimerItems().add(dropped);
			// The task runs on the main thread, starts after 20 ticks and repeats every 20. The id
			// is kept so cancel can stop it.
			id = Bukkit.getScheduler().scheduleSyncRepeatingTask(DeluxeCombat.getInstance(), this, 20L, 20L);
		}

		@Override
		public void run() {
			// Example: timer 3 reaches the cancel on the fourth run, about four seconds after
			// creation.
			if(timer == 0 || dropped == null) {
				this.cancel();
			}
			replace.put("%time%", "" + timer);
			dropped.setCustomName(ChatColor.translateAlternateColorCodes('&', MessageManager.formatMessage(MessagesEnum.KILLER_DROP_UNLOCK_IN, replace)));
			timer--;
		}

		public void cancel() {
			Bukkit.getScheduler().cancelTask(id);
			if(dropped != null) {
				// Messages and entity removal run in a task on the main server thread.
				Bukkit.getScheduler().runTask(DeluxeCombat.getInstance(), new Runnable() {
					@Override public void run() {
						if(!allowed_to_pickup.isEmpty()) {
							for(UUID player : allowed_to_pickup) {
								Player p = PlayerUtils.getPlayer(player);
								if(p != null) {
									DeluxeCombat.getInstance().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.KILLER_DROPS_UNLOCKED, null));
								}
							}
						}
						// The victim is sent the drop's block coordinates unless the mode is
						// VICTIM.
						if(victim != null && !StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equalsIgnoreCase("VICTIM")) {
							Player p = PlayerUtils.getPlayer(victim);
							if(p != null) {
								Location loc = dropped.getLocation();
								int x = loc.getBlockX();
								int y = loc.getBlockY();
								int z = loc.getBlockZ();
								HashMap<String, String> replace = new HashMap<>();
								replace.put("%x%", "" + x);
								replace.put("%y%", "" + y);
								replace.put("%z%", "" + z);
								DeluxeCombat.getInstance().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.VICTIM_DROP_UNLOCKED, replace));
							}
						}
						getTimerItems().remove(dropped);
						dropped.remove();
					}});
			}
		}

	}

}
