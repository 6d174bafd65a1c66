package nl.galnenor.deluxecombat.listeners;

import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Tags both players when a spectral arrow fired by a player damages another player. HIGH priority
 * lets it see cancellations made at lower priorities.
 */
public class SpectralArrowListener implements Listener {

    // Plugin and settings
    private DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private Settings getSettings() { return getPlugin().getSettings(); }

    // Use combat untility methods
    private CombatUtils getCombatUtils() { return getPlugin().getCombatUtils(); }


    /**
     * Listen to when a player is hit by a spectral arrow shot by another player.
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onArrowHit(EntityDamageByEntityEvent event){

        // Don't track the arrow damage when it's already cancelled by another plugin.
        if(event.isCancelled()){
            // Allow the combat if WorldGuard is being used by the user and the setting is enabled.
            if(!getPlugin().getHookManager().getHookWorldguard() || !BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) return;
        }

        // Only track projectile hits.
        if(!(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE)) return;

        // Retreive the entities involved and verify they are actually a player and a (spectral) arrow.
        Entity victim = event.getEntity();
        Entity projectile = event.getDamager();
        if(!(victim instanceof Player) | !(projectile instanceof SpectralArrow)) return;

        // Check if the arrow is a spectral arrow, and verify that the shooter was a player.
        SpectralArrow arrow = (SpectralArrow) projectile;
        // A shooter can be a non-entity source such as a dispenser block. Only entity shooters go
        // on to the player check.
        if(!(arrow.getShooter() instanceof Entity)) return;
        Entity damager = (Entity) arrow.getShooter();
        if(!(damager instanceof Player)) return;

        // Verify the world the player is in isn't on the disabled worlds list.
        if(ListSetting.DISABLED_WORLDS.getValue().contains(victim.getWorld().getName())) return;

        // Retreive the player objects of the victim and the shooter.
        PVPPlayer player = getSettings().getPlayer((Player) victim);
        PVPPlayer enemy = getSettings().getPlayer((Player) damager);

        // Return if any of the players are missing.
        if(player == null || enemy == null) return;

        UUID uuid = player.getMCPlayer().getUniqueId();
        // A player hit by their own arrow is not tagged. The UUIDs are compared as strings.
        if(enemy.getMCPlayer().getUniqueId().toString().equalsIgnoreCase(uuid.toString())) return;

        // Determine whether the combat is allowed.
        event.setCancelled(!getCombatUtils().canCombat(player.getMCPlayer(), enemy.getMCPlayer(), null));
        // The cancel state was just overwritten from canCombat. So a hit cancelled earlier, which
        // only gets here with the WorldGuard option, can be allowed again. Only allowed hits show
        // the healthbar and start combat.
        if (!event.isCancelled()) {
            getCombatUtils().sendHealthbar((Player) damager, (Player) victim);
            getCombatUtils().executeCombat(player.getMCPlayer(), enemy.getMCPlayer(), event.getDamage(), EntityDamageEvent.DamageCause.PROJECTILE);
        }

    }

}
