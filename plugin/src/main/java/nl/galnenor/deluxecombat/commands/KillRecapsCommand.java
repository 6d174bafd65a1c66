/*
 * Handles the kill recap command, which only players may run. With no argument it opens the recap
 * list. When the back-item setting is on and the player lacks admin, it instead opens the recap in
 * slot 0 of page 0. "help" and "clear" are admin-only. Any other non-numeric argument is read as
 * an online player's name and opens the first stored recap with that victim. A numeric argument
 * opens the recap at that index of the stored list. One placeholder map is filled per call for
 * message substitution, and every path returns false.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.HashMap;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.inventories.KillRecapInventory;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KillRecapsCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        // Console senders are stopped here, before the cast below, which would otherwise throw
        // ClassCastException.
        if (!(sender instanceof Player)) {
            getPlugin().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player p = (Player) sender;
        HashMap<String, String> placeholders = new HashMap<>();
        if (args.length == 0) {
            if (hasPermission(p, "view.kill-recaps", true)) {
                // With REMOVE_BACK_ITEM off, everyone with view permission gets the paged list
                // starting at page 0.
                if (!BooleanSetting.REMOVE_BACK_ITEM.getValue()) {
                    KillRecapInventory.openKillRecapList(p, 0);
                } else {
                    // Admins still get the list. The early return keeps them from also falling
                    // through to the single-recap view below.
                    if (hasPermission(p, "admin", false)) {
                        KillRecapInventory.openKillRecapList(p, 0);
                        return false;
                    }
                    KillRecapInventory.openKillRecap(p, KillRecapInventory.getKillRecapFromSlot(0, 0));
                }
            }
        } else if (args.length == 1) {
            if (args[0].equalsIgnoreCase("help")) {
                if (hasPermission(p, "admin", true)) {
                    sendBlankMSG(p, " ");
                    sendBlankMSG(p, " &6&lKill Recaps");
                    sendBlankMSG(p, " ");
                    sendBlankMSG(p, " &fKill Recaps show you the statistics of a recent fight.");
                    sendBlankMSG(p, " ");
                    sendBlankMSG(p, " &6&lCommands");
                    sendBlankMSG(p, " &f/killrecaps &e- Open the kill recaps list");
                    sendBlankMSG(p, " &f/killrecaps (ID) &e- Open a specific killrecap");
                    sendBlankMSG(p, " &f/killrecaps (Player) &e- Open the latest recap of that player");
                    sendBlankMSG(p, " &f/killrecaps clear &e- Delete all kill recaps");
                    sendBlankMSG(p, " ");
                }
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (hasPermission(p, "admin", true)) {
                    // The count is read before clearing so the confirmation can report how many
                    // recaps were removed.
                    int amount = getSettings().getKillRecaps().size();
                    if (amount == 0) {
                        sendMSG(p, "&eThere are no kill recaps to remove.");
                        return false;
                    }
                    getSettings().getKillRecaps().clear();
                    sendMSG(p, "&eSuccessfully removed &d" + amount + " &ekill recaps.");
                }
            } else if (!isANumber(args[0])) {
                if (hasPermission(p, "view.kill-recaps", true)) {
                    Player other = PlayerUtils.getPlayer(args[0]);
                    if (other == null) {
                        placeholders.put("%player%", args[0]);
                        sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                        return false;
                    }

                    KillRecap recap = null;
                    // The list is searched in stored order and the first case-insensitive victim
                    // match wins.
                    for (KillRecap killRecap : getSettings().getKillRecaps()) {
                        if (killRecap.getVictim().equalsIgnoreCase(other.getName())) {
                            recap = killRecap;
                            break;
                        }
                    }

                    if (recap == null) {
                        placeholders.put("%player%", other.getName());
                        sendMSG(p, MessagesEnum.KILL_RECAP_PLAYER_NO_RECAP, placeholders);
                        return false;
                    }

                    KillRecapInventory.openKillRecap(p, recap);
                }
            } else {
                if (hasPermission(p, "view.kill-recaps", true)) {
                    int id = Integer.parseInt(args[0]);
                    // Indexes are zero-based into the stored list. With 3 recaps, ids 0 to 2 open
                    // a recap, while 3 or -1 send the invalid-id message with %id% filled in.
                    if (id >= 0 && id < getSettings().getKillRecaps().size()) {
                        KillRecapInventory.openKillRecap(p, getSettings().getKillRecaps().get(id));
                    } else {
                        placeholders.put("%id%", "" + id);
                        sendMSG(p, MessagesEnum.KILL_RECAP_INVALID_ID, placeholders);
                    }
                }
            }
        }
        return false;
    }
}
