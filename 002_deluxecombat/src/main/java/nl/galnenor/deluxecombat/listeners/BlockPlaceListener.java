/*
 * Applies three block rules. It cancels block placement by combat-tagged players. It stops lava
 * buckets and flint and steel from being used within five blocks of a visible player who is
 * protected or has PvP disabled. It turns a gold block that an admin places on obsidian into a
 * named spawnpoint one block above it. Each handler fetches the plugin instance and its Settings
 * on every call, and returns at the first condition that fails.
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

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    @EventHandler
    public void onCombatBreak(BlockPlaceEvent e) {
        // Placements already cancelled elsewhere are skipped, so no combat message is sent for
        // them.
        if (e.isCancelled()) return;
        if(BooleanSetting.COMBAT_TAGGER_PREVENT_BUILDING.getValue() == false) return;
        final Player p = e.getPlayer();
        final String w = p.getWorld().getName();

        if(p.hasPermission("deluxecombat.bypass.building")) return;
        if(ListSetting.DISABLED_WORLDS.getValue().contains(w)){
            return;
        }
        if(ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(w)){
            return;
        }

        // A player with no PVPPlayer record, or whose tagger is inactive, may build; only an
        // active tag reaches the message and the cancellation.
        PVPPlayer pp = getSettings().getPlayer(p);
        if(pp == null) return;
        if(!pp.getTagger().isActive()) return;

        pp.sendMSG(MessagesEnum.BUILDING_DISABLED_DURING_COMBAT, null);
        e.setCancelled(true);

        return;

    }

    @EventHandler
    public void onLavaFirePlace(PlayerInteractEvent e){
        // Only right-clicks on a block pass, so getClickedBlock below refers to an actual block.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        ItemStack s = getSettings().getItemInHand(p);
        if(s == null) return;
        if(s.getType() != XMaterial.LAVA_BUCKET.get() &&
                s.getType() != XMaterial.FLINT_AND_STEEL.get()) return;

        //Disallow lava or fire placing near visible players that are protected or have PvP disabled
        Location l = e.getClickedBlock().getLocation();
        for(Player online : Bukkit.getOnlinePlayers()){
            if(online.equals(p)) continue;
            if(!online.getWorld().equals(p.getWorld())) continue;
            if(!p.canSee(online)) continue;
            boolean nearby = false;
            // This is the distance from the clicked block to the other player's block position,
            // truncated to whole blocks: 4.9 becomes 4 and counts as nearby, while 5.0 becomes 5
            // and does not.
            int x = (int) l.toVector().subtract(online.getLocation().getBlock().getLocation().toVector()).length();
            if(x<0){
                x = x*(-1);
            }
            if(x<5){
                nearby = true;
            }
            if(!nearby) continue;
            PVPPlayer pp = getSettings().getPlayer(online);
            if(pp == null) continue;
            // Unprotected players with PvP enabled are passed over; the first protected or
            // PvP-disabled nearby player cancels the use and ends the loop.
            if(!pp.hasProtection() && pp.hasPvPEnabled()) continue;

            HashMap<String, String> rep = new HashMap<>();
            rep.put("%type%", (s.getType() == XMaterial.LAVA_BUCKET.get() ? MessageManager.formatMessage(MessagesEnum.LAVA, null) : MessageManager.formatMessage(MessagesEnum.FIRE, null)));
            getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.LAVA_FIRE_PLACE_NOT_ALLOWED, rep));
            e.setCancelled(true);
            return;

        }

    }

    /**
     * Eight compass faces in clockwise order, one for each 45 degrees of yaw, indexed by
     * yawToFace.
     */
    private static BlockFace[] radial = {
            BlockFace.NORTH,
            BlockFace.NORTH_EAST,
            BlockFace.EAST,
            BlockFace.SOUTH_EAST,
            BlockFace.SOUTH,
            BlockFace.SOUTH_WEST,
            BlockFace.WEST,
            BlockFace.NORTH_WEST };

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e){

        final Player p = e.getPlayer();
        // Only a gold block resting on obsidian, placed in a world that isn't disabled by a holder
        // of the admin permission, creates a spawnpoint; any other placement passes untouched.
        if(e.getBlock().getType() == null) return;
        if(e.getBlock().getType() != Material.GOLD_BLOCK) return;
        Block under = e.getBlock().getLocation().add(0, -1, 0).getBlock();
        if(under.getType() == null) return;
        if(under.getType() != Material.OBSIDIAN) return;
        final String w = p.getWorld().getName();
        if(ListSetting.DISABLED_WORLDS.getValue().contains(w)) return;

        if(!p.hasPermission("deluxecombat.admin")) return;

        Block block_above = e.getBlock().getLocation().add(0, 1, 0).getBlock();
        Block block_above2 = e.getBlock().getLocation().add(0, 2, 0).getBlock();
        // The spawnpoint is stored at the block right above the gold block, and this check needs
        // that block and the next one up to be air.
        if(block_above.getType() != Material.AIR ||
                block_above2.getType() != Material.AIR){
            getPlugin().sendMSG(p, "&cTo create a spawnpoint, there should be two blocks of air above!");
            return;
        }

        BlockFace b = yawToFace(p.getLocation().getYaw());
        Location l = block_above.getLocation();

        try {
            //Fall back to the player's yaw on servers without Location#setDirection
            l.setDirection(b.getDirection().multiply(-1));
            l.setPitch(-5);
        } catch (NoSuchMethodError ignored){
            l.setPitch(-5);
            l.setYaw(p.getLocation().getYaw());
        }

        SimpleLocation sl = new SimpleLocation(l);

        // A spawnpoint that istheSame matches with this location stops creation, so placing again
        // at one spot adds no duplicate.
        for(Spawnpoint spawnpoint : getSettings().getSpawnPoints()){
            if(spawnpoint.getLocation().istheSame(sl, true)){
                getPlugin().sendMSG(p, "&cThere is already a spawnpoint at this location!");
                return;
            }
        }

        int x = 0;

        // Picks the lowest unused name: with spawnpoint-0 and spawnpoint-1 taken, x ends at 2, and
        // a gap such as a free spawnpoint-0 is filled first.
        while(getSettings().getSpawnpointByName("spawnpoint-"+x) != null){
            x++;
        }

        Spawnpoint spawnpoint = new Spawnpoint("spawnpoint-"+x, "none", sl);
        getSettings().getSpawnPoints().add(spawnpoint);

        getPlugin().sendBlankMSG(p, " ");
        getPlugin().sendBlankMSG(p, " &6&lSpawnpoint has been created");
        getPlugin().sendBlankMSG(p, " ");
        spawnpoint.printInfo(p);
        getPlugin().sendBlankMSG(p, " ");

    }

    private static BlockFace yawToFace(float yaw) {
        // Rounds yaw to the nearest multiple of 45 and masks with 7, so negative and over-360
        // values wrap: 200 gives 4 (SOUTH), -90 gives -2 & 7 = 6 (WEST), and 350 gives 8 & 7 = 0
        // (NORTH).
        return radial[Math.round(yaw / 45f) & 0x7];
    }

}
