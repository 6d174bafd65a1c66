/*
 * Handles players who quit or are kicked while combat-tagged, and right-clicks on blocks stored as
 * death chests. Five quit handlers, one per event priority, pass the event to cowardExecute only
 * when their priority name matches the configured leave-listener priority. cowardExecute resets
 * the player's state, then either removes them quietly (not tagged, combatlog-immune, or holding
 * the bypass permission) or fires a CombatlogEvent or EntityCombatlogEvent. If that event is not
 * cancelled, executeCombatlog applies the broadcast, money loss, commands and inventory
 * punishment. A kick only flushes the tag, and onDeathOpen reads the static block-to-inventory
 * map.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatlogEvent;
import nl.galnenor.deluxecombat.events.EntityCombatlogEvent;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

public class QuitListener implements Listener {
	
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	
	private HookManager getHooks() {
		return getPlugin().getHookManager();
	}
	
	private RankingSystem getRankingSystem() {
		return getPlugin().getRankingSystem();
	}
	
	private CombatUtils getCombatUtils() {
		return getPlugin().getCombatUtils();
	}
	
	/**
	 * Static, so every instance shares one map. Because getDeathChests hands out this live map
	 * rather than a copy, any caller can add or remove chests.
	 */
	private static HashMap<Block, Inventory> deathchests = new HashMap<>();
	
	public static HashMap<Block, Inventory> getDeathChests() {
		return deathchests;
	}
	
	/**
	 * Bukkit calls all five quit handlers, but only the one whose priority name equals the setting
	 * goes on. A setting that matches none of the five names, such as "MONITOR", means
	 * cowardExecute never runs.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onCowardLowest(PlayerQuitEvent e) {
		if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.LOWEST.name())) {
			cowardExecute(e);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onCowardLow(PlayerQuitEvent e) {
		if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.LOW.name())) {
			cowardExecute(e);
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onCowardNormal(PlayerQuitEvent e) {
		if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.NORMAL.name())) {
			cowardExecute(e);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onCowardHigh(PlayerQuitEvent e) {
		if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.HIGH.name())) {
			cowardExecute(e);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCowardHighest(PlayerQuitEvent e) {
		if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.HIGHEST.name())) {
			cowardExecute(e);
		}
	}
	
	/**
	 * The colour-stripped reason must contain the configured entry, or equal it ignoring case. An
	 * empty entry is contained in every reason, so it always counts as excluded.
	 */
	private boolean containedInExcludedReasons(String reason) {
		String kickReason = ChatColor.stripColor(reason);
		
		for (String temp : ListSetting.IGNORE_KICK_EXCLUDED_REASONS.getValue()) {
			if (kickReason.contains(temp)) {
				return true;
			}
			
			// A reason that equals the entry exactly is already caught by contains, so this check
			// only adds matches that differ in case.
			if (temp.equalsIgnoreCase(kickReason)) {
				return true;
			}
		}
		
		return false;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		
		// The kick is handled when kick-ignoring is off, or when the reason matches an excluded
		// entry. Otherwise the kick leaves the tag untouched.
		if (!BooleanSetting.IGNORE_KICK.getValue() || containedInExcludedReasons(e.getReason())) {
			// Compared case-sensitively against the raw reason, colour codes included, so only
			// this exact text skips handling.
			if (e.getReason().equals("Kicked for spamming")) return;
			
			PVPPlayer pvp = getSettings().getPlayer(p);
			
			if (pvp == null) {
				return;
			}
			
			// Glow is only touched on servers that support the glowing effect.
			if (XPotion.GLOWING.isSupported()) {
				if (p.isGlowing()) {
					p.setGlowing(false);
				}
			}
			
			// Only player-versus-player tags are handled here. A player tagged by a mob keeps the
			// tag through a kick.
			if (pvp.getTagger().isActive() && pvp.getTagger().isPvP()) {
				HashMap<String, String> variables = new HashMap<>();
				variables.put("%victim%", pvp.getName());
				
				// If the last hitter has no PVPPlayer, the killer step is skipped and the kicked
				// player's tag is still flushed.
				if (!BooleanSetting.COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL.getValue()) {
					// The last hitter is looked up by the kicked player's UUID. The killer's tag
					// is refreshed only when the setting does not keep players tagged after a
					// kill.
					PVPPlayer pvpKiller = getSettings().getPlayer(PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(p.getUniqueId())));
					
					if (pvpKiller != null) {
						variables.put("%killer%", pvpKiller.getName());
						pvpKiller.getTagger().reactivate();
					}
				}
				
				// Runs whether or not the killer step above ran.
				pvp.getTagger().flush();
			}
		}
	}
	
	private void cowardExecute(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		UUID uuid = player.getUniqueId();
		PVPPlayer pvp = getSettings().getPlayer(player);
		
		if (pvp == null) {
			return;
		}
		
		// Attack speed and workings are reset before any branch below, so every tracked player who
		// leaves is reset, tagged or not.
		AttackSpeedUtils.resetAttackSpeed(player);
		pvp.resetWorkings(true);

		// Glow is only removed when one of the two glow features is enabled.
		if (BooleanSetting.COMBAT_TAGGER_GLOW.getValue() || BooleanSetting.BOUNTY_GLOW.getValue()) {
			if (getCombatUtils().hasPotionEffect(player, XPotion.GLOWING)) {
				getCombatUtils().removePotionEffect(player, XPotion.GLOWING);
			}
		}
		
		// An untagged player is just removed from tracking, with no combatlog.
		if (!pvp.getTagger().isActive()) {
			getSettings().leavePlayers(player);
			return;
		}
		else {
			// This removes the player without a combatlog.
			if (pvp.getTagger().isCombatLogImmune()) {
				getPlugin().sendConsoleMessage("The pvp tagger of " + pvp.getName() + " was still active even though he died before. We will cancel the combatlog now...");
				getSettings().leavePlayers(player);
				return;
			}
		}
		
		// Bypassing players leave unpunished. Their combat bar is removed only when the display
		// type is BOSSBAR, while every non-bypassing player's bar is removed at the else branch.
		if (player.hasPermission("deluxecombat.bypassquit")) {
			getSettings().leavePlayers(player);
			
			if (StringSetting.COMBAT_DISPLAY_TYPE.getValue().equalsIgnoreCase("BOSSBAR")) {
				pvp.removeCombatBar();
			}
			
			return;
		}
		else {
			pvp.removeCombatBar();
		}
		
		pvp.removeHealthBar();
		
		if (pvp.getTagger().isPvP()) {
			HashMap<String, String> variables = new HashMap<>();
			variables.put("%victim%", pvp.getName());
			// The hitter is passed as returned, both to the event and to getSettings().getPlayer.
			// executeCombatlog shows "(Offline)" when that second lookup gives null.
			Player hitter = PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(uuid));
			CombatlogEvent event = new CombatlogEvent(player, hitter, player.getLocation());
			Bukkit.getPluginManager().callEvent(event);
			
			// The ranking count and the cleared quit message happen only when the event stands.
			if (!event.isCancelled()) {
				getRankingSystem().addCombatlog(pvp);
				e.setQuitMessage("");
				executeCombatlog(pvp, getSettings().getPlayer(hitter), true);
			}
		}
		else {
			// An entity combat with no stored type ends here with only a console message, and no
			// EntityCombatlogEvent is fired.
			if (pvp.getTagger().getEntityType() == null) {
				getPlugin().sendConsoleMessage("Aborded combatlog of " + player.getName() + ", because the entity he/she was fighting with is null.");
				return;
			}
			
			EntityCombatlogEvent event = new EntityCombatlogEvent(player, pvp.getTagger().getEntityName(), pvp.getTagger().getEntityType());
			Bukkit.getPluginManager().callEvent(event);
			
			if (!event.isCancelled()) {
				// Entity combatlogs are not counted in the ranking system, and they keep the
				// normal quit message.
				executeCombatlog(pvp, null, false);
			}
		}
	}
	
	private void executeCombatlog(PVPPlayer pPlayer, PVPPlayer pDamager, boolean byPlayer) {
		// Logged even when punishments are disabled. In that case the method returns right after
		// this and none of the steps below run.
		getPlugin().sendConsoleMessage("Player " + pPlayer.getName() + " left the server during combat.");
		
		if (!BooleanSetting.COMBAT_PUNISHMENTS.getValue()) {
			return;
		}
		
		HashMap<String, String> variables = new HashMap<>();
		// %victim% and %player% both hold the leaving player's name. The branch below adds either
		// %damager% or %entity% and %entity_name%.
		variables.put("%victim%", pPlayer.getName());
		variables.put("%player%", pPlayer.getName());
		
		if (byPlayer) {
			variables.put("%damager%", pDamager == null ? "(Offline)" : pDamager.getName());
		} else {
			// The entity type is not null here, because cowardExecute returns before the entity
			// path when it is.
			variables.put("%entity%", pPlayer.getTagger().getEntityType().name());
			variables.put("%entity_name%", pPlayer.getTagger().getEntityName());
		}
		
		if (byPlayer) {
			if (BooleanSetting.COMBAT_BROADCAST.getValue()) {
				getPlugin().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BROADCAST_QUIT, variables), "NONE");
			}
		}
		else {
			if (BooleanSetting.COMBAT_BROADCAST.getValue()) {
				getPlugin().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BROADCAST_ENTITY_QUIT, variables), "NONE");
			}
		}
		
		if (getHooks().getHookEconomy()) {
			double userBalance = getHooks().getEconomy().getBalance(pPlayer.getMCPlayer());
			double moneyToRemove = 0;
			
			// A percentage above zero takes precedence over the fixed amount. For example, a
			// balance of 250 at 10 percent gives 250 / 100 * 10 = 25 withdrawn. At 0 percent or
			// below, the fixed REMOVE_MONEY_COMBATLOG amount is withdrawn instead.
			if (IntegerSetting.COMBATLOG_MONEY_LOSS_PERCENTAGE.getValue() > 0) {
				double getUserPercentage = userBalance / 100 * IntegerSetting.COMBATLOG_MONEY_LOSS_PERCENTAGE.getValue();
				moneyToRemove = getUserPercentage;
			} else {
				moneyToRemove = DoubleSetting.REMOVE_MONEY_COMBATLOG.getValue();
			}
			
			getHooks().getEconomy().withdraw(pPlayer.getMCPlayer(), moneyToRemove);
		}
		
		if (BooleanSetting.COMBAT_LOG_COMMANDS_ON_LEAVE.getValue()) {
			getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_QUIT.getValue(), variables);
			
			String uuid = pPlayer.getUUID().toString();
			
			// The contains check keeps each UUID at most once in the rejoin list, even after
			// repeated combatlogs.
			if (!getSettings().getCommandsOnRejoinPlayers().contains(uuid)) {
				getSettings().getCommandsOnRejoinPlayers().add(uuid);
			}
		}
		
		// The inventory is punished before leavePlayers removes the player from tracking.
		getPlugin().getPunishmentLogic().punishPlayerInventory(pPlayer.getMCPlayer());
		getSettings().leavePlayers(pPlayer.getMCPlayer());
	}

	/**
	 * Only right-clicks on a block reach the map lookup. At LOWEST priority the event is cancelled
	 * early, so the block's normal use is suppressed and the stored inventory opens instead.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onDeathOpen(PlayerInteractEvent e) {
		Player player =  e.getPlayer();
		Block b = e.getClickedBlock();
		
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (getDeathChests().containsKey(b)) {
				e.setCancelled(true);
				player.openInventory(getDeathChests().get(b));
			}
		}
	}
}
