/*
 * Three separate BlockBreakEvent handlers guard blocks the plugin cares about. One cancels block
 * breaking by combat-tagged players when building prevention is on. One protects spawnpoints that
 * stand on gold blocks and lets admins remove them from the settings' spawnpoint list. One
 * protects ranking-sign blocks from the ranking system's blacklist map and, for blocks in
 * QuitListener's static death-chest map, drops the stored items and forgets the chest. Each
 * handler decides on its own, so no order between them is relied on.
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


    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private RankingSystem getRankingSystem() {
        return getPlugin().getRankingSystem();
    }

    @EventHandler
    public void onCombatBreak(BlockBreakEvent e) {
        // A break already cancelled elsewhere needs no combat check.
        if (e.isCancelled()) {
            return;
        }

        if (!BooleanSetting.COMBAT_TAGGER_PREVENT_BUILDING.getValue()) return;



        Player p = e.getPlayer();

        final String name = p.getWorld().getName();

        // The bypass permission and the two world lists are checked before the PVPPlayer lookup,
        // so exempt breaks never touch player state.
        if (p.hasPermission("deluxecombat.bypass.building")) {
            return;
        }
        if (ListSetting.DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }
        if (ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }
        PVPPlayer player = getSettings().getPlayer(p);

        // No tracked PVPPlayer means no tag to enforce.
        if (player == null) return;

        if (!player.getTagger().isActive()) {
            return;
        }

        // The message goes out only when the break is actually refused, which is only while the
        // tag is active.
        player.sendMSG(MessagesEnum.BUILDING_DISABLED_DURING_COMBAT, null);
        e.setCancelled(true);
    }


    @EventHandler
    public void onSpawnPointDestroy(BlockBreakEvent e) {

        if (e.getBlock().getType() == null) return;


        // Only gold blocks can carry a spawnpoint, so every other block leaves this handler here.
        if (e.getBlock().getType() != XMaterial.GOLD_BLOCK.get()) return;

        Player p = e.getPlayer();

        final String name = p.getWorld().getName();

        // Spawnpoints are stored one block above their gold block. For example, a gold block at
        // y=64 is matched against a spawnpoint at y=65.
        Location loc = e.getBlock().getLocation().add(0, 1, 0);
        SimpleLocation loc1 = new SimpleLocation(loc);
        // Look for a spawnpoint standing on the broken block.
        Spawnpoint point = null;
        for (Spawnpoint setpoint : getSettings().getSpawnPoints()) {
            // The world name is compared case-insensitively before the coordinates, so an equal
            // position in another world is never matched.
            if (setpoint.getLocation().getWorldName().equalsIgnoreCase(name)) {
                if (setpoint.getLocation().istheSame(loc1, true)) {
                    point = setpoint;
                    break;
                }
            }
        }

        if (point == null) return;

        // Non-admins get the break cancelled and the spawnpoint kept. Admins break the block
        // normally, and the point is dropped from the list.
        if (!p.hasPermission("deluxecombat.admin")) {
            e.setCancelled(true);
            getPlugin().sendMSG(p, "&cYou cant destroy that block!");
            return;
        }


        getSettings().getSpawnPoints().remove(point);
        getPlugin().sendMSG(p, "&eSpawnpoint successfully removed.");

    }





    @EventHandler
    public void onDeathChestDestroy(BlockBreakEvent e) {

        Block b = e.getBlock();
        if (b == null) return;

        Player p = e.getPlayer();

        final String name = p.getWorld().getName();
        Location loc = b.getLocation();

        // Ranking-sign blocks are keys of the blacklist map. A non-admin's break is cancelled and
        // returns before the world check, so this protection holds in disabled worlds too. An
        // admin's break goes on to leaveSigns and then to the death-chest check.
        if (getRankingSystem().getBlacklistLocs().containsKey(b)) {
            if (!p.hasPermission("deluxecombat.admin")) {
                e.setCancelled(true);
                return;
            }
            getRankingSystem().leaveSigns(b);
            getPlugin().sendMSG(p, "&eRanking sign successfully removed.");
        }

        // Death-chest handling is skipped in disabled worlds.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }


        if (!QuitListener.getDeathChests().containsKey(b)) {
            return;
        }

        Inventory inv = QuitListener.getDeathChests().get(b);

        World world = loc.getWorld();
        // Each non-null stack is dropped at the chest's block location. The event is not
        // cancelled, so the block itself still breaks normally.
        for (ItemStack iS : inv.getContents()){
            if (iS != null){
                world.dropItemNaturally(loc, iS);
            }
        }

        // Clearing the inventory and removing the map entry means the same chest cannot spill its
        // items a second time.
        inv.clear();
        QuitListener.getDeathChests().remove(b);
    }

}
