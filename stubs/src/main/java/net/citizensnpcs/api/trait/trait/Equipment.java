package net.citizensnpcs.api.trait.trait;

import java.util.EnumMap;
import java.util.Map;

import net.citizensnpcs.api.trait.Trait;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Citizens' net.citizensnpcs.api.trait.trait.Equipment: what an NPC wears and holds, put on its entity. */
public class Equipment extends Trait {
    public enum EquipmentSlot {
        HAND,
        HELMET,
        CHESTPLATE,
        LEGGINGS,
        BOOTS,
        OFF_HAND
    }

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public Equipment() {
        super("equipment");
    }

    public ItemStack get(EquipmentSlot slot) {
        return items.get(slot);
    }

    public void set(EquipmentSlot slot, ItemStack item) {
        if (item == null) items.remove(slot);
        else items.put(slot, item.clone());
        if (getNPC() != null && getNPC().isSpawned()) apply(slot);
    }

    @Override
    public void onSpawn() {
        for (EquipmentSlot slot : EquipmentSlot.values()) apply(slot);
    }

    private void apply(EquipmentSlot slot) {
        if (!(getNPC().getEntity() instanceof LivingEntity living)) return;
        EntityEquipment e = living.getEquipment();
        ItemStack item = items.get(slot);
        switch (slot) {
            case HAND -> e.setItemInMainHand(item);
            case OFF_HAND -> e.setItemInOffHand(item);
            case HELMET -> e.setHelmet(item);
            case CHESTPLATE -> e.setChestplate(item);
            case LEGGINGS -> e.setLeggings(item);
            case BOOTS -> e.setBoots(item);
        }
    }
}
