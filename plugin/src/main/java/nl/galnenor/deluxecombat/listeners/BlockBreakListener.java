/*
 * Reacts to block breaks in three independent handlers. One cancels breaking by combat-tagged
 * players, one guards gold blocks under a registered spawnpoint, and one handles ranking-sign
 * blocks and death chests. Spawnpoints, ranking-sign locations and death chests are shared state
 * held by Settings, RankingSystem and QuitListener. The spawnpoint and death-chest entries are
 * removed here once their block is broken.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.objects.SimpleLocation;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BlockBreakListener implements Listener {

    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings(){ return getPlugin().getSettings(); }

    private RankingSystem getRankingSystem(){
        return getPlugin().getRankingSystem();
    }

    /**
     * Checks run cheapest first and return early. The break is cancelled only when building
     * prevention is on, the player lacks the bypass permission, the world is in neither disabled
     * list and the player's combat tag is active.
     */
    @EventHandler
    public void onCombatBreak(BlockBreakEvent event){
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

    @EventHandler
    public void onSpawnPointDestroy(BlockBreakEvent e) {
        if(e.getBlock().getType() == null){return;}
        if(e.getBlock().getType() != XMaterial.GOLD_BLOCK.get()){return;}
        Player p = e.getPlayer();
        String world = p.getWorld().getName();

        // Spawnpoints are stored at the block above their gold block, so the broken block's
        // location is shifted up by one before comparing.
        Location Lblock = e.getBlock().getLocation().add(0, 1, 0);
        SimpleLocation block = new SimpleLocation(Lblock);
        Spawnpoint found = null;
        for (Spawnpoint spawnpoint : getSettings().getSpawnPoints()) {
            if (spawnpoint.getLocation().getWorldName().equalsIgnoreCase(world)) {
                if (spawnpoint.getLocation().istheSame(block, true)) {
                    found = spawnpoint;
                    break;
                }
            }
        }

        if (found == null) return;

        // A non-admin has the break cancelled; an admin's break goes through and the spawnpoint is
        // dropped from the shared list.
        if (!p.hasPermission("deluxecombat.admin")) {
            e.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, "&cYou cant destroy that block!");
            return;
        }


        getSettings().getSpawnPoints().remove(found);
        getPlugin().getMessageUtils().sendMSG(p, "&eSpawnpoint successfully removed.");
    }

    @EventHandler
    public void onDeathChestDestroy(BlockBreakEvent e) {
        Block block = e.getBlock();

        if(block == null) return;
        Player p = e.getPlayer();
        String world = p.getWorld().getName();
        Location Lblock = block.getLocation();

        // An admin breaking a ranking-sign block removes the signs and still goes on to the
        // death-chest check below; anyone else has the break cancelled and stops here.
        if(getRankingSystem().getBlacklistLocs().containsKey(block)) {
            if (p.hasPermission("deluxecombat.admin"))
            {
                getRankingSystem().leaveSigns(block);
                getPlugin().getMessageUtils().sendMSG(p, "&eRanking sign successfully removed.");
            }else{
                e.setCancelled(true);
                return;
            }

        }

        if(ListSetting.DISABLED_WORLDS.getValue().contains(world)) return;

        // Death chests are kept as a map from the chest block to the inventory holding the items.
        if(!QuitListener.getDeathChests().containsKey(block)) return;

        Inventory inv = QuitListener.getDeathChests().get(block);
        World w = Lblock.getWorld();

        // Every non-null stack is dropped at the chest's location. The stored inventory is then
        // cleared and its entry removed, so the contents are released only once.
        ItemStack[] content = inv.getContents();
        for (ItemStack s : content) {
            if (s != null) {
                w.dropItemNaturally(Lblock, s);
            }
        }
        inv.clear();

        QuitListener.getDeathChests().remove(block);

    }

}
