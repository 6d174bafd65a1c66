/*
 * Forwards each combat tag and untag of a player to the proxy as a plugin message on the
 * "dcombat:info-in" channel. The message is one UTF string of "tag:" or "untag:" followed by the
 * player's UUID. After the first failed send it logs a console error and stops forwarding.
 */
package nl.galnenor.deluxecombat.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BungeeCoordListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }


    /**
     * Cleared when a send throws and never set back, so one failure turns off all later forwarding
     * for this listener.
     */
    private boolean doIt = true;
    @EventHandler
    public void onCombatStateChange(CombatStateChangeEvent event) {
        Player player = event.getPlayer();
        if(player == null)
            return;
        if(!doIt)
            return;
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // A state other than these two writes nothing, and the byte array sent is then empty.
        if(event.getState() ==  CombatStateChangeEvent.CombatState.TAGGED)
            out.writeUTF("tag:"+player.getUniqueId());
        else if(event.getState() ==  CombatStateChangeEvent.CombatState.UNTAGGED)
            out.writeUTF("untag:"+player.getUniqueId());
        try {
            getPlugin().getServer().sendPluginMessage(getPlugin(), "dcombat:info-in", out.toByteArray());
        }catch (Throwable e) {
            getPlugin().sendConsoleError("Couldnt send plugin-message to the BungeeCord. Is the BungeeCord Addon installed on your proxy?");
            doIt = false;
        }
    }

}
