/*
 * Reports combat-tag status in three ways. With no arguments it reports the sender's own status;
 * with list, every tracked player who is currently tagged; with any other single argument, the
 * named online player's. Each branch checks its own permission node and treats a player as tagged
 * when that player's tagger is active. Results go out as configured messages, with %player% or
 * %tagged_players% filled in.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.HashMap;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TagCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)) {
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;
        if(args.length == 0) {
            if(hasPermission(player, "status.check", true)) {
                PVPPlayer pvpPlayer = getSettings().getPlayer(player);
                if(pvpPlayer.getTagger().isActive())
                    pvpPlayer.sendMSG(MessagesEnum.STILL_IN_COMBAT, null);
                else
                    pvpPlayer.sendMSG(MessagesEnum.NOT_IN_COMBAT, null);
            }
        } else if(args.length == 1) {
            if(args[0].equalsIgnoreCase("list")) {
                if(hasPermission(player, "status.check.list", true)) {
                    // Names are appended as name plus a comma and space, and the trailing
                    // separator is cut off afterwards, so tagged players A and B give "A, B".
                    String s = "";
                    HashMap<String, String> replacements = new HashMap<>();
                    // Iterates the keys of the settings player map, so only players tracked there
                    // can show up in the list.
                    for (Player serverplayer : getSettings().getPlayers().keySet()) {
                        PVPPlayer pvpPlayer = getSettings().getPlayer(serverplayer);
                        if(pvpPlayer != null && pvpPlayer.getTagger().isActive())
                            s += pvpPlayer.getName()+", ";
                    }
                    // An empty string means nobody is tagged; the nobody-tagged text is placed
                    // into the same list message instead.
                    if(s.length() == 0) {
                        replacements.put("%tagged_players%", MessageManager.formatMessage(MessagesEnum.TAGGED_LIST_NOBODY_TAGGED, null));
                        sendList(player, MessagesEnum.TAGGED_LIST, replacements);
                        return false;
                    }
                    s = s.substring(0, s.length()-2);
                    replacements.put("%tagged_players%", s);
                    sendList(player, MessagesEnum.TAGGED_LIST, replacements);
                }
            } else {
                // Any single argument other than list is taken as a player name, so a player
                // actually named list cannot be checked this way.
                if(hasPermission(player, "status.check.other", true)) {
                    Player other = PlayerUtils.getPlayer(args[0]);
                    HashMap<String, String> replacements = new HashMap<>();
                    if(other != null) {
                        PVPPlayer pvpPlayer = getSettings().getPlayer(other);
                        replacements.put("%player%", pvpPlayer.getName());
                        if(pvpPlayer.getTagger().isActive())
                            sendMSG(player, MessagesEnum.PLAYER_IN_COMBAT, replacements);
                        else
                            sendMSG(player, MessagesEnum.PLAYER_NOT_IN_COMBAT, replacements);
                    } else {
                        // When the name does not resolve to an online player, the raw argument is
                        // echoed back in the not-online message.
                        replacements.put("%player%", args[0]);
                        sendMSG(player, MessagesEnum.PLAYER_NOT_ONLINE, replacements);
                    }
                }
            }
        }
        return false;
    }
}
