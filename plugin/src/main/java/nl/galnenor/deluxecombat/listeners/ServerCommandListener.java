/*
 * When the console runs a command listed in COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS, removes the
 * combat tag from every online player whose tag is active. isCommand compares the lowercased
 * command with the list in four ways: as the exact command, as its first word, with one argument
 * swapped for *, or as a prefix followed by **. The handler runs at LOWEST priority, so it flushes
 * tags before later listeners see the command, and it flushes them even if one of those listeners
 * cancels it.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;

public class ServerCommandListener implements Listener {

    private Settings getSettings() {
        return DeluxeCombat.getInstance().getSettings();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onConsoleCommand(ServerCommandEvent event) {
        String command = event.getCommand();

        if (command == null || command.length() == 0) return;
        // An empty list means no command can untag anyone, so the matching work is skipped.
        if (ListSetting.COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS.getValue().isEmpty()) return;
        if (!isCommand(command)) return;

        for (Player player : Bukkit.getOnlinePlayers()) {
            PVPPlayer pvpPlayer = getSettings().getPlayer(player);
            if (pvpPlayer == null) continue;
            // Only active taggers are flushed; players without a tag are left alone.
            if (pvpPlayer.getTagger().isActive()) pvpPlayer.getTagger().flush();
        }
    }

    private boolean isCommand(String command) {
        // List entries are matched by exact string equality against this lowercased form with
        // slashes removed, so entries written with capital letters never match.
        command = command.replaceAll("/", "").toLowerCase();
        String[] splitStarCommand = command.split(" ");
        boolean untag = false;

        if (ListSetting.COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS.getValue().contains(command.split(" ")[0]) ||
            ListSetting.COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS.getValue().contains(command)) return true;

        /* Check for single wildcing symbol */
        if (splitStarCommand != null && splitStarCommand.length > 1) {
            // Check every part of the command for wild card possibilities /example arg1 * *
            for (int j = 1; j < splitStarCommand.length; j++) {
                // Start with the base command
                String websiteCommand = splitStarCommand[0] + " ";

                // Loop through command arguments
                for (int k = 1; k < splitStarCommand.length; k++) {
                    // For kick steve now, this builds kick * now on the first pass and kick steve
                    // * on the second; only one argument is replaced per pass.
                    websiteCommand += (k != j ? splitStarCommand[k] : "*") + " ";
                }

                // Example would be /example arg1 example2 *
                String _C = websiteCommand.substring(0, websiteCommand.length() - 1);
                if (ListSetting.COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS.getValue().contains(_C)) {
                    untag = true;
                    break;
                }
            }

            if (untag) return true;

            /* Check for the double wildcing symbol */
            for (int j = 0; j < splitStarCommand.length; j++) {
                // Collect the command parts up to this argument
                String websiteCommand = "";

                // Loop through command arguments
                for (int k = 0; k <= j; k++) {
                    // For kick steve now, the patterns tried are kick **, kick steve ** and kick
                    // steve now **, because each prefix already ends in a space.
                    websiteCommand += splitStarCommand[k] + " ";
                }

                // Example would be /example arg1 **
                String _C = websiteCommand + "**";
                if (ListSetting.COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS.getValue().contains(_C)) {
                    untag = true;
                    break;
                }
            }
        }

        return untag;
    }

}
