/*
 * Delays listed commands. When a player runs a matching command, it is cancelled and stored with a
 * due time. A timer task shows the seconds left on the action bar and, once the time is due,
 * replays the command as the player. Moving to another block drops the pending command. The inner
 * CommandWarmup holds the pending map and is itself registered as a listener for moves. Replayed
 * commands pass through process again, so a one-second check block keeps them from being delayed a
 * second time.
 */
package nl.galnenor.deluxecombat.listeners;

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
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandWarmupListener implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	private Settings getSettings() {
		return getPlugin().getSettings();
	}

	/**
	 * Built while this listener is constructed; its constructor registers the move handler, so the
	 * plugin instance must already exist.
	 */
	private CommandWarmup cw = new CommandWarmup();

	private CommandWarmup getCommandWarmup() {
		return cw;
	}

	public CommandWarmupListener() {
		// Runs every 2 ticks (about a tenth of a second at 20 ticks per second), off the main
		// thread, so the one-decimal countdown stays current.
		getCommandWarmup().runTaskTimerAsynchronously(getPlugin(), 2L, 2L);
	}

	/*
	 * Event handler
	 */

	// Lowest priority to catch first
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onLowCommand(PlayerCommandPreprocessEvent e) {
		process(e);
	}

	/**
	 * The command has all slashes stripped and is split on spaces. It matches if its first word or
	 * the whole command is listed. Otherwise one argument at a time is replaced by "*". After
	 * that, each prefix is followed by "**". For "/home set base" the checks are "home * base" and
	 * "home set *", then "home **", "home set **" and "home set base **".
	 */
	private boolean isWarmupCommand(String command) {
		if (!command.startsWith("/"))
			return false;
		if (ListSetting.COMMAND_WARMUP_COMMANDS.getValue().isEmpty())
			return false;
		String match = command.replaceAll("/", "").toLowerCase();
		String[] args = match.split(" ");
		boolean block = false;
		// We run 2 times. First do a general check.
		if (ListSetting.COMMAND_WARMUP_COMMANDS.getValue().contains(match.split(" ")[0]) || ListSetting.COMMAND_WARMUP_COMMANDS.getValue().contains(match)) {
			block = true;
		}
		// We need to split up the check if we havent blocked the command yet.
		// We first check with single args replaced by * (one argument). Second we check with ** appended, which
		// stands for any remaining arguments. So, if *=1 argument | **=multiple
		else if (args != null && args.length > 1) {
			// First, <args,> get replaced by * and in the lists ** is also included for other characters
			// We go from start to finish in replacing placeholders
			BOXHELP_NEXT:
			for (int i = 1; i < args.length; i++) {
				String box_placehoder = args[0] + " ";
				for (int i2 = 1; i2 < args.length; i2++)
					box_placehoder = box_placehoder + ((i2 == i) ? "*" : args[i2]) + " ";
				// Remove last space
				box_placehoder = box_placehoder.substring(0, box_placehoder.length() - 1);
				// The first placeholder match ends the search, and the "**" pass is then skipped.
				if (ListSetting.COMMAND_WARMUP_COMMANDS.getValue().contains(box_placehoder)) {
					block = true;
					break BOXHELP_NEXT;
				}
			}
			// Now we checked replacing single items for placehodlers, we want to check deeper placeholders.
			if (!block) {
				BOXHELP_NEXT:
				for (int i = 0; i < args.length; i++) {
					String box_placehoder = "";
					for (int i2 = 0; i2 <= i; i2++)
						box_placehoder = box_placehoder + args[i2] + " ";
					// Append the multi-argument placeholder
					box_placehoder = box_placehoder + "**";
					if (ListSetting.COMMAND_WARMUP_COMMANDS.getValue().contains(box_placehoder)) {
						block = true;
						break BOXHELP_NEXT;
					}
				}
			}
		}
		return block;
	}

	/**
	 * The checks run in this order: feature enabled, world not disabled, player known to the
	 * plugin, no bypass permission, not in the replay check block, and a matching command.
	 */
	private void process(PlayerCommandPreprocessEvent e) {
		if (!BooleanSetting.COMMAND_WARMUP.getValue())
			return;
		Player p = e.getPlayer();
		String world = p.getWorld().getName();
		if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMMAND_WARMUP_DISABLED_WORLDS.getValue().contains(world))
			return;
		if (getSettings().getPlayer(p) == null)
			return;
		String command = e.getMessage();
		String message = command.toLowerCase();

		if (p.hasPermission("deluxecombat.bypasscommand"))
			return;

		// A command replayed by executeCommand arrives here again; skipping it stops it from being
		// put back into warmup in a loop.
		if (getCommandWarmup().isCommandCheckBlocked(p))
			return;

		if (!isWarmupCommand(message))
			return;

		// Block the command
		if (BooleanSetting.COMBAT_TAGGER_COMMANDS_BLOCK_AGGRESSIVE.getValue())
			e.setMessage("bGhztTuilahZtzvybFrtzTzubqGqA");
		e.setCancelled(true);
		// The due time is in epoch milliseconds; with a warmup of 5, the entry is due at now +
		// 5000. The map is keyed by UUID, so a second warmup command from the same player replaces
		// the first.
		getCommandWarmup().registerWarmup(p, command, System.currentTimeMillis() + (IntegerSetting.COMMAND_WARMUP_TIME.getValue() * 1000L));
	}

	private class CommandWarmup extends BukkitRunnable implements Listener {

		/**
		 * Maps a player UUID to the string "command;dueMillis", which getRemainingMillis and run
		 * split again on ";".
		 */
		private ConcurrentHashMap<UUID, String> warmups;

		public CommandWarmup() {
			warmups = new ConcurrentHashMap<UUID, String>();
			Bukkit.getPluginManager().registerEvents(this, getPlugin());
		}

		/**
		 * Synchronized because entries are added from the asynchronous timer and read from command
		 * events on the main thread.
		 */
		private List<Player> block_check = Collections.synchronizedList(new ArrayList<Player>());

		public boolean isCommandCheckBlocked(Player p) {
			if (p == null)
				return false;
			return block_check.contains(p);
		}

		public void registerWarmup(Player p, String command, long time) {
			// ; separates the command from the time, so any ; inside the command is escaped
			command = command.replaceAll(";", "%semicolon%");
			warmups.put(p.getUniqueId(), command + ";" + time);
		}

		public void cancelCommand(UUID u) {
			if (warmups.containsKey(u))
				warmups.remove(u);
		}

		/**
		 * Holds the player for 20 ticks (one second), long enough for the replayed command to pass
		 * through process unchecked.
		 */
		private void blockCommandCheck(final Player p) {
			if (p == null)
				return;
			block_check.add(p);
			Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable() {
				public void run() {
					block_check.remove(p);
				}
			}, 20L);
		}

		/**
		 * The block is added before scheduling, so it is in place when the replay reaches process.
		 * performCommand is handed to the main thread with runTask, because this is reached from
		 * the asynchronous timer.
		 */
		private void executeCommand(final Player p, final String command) {
			blockCommandCheck(p);
			Bukkit.getScheduler().runTask(getPlugin(), new Runnable() {
				public void run() {
					p.performCommand(command);
				}
			});
		}

		/**
		 * Returns 0 when there is no entry, and a negative value once the due time has passed.
		 */
		private long getRemainingMillis(UUID u) {
			String object = warmups.get(u);
			if (object == null)
				return 0;
			String[] data = object.split(";");
			long time = Long.parseLong(data[1]);
			return time - System.currentTimeMillis();
		}

		@EventHandler
		public void onMove(PlayerMoveEvent e) {
			Location to = e.getTo(), from = e.getFrom();
			// Turning the head or moving inside the same block does not cancel a warmup.
			if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ())
				return;
			if (warmups.isEmpty())
				return;
			Player p = e.getPlayer();
			if (!warmups.containsKey(p.getUniqueId()))
				return;
			cancelCommand(p.getUniqueId());
			getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.COMMAND_WARMUP_CANCELLED, null));
		}

		/**
		 * A player who is offline or cannot be found loses the pending command instead of getting
		 * a countdown.
		 */
		private void sendTimeleft(UUID u) {
			Player p = PlayerUtils.getPlayer(u);
			if (p == null || !p.isOnline()) {
				cancelCommand(u);
				return;
			}
			if (getSettings().getItemInHand(p) == null)
				return;
			long millis = getRemainingMillis(u);
			HashMap<String, String> rep = new HashMap<String, String>();
			// For example, 2340 ms remaining shows as "2.3".
			rep.put("%time%", String.format("%.1f", (millis / 1000D)));
			Actionbar.sendActionBar(p, MessageManager.formatMessage(MessagesEnum.COMMAND_WARMUP_ACTIONBAR, rep));
		}

		@Override
		public void run() {
			if (warmups.isEmpty())
				return;
			UUIDHELP_NEXT:
			for (Iterator<UUID> it = warmups.keySet().iterator(); it.hasNext(); ) {
				UUID u = it.next();
				if (u == null)
					continue;
				// Due entries are replayed once and then removed whether or not the player could
				// be found.
				if (getRemainingMillis(u) < 0) {
					Player p = PlayerUtils.getPlayer(u);
					String stored = warmups.get(u);
					if (p != null && stored != null)
						executeCommand(p, stored.replaceFirst("/", "").split(";")[0].replaceAll("%semicolon%", ";"));
					// Removing through the key-set iterator is allowed on a ConcurrentHashMap
					// during iteration.
					it.remove();
					continue UUIDHELP_NEXT;
				}
				sendTimeleft(u);
			}
		}

	}

}
