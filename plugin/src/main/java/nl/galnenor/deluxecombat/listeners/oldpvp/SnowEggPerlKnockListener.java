/*
 * Gives snowballs, ender pearls and eggs thrown by players with the old-pvp permission a fixed
 * damage on hit, when the setting is on and the shooter's world is not disabled. Before touching
 * the real event it fires a separate damage event from shooter to victim with that amount and
 * applies the damage only if no listener cancels it, so other listeners can veto the hit.
 */
package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class SnowEggPerlKnockListener implements Listener {

    @EventHandler
    public void onProjectileShoot(EntityDamageByEntityEvent event) {
        Entity victim = event.getEntity();
        Entity attacker = event.getDamager();
        // only snowballs, ender pearls and eggs
        if (!this.isSnowEggOrEnderpearl(attacker)) {
            return;
        }
        if (!BooleanSetting.OLD_SNOW_EGG_PERL_KNOCKBACK.getValue()) {
            return;
        }
        // The cast holds because all three accepted types are projectiles.
        Projectile projectile = (Projectile) attacker;
        if (!(projectile.getShooter() instanceof Player)) {
            return;
        }
        Player shooter = (Player) projectile.getShooter();

        if (!shooter.hasPermission("deluxecombat.old-pvp")) {
            return;
        }

        //check if world is disabled in our config
        String world = shooter.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        // These projectiles take their damage from the fishing-rod damage setting.
        double damage = DoubleSetting.FISHING_ROD_DAMAGE.getValue();
        // The damager is the shooter, not the projectile, so this same handler receives the fired
        // event but returns at the type check instead of recursing.
        EntityDamageByEntityEvent fakeEvent = new EntityDamageByEntityEvent(shooter, victim, EntityDamageEvent.DamageCause.PROJECTILE, damage);
        Bukkit.getPluginManager().callEvent(fakeEvent);
        if (fakeEvent.isCancelled()) {
            return;
        }
        // Only the BASE modifier is replaced; the event's other modifiers stay as they are.
        event.setDamage(EntityDamageEvent.DamageModifier.BASE, damage);
    }

    /**
     * Returns false for null and for any type other than the three listed.
     */
    private boolean isSnowEggOrEnderpearl(final Entity entity) {
        if (entity == null) {
            return false;
        }
        EntityType type = entity.getType();
        if (type == EntityType.SNOWBALL) {
            return true;
        }
        if (type == EntityType.ENDER_PEARL) {
            return true;
        }
        if (type == EntityType.EGG) {
            return true;
        }
        return false;
    }
}
