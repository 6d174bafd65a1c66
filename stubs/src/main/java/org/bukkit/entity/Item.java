package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's org.bukkit.entity.Item (a dropped item stack): the members the plugin calls. */
public interface Item extends Entity {
    ItemStack getItemStack();

    void setItemStack(ItemStack stack);

    void setPickupDelay(int delay);

    UUID getThrower();

    void setThrower(UUID uuid);
}
