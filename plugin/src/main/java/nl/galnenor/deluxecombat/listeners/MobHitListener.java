package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Drops a damage indicator when a player hurts a mob, directly or with a projectile. Tagging in
 * mob fights is EntityHitListener's job.
 */
public class MobHitListener implements Listener {

    private CombatUtils getCombatUtils() {
        return DeluxeCombat.getInstance().getCombatUtils();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMobHit(EntityDamageByEntityEvent e) {
        if (!BooleanSetting.DAMAGE_INDICATOR.getValue() || !BooleanSetting.DAMAGE_INDICATOR_MOBS.getValue()) return;
        Entity victim = e.getEntity();
        // Armor stands are corpses.
        if (!(victim instanceof LivingEntity) || victim instanceof Player || victim instanceof ArmorStand) return;
        Entity damager = e.getDamager();
        if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
            damager = (Player) ((Projectile) damager).getShooter();
        }
        if (!(damager instanceof Player)) return;
        if (ListSetting.DISABLED_WORLDS.getValue().contains(victim.getWorld().getName())) return;
        getCombatUtils().spawnDamageIndicatorItem(victim.getType(), victim.getLocation(), e.getFinalDamage(), getCombatUtils().isCritical((Player) damager));
    }
}
