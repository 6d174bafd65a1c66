package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Blocks teleports and portal use for tagged players when the cause is in the denied-causes list.
 */
public class TeleportListener implements Listener {

    private DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private Settings getSettings() { return getPlugin().getSettings(); }

    // Return the list of player GUID's to ignore teleports from.
    private static ArrayList<UUID> ignore_teleports = new ArrayList<UUID>();
    /**
     * This static list is shared by every instance. Each entry is a one-shot bypass. Duplicates
     * are kept, so ignoring a player twice grants two bypasses, because remove(Object) drops only
     * the first match.
     */
    private static ArrayList<UUID> getIgnoredTeleports(){ return ignore_teleports; }

    // Add a player UUID to the ignore list so their next teleport is not blocked.
    public static void ignoreTeleport(Player player){ getIgnoredTeleports().add(player.getUniqueId()); }


    /**
     * Listen for any teleports to deny when in combat.
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event){
        Player player = event.getPlayer();

        // Verify the player is not in a disabled world.
        if(ListSetting.DISABLED_WORLDS.getValue().contains(player.getLocation().getWorld().getName())) return;

        // Verify if the player is in the ignore list and remove the player from the list when matched.
        // Also abort the rest of the combat teleport checks.
        if(getIgnoredTeleports().contains(player.getUniqueId())){
            // The bypass is used up even when the teleport would not have been blocked. In a
            // disabled world the check above returns first, so the entry stays.
            getIgnoredTeleports().remove(player.getUniqueId());
            return;
        }

        // Get the player object.
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if(pvpPlayer == null) return;

        // Verify that the player is in combat.
        if(!pvpPlayer.getTagger().isActive()) return;

        // Verify that the teleport's cause is denied.
        if(!ListSetting.COMBAT_DENIED_TELEPORT_CAUSES.getValue().contains(event.getCause().toString())) return;

        // Send error message and cancel the event.
        pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null);
        event.setCancelled(true);
    }


    /**
     * Listen for any portal teleports to deny when in combat.
     *
     * @param event
     */
    @EventHandler
    public void onPortal(PlayerPortalEvent event){
        Player player = event.getPlayer();

        // Verify the player is not in a disabled world.
        if(ListSetting.DISABLED_WORLDS.getValue().contains(player.getLocation().getWorld().getName())) return;

        // Get the player object.
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        // Portal use neither checks nor consumes the ignore list, so an ignored player is still
        // blocked here. Causes match by enum name, case-sensitive; NETHER_PORTAL must appear
        // exactly so in the list.
        if(pvpPlayer == null) return;

        // Verify that the player is in combat.
        if(!pvpPlayer.getTagger().isActive()) return;

        // Verify that the teleport's cause is denied.
        if(!ListSetting.COMBAT_DENIED_TELEPORT_CAUSES.getValue().contains(event.getCause().toString())) return;

        // Send error message and cancel the event.
        pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null);
        event.setCancelled(true);
    }

}
