/*
 * Describes one configured reward: what kind of kill triggers it, the permission and chance
 * values, and placeholder values that an event's arguments must match. Once a reward applies,
 * runCommands carries out its tagged command lines for the player, then sends a single title.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.shaded.xseries.XSound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Reward {
	public enum Killmode {
		PLAYER,ANIMAL,MONSTER,BOTH,BOUNTY,KILLSTREAK_BREAK;
	}
	
	private Killmode kill_mode;
	private String permission;
	private int chance;
	private int requirement;
	private HashMap<String, String> arguments;
	private List<String> commands;
	
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	public Reward(String mode, String permission, int chance, int requirement, List<String> commands,
			HashMap<String, String> arguments) {
		// valueOf is case-sensitive and throws IllegalArgumentException for a mode name that is
		// not one of the constants.
		this.kill_mode = Killmode.valueOf(mode);
		this.permission = permission;
		this.chance = chance;
		this.requirement = requirement;
		this.commands = commands;
		this.arguments = arguments;
	}
	
	public Killmode getKillMode() {
		return kill_mode;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public int getChance() {
		return chance;
	}
	
	public int getRequirement() {
		return requirement;
	}
	
	public HashMap<String, String> getArguments() {
		return arguments;
	}
	
	public List<String> getCommands() {
		return commands;
	}
	
	public boolean hasPermission(Player player) {
		return player.hasPermission(getPermission());
	}
	
	/**
	 * A null event map always fails, even when nothing is required; otherwise every required key
	 * must be present with an equal value, so {"%streak%":"5"} matches only an event whose
	 * "%streak%" is "5".
	 */
	public boolean meetArguments(HashMap<String, String> arguments) {
		if(arguments == null) return false;
		if(getArguments().size() == 0) return true;
		for(String str : getArguments().keySet()) {
			if(!arguments.containsKey(str)) return false;
			if(!getArguments().get(str).equals(arguments.get(str))) return false;
		}
		
		return true;
	}
	
	/**
	 * Each entry is "[TAG] text"; the first space-separated token picks the action, and unknown
	 * tags are ignored.
	 */
	public void runCommands(Player player, HashMap<String, String> arguments) {
		String title = "";
		String subtitle = "";
		
		for(String key : getCommands()) {
			String[] split = key.split(" ");
			String cmd = split[0];
			String line = "";
			for(String str : split) {
				// Every token equal to the tag, ignoring case, is dropped, and the remaining text
				// keeps a trailing space.
				if(str.equalsIgnoreCase(cmd)) continue;
				line += str + " ";
			}
			
			String format = MessageManager.formatString(line, arguments);
			
			// Title and subtitle are only collected here; a later entry overwrites an earlier one.
			if(cmd.equalsIgnoreCase("[TITLE]")) {
				title = format;
			}else if(cmd.equalsIgnoreCase("[SUBTITLE]")) {
				subtitle = format;
			}else if(cmd.equalsIgnoreCase("[MSG]")) {
				getPlugin().getMessageUtils().sendMSG(player, format);
			}else if(cmd.equalsIgnoreCase("[CMD]")) {
				// Placeholders are filled in for the player, then the command runs as the console.
				String string = getPlugin().getMessageUtils().replacePlaceholders(player, format);
				Bukkit.dispatchCommand(DeluxeCombat.getConsole(), string);
			}else if (cmd.equalsIgnoreCase("[SOUND]")){
				XSound.play(format, sound -> sound.forPlayers(player));
			}
		}
		
		// Sent once after all entries, even when both texts are still empty.
		Titles.sendTitle(player, title, subtitle, 5, 55, 2);
	}
}
