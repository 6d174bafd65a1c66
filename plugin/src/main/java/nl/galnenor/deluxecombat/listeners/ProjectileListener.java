/*
 * Tags players hit by non-arrow projectiles fired by another player. Damage that is already
 * cancelled is still processed only when the WorldGuard hook and the allow-PvP-in-deny-on-tag
 * setting are both on, so canCombat can decide again. After the cause, shooter, projectile type,
 * world, tracking and self-hit checks, canCombat sets the event's cancelled state. When combat is
 * allowed, it shows the health bar and runs executeCombat. When it is denied for a trident,
 * lightning damage is blocked at the victim's block.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.Trident;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ProjectileListener implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	
	private CombatUtils getCombatUtils() {
		return getPlugin().getCombatUtils();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onProjectileHit(EntityDamageByEntityEvent e) {
		
		// Without both conditions, an event cancelled by another plugin is left alone.
		if (e.isCancelled()) {
			if (!getPlugin().getHookManager().getHookWorldguard()) {
				return;
			}
			
			if (!BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) {
				return;
			}
		}
		
		if (e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE || e.getCause() == EntityDamageEvent.DamageCause.MAGIC || e.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) {
			Entity victim = e.getEntity();
			Entity damager = e.getDamager();
			
			if (victim instanceof Player && damager instanceof Projectile) {
				// Arrows are left out here, even though their cause is PROJECTILE.
				if (damager instanceof Arrow) {
					return;
				}
				
				Projectile projectile = (Projectile) damager;
				
				if (!(projectile.getShooter() instanceof Entity)) { 
					return;
				}
				
				Entity shooter = (Entity) projectile.getShooter();
				
				if (shooter instanceof Player) {
					if (!isAllowedProjectile(projectile)) {
						return;
					}
					
					if (ListSetting.DISABLED_WORLDS.getValue().contains(victim.getWorld().getName())) {
						return;
					}
					
					PVPPlayer pvpVictim = getSettings().getPlayer((Player) victim);
					PVPPlayer pvpShooter = getSettings().getPlayer((Player) shooter);
					
					if (pvpVictim == null || pvpShooter == null) {
						return;
					}
					
					UUID victimUUID = pvpVictim.getMCPlayer().getUniqueId();
					
					// Hitting yourself with your own projectile never tags.
					if (pvpShooter.getMCPlayer().getUniqueId().toString().equalsIgnoreCase(victimUUID.toString())) {
						return;
					}
					
					// The cancelled state is set in both directions, so an event cancelled earlier
					// is un-cancelled when canCombat allows the fight.
					e.setCancelled(!getCombatUtils().canCombat(pvpVictim.getMCPlayer(), pvpShooter.getMCPlayer(), null));
					
					if (!e.isCancelled()) {
						getCombatUtils().sendHealthbar((Player) shooter, (Player) victim);
						getCombatUtils().executeCombat(pvpVictim.getMCPlayer(), pvpShooter.getMCPlayer(), e.getDamage(), e.getCause());
					}
					else {
						if (projectile.getType().name().contains("TRIDENT")) {
							Location victimLocation = victim.getLocation();
							// The victim's location is floored to whole block coordinates before
							// it is handed to Trident.
							Trident.blockTridentLightningDamage(new Location(victimLocation.getWorld(), victimLocation.getBlockX(), victimLocation.getBlockY(), victimLocation.getBlockZ()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null projectile counts as allowed.
	 */
	private boolean isAllowedProjectile(Projectile projectile) {
		if (projectile == null) {
			return true;
		}
		
		// Snowballs, eggs, ender pearls and fishing hooks are allowed only when the old knockback
		// setting is on and the projectile's world is not in the old-PvP disabled list. For
		// example, with the setting on and the world listed, they return false.
		if ((projectile instanceof Snowball || projectile instanceof Egg || projectile instanceof EnderPearl || projectile instanceof FishHook) && !(BooleanSetting.OLD_SNOW_EGG_PERL_KNOCKBACK.getValue() && !ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(projectile.getWorld().getName()))) {
			return false;
		}
		
		return true;
	}
}
