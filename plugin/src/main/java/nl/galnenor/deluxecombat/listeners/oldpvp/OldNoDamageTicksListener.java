/*
 * Lets a living entity that was just hurt by another entity be hurt again sooner, when the old
 * no-damage-ticks setting is on and the world is in neither disabled-worlds list, by scheduling a
 * task that sets its no-damage ticks to 0 after the configured delay in server ticks.
 */
package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class OldNoDamageTicksListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    @EventHandler
    public void onNoDamageTickHit(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();

        // Only living entities have no-damage ticks, so any other damaged entity is ignored.
        if (!(entity instanceof LivingEntity)) {
            return;
        }
        //check if world is disabled in our config
        String world = entity.getLocation().getWorld().getName();

        if (!BooleanSetting.OLD_NO_DAMAGE_TICKS.getValue()) {
            return;
        }
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }
        // The task keeps this reference and runs once, OLD_NO_DAMAGE_TICKS_DELAY ticks later,
        // overwriting whatever invulnerability the damage set; a later hit in that window
        // schedules its own reset.
        LivingEntity le = (LivingEntity) entity;
        // reset the no-damage ticks after the configured delay
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                le.setNoDamageTicks(0);
            }
        }, IntegerSetting.OLD_NO_DAMAGE_TICKS_DELAY.getValue());
    }
}
