/*
 * Keeps combat-tagged players inside WorldGuard regions where fighting is allowed. At a border it
 * knocks them back, teleports them, or shows them fake barrier blocks, depending on the combat
 * border mode. onMove handles each block change and schedules sendBlocks. sendBlocks computes the
 * barrier with getBarrierBlocks and stores it in the static map oldPlacedBlocks. onInteract pushes
 * back players who click a stored barrier block, and shutdown shows the real blocks again.
 */
package nl.galnenor.deluxecombat.hooks.worldguard;

import com.google.common.collect.ImmutableList;

import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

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

public class WorldGuardMoveListener implements Listener {

  private DeluxeCombat getPlugin() {
    return DeluxeCombat.getInstance();
  }

  private Settings getSettings() {
    return getPlugin().getSettings();
  }

  private final List<BlockFace> directions =
    ImmutableList.of(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST);
  /**
   * Per player, the fake barrier locations last sent. The map is static and shared through
   * getPlacedBlocks.
   */
  private final static Map<UUID, Set<Location>> oldPlacedBlocks = new HashMap<>();

  public static Map<UUID, Set<Location>> getPlacedBlocks() {
    return oldPlacedBlocks;
  }

  /**
   * On a plugin-disable event, resends the real world block at each recorded location to every
   * online player in the map.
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
    // Air clicks have no clicked block, so they are rejected before getClickedBlock is used.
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
    if (!pvpP.getTagger().isActive()) {
      return;
    }
    if (!getPlacedBlocks().containsKey(p.getUniqueId())) {
      return;
    }

    if (!getPlacedBlocks().get(p.getUniqueId()).contains(e.getClickedBlock().getLocation())) {
      return;
    }

    // Redraws the barrier, records the contact through countInteraction, and pushes the player one
    // block opposite to their facing direction.
    sendBlocks(p);
    BarrierUtils.countInteraction(pvpP);
    BarrierUtils.knockbackPlayer(pvpP, pvpP.getMCPlayer().getLocation()
            .add(pvpP.getMCPlayer().getLocation().getDirection().multiply(-1)),
      pvpP.getMCPlayer().getLocation(), false);
  }

  @EventHandler
  public void onMove(PlayerMoveEvent e) {
    Location to = e.getTo();
    Location from = e.getFrom();
    if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) {
      return;
    }
    Player p = e.getPlayer();

    PVPPlayer pvpP = getSettings().getPlayer(p);
    if (pvpP == null) {
      return;
    }
    // When the tag is no longer active, any barrier shown to the player is replaced by the real
    // blocks and the entry is removed.
    if (!pvpP.getTagger().isActive()) {
      if (oldPlacedBlocks.containsKey(p.getUniqueId())) {
        for (Location loc : oldPlacedBlocks.get(p.getUniqueId())) {
          BarrierUtils.sendBlockChange(p, loc, null, loc.getBlock(), (byte) 0);
        }
        oldPlacedBlocks.remove(p.getUniqueId());
      }
      return;
    }

    if (!pvpP.getTagger().isPvP()) {
      return;
    }
    if (!getPlugin().getHookManager().getHookWorldguard()) {
      return;
    }

    if (!BooleanSetting.SUPPORT_WORLDGUARD_REGION_BORDERS.getValue()) {
      return;
    }

    if (StringSetting.COMBAT_BORDER_MODE.getValue().equalsIgnoreCase("NONE")) {
      return;
    }

    // In INVISIBLE mode, only moves that end outside fight-allowed ground are stopped, with
    // optional effects on newer server versions and a knockback.
    if (StringSetting.COMBAT_BORDER_MODE.getValue().equalsIgnoreCase("INVISIBLE")) {
      if (getPlugin().getHookManager().getWorldGuard().allowFight(to, p)) {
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
      BarrierUtils.knockbackPlayer(pvpP, from, to, true);
      return;
    }
    if (StringSetting.COMBAT_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL")) {
      // In PHYSICAL mode, leaving fight-allowed ground first tries teleportToPVPLocation, and the
      // barrier is redrawn after every move that reaches this point.
      if (!getPlugin().getHookManager().getWorldGuard().allowFight(to, p)) {
        if (!pvpP.teleportToPVPLocation()) { // knock back when no teleport back to a pvp location happened
          BarrierUtils.knockbackPlayer(pvpP, from, to, true);
        }
      }
      sendBlocks(p);
    }
  }

  /**
   * Scheduled for the next tick. Current barrier locations are sent as the configured material,
   * and stale ones get the real block back. The stored set is then replaced, and a
   * ConcurrentModificationException skips that update.
   */
  private void sendBlocks(Player p) {
    new BukkitRunnable() {
      @Override
      public void run() {
        try {
          Set<Location> barriers = getBarrierBlocks(p);
          XMaterial material_ = XMaterial.valueOf(StringSetting.COMBAT_BORDER_MATERIAL.getValue());
          Material material = material_.parseMaterial();
          byte data = material_.getData();

          Set<Location> oldLocs = new HashSet<>();
          if (oldPlacedBlocks.containsKey(p.getUniqueId())) {
            oldLocs = oldPlacedBlocks.get(p.getUniqueId());
          }
          for (Location loc : barriers) {
            BarrierUtils.sendBlockChange(p, loc, material, null, data);
            oldLocs.remove(loc);
          }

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
   * Scans the 7 by 7 columns around the player and keeps columns where fighting is not allowed but
   * a horizontal neighbour is fight-allowed. The barrier therefore sits just outside the PvP area.
   * Each kept column contributes its replaceable blocks from three below to two above the player,
   * and an inactive tag yields an empty set.
   */
  private Set<Location> getBarrierBlocks(Player p) {
    Set<Location> locations = new HashSet<>();
    PVPPlayer pP = getSettings().getPlayer(p);
    if (!pP.getTagger().isActive()) {
      return locations;
    }
    int width = 3;
    Location center = p.getLocation();

    Location end = center.clone().add(width, 0, width);
    Location start = center.clone().subtract(width, 0, width);

    // The start values hold the larger block coordinate and the end values the smaller. For
    // example, a centre x of 10.5 gives 13 and 7, so the loop covers x 7 to 13.
    int startX = (end.getBlockX() < start.getBlockX()) ? start.getBlockX() : end.getBlockX();
    int endX = (end.getBlockX() > start.getBlockX()) ? start.getBlockX() : end.getBlockX();
    int startZ = (end.getBlockZ() < start.getBlockZ()) ? start.getBlockZ() : end.getBlockZ();
    int endZ = (end.getBlockZ() > start.getBlockZ()) ? start.getBlockZ() : end.getBlockZ();

    for (int x = endX; x <= startX; x++) {
      for (int z = endZ; z <= startZ; z++) {
        Location location = new Location(center.getWorld(), x, center.getY(), z);

        if (!getPlugin().getHookManager().getWorldGuard().allowFight(location, p)) {
          if (!isPVPBlock(location, p)) {
            continue;
          }
          // With width 3, this gives the six heights -3 to 2 relative to the player.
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

  /**
   * Returns true as soon as any of the four horizontal neighbours is fight-allowed, so only
   * columns bordering a PvP area are kept.
   */
  private boolean isPVPBlock(Location loc, Player p) {
    for (BlockFace blockFace : directions) {
      if (getPlugin().getHookManager().getWorldGuard().allowFight(loc.getBlock().getRelative(blockFace).getLocation(), p)) {
        return true;
      }
    }
    return false;
  }
}
