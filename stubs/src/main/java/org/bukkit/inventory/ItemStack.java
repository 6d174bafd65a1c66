package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import standin.server.StandInItemFactory;

/** Stand-in for Bukkit's org.bukkit.inventory.ItemStack: type, amount and meta (name, lore, enchantments, damage, tags). */
public class ItemStack implements Cloneable, Serializable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack() {
        this(Material.AIR, 0);
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(Material type, int amount, short damage) {
        this(type, amount);
        if (damage != 0) setDurability(damage);
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        if (stack.meta != null) meta = stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** The damage of a damageable item, as Bukkit keeps it in the meta since 1.13. */
    public short getDurability() {
        return meta instanceof Damageable d ? (short) d.getDamage() : 0;
    }

    public void setDurability(short durability) {
        ItemMeta m = getItemMeta();
        if (m instanceof Damageable d) {
            d.setDamage(durability);
            setItemMeta(m);
        }
    }

    public ItemMeta getItemMeta() {
        return meta == null ? StandInItemFactory.INSTANCE.getItemMeta(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(StandInItemFactory.INSTANCE.getItemMeta(type));
    }

    /**
     * Every meta is stored and true is always returned, unlike Bukkit, which returns false and
     * leaves the stack unchanged when the meta does not apply to the item's type.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
        ItemMeta m = getItemMeta();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) m.addEnchant(e.getKey(), e.getValue(), true);
        setItemMeta(m);
    }

        public boolean containsEnchantment(Enchantment ench) {
        return getEnchantments().containsKey(ench);
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return getEnchantments().getOrDefault(ench, 0);
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.type && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
