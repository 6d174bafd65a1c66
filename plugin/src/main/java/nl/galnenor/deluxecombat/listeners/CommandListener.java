package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	private Settings getSettings() {
		return getPlugin().getSettings();
	}

	public CommandListener() {

	}

	/**
	 * Players who were just told their command is blocked. Each entry is removed 20 ticks later,
	 * so repeated attempts within that time are cancelled without another message.
	 */
	private List<Player> msg_block = new ArrayList<Player>();

	/*
	 * Event handler
	 */

	// Lowest priority to catch first
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onLowCommand(PlayerCommandPreprocessEvent e) {
		process(e);
	}

	// High priority to double check after other plugins queued up commands
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onHighCommand(PlayerCommandPreprocessEvent e) {
		process(e);
	}

	// Highest priority to catch final commands like before executing the command
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onHighestCommand(PlayerCommandPreprocessEvent e) {
		process(e);
	}

	// Help us debugging issues with the command-checks
	private final boolean isDebug = false;
	private int debugCount = 1;

	private void resetDebugCount() {
		debugCount = 1;
	}

	private void debug(String msg) {
		if (isDebug)
			getPlugin().getLogger().warning("===== [CommandDebug#" + debugCount++ + "]: " + msg);
	}

	/**
	 * Returns true when the command must be cancelled. COMBAT_COMMANDLIST_MODE true treats
	 * ALLOWED_COMMANDS as a blacklist, false as a whitelist. Input arrives lowercased from
	 * process.
	 */
	private boolean isBlockedCommand(String command) {
		if (!command.startsWith("/"))
			return false;
		// A bare "/" or "/ /" has no command word; returning here keeps args.get(0) from being
		// called on an empty list.
		if (command.replaceAll("/", "").replaceAll(" ", "").length() == 0)
			return false;
		// Combat commands can be blocked/unblocked based on several aspects.
		// Single commands like /fly vs in-game command like /fly mode creative
		// Since we count every single command as it's own command, there isnt really function to find out all the
		// possiblities. (Lets give some examples)
		//
		// Examples:
		// /spawn
		// /spawn 1
		// /spawn list fort north
		// /spawn 2 north
		//
		// The first list should be blocked, since no extra information is included
		//
		// Vs
		//
		// Example 1: User has '/spawn <name>' blocked, player executes '/spawn flower', result should be that the
		// command is blocked.
		// Example 2: User has '/spawn <name> asd' blocked. It should not block '/spawn item'

		// Split up command
		List<String> args = new ArrayList<String>();
		// Every "/" is removed, not only the leading one. Empty pieces from repeated spaces are
		// skipped, so "/spawn  2 north" gives [spawn, 2, north].
		for (String arg : command.replaceAll("/", "").split(" "))
			if (arg.length() > 0)
				args.add(arg);
		// Build the complete command for later checks
		String complete_command = args.get(0);
		for (int i = 1; i < args.size(); i++)
			complete_command = complete_command + " " + args.get(i);
		// Set blocked by default.
		boolean isBlocked = true;
		// IN BLACKLIST mode we want to block the exact given command
		debug("Check if " + complete_command + " is contained in the allowed commands list (Blacklist mode: "
				+ BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue() + ")");
		if (BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue()) {
			debug("Blacklist mode is enabled.");
			if (ListSetting.ALLOWED_COMMANDS.getValue().contains(args.get(0)) || ListSetting.ALLOWED_COMMANDS.getValue().contains(complete_command)) {
				debug("Command is contained in the blacklisted commands list. Blocking command!");
				return true;
			}
			debug("Command is not on the blacklist.");
			// In blacklist mode a single unlisted word is allowed, since there are no arguments
			// for the placeholder patterns to match.
			if (args.size() == 1) {
				debug("We are not blocking the command since it does not have any other arguments and it is not contained in the blacklist.");
				return false;
			}
			// Whitelist mode, with exception to the blacklist items (these will be blocked except the whitelisted)
		}
		if (!BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue()) {
			debug("Whitelist is enabled.");
			isBlocked = true;
			if (ListSetting.ALLOWED_COMMANDS.getValue().contains(args.get(0)) || ListSetting.ALLOWED_COMMANDS.getValue().contains(complete_command)) {
				debug("Command is on the whitelisted commands list. Not blocking the command!");
				return false;
			}
		}
		debug("Command wasnt contained in one of the lists. Lets check the args...");
		// A single word that matched neither list leaves isBlocked true, so in whitelist mode an
		// unlisted one-word command is blocked.
		if (args == null || args.size() <= 1) {
		}
		// We need to split up the check
		else {
			// First, <args,> get replaced by * and in the lists ** is also included for other characters
			// We go from start to finish in replacing placeholders
			BOXHELP_NEXT:
			for (int i = 1; i < args.size(); i++) {
				// One pattern per argument position, with that argument replaced by "*". Example:
				// "spawn 2 north" checks "spawn * north", then "spawn 2 *".
				String box_placehoder = args.get(0) + " ";
				for (int i2 = 1; i2 < args.size(); i2++)
					box_placehoder = box_placehoder + ((i2 == i) ? "*" : args.get(i2)) + " ";
				// Remove last space
				box_placehoder = box_placehoder.substring(0, box_placehoder.length() - 1);
				debug("Check: " + box_placehoder);

				if (BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue() && ListSetting.ALLOWED_COMMANDS.getValue().contains(box_placehoder)) {
					isBlocked = true;
					debug(box_placehoder + " contained (Blacklist Mode)? " + isBlocked);
					// Returned at once: the reset before the "**" patterns would drop this match.
					return isBlocked;
				}
				if (!BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue()) {
					isBlocked = true;
					if (ListSetting.ALLOWED_COMMANDS.getValue().contains(box_placehoder)) {
						isBlocked = false;
						break BOXHELP_NEXT;
					}
				}
			}
			// Now we checked replacing single items for placehodlers, we want to check deeper placeholders.
			if (!isBlocked) {
				// Only a whitelist match sets isBlocked to false, so only that case returns here.
				debug("Return here.");
				return isBlocked;
			}
			// Reset before the "**" patterns; in whitelist mode the loop sets it back to true for
			// every pattern that does not match.
			isBlocked = false;

			debug("Couldnt find the command replaced with placeholders. Lets check one step further with double placeholders **");
			BOXHELP_NEXT:
			for (int i = 0; i < args.size(); i++) {
				// Prefixes of growing length ending in "**". Example: "spawn 2 north" checks
				// "spawn **", "spawn 2 **", "spawn 2 north **".
				String box_placehoder = "";
				for (int i2 = 0; i2 <= i; i2++)
					box_placehoder = box_placehoder + args.get(i2) + " ";
				// Append the multi-argument placeholder
				box_placehoder = box_placehoder + "**";
				debug("Check: " + box_placehoder);
				if (BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue() && ListSetting.ALLOWED_COMMANDS.getValue().contains(box_placehoder)) {
					isBlocked = true;
					debug(box_placehoder + " extra contained? " + isBlocked);
					break BOXHELP_NEXT;
				}
				if (!BooleanSetting.COMBAT_COMMANDLIST_MODE.getValue()) {
					isBlocked = true;
					if (ListSetting.ALLOWED_COMMANDS.getValue().contains(box_placehoder)) {
						isBlocked = false;
						break BOXHELP_NEXT;
					}
				}
			}
		}
		// We didnt find a block for this command str. if we are in valid whitelist mode, we want to block this command
		debug("Check Result: " + isBlocked);
		return isBlocked;
	}

	private void process(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String world = p.getWorld().getName();
		if (ListSetting.DISABLED_WORLDS.getValue().contains(world))
			return;
		if (!BooleanSetting.COMBAT_BLOCKALLCOMMANDS.getValue())
			return;
		// Lowercased before matching and before being shown to the player in the blocked message.
		String message = e.getMessage().toLowerCase();

		if (p.hasPermission("deluxecombat.bypasscommand"))
			return;

		PVPPlayer player = getSettings().getPlayer(p);
		if (player == null)
			return;
		// Only players with an active combat tag are restricted.
		if (!player.getTagger().isActive())
			return;

		if (!isBlockedCommand(message))
			return;

		// Block the command
		if (BooleanSetting.COMBAT_TAGGER_COMMANDS_BLOCK_AGGRESSIVE.getValue())
			e.setMessage("bGhztTuilahZtzvybFrtzTzubqGqA");
		e.setCancelled(true);
		// The command is always cancelled; only the chat message is throttled.
		if (msg_block.contains(p))
			return;
		HashMap<String, String> rep = new HashMap<String, String>();
		rep.put("%command%", message);
		player.sendMSG(MessagesEnum.DISABLED_COMMAND, rep);
		blockMessage(p);
	}

	private void blockMessage(final Player p) {
		if (msg_block.contains(p))
			return;
		msg_block.add(p);
		// 20 ticks is about one second at the normal 20 ticks per second.
		Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
			public void run() {
				msg_block.remove(p);
			}
		}, 20L);
	}

}
