/*
 * Ties an enchantment plugin into the combat rules and death drops. When an enchant fires between
 * two players outside disabled worlds, the pair is judged by the same combat check as a melee hit,
 * and the enchant is cancelled if that hit would not be allowed. canDrop tells callers whether an
 * item may drop: true when the hook is disabled, false when the item carries a configured
 * protected enchantment or a holy white scroll.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import java.util.HashMap;

import net.advancedplugins.ae.api.AEAPI;
import net.advancedplugins.ae.api.EnchantActivateEvent;

import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class AEHook extends ItemHook
        implements Listener {
    public AEHook() {
        super("AdvancedEnchantments", "8.0.0b29");

        try {
            Class.forName("net.advancedplugins.ae.api.AEAPI");
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    /**
     * HIGHEST priority puts this decision after the listeners registered at lower priorities for
     * the same event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEnchantActivateEvent(EnchantActivateEvent event) {
        if (!(event.getFirstEntity() instanceof Player)) return;
        if (!(event.getSecondEntity() instanceof Player)) return;

        Player attacker = (Player) event.getFirstEntity();

        String worldName = attacker.getWorld().getName();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldName)) return;

        Player victim = (Player) event.getSecondEntity();

        // ENTITY_ATTACK makes the enchant count as a direct melee hit from the attacker.
        if (getPlugin().getCombatUtils().canCombat(victim, attacker, EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
            return;
        }
        event.setCancelled(true);
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        if (!this.isEnabled()) return true;

        return !this.shouldSave(itemStack);
    }

    private boolean shouldSave(ItemStack itemStack) {

        HashMap<String, Integer> enchants_on_item = AEAPI.getEnchantmentsOnItem(itemStack);

        boolean preventDropOfItem = false;

        // A null map from the API counts as no enchantments, leaving only the scroll check.
        if (enchants_on_item != null) {

            for (String enchantment_name : enchants_on_item.keySet()) {

                if (ListSetting.ENCHANTMENT_PLUGINS_PREVENT_DROPPING_ENCHANTMENTS.getValue().contains(enchantment_name)) {
                    preventDropOfItem = true;
                    break;
                }
            }
        }

        // The scroll check runs even after a listed enchant is found, so the debug line appears
        // whenever a scroll is present.
        if (hasHolyScroll(itemStack)) {
            getPlugin().getMessageUtils().debug("AdvancedEnchantments: " + itemStack.getType().name() + " has holy scroll, saving!");
            preventDropOfItem = true;
        }

        return preventDropOfItem;
    }

    private boolean hasHolyScroll(ItemStack item) {
        return AEAPI.hasHolyWhiteScroll(item);
    }

}
