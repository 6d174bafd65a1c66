/*
 * Cancels a dispenser firing a splash potion that is on the banned list, except in disabled
 * worlds. When potions are only banned in combat, the listener returns without blocking anything,
 * since a dispenser has no combat state.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;

public class DispenserListener implements Listener
{

    private DeluxeCombat getPlugin()
    {
        return DeluxeCombat.getInstance();
    }


    private Settings getSettings()
    {
        return getPlugin().getSettings();
    }


    @EventHandler
    public void onPotionDispense(BlockDispenseEvent event)
    {
        Block clicked_block = event.getBlock();

        if (clicked_block == null)
        {
            return;
        }

        if (event.getItem() == null)
        {
            return;
        }

        if (ListSetting.DISABLED_WORLDS.getValue().contains(clicked_block.getWorld().getName()))
        {
            return;
        }

        if (BooleanSetting.BAN_POTIONS_ONLY_IN_COMBAT.getValue())
        {
            return;
        }

        ItemStack itemstack = event.getItem();

        // Non-splash items are filtered out before the banned-potion lookup.
        if (!getSettings().isSplashPotion(itemstack))
        {
            return;
        }

        if (!getSettings().isBannedPotion(itemstack))
        {
            return;
        }

        event.setCancelled(true);
    }
}
