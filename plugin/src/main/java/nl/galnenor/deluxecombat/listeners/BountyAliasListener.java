/*
 * Reroutes a configurable bounty alias, with any arguments it carries, to the deluxecombat-bounty
 * command, unless the bounty command is disabled by setting.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class BountyAliasListener implements Listener {

    // A command another listener cancelled (CommandListener blocks it in combat) is not rerouted.
    @EventHandler(ignoreCancelled = true)
    public void disableCommands(PlayerCommandPreprocessEvent e){

        if(BooleanSetting.BOUNTY_DISABLE_COMMAND.getValue()) return;

        // Every slash is removed, not only the leading one; the first space-separated word is then
        // compared with the alias, ignoring case.
        String x = e.getMessage().replaceAll("/", "");

        String[] args = new String[0];

        if(x.contains(" ")){
            args = x.split(" ");
            x = x.split(" ")[0];
        }

        if(StringSetting.BOUNTY_CMD_ALIAS.getValue().equalsIgnoreCase(x)){
            if(args.length>1){
                String cmd = "deluxecombat-bounty ";
                // Arguments after the alias are appended, each with a trailing space: "/b set 50"
                // with alias "b" dispatches "deluxecombat-bounty set 50 ".
                for(int i = 1; i < args.length;i++){
                    cmd = cmd + args[i] + " ";
                }
                Bukkit.getServer().dispatchCommand(e.getPlayer(), cmd);
                // Cancelling the typed command keeps the alias itself from also being processed
                // after the dispatch.
                e.setCancelled(true);
                return;

            } else {
                Bukkit.getServer().dispatchCommand(e.getPlayer(), "deluxecombat-bounty");
                e.setCancelled(true);
                return;
            }

        }


    }
}
