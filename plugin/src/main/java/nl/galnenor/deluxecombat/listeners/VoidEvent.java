package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Handles void damage to players: either instant death, with protected players rescued, or a
 * teleport to the nearest spawnpoint.
 */
public class VoidEvent implements Listener {

    // Plugin and settings
    private DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private Settings getSettings() { return getPlugin().getSettings(); }


    /**
     * Handle instant-death or to fling to nearest spawnpoint.
     *
     * @param event
     */
    @EventHandler
    public void onVoid(EntityDamageEvent event){

        // Verify the entity is an player.
        if(!(event.getEntity() instanceof Player)) return;

        // Verify the damage cause is VOID.
        if(!(event.getCause() == EntityDamageEvent.DamageCause.VOID)) return;

        // Get the player and PVPPlayer objects.
        Player p = (Player) event.getEntity();

        // Verify the player isn't in a disabled world.
        if(ListSetting.DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) return;

        PVPPlayer pvp = getSettings().getPlayer(p);

        // Check if void instadeath is enabled.
        if(BooleanSetting.VOID_INSTANT_DEATH.getValue()){

            // Protected players are moved out instead of killed. Fall distance is reset so the
            // fall built up in the void does no damage on arrival.
            if(pvp != null && pvp.hasProtection()){
                pvp.getMCPlayer().setFallDistance(0);

                Spawnpoint sp = getSettings().getNearestSpawnpoint(p);
                if(sp != null){
                    sp.teleport(p);
                }else{
                    // Fallback order is nearest spawnpoint, then bed spawn, then the world spawn.
                    Location respawn = p.getBedSpawnLocation();
                    if(respawn == null) respawn = p.getWorld().getSpawnLocation();
                    p.teleport(respawn);
                }

            }else{
                // The damage is cancelled and health set to zero, so the player dies at once
                // rather than over repeated void ticks.
                event.setCancelled(true);
                p.setHealth(0);
            }
            // Instant-death mode excludes the spawnpoint teleport below.
            return;
        }

        // Check if void flinging is enabled.
        if(!BooleanSetting.TP_TO_NEAREST_SPAWNPOINT_ON_VOID.getValue()) return;

        // Get the nearest spawnpoint.
        Spawnpoint sp = getSettings().getNearestSpawnpoint(p);
        // A cobweb is placed at the spawnpoint before the teleport to catch the player. It is
        // replaced by air 2 ticks later (about 0.1 s at 20 TPS), whatever block stood there
        // before.
        if(sp != null) {
            // Place a cobweb in the spawnpoint.
            sp.getLocation().getBukkitLocation().getBlock().setType(XMaterial.COBWEB.get());

            // Teleport to the nearest spawnpoint.
            sp.teleport(p);

            // Remove cobweb block.
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    sp.getLocation().getBukkitLocation().getBlock().setType(Material.AIR);
                }
            }, 2);
        }
    }

}
