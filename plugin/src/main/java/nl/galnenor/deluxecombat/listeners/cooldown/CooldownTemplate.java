package nl.galnenor.deluxecombat.listeners.cooldown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Per-item cooldown and restriction rules. Building an instance starts its repeating action-bar
 * task and registers it as an event listener, so each subclass should be built only once.
 */
public class CooldownTemplate extends BukkitRunnable implements Listener {
	
	/**
	 * Maps each player to the epoch millis when their ban ends. It is a concurrent map because
	 * run() walks it on an async task while the event handlers change it.
	 */
	private ConcurrentHashMap<UUID, Long> banned = new ConcurrentHashMap<UUID, Long>();
	/**
	 * Players whose chat messages from this item are muted for 20 ticks after one is sent.
	 */
	private List<UUID> blocked_msg                   = Collections.synchronizedList(new ArrayList<UUID>());
	private XMaterial material;
	private MessagesEnum item_name;
	private MessagesEnum item_name_plural;
	private StringSetting cooldown_mode;
	private StringSetting block_mode;
	private BooleanSetting regionWhitelist;
	private ListSetting disabledWorlds;
	private ListSetting disabledRegions;
	
	/**
	 * An enum that represents the combat-mode
	 */
	protected enum BlockMode {
		PVP_ONLY, NOPVP_ONLY,
		IN_AND_OUTSIDE_PVP,
		NONE
	}
	
	/**
	 * Get the current plugin instance
	 * 
	 * @return DeluxeCombat
	 */
	public static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	/**
	 * Get the current settings
	 * 
	 * @return Settings
	 */
	public Settings getSettings() {
		return getPlugin().getSettings();
	}
	
	/**
	 * Get the plugin hook manager
	 * 
	 * @return HookManager
	 */
	public HookManager getHooks() {
		return getPlugin().getHookManager();
	}
	
	/**
	 * Get the combat utils
	 * 
	 * @return CombatUtils
	 */
	public CombatUtils getCombatUtils() {
		return getPlugin().getCombatUtils();
	}
	
	/**
	 * Default constructor for the cooldowns
	 * 
	 * @param material XMaterial
	 */
	public CooldownTemplate(XMaterial material, MessagesEnum item_name, MessagesEnum item_name_plural, StringSetting cooldown_mode, StringSetting block_mode, BooleanSetting regionWhitelist, ListSetting disabledWorlds, ListSetting disabledRegions) {
		this.material = material;
		this.item_name = item_name;
		this.item_name_plural = item_name_plural;
		this.cooldown_mode = cooldown_mode;
		this.block_mode = block_mode;
		this.regionWhitelist = regionWhitelist;
		this.disabledWorlds = disabledWorlds;
		this.disabledRegions = disabledRegions;
		// First run after 2 ticks, then every 2 ticks. The task runs off the main thread, so run()
		// is asynchronous.
		this.runTaskTimerAsynchronously(getPlugin(), 2, 2);
		Bukkit.getPluginManager().registerEvents(this, getPlugin());
	}
	
	/**
	 * Get the item message key
	 */
	public MessagesEnum getItemName() {
		return this.item_name;
	}
	
	/**
	 * Get the item message (plural) key
	 */
	public MessagesEnum getItemNamePlural() {
		return this.item_name_plural;
	}
	
	/**
	 * Get the material
	 * @return XMaterial
	 */
	public XMaterial getMaterial() {
		return material;
	}
	
	/**
	 * Get the current cooldown mode
	 */
	private BlockMode getCooldownMode() {
		// The setting must hold the exact name of a BlockMode constant, otherwise valueOf throws
		// IllegalArgumentException.
		return BlockMode.valueOf(cooldown_mode.getValue());
	}
	
	/**
	 * Get the current block-mode
	 */
	protected BlockMode getBlockMode() {
		return BlockMode.valueOf(block_mode.getValue());
	}
	
	/**
	 * Check if the region whitelist mode is enabled
	 * 
	 * @return boolean
	 */
	private boolean isRegionWhiteList() {
		return regionWhitelist.getValue();
	}
	
	/**
	 * Get the disabled worlds
	 * 
	 * @return List<String>
	 */
	private List<String> getDisabledWorlds() {
		return disabledWorlds.getValue();
	}
	
	/**
	 * Get the blocked regions
	 * 
	 * @return List<String>
	 */
	private List<String> getDisabledRegions() {
		return disabledRegions.getValue();
	}
	
