package nl.galnenor.deluxecombat.hooks.citizens;

import java.util.List;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Equipment;

import nl.galnenor.deluxecombat.objects.CombatlogNPC;
import nl.galnenor.deluxecombat.objects.SimpleLocation;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * A combat log NPC of type PLAYER: a Citizens player NPC, named after the player who logged out, wearing their
 * armour and holding their item. It can be hurt, so it can be killed for the drops.
 */
public class CombatLogCitizen extends CombatlogNPC {
	private NPC npc;

	public CombatLogCitizen(UUID owner, String name, SimpleLocation location, boolean ai, List<ItemStack> drops, ItemStack[] armor, ItemStack heldItem, int vulnerableAfter) {
		super(owner, name, location, EntityType.PLAYER, ai, drops, armor, heldItem, vulnerableAfter);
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
	 * Removes the NPC from Citizens. The entity reference is kept, as callers look the NPC up by it afterwards.
	 */
	@Override
	public void remove() {
		if (npc != null) {
			npc.destroy();
			npc = null;
		}
	}
}
