package nl.galnenor.deluxecombat.hooks.citizens;

import java.util.List;
import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;

import nl.galnenor.deluxecombat.hooks.plugins.commonhook.CitizenHook;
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
	 * Called by spawn().
	 */
	@Override
	public void spawn(ItemStack[] armor, ItemStack heldItem) {
		if (isSpawned()) {
			return;
		}
		npc = CitizenHook.spawnPlayerNPC(getName(), isAi(), armor, heldItem, getLocation().getBukkitLocation());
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