	/**
	 * Get the blocked messages
	 */
	private List<UUID> getBlockedMessages() {
		return blocked_msg;
	}
	
	/**
	 * An easy to use sendMSG method
	 * 
	 * @param p Player
	 * @param msg String
	 */
	public void sendMSG(Player p, String msg) {
		// Is the message sending currently blocked?
		if(isMessageBlocked(p)) return;
		getPlugin().sendMSG(p, msg);
		// The mute starts only after a message goes out, so further messages within the window are
		// dropped, not queued.
		blockMessageSend(p);
	}
	
	/**
	 * Block the message sending for one second
	 * 
	 * @param p Player
	 */
	private void blockMessageSend(Player p) {
		if(p == null) return;
		final UUID id = p.getUniqueId();
		// An already muted player gets no second unmute task, so the window is never extended.
		if(getBlockedMessages().contains(id))
			return;
		// The player is unmuted 20 ticks later, which is one second at the normal 20 ticks per
		// second.
		try {
			getBlockedMessages().add(id);
			// Allow the message to be sent again after one second
			Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable() {
				public void run() {
					getBlockedMessages().remove(id);
				}
			}, 20);
		} catch (final Throwable t) {}
	}
	
	/**
	 * Is a message currently being blocked?
	 * 
	 * @param p Player
	 */
	private boolean isMessageBlocked(Player p) {
		if(p == null) return false;
		return getBlockedMessages().contains(p.getUniqueId());
	}
	
	/**
	 * Is the resource is currently being blocked?
	 * 
	 * @param p Player
	 * @param notify boolean
	 */
	public boolean isBlockedGenerally(Player p, boolean notify) {
		
		// Placeholders shared by all three block messages.
		final HashMap<String, String> r = new HashMap<>();
		r.put("%item%", MessageManager.formatMessage(getItemName(), null));
		r.put("%item_plural%", MessageManager.formatMessage(getItemNamePlural(), null));
		
		// Item is disabled in general
		if(getBlockMode() == BlockMode.IN_AND_OUTSIDE_PVP) {
			if(notify) sendMSG(p, MessageManager.formatMessage(MessagesEnum.DISABLED_ITEM, r));
			return true;
		}
		
		// IN_AND_OUTSIDE_PVP is checked before this lookup, so it blocks even players without a
		// PVPPlayer. The other modes never block those players.
		final PVPPlayer pp = getSettings().getPlayer(p);
		if(pp == null)
			return false;
		
		// PVP_ONLY blocks while the player is combat-tagged. NOPVP_ONLY blocks while they are not.
		if(getBlockMode() == BlockMode.PVP_ONLY) {
			
			final boolean active = pp.getTagger().isActive();
			if(notify && active)
				sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_COMBAT_ONLY_ITEM, r));
			return active;
		}
		
		else if(getBlockMode() == BlockMode.NOPVP_ONLY) {
			
			final boolean inactive = !pp.getTagger().isActive();
			if(notify && inactive)
				sendMSG(p, MessageManager.formatMessage(MessagesEnum.COMBAT_ONLY_ITEM, r));
			return inactive;
		}
		
		// NONE never blocks.
		return false;
	}
	
	/**
	 * Are restrictions enabled at given location?
	 * 
	 * @param location Location
	 */
	public boolean restrictionsEnabledAtLocation(Location location) {
		
		// With no location or world, restrictions count as off.
		if(location == null || location.getWorld() == null)
			return false;
		
		final String world = location.getWorld().getName();
		
		// Is world disabled in general settings?
		if(ListSetting.DISABLED_WORLDS.getValue().contains(world))
			return false;
		
		// A world listed in either the global or the per-item list turns restrictions off.
		if(getDisabledWorlds().contains(world))
			return false;
		
		// Region rules apply only when the WorldGuard hook is active.
		if(getHooks().getHookWorldguard()) {
			final String region = getHooks().getWorldGuard().getImplementation().getRegionName(location);
			
			// The same list is a blacklist or a whitelist, depending on the whitelist flag.
			if(!isRegionWhiteList() && getDisabledRegions().contains(region)) {
				// Debug
				getPlugin().debug("Cooldown/Restrictions: Region " + region + " is blacklisted for " + getItemName());
				return false;
			}
			
			if(isRegionWhiteList() && !getDisabledRegions().contains(region)) {
				// Debug
				getPlugin().debug("Cooldown/Restrictions: Region " + region + " is not whitelisted for " + getItemName());
				return false;
			}
			
		}
		
		return true;
	}
	
	/**
	 * Can this player receive combat-mode restrictions?
	 * 
	 * @param p Player
	 * @return boolean
	 */
	public boolean isCooldownApplicable(Player p) {
		// Same mode rules as the block mode, but applied to whether a cooldown starts.
		if(getCooldownMode() == BlockMode.IN_AND_OUTSIDE_PVP)
			return true;
		
		final PVPPlayer pp = getSettings().getPlayer(p);
		if(pp == null)
			return false;
		
		if(getCooldownMode() == BlockMode.PVP_ONLY)
			return pp.getTagger().isActive();
		else if(getCooldownMode() == BlockMode.NOPVP_ONLY)
			return !pp.getTagger().isActive();
		
		return false;
	}
	
	/**
	 * Is given player banned from using the item?
	 * 
	 * @param uuid UUID
	 * @return boolean
	 */
	public boolean isBanned(UUID uuid) {
		if(uuid == null) return false;
		final Long end = banned.get(uuid);
		if(end != null) {
			// Expired bans are removed lazily here. An entry whose end time equals now counts as
			// expired.
			if(end - System.currentTimeMillis() <= 0) {
				banned.remove(uuid);
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Ban the provided player for the given time
	 * 
	 * @param uuid UUID
	 * @param time int
	 */
	public void ban(UUID uuid, int time) {
		if(uuid == null || time <= 0) return;
		// An active ban is never restarted or extended.
		if(isBanned(uuid)) return;
		// Seconds are converted to millis in long arithmetic, so a large int does not overflow.
		// Example: time 15 ends at now + 15000.
		banned.put(uuid, System.currentTimeMillis() + (time * 1000L));
		
		// Apply the cooldown to the player
		getCombatUtils().applyCooldownToItem(PlayerUtils.getPlayer(uuid), getMaterial().get(), time);
	}
	
	/**
	 * Unban the given player from using the item
	 * 
	 * @param uuid UUID
	 */
	public void unban(UUID uuid) {
		if(uuid == null) return;
		banned.remove(uuid);
	}
	
	/**
	 * Get the remaining time until the item is allowed to be used
	 * 
	 * @param uuid UUID
	 */
	public long getRemainingMillis(UUID uuid) {
		// This can be negative for an expired entry that has not been removed yet. It is 0 when
		// there is no entry.
		if(uuid == null) return 0L;
		final Long end = banned.get(uuid);
		if(end == null) return 0L;
		return (end - System.currentTimeMillis());
	}
	
	/**
	 * Show the time left to the player
	 * 
	 * @param uuid UUID
	 * @param actionbar boolean
	 */
	public void sendTimeleft(UUID uuid, boolean actionbar) {
		final Player player = PlayerUtils.getPlayer(uuid);
		if(player == null || !player.isOnline()) return;
		
		final ItemStack i = getSettings().getItemInHand(player);
		if(i == null) return;
		
		final long t = getRemainingMillis(uuid);
		
		// Time left is shown only while the player holds this item.
		if(material.isSimilar(i)) {
			final HashMap<String, String> r = new HashMap<String, String>();
			r.put("%material%", MessageManager.formatMessage(getItemName(), null));
			r.put("%item%", MessageManager.formatMessage(getItemName(), null));
			r.put("%item_plural%", MessageManager.formatMessage(getItemNamePlural(), null));
			// One decimal using the default locale. Example: 2345 ms gives "2.3".
			r.put("%time%", String.format("%.1f", t / 1000D));
			if(actionbar)
				Actionbar.sendActionBar(player, MessageManager.formatMessage(MessagesEnum.PLEASE_WAIT_ACTIONBAR, r));
			else sendMSG(player, MessageManager.formatMessage(MessagesEnum.PLEASE_WAIT_ITEM, r));
		}
	}
	
	/**
	 * With the action bar disabled this returns early, so expired bans are then pruned only by
	 * isBanned.
	 */
	@Override
	public void run() {
		
		// Update the cooldown actionbar?
		if(!BooleanSetting.DISPLAY_COOLDOWN_ACTIONBAR.getValue())
			return;
		
		if(!banned.isEmpty()) {
			final Iterator<UUID> it = banned.keySet().iterator();
			while(it.hasNext()) {
				final UUID current = it.next();
				if(current == null) continue;
				// Strictly below zero, so an entry at exactly 0 stays for one more pass and shows
				// "0.0".
				if(getRemainingMillis(current) < 0) {
					it.remove();
					continue;
				}
				sendTimeleft(current, true);
			}
		}
	}
	
}
