/*
 * Keeps combat-tagged players out of places where the subclass's allowPvP refuses fighting.
 * Depending on the border mode, moving into a refused block is cancelled with a knockback, or a
 * wall of fake blocks is sent to that player along the edge between allowed and refused columns,
 * or both. oldPlacedBlocks records, per UUID, which fake blocks the client was last sent.
 * sendBlocks uses it to revert blocks no longer needed, and untagging or a plugin disable reverts
 * all of them. Each instance registers itself as a listener when constructed.
 */
package nl.galnenor.deluxecombat.hooks.template;

import com.google.common.collect.ImmutableList;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.BarrierUtils;
import nl.galnenor.deluxecombat.utils.MathUtils;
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

public abstract class BarrierProvider implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    /**
     * The four horizontal neighbours checked by surroundingPvPBlock; blocks above and below are
     * not considered.
     */
    private final List<BlockFace> directions = ImmutableList.of(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST);
    /**
     * Per-player set of locations currently shown as fake blocks; sendBlocks replaces a whole
     * entry and removeOldBlocks removes it.
     */
    private final ConcurrentHashMap<UUID, Set<Location>> oldPlacedBlocks = new ConcurrentHashMap<>();

    public BarrierProvider() {
        // Registration happens in the constructor, so every instance created adds another
        // listener.
        Bukkit.getPluginManager().registerEvents(this, getPlugin());
    }

    public abstract boolean isBorderEnabled();
    public abstract String getBorderMode();
    public abstract String getBorderMaterial();
    public abstract double getKnockBackStrength();
    public abstract boolean allowPvP(Player player, Location location);


    /**
     * True when any horizontal neighbour allows PvP, meaning the block lies on the edge of a
     * refused area.
     */
    private boolean surroundingPvPBlock(Location location, Player player){
        for (BlockFace face : directions){
            Location loc = location.getBlock().getRelative(face).getLocation();
            if (allowPvP(player, loc)){
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void shutdown(PluginDisableEvent event){
        for (UUID uuid : oldPlacedBlocks.keySet()){
            Player player = PlayerUtils.getPlayer(uuid);
            if (player == null) continue;
            removeOldBlocks(player);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Air clicks carry no clicked block, so only block clicks reach the getClickedBlock lookup
        // below.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_AIR) {
            return;
        }
        Player player = event.getPlayer();
        if (player.getFallDistance() > 0.0D || !player.isOnGround()) return;

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (!pvpPlayer.getTagger().isActive()) return;
        if (!oldPlacedBlocks.containsKey(player.getUniqueId())) return;
        // Only a click on a block currently shown to this player as part of the barrier gets a
        // response.
        if (!oldPlacedBlocks.get(player.getUniqueId()).contains(event.getClickedBlock().getLocation())) return;

        sendBlocks(player);
        BarrierUtils.countInteraction(pvpPlayer);
        // The first location passed is one block behind the player: the current location plus the
        // view direction multiplied by -1.
        BarrierUtils.knockbackPlayer(pvpPlayer, pvpPlayer.getMCPlayer().getLocation().add(pvpPlayer.getMCPlayer().getLocation().getDirection().multiply(-1)), pvpPlayer.getMCPlayer().getLocation(), false);
    }

    @EventHandler
    public void onUntag(CombatStateChangeEvent event) {
        if (!event.getState().equals(CombatStateChangeEvent.CombatState.UNTAGGED)) {
            return;
        }
        if (event.getPlayer() == null) return;
        removeOldBlocks(event.getPlayer());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location loc = event.getTo();
        Location loc2 = loc.clone();
        // loc is floored to block coordinates so allowPvP tests the block being entered, while
        // loc2 keeps the exact position for effects and knockback.
        loc = new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());

        // Moves within one block, such as turning the head, stop here, so the border work runs
        // once per block crossed.
        if (loc.getBlockX() == event.getFrom().getBlockX() && loc.getBlockY() == event.getFrom().getBlockY() && loc.getBlockZ() == event.getFrom().getBlockZ())
            return;

        Player p = event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(p);
        if (pvpPlayer == null) return;

        if (!pvpPlayer.getTagger().isActive()) {
            removeOldBlocks(p);
            return;
        }
        if (!pvpPlayer.getTagger().isPvP()) return;
        if (!isBorderEnabled()) return;
        // Modes compare case-insensitively; any value other than INVISIBLE, PHYSICAL or BOTH does
        // no border work but still reaches rescuePlayer.
        if (getBorderMode().equalsIgnoreCase("NONE")) return;
        String mode = getBorderMode();

        if (mode.equalsIgnoreCase("INVISIBLE") || mode.equalsIgnoreCase("BOTH")) {
            if (!allowPvP(p,loc)) {
                event.setCancelled(true);
                if (BooleanSetting.SUPPORT_WORLDGUARD_REGION_BORDERS_PLAY_EFFECT.getValue()){
                    if (getPlugin().isNewMC()){
                        World particlesWorld = loc2.getWorld();
                        particlesWorld.playEffect(loc2, Effect.ENDER_SIGNAL, 0);
                        particlesWorld.playEffect(loc2, Effect.ENDER_SIGNAL, 0);
                        particlesWorld.playEffect(loc2, Effect.SMOKE, 4);
                        particlesWorld.playEffect(loc2, Effect.SMOKE, 4);
                        particlesWorld.playEffect(loc2, Effect.SMOKE, 4);
                        particlesWorld.playEffect(loc2, Effect.GHAST_SHOOT, 0);
                    }
                }
                // The push goes from the destination back toward the origin, normalised before Y
                // is zeroed. Example: from (10.5, 64, 10.5) to (11.2, 64, 10.5) gives (-0.7, 0,
                // 0), normalised to (-1, 0, 0), and with a strength of 1.5 it becomes (-1.5, 0,
                // 0).
                BarrierUtils.knockbackPlayer(pvpPlayer,MathUtils.createFiniteVector(event.getFrom().toVector().subtract(loc2.toVector()).normalize().multiply(getKnockBackStrength())).setY(0), true);
            }
        }
        if (mode.equalsIgnoreCase("PHYSICAL") || mode.equalsIgnoreCase("BOTH")) {
            sendBlocks(p);
        }
        rescuePlayer(pvpPlayer);
    }


    /**
     * Runs on the main thread on the next tick. A ConcurrentModificationException drops this update
     * silently and leaves the previous set stored.
     */
    private void sendBlocks(Player player){
        new BukkitRunnable(){
            @Override
            public void run() {
                try {
                    Set<Location> newBlocks = getBarrierBlocks(player);
                    XMaterial xMaterial = XMaterial.valueOf(getBorderMaterial());
                    Material m = xMaterial.get();
                    byte data = xMaterial.getData();
                    // When a stored set exists, oldBlocks is that same set and is changed in
                    // place; locations still wanted are removed from it, so only stale ones remain
                    // to revert.
                    Set<Location> oldBlocks = new HashSet<>();
                    if (oldPlacedBlocks.containsKey(player.getUniqueId())){
                        oldBlocks = oldPlacedBlocks.get(player.getUniqueId());
                    }
                    for(Location loc: newBlocks) {
                        BarrierUtils.sendBlockChange(player, loc, m, null, data);
                        oldBlocks.remove(loc);
                    }
                    for (Location loc : oldBlocks){
                        // Stale locations are sent as their real current block, which undoes the
                        // fake block on the client.
                        BarrierUtils.sendBlockChange(player, loc, null, loc.getBlock(),(byte) 0);
                    }
                    // The new set becomes the baseline for the next call.
                    oldPlacedBlocks.put(player.getUniqueId(), newBlocks);
                } catch (ConcurrentModificationException ignored){ }

            }
        }.runTask(getPlugin());
    }

    /**
     * Builds the barrier for a 7 by 7 square of columns around the player's block: with d = 3, a
     * player at x = 100.4 spans x 97 to 103. A column counts only when its block at the player's Y
     * refuses PvP and a horizontal neighbour allows it. It then adds six blocks, from Y-3 to Y+2,
     * floored to block coordinates. With the block-type setting on, blocks that isReplaceAble
     * rejects are skipped. Returns an empty set when the tag is inactive.
     */
    private Set<Location> getBarrierBlocks(Player player) {
        Set<Location> barrierBlocks = new HashSet<>();
        if (!getSettings().getPlayer(player).getTagger().isActive()) return barrierBlocks;
        int d = 3;
        Location center = player.getLocation();
        Location cornerA = center.clone().add(d, 0, d);
        Location cornerB = center.clone().subtract(d, 0, d);
        int maxX = Math.max(cornerA.getBlockX(), cornerB.getBlockX());
        int minX = Math.min(cornerA.getBlockX(), cornerB.getBlockX());
        int maxZ = Math.max(cornerA.getBlockZ(), cornerB.getBlockZ());
        int minZ = Math.min(cornerA.getBlockZ(), cornerB.getBlockZ());

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                Location loc = new Location(center.getWorld(), x, center.getY(), z);

                //only replace this block with if it is not allowed to fight here
                if (allowPvP(player, loc)) continue;
                //only replace block if there is a PVP allowed block around it
                if (!surroundingPvPBlock(loc,player)) continue;

                for (int i = -d; i < d; i++) {
                    Location loc2 = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
                    loc2.setY(loc2.getY() + i);

                    if (BooleanSetting.SUPPORT_WORLDGUARD_REGION_BORDERS_BLOCKTYPE_CHECK.getValue()){
                        if (!BarrierUtils.isReplaceAble(loc2.getBlock().getType())){
                            continue;
                        }
                    }
                    barrierBlocks.add(new Location(loc2.getWorld(), loc2.getBlockX(), loc2.getBlockY(), loc2.getBlockZ()));
                }
            }
        }
        return barrierBlocks;
    }

    /**
     * Sends the rescued message and calls reactivateMillis(5) when the tag is active, the
     * remaining time is not 1, and neither the last PvP location nor the current location allows
     * PvP; a null last location counts as refusing.
     */
    private void rescuePlayer(PVPPlayer player) {
        if (!player.getTagger().isActive()) return;
        if (player.getTagger().getRemainingTime() == 1) return;
        boolean oldLoc = false;
        if (player.getLastPVPLocation() != null && allowPvP(player.getMCPlayer(), player.getLastPVPLocation())) {
            oldLoc = true;
        }
        boolean currentLoc = allowPvP(player.getMCPlayer(), player.getMCPlayer().getLocation());

        if (!oldLoc && !currentLoc) {
            player.sendMSG(MessagesEnum.YOU_HAVE_BEEN_RESCUED, null);
            player.getTagger().reactivateMillis(5);
        }
    }

    private void removeOldBlocks(Player player) {
        if (player == null) return;
        // computeIfPresent reverts each stored location to its real block and removes the entry in
        // the same step by returning null; players without an entry are left untouched.
        oldPlacedBlocks.computeIfPresent(player.getUniqueId(), (uuid, set) -> {
            set.forEach(loc -> BarrierUtils.sendBlockChange(player, loc, null, loc.getBlock(),(byte) 0));
            return null;
        });
    }
}
