package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Named teleport target with a permission, serialized by toString.
 */
public class Spawnpoint {

	// Instance
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	// General information
	private String name;
	private String permission; // Permission to teleport
	private SimpleLocation sloc; // Stored location

	/**
	 * Constructor for a spawnpoint
	 * 
	 * @param spawnpoint - Spawnpoint data to generate from (name, permission, location)
	 */
	public Spawnpoint(String[] spawnpoint) {
		// The array order matches toString: name, permission, then the location string, whose
		// fields are separated by "&".
		this.name = spawnpoint[0];
		this.permission = spawnpoint[1];
		this.sloc = new SimpleLocation(spawnpoint[2].split("&"));
	}

	/**
	 * Constructor for a new spawnpoint
	 * 
	 * @param name - Name
	 * @param permission - Permission needed for teleportation
	 * @param sloc - Location
	 */
	public Spawnpoint(String name, String permission, SimpleLocation sloc) {
		this.name = name;
		this.permission = permission;
		this.sloc = sloc;
	}

	/*
	 * Getters and Setters
	 */

	public String getName() {
		return this.name;
	}

	public String getPermission() {
		return this.permission;
	}

	public SimpleLocation getLocation() {
		return this.sloc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setLocation(SimpleLocation sloc) {
		this.sloc = sloc;
	}

	/**
	 * Get the bukkit location, teleport to it and print some information (messages %spawnpoint% and %player%)
	 * 
	 * @param player - Player to teleport
	 */
	public void teleport(Player player) {
		player.teleport(getTeleportLocation());
		printWelcome(player);
	}

	/**
	 * Send the teleport message and title to a player
	 * 
	 * @param player - Player to show
	 */
	public void printWelcome(Player player) {
		// Variables
		HashMap<String, Object> map = new HashMap<>();
		// The same placeholders are shared by the chat message, the title and the subtitle.
		map.put("%spawnpoint%", getName());
		map.put("%player%", player.getName());
		// Message
		getPlugin().sendMSG(player, MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_MSG, map));
		// Title
		getPlugin().sendTitle(player, MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_TITLE, map), MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_SUBTITLE, map));
	}

	/**
	 * Get the location we need to teleport to
	 * 
	 * @return The location
	 */
	public Location getTeleportLocation() {
		// Moves from the block corner to its center: a stored 10, 64, -3 gives 10.5, 64.5, -2.5.
		return getLocation().getBukkitLocation().add(0.5, 0.5, 0.5); // Middle of the block
	}

	/**
	 * Get the distance between the player and the location
	 * 
	 * @param player - Player to calculate from
	 * @return The distance in blocks
	 */
	public int getDistance(Player player) {
		// The cast truncates toward zero, so 3.9 blocks is reported as 3.
		int i = (int) getLocation().getBukkitLocation().toVector().subtract(player.getLocation().toVector()).length();

		return i < 0 ? i * -1 : i;
	}

	/**
	 * Show information about the spawnpoint
	 * 
	 * @param player - Player to send the message too
	 */
	public void printInfo(Player player) {
		getPlugin().sendBlankMSG(player, " &fName: &e" + getName());
		getPlugin().sendBlankMSG(player, " &fPermission: &e" + getPermission());
		getPlugin().sendBlankMSG(player, " &fLocation: &e" + getLocation().getWorldName() + ", " + getLocation().getX() + ", " + getLocation().getY() + ", " + getLocation().getZ());
		getPlugin().sendBlankMSG(player, " ");
		// Color codes are stripped so that the suggested command matches the name a player can
		// type.
		getPlugin().sendBlankMSG(player, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " setName (Name) &e- Set a name");
		getPlugin().sendBlankMSG(player, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " setPermission (Perm) &e- Set a permission");
		getPlugin().sendBlankMSG(player, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " teleport &e- Teleport to spawnpoint");
		getPlugin().sendBlankMSG(player, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " delete &e- Delete the spawnpoint");
	}

	/**
	 * Get the serialized form of this spawnpoint
	 * 
	 * @return The formatted string
	 */
	@Override
	public String toString() {
		// A name or permission containing "!" would blur the field boundaries of this format.
		return name + "!" + permission + "!" + sloc.toString();
	}

}
