/*
 * Keeps shields out of play when the disable-shield setting is on, outside disabled worlds.
 * onShieldCraft empties the crafting result whenever the matched recipe produces a shield.
 * onShieldBlock handles a player damaged while blocking with a shield in either hand: it damages
 * them again by the event's damage, drops the shield at their location and clears that hand
 * through the Settings helpers. The original damage event itself is left unchanged.
 */
package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

public class ShieldListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    @EventHandler
    public void onShieldCraft(PrepareItemCraftEvent event) {
        // The world is taken from the first viewer, so an event without viewers returns here
        // before the list is indexed.
        if (event.getViewers().isEmpty()) {
            return;
        }
        // No matching recipe means there is no result to inspect.
        if (event.getRecipe() == null) {
            return;
        }
        if (event.getRecipe().getResult().getType() != XMaterial.SHIELD.get()) {
            return;
        }
        if (!BooleanSetting.DISABLE_SHIELD.getValue()) {
            return;
        }
        //check if world is disabled in our config
        String world = event.getViewers().get(0).getWorld().getName();

        // Only the first viewer's world decides whether crafting is blocked.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        /* block the shield from crafting */
        event.getInventory().setResult(XMaterial.AIR.parseItem());
    }

    @EventHandler
    public void onShieldBlock(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();

        // Only players who are blocking at the moment of the hit are affected.
        if (!player.isBlocking()) {
            return;
        }

        if (!BooleanSetting.DISABLE_SHIELD.getValue()) {
            return;
        }

        //check if world is disabled in our config
        String world = player.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        // The main hand is checked first; the off hand counts only when the main hand holds no
        // shield, and offHand records which hand held it.
        ItemStack mainHandItem = this.getSettings().getItemInHand(player);
        ItemStack offHandItem = this.getSettings().getItemInOffHand(player);
        boolean hasShield = false;
        boolean offHand = false;

        if (mainHandItem != null) {
            if (mainHandItem.getType() == XMaterial.SHIELD.get()) {
                hasShield = true;
            }
        }

        if (!hasShield) {
            if (offHandItem != null) {
                if (offHandItem.getType() == XMaterial.SHIELD.get()) {
                    hasShield = true;
                    offHand = true;
                }
            }
        }

        if (!hasShield) {
            return;
        }

        /* Damage the player again and drop shield */
        player.damage(event.getDamage());

        // The held ItemStack is dropped, then setItemInHand is called with null and the same
        // offHand flag for the hand that held the shield.
        if (offHand) {
            player.getWorld().dropItemNaturally(player.getLocation(), offHandItem);
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), mainHandItem);
        }
        this.getSettings().setItemInHand(player, null, offHand);
    }
}
