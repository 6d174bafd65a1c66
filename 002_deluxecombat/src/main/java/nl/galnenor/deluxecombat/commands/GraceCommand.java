package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.GraceUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles grace protection: checking your own or another player's time, disabling it (with
 * optional confirmation), and granting it. The console has its own, narrower set of forms.
 */
public class GraceCommand extends CommandTemplate {

    /**
     * Confirmation list.
     */
    private List<Player> confirmation_list = new ArrayList<>();

    /**
     * Returns the confirmation list for protection.
     */
    private List<Player> getConfirmationList(){
        // Holds players who ran "disable" and still have to confirm. An entry leaves on confirm or
        // when the scheduled timeout runs. The list belongs to this executor instance.
        return this.confirmation_list;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

        // Shared by every branch; each branch fills only the keys its message uses.
        HashMap<String, String> placeholders = new HashMap<>();

        // Making sure this wasn't fired by the console.
        if (!(sender instanceof Player)) {

            // From the console only "give <player> <amount>", "give <player>" and "disable
            // <player>" are handled. Anything else ends in the console error below.
            if(args.length == 3){
                if (args[0].equalsIgnoreCase("give")) {

                    // Making sure the protection feature is enabled.
                    if(!BooleanSetting.NEWBIE_PROTECTION.getValue()){
                        getPlugin().sendConsoleMessage("The newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                        return false;
                    }

                    // Getting the player.
                    PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    // A null record is reported as the player not being online.
                    if (pvpTarget == null) {
                        getPlugin().sendConsoleMessage("The player " + args[1] + " is not online!");
                        return false;
                    }

                    // Making sure the player doesn't have an active grace protection.
                    if (pvpTarget.hasProtection() || pvpTarget.getBounty() != null) {
                        // A bounty blocks the grant the same way an active protection does, with
                        // the same message.
                        getPlugin().sendConsoleMessage("The player " + pvpTarget.getName() + " already has an active protection!");
                        return false;
                    }

                    // Checking if the amount set is a number.
                    if (!isANumber(args[2])) {
                        // Non-numeric text is reported here and never reaches parseInt.
                        getPlugin().sendConsoleMessage(args[2] + " is not a number!");
                        return false;
                    }

                    // Granting the player the grace time.
                    GraceUtils.grantGrace(pvpTarget, Integer.parseInt(args[2]), GraceUtils.GraceGrantType.SET);

                    // Here the console supplies the length itself. The time shown is read back
                    // from the target after the grant, so it reflects what was stored.
                    String protection_time = getSettings().getTimeString(pvpTarget.getLeftProtection());
                    placeholders.put("%time%", protection_time);
                    placeholders.put("%player%", pvpTarget.getName());

                    // Notifying the player.
                    pvpTarget.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);

                    getPlugin().sendConsoleMessage(pvpTarget.getName() + " is now protected for the next " + protection_time + " protected against all types of damage.");

                    return false;
                }
            }

            if(args.length == 2){
                // Console disable skips the feature toggle, so protection can still be removed
                // while newbie protection is off. It removes protection through GraceUtils, while
                // the player branches set the end time to 0 directly.
                if (args[0].equalsIgnoreCase("disable")) {

                    // Getting the player.
                    PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (pvpTarget == null) {
                        getPlugin().sendConsoleMessage("The player " + args[1] + " is not online!");
                        return false;
                    }

                    // Making sure the player has a grace protection.
                    if(!pvpTarget.hasProtection()){
                        getPlugin().sendConsoleMessage("The player " + pvpTarget.getName() + " has no active protection.");
                        return false;
                    }

                    // Placeholders.
                    placeholders.put("%player%", pvpTarget.getName());

                    // Taking away grace protection.
                    GraceUtils.grantGrace(pvpTarget, 0, GraceUtils.GraceGrantType.REMOVE);

                    // Notifying the player.
                    pvpTarget.sendMSG(MessagesEnum.GRACE_DISABLED_BY_ADMIN, placeholders);

                    // Notifying the sender.
                    getPlugin().sendConsoleMessage("You have removed the protection of " + pvpTarget.getName());

                    return false;
                }

                // Without an amount, the length comes from the configured duration rather than
                // from the sender.
                if (args[0].equalsIgnoreCase("give")) {

                    // Making sure the protection feature is enabled.
                    if(!BooleanSetting.NEWBIE_PROTECTION.getValue()){
                        getPlugin().sendConsoleMessage("The newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                        return false;
                    }

                    // Getting the player.
                    PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (pvpTarget == null) {
                        getPlugin().sendConsoleMessage("The player " + args[1] + " is not online!");
                        return false;
                    }

                    // Making sure the player doesn't have an active grace protection.
                    if (pvpTarget.hasProtection() || pvpTarget.getBounty() != null) {
                        getPlugin().sendConsoleMessage("The player " + pvpTarget.getName() + " already has an active protection!");
                        return false;
                    }

                    // Granting the player grace protection.
                    GraceUtils.grantGrace(pvpTarget, IntegerSetting.NEWBIE_PROTECTION_DURATION.getValue() * 5, GraceUtils.GraceGrantType.SET);

                    String protection_time = getSettings().getTimeString(pvpTarget.getLeftProtection());
                    placeholders.put("%time%", protection_time);
                    placeholders.put("%player%", pvpTarget.getName());

                    // Notifying the player.
                    pvpTarget.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);

                    getPlugin().sendConsoleMessage(pvpTarget.getName() + " is now protected for the next " + protection_time + " protected against all types of damage.");

                    return false;
                }
            }

            // Also reached by two- or three-argument forms whose first word does not match.
            getPlugin().sendConsoleError("You cant execute this command via the console!");
            return false;
        }

        // Defining the player.
        Player p = (Player) sender;

        // Defining the pvpPlayer.
        PVPPlayer pvpPlayer = getSettings().getPlayer(p);

        // Making sure the pvpPlayer is defined.
        if(pvpPlayer == null){
            // Reported to the console only; the player receives no message.
            getPlugin().sendConsoleError("Player " + p.getName() + " was not loaded correctly.");
            return false;
        }

        // No arguments.
        if (args.length == 0) {
            // With no arguments the sender checks their own protection.
            if(!hasPermission(p, "grace.check", true)) return false;

            if(pvpPlayer.hasProtection()){
                // Setting the placeholder for the time left.
                placeholders.put("%time%", getSettings().getTimeString(pvpPlayer.getLeftProtection()));
                placeholders.put("%player%", pvpPlayer.getName());

                // Sending the message.
                pvpPlayer.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
            } else {

                // Notifying the player of no grace protection active.
                pvpPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
            }
            return false;
        }

        // One argument.
        if (args.length == 1) {

            if (args[0].equalsIgnoreCase("disable")) {

                // Making sure the person has permission.
                if (!hasPermission(p, "grace.disable", true)) return false;

                // Making sure the player has a grace protection.
                if(!pvpPlayer.hasProtection()){
                    // Checked before the confirmation step, so a player without protection never
                    // enters the confirmation list.
                    pvpPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
                    return false;
                }


                // Checking if confirmation is enabled in the config.
                if(BooleanSetting.NEWBIE_PROTECTION_DISABLE_CONFIRMATION.getValue()){

                    // Adding the amount of time left for the player to confirm.
                    placeholders.put("%time%", getSettings().getTimeString(IntegerSetting.NEWBIE_PROTECTION_DISABLE_CONFIRM_TIME.getValue() * 1000L));

                    // Checking if the player is already in the confirmation list.
                    if(getConfirmationList().contains(p)){
                        // The player already needs to confirm. Sending him the message.
                        sendMSG(p, MessagesEnum.GRACE_DISABLE_CONFIRMATION_NEEDED, placeholders);
                        // %time% holds the config seconds as milliseconds for getTimeString, so 30
                        // becomes 30000. A pending request only gets the reminder again. The timer
                        // is not restarted, so the first expiry still applies.
                        return false;
                    }

                    // Sending the warning title.
                    sendTitle(p, MessageManager.formatMessage(MessagesEnum.WARNING, placeholders), MessageManager.formatMessage(MessagesEnum.GRACE_DISABLE_CONFIRMATION_SUBTITLE, placeholders));

                    // Sending the list.
                    sendList(p, MessagesEnum.GRACE_DISABLE_CONFIRMATION_INFO_LIST, placeholders);

                    // Sending the info if the type of confirmation.
                    sendMSG(p, MessagesEnum.GRACE_DISABLE_CONFIRMATION_NEEDED, placeholders);

                    // Adding the player to the confirmation list.
                    addToConfirmationList(p);
                    return false;
                }

                // With confirmation off, protection ends at once. An end time of 0 is how the
                // player branches switch it off.
                pvpPlayer.setProtectionUntil(0L);

                // Grace protection successfully disabled.
                pvpPlayer.sendMSG(MessagesEnum.GRACE_DISABLED, placeholders);

                return false;
            }

            // Any other single argument is taken as a player name, so a player named "disable"
            // cannot be checked this way.
            if (!hasPermission(p, "grace.check.other", true)) return false;

            PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[0]));
            if (pvpTarget == null) {
                // The player is not online.
                placeholders.put("%player%", args[0]);
                pvpPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                return false;
            }

