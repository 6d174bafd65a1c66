/*
 * Serves both the player-inventory and the equipment views of one 41-slot array; main-hand calls
 * and EquipmentSlot.HAND go to the hotbar slot chosen by setHeldItemSlot, slot 0 until it is
 * changed.
 */
package standin.server;

import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** The stand-in server's player inventory: 0-8 hotbar, 9-35 main, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off-hand. */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory, EntityEquipment {
    private int held;

    public StandInPlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "Player");
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(slots, 36, 40);
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) setItem(36 + i, items != null && i < items.length ? items[i] : null);
    }

    @Override
    public ItemStack[] getExtraContents() {
        return new ItemStack[] {slots[40]};
    }

    @Override
    public ItemStack getHelmet() {
        return slots[39];
    }

    @Override
    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    @Override
    public ItemStack getChestplate() {
        return slots[38];
    }

    @Override
    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    @Override
    public ItemStack getLeggings() {
        return slots[37];
    }

    @Override
    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    @Override
    public ItemStack getBoots() {
        return slots[36];
    }

    @Override
    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    /** Never null: an empty hand is an AIR stack, as in Bukkit. */
    @Override
    public ItemStack getItemInMainHand() {
        return slots[held] == null ? new ItemStack(Material.AIR) : slots[held];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return slots[40] == null ? new ItemStack(Material.AIR) : slots[40];
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    @Override
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }

    private int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> held;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case BODY -> throw new IllegalArgumentException("A player has no body slot");
        };
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = slots[slotOf(slot)];
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(slotOf(slot), item);
    }

    /** Bukkit refuses drop chances for players. */
    private static void noDropChance() {
        throw new IllegalArgumentException("Cannot set drop chance for non-Mob entity");
    }

    @Override
    public void setHelmetDropChance(float chance) {
        noDropChance();
    }

    @Override
    public void setChestplateDropChance(float chance) {
        noDropChance();
    }

    @Override
    public void setLeggingsDropChance(float chance) {
        noDropChance();
    }

    @Override
    public void setBootsDropChance(float chance) {
        noDropChance();
    }

    @Override
    public void setItemInHandDropChance(float chance) {
        noDropChance();
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }
}
