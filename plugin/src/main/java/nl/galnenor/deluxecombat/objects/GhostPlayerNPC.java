package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.tasks.GhostPlayerTask;
import nl.galnenor.deluxecombat.utils.CTBAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * The ghost of a player who logged out untagged (GHOST_PLAYERS). It wears the player's armour and
 * held item and keeps a copy of the inventory, which drops if the ghost is killed while the owner
 * is offline. It lives GHOST_PLAYER_MAX_LIFE_TIME seconds and can't be hurt for the first
 * GHOST_PLAYER_VULNERABLE_AFTER seconds. Saved in ghostplayers.yml as
 * "owner!location!type!ai!diesAt!invulnerableUntil!heldSlot!inventory" (inventory as CTBAPI's
 * Base64).
 */
public class GhostPlayerNPC extends SimpleNPC {

	private final String inventory;
	private final ItemStack[] contents;
	private final int heldSlot;
	private final long diesAt;
	private final long invulnerableUntil;

	public GhostPlayerNPC(PVPPlayer player) {
		super(player.getUUID(), ghostName(player.getName()), new SimpleLocation(player.getMCPlayer().getLocation()), configuredType(), BooleanSetting.GHOST_PLAYERS_AI.getValue());
		this.inventory = CTBAPI.makePInvtoString(player.getMCPlayer().getInventory(), "").substring(1);
		this.contents = readContents(inventory);
		this.heldSlot = player.getMCPlayer().getInventory().getHeldItemSlot();
		this.diesAt = System.currentTimeMillis() + IntegerSetting.GHOST_PLAYER_MAX_LIFE_TIME.getValue() * 1000L;
		this.invulnerableUntil = System.currentTimeMillis() + IntegerSetting.GHOST_PLAYER_VULNERABLE_AFTER.getValue() * 1000L;
	}

	public GhostPlayerNPC(String[] data) {
		super(UUID.fromString(data[0]), ghostName(Bukkit.getOfflinePlayer(UUID.fromString(data[0])).getName()), new SimpleLocation(data[1].split("&")), EntityType.valueOf(data[2]), Boolean.parseBoolean(data[3]));
		this.diesAt = Long.parseLong(data[4]);
		this.invulnerableUntil = Long.parseLong(data[5]);
		this.heldSlot = Integer.parseInt(data[6]);
		this.inventory = data[7];
		this.contents = readContents(inventory);
	}

	/**
	 * A player inventory's slots as saved, in order (36 to 39 are the armour, 40 the off hand).
	 */
	private static ItemStack[] readContents(String inventory) {
		return CTBAPI.stringToInventory(inventory).getContents();
	}

	private static String ghostName(String player) {
		HashMap<String, String> ph = new HashMap<>();
		ph.put("%player%", player);
		return MessageManager.formatMessage(MessagesEnum.GHOST_NAME, ph);
	}

	private static EntityType configuredType() {
		try {
			return EntityType.valueOf(StringSetting.GHOST_PLAYERS_NPC_TYPE.getValue().toUpperCase());
		} catch (IllegalArgumentException ex) {
			return EntityType.ZOMBIE;
		}
	}

	/**
	 * Spawns the ghost and registers it in GhostPlayerTask under its entity's UUID. A ghost whose
	 * lifetime is over is not spawned.
	 */
	public void spawn() {
		if (!isValid()) {
			return;
		}
		// Player inventory slots 36 to 39 are boots, leggings, chestplate and helmet.
		ItemStack[] armor = new ItemStack[4];
		System.arraycopy(contents, 36, armor, 0, 4);
		spawn(armor, contents[heldSlot]);
		GhostPlayerTask.getGhostPlayers().put(getEntity().getUniqueId(), this);
	}

	/**
	 * Whether the ghost's lifetime is not over yet.
	 */
	public boolean isValid() {
		return System.currentTimeMillis() < diesAt;
	}

	public List<ItemStack> getDrops() {
		return getDrops(contents, null);
	}

	public boolean isInvulnerable() {
		return System.currentTimeMillis() < invulnerableUntil;
	}

	/**
	 * The time (epoch milliseconds) from which the ghost can be hurt.
	 */
	public long getInvulnerableMillis() {
		return invulnerableUntil;
	}

	@Override
	public String toString() {
		return getOwner() + "!" + getLocation() + "!" + getType().name() + "!" + isAi() + "!" + diesAt + "!" + invulnerableUntil + "!" + heldSlot + "!" + inventory;
	}
}
