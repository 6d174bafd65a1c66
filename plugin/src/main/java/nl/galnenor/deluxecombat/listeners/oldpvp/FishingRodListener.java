package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.Bukkit;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.util.Vector;

/**
 * Brings back the 1.8 fishing rod: a hook hitting a player deals FISHING_ROD_DAMAGE and knocks
 * the player back. DISABLE_FISHING_ROD_PULL stops players from being pulled in with a rod.
 */
public class FishingRodListener implements Listener {

    @EventHandler
    public void onPlayerPull(PlayerFishEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (event.getState() != PlayerFishEvent.State.CAUGHT_ENTITY) {
            return;
        }
        if (!(event.getCaught() instanceof Player)) {
            return;
        }
        if (!BooleanSetting.DISABLE_FISHING_ROD_PULL.getValue()) {
            return;
        }
        if (!this.isOldPvP(event.getPlayer())) {
            return;
        }
        // The hook is taken away as well, so the rod is reeled in without pulling.
        event.setCancelled(true);
        if (event.getHook() != null) {
            event.getHook().remove();
        }
    }

    @EventHandler
    public void onRodHit(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof FishHook)) {
            return;
        }
        if (!(event.getHitEntity() instanceof Player)) {
            return;
        }
        FishHook hook = (FishHook) event.getEntity();
        if (!(hook.getShooter() instanceof Player)) {
            return;
        }
        if (!BooleanSetting.FISHING_ROD_KNOCKBACK.getValue()) {
            return;
        }
        Player shooter = (Player) hook.getShooter();
        Player victim = (Player) event.getHitEntity();

        // A hook that hits its own shooter does nothing.
        if (shooter.getUniqueId().equals(victim.getUniqueId())) {
            return;
        }
        if (!this.isOldPvP(shooter)) {
            return;
        }

        double damage = DoubleSetting.FISHING_ROD_DAMAGE.getValue();
        // The test hit, with the hook as damager, lets the other listeners veto it (canCombat,
        // grace, regions) and tag through the normal projectile path.
        EntityDamageByEntityEvent fakeEvent = new EntityDamageByEntityEvent(hook, victim, EntityDamageEvent.DamageCause.PROJECTILE, damage);
        Bukkit.getPluginManager().callEvent(fakeEvent);
        if (fakeEvent.isCancelled()) {
            return;
        }
        if (fakeEvent.getFinalDamage() > 0) {
            victim.damage(fakeEvent.getFinalDamage());
        }
        // 1.8 knockback: half the old motion plus 0.4 away from the shooter, and 0.4 up at most.
        Vector away = victim.getLocation().toVector().subtract(shooter.getLocation().toVector()).setY(0);
        if (away.lengthSquared() > 0) {
            away.normalize().multiply(0.4);
        }
        Vector motion = victim.getVelocity();
        victim.setVelocity(new Vector(motion.getX() / 2 + away.getX(), Math.min(0.4, motion.getY() / 2 + 0.4), motion.getZ() / 2 + away.getZ()));
    }

    private boolean isOldPvP(Player player) {
        if (!player.hasPermission("deluxecombat.old-pvp")) {
            return false;
        }
        //check if world is disabled in our config
        String world = player.getWorld().getName();

        return !ListSetting.DISABLED_WORLDS.getValue().contains(world) && !ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world);
    }
}
