package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's org.bukkit.event.block.BlockDispenseArmorEvent. */
public class BlockDispenseArmorEvent extends BlockDispenseEvent {
    private final LivingEntity target;

    public BlockDispenseArmorEvent(Block block, ItemStack dispensed, LivingEntity target) {
        super(block, dispensed, new Vector());
        this.target = target;
    }

    public LivingEntity getTargetEntity() {
        return target;
    }
}
