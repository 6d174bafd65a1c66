/*
 * Sends a respawning player to a spawn point queued for them in a shared static map, and three
 * seconds later gives back their saved experience and drops. Each queued entry is used by one
 * respawn and then removed. While a player has respawn protection, placing blocks, dropping items,
 * opening inventories, clicking chests or hoppers and clicking minecarts are all cancelled. Only
 * block placing and inventory opening also send YOU_CANT_DO_THAT_RIGHT_NOW; the other
 * cancellations are silent.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.DropUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    /**
     * Pending respawn targets keyed by player UUID. The map is static, so every listener instance
     * and outside code share it, and it is a plain HashMap with no locking.
     */
    private static HashMap<UUID, Spawnpoint> to_respawn = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so entries that callers put in are the ones
     * onRespawn later reads and removes.
     */
    public static HashMap<UUID, Spawnpoint> getRespawnPlayers() {
        return to_respawn;
    }

    @EventHandler
    public void onRespawn(final PlayerRespawnEvent event) {
        // The player respawning
        final Player player = event.getPlayer();

        // With this setting off, queued spawn points stay in the map untouched and the normal
        // respawn location stands.
        if (BooleanSetting.RESPAWN_USE_RESPAWN_LISTENER.getValue()) {
            UUID player_id = player.getUniqueId();

            // The entry is removed even when it maps to null, so each queued spawn point, or null
            // marker, applies to at most one respawn.
            if (getRespawnPlayers().containsKey(player_id)) {
                Spawnpoint _spawnpoint = getRespawnPlayers().get(player_id);
                if (_spawnpoint != null) {
                    event.setRespawnLocation(_spawnpoint.getTeleportLocation());
                    _spawnpoint.printWelcome(player);
                }

                getRespawnPlayers().remove(player_id);
            }
        }

        PVPPlayer player0 = getSettings().getPlayer(player);
        // Lifts the teleport block on each respawn of a known player, whether or not a spawn point
        // was applied.
        if (player0 != null) player0.blockTeleport(false);

        // Runs 60 ticks later, three seconds at the normal 20 ticks per second, on the server
        // thread; experience is restored before the saved drops.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                // restore experience
                getSettings().restoreExperience(player);

                // restore saved drops
                DropUtils.restoreSavedDrops(player);
            }
        }, 60L);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (pvpPlayer.hasRespawnProtection()) {
            pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_RIGHT_NOW, null);
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (pvpPlayer.hasRespawnProtection()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        Player player = (Player) event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (pvpPlayer.hasRespawnProtection()) {
            pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_RIGHT_NOW, null);
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onChestAccess(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Only air clicks are skipped, so left and right clicks on blocks and PHYSICAL actions
        // such as stepping on a block all reach the material check.
        if (event.getAction() == Action.LEFT_CLICK_AIR ||
            event.getAction() == Action.RIGHT_CLICK_AIR) return;

        Block block = event.getClickedBlock();
        if (block == null) return;
        Material material = block.getType();
        if (material == null) return;

        // Any material whose name contains CHEST, such as CHEST, TRAPPED_CHEST or ENDER_CHEST,
        // passes here, as do hoppers; everything else returns early.
        if (!material.name().contains("CHEST") &&
            !(material.equals(XMaterial.HOPPER.get()) ||
                material.equals(XMaterial.HOPPER_MINECART.get()))) return;

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (pvpPlayer.hasRespawnProtection()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMinecartAccess(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();

        Entity entity = event.getRightClicked();
        if (entity == null) return;
        EntityType entityType = entity.getType();
        if (entityType == null) return;
        // Matches every entity type whose name contains MINECART, so plain, chest, hopper and
        // other minecarts are all covered.
        if (!entityType.name().contains("MINECART")) return;

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (pvpPlayer.hasRespawnProtection()) {
            event.setCancelled(true);
        }
    }
}