            if(pvpTarget.hasProtection()){
                // Setting the placeholder for the time left.
                placeholders.put("%time%", getSettings().getTimeString(pvpTarget.getLeftProtection()));
                placeholders.put("%player%", pvpTarget.getName());

                // Sending the message.
                pvpPlayer.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
            } else {

                // Notifying the player of no grace protection active.
                pvpPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
            }
            return false;
        }

        // 2 Arguments.
        if (args.length == 2) {

            // Confirm and accept are matched before any target lookup, so players with those names
            // cannot be targeted by "disable <player>".
            if(args[0].equalsIgnoreCase("disable")){

                // Confirmation command for disabling grace.
                if(args[1].equalsIgnoreCase("confirm") || args[1].equalsIgnoreCase("accept")){
                    // Making sure the player has permission.
                    if (!hasPermission(p, "grace.disable", true)) return false;

                    // Making sure the player is in the list to submit this command.
                    if(getConfirmationList().contains(p)){
                        // Removing the player from the list.
                        getConfirmationList().remove(p);

                        // Setting the protection time to 0 to cancel the protection.
                        pvpPlayer.setProtectionUntil(0L);

                        // Grace disabled.
                        pvpPlayer.sendMSG(MessagesEnum.GRACE_DISABLED, placeholders);
                        // The entry was removed above, so the scheduled timeout later finds
                        // nothing and sends no expiry message.
                        return false;
                    }

                    // The player has nothing to confirm.
                    sendMSG(p, MessagesEnum.NOTHING_TO_CONFIRM, placeholders);
                    // Reached when no disable request is pending, including after one has expired.
                    return false;
                }

                // Disabling someone elses grace protection.
                if (!hasPermission(p, "admin", true)) return false;

                // Any other second word is a target name. Removing another player's protection
                // needs admin rather than grace.disable.
                PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                if (pvpTarget == null) {
                    // The player is not online.
                    placeholders.put("%player%", args[1]);
                    pvpPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                    return false;
                }

                // Checking if the pvpTarget has an active protection.
                if(pvpTarget.hasProtection()){

                    placeholders.put("%player%", pvpTarget.getName());

                    // Setting the players protection time to 0 to turn it off.
                    pvpTarget.setProtectionUntil(0L);

                    // Protection disabled by an admin.
                    pvpTarget.sendMSG(MessagesEnum.GRACE_DISABLED_BY_ADMIN, placeholders);

                    // Conformation message.
                    pvpPlayer.sendMSG("&7You have successfully removed the protection of &a" + pvpTarget.getName());
                } else {
                    pvpPlayer.sendMSG("&c" + pvpTarget.getName() + " &7has no active protection.");
                }

                return false;
            }

            // The permission is checked before the feature toggle. Like the console form without
            // an amount, the length comes from the config.
            if(args[0].equalsIgnoreCase("give")){

                // Making sure the person has permission.
                if (!hasPermission(p, "grace.give", true)) return false;

                // Making sure the feature is enabled.
                if(!BooleanSetting.NEWBIE_PROTECTION.getValue()){
                    pvpPlayer.sendMSG("&cThe newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                    return false;
                }

                // Getting the player.
                PVPPlayer pvpTarget = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                if (pvpTarget == null) {
                    // The player is not online.
                    placeholders.put("%player%", args[1]);
                    pvpPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                    return false;
                }

                // Making sure the player doesn't have an active grace protection.
                if (pvpTarget.hasProtection() || pvpTarget.getBounty() != null) {
                    pvpPlayer.sendMSG("&c" + pvpTarget.getName() + " &7already has an active protection.");
                    return false;
                }

                // Granting the player grace protection.
                GraceUtils.grantGrace(pvpTarget, IntegerSetting.NEWBIE_PROTECTION_DURATION.getValue() * 5, GraceUtils.GraceGrantType.SET);

                String protection_time = getSettings().getTimeString(pvpTarget.getLeftProtection());
                placeholders.put("%time%", protection_time);
                placeholders.put("%player%", pvpTarget.getName());

                // Notifying the player.
                pvpTarget.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);

                pvpPlayer.sendMSG("&a" + pvpTarget.getName() + " &7is now for the next &a" + protection_time + " &7protected against all types of damage.");
                return false;
            }

        }

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String s, String[] args) {

        if(args.length == 1){
            // Completion is given only for the first argument and only to admins: disable, give
            // and online player names. Others get null, and so Bukkit's default.
            if (sender instanceof Player && hasPermission((Player) sender, "admin", false)) {
                List<String> tab_commands = new ArrayList<>();
                tab_commands.add("disable");
                tab_commands.add("give");
                for(Player players : Bukkit.getOnlinePlayers()){
                    tab_commands.add(players.getName());
                }
                return tab_commands;
            }
        }

        return null;
    }

    /**
     * Adds a player to the confirmation list and removes them from it again after the confirm time set in the config.
     * @param player - The player to add to the list.
     */
    private void addToConfirmationList(Player player){

        // Checking if the player wasn't already added.
        if(!getConfirmationList().contains(player)){

            // Adding the player to the list.
            getConfirmationList().add(player);

            // Removing the player from the list after the time set in the config.
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                // Runs after the confirm time. The delay is in ticks at 20 per second, so 30
                // seconds in the config becomes 600 ticks. The player is removed only if still
                // waiting, so a confirm in between leaves nothing to do.
                @Override
                public void run() {

                    // Checking if the player is still in the list after the confirm time set in the config file.
                    if(getConfirmationList().contains(player)){

                        // Removing the player from the list.
                        getConfirmationList().remove(player);

                        // Player run out of time.
                        sendMSG(player, MessagesEnum.GRACE_DISABLE_CONFIRMATION_EXPIRED, null);
                    }
                }
            }, 20L*IntegerSetting.NEWBIE_PROTECTION_DISABLE_CONFIRM_TIME.getValue());
        }
    }

}
