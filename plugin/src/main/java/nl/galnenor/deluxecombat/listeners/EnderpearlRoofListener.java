/*
 * Keeps a record of players whose thrown ender pearl struck a block from below. The constructor
 * checks once whether the running server's ProjectileHitEvent has getHitBlockFace and registers
 * exactly one of the two inner listeners. Both listeners apply the same filters in the same order:
 * the projectile is a pearl, the shooter is a player, the roof-check setting is on, and the world
 * is not disabled. Only then do they apply their own ceiling test. Other code reads the result
 * through getBlockfacePlayers.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * Chooses one of two roof-detection listeners when constructed, depending on whether
 * ProjectileHitEvent has getHitBlockFace. Both listeners add the pearl's shooter to the shared
 * list, once the hit is final: a cancelled hit, such as an expired pearl's, adds nobody.
 */
public class EnderpearlRoofListener {

    /**
     * Static, so every instance and both listener types append to this one list. Each qualifying
     * hit appends again, so a player can appear more than once, and no code in this class removes
     * entries.
     */
    private static List<Player> blockface_down_players = new ArrayList<>();

    /**
     * Returns the list object itself rather than a copy, so callers see later additions and can
     * change its contents.
     */
    public static List<Player> getBlockfacePlayers() {
        return blockface_down_players;
    }

    public EnderpearlRoofListener() {
        boolean got_blockface = true;
        try {
            // Only whether the method exists matters. The lookup throws NoSuchMethodException on
            // API versions whose ProjectileHitEvent lacks it.
            Class.forName("org.bukkit.event.entity.ProjectileHitEvent").getMethod("getHitBlockFace");
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            got_blockface = false;
        }

        if (!got_blockface) {
            DeluxeCombat.getInstance().sendConsoleMessage("[Enderpearl] We are using a manual roof check now!");
            // The return after this registration means a single construction never registers both
            // listeners.
            Bukkit.getPluginManager().registerEvents(new EnderpearlRoofLegacy(), DeluxeCombat.getInstance());
            return;
        }

        Bukkit.getPluginManager().registerEvents(new EnderpearlRoofModern(), DeluxeCombat.getInstance());
    }

    private class EnderpearlRoofLegacy implements Listener {

        /**
         * MONITOR runs after every other priority. With ignoreCancelled, the handler only sees
         * hits that no other handler cancelled.
         */
        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onProjectileHit(ProjectileHitEvent event) {
            if (!(event.getEntity() instanceof EnderPearl)) {
                return;
            }

            // A ProjectileSource can be something other than an entity, such as a block, so it is
            // type-checked before the cast below.
            if (!(event.getEntity().getShooter() instanceof Entity)) {
                return;
            }

            Entity shooter = (Entity) event.getEntity().getShooter();
            if (!(shooter instanceof Player)) {
                return;
            }

            if (!BooleanSetting.ENDERPEARL_ROOF_CHECK.getValue()) {
                return;
            }

            Player player = (Player) shooter;

            if (ListSetting.DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) {
                return;
            }

            // Takes the block holding the pearl and tests the block one above it. For example, a
            // pearl at y 64.3 lies in block y 64, so block y 65 is tested, and anything other than
            // air there counts as a roof.
            if (event.getEntity().getLocation().getBlock().getLocation().add(0, 1, 0).getBlock().getType() != XMaterial.AIR.get()) {
                blockface_down_players.add(player);
            }
        }

    }

    private class EnderpearlRoofModern implements Listener {

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onProjectileHit(ProjectileHitEvent event) {
            if (!(event.getEntity() instanceof EnderPearl)) {
                return;
            }


            if (!(event.getEntity().getShooter() instanceof Entity)) {
                return;
            }

            Entity shooter = (Entity) event.getEntity().getShooter();
            if (!(shooter instanceof Player)) {
                return;
            }

            if (!BooleanSetting.ENDERPEARL_ROOF_CHECK.getValue()) {
                return;
            }

            Player player = (Player) shooter;

            if (ListSetting.DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) {
                return;
            }

            // DOWN means the pearl hit the underside of a block. When it hits an entity instead of
            // a block, the face is not DOWN, so the handler also returns here.
            if (event.getHitBlockFace() != BlockFace.DOWN) {
                return;
            }

            blockface_down_players.add(player);
        }

    }
}
