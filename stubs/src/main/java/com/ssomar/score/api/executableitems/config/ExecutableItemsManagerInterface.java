package com.ssomar.score.api.executableitems.config;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;

/** Stand-in for SCore's com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface: finds the ExecutableItem a stack is. */
public interface ExecutableItemsManagerInterface {

    Optional<ExecutableItemInterface> getExecutableItem(ItemStack itemStack);
}
