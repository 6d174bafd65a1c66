/*
 * Limits TNT placement with a per-player cooldown and can turn freshly placed TNT into primed TNT.
 * The LOWEST-priority handler runs first and may cancel the placement. The HIGHEST-priority
 * handler then skips cancelled placements, so a blocked or cooled-down placement is never ignited.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class TNT extends CooldownTemplate {
    
    public TNT() {
        super(XMaterial.TNT, MessagesEnum.ITEM_TNT, MessagesEnum.ITEM_TNT_PLURAL, StringSetting.COOLDOWN_MODE_TNT, StringSetting.BLOCK_MODE_TNT, BooleanSetting.TNT_REGIONS_WHITELIST_MODE, ListSetting.TNT_DISABLED_WORLDS, ListSetting.TNT_REGION_BLACKLIST);
    }
    
    @EventHandler(priority=EventPriority.LOWEST)
    public void onTNTPlace(BlockPlaceEvent e) {
        if(!e.getBlock().getType().equals(XMaterial.TNT.get())) {
            return;
        }
        
        Player p = e.getPlayer();
        
        if (p.hasPermission("deluxecombat.bypass.tnt")) {
            return;
        }
        
        if (!restrictionsEnabledAtLocation(p.getLocation())) {
            return;
        }
        
        if (isBlockedGenerally(p, true)) {
            e.setCancelled(true);
            return;
        }
        
        // A cooldown of zero or less turns off both the ban check and the ban. The earlier bypass,
        // region and other-plugin checks still apply.
        if (IntegerSetting.TNT_COOLDOWN.getValue() <= 0) {
            return;
        }
        
        if (isBanned(p.getUniqueId())) {
            sendTimeleft(p.getUniqueId(), false);
            e.setCancelled(true);
            return;
        }
        
        if (!isCooldownApplicable(p)) {
            return;
        }
        
        // The item cooldown and the ban both use the same configured length.
        getCombatUtils().applyCooldownToItem(p, XMaterial.TNT.get(), IntegerSetting.TNT_COOLDOWN.getValue());
        ban(e.getPlayer().getUniqueId(), IntegerSetting.TNT_COOLDOWN.getValue());
    }
    
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onInstantIgnitePlace(BlockPlaceEvent e) {
        // Runs after onTNTPlace at a later priority, so a placement cancelled there or by another
        // plugin is left alone.
        if(e.isCancelled()) {
            return;
        }
        
        if(!e.getBlock().getType().equals(XMaterial.TNT.get())) {
            return;
        }
        
        Player p = e.getPlayer();
        
        if (!p.hasPermission("deluxecombat.tnt.instantignite")) {
            return;
        }
        
        if (!BooleanSetting.TNT_INSTANT_IGNITE.getValue()) {
            return;
        }

        // The placed block is cleared and a primed TNT entity is spawned at the block's centre;
        // for example, block 4, 70, 9 gives 4.5, 70.5, 9.5.
        e.getBlock().setType(Material.AIR);
        
        e.getBlock().getLocation().getWorld().spawnEntity(e.getBlock().getLocation().add(0.5D, 0.5D, 0.5D), EntityType.PRIMED_TNT);
    }

}
