/*
 * Switches PvP on and off per world according to configured time windows, and remembers which
 * window is currently open in each world. Each run walks every window in the static intervals map
 * and uses isInIntervall to detect when a window starts or stops matching. On each such change it
 * flips the window, updates enabled_worlds, forces PvP on or off for players online in that world
 * and sends them titles and messages. Players still tagged when a window closes may keep PvP;
 * togglePVPInterval, called from TagTask after a tag ends, later brings such a player's PvP back
 * in line with the window state.
 */
package nl.galnenor.deluxecombat.tasks;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.pvpintervall.Intervall;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class IntervalTask extends BukkitRunnable {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() { return getPlugin().getSettings(); }
    private HookManager getHooks() { return getPlugin().getHookManager(); }

    /**
     * Maps each world name to every window configured for it; run reads it each cycle, and only
     * worlds present here are touched by togglePVPInterval.
     */
    @Getter
    private static HashMap<String, List<Intervall>> intervals = new HashMap<>();
    /**
     * Maps each world name to the window that opened in it and has not closed yet; an entry exists
     * exactly while a window is open for that world.
     */
    private static HashMap<String, Intervall> enabled_worlds = new HashMap<>();

    public static boolean isIntervalActive(String worldname) {
        return enabled_worlds.containsKey(worldname);
    }

    /**
     * Returns null when the world has no open window.
     */
    public static Intervall getCurrentIntervall(String worldname) {
        if(!isIntervalActive(worldname))
            return null;
        return enabled_worlds.get(worldname);
    }

    /**
     * Nothing happens while the PVP_INTERVAL setting is off, so windows neither open nor close
     * then and enabled_worlds keeps its last contents.
     */
    public void run() {
        if(!BooleanSetting.PVP_INTERVAL.getValue())
            return;

        for (String world : getIntervals().keySet()) {
            for (Intervall intervall : getIntervals().get(world)) {
                if(intervall.isInIntervall()) {
                    // Acts only on the transition: isActive stays true after toggle, so later runs
                    // inside the same window skip the announcement.
                    if(!intervall.isActive()) {
                        intervall.toggle();
                        enabled_worlds.put(intervall.getWorld(), intervall);
                        HashMap<String, String> replacements = new HashMap<>();
                        replacements.put("%status%", MessageManager.formatMessage(MessagesEnum.ENABLED, null));
                        // Real-time windows show hour and minute padded to two digits, so 8 and 5
                        // become 08:05; tick-based windows show the raw from value followed by
                        // Ticks.
                        replacements.put("%from%", (intervall.isRealWorldTime())? String.format("%02d:%02d", intervall.getFrom(), intervall.getFromMinute()) : intervall.getFrom() + " Ticks");
                        replacements.put("%to%", (intervall.isRealWorldTime())? String.format("%02d:%02d", intervall.getTo(), intervall.getToMinute()) : intervall.getTo() + " Ticks");

                        for (Player p : Bukkit.getOnlinePlayers()) {
                            // World names are compared ignoring case here, while both maps are
                            // looked up by exact name.
                            if(p.getWorld().getName().equalsIgnoreCase(intervall.getWorld())) {
                                PVPPlayer pvpPlayer = getSettings().getPlayer(p);
                                if(pvpPlayer != null) {
                                    // PvP is forced on even for players who had switched it off.
                                    pvpPlayer.forceTogglePvP(true);
                                    getPlugin().getMessageUtils().sendTitle(p, MessageManager.formatMessage(MessagesEnum.PVP_ENABLED_TITLE, replacements), MessageManager.formatMessage(MessagesEnum.PVP_ENABLED_SUBTITLE, replacements));
                                    pvpPlayer.sendMSG(MessagesEnum.INTERVAL_HAS_STARTED, replacements);
                                    // When WorldGuard is hooked and the player's spot forbids
                                    // fighting, the player is told that the region still blocks
                                    // PvP despite the open window.
                                    if(getHooks().getHookWorldguard()) {
                                        if(!getHooks().getWorldGuard().allowFight(p.getLocation(), p)) {
                                            pvpPlayer.sendMSG(MessagesEnum.INTERVAL_WRLDGRD_INFO, replacements);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if(intervall.isActive()) {
                        intervall.toggle();
                        enabled_worlds.remove(intervall.getWorld());
                        HashMap<String, String> replacements = new HashMap<>();
                        replacements.put("%status%", MessageManager.formatMessage(MessagesEnum.DISABLED, null));

                        if(intervall.isRealWorldTime()) {
                            Intervall nextIntervall = null;

                            // Times are encoded as the hour followed by a two-digit minute, so an
                            // end of 14:30 becomes 1430 and a start of 9:05 becomes 905, which
                            // keeps numeric order equal to clock order within a day.
                            int fromTime = Integer.parseInt(intervall.getTo() + String.format("%02d", intervall.getToMinute()));
                            int toTime = Integer.MAX_VALUE;

                            for (Intervall intv : getIntervals().get(intervall.getWorld())) {
                                if(intv.equals(intervall))
                                    continue;

                                int from = Integer.parseInt(intv.getFrom() + String.format("%02d", intv.getFromMinute()));
                                // A start earlier in the day than this end is moved to the next
                                // day by adding 2400: with the end at 1430, a start of 905 becomes
                                // 3305, a gap of 1875, which still ranks after a start of 1600
                                // with a gap of 170.
                                if(fromTime > from)
                                    from += 2400;

                                // Keeps the smallest gap, so the nearest following start is shown;
                                // because of <=, a later window in the list wins a tie.
                                if((from - fromTime) <= toTime) {
                                    toTime = from-fromTime;
                                    nextIntervall = intv;
                                }
                            }

                            replacements.put("%from%", String.format("%02d:%02d", intervall.getTo(), intervall.getToMinute()));
                            // Without another window in the world, the closed window's own start
                            // is shown as the time PvP returns.
                            replacements.put("%to%", String.format("%02d:%02d", (nextIntervall == null)? intervall.getFrom() : nextIntervall.getFrom(), (nextIntervall == null)? intervall.getFromMinute() : nextIntervall.getFromMinute()));
                        } else {
                            // Tick-based windows give no reopening time, so both placeholders are
                            // filled with question marks.
                            replacements.put("%from%", "???");
                            replacements.put("%to%", "???");
                        }

                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if(p.getWorld().getName().equalsIgnoreCase(intervall.getWorld())) {
                                PVPPlayer pvpPlayer = getSettings().getPlayer(p);
                                if(pvpPlayer != null) {
                                    // Players still tagged keep PvP and get no message unless
                                    // PVP_INTERVAL_END_FIGHT_DIRECTLY is on, in which case their
                                    // tag is cleared at once.
                                    if(!pvpPlayer.getTagger().isActive() || BooleanSetting.PVP_INTERVAL_END_FIGHT_DIRECTLY.getValue()) {
                                        pvpPlayer.forceTogglePvP(false);
                                        if(pvpPlayer.getTagger().isActive())
                                            pvpPlayer.getTagger().flush();
                                        getPlugin().getMessageUtils().sendTitle(p, MessageManager.formatMessage(MessagesEnum.PVP_DISABLED_TITLE, replacements), MessageManager.formatMessage(MessagesEnum.PVP_DISABLED_SUBTITLE, replacements));
                                        pvpPlayer.sendMSG(MessagesEnum.INTERVAL_HAS_ENDED, replacements);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the player's PvP to match whether a window is open in their current world; nothing
     * changes in worlds without configured windows or when the state already matches.
     */
    public static void togglePVPInterval(PVPPlayer p) {
        if(getIntervals().containsKey(p.getMCPlayer().getWorld().getName())) { // If the World has any Intervalls
            if(p.hasPvPEnabled() != isIntervalActive(p.getMCPlayer().getWorld().getName())) {
                p.forceTogglePvP(isIntervalActive(p.getMCPlayer().getWorld().getName()));
            }
        }
    }
}
