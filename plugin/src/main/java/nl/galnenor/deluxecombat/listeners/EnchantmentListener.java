/*
 * Stops blacklisted enchantments from being obtained. At an enchanting table, the enchant is
 * cancelled if any enchantment to be added is banned at its level, except in disabled worlds or
 * when the blacklist is empty. At an anvil, a result containing banned enchantments is cleared in
 * any world, and the first viewer, if it is a player, has the inventory closed and gets the
 * blacklist message.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;

public class EnchantmentListener implements Listener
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
    public void onEnchantItem(EnchantItemEvent event)
    {
        Player player = event.getEnchanter();
        String worldname = player.getWorld().getName();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldname))
        {
            return;
        }

        if (getSettings().getBlacklistedEnchantments().isEmpty())
        {
            return;
        }

        boolean contains = false;

        for (Enchantment enchantment : event.getEnchantsToAdd().keySet())
        {
            // The level is passed along, so whether an enchantment is banned can depend on its
            // level.
            if (getSettings().isBannedEnchantment(enchantment, event.getEnchantsToAdd().get(enchantment)))
            {
                contains = true;
                break;
            }
        }

        if (contains == false)
        {
            return;
        }
        event.setCancelled(true);

        ItemInteractListener.sendBlacklistedEnchantmentMSG(player);
    }


    @EventHandler
    public void onAnvilEnchant(PrepareAnvilEvent event)
    {
        if (event.getResult() == null)
        {
            return;
        }

        if (!getSettings().containsBannedEnchantments(event.getResult()))
        {
            return;
        }

        // The result is cleared before the viewer lookup, so the item is blocked even if no player
        // can be messaged.
        event.setResult(null);
        try
        {
            // On an empty viewer list, get(0) throws; the exception is swallowed, so only the
            // message and the close are skipped.
            HumanEntity player = event.getViewers().get(0);
            if (player == null)
            {
                return;
            }

            if (!(player instanceof Player))
            {
                return;
            }

            Player playerAnv = (Player) player;
            playerAnv.closeInventory();

            ItemInteractListener.sendBlacklistedEnchantmentMSG(playerAnv);
        } catch (Exception ex)
        {
        }
    }
}
