/*
 * Keeps players who have newbie protection out of areas where WorldGuard allows fighting. onMove
 * handles each block change in INVISIBLE mode with knockback and effects, or in PHYSICAL mode with
 * knockback and client-only barrier blocks drawn by sendBlocks. The static oldPlacedBlocks map
 * records what each client has been shown; onMove reverts it when protection ends, and shutdown
 * reverts it all when a plugin disables. onInteract treats a click on a fake block as hitting the
 * border, and stuckDetector runs the emergency console commands when border clicks add up past two
 * within a one-second window.
 */
package nl.galnenor.deluxecombat.hooks.barrierhooks;

import com.google.common.collect.ImmutableList;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.BarrierUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldGuardMoveListener_Grace implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    /**
     * The four horizontal neighbours that isPVPBlock checks to find the edge of a protected area.
     */
    private final List<BlockFace> directions = ImmutableList.of(
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.WEST,
            BlockFace.EAST);

    /**
     * Static, so every instance and any caller of getPlacedBlocks share one record of shown
     * barrier blocks per player.
     */
    private final static Map<UUID, Set<Location>> oldPlacedBlocks = new HashMap<>();

    /**
     * Exposes the live map itself, not a copy; changes through it affect what sendBlocks and
     * onMove see.
     */
    public static Map<UUID, Set<Location>> getPlacedBlocks() {
        return oldPlacedBlocks;
    }

    /**
     * Reverts every recorded fake block for online players when any plugin is disabled.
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
     * A click on one of the player's fake barrier blocks, while standing on the ground with
     * protection, redraws the wall, pushes the player back and counts toward the stuck check.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_AIR) {
            return;
        }
        Player player = event.getPlayer();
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
        if (!pvpPlayer.hasProtection()) {
            return;
        }

        if (!getPlacedBlocks().containsKey(player.getUniqueId())) {
            return;
        }

        if (!getPlacedBlocks().get(player.getUniqueId()).contains(event.getClickedBlock().getLocation())) {
            return;
        }

        sendBlocks(player);

        // The from point is one step behind the player along their look direction, so the
        // knockback works as if they had walked into the block they faced.
        BarrierUtils.knockbackPlayer(pvpPlayer, pvpPlayer.getMCPlayer().getLocation().add(pvpPlayer.getMCPlayer().getLocation().getDirection().multiply(-1)), pvpPlayer.getMCPlayer().getLocation(), false);
        stuckDetector(pvpPlayer);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        Location from = event.getFrom();

        // Moves that stay inside the same block are ignored, so the checks run only on block
        // changes.
        if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);

        if (pvpPlayer == null) {
            return;
        }

        // When protection is gone, the shown barrier is reverted and the entry removed, then
        // nothing else applies.
        if (!pvpPlayer.hasProtection()) {
            if (oldPlacedBlocks.containsKey(player.getUniqueId())) {
                for (Location location : oldPlacedBlocks.get(player.getUniqueId())) {
                    BarrierUtils.sendBlockChange(player, location, null, location.getBlock(), (byte) 0);
                }
                oldPlacedBlocks.remove(player.getUniqueId());
            }
            return;
        }
        if (!getPlugin().getHookManager().getHookWorldguard()) {
            return;
        }
        if (!BooleanSetting.NEWBIE_PROTECTION_REGION_BARRIER.getValue()) {
            return;
        }
        // Worlds named in the disabled list get no border at all.
        if (ListSetting.NEWBIE_PROTECTION_DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) {
            return;
        }
        if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("NONE")) {
            return;
        }

        // A move between two fight-allowed spots is not a border crossing, so it is ignored.
        if (isPvPLocation(from, player) && isPvPLocation(to, player)) {
            return;
        }

        // INVISIBLE mode only acts when the destination allows fighting, that is, when a protected
        // player would step into a PvP area. Moves into non-fight areas pass.
        if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("INVISIBLE")) {
            if (!getPlugin().getHookManager().getWorldGuard().allowFight(to, player)) {
                return;
            }

            // The visual effect plays only when its setting is on and the plugin reports a newer
            // server version.
            if (BooleanSetting.SUPPORT_WORLDGUARD_REGION_BORDERS_PLAY_EFFECT.getValue() && getPlugin().isNewMC()) {
                World world = to.getWorld();
                world.playEffect(to, Effect.ENDER_SIGNAL, 0);
                world.playEffect(to, Effect.ENDER_SIGNAL, 0);
                world.playEffect(to, Effect.SMOKE, 4);
                world.playEffect(to, Effect.SMOKE, 4);
                world.playEffect(to, Effect.SMOKE, 4);
                world.playEffect(to, Effect.GHAST_SHOOT, 0);
            }
            BarrierUtils.knockbackPlayer(pvpPlayer, from, to, false);

        } else if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL")) {
            // PHYSICAL mode knocks back on entering a fight area and redraws the wall on every
            // block change, so the barrier keeps following the player.
            if (getPlugin().getHookManager().getWorldGuard().allowFight(to, player)) {
                BarrierUtils.knockbackPlayer(pvpPlayer, from, to, false);
            }
            sendBlocks(player);
        } else {
            return;
        }
    }


    /**
     * Queues a redraw of this player's fake barrier for the next server tick: new blocks are
     * shown, stale ones reverted, and the new set stored.
     */
    private void sendBlocks(final Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    Set<Location> barrierBlocks = getBarrierBlocks(player);

                    // The material setting must name an XMaterial constant; its data byte is sent
                    // with each fake block.
                    XMaterial material = XMaterial.valueOf(StringSetting.NEWBIE_PROTECTION_BORDER_MATERIAL.getValue());
                    Material barrierMaterial = material.get();
                    byte data = material.getData();

                    Set<Location> oldBlocks = new HashSet<>();

                    // The stored set is used directly as the stale list; after the loop below
                    // removes still-used locations, only blocks to revert remain.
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

                    // Storing the new set makes the next redraw and onInteract match what the
                    // client now sees.
                    oldPlacedBlocks.put(player.getUniqueId(), barrierBlocks);

                } catch (ConcurrentModificationException e) {
                    //ignored
                }
            }

        }.runTask(getPlugin());
    }

    /**
     * Finds barrier locations in a 7 by 7 area centred on the player. It keeps fight-allowed
     * columns that border a no-fight block and, in them, replaceable blocks from three below to
     * two above the player's height.
     */
    private Set<Location> getBarrierBlocks(Player player) {
        Set<Location> barrierBlocks = new HashSet<>();

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer.hasProtection()) {

            int near = 3;

            Location spot = player.getLocation();
            // Example: a player at (0.5, 64, 0.5) gives corners (3.5, 3.5) and (-2.5, -2.5). Block
            // coordinates round down, so these become 3 and -3, and the scan runs from -3 to 3 on
            // both axes.
            Location location1 = spot.clone().add(near, 0, near);
            Location location2 = spot.clone().subtract(near, 0, near);

            int loc1x = (location1.getBlockX() < location2.getBlockX()) ? location2.getBlockX() : location1.getBlockX();
            int loc2x = (location1.getBlockX() > location2.getBlockX()) ? location2.getBlockX() : location1.getBlockX();

            int loc1z = (location1.getBlockZ() < location2.getBlockZ()) ? location2.getBlockZ() : location1.getBlockZ();
            int loc2z = (location1.getBlockZ() > location2.getBlockZ()) ? location2.getBlockZ() : location1.getBlockZ();

            for (int x = loc2x; x <= loc1x; x++) {
                for (int z = loc2z; z <= loc1z; z++) {
                    Location temp = new Location(spot.getWorld(), x, spot.getY(), z);
                    // The wall is placed on the fight-allowed side, so a protected player standing
                    // in the safe area meets it before leaving.
                    if (getPlugin().getHookManager().getWorldGuard().allowFight(temp, player)) {
                        // A column is skipped unless one of its four horizontal neighbours
                        // disallows fighting, so the wall stands on the edge next to the protected area.
                        if (!isPVPBlock(temp, player)) {
                            continue;
                        }
                        int h;
                        // Heights start from the player's exact Y, and each result is stored at
                        // whole block coordinates so it matches the locations clicked in
                        // onInteract.
                        for (h = -near; h < near; h++) {
                            Location e = new Location(temp.getWorld(), temp.getX(), temp.getY(), temp.getZ());
                            e.setY(e.getY() + h);

                            if (BarrierUtils.isReplaceAble(e.getBlock().getType())) {
                                barrierBlocks.add(new Location(e.getWorld(), e.getBlockX(), e.getBlockY(), e.getBlockZ()));
                            }
                        }
                    }
                }
            }
        }
        return barrierBlocks;
    }


    /**
     * True when WorldGuard allows this player to fight at the location.
     */
    private boolean isPvPLocation(Location location, Player player) {
        return getPlugin().getHookManager().getWorldGuard().allowFight(location, player);
    }


    /**
     * True as soon as any of the four horizontal neighbours of the location's block disallows
     * fighting, which marks the location as the edge of a protected area.
     */
    private boolean isPVPBlock(Location location, Player player) {
        for (BlockFace direction : directions) {
            if (!getPlugin().getHookManager().getWorldGuard().allowFight(location.getBlock().getRelative(direction).getLocation(), player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a border interaction and, while the count is at most 2, schedules a check 20 ticks
     * later. The check runs the emergency commands with %player% replaced by the player's name if
     * the count has gone past 2 by then, and resets the count either way.
     */
    private void stuckDetector(final PVPPlayer pvpPlayer) {
        pvpPlayer.getTagger().countBorderInteraction();

        if (pvpPlayer.getTagger().getBorderCount() <= 2) {
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    if (pvpPlayer.getTagger().getBorderCount() > 2) {
                        HashMap<String, String> placeholders = new HashMap<>();
                        placeholders.put("%player%", pvpPlayer.getMCPlayer().getName());

                        getSettings().executeConsoleCommandList(ListSetting.NEWBIE_PROTECTION_BORDER_EMERGENCY_COMMANDS.getValue(), placeholders);
                    }
                    // The reset runs whether or not the commands ran, so each window starts
                    // counting again from the value set by resetBorderCount.
                    pvpPlayer.getTagger().resetBorderCount();
                }
            }, 20L);
        }
    }
}
