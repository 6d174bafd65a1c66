/*
 * Suppresses sweep attacks by players when the disable-sweep setting is on, outside disabled
 * worlds. Where the server has the ENTITY_SWEEP_ATTACK damage cause, damage events with that cause
 * are cancelled directly. Otherwise sweeps are guessed: a sword hit whose damage equals the
 * computed sweep damage is cancelled if a non-matching hit was recorded at the attacker's exact
 * location in the same tick. sweepLocations holds those locations and a repeating task empties it
 * every tick.
 */
package nl.galnenor.deluxecombat.listeners.oldpvp;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.ToolDamage;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class SweepListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    /**
     * Location.equals compares world, coordinates, yaw and pitch, so a recorded location only
     * matches a hit from the same exact position.
     */
    private List<Location> sweepLocations;
    /**
     * Stays null when the constant is missing, which selects the fallback path in onSweepDamage.
     */
    private EntityDamageEvent.DamageCause dmgCse;

    public SweepListener() {
        this.sweepLocations = new ArrayList<>();

        // valueOf throws IllegalArgumentException on servers whose enum lacks the constant; it is
        // swallowed and dmgCse stays null.
        try {
            this.dmgCse = EntityDamageEvent.DamageCause.valueOf("ENTITY_SWEEP_ATTACK");
        } catch (Exception ignored) {
        }
        // Delay 0, period 1: the list is emptied every tick, so a recorded location only matches
        // hits within that tick; each instance starts its own timer.
        Bukkit.getScheduler().runTaskTimer(this.getPlugin(), new Runnable() {
            @Override
            public void run() {
                SweepListener.this.sweepLocations.clear();
            }
        }, 0L, 1L);
    }

    private EntityDamageEvent.DamageCause getSweepDamageCause() {
        return this.dmgCse;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onSweepDamage(EntityDamageByEntityEvent event) {
        // The world is read before the Player check, so it comes from any damager, not only
        // players.
        Entity attacker = event.getDamager();
        //check if world is disabled in our config
        String world = attacker.getWorld().getName();

        if (!BooleanSetting.DISABLE_SWEEP_ATTACKS.getValue()) {
            return;
        }
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }
        if (!(attacker instanceof Player)) {
            return;
        }
        // With the cause available, non-sweep hits return here untouched and nothing is recorded.
        if (this.getSweepDamageCause() != null) {
            if (event.getCause() == this.getSweepDamageCause()) {
                event.setCancelled(true);
            }
            return;
        }
        Player player = (Player) attacker;
        ItemStack item = this.getSettings().getItemInHand(player);
        // A missing item or one without meta, such as an empty hand, ends processing.
        if (item == null || item.getType() == null || item.getItemMeta() == null) {
            return;
        }
        // Any material whose name contains _SWORD qualifies.
        if (!item.getType().name().contains("_SWORD")) {
            return;
        }
        Location loc = player.getLocation();
        int sweepingLevel = 0;

        // The level stays 0 if the enchantment lookup throws.
        try {
            sweepingLevel = item.getEnchantmentLevel(XEnchantment.SWEEPING_EDGE.getEnchant());
        } catch (Exception ignored) {
        }
        // formula: (swordDmg * sweepingLevel / (sweepingLevel +1) +1)
        float damage = (float) (ToolDamage.getDamage(XMaterial.matchXMaterial(item.getType())) * sweepingLevel / (sweepingLevel + 1) + 1.0);
        // At level 0 the computed value is 1.0 whatever the tool's damage; the float is compared
        // exactly with the event's damage, so only hits of exactly that value count as sweeps.
        if (event.getDamage() == damage) {
            if (this.sweepLocations.contains(loc)) {
                event.setCancelled(true);
            }
        } else {
            // Any hit not matching the sweep value is taken as a main hit and its location is
            // recorded; a matching hit with no recorded location is allowed.
            this.sweepLocations.add(loc);
        }
    }
}
