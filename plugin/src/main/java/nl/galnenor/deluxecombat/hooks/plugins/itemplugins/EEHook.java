/*
 * Keeps items from dropping when they carry EliteEnchantments enchantments named in a setting.
 * canDrop inverts shouldSave, which reads the item's enchantment compound through the shaded NBT
 * API. It then matches the compound's keys against
 * ENCHANTMENT_PLUGINS_PREVENT_DROPPING_ENCHANTMENTS.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.shaded.nbtapi.NBT;
import nl.galnenor.deluxecombat.shaded.nbtapi.iface.ReadableNBT;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class EEHook extends ItemHook {
    /**
     * EliteEnchantments keeps an item's enchantments in this NBT compound, enchantment name to level.
     */
    private static final String ENCHANTMENTS_KEY = "eliteenchantments_all";

    public EEHook() {
        super("EliteEnchantments", "2.2.5");

        // No class probe is made here, so register runs whenever the super constructor returns.
        try {
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        // A disabled hook never keeps an item.
        if (!this.isEnabled()) return true;

        return !this.shouldSave(itemStack);
    }

    private boolean shouldSave(ItemStack itemStack) {
        ReadableNBT enchants_on_item = NBT.get(itemStack, nbt -> nbt.getCompound(ENCHANTMENTS_KEY));

        // No compound means no elite enchantments.
        if (enchants_on_item == null) return false;

        // The first listed enchantment found saves the item, and levels are never read. For
        // example, a compound holding one listed key at any level keeps the item.
        for (String enchantment_name : enchants_on_item.getKeys()) {
            // The list setting is fetched again for each key in the compound.
            if (ListSetting.ENCHANTMENT_PLUGINS_PREVENT_DROPPING_ENCHANTMENTS.getValue().contains(enchantment_name)) {
                getPlugin().getMessageUtils().debug("EliteEnchantments: " + itemStack.getType().name() + " has " + enchantment_name + ", saving!");
                return true;
            }
        }
        return false;
    }
}
