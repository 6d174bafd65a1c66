/*
 * Admin command that lists, adds and removes the per-world PvP time windows held by IntervalTask.
 * onCommand chooses a branch from the argument count: one argument for help or list, three for
 * remove and five for add. Any other count, or an unknown subcommand, ends without a reply. The
 * add branch passes its raw strings to createInterval, which reports bad input to the player and
 * returns null, so only a non-null result is stored. The store is the map returned by
 * IntervalTask.getIntervals(); it is keyed by world name with one list per world, and this class
 * edits it in place.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.pvpintervall.Intervall;
import nl.galnenor.deluxecombat.tasks.IntervalTask;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PvPIntervalCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;
        // Every subcommand, including help, requires the admin permission before any argument is
        // looked at.
        if (!hasPermission(player, "admin", true)) return false;

        if (args.length == 0) {
            sendMSG(player, "&eUse &c/pvp-interval help &efor help!");
            return false;
        }
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("help")) {
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lPvP Intervals");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fPvP Intervals are time intervals in which the pvp is enabled in a certain world. You can decide wether you like to use real world time or the ingame time (world ticks).");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lCommands");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &f/pvp-interval list &e- Lists all active intervals");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &f/pvp-interval remove (World) (Number)");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &f/pvp-interval add (World) (From) (To) (Reallife Time)");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lPlaceholders");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fNumber &e- Can be found on the /pvp-interval list");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fWorld &e- Name of the world (Current: " + player.getWorld().getName() + ")");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fFrom / To &e- Ticks or Time on a 24-hour clock base");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fReallife Time &e- Do you want to use reallife time? yes / no");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &eNote: &f24-hour clock example: 12:30, 22:45, 8:05");
                return false;
            } else if (args[0].equalsIgnoreCase("list")) {
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lPvP Intervals");
                getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                if (IntervalTask.getIntervals().isEmpty()) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &fNo intervals have been added.");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                    return false;
                }
                // One placeholder map is reused for every row; each of its five keys is
                // overwritten before formatting, so no value carries over from the previous row.
                HashMap<String, String> placeholders = new HashMap<>();
                String rawMessage = "   &f(%counter%) &e%from% &f- &e%to%&f, RL Time: %realtime%&f, Status: %status%";
                for (String key : IntervalTask.getIntervals().keySet()) {
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &e" + key + ":");
                    // Numbering restarts at 1 for each world and follows list order, which gives
                    // the same 1-based number that the remove subcommand expects.
                    int i = 1;
                    for (Intervall interval : IntervalTask.getIntervals().get(key)) {
                        placeholders.put("%counter%", "" + i);
                        // Real-time entries print as zero-padded HH:MM from the hour and minute
                        // fields, so hour 8 and minute 5 give 08:05. Tick entries print the raw
                        // from value, and the to value gets a Ticks suffix.
                        placeholders.put("%from%", (interval.isRealWorldTime() ? (String.format("%02d:%02d", interval.getFrom(), interval.getFromMinute())) : (interval.getFrom() + "")));
                        placeholders.put("%to%", (interval.isRealWorldTime() ? String.format("%02d:%02d", interval.getTo(), interval.getToMinute()) : interval.getTo() + " Ticks"));
                        placeholders.put("%status%", (interval.isInIntervall() ? "&aActive" : "&cInactive"));
                        placeholders.put("%realtime%", (interval.isRealWorldTime() ? "&ayes" : "&cno"));
                        getPlugin().getMessageUtils().sendBlankMSG(player, MessageManager.formatString(rawMessage, placeholders));
                        i++;
                    }
                    getPlugin().getMessageUtils().sendBlankMSG(player, " ");
                }
                return false;
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("remove")) {
                String world = args[1];
                if (!isANumber(args[2])) {
                    sendMSG(player, "&c" + args[2] + " &eis not a number!");
                    return false;
                }
                int number = Integer.parseInt(args[2]);
                // The typed world name is used as an exact map key, so it has to match the name
                // that add stored, which comes from World.getName().
                if (!IntervalTask.getIntervals().containsKey(world)) {
                    sendMSG(player, "&eThe world &c" + world + " &edoes not have an pvp interval.");
                    return false;
                }
                // The 1-based number is range-checked against this world's list before being
                // turned into a 0-based index, so 0 or anything past the list size is refused.
                if (number < 1 || number > IntervalTask.getIntervals().get(world).size()) {
                    sendMSG(player, "&eThe world " + world + " only has &c" + IntervalTask.getIntervals().get(world).size() + " &eentries!");
                    return false;
                }
                IntervalTask.getIntervals().get(world).remove(number - 1);
                // A world whose last interval is removed is dropped from the map, so list never
                // shows an empty world heading.
                if (IntervalTask.getIntervals().get(world).size() == 0) IntervalTask.getIntervals().remove(world);
                sendMSG(player, "&eThe interval has been removed.");
                return false;
            }
        } else if (args.length == 5) {
            if (args[0].equalsIgnoreCase("add")) {
                Intervall interval = createInterval(player, args[1], args[2], args[3], args[4]);
                if (interval == null) return false;
                // Reuses the world's existing list when there is one. The put afterwards registers
                // a newly created list and simply replaces an existing list with itself.
                List<Intervall> intervals;
                if (IntervalTask.getIntervals().containsKey(interval.getWorld())) {
                    intervals = IntervalTask.getIntervals().get(interval.getWorld());
                } else {
                    intervals = new ArrayList<>();
                }
                intervals.add(interval);
                IntervalTask.getIntervals().put(interval.getWorld(), intervals);
                sendMSG(player, "&eInterval has been &asuccessfully &eregistered!");
                return false;
            }
        }
        return false;
    }

    /**
     * Builds an Intervall from the add arguments, or returns null as soon as the first invalid
     * value has been reported to the player. Checks run in this order: the world exists, the time
     * format is valid, the values are in range, and the end is later than the start.
     */
    private Intervall createInterval(Player player, String worldS, String fromS, String toS, String realS) {
        World world = Bukkit.getWorld(worldS);
        if (world == null) {
            sendMSG(player, "&eThe world &c" + worldS + " &edoes not exist.");
            return null;
        }
        // Any mode word other than yes, true, no or false leaves realWorldTime false, so the times
        // are then read as ticks.
        boolean realWorldTime = false;
        if (realS.equalsIgnoreCase("yes") || realS.equalsIgnoreCase("true"))
            realWorldTime = true;
        else if (realS.equalsIgnoreCase("no") || realS.equalsIgnoreCase("false"))
            realWorldTime = false;

        if (realWorldTime) {
            if (fromS.contains(":")) {
                // The colon form needs both an hour part and a minute part: 12: splits into one
                // piece and is rejected, while anything after a second colon is never read.
                if (fromS.split(":").length < 2 || !isANumber(fromS.split(":")[0]) || !isANumber(fromS.split(":")[1])) {
                    sendMSG(player, "&c" + fromS + " &econtains non numeric values! (beside :)");
                    return null;
                }
            } else if (!isANumber(fromS)) {
                sendMSG(player, "&c" + fromS + " &eis not a number!");
                return null;
            }
            if (toS.contains(":")) {
                if (toS.split(":").length < 2 || !isANumber(toS.split(":")[0]) || !isANumber(toS.split(":")[1])) {
                    sendMSG(player, "&c" + toS + " &econtains non numeric values! (beside :)");
                    return null;
                }
            } else if (!isANumber(toS)) {
                sendMSG(player, "&c" + toS + " &eis not a number!");
                return null;
            }
            // A value without a colon is read as whole hours with minute 0, so 8 means 08:00.
            int fromHour = Integer.parseInt(fromS.contains(":") ? fromS.split(":")[0] : fromS);
            int fromMinute = Integer.parseInt(fromS.contains(":") ? fromS.split(":")[1] : "0");
            int toHour = Integer.parseInt(toS.contains(":") ? toS.split(":")[0] : toS);
            int toMinute = Integer.parseInt(toS.contains(":") ? toS.split(":")[1] : "0");

            if (fromHour >= 24 || fromHour < 0) {
                sendMSG(player, "&c" + fromHour + " &eis too " + (fromHour < 0 ? "low" : "high") + "! You can only use hours between 0 and 23!");
                return null;
            }
            if (fromMinute >= 60 || fromMinute < 0) {
                sendMSG(player, "&c" + fromMinute + " &eis too " + (fromMinute < 0 ? "low" : "high") + "! You can only use minutes between 0 and 59!");
                return null;
            }
            if (toHour >= 24 || toHour < 0) {
                sendMSG(player, "&c" + toHour + " &eis too " + (toHour < 0 ? "low" : "high") + "! You can only use hours between 0 and 23!");
                return null;
            }
            if (toMinute >= 60 || toMinute < 0) {
                sendMSG(player, "&c" + toMinute + " &eis too " + (toMinute < 0 ? "low" : "high") + "! You can only use minutes between 0 and 59!");
                return null;
            }
            // Hours and minutes are joined as HHMM digits and compared as integers; since both
            // were range-checked above, this matches clock order, e.g. 8:05 becomes 805 and 12:30
            // becomes 1230. Equal times are rejected, and a window that crosses midnight must be
            // entered as two intervals.
            if (Integer.parseInt(String.format("%02d%02d", Integer.valueOf(toHour), Integer.valueOf(toMinute))) <= Integer.parseInt(String.format("%02d%02d", Integer.valueOf(fromHour), Integer.valueOf(fromMinute)))) {
                sendMSG(player, "&eThe &cTo &etime must be higher than the &cFrom &etime! If you want to create an interval from e.g 20:00 until 2:00, please make two intervals from 20:00 until 23:59 and one from 0:00 until 2:00");
                return null;
            }
            return new Intervall(fromHour, toHour, fromMinute, toMinute, world.getName(), realWorldTime);
        } else {
            if (!isANumber(fromS)) {
                sendMSG(player, "&c" + fromS + " &eis not a number!");
                return null;
            }
            if (!isANumber(toS)) {
                sendMSG(player, "&c" + toS + " &eis not a number!");
                return null;
            }
            int fromS2 = Integer.parseInt(fromS);
            int toS2 = Integer.parseInt(toS);

            // Ticks are accepted from 0 to 23999 inclusive; 24000 itself fails the >= check.
            if (fromS2 >= 24000 || fromS2 < 0) {
                sendMSG(player, "&c" + fromS2 + " &eis too " + (fromS2 < 0 ? "low" : "high") + "! You can only use ticks between 0 and 24000!");
                return null;
            }
            if (toS2 >= 24000 || toS2 < 0) {
                sendMSG(player, "&c" + toS2 + " &eis too " + (toS2 < 0 ? "low" : "high") + "! You can only use ticks between 0 and 24000!");
                return null;
            }
            // As in real-time mode, the end must come strictly after the start, so 1000 to 1000 is
            // rejected.
            if (toS2 <= fromS2) {
                sendMSG(player, "&eThe &cTo &etime must be higher than the &cFrom &etime! If you want to create an interval from e.g 23000 until 1000 ticks, please make two intervals from 23000 until 24000 and one from 0 until 1000 ticks.");
                return null;
            }
            // Tick intervals keep their start and end in the hour slots with both minute fields at
            // 0, which is why list prints getFrom and getTo directly for them.
            return new Intervall(fromS2, toS2, 0, 0, world.getName(), realWorldTime);
        }
    }
}
