package nl.galnenor.deluxecombat.hooks.citizens;

import net.citizensnpcs.api.npc.NPC;

import nl.galnenor.deluxecombat.hooks.plugins.commonhook.CitizenHook;
import nl.galnenor.deluxecombat.objects.GhostPlayerNPC;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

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
