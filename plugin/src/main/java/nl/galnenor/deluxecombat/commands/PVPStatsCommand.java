/*
 * Shows and edits PvP statistics for online and offline players. The console may only reset one
 * named player. An online player is reset in memory, and otherwise the stats are reset in storage
 * by the offline player's UUID. Players must be in a world where the ranking system is active. The
 * argument count then picks the subcommand: none shows your own stats, one means help, a self
 * reset or viewing someone else, two resets a player or everyone, three resets a single stat type,
 * and four adds, removes or sets a stat type. Edits go to storage through Queries by UUID and are
 * mirrored into the in-memory stats of online targets.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.PlayerStatistic;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PVPStatsCommand extends CommandTemplate {

    /**
     * Shortcut to the plugin's ranking system, used for world checks, rank lookup and the sort
     * label.
     */
    private RankingSystem getRankingSystem() {
        return getPlugin().getRankingSystem();
    }

    /**
     * Shortcut to the storage queries, used for offline players' stats.
     */
    private Queries getQueries() {
        return getPlugin().getQueries();
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String l, String[] a) {
        if (!(s instanceof Player)) {
            // The only console form is "reset <player>". Anything else gets the
            // console-not-allowed error.
            if (a.length == 2 && a[0].equalsIgnoreCase("reset")) {
                Player player = PlayerUtils.getPlayer(a[1]);

                // player is online
                if (player != null) {
                    // Online target: its in-memory PVPPlayer is reset. If none is loaded, control
                    // falls to the error at the end of this block.
                    PVPPlayer pvpPlayer = getSettings().getPlayer(player);
                    if (pvpPlayer != null) {
                        pvpPlayer.reset();
                        getPlugin().sendConsoleMessage("Stats of " + pvpPlayer.getMCPlayer().getName() + " have been cleared.");
                        return false;
                    }
                } else {
                    // Offline target: stats are reset in storage using the UUID Bukkit returns for
                    // that name.
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(a[1]);
                    if (offlinePlayer != null) {
                        getPlugin().getQueries().resetStats(offlinePlayer.getUniqueId());
                        getPlugin().sendConsoleMessage("Stats of " + offlinePlayer.getName() + " have been cleared (Offlineplayer).");
                        return false;
                    }
                }

                getPlugin().sendConsoleError("Player " + a[1] + " is offline or cannot be found.");
                return false;
            } else {
                getPlugin().sendConsoleError("You cant execute this command via the console!");
                return false;
            }
        }

        Player p = (Player) s;
        // This world check gates every player subcommand, help included, so it runs before
        // argument counts are looked at.
        if (!getRankingSystem().isActive(p.getWorld().getName())) {
            sendMSG(p, MessagesEnum.RANKING_DISABLED, null);
            return false;
        }
        if (a.length == 0) {
            if (hasPermission(p, "stats.check", true)) {
                PVPPlayer pp = getSettings().getPlayer(p);
                HashMap<String, String> placeholders = new HashMap<>();
                // Own stats are read from the live in-memory statistic and substituted into the
                // PVP_STATS message list.
                int k = pp.getStats().getKills();
                int d = pp.getStats().getDeaths();
                int c = pp.getStats().getCombatlogs();
                placeholders.put("%kills%", "" + k);
                placeholders.put("%deaths%", "" + d);
                placeholders.put("%combatlogs%", "" + c);
                placeholders.put("%kd%", "" + pp.getStats().getKD());
                placeholders.put("%rank%", "" + getRankingSystem().getRank(pp));
                placeholders.put("%player%", pp.getName());
                placeholders.put("%points%", "" + pp.getStats().getPoints());
                placeholders.put("%streak%", "" + pp.getStats().getKillstreak());
                placeholders.put("%highest_streak%", "" + pp.getStats().getMax_killstreak());
                placeholders.put("%sort%", getRankingSystem().getSortAfter());
                sendList(p, MessagesEnum.PVP_STATS, placeholders);
            }
        } else if (a.length == 1) {
            if (a[0].equalsIgnoreCase("help")) {
                if (hasPermission(p, "admin", true)) {
                    sendBlankMSG(p, " ");
                    sendBlankMSG(p, " &6&lCommands");
                    sendBlankMSG(p, " &f/pvpstats (Player) &e- See your statistic");
                    sendBlankMSG(p, " &f/pvpstats reset (Player) [Type] &e- Reset your statistic");
                    sendBlankMSG(p, " &f/pvpstats reset ALL (Type) &e- Reset statistic type");
                    sendBlankMSG(p, " &f/pvpstats (add,remove,set) (Player) (Type) (Amount) &e- Change the statistic of a player");
                    sendBlankMSG(p, " &fTypes: &ekills&f, &edeaths&f, &ecombatlogs&f, &ekd&f, &epoints&f, &emaxstreak");
                    sendBlankMSG(p, " ");
                }
            } else if (a[0].equalsIgnoreCase("reset")) {
                if (hasPermission(p, "stats.reset", true)) {
                    getSettings().getPlayer(p).reset();
                    sendMSG(p, MessagesEnum.RANKING_RESET, null);
                }
            } else {
                // Viewing another player needs its own permission, separate from checking your own
                // stats.
                if (hasPermission(p, "stats.check.other", true)) {
                    Player p2 = PlayerUtils.getPlayer(a[0]);
                    HashMap<String, String> placeholders = new HashMap<>();
                    OfflinePlayer mcp = null;
                    // These defaults hold until a source is found, and the rank shows "???" until
                    // it is looked up.
                    int k = 0, d = 0, c = 0, points = 0, streak = 0, maxStreak = 0;
                    double kd = 0;
                    placeholders.put("%rank%", "???");
                    placeholders.put("%sort%", getRankingSystem().getSortAfter());
                    // An online target is read from memory, and its display name and rank come
                    // from the loaded PVPPlayer.
                    if (p2 != null) {
                        PVPPlayer pp = getSettings().getPlayer(p2);
                        mcp = pp.getMCPlayer();
                        k = pp.getStats().getKills();
                        d = pp.getStats().getDeaths();
                        c = pp.getStats().getCombatlogs();
                        points = pp.getStats().getPoints();
                        kd = pp.getStats().getKD();
                        streak = pp.getStats().getKillstreak();
                        maxStreak = pp.getStats().getMax_killstreak();
                        placeholders.put("%rank%", getRankingSystem().getRank(pp) + "");
                        placeholders.put("%player_displayname%", p2.getDisplayName());
                        placeholders.put("%player%", pp.getMCPlayer().getName());
                    } else {
                        OfflinePlayer offline = Bukkit.getOfflinePlayer(a[0]);
                        if (offline == null) {
                            sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                            return false;
                        }
                        placeholders.put("%player_displayname%", offline.getName());
                        placeholders.put("%player%", offline.getName());
                        // For offline targets the rank is looked up by name. The not-online
                        // message is reused when storage has no record for the UUID.
                        placeholders.put("%rank%", getRankingSystem().getRank(offline.getName()) + "");
                        UUID uuid = offline.getUniqueId();
                        if (!getQueries().playerExists(uuid)) {
                            sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                            return false;
                        }
                        mcp = offline;
                        // Stored stats are only read after playerExists confirms a record, and
                        // they fill the same locals as the online branch.
                        PlayerStatistic stats = getQueries().readStats(uuid);
                        k = stats.getKills();
                        d = stats.getDeaths();
                        c = stats.getCombatlogs();
                        points = stats.getPoints();
                        kd = stats.getKD();
                        streak = stats.getKillstreak();
                        maxStreak = stats.getMax_killstreak();
                    }
                    placeholders.put("%kills%", "" + k);
                    placeholders.put("%deaths%", "" + d);
                    placeholders.put("%combatlogs%", "" + c);
                    placeholders.put("%kd%", "" + kd);
                    placeholders.put("%points%", "" + points);
                    placeholders.put("%streak%", "" + streak);
                    placeholders.put("%highest_streak%", "" + maxStreak);
                    // The target player is passed along with the viewer, unlike the own-stats call
                    // that passes only the viewer.
                    sendList(p, mcp, MessagesEnum.PVP_STATS, placeholders);
                }
            }
        } else if (a.length == 2) {
            if (a[0].equalsIgnoreCase("reset")) {
                if (hasPermission(p, "stats.reset.other", true)) {
                    HashMap<String, String> placeholders = new HashMap<>();
                    if (a[1].equalsIgnoreCase("all")) {
                        // Storage is cleared first, then every loaded player is reset in memory so
                        // their cached stats match storage.
                        getPlugin().getQueries().resetAllStats();

                        for (Player online : getSettings().getPlayers().keySet()) {
                            getSettings().getPlayer(online).reset();
                        }

                        sendMSG(p, "&eThe &cstats &eof all players have been reset!");
                    } else {
                        Player t = PlayerUtils.getPlayer(a[1]);
                        if (t != null) {
                            PVPPlayer pp = getSettings().getPlayer(t);
                            // An online target is reset in memory and both sides are told. The
                            // target receives RANKING_RESET with the same placeholders.
                            pp.reset();

                            placeholders.put("%player%", pp.getName());
                            sendMSG(p, MessagesEnum.RANKING_RESET_OTHER, placeholders);
                            sendMSG(pp.getMCPlayer(), MessagesEnum.RANKING_RESET, placeholders);
                        } else {
                            OfflinePlayer offline = Bukkit.getOfflinePlayer(a[1]);
                            if (offline == null) {
                                placeholders.put("%player%", a[1]);
                                sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                            } else {
                                // An offline target is reset only in storage, and only the sender
                                // is notified.
                                getQueries().resetStats(offline.getUniqueId());
                                placeholders.put("%player%", offline.getName());
                                sendMSG(p, MessagesEnum.RANKING_RESET_OTHER, placeholders);
                            }
                        }
                    }
                }
            }
        } else if (a.length == 3) {
            if (a[0].equalsIgnoreCase("reset")) {
                if (hasPermission(p, "admin", true)) {
                    // "all" with a known type resets that one stat in storage and in memory for
                    // everyone. Otherwise a[1] is taken as a player name, and an unknown type ends
                    // in the help block.
                    if (a[1].equalsIgnoreCase("all") && StatsOptions.doesExist(a[2].toUpperCase())) {
                        StatsOptions option = StatsOptions.valueOf(a[2].toUpperCase());
                        getPlugin().getQueries().resetAllStats(option);
                        for (Player online : getSettings().getPlayers().keySet()) {
                            getSettings().getPlayer(online).reset(option);
                        }
                        sendMSG(p, "&eThe &f" + option.name() + " &estats have been reset for all players.");
                    } else {
                        if (PlayerUtils.getPlayer(a[1]) == null && Bukkit.getOfflinePlayer(a[1]) == null) {
                            HashMap<String, String> placeholders = new HashMap<>();
                            placeholders.put("%player%", a[1]);
                            sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                            return false;
                        }

                        Player target = null;
                        UUID targetUUID;
                        String targetName = "";
                        // The online player is preferred, and only that path keeps a Player, so
                        // only online targets get their in-memory stats reset.
                        if (PlayerUtils.getPlayer(a[1]) != null) {
                            target = PlayerUtils.getPlayer(a[1]);
                            targetUUID = target.getUniqueId();
                            targetName = target.getName();
                        } else {
                            OfflinePlayer offline = Bukkit.getOfflinePlayer(a[1]);
                            targetUUID = offline.getUniqueId();
                            targetName = offline.getName();
                        }

                        if (StatsOptions.doesExist(a[2].toUpperCase())) {
                            StatsOptions option = StatsOptions.valueOf(a[2].toUpperCase());
                            // The chosen stat is written as 0 in storage, then mirrored into the
                            // online player's stats when there is one.
                            getPlugin().getQueries().setStats(targetUUID, option, 0);
                            if (target != null)
                                getSettings().getPlayer(target).reset(option);
                            sendMSG(p, "&eThe &f" + option.name() + " &estats have been reset for &f" + targetName + "&e!");
                        } else {
                            sendBlankMSG(p, " ");
                            sendBlankMSG(p, " &6&lCommands");
                            sendBlankMSG(p, " &f/pvpstats reset ALL/(Player) (Type) &e- Reset the statstype of all players");
                            sendBlankMSG(p, " &fTypes: &ekills&f, &edeaths&f, &epoints&f, &ecombatlogs&f, &ekd&f, &estreak&f, &emax_streak");
                            sendBlankMSG(p, " ");
                        }
                    }
                }
            }
        } else if (a.length == 4) {
            if (a[0].equalsIgnoreCase("add") || a[0].equalsIgnoreCase("remove") || a[0].equalsIgnoreCase("set")) {
                if (hasPermission(p, "admin", true)) {
                    // Upper-casing the action lets it match the switch cases below whatever case
                    // was typed.
                    String type = a[0].toUpperCase();
                    Player player = null;
                    OfflinePlayer offline = null;
                    UUID uuid;
                    String name = "";
                    PlayerStatistic stats;
                    if (PlayerUtils.getPlayer(a[1]) != null) {
                        player = PlayerUtils.getPlayer(a[1]);
                        uuid = player.getUniqueId();
                        name = player.getName();
                        // Online targets use live in-memory stats and offline targets read from
                        // storage. A null result sends the not-online message with the typed name.
                        stats = PlayerUtils.getPvPPlayer(player).getStats();
                    } else {
                        offline = Bukkit.getOfflinePlayer(a[1]);
                        uuid = offline.getUniqueId();
                        name = offline.getName();
                        stats = getQueries().readStats(uuid);
                    }

                    if (stats == null) {
                        HashMap<String, String> placeholders = new HashMap<>();
                        placeholders.put("%player%", a[1]);
                        sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                        return false;
                    }

                    if (StatsOptions.doesExist(a[2].toUpperCase())) {
                        if (isANumber(a[3])) {
                            StatsOptions option = StatsOptions.valueOf(a[2].toUpperCase());
                            // KD is refused because it is derived from kills and deaths, which
                            // must be changed instead.
                            if (option.equals(StatsOptions.KD)) {
                                sendMSG(p, "&eYou can't set the KD of a player. To adjust the KD, please change the &cdeaths &eor &ckills statistic!");
                                return false;
                            }
                            // Negative input is clamped to zero, so "-5" acts as 0 for every
                            // action.
                            int value = Math.max(Integer.parseInt(a[3]), 0);
                            int newValue = 0;
                            // Worked example with 10 kills: ADD 3 gives 13, REMOVE 15 gives
                            // max(-5, 0) = 0, and SET 7 gives 7. Removal never goes below zero.
                            switch (type) {
                                case "ADD":
                                    newValue = stats.get(option) + value;
                                    break;
                                case "REMOVE":
                                    newValue = Math.max(stats.get(option) - value, 0);
                                    break;
                                case "SET":
                                    newValue = value;
                                    break;
                            }
                            // The new value goes to storage first, then is copied into the online
                            // player's in-memory stats so both agree.
                            getPlugin().getQueries().setStats(uuid, option, newValue);
                            if (player != null)
                                PlayerUtils.getPvPPlayer(player).getStats().set(option, newValue);
                            sendMSG(p, "&eThe &f" + option.name() + " &estats have been set to &f" + newValue + " &efor &f" + name + "&e!");
                        } else {
                            sendMSG(p, "&4" + a[3] + " &cis not a number!");
                        }
                    } else {
                        // An unknown type is rejected before the number is checked, and the valid
                        // types are listed.
                        sendMSG(p, "&cInvalid stats type: &4" + a[2] + "&c!");
                        sendMSG(p, " &fTypes: &ekills&f, &edeaths&f, &epoints&f, &ecombatlogs&f, &estreak&f, &emax_streak");
                    }
                }
            }
        }
        // Every path returns false, whether it succeeded or failed.
        return false;
    }
}
