/*
 * Draws and enforces combat borders at Lands areas for players who are tagged for PvP. onMove and
 * onLandsEnter decide per step whether to push the player back or teleport them. In the PHYSICAL
 * mode, sendBlocks also shows client-only barrier blocks on the edges of nearby non-PvP chunks.
 * The map oldPlacedBlocks is shared by all handlers: sendBlocks replaces a player's entry on the
 * next tick, onMove reverts it when the tag ends, onInteract reads it to catch clicks on fake
 * blocks, and shutdown reverts every entry when a plugin disables.
 */
package nl.galnenor.deluxecombat.hooks.barrierhooks;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.angeschossen.lands.api.events.player.area.PlayerAreaEnterEvent;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.LandsHook;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.BarrierUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class LandsMoveListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private LandsHook getLands() {
        return getPlugin().getHookManager().getLands();
    }

    /**
     * Per player, the block locations currently shown to that client as fake barrier blocks; each
     * entry must be reverted to the real block before it is dropped, or the client keeps seeing
     * blocks that are not there.
     */
    private final Map<UUID, Set<Location>> oldPlacedBlocks = new HashMap<>();

    /**
     * Handles a tagged PvP player crossing into a different Lands area that has a land, when
     * region-border support is on. Unless LandsHook allows combat between the player and their
     * last hitter at the spawn of the land being left, the player is teleported to their PvP
     * location.
     */
    @EventHandler
    public void onLandsEnter(PlayerAreaEnterEvent event) {
        if (event.getFrom() == null) {
            return;
        }
        if (event.getArea().getLand() == null) {
            return;
        }

        // Re-entering the same area is not a border crossing, so it is ignored.
        if (event.getArea().equals(event.getFrom())) {
            //same area
            return;
        }
        if (!BooleanSetting.SUPPORT_LANDS_REGION_BORDERS.getValue()) {
            return;
        }
        Player player = event.getLandPlayer().getPlayer();
        if (player == null) {
            return;
        }

        // The last hitter is looked up by the player's UUID and resolved to a Player, so the check
        // is made against the opponent who tagged them.
        if (getLands().canInternalCombat(player, PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(player.getUniqueId())), event.getFrom().getLand().getSpawn())) {
            return;
        }

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) {
            return;
        }
        if (!pvpPlayer.getTagger().isActive()) {
            return;
        }
        if (!pvpPlayer.getTagger().isPvP()) {
            return;
        }
        pvpPlayer.teleportToPVPLocation();
    }

    /**
     * Reverts every fake block still on record when any plugin is disabled, so clients are not
     * left with barriers after shutdown; players who are offline are skipped.
     */
    @EventHandler
    public void shutdown(PluginDisableEvent event) {
        for (UUID uuid : oldPlacedBlocks.keySet()) {
            Player player = PlayerUtils.getPlayer(uuid);
            if (player == null) {
                continue;
            }
            for (Location location : oldPlacedBlocks.get(uuid)) {
                BarrierUtils.sendBlockChange(player, location, null, location.getBlock(), (byte) 0);
            }
        }
    }

    /**
     * Clicking one of the player's own fake barrier blocks is treated like walking into the
     * border. The barrier is redrawn and the player is knocked back.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_AIR) {
            return;
        }
        Player player = event.getPlayer();
        // Only players standing still on the ground are handled; jumping or falling players are
        // left alone.
        if (player.getFallDistance() > 0) {
            return;
        }
        if (!player.isOnGround()) {
            return;
        }
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) {
            return;
        }
        if (!pvpPlayer.getTagger().isActive()) {
            return;
        }

        if (!oldPlacedBlocks.containsKey(player.getUniqueId())) {
            return;
        }
        // The clicked block's location must equal one stored by sendBlocks, which are whole block
        // coordinates, so clicks on real blocks fall through.
        if (!oldPlacedBlocks.get(player.getUniqueId()).contains(event.getClickedBlock().getLocation())) {
            return;
        }
        // The from point is one step behind the player along their look direction, so the
        // direction of travel in getBarrierBlocks equals the look direction and the barrier is
        // drawn ahead of where the player faces.
        sendBlocks(player, pvpPlayer.getMCPlayer().getLocation().add(pvpPlayer.getMCPlayer().getLocation().getDirection().multiply(-1)), pvpPlayer.getMCPlayer().getLocation());
        BarrierUtils.knockbackPlayer(pvpPlayer, pvpPlayer.getMCPlayer().getLocation().add(pvpPlayer.getMCPlayer().getLocation().getDirection().multiply(-1)), pvpPlayer.getMCPlayer().getLocation(), true);
    }


    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        Location from = event.getFrom();

        // Moves inside one block, such as turning the head or going from x 10.2 to 10.8, are
        // skipped, so the border logic runs only on block changes.
        if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);

        if (pvpPlayer == null) {
            return;
        }

        // Once the tag has ended, any barrier still shown is reverted and the entry removed; this
        // is where PHYSICAL borders disappear.
        if (!pvpPlayer.getTagger().isActive()) {
            if (oldPlacedBlocks.containsKey(player.getUniqueId())) {
                for (Location location : oldPlacedBlocks.get(player.getUniqueId())) {
                    BarrierUtils.sendBlockChange(player, location, null, location.getBlock(), (byte) 0);
                }
                oldPlacedBlocks.remove(player.getUniqueId());
            }
            return;
        }

        if (!pvpPlayer.getTagger().isPvP()) {
            return;
        }
        if (!getPlugin().getHookManager().getHookLands()) {
            return;
        }
        if (!BooleanSetting.SUPPORT_LANDS_REGION_BORDERS.getValue()) {
            return;
        }
        // INVISIBLE mode only knocks the player back when the destination block is not PvP for
        // them and their last hitter.
        if (StringSetting.LANDS_COMBAT_BORDER_MODE.getValue().equalsIgnoreCase("INVISIBLE")) {
            if (getLands().isPvPBlock(player, PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(player.getUniqueId())), to)) {
                return;
            }
            BarrierUtils.knockbackPlayer(pvpPlayer, from, to, true);

        } else if (StringSetting.LANDS_COMBAT_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL")) {
            // PHYSICAL mode first tries a teleport to the PvP location and knocks back only if
            // that returns false. The barrier is redrawn on every block change, even when the
            // destination is allowed, so it follows the player.
            if (!getLands().isPvPBlock(player, PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(player.getUniqueId())), to)) {
                if (!pvpPlayer.teleportToPVPLocation()) {
                    BarrierUtils.knockbackPlayer(pvpPlayer, from, to, true);
                }
            }
            sendBlocks(player, from, to);
        } else {
            return;
        }
    }

    /**
     * Queues a redraw of the player's fake barrier for the next server tick. The new block set is
     * shown, stale ones are reverted, and the new set is stored.
     */
    private void sendBlocks(final Player player, final Location from, final Location to) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {

                    Set<Location> barrierBlocks = getBarrierBlocks(player, from, to);

                    // The configured border material must name an XMaterial constant; its legacy
                    // data byte is sent along with it.
                    XMaterial material = XMaterial.valueOf(StringSetting.LANDS_COMBAT_BORDER_MATERIAL.getValue());
                    Material barrierMaterial = material.get();
                    byte data = material.getData();

                    Set<Location> oldBlocks = new HashSet<>();

                    // The stored set itself is used as the stale list. Removing every location
                    // that is still a barrier leaves only the ones to revert.
                    if (oldPlacedBlocks.containsKey(player.getUniqueId())) {
                        oldBlocks = oldPlacedBlocks.get(player.getUniqueId());
                    }

                    for (Location location : barrierBlocks) {
                        BarrierUtils.sendBlockChange(player, location, barrierMaterial, null, data);
                        oldBlocks.remove(location);
                    }

                    for (Location location : oldBlocks) {
                        BarrierUtils.sendBlockChange(player, location, null, location.getBlock(), (byte) 0);
                    }

                    // The new set replaces the old one, so the next redraw compares against
                    // exactly what this client now sees.
                    oldPlacedBlocks.put(player.getUniqueId(), barrierBlocks);

                } catch (ConcurrentModificationException e) {
                    //ignored
                }
            }

        }.runTask(getPlugin());
    }

    /**
     * Collects fake-barrier locations near the player for an active tag. It scans a 7 by 7 block
     * area shifted three blocks ahead along the from-to direction and keeps replaceable blocks
     * that lie on the outline of a non-PvP chunk.
     */
    private Set<Location> getBarrierBlocks(Player player, Location from, Location to) {
        Set<Location> barrierBlocks = new HashSet<Location>();

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);

        if (pvpPlayer.getTagger().isActive()) {
            int near = 3;

            Vector travel = (to.clone().subtract(from.clone())).toVector().normalize();

            // Example: a player at (100.5, 64, 200.5) moving toward +x gives travel (1, 0, 0),
            // spot (103.5, 64, 200.5), corners (106.5, 203.5) and (100.5, 197.5), so x runs 100 to
            // 106 and z runs 197 to 203.
            Location spot = player.getLocation().clone().add(travel.multiply(near));
            Location location1 = spot.clone().add(near, 0, near);
            Location location2 = spot.clone().subtract(near, 0, near);

            // The corners are sorted into a maximum (loc1) and a minimum (loc2) per axis so the
            // loops below always count upward.
            int loc1x = (location1.getBlockX() < location2.getBlockX()) ? location2.getBlockX() : location1.getBlockX();
            int loc2x = (location1.getBlockX() > location2.getBlockX()) ? location2.getBlockX() : location1.getBlockX();

            int loc1z = (location1.getBlockZ() < location2.getBlockZ()) ? location2.getBlockZ() : location1.getBlockZ();
            int loc2z = (location1.getBlockZ() > location2.getBlockZ()) ? location2.getBlockZ() : location1.getBlockZ();


            // The chunk outline is cached for the last chunk seen, so it is rebuilt only when the
            // column falls in a different chunk than the one before.
            Chunk lastChunk = null;
            List<Location> fence = null;

            Player target = PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(player.getUniqueId()));
            for (int x = loc2x; x <= loc1x; x++) {
                for (int z = loc2z; z <= loc1z; z++) {
                    Location temp = new Location(spot.getWorld(), x, spot.getY(), z);
                    // Columns in chunks where this player and their last hitter may fight are
                    // skipped; the wall is only drawn in non-PvP chunks.
                    if (!getLands().isPvPChunk(temp.getChunk(), player, target)) {
                        if (lastChunk == null || !lastChunk.equals(temp.getChunk())) {
                            lastChunk = temp.getChunk();
                            fence = BarrierUtils.getChunkOutlineBlocks(lastChunk, player.getLocation().getBlockY(), 10);
                        }

                        int h;
                        // Six heights are checked per column, from three below to two above the
                        // spot's block Y.
                        for (h = -near; h < near; h++) {
                            Location e = new Location(temp.getWorld(), temp.getX(), temp.getBlockY(), temp.getZ());
                            e.setY(e.getY() + h);
                            if (BarrierUtils.isReplaceAble(e.getBlock().getType())) {
                                // Only blocks on the chunk outline are kept, so the wall follows
                                // the chunk edge instead of filling the whole column area.
                                if (fence.contains(e)) {
                                    barrierBlocks.add(new Location(e.getWorld(), e.getBlockX(), e.getBlockY(), e.getBlockZ()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return barrierBlocks;
    }

}
