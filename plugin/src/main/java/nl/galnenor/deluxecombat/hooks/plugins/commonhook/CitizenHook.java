package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Equipment;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CitizenHook extends HookTemplate {
    public CitizenHook() {
        super("Citizens", "2.0.30");
        try {
            Class.forName("net.citizensnpcs.api.CitizensAPI").getMethod("getNPCRegistry");
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    /**
     * The name of the NPC whose entity the player is; the player's own name when it isn't an NPC.
     */
    public String getNPCName(Player p) {
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(p);
        if (npc == null) {
            return p.getName();
        }
        return npc.getFullName();
    }

    /**
     * Spawns an unprotected Citizens player NPC for a combat logger or a ghost, wearing the armour (Bukkit's order:
     * index 0 is boots, 3 the helmet) and holding the item.
     */
    public static NPC spawnPlayerNPC(String name, boolean ai, ItemStack[] armor, ItemStack heldItem, Location location) {
        NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, name);
        npc.setProtected(false);
        npc.setUseMinecraftAI(ai);

        Equipment equipment = npc.getOrAddTrait(Equipment.class);
        if (armor != null) {
            equipment.set(Equipment.EquipmentSlot.BOOTS, armor.length >= 1 ? armor[0] : null);
            equipment.set(Equipment.EquipmentSlot.LEGGINGS, armor.length >= 2 ? armor[1] : null);
            equipment.set(Equipment.EquipmentSlot.CHESTPLATE, armor.length >= 3 ? armor[2] : null);
            equipment.set(Equipment.EquipmentSlot.HELMET, armor.length >= 4 ? armor[3] : null);
        }
        equipment.set(Equipment.EquipmentSlot.HAND, heldItem);

        npc.spawn(location);
        return npc;
    }
}
