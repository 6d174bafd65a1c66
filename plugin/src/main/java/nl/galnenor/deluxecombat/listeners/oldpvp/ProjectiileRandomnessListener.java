/*
 * Removes the random spread from projectiles launched by players with the old-pvp permission,
 * outside disabled worlds and when the setting is on. The velocity is rebuilt from the shooter's
 * look direction at the launch speed, after trying yaw offsets of 0, +0.17 and -0.18 radians to
 * find the one matching the launch direction horizontally.
 */
package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.util.Vector;

public class ProjectiileRandomnessListener implements Listener {

    @EventHandler
    public void onProjectileShoot(ProjectileLaunchEvent event) {
        Projectile entity = event.getEntity();

        if (!(entity.getShooter() instanceof Player)) {
            return;
        }

        Player shooter = (Player) entity.getShooter();

        if (!shooter.hasPermission("deluxecombat.old-pvp")) {
            return;
        }
        //check if world is disabled in our config
        String world = shooter.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        if (!BooleanSetting.DISABLE_PROJECTILE_RANDOMNESS.getValue()) {
            return;
        }

        Vector direction = shooter.getLocation().getDirection().normalize();
        Vector intended = entity.getVelocity();
        // Speed is read before normalize, which changes intended in place, so the rebuilt velocity
        // keeps the original magnitude.
        double speed = intended.length();
        intended.normalize();

        // rotateAroundY changes direction in place until it matches the launch velocity
        if (!fuzzyVectorEquals(intended, direction) && !fuzzyVectorEquals(intended, direction.rotateAroundY(0.17))) {
            // Direction is now net -0.18 radians from the look vector; if this also fails, the
            // +0.18 below brings it back to the unrotated look vector.
            if (!fuzzyVectorEquals(intended, direction.rotateAroundY(-0.35))) {
                direction.rotateAroundY(0.18);
            }
        }
        direction.multiply(speed);
        entity.setVelocity(direction);

    }

    /**
     * Only X and Z are compared, each within 0.1, so vertical differences never affect the match.
     */
    private boolean fuzzyVectorEquals(Vector a, Vector b) {
        return Math.abs(a.getX() - b.getX()) < .1 && Math.abs(a.getZ() - b.getZ()) < .1;
    }
}
