package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.tasks.IntervalTask;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

/**
 * Sets a player's PvP state on world change from interval, recall and force-enable or
 * force-disable world lists.
 */
public class WorldListener implements Listener {

    // Plugin and settings
    private DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private Settings getSettings() { return getPlugin().getSettings(); }


    /**
     * All the options we want to save and configure for later.
     */

    private HashMap<UUID, Boolean> saved_pvp_status = new HashMap<>();
    /**
     * Per-instance, in-memory map holding one saved PvP state per player. It is lost on restart.
     */
    private HashMap<UUID, Boolean> getSavedStatus(){ return saved_pvp_status; }


    /**
     * Events that should trigger when a player changes the world.
     */

    // Catch world change.
    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event){

        PVPPlayer pvp = getSettings().getPlayer(event.getPlayer());
        if(pvp == null) return;

        // Get the world names.
        String toWorld = pvp.getMCPlayer().getWorld().getName();
        // The event fires after the move, so the player's current world is the destination.
        String fromWorld = event.getFrom().getName();

        // Check if the pvp status of the player is allowed to be stored for the 'from' world.
        if(ListSetting.WORLDS_PVP_RECALL.getValue().contains(fromWorld))
            getSavedStatus().put(pvp.getUUID(), pvp.hasPvPEnabled());

        /**
         * Priority:
         * 1) Check if the to-world is an interval world; Those take priority over everything else.
         * 2) Check if the to-world is added to the recall list, and retreive the status from the memory.
         * 3) Check if the to-world part of the force-enable list, so enable PVP forcefully.
         * 4) Check if the to-world part of the force-disable list, so disable PVP forcefully.
         */
        if(IntervalTask.getIntervals().containsKey(toWorld)){
            // Interval worlds override everything else. A saved recall entry is kept here, so a
            // later recall world can still restore it.
            pvp.forceTogglePvP(IntervalTask.isIntervalActive(toWorld));
        }else if(ListSetting.WORLDS_PVP_RECALL.getValue().contains(toWorld) && getSavedStatus().containsKey(pvp.getUUID())){
            pvp.forceTogglePvP(getSavedStatus().get(pvp.getUUID()));
            // The saved state is used once, then dropped.
            getSavedStatus().remove(pvp.getUUID());
        }else if(ListSetting.WORLDS_PVP_FORCE_ENABLE.getValue().contains(toWorld)){
            // The force lists only toggle when the state differs. Worlds in none of the lists
            // leave PvP unchanged.
            if(!pvp.hasPvPEnabled()) pvp.forceTogglePvP(true);
        }else if(ListSetting.WORLDS_PVP_FORCE_DISABLE.getValue().contains(toWorld)){
            if(pvp.hasPvPEnabled()) pvp.forceTogglePvP(false);
        }
        return;
    }

}
