/*
 * Turns commands whose first word is in the configured alias list into /deluxecombat with the same
 * arguments, dispatches that for the player, and cancels the original command.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class DeluxeCommandAliasListener implements Listener
{
    // A command another listener cancelled (CommandListener blocks it in combat) is not rerouted.
    @EventHandler(ignoreCancelled = true)
    public void disableCommands(PlayerCommandPreprocessEvent event)
    {
        // An empty alias list turns the listener off entirely.
        if(ListSetting.COMMAND_ALIAS.getValue().isEmpty()) {
            return;
        }

        // Only the leading "/" is removed, so "/dc a/b" becomes "dc a/b".
        String command = event.getMessage().replaceFirst("^/", "");
        String[] args = new String[0];

        // args keeps the alias at index 0, so the rebuilt command starts from index 1. For
        // example, "/dc stats bob" becomes "deluxecombat stats bob " with a trailing space, and
        // consecutive spaces produce empty arguments.
        if(command.contains(" "))
        {
            args = command.split(" ");
            command = command.split(" ")[0];
        }

        // Matching is exact and case-sensitive against the word after the slash.
        if(ListSetting.COMMAND_ALIAS.getValue().contains(command))
        {
            if(args.length > 1)
            {
                String newcommand = "deluxecombat ";

                for(int i = 1; i < args.length; i++)
                {
                    newcommand += args[i] + " ";
                }
                Bukkit.getServer().dispatchCommand(event.getPlayer(), newcommand);
                event.setCancelled(true);
            } else {
                Bukkit.getServer().dispatchCommand(event.getPlayer(), "deluxecombat");
                event.setCancelled(true);
            }
        }
    }
}
