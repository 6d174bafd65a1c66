/*
 * Handles players connecting. It refuses a second login for an account whose online player is
 * combat-tagged. On join, it loads the player's profile, refreshes its name and display name,
 * adjusts attack speed and runs pending rejoin console commands. The profile refresh runs off the
 * main thread and returns to it for the display name. execute_death_on_join is a static UUID list
 * shared through its getter.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener
		implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	private RankingSystem getRankingSystem() {
		return getPlugin().getRankingSystem();
	}

	private static List<UUID> execute_death_on_join = new ArrayList<>();

	public static List<UUID> getJoinDeathExecution() {
		return execute_death_on_join;
	}

	@EventHandler
	public void onPreLogin(AsyncPlayerPreLoginEvent preloginevent) {
		// Pre-login fires on an async thread before the new connection joins, so the UUID resolves
		// to a player only if that account is still online.
		Player player = PlayerUtils.getPlayer(preloginevent.getUniqueId());
		if(player == null) {
			return;
		}
		PVPPlayer pvp_player = PlayerUtils.getPvPPlayer(player);
		if(pvp_player == null) {
			return;
		}

		// Player logged in during combat from a different location
		if(pvp_player.getTagger().isActive()) {
			// The KICK_FULL result refuses the new connection while the online player stays in its
			// fight.
			preloginevent.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_FULL);
			preloginevent.setKickMessage(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.LOGIN_FROM_ANOTHER_LOCATION_DURING_COMBAT, null)));
			return;
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent event) {
		final Player p = event.getPlayer();
		
		String id = p.getUniqueId().toString();
		
		// joinPlayers runs first so that getPlayer in the task below can find the profile; if the
		// profile is still null, a console message is sent instead.
		getSettings().joinPlayers(p);
		// Update their display name
		// doing it async
		Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() { @Override public void run() {
			PVPPlayer player = getSettings().getPlayer(p);
			if(player != null) {
				player.updateName();
				// The tab list name is set on the main thread.
				Bukkit.getScheduler().runTask(getPlugin(), new Runnable() { @Override public void run() { getRankingSystem().applyDisplayname(player); }});
				// applyDisplayname is queued to the main thread, while resetWorkings runs at once
				// on the async thread, so it can finish before the display name is applied.
				player.resetWorkings(false);
			} else {
				getPlugin().getMessageUtils().sendConsoleMessage("An error occurred while trying to access the player profile of " + p.getName() + ".");
			}
		}});
		AttackSpeedUtils.adjustAttackSpeed(event.getPlayer());

		// Keys are UUID strings. Removing the id after running means the rejoin commands fire once
		// per entry, with %player% set to the current name.
		if(getSettings().getCommandsOnRejoinPlayers().contains(id)) {
			HashMap<String, String> replace = new HashMap<>();
			replace.put("%player%", p.getName());
			getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_REJOIN.getValue(), replace);
			getSettings().getCommandsOnRejoinPlayers().remove(id);
		}
	}

}
