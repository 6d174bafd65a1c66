/*
 * When one player hits another, only the attacker gets feedback: a stone-break sound at the
 * victim's position and a redstone-block step effect one block higher. Hits that are already
 * cancelled still count when the WorldGuard hook is active and the allow-PvP-in-deny-on-tag
 * setting is on.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class BloodListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    @EventHandler
    public void onBlood(EntityDamageByEntityEvent e){
        if(e.isCancelled()){
            if(!getHooks().getHookWorldguard()){
                return;
            }
            if(!BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()){
                return;
            }
        }
        Entity damaged = e.getEntity();
        Entity damager = e.getDamager();
        // Both entities must be players in a world that isn't disabled, and self-hits are dropped
        // by comparing the two UUID strings.
        if(!(damaged instanceof Player) | !(damager instanceof Player)) return;
        final String w = damaged.getWorld().getName();
        if(ListSetting.DISABLED_WORLDS.getValue().contains(w)) return;
        Player dm = (Player) damaged;
        Player dr = (Player) damager;
        UUID dm_id = dm.getUniqueId();
        UUID dr_id = dr.getUniqueId();
        if(dm_id.toString().equalsIgnoreCase(dr_id.toString())){
            return;
        }

        Location loc = dm.getLocation();
        // Location.add changes loc in place, so the sound plays at the victim's feet and the
        // effect at the point one block higher.
        dr.playSound(loc.add(0, 0, 0), Sound.BLOCK_STONE_BREAK, 1F, 1F);
        dr.playEffect(loc.add(0, 1, 0), Effect.STEP_SOUND, XMaterial.REDSTONE_BLOCK.get());

    }

}
