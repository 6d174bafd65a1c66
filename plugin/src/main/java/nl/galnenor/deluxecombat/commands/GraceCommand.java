/*
 * Manages grace protection for players and for the console. For players it handles checking their
 * own or another player's remaining time, disabling their own grace, an admin disabling someone
 * else's, and giving grace. The console can give grace, optionally with an amount, and can disable
 * it. When a setting requires confirmation, "disable" puts the player in confirmation_list and
 * schedules an expiry task in confirmation_tasks. A later "disable confirm" or "disable accept"
 * removes both entries and clears protection, so the two calls must come in that order.
 */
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
import org.bukkit.scheduler.BukkitTask;

public class GraceCommand extends CommandTemplate {

    /**
     * Players who asked to disable grace and have not yet confirmed. An entry is removed by a
     * confirm or by the scheduled expiry.
     */
    private List<Player> confirmation_list = new ArrayList<>();

    /**
     * The pending expiry task for each listed player, kept so that a confirm can cancel it before
     * it fires.
     */
    private HashMap<Player, BukkitTask> confirmation_tasks = new HashMap<>();

    private List<Player> getConfirmationList() {
        return confirmation_list;
    }

    @Override
    public boolean onCommand(CommandSender s, Command command, String alias, String[] args) {
        // placeholders
        HashMap<String, String> placeholders = new HashMap<>();


        if (s instanceof Player) {
            Player sender = (Player) s;
            PVPPlayer pvPlayer = getSettings().getPlayer(sender);
            if (pvPlayer == null) {
                // An unloaded player gets no chat reply; only the console logs the error.
                getPlugin().getMessageUtils().sendConsoleError("Player " + sender.getName() + " was not loaded correctly.");
                return false;
            }

            if (args.length == 0) {
                // With no arguments, the sender sees their own remaining time, formatted from
                // getLeftProtection, or a notice that no grace is active.
                if (hasPermission(sender, "grace.check", true)) {
                    if (pvPlayer.hasProtection()) {
                        placeholders.put("%time%", getSettings().getTimeString(pvPlayer.getLeftProtection()));
                        placeholders.put("%player%", pvPlayer.getName());
                        pvPlayer.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
                    } else pvPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
                }

            } else if (args.length == 1) {
                // The literal "disable" is tested first; any other single argument is treated as a
                // player name to check.
                if (args[0].equalsIgnoreCase("disable")) {
                    if (hasPermission(sender, "grace.disable", true)) {
                        // Active protection
                        if (!pvPlayer.hasProtection()) {
                            pvPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
                            return false;
                        }

                        // Disable grace
                        if (BooleanSetting.NEWBIE_PROTECTION_DISABLE_CONFIRMATION.getValue()) {
                            // Placeholders
                            placeholders.put("%time%", getSettings().getTimeString((IntegerSetting.NEWBIE_PROTECTION_DISABLE_CONFIRM_TIME.getValue() * 1000L)));

                            // Send MSG
                            if (getConfirmationList().contains(sender)) {
                                sendMSG(sender, MessagesEnum.GRACE_DISABLE_CONFIRMATION_NEEDED, placeholders);
                                return false;
                            }
                            sendTitle(sender, MessageManager.formatMessage(MessagesEnum.WARNING, placeholders), MessageManager.formatMessage(MessagesEnum.GRACE_DISABLE_CONFIRMATION_SUBTITLE, placeholders));
                            sendList(sender, MessagesEnum.GRACE_DISABLE_CONFIRMATION_INFO_LIST, placeholders);
                            sendMSG(sender, MessagesEnum.GRACE_DISABLE_CONFIRMATION_NEEDED, placeholders);
                            // This must come after the messages; it records the pending entry and
                            // starts the expiry countdown.
                            addToConfirmationList(sender);
                        } else {
                            // Setting the end time to 0 clears protection at once when no
                            // confirmation is configured.
                            pvPlayer.setProtectionUntil(0L);
                            pvPlayer.sendMSG(MessagesEnum.GRACE_DISABLED, placeholders);
                        }
                    }
                } else {
                    if (hasPermission(sender, "grace.check.other", true)) {
                        // A null PVPPlayer from either lookup step is reported as not online,
                        // using the name exactly as typed.
                        PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[0]));
                        if (target == null) {
                            placeholders.put("%player%", args[0]);
                            pvPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                        } else {
                            if (target.hasProtection()) {
                                placeholders.put("%time%", getSettings().getTimeString(target.getLeftProtection()));
                                placeholders.put("%player%", target.getName());
                                pvPlayer.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
                            } else {
                                pvPlayer.sendMSG(MessagesEnum.NO_GRACE_ACTIVE, placeholders);
                            }
                        }
                    }
                }

            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("disable")) {
                    // "confirm" and "accept" are treated the same; any other second word is taken
                    // as a player name for the admin branch below.
                    if (args[1].equalsIgnoreCase("confirm") || args[1].equalsIgnoreCase("accept")) {
                        // Disable grace
                        if (hasPermission(sender, "grace.disable", true)) {
                            // The entry is removed before protection is cleared, so a second
                            // confirm gets NOTHING_TO_CONFIRM and the expiry task is
                            // cancelled.
                            if (getConfirmationList().contains(sender)) {
                                getConfirmationList().remove(sender);
                                BukkitTask task = confirmation_tasks.remove(sender);
                                if (task != null) task.cancel();
                                pvPlayer.setProtectionUntil(0L);
                                pvPlayer.sendMSG(MessagesEnum.GRACE_DISABLED, placeholders);
                            } else sendMSG(sender, MessagesEnum.NOTHING_TO_CONFIRM, placeholders);
                        }
                    } else {
                        // Disabling another player's grace requires the admin permission, not
                        // grace.disable. The target is notified, and the sender gets a fixed
                        // confirmation text.
                        if (hasPermission(sender, "admin", true)) {
                            PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                            if (target == null) {
                                placeholders.put("%player%", args[1]);
                                pvPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                            } else {
                                if (target.hasProtection()) {
                                    placeholders.put("%player%", target.getName());
                                    target.setProtectionUntil(0L);
                                    target.sendMSG(MessagesEnum.GRACE_DISABLED_BY_ADMIN, placeholders);
                                    pvPlayer.sendMSG("&7You have successfully removed the protection of &a" + target.getName());
                                } else {
                                    pvPlayer.sendMSG("&c" + target.getName() + " &7has no active protection.");
                                }
                            }
                        }
                    }

                } else if (args[0].equalsIgnoreCase("give")) {
                    // Giving grace requires the feature to be enabled. It is granted only when the
                    // target has neither active protection nor a bounty.
                    if (hasPermission(sender, "grace.give", true)) {
                        // Check config option
                        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
                            pvPlayer.sendMSG("&cThe newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                            return false;
                        }

                        PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                        if (target == null) {
                            placeholders.put("%player%", args[1]);
                            pvPlayer.sendMSG(MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                        } else {
                            if (!target.hasProtection() && target.getBounty() == null) {
                                // The duration passed is five times the configured setting, so a
                                // setting of 60 passes 300, applied with SET. The time string is
                                // read back afterwards, so the messages show whatever grantGrace
                                // stored.
                                GraceUtils.grantGrace(target, IntegerSetting.NEWBIE_PROTECTION_DURATION.getValue() * 5, GraceUtils.GraceGrantType.SET);
                                String time = getSettings().getTimeString(target.getLeftProtection());
                                placeholders.put("%time%", time);
                                placeholders.put("%player%", target.getName());
                                target.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
                                pvPlayer.sendMSG("&a" + target.getName() + " &7is now for the next &a" + time + " &7protected against all types of damage.");
                                return false;
                            }
                            // This is also reached when the target has a bounty but no protection;
                            // the same text is sent.
                            pvPlayer.sendMSG("&c" + target.getName() + " &7already has an active protection.");
                        }
                        return false;
                    }
                }

            }
            // Console
        } else {
            // The console form "give <player> <amount>" checks, in order: the feature is enabled,
            // the target is online, and the target has no protection or bounty. The amount is
            // validated only after all that, so an invalid number is reported only for an eligible
            // target.
            if (args.length == 3) {
                if (args[0].equalsIgnoreCase("give")) {
                    // Check config option
                    if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
                        getPlugin().getMessageUtils().sendConsoleMessage("The newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                        return false;
                    }

                    PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (target == null) {
                        getPlugin().getMessageUtils().sendConsoleMessage("The player " + args[1] + " is not online!");
                    } else {
                        if (!target.hasProtection() && target.getBounty() == null) {
                            if (!isANumber(args[2])) {
                                getPlugin().getMessageUtils().sendConsoleMessage(args[2] + " is not a number!");
                                return false;
                            }

                            // The amount is passed to grantGrace unscaled, unlike the default,
                            // which is multiplied by five.
                            int amount = Integer.parseInt(args[2]);
                            GraceUtils.grantGrace(target, amount, GraceUtils.GraceGrantType.SET);
                            String time = getSettings().getTimeString(target.getLeftProtection());
                            placeholders.put("%time%", time);
                            placeholders.put("%player%", target.getName());
                            target.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
                            getPlugin().getMessageUtils().sendConsoleMessage(target.getName() + " is now protected for the next " + time + " protected against all types of damage.");
                            return false;
                        }
                        getPlugin().getMessageUtils().sendConsoleMessage("The player " + target.getName() + " already has an active protection!");
                    }

                } else getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            } else if (args.length == 2) {
                // Without an amount, the console give uses the same default as the player path:
                // five times the configured duration.
                if (args[0].equalsIgnoreCase("give")) {
                    // Check config option
                    if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
                        getPlugin().getMessageUtils().sendConsoleMessage("The newbie protection (Grace) is currently disabled. Please enable it in the /dc menu first!");
                        return false;
                    }

                    PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (target == null) {
                        getPlugin().getMessageUtils().sendConsoleMessage("The player " + args[1] + " is not online!");
                        return false;
                    } else {
                        if (!target.hasProtection() && target.getBounty() == null) {
                            GraceUtils.grantGrace(target, IntegerSetting.NEWBIE_PROTECTION_DURATION.getValue() * 5, GraceUtils.GraceGrantType.SET);
                            String time = getSettings().getTimeString(target.getLeftProtection());
                            placeholders.put("%time%", time);
                            placeholders.put("%player%", target.getName());
                            target.sendMSG(MessagesEnum.GRACE_LEFT, placeholders);
                            getPlugin().getMessageUtils().sendConsoleMessage(target.getName() + " is now protected for the next " + time + " protected against all types of damage.");
                        } else getPlugin().getMessageUtils().sendConsoleMessage("The player " + target.getName() + " already has an active protection!");
                        return false;
                    }

                } else if (args[0].equalsIgnoreCase("disable")) {
                    PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (target == null) {
                        getPlugin().getMessageUtils().sendConsoleMessage("The player " + args[1] + " is not online!");
                        return false;
                    } else {
                        if (target.hasProtection()) {
                            placeholders.put("%player%", target.getName());
                            // The console disables grace through GraceUtils with REMOVE and an
                            // amount of 0, while the player paths set the end time directly.
                            GraceUtils.grantGrace(target, 0, GraceUtils.GraceGrantType.REMOVE);
                            target.sendMSG(MessagesEnum.GRACE_DISABLED_BY_ADMIN, placeholders);
                            getPlugin().getMessageUtils().sendConsoleMessage("You have removed the protection of " + target.getName());
                        } else {
                            getPlugin().getMessageUtils().sendConsoleMessage("The player " + target.getName() + " has no active protection.");
                        }
                    }
                } else {
                    // Any other subcommand, and any argument count other than two or three, gets
                    // the console-only error.
                    getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
                }
            } else {
                getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            }
        }
        // Every branch ends with false, including successful ones.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command command, String alias, String[] args) {
        // Only the first argument is completed, and only for admins. The suggestions are both
        // subcommands plus every online player name, since a single name checks that player's
        // grace.
        if (args.length == 1) {
            if (!(s instanceof Player)) return null;

            Player sender = (Player) s;
            if (hasPermission(sender, "admin", false)) {
                List<String> temp = new ArrayList<>();
                temp.add("disable");
                temp.add("give");
                for (Player p : Bukkit.getOnlinePlayers()) {
                    temp.add(p.getName());
                }
                return temp;
            } else return null;
        }
        return null;
    }

    /**
     * Adds the player at most once, so repeated calls never schedule a second expiry task. The
     * removal runs after the confirm time in seconds times 20 ticks, e.g. 30 seconds gives 600
     * ticks. It runs on the main thread.
     */
    private void addToConfirmationList(Player p) {
        if (getConfirmationList().contains(p)) return;
        getConfirmationList().add(p);

        // Schedule removal from list
        confirmation_tasks.put(p, Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                // The expiry message is sent only while the entry is still pending; both maps are
                // cleared together so they stay in step.
                if (getConfirmationList().contains(p)) {
                    getConfirmationList().remove(p);
                    confirmation_tasks.remove(p);
                    sendMSG(p, MessagesEnum.GRACE_DISABLE_CONFIRMATION_EXPIRED, null);
                }
            }
        }, 20L * IntegerSetting.NEWBIE_PROTECTION_DISABLE_CONFIRM_TIME.getValue()));
    }

}
