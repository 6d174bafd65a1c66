package standin.server;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a mob's equipment (CraftEntityEquipment): an item per slot. (A player's equipment is their inventory.) */
public class StandInEquipment implements EntityEquipment {
    private final Entity holder;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public StandInEquipment(Entity holder) {
        this.holder = holder;
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        // Gives the stored stack itself, or null for an empty slot; a real server gives a copy,
        // and an air stack for an empty slot.
        return items.get(slot);
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        items.put(slot, item == null ? null : item.clone());
    }

    @Override
    public Entity getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public ItemStack getItemInHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(EquipmentSlot.HEAD);
    }

    @Override
    public void setHelmet(ItemStack item) {
        setItem(EquipmentSlot.HEAD, item);
    }

    @Override
    public ItemStack getChestplate() {
        return getItem(EquipmentSlot.CHEST);
    }

    @Override
    public void setChestplate(ItemStack item) {
        setItem(EquipmentSlot.CHEST, item);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(EquipmentSlot.LEGS);
    }

    @Override
    public void setLeggings(ItemStack item) {
        setItem(EquipmentSlot.LEGS, item);
    }

    @Override
    public ItemStack getBoots() {
        return getItem(EquipmentSlot.FEET);
    }

    @Override
    public void setBoots(ItemStack item) {
        setItem(EquipmentSlot.FEET, item);
    }

    /** Boots, leggings, chestplate, helmet: Bukkit's order. */
    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
    }

    @Override
    public void setArmorContents(ItemStack[] armor) {
        EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int i = 0; i < slots.length; i++) setItem(slots[i], i < armor.length ? armor[i] : null);
    }

    @Override
    public void clear() {
        for (EquipmentSlot slot : EquipmentSlot.values()) setItem(slot, null);
    }

    // Drop chances matter when a mob dies of itself; the stand-in's mobs only die through the host, which drops nothing.
    @Override
    public void setHelmetDropChance(float chance) {
    }

    @Override
    public void setChestplateDropChance(float chance) {
    }

    @Override
    public void setLeggingsDropChance(float chance) {
    }

    @Override
    public void setBootsDropChance(float chance) {
    }

    @Override
    public void setItemInHandDropChance(float chance) {
    }
}
