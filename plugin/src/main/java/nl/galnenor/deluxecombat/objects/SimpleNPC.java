/*
 * Holds an owner UUID, display name, stored location, entity type and AI flag, and spawns a
 * matching Bukkit entity from them on demand. The spawned entity is kept in a field, and isSpawned
 * reports whether it is set. removeArmor casts that entity without a null check, so it needs a
 * prior spawn. getDrops hands its item list to DropUtils under the owner's UUID and then takes
 * that entry back out. killClearOwner rewrites the owner's stored options record through the
 * plugin's queries.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.ColorUtils;
import nl.galnenor.deluxecombat.utils.DropUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class SimpleNPC {

	// Instance
	protected static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	// General information
	private UUID owner;
	private String name;
	private SimpleLocation location;

	// Entity
	private Entity entity;
	private EntityType type;
	private boolean ai;

	public SimpleNPC(UUID owner, String name, SimpleLocation location, EntityType type, boolean ai) {
		this.owner = owner;
		this.name = name;
		this.location = location;
		this.type = type;
		this.ai = ai;
	}

	public UUID getOwner() {
		return this.owner;
	}

	public String getName() {
		return this.name;
	}

	public SimpleLocation getLocation() {
		return this.location;
	}

	public Entity getEntity() {
		return this.entity;
	}

	public EntityType getType() {
		return this.type;
	}

	public boolean isAi() {
		return this.ai;
	}

	public boolean isSpawned() {
		return getEntity() != null;
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(SimpleLocation location) {
		this.location = location;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setType(EntityType type) {
		this.type = type;
	}

	public void setAi(boolean ai) {
		this.ai = ai;
	}

	public void spawn(ItemStack[] armor, ItemStack heldItem) {
		// Returns early once an entity is stored, so repeated calls do not spawn a second entity.
		if (isSpawned()) {
			return;
		}
		// A PLAYER type is swapped for ZOMBIE before spawning, and the swap is stored, so getType
		// returns ZOMBIE afterwards.
		if (getType() == EntityType.PLAYER) {
			setType(EntityType.ZOMBIE);
		}
		setEntity(getLocation().getBukkitLocation().getWorld().spawnEntity(getLocation().getBukkitLocation(), getType()));

		// Uses the hex-aware translation when the plugin reports hex support, otherwise only '&'
		// codes are translated.
		getEntity().setCustomName(getPlugin().isHexSupport() ? ColorUtils.translateColorCodes(getName()) : ChatColor.translateAlternateColorCodes('&', getName()));
		getEntity().setCustomNameVisible(true);

		// For a non-living type the cast throws ClassCastException, so AI and equipment are
		// skipped while the named entity stays spawned.
		try {
			LivingEntity li = ((LivingEntity) getEntity());
			li.setRemoveWhenFarAway(false);
			li.setCanPickupItems(false);
			li.setAI(isAi());

			if (armor != null) {
				EntityEquipment equipment = li.getEquipment();

				// The armor array runs boots, leggings, chestplate, helmet at indexes 0 to 3. For
				// example, length 2 sets boots and leggings and leaves the chestplate and helmet
				// slots null.
				equipment.setHelmet(armor.length >= 4 ? armor[3] : null);
				equipment.setChestplate(armor.length >= 3 ? armor[2] : null);
				equipment.setLeggings(armor.length >= 2 ? armor[1] : null);
				equipment.setBoots(armor.length >= 1 ? armor[0] : null);

				// A drop chance of 0 keeps the spawned entity from dropping this gear when it
				// dies.
				equipment.setHelmetDropChance(0);
				equipment.setChestplateDropChance(0);
				equipment.setLeggingsDropChance(0);
				equipment.setBootsDropChance(0);
				// The held item is only applied when armor is non-null.
				equipment.setItemInHand(heldItem);
				equipment.setItemInHandDropChance(0);
			}
		} catch (NoSuchMethodError | ClassCastException ex) {
			// Not a living entity or unsupported API; skip equipment
		}
	}

	public void removeArmor() {
		// Sits outside the try, so a missing or non-living entity fails here instead of being
		// ignored.
		LivingEntity ent = (LivingEntity) getEntity();
		try {
			ent.getEquipment().clear();
		} catch (NoSuchMethodError nse) {
		} // Ignore
	}

	/**
	 * Grab drops from citizen's stored inventory
	 *
	 * @param inventory Storage inventory
	 * @param armor Storage armor
	 * @return The drops from the citizen's inventory
	 */
	@SuppressWarnings("deprecation")
	public List<ItemStack> getDrops(ItemStack[] inventory, ItemStack[] armor) {
		List<ItemStack> drops = new ArrayList<>();
		// The inventory array must be non-null, and its null slots are skipped.
		for (ItemStack i : inventory) {
			if (i != null) {
				drops.add(i);
			}
		}
		// Needs at least four armor entries. contains uses equals, so a piece equal to an
		// inventory item is not added twice, and at most one null is added.
		if (armor != null) {
			ItemStack boots = armor[0];
			ItemStack leggings = armor[1];
			ItemStack chestplate = armor[2];
			ItemStack helmet = armor[3];

			if (!drops.contains(boots)) {
				drops.add(boots);
			}
			if (!drops.contains(leggings)) {
				drops.add(leggings);
			}
			if (!drops.contains(chestplate)) {
				drops.add(chestplate);
			}

			if (!drops.contains(helmet)) {
				drops.add(helmet);
			}
		}

		DropUtils.generateDrops(getLocation().getBukkitLocation(), getOwner(), drops, true, null);
		// The generated drops are read back from the map keyed by the owner, and that entry is
		// then removed.
		List<ItemStack> realDrops = DropUtils.getDrops().get(getOwner());
		DropUtils.getDrops().remove(getOwner());
		return realDrops;
	}

	/**
	 * Returns whether the chunk this NPC is on is currently in use
	 * 
	 * @return true if the chunk is loaded
	 */
	public boolean isChunkInUse() {
		// Shifting block coordinates right by 4 gives chunk coordinates, for example blockX -17 >>
		// 4 = -2.
		return getLocation().getBukkitLocation().getWorld().isChunkLoaded(getLocation().getBukkitLocation().getBlockX() >> 4, getLocation().getBukkitLocation().getBlockZ() >> 4);
	}

	public void remove() {
		if (isSpawned()) {
			getEntity().remove();
		}
	}

	/**
	 * Marks the offline owner to be killed with a cleared inventory on the next join: sets the
	 * forceDie and forceClear fields of the stored options (protection!pvp!cooldown!forceDie!forceClear).
	 */
	public void killClearOwner() {
		String data = getPlugin().getQueries().getPlayerData(getOwner());
		// Without a stored record, nothing is written.
		if (data == null) {
			return;
		}
		String[] d = data.split("!");
		// Keeps the first three '!' fields and sets the fourth and fifth to true, so a record
		// needs at least three fields.
		getPlugin().getQueries().savePlayerOptionsRaw(getOwner(), d[0] + "!" + d[1] + "!" + d[2] + "!true!true");
	}
}
