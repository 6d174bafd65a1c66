/*
 * When Vault sellhead support is enabled, turns a player's configured alias command into the
 * deluxecombat-sellhead command, run as that player with any arguments kept.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class SellheadAliasListener implements Listener {

    // A command another listener cancelled (CommandListener blocks it in combat) is not rerouted.
    @EventHandler(ignoreCancelled = true)
    public void disableCommands(PlayerCommandPreprocessEvent event) {
        if (!BooleanSetting.SUPPORT_VAULT_SELLHEAD.getValue()) return;

        // Every slash is removed, not only the leading one, before the first word is compared with
        // the alias without regard to case.
        String message = event.getMessage().replaceAll("/", "");
        String[] args = new String[0];

        if (message.contains(" ")) {
            // Example: /sh 5 becomes sh 5 with args [sh, 5] and dispatches deluxecombat-sellhead 5
            // with a trailing space. A message like "sh " splits to one element, so it takes the
            // no-argument branch.
            args = message.split(" ");
            message = message.split(" ")[0];
        }

        if (StringSetting.SELLHEAD_ALIAS.getValue().equalsIgnoreCase(message)) {
            if (args.length > 1) {
                String new_message = "deluxecombat-sellhead ";

                for (int i = 1; i < args.length; i++) {
                    new_message += args[i] + " ";
                }

                Bukkit.getServer().dispatchCommand(event.getPlayer(), new_message);
                // Cancelling stops the alias itself from running as a command once the rerouted
                // command has been dispatched.
                event.setCancelled(true);
            } else {
                Bukkit.getServer().dispatchCommand(event.getPlayer(), "deluxecombat-sellhead");
                event.setCancelled(true);
            }
        }
    }
}
