package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import io.lumine.mythic.lib.api.item.NBTItem;

import nl.galnenor.deluxecombat.hooks.template.ItemHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class MMOItemsHook extends ItemHook {
    public MMOItemsHook() {
        super("MMOItems", "6.9.5");

        try {
            // MMOItems keeps its item data in tags read through MythicLib, so that is what is probed.
            Class.forName("io.lumine.mythic.lib.api.item.NBTItem");
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        // A disabled hook never keeps an item.
        if (!this.isEnabled()) return true;

        NBTItem nbtItem = NBTItem.get(itemStack);

        // Only MMOItems have a type; of those, only soulbound ones are kept.
        if (!nbtItem.hasType() || !nbtItem.hasTag("MMOITEMS_SOULBOUND")) return true;

        // The soulbound tag names the owner; the item stays only with the player it is bound to.
        if (nbtItem.getString("MMOITEMS_SOULBOUND").contains(player.getUniqueId().toString())) {
            getPlugin().getMessageUtils().debug("MMOItems: " + itemStack.getType().name() + " is soulbound, saving!");
            return false;
        }
        return true;
    }
}
