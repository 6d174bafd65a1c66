package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * The NPC left behind by a player who logged out in combat (inventory action NPC). It wears the
 * player's armour and held item and carries the player's drops, which fall if it is killed while
 * the owner is offline. It can't be hurt for the first vulnerableAfter seconds.
 */
public class CombatlogNPC extends SimpleNPC {

	/**
	 * Spawned combat log NPCs, keyed by the UUID of their entity.
	 */
	private static final Map<UUID, CombatlogNPC> npcs = new HashMap<>();

	public static Map<UUID, CombatlogNPC> getCombatLogNPCs() {
		return npcs;
	}

	public static void addNPC(UUID entity, CombatlogNPC npc) {
		npcs.put(entity, npc);
	}

	public static void removeNPC(UUID entity) {
		npcs.remove(entity);
	}

	private final List<ItemStack> drops;
	private final ItemStack[] armor;
	private final ItemStack heldItem;
	private final int vulnerableAfter;
	private long invulnerableUntil;

	public CombatlogNPC(UUID owner, String name, SimpleLocation location, EntityType type, boolean ai, List<ItemStack> drops, ItemStack[] armor, ItemStack heldItem, int vulnerableAfter) {
		super(owner, name, location, type, ai);
		this.drops = drops;
		this.armor = armor;
		this.heldItem = heldItem;
		this.vulnerableAfter = vulnerableAfter;
	}

	public void spawn() {
		spawn(armor, heldItem);
		invulnerableUntil = System.currentTimeMillis() + vulnerableAfter * 1000L;
	}

	public List<ItemStack> getDrops() {
		return drops;
	}

	public boolean isInvulnerable() {
		return System.currentTimeMillis() < invulnerableUntil;
	}

	/**
	 * The time (epoch milliseconds) from which the NPC can be hurt.
	 */
	public long getInvulnerableMillis() {
		return invulnerableUntil;
	}
}
