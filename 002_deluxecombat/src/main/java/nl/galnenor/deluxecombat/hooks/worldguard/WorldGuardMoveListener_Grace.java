/*
 * Keeps newbie-protected players out of WorldGuard regions where fighting is allowed, by pushing
 * them back at the border and, in PHYSICAL mode, showing them fake barrier blocks along it. onMove
 * decides per block change whether to knock the player back and schedules sendBlocks. sendBlocks
 * builds the barrier with getBarrierBlocks and records what was sent in the shared static map
 * oldPlacedBlocks. onInteract and shutdown read that map, so barrier locations must be recorded
 * there before a click or a disable can act on them.
 */
package nl.galnenor.deluxecombat.hooks.worldguard;

import com.google.common.collect.ImmutableList;

import external.xseries.XMaterial;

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
import nl.galnenor.deluxecombat.utils.BarrierUtils;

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
   * Only the four horizontal neighbours are checked, so border detection works per column and
   * ignores the blocks above and below.
   */
  private final List<BlockFace> directions =
    ImmutableList.of(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST);
  /**
   * Per player, the locations currently shown as fake barrier blocks. It is static and returned by
   * getPlacedBlocks, so every instance and every caller shares this one map.
   */
  private final static Map<UUID, Set<Location>> oldPlacedBlocks = new HashMap<>();

  public static Map<UUID, Set<Location>> getPlacedBlocks() {
    return oldPlacedBlocks;
  }

  /**
   * Runs on a plugin-disable event and shows each online player the real world block at every
   * recorded barrier location; offline players are skipped.
   */
  @EventHandler
  public void shutdown(PluginDisableEvent e) {
    for (UUID uuid : oldPlacedBlocks.keySet()) {
      Player p = Bukkit.getPlayer(uuid);
      if (p == null) {
        continue;
      }
      for (Location loc : oldPlacedBlocks.get(uuid)) {
        BarrierUtils.sendBlockChange(p, loc, null, loc.getBlock(), (byte) 0);
      }
    }
  }

  @EventHandler
  public void onInteract(PlayerInteractEvent e) {
    // Air clicks carry no clicked block, so they must return before getClickedBlock is called
    // below.
    if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_AIR) {
      return;
    }

    Player p = e.getPlayer();
    if (p.getFallDistance() > 0.0) {
      return;
    }
    if (!p.isOnGround()) {
      return;
    }
    PVPPlayer pvpP = getSettings().getPlayer(p);
    if (pvpP == null) {
      return;
    }
    if (!pvpP.hasProtection()) {
      return;
    }
    if (!getPlacedBlocks().containsKey(p.getUniqueId())) {
      return;
    }

    // Stored locations use whole block coordinates, so the clicked block's location matches them
    // exactly.
    if (!getPlacedBlocks().get(p.getUniqueId()).contains(e.getClickedBlock().getLocation())) {
      return;
    }

    // Redraws the barrier, pushes the player toward a point one block behind the way they face,
    // then counts the contact for stuck detection.
    sendBlocks(p);
    BarrierUtils.knockbackPlayer(pvpP, pvpP.getMCPlayer().getLocation()
            .add(pvpP.getMCPlayer().getLocation().getDirection().multiply(-1)),
      pvpP.getMCPlayer().getLocation(), false);
    stuckDetector(pvpP);
  }

  @EventHandler
  public void onMove(PlayerMoveEvent e) {
    Location to = e.getTo();
    Location from = e.getFrom();
    // Moves inside a single block, such as turning the head, are ignored, so the checks below run
    // at most once per block crossed.
    if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) {
      return;
    }
    Player p = e.getPlayer();

    PVPPlayer pvpP = getSettings().getPlayer(p);
    if (pvpP == null) {
      return;
    }
    // Once protection has ended, the real blocks are shown again and the entry is dropped, so
    // later clicks no longer match a barrier.
    if (!pvpP.hasProtection()) {
      if (oldPlacedBlocks.containsKey(p.getUniqueId())) {
        for (Location loc : oldPlacedBlocks.get(p.getUniqueId())) {
          BarrierUtils.sendBlockChange(p, loc, null, loc.getBlock(), (byte) 0);
        }
        oldPlacedBlocks.remove(p.getUniqueId());
      }
      return;
    }

    if (!getPlugin().getHookManager().getHookWorldguard()) {
      return;
    }

    if (!BooleanSetting.NEWBIE_PROTECTION_REGION_BARRIER.getValue()) {
      return;
    }

    if (ListSetting.NEWBIE_PROTECTION_DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) {
      return;
    }

    if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("NONE")) {
      return;
    }

    // A move whose start and end are both fight-allowed is not a border crossing, so nothing is
    // pushed back or redrawn.
    if (isPvPLocation(from, p) && isPvPLocation(to, p)) {
      return;
    }
    if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("INVISIBLE")) {
      // In INVISIBLE mode, only moves that end on fight-allowed ground are knocked back; no blocks
      // are sent.
      if (!getPlugin().getHookManager().getWorldguard().allowFight(p.getWorld(), to, p)) {
        return;
      }
      if (BooleanSetting.SUPPORT_WORLDGUARD_REGION_BORDERS_PLAY_EFFECT.getValue()) {
        if (getPlugin().isNewMC()) {
          World w = to.getWorld();
          w.playEffect(to, Effect.ENDER_SIGNAL, 0);
          w.playEffect(to, Effect.ENDER_SIGNAL, 0);
          w.playEffect(to, Effect.SMOKE, 4);
          w.playEffect(to, Effect.SMOKE, 4);
          w.playEffect(to, Effect.SMOKE, 4);
          w.playEffect(to, Effect.GHAST_SHOOT, 0);
        }
      }
      BarrierUtils.knockbackPlayer(pvpP, from, to, false);
      return;
    }
    if (StringSetting.NEWBIE_PROTECTION_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL")) {
      // In PHYSICAL mode, a step onto fight-allowed ground is knocked back, and the barrier is
      // redrawn on every move that gets this far.
      if (getPlugin().getHookManager().getWorldguard().allowFight(p.getWorld(), to, p)) {
        BarrierUtils.knockbackPlayer(pvpP, from, to, false);
      }
      sendBlocks(p);
    }
  }

  /**
   * Runs on the next server tick through the scheduler. Locations that are still barriers are
   * resent, and those that dropped out get their real block back. If a
   * ConcurrentModificationException is thrown, the map is not updated for that run.
   */
  private void sendBlocks(Player p) {
    new BukkitRunnable() {
      @Override
      public void run() {
        try {
          Set<Location> barriers = getBarrierBlocks(p);
          XMaterial material_ = XMaterial.valueOf(StringSetting.NEWBIE_PROTECTION_BORDER_MATERIAL.getValue());
          Material material = material_.parseMaterial();
          byte data = material_.getData();

          // When an entry exists, the stored set itself is used, so removing current barriers from
          // it changes the stored set until it is replaced below.
          Set<Location> oldLocs = new HashSet<>();
          if (oldPlacedBlocks.containsKey(p.getUniqueId())) {
            oldLocs = oldPlacedBlocks.get(p.getUniqueId());
          }
          for (Location loc : barriers) {
            BarrierUtils.sendBlockChange(p, loc, material, null, data);
            oldLocs.remove(loc);
          }

          // What remains was shown last time but is no longer part of the barrier.
          for (Location loc : oldLocs) {
            BarrierUtils.sendBlockChange(p, loc, null, loc.getBlock(), (byte) 0);
          }
          oldPlacedBlocks.put(p.getUniqueId(), barriers);
        } catch (ConcurrentModificationException ignore) {
        }
      }
    }.runTask(getPlugin());
  }

  /**
   * Scans the 7 by 7 columns around the player. A column is kept if fighting is allowed in it and
   * any neighbour is not fight-allowed. In each kept column, the replaceable blocks from three
   * below to two above the player's height are added. An unprotected player gets an empty set.
   */
  private Set<Location> getBarrierBlocks(Player p) {
    Set<Location> locations = new HashSet<>();
    PVPPlayer pP = getSettings().getPlayer(p);
    if (!pP.hasProtection()) {
      return locations;
    }
    int width = 3;
    Location center = p.getLocation();

    Location end = center.clone().add(width, 0, width);
    Location start = center.clone().subtract(width, 0, width);

    // startX and startZ take the larger block coordinate and endX and endZ the smaller. For
    // example, a centre x of -0.5 gives end 2.5 and start -3.5, which floor to 2 and -4, so x runs
    // from -4 to 2, which is seven columns.
    int startX = (end.getBlockX() < start.getBlockX()) ? start.getBlockX() : end.getBlockX();
    int endX = (end.getBlockX() > start.getBlockX()) ? start.getBlockX() : end.getBlockX();
    int startZ = (end.getBlockZ() < start.getBlockZ()) ? start.getBlockZ() : end.getBlockZ();
    int endZ = (end.getBlockZ() > start.getBlockZ()) ? start.getBlockZ() : end.getBlockZ();

    for (int x = endX; x <= startX; x++) {
      for (int z = endZ; z <= startZ; z++) {
        Location location = new Location(center.getWorld(), x, center.getY(), z);

        // Only fight-allowed columns are candidates. Columns for which isPVPBlock returns false are
        // skipped.
        if (getPlugin().getHookManager().getWorldguard().allowFight(center.getWorld(), location, p)) {
          if (!isPVPBlock(location, p)) {
            continue;
          }
          // With width 3, y goes from -3 to 2, which is six blocks per column.
          for (int y = -width; y < width; y++) {
            Location loc = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
            loc.setY(loc.getY() + y);
            if (BarrierUtils.isReplaceAble(loc.getBlock().getType())) {
              locations.add(
                new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())
              );
            }
          }
        }
      }
    }
    return locations;
  }

  private boolean isPvPLocation(Location loc, Player p) {
    return getPlugin().getHookManager().getWorldguard().allowFight(p.getWorld(), loc, p);
  }

  /**
   * Returns true as soon as one horizontal neighbour is not fight-allowed, which marks the column
   * as lying on the edge of a PvP area.
   */
  private boolean isPVPBlock(Location loc, Player p) {
    for (BlockFace blockFace : directions) {
      if (!getPlugin().getHookManager().getWorldguard()
        .allowFight(loc.getWorld(), loc.getBlock().getRelative(blockFace).getLocation(), p)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each border contact increments the count. While the count is at most 2, a check is scheduled
   * 20 ticks later. If more than two contacts have been counted by then, the emergency console
   * commands run with %player% replaced, and in every case the count is reset. For example, three
   * clicks within that second trigger the commands.
   */
  private void stuckDetector(final PVPPlayer p) {
    p.getTagger().countBorderInteraction();
    if (p.getTagger().getBorderCount() <= 2) {
      Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
        @Override
        public void run() {
          if (p.getTagger().getBorderCount() > 2) { // player is stuck
            HashMap<String, String> placeholders = new HashMap<>();
            placeholders.put("%player%", p.getMCPlayer().getName());
            getSettings().executeConsoleCommandList(ListSetting.NEWBIE_PROTECTION_BORDER_EMERGENCY_COMMANDS.getValue(), placeholders);
          }
          p.getTagger().resetBorderCount();
        }
      }, 20L);
    }
  }
}
