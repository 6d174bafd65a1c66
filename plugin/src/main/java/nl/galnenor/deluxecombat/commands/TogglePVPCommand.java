/*
 * Handles a PvP toggle command for both players and the console. The console can set a named
 * player's PvP to true or false, editing the stored "!"-separated record when that player is not
 * online, or flip the global PvP setting with ALL. A player's bare call runs through world,
 * interval, region, tag and bounty checks before toggling. Switching PvP back on can require a
 * follow-up "confirm" or "deny", tracked in an in-memory list that a scheduled task clears after
 * the configured confirmation time. The list subcommand builds a colored, optionally
 * status-filtered list of loaded players, and tab completion suggests subcommands and online
 * names.
 */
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
     * Players with a pending confirmation prompt; membership is the only sign that confirm or deny
     * has something to act on. Entries leave through confirm, deny or the expiry task in
     * addToConfirmationList.
     */
    private List<Player> confirmation_list = new ArrayList();
    private List<Player> getConfirmationList() {
        return confirmation_list;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Console branch: every path here sends one console message and returns false without
        // reaching the player logic below.
        if (!(sender instanceof Player)) {
            if (args.length == 2) {
                // Only the literals true and false, in any case, are accepted, so parseBoolean
                // below yields exactly what was typed.
                if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
                    Player player = PlayerUtils.getPlayer(args[0]);
                    if (player != null) {
                        PVPPlayer cp = getSettings().getPlayer(player);
                        if (cp != null) {
                            boolean enabled = Boolean.parseBoolean(args[1]);
                            // Sets the state to the given value; the player's message then follows
                            // the state that results.
                            cp.forceTogglePvP(enabled);
                            cp.sendMSG(cp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, null);
                            getPlugin().getMessageUtils().sendConsoleMessage("PvP of " + player.getName() + " has been " + (enabled ? "enabled." : "disabled."));
                        } else {
                            getPlugin().getMessageUtils().sendConsoleMessage("Something went wrong while getting the options of " + args[0] + ".");
                        }
                    } else {
                        // Not found among online players, so the name is looked up as an offline
                        // player and the stored record is edited instead.
                        OfflinePlayer op = Bukkit.getOfflinePlayer(args[0]);
                        if (op != null) {

                            // Checks if there is any data
                            if (getQueries().playerExists(op.getUniqueId())) {
                                // Changes the database content
                                boolean enabled = Boolean.parseBoolean(args[1]);
                                String data = getPlugin().getQueries().getPlayerData(op.getUniqueId());
                                // The stored record is read as "!"-separated fields, with the PvP
                                // flag second. For example "a!false!b!c!d" set to true is saved as
                                // "a!true!b!c!d". At least five fields are expected, and any
                                // beyond the fifth are not written back.
                                String[] get = data.split("!");
                                getQueries().savePlayerOptionsRaw(op.getUniqueId(), get[0] + "!" + enabled + "!" + get[2] + "!" + get[3] + "!" + get[4]);
                                getPlugin().getMessageUtils().sendConsoleMessage("PvP of " + op.getName() + " (Offline) has been " + (enabled ? "enabled." : "disabled."));
                            } else
                                getPlugin().getMessageUtils().sendConsoleMessage(args[0] + " has no database entry. Toggle pvp failed.");
                        } else
                            getPlugin().getMessageUtils().sendConsoleMessage(args[0] + " is not online / has never played on your server!");
                    }
                } else
                    getPlugin().getMessageUtils().sendConsoleMessage(args[1] + " is not a valid boolean! Allowed arguments: true, false");
            } else if (args.length == 1 && args[0].equalsIgnoreCase("ALL")) {
                // Flips the global PvP setting; the check below reads the value after the flip.
                BooleanSetting.PVP_TOGGLE.setValue(!BooleanSetting.PVP_TOGGLE.getValue());
                if (BooleanSetting.PVP_TOGGLE.getValue())
                    getPlugin().getMessageUtils().sendConsoleMessage("PvP is now enabled.");
                else
                    getPlugin().getMessageUtils().sendConsoleMessage("PvP is now disabled.");
            } else
                getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }


        Player player = (Player) sender;

        // Past this point the sender is a player holding the togglepvp permission.
        if (!hasPermission(player, "togglepvp", true))
            return false;

        // Placeholder map shared by every message this call sends; later branches add %time%,
        // %player%, %filter% and %players_status% to it.
        HashMap<String, String> r = new HashMap<>();
        r.put("%command%", "/togglepvp");
        PVPPlayer cp = getSettings().getPlayer(player);

        if (args.length == 0) {
            if (hasPermission(player, "togglepvp", true)) {
                // While a confirmation is pending, a bare /togglepvp sends nothing, so the player
                // has to confirm, deny or wait for expiry first.
                if (!getConfirmationList().contains(player)) {

                    if (BooleanSetting.PVP_TOGGLECOMMAND.getValue()) {

                        String world = player.getWorld().getName();

                        // When the deny setting is on, worlds listed as forced enabled or forced
                        // disabled reject the command before any other check.
                        if (BooleanSetting.DENY_TOGGLECOMMAND_IN_FORCE_WORLDS.getValue() && (ListSetting.WORLDS_PVP_FORCE_DISABLE.getValue().contains(world) || ListSetting.WORLDS_PVP_FORCE_ENABLE.getValue().contains(world))) {
                            cp.sendMSG(MessagesEnum.PVP_TOGGLE_CMD_DISABLED_IN_THIS_WORLD, r);
                        } else if (IntervalTask.getIntervals().containsKey(world)) {
                            cp.sendMSG(MessagesEnum.INTERVAL_TOGGLE_NOT_ALLOWED, r);
                        } else if (getPlugin().getHookManager().getHookWorldGuardFlags() && getPlugin().getHookManager().getWorldGuardFlags().isForcePvP(player.getLocation())) {
                            cp.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_REGION, r);
                        } else if (!cp.getTagger().isActive() && cp.getBounty() == null) {

                            // Confirmation is asked only when the setting is on, PvP is currently
                            // off and no toggle cooldown runs; every other case toggles at once.
                            if (BooleanSetting.PVP_TOGGLECOMMAND_TOGGLE_CONFIRMATION.getValue() && !cp.hasPvPEnabled() && !cp.hasToggleCooldown()) {

                                // The confirm time is configured in seconds and converted to
                                // milliseconds for formatting, so 30 becomes 30000.
                                r.put("%time%", getSettings().getTimeString(1000L * (long) IntegerSetting.PVP_TOGGLECOMMAND_CONFIRM_TIME.getValue()));
                                sendTitle(player, MessageManager.formatMessage(MessagesEnum.WARNING, r), MessageManager.formatMessage(MessagesEnum.PVP_TOGGLE_CONFIRMATION_SUBTITLE, r));
                                sendList(player, MessagesEnum.PVP_TOGGLE_CONFIRMATION_INFO_LIST, r);
                                sendMSG(player, MessagesEnum.PVP_TOGGLE_CONFIRMATION_NEEDED, r);
                                addToConfirmationList(player);

                            } else {
                                // A false result from togglePvP means no change. A reply follows
                                // only when a cooldown explains it; any other refusal stays
                                // silent.
                                if (cp.togglePvP(IntegerSetting.PVP_TOGGLECOMMAND_COOLDOWN.getValue()))
                                    cp.sendMSG(cp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, r);
                                else if (cp.hasToggleCooldown()) {
                                    // Remaining wait in milliseconds: with the cooldown ending
                                    // 5000 ms from now, 5000 is formatted into %time%.
                                    r.put("%time%", getSettings().getTimeString(cp.togglePvPCooldownUntil() - System.currentTimeMillis()));
                                    cp.sendMSG(MessagesEnum.PLEASE_WAIT_BEFORE, r);
                                }
                            }

                        } else
                            cp.sendMSG(MessagesEnum.DISABLED_COMMAND, r);
                    } else
                        cp.sendMSG(MessagesEnum.PVP_TOGGLE_COMMAND_HAS_BEEN_DISABLED, r);
                }
            }
        } else if (args.length == 1) {
            if ((args[0].equalsIgnoreCase("confirm") || args[0].equalsIgnoreCase("accept"))) {

                if (hasPermission(player, "togglepvp", false)) {
                    if (getConfirmationList().contains(player)) {
                        // Removed before toggling, so a repeated confirm gets NOTHING_TO_CONFIRM
                        // instead of toggling twice.
                        getConfirmationList().remove(player);
                        // The message follows the state after the toggle, which an admin may have
                        // changed meanwhile; one that another plugin vetoed says nothing.
                        if (cp.togglePvP(IntegerSetting.PVP_TOGGLECOMMAND_COOLDOWN.getValue()))
                            cp.sendMSG(cp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, r);
                    } else
                        sendMSG(player, MessagesEnum.NOTHING_TO_CONFIRM, r);
                }

            } else if ((args[0].equalsIgnoreCase("deny") || args[0].equalsIgnoreCase("refuse"))) {
                if (hasPermission(player, "togglepvp", false)) {
                    if (getConfirmationList().contains(player)) {
                        getConfirmationList().remove(player);
                        // Denying only drops the pending entry; the PvP state is left as it was.
                        cp.sendMSG(MessagesEnum.PVP_TOGGLE_CONFIRMATION_DENIED, r);
                    } else
                        sendMSG(player, MessagesEnum.NOTHING_TO_CONFIRM, r);
                }
            } else if (args[0].equalsIgnoreCase("list")) {
                if (hasPermission(player, "togglepvp.list", true)) {
                    // Unfiltered listing uses "/" as the filter label and shows every loaded
                    // player.
                    r.put("%filter%", "/");
                    r.put("%players_status%", getStatusList(false, false));
                    sendList(player, MessagesEnum.PVP_STATUS_LIST, r);
                }
            } else if (hasPermission(player, "admin", true)) {
                if (args[0].equalsIgnoreCase("ALL")) {
                    BooleanSetting.PVP_TOGGLE.setValue(!BooleanSetting.PVP_TOGGLE.getValue());
                    if (BooleanSetting.PVP_TOGGLE.getValue())
                        sendMSG(player, "&aPvP is now enabled.");
                    else
                        sendMSG(player, "&cPvP is now disabled.");
                } else {
                    // The raw argument is stored first so PLAYER_NOT_ONLINE can name it, then
                    // replaced by the resolved player's name on success.
                    r.put("%player%", args[0]);
                    Player target = PlayerUtils.getPlayer(args[0]);
                    if (target != null) {
                        r.put("%player%", target.getName());
                        PVPPlayer cpp = getSettings().getPlayer(target);
                        // A bounty blocks even an admin toggle; otherwise the target's current
                        // state is inverted and both sides are told the result.
                        if (cpp.getBounty() == null) {
                            cpp.forceTogglePvP(!cpp.hasPvPEnabled());
                            cpp.sendMSG(cpp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, r);
                            sendMSG(player, "&7You have " + (cpp.hasPvPEnabled() ? "&aenabled" : "&cdisabled") + " &7the pvp of "+cpp.getName());
                        } else
                            getPlugin().getMessageUtils().sendMSG(player, "&cYou cannot change the pvp status because there is a bounty set on &4"+cpp.getName()+"&c.");

                    } else
                        sendMSG(player, MessagesEnum.PLAYER_NOT_ONLINE, r);
                }
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("list")) {
                if (hasPermission(player, "togglepvp.list", true)) {
                    // Six words are accepted as a filter value; any other second argument produces
                    // no reply.
                    if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false") || args[1].equalsIgnoreCase("yes") || args[1].equalsIgnoreCase("no") || args[1].equalsIgnoreCase("enabled") || args[1].equalsIgnoreCase("disabled")) {
                        // true, yes and enabled filter for PvP on; false, no and disabled filter
                        // for PvP off.
                        boolean enabled = (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("yes") || args[1].equalsIgnoreCase("enabled"));
                        r.put("%filter%", MessageManager.formatMessage(enabled ? MessagesEnum.ENABLED : MessagesEnum.DISABLED, null));
                        String list = getStatusList(true, enabled);
                        // An empty filtered list is replaced by the no-players message so the list
                        // template still has content.
                        r.put("%players_status%", list.length() == 0 ? MessageManager.formatMessage(MessagesEnum.PVP_TOGGLE_NO_PLAYERS_FOUND, r) : list);
                        sendList(player, MessagesEnum.PVP_STATUS_LIST, r);
                    }
                }
            }
        }

        // Every player path also returns false.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        // The console gets no suggestions.
        if (!(sender instanceof Player))
            return null;

        List<String> list = new ArrayList<>();
        // Suggestions come only while the first argument is still empty; once the player starts
        // typing, an empty list is returned.
        if (args.length == 1 && args[0].length() == 0) {
            list.add("all");
            list.add("list");
            for (Player all : Bukkit.getOnlinePlayers())
                list.add(all.getName());
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("list")) {
                list.add("enabled");
                list.add("disabled");
            }
        }

        return list;
    }

    /**
     * Builds a comma-separated name list from the keys of the loaded player map, skipping players
     * with no PVPPlayer. A player with PvP on but protection active counts as disabled, both for
     * display and for the filter. Each entry is "&", a configured color code, the name, then
     * "&r&f, ".
     */
    private String getStatusList(boolean filter, boolean value) {
        String r = "";
        for (Player all : getSettings().getPlayers().keySet()) {
            PVPPlayer cp = getSettings().getPlayer(all);
            if (cp == null) continue;
            boolean status = cp.hasPvPEnabled();
            if (status && cp.hasProtection())
                status = false;
            if (!filter || status == value)
                r += "&" + (status ? StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue() : StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue()) + cp.getName() + "&r&f, ";
        }
        // Drops the trailing ", " from the last entry, so "&aBob&r&f, " becomes "&aBob&r&f"; an
        // empty result stays empty.
        if (r.length() > 2)
            r = r.substring(0, r.length() - 2);
        return r;
    }

    /**
     * Adds the player only once and schedules the expiry in server ticks at 20 per second, so a
     * 30-second confirm time gives 600 ticks.
     */
    private void addToConfirmationList(Player p) {
        if (!getConfirmationList().contains(p)) {
            getConfirmationList().add(p);
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    // The expiry acts only if the entry is still present, so a player who already
                    // confirmed or denied gets no expired message.
                    if (getConfirmationList().contains(p)) {
                        getConfirmationList().remove(p);
                        sendMSG(p, MessagesEnum.PVP_TOGGLE_CONFIRMATION_EXPIRED, null);
                    }
                }
            }, 20L * IntegerSetting.PVP_TOGGLECOMMAND_CONFIRM_TIME.getValue());
        }
    }
}
