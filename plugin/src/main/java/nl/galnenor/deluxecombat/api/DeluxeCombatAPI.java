package nl.galnenor.deluxecombat.api;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * The plugin's API for other plugins and the console. It keeps no state.
 */
public class DeluxeCombatAPI {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Combat-tags the player for the given seconds as if hit by the tagger. A null tagger is the
     * server. Entering combat fires CombatStateChangeEvent TAGGED, as a hit does.
     */
    public void tag(Player player, Entity tagger, int seconds) {
        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        boolean wasTagged = pvpPlayer.getTagger().isActive();
        pvpPlayer.getTagger().activate(tagger, seconds);
        pvpPlayer.updateLastPVPLocation(player.getLocation());
        if (!wasTagged) Bukkit.getPluginManager().callEvent(new CombatStateChangeEvent(player, CombatStateChangeEvent.CombatState.TAGGED));
    }
}
