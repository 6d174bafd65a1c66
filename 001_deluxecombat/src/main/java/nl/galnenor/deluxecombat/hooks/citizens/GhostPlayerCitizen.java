package nl.galnenor.deluxecombat.hooks.citizens;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Equipment;

import nl.galnenor.deluxecombat.objects.GhostPlayerNPC;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * A ghost player of type PLAYER: a Citizens player NPC with the ghost's name, wearing the owner's armour and holding
 * their item. It can be hurt once its invulnerable time is over.
 */
public class GhostPlayerCitizen extends GhostPlayerNPC {
	private NPC npc;

	public GhostPlayerCitizen(PVPPlayer player) {
		super(player);
	}

	public GhostPlayerCitizen(String[] data) {
		super(data);
	}

	/**
	 * Called by spawn(). Armour is in Bukkit's order: index 0 is boots, 3 the helmet.
	 */
	@Override
	public void spawn(ItemStack[] armor, ItemStack heldItem) {
		if (isSpawned()) {
			return;
		}
		npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, getName());
		npc.setProtected(false);
		npc.setUseMinecraftAI(isKi());

		Equipment equipment = npc.getOrAddTrait(Equipment.class);
		if (armor != null) {
			equipment.set(Equipment.EquipmentSlot.BOOTS, armor.length >= 1 ? armor[0] : null);
			equipment.set(Equipment.EquipmentSlot.LEGGINGS, armor.length >= 2 ? armor[1] : null);
			equipment.set(Equipment.EquipmentSlot.CHESTPLATE, armor.length >= 3 ? armor[2] : null);
			equipment.set(Equipment.EquipmentSlot.HELMET, armor.length >= 4 ? armor[3] : null);
		}
		equipment.set(Equipment.EquipmentSlot.HAND, heldItem);

		npc.spawn(getLocation().getBukkitLocation());
		setEntity(npc.getEntity());
	}

	/**
	 * Removes the NPC from Citizens. The entity reference is kept, as callers look the ghost up by it afterwards.
	 */
	@Override
	public void remove() {
		if (npc != null) {
			npc.destroy();
			npc = null;
		}
	}
}
