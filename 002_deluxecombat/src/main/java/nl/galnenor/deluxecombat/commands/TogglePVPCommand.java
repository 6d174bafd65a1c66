package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.tasks.IntervalTask;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TogglePVPCommand extends CommandTemplate {

    private Queries getQueries() {
        return getPlugin().getQueries();
    }

    /**
     * Holds players who asked to enable pvp and still have to confirm. While a player is listed, a
     * bare /togglepvp is ignored for them.
     */
    private List<Player> confirmation_list = new ArrayList<>();

    private List<Player> getConfirmationList() {
        return confirmation_list;
    }

    /**
     * Every branch returns false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console form: "<name> true|false" sets one player's pvp, and "ALL" flips the global
        // toggle. An online player is changed through their PVPPlayer. For an offline player only
        // the second "!"-separated field of the stored data is replaced, while fields 0, 2, 3 and
        // 4 are kept, so the stored string must hold at least five fields.
        if (!(sender instanceof Player)) {

            // Args length 2
            // TogglePVPCommand PlayerName true
            if (args.length == 2) {

                // Check if the second argument is a boolean
                if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {

                    // Find the player
                    Player player = PlayerUtils.getPlayer(args[0]);

                    // Player not online? Lets check if the player has ever played!
                    if (player == null) {

                        // Get the offline player object
                        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[0]);

                        // Player has played
                        if (offlinePlayer != null) {

                            // Player has a database entry
                            if (getQueries().playerExists(offlinePlayer.getUniqueId())) {

                                // Get new pvp status
                                boolean enable = Boolean.parseBoolean(args[1]);

                                // Get old data
                                String data = getPlugin().getQueries().getPlayerData(offlinePlayer.getUniqueId());

                                // Split old data
                                String[] split = data.split("!");

                                // Merge data
                                String newData = split[0] + "!" + enable + "!" + split[2] + "!" + split[3] + "!"
                                        + split[4];

                                // Save data
                                getQueries().savePlayerOptionsRaw(offlinePlayer.getUniqueId(), newData);

                                // Log message
                                getPlugin().sendConsoleMessage("PvP of " + offlinePlayer.getName() + " (Offline) has been "
                                        + (enable ? "enabled." : "disabled."));

                            }

                            // Player does not have a database entry
                            else {
                                // Reached when the name resolves to an offline player without a
                                // stored row. Nothing is written in that case.
                                getPlugin().sendConsoleMessage(args[0] + " has no database entry. Toggle pvp failed.");
                            }

                        }

                        // Player does not exist
                        else {
                            getPlugin().sendConsoleMessage(args[0] + " is not online / has never played on your server!");
                        }

                    }

                    // Player is online
                    else {

                        // Get PVP player object
                        PVPPlayer pvpPlayer = getSettings().getPlayer(player);

                        // Player object found?
                        if (pvpPlayer != null) {

                            // Get new PVP
                            boolean enable = Boolean.parseBoolean(args[1]);

                            // Toggle pvp
                            pvpPlayer.forceTogglePvP(enable);

                            // Notify player
                            pvpPlayer.sendMSG(
                                    pvpPlayer.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED,
                                    null);

                            // Log message
                            getPlugin().sendConsoleMessage(
                                    "PvP of " + player.getName() + " has been " + (enable ? "enabled." : "disabled."));

                        }

                        // Player object has not been found
                        else {
                            getPlugin().sendConsoleMessage(
                                    "Something went wrong while getting the options of " + args[0] + ".");

                        }

                    }

                }

                // Second argument is not a boolean
                else {
                    getPlugin().sendConsoleMessage(
                            args[1] + " is not a valid boolean! Allowed arguments: true, false");

                }

            }

            // Args length 1
            // TogglePVPCommand ALL
            else if (args.length == 1 && args[0].equalsIgnoreCase("ALL")) {

                // Flips the global pvp setting. The message reads the value back after the flip,
                // so it reports the new state.
                BooleanSetting.PVP_TOGGLE.setValue(!BooleanSetting.PVP_TOGGLE.getValue());

                if (BooleanSetting.PVP_TOGGLE.getValue())
                    getPlugin().sendConsoleMessage("PvP is now enabled.");
                else
                    getPlugin().sendConsoleMessage("PvP is now disabled.");

            }

            // Send player only error
            else {
                getPlugin().sendConsoleError("You cant execute this command via the console!");
            }

            // Every console form ends here and never reaches the player checks below.
            return false;

        }

        Player player = (Player) sender;
        if (!hasPermission(player, "togglepvp", true)) {
            return false;
        }

        HashMap<String, String> vars = new HashMap<>();
        vars.put("%command%", "/togglepvp");

        // Looked up once and used without a null check in the branches below, so every player
        // sender is expected to have a PVPPlayer.
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        // With no arguments the sender toggles their own pvp. The checks run in this order:
        // permission, pending confirmation, command enabled, forced world, interval world,
        // WorldGuard force-pvp region, then combat tag or bounty. The first check that fails sends
        // its message and stops the command.
        if (args.length == 0) {

            // This runs the pvp toggle
            if (!hasPermission(player, "togglepvp", true))
                return false;

            // Finish the other toggle confirmation first
            if (getConfirmationList().contains(player))
                return false;

            // Is the pvp toggle command enabled?
            if (!BooleanSetting.PVP_TOGGLECOMMAND.getValue()) {
                pvpPlayer.sendMSG(MessagesEnum.PVP_TOGGLE_COMMAND_HAS_BEEN_DISABLED, vars);
                return false;
            }

            // Get the name of the player's world
            String world = player.getWorld().getName();

            // Can't toggle pvp in force worlds
            if (BooleanSetting.DENY_TOGGLECOMMAND_IN_FORCE_WORLDS.getValue() && // Allowed in config
                    (ListSetting.WORLDS_PVP_FORCE_DISABLE.getValue().contains(world)
                    || ListSetting.WORLDS_PVP_FORCE_ENABLE.getValue().contains(world))) {
                // This only blocks the toggle when the setting asks for it and the current world
                // is in either force list.
                pvpPlayer.sendMSG(MessagesEnum.PVP_TOGGLE_CMD_DISABLED_IN_THIS_WORLD, vars);
                return false;
            }

            // Is the world a interval world?
            if (IntervalTask.getIntervals().containsKey(world)) {
                pvpPlayer.sendMSG(MessagesEnum.INTERVAL_TOGGLE_NOT_ALLOWED, vars);
                return false;
            }

            // Can't toggle pvp in worldguard regions
            if (getPlugin().getHookManager().getHookWorldGuardFlags()
                    && getPlugin().getHookManager().getWorldGuardFlags().isForcePvP(player.getLocation())) {
                pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_REGION, vars);
                return false;
            }

            // An active tagger or any bounty on the player blocks the self toggle completely.
            if (!pvpPlayer.getTagger().isActive() && pvpPlayer.getBounty() == null) {

                // The confirmation is only about enabling pvp.
                // No confirmation is needed to disable pvp.
                if (BooleanSetting.PVP_TOGGLECOMMAND_TOGGLE_CONFIRMATION.getValue()
                        && !pvpPlayer.hasPvPEnabled() && !pvpPlayer.hasToggleCooldown()) {

                    // The confirm time is set in seconds, but getTimeString is given milliseconds.
                    // For example, 10 becomes 10000, and the long multiply keeps the product in
                    // long range.
                    vars.put("%time%", getSettings().getTimeString(
                            IntegerSetting.PVP_TOGGLECOMMAND_CONFIRM_TIME.getValue() * 1000L));
                    sendTitle(player, MessageManager.formatMessage(MessagesEnum.WARNING, vars),
                            MessageManager.formatMessage(MessagesEnum.PVP_TOGGLE_CONFIRMATION_SUBTITLE, vars));
                    sendList(player, MessagesEnum.PVP_TOGGLE_CONFIRMATION_INFO_LIST, vars);
                    sendMSG(player, MessagesEnum.PVP_TOGGLE_CONFIRMATION_NEEDED, vars);

                    // Asking for confirmation changes nothing yet. The toggle only happens on
                    // "/togglepvp confirm" or "accept" before the timer runs out.
                    addToConfirmationList(player);

                }

                // Toggle pvp...
                else {

                    // Is the toggling successful?
                    if (pvpPlayer.togglePvP(IntegerSetting.PVP_TOGGLECOMMAND_COOLDOWN.getValue())) {
                        // This branch is also reached when pvp is off but a toggle cooldown is
                        // running, so the confirmation step is skipped in that case.
                        pvpPlayer.sendMSG(
                                pvpPlayer.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED,
                                vars);
                    }

                    // Toggling failed because of cooldown
                    else if (pvpPlayer.hasToggleCooldown()) {
                        // The remaining wait in milliseconds is the cooldown end minus now. For
                        // example, an end of 1,000,030,000 and a now of 1,000,000,000 give 30000.
                        vars.put("%time%",
                                getSettings().getTimeString(pvpPlayer.togglePvPCooldownUntil() - System.currentTimeMillis()));
                        pvpPlayer.sendMSG(MessagesEnum.PLEASE_WAIT_BEFORE, vars);
                    }

                }

            }

            // Cannot toggle pvp when player is in a confrontation, or when there
            // is a bounty set at the player
            else {
                pvpPlayer.sendMSG(MessagesEnum.DISABLED_COMMAND, vars);
            }

        }

        else if (args.length == 1) {

            // Denying PVP toggling
            if (args[0].equalsIgnoreCase("deny") || args[0].equalsIgnoreCase("refuse")) {

                if (hasPermission(player, "togglepvp", false)) {

                    // Are they confirming anything?
                    if (getConfirmationList().contains(player)) {

                        // Remove the player from the list
                        getConfirmationList().remove(player);

                        // Notify the player
                        pvpPlayer.sendMSG(MessagesEnum.PVP_TOGGLE_CONFIRMATION_DENIED, vars);

                    }

                    // No required confirmations
                    else {
                        sendMSG(player, MessagesEnum.NOTHING_TO_CONFIRM, vars);
                    }

                }

            }

            // Confirming PVP toggling
            else if (args[0].equalsIgnoreCase("confirm") || args[0].equalsIgnoreCase("accept")) {

                if (hasPermission(player, "togglepvp", false)) {

                    // Are they confirming anything?
                    if (getConfirmationList().contains(player)) {

                        // Remove the player from the list
                        getConfirmationList().remove(player);

                        // Toggle PVP
                        // The message reflects the pvp state after a toggle that took place.
                        if (pvpPlayer.togglePvP(IntegerSetting.PVP_TOGGLECOMMAND_COOLDOWN.getValue()))
                            pvpPlayer.sendMSG(
                                pvpPlayer.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED,
                                vars);

                    }

                    // No required confirmations
                    else {
                        sendMSG(player, MessagesEnum.NOTHING_TO_CONFIRM, vars);
                    }

                }

            }

            // Request the pvp status list
            else if (args[0].equalsIgnoreCase("list")) {

                // This shows a list of players with the pvp status
                if (hasPermission(player, "togglepvp.list", true)) {

                    // Add the variables
                    vars.put("%filter%", "/");
                    // The unfiltered list shows every player in both colours. An empty result
                    // stays an empty string here, unlike the filtered form.
                    vars.put("%players_status%", getStatusList(false, false));

                    // This sends the list
                    sendList(player, MessagesEnum.PVP_STATUS_LIST, vars);

                }

            }

            else if (hasPermission(player, "admin", true)) {

                // Toggle pvp for everyone
                if (args[0].equalsIgnoreCase("ALL")) {

                    // This is the same global flip as the console "ALL", but it needs the admin
                    // permission.
                    BooleanSetting.PVP_TOGGLE.setValue(!BooleanSetting.PVP_TOGGLE.getValue());

                    if (BooleanSetting.PVP_TOGGLE.getValue())
                        sendMSG(player, "&aPvP is now enabled.");
                    else
                        sendMSG(player, "&cPvP is now disabled.");

                }

                else {

                    // Find the player
                    Player other = PlayerUtils.getPlayer(args[0]);

                    // Is the player online?
                    if (other != null) {

                        // Add variable
                        vars.put("%player%", other.getName());

                        // Get the other player
                        PVPPlayer otherPlayer = getSettings().getPlayer(other);

                        // Cannot toggle pvp when bounty is set
                        if (otherPlayer.getBounty() != null) {
                            // A bounty blocks the admin toggle as well, but a combat tag does not.
                            // forceTogglePvP then flips whatever the current state is.
                            getPlugin().sendMSG(player,
                                    "&cYou cannot change the pvp status because there is a bounty set on &4"
                                    + otherPlayer.getName() + "&c.");
                        }

                        // Can toggle pvp
                        else {

                            // Toggle PVP
                            otherPlayer.forceTogglePvP(!otherPlayer.hasPvPEnabled());

                            // Send status message to other player
                            otherPlayer.sendMSG(
                                    otherPlayer.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED,
                                    vars);

                            // Send message to player
                            sendMSG(player, "&7You have " + (otherPlayer.hasPvPEnabled() ? "&aenabled" : "&cdisabled")
                                    + " &7the pvp of " + otherPlayer.getName());

                        }

                    }

                    // Player is offline
                    else {
                        sendMSG(player, MessagesEnum.PLAYER_NOT_ONLINE, vars);
                    }

                }

            }

        }

        else if (args.length == 2) {

            // This shows a list of players with the pvp status
            if (args[0].equalsIgnoreCase("list")) {

                if (hasPermission(player, "togglepvp.list", true)) {

                    // Check if the filter is valid
                    if (!args[1].equalsIgnoreCase("true") && !args[1].equalsIgnoreCase("false")
                            && !args[1].equalsIgnoreCase("yes") && !args[1].equalsIgnoreCase("no")
                            && !args[1].equalsIgnoreCase("enabled") && !args[1].equalsIgnoreCase("disabled")) {
                        // Any filter word other than the six accepted ones ends the command
                        // without a message.
                        return false;
                    }

                    // Is enabled
                    boolean enabled = args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("yes")
                            || args[1].equalsIgnoreCase("enabled") ? true : false;

                    // Add the variables
                    vars.put("%filter%", MessageManager.formatMessage((enabled ? MessagesEnum.ENABLED : MessagesEnum.DISABLED), null));

                    // Get the list
                    String list = getStatusList(true, enabled);
                    // An empty filtered result is replaced with the "no players found" message.
                    vars.put("%players_status%", list.length() == 0
                            ? MessageManager.formatMessage(MessagesEnum.PVP_TOGGLE_NO_PLAYERS_FOUND, vars) : list);

                    // This sends the list
                    sendList(player, MessagesEnum.PVP_STATUS_LIST, vars);
                    return false;

                }

            }

        }

        return false;
    }

    /**
     * The console gets null. Player names and subcommands are only suggested while the first
     * argument is still empty, so a partly typed word gets no suggestions.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {

        if (!(sender instanceof Player))
            return null;

        // New list
        List<String> list = new ArrayList<>();

        // 1 argument typed
        if (args.length == 1 && args[0].length() == 0) {

            // PVP toggle all
            list.add("all");

            // PVP status list
            list.add("list");

            // Players names
            for (Player player : Bukkit.getOnlinePlayers())
                list.add(player.getName());

        }

        // 2 arguments entered
        if (args.length == 2) {

            // PVP status list
            if (args[0].equalsIgnoreCase("list")) {

                // Only these two words are suggested, although the filter also accepts true,
                // false, yes and no.
                list.add("enabled");
                list.add("disabled");

            }

        }

        // Done
        return list;

    }

    /**
     * "enabled" decides whether to filter, and "status" is the pvp value to keep when filtering.
     * Players who have pvp on but also have protection count as disabled. Each entry is
     * "&<colour><name>&r&f, ". For example, with colours "a" and "c", an enabled A and a disabled
     * B give "&aA&r&f, &cB&r&f".
     */
    private String getStatusList(boolean enabled, boolean status) {

        String string = "";

        // Loop through every player
        for (Player all : getSettings().getPlayers().keySet()) {

            PVPPlayer pvpPlayer = getSettings().getPlayer(all);

            // Skip null players
            if (pvpPlayer == null)
                continue;

            // Get the pvp status
            boolean pvpStatus = pvpPlayer.hasPvPEnabled();

            // Protected players are shown as disabled
            if (pvpStatus)
                if (pvpPlayer.hasProtection())
                    pvpStatus = false;

            // Show the list based on...
            if (enabled)

                // PVP status is the same as the status filter
                if (pvpStatus == status)
                    string += "&" + (pvpStatus ? StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue()
                            : StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue()) + pvpPlayer.getName()
                            + "&r&f, ";

                else
                    continue;

            // Show the list no matter what
            else
                string += "&" + (pvpStatus ? StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue()
                        : StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue()) + pvpPlayer.getName()
                        + "&r&f, ";

        }

        // Delete last ", "
        if (string.length() > 2)
            string = string.substring(0, string.length() - 2);

        // The result is empty when no player matches. Once there is any entry its length is above
        // 2, so the trailing ", " is always removed.
        return string;

    }

    /**
     * A player is only added once, so a repeat call while they are listed starts no second timer.
     * The expiry runs after the confirm time in seconds times 20 ticks, for example 10 s becomes
     * 200 ticks, and it runs on the main thread. If the player confirmed or denied first, the
     * timer finds them gone and sends nothing.
     */
    private void addToConfirmationList(Player player) {

        if (!getConfirmationList().contains(player)) {

            getConfirmationList().add(player);

            // Seconds till expired
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {

                    // player didn't enter /togglepvp confirm
                    if (getConfirmationList().contains(player)) {

                        // Remove them
                        getConfirmationList().remove(player);

                        // Notify them
                        sendMSG(player, MessagesEnum.PVP_TOGGLE_CONFIRMATION_EXPIRED, null);

                    }

                }
            }, 20L * IntegerSetting.PVP_TOGGLECOMMAND_CONFIRM_TIME.getValue());

        }

    }

}
