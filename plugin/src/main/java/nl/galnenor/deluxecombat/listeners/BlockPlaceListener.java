/*
 * Enforces placement rules in three handlers. It cancels building by combat-tagged players, blocks
 * lava and fire near protected or PvP-disabled players, and lets admins create spawnpoints by
 * placing a gold block on obsidian. New spawnpoints go into the shared Settings list one block
 * above the gold block, which is where BlockBreakListener looks when that block is broken. A new
 * spawnpoint's facing comes from the placer's yaw through yawToFace and the radial table.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.SimpleLocation;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceListener implements Listener {

    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings(){ return getPlugin().getSettings(); }

    /**
     * Mirror of the break check for placing: same setting, bypass permission, world lists,
     * active-tag test and message.
     */
    @EventHandler
    public void onCombatBreak(BlockPlaceEvent event){
        if(event.isCancelled()){return;}

        if(!BooleanSetting.COMBAT_TAGGER_PREVENT_BUILDING.getValue()){return;}

        Player player = event.getPlayer();
        String world = player.getWorld().getName();

        if(player.hasPermission("deluxecombat.bypass.building")){return;}

        if(ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(world)){return;}

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if(pvpPlayer == null) return;
        if(!pvpPlayer.getTagger().isActive()) return;
        pvpPlayer.sendMSG(MessagesEnum.BUILDING_DISABLED_DURING_COMBAT, null);
        event.setCancelled(true);
    }

    /**
     * Reacts only when the item reported by Settings.getItemInHand is a lava bucket or flint and
     * steel used on a block.
     */
    @EventHandler
    public void onLavaFirePlace(PlayerInteractEvent e){
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK){return;}
        Player player = e.getPlayer();

        ItemStack item = getSettings().getItemInHand(player);
        if(item == null){return;}

        if (item.getType() != XMaterial.LAVA_BUCKET.get() && item.getType() != XMaterial.FLINT_AND_STEEL.get()){return;}

        Location location = e.getClickedBlock().getLocation();

        // Scans every other visible online player in the same world and cancels on the first one
        // who is near and shielded.
        for (Player players : Bukkit.getOnlinePlayers()) {
            if(!players.equals(player)){
                if(players.getWorld().equals(player.getWorld())){
                    if(!player.canSee(players)){continue;}
                    boolean dis = false;
                        // Measured from the clicked block to the block the other player stands in
                        // and truncated to an int. A length of 4.9 gives 4 and counts as near; 5.2
                        // gives 5 and does not.
                        int distance = (int) location.toVector().subtract(players.getLocation().getBlock().getLocation().toVector()).length();
                        if (distance < 0) {
                            distance = distance * -1;
                        }

                        if (distance < 5) {
                            dis = true;
                        }
                        if(!dis){continue;}
                    PVPPlayer pvpPlayer = getSettings().getPlayer(players);
                    if(pvpPlayer == null) continue;
                    // A nearby player only stops the placement if they have protection or have PvP
                    // turned off.
                    if(!pvpPlayer.hasProtection() && pvpPlayer.hasPvPEnabled()){continue;}

                    HashMap<String, String> replacements = new HashMap<>();

                    // The %type% placeholder gets the localized word for lava or for fire,
                    // depending on the item.
                    replacements.put("%type%", item.getType() == XMaterial.LAVA_BUCKET.get() ? MessageManager.formatMessage(MessagesEnum.LAVA, null) : MessageManager.formatMessage(MessagesEnum.FIRE, null));
                    getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.LAVA_FIRE_PLACE_NOT_ALLOWED, replacements));
                    e.setCancelled(true);
                    return;
                }
            }
        }

    }

    /**
     * Eight compass faces, clockwise from north, indexed by yaw in 45 degree steps.
     */
    private static BlockFace[] radial = { BlockFace.NORTH, BlockFace.NORTH_EAST,
            BlockFace.EAST, BlockFace.SOUTH_EAST, BlockFace.SOUTH, BlockFace.SOUTH_WEST,
            BlockFace.WEST, BlockFace.NORTH_WEST };

    // A gold block placed on obsidian by an admin creates a spawnpoint above it
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        if(e.getBlock().getType() == null){return;}
        if(e.getBlock().getType() != Material.GOLD_BLOCK){return;}
        Block block = e.getBlock().getLocation().add(0, -1, 0).getBlock();
        if(block.getType() == null){return;}
        if(block.getType() != Material.OBSIDIAN){return;}

        String world = p.getWorld().getName();

        if(ListSetting.DISABLED_WORLDS.getValue().contains(world)) return;

        // Without the admin permission the block is placed normally and no spawnpoint is made.
        if(!p.hasPermission("deluxecombat.admin")) return;

        // Both blocks above the gold block must be air; the spawnpoint is the first of them.
        Block air1 = e.getBlock().getLocation().add(0, 1, 0).getBlock();
        Block air2 = e.getBlock().getLocation().add(0, 2, 0).getBlock();
        if(air1.getType() != Material.AIR){
            getPlugin().getMessageUtils().sendMSG(p ,"&cTo create a spawnpoint, there should be two blocks of air above!");
            return;
        }
        if(air2.getType() != Material.AIR){
            getPlugin().getMessageUtils().sendMSG(p ,"&cTo create a spawnpoint, there should be two blocks of air above!");
            return;
        }

        float yaw = p.getLocation().getYaw();
        BlockFace bF = yawToFace(yaw);
        Location spawnPoint = air1.getLocation();
        // In Bukkit, yaw 0 looks south while radial index 0 is NORTH, so the face points opposite
        // to the player's view. Multiplying by -1 turns the spawnpoint back toward where the
        // player was looking. Where BlockFace has no getDirection, the catch copies the player's
        // yaw instead. Both paths set the pitch to -5.
        try{
            spawnPoint.setDirection(bF.getDirection().multiply(-1));
            spawnPoint.setPitch(-5);
        }catch(NoSuchMethodError err){
            Spawnpoint spawnpoint = null;
            spawnPoint.setPitch(-5);
            spawnPoint.setYaw(p.getLocation().getYaw());
        }

        SimpleLocation loc = new SimpleLocation(spawnPoint);
        for(Spawnpoint spawnpoint : getSettings().getSpawnPoints()){
            if(spawnpoint.getLocation().istheSame(loc, true)){
                getPlugin().getMessageUtils().sendMSG(p, "&cThere is already a spawnpoint at this location!");
                return;
            }
        }

        // Picks the lowest unused index: with spawnpoint-0 and spawnpoint-2 present, the new one
        // is spawnpoint-1.
        int i = 0;
        while(true){
            if(getSettings().getSpawnpointByName("spawnpoint-" + i) == null) {
                break;
            }
            i++;
        }

        Spawnpoint sp = new Spawnpoint("spawnpoint-" + i, "none", loc);
        getSettings().getSpawnPoints().add(sp);
        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
        getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lSpawnpoint has been created");
        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
        sp.printInfo(p);
        getPlugin().getMessageUtils().sendBlankMSG(p, " ");
    }

    // Maps a yaw angle to the nearest of the eight compass faces
    private static BlockFace yawToFace(float yaw) {
        // Rounds to the nearest 45 degree step, and the mask wraps negative and large yaws into 0
        // to 7. Yaw 100 gives round(2.22)=2, EAST; yaw -90 gives -2, whose low three bits are 6,
        // WEST.
        return radial[Math.round(yaw / 45f) & 0x7];
    }

}
