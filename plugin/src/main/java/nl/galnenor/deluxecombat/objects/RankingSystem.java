/*
 * Keeps a point-based ranking: it loads Elo ranges and tab-list name formats from the default
 * config, restores ranking signs from the data file, and changes players' points and kills on
 * kills, deaths and combat logs. Leaderboards live in ranking_hashs, one map from rank to a
 * "name:amount" entry for each "SORT!group" key. A repeating main-thread task refreshes them
 * asynchronously from Queries, then redraws signs and tab-list names from the cached maps.
 * shutDown must run to write the sign list back to the data file and stop the task.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.storage.Queries;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Team;

public class RankingSystem {
	/**
	 * Repeating refresh task started by updateTask; it stays null while the system is disabled, so
	 * shutDown checks it before cancelling.
	 */
	private BukkitTask timer;
	
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	
	private Queries getQueries() {
		return getPlugin().getQueries();
	}
	
	private FileManager getFM() {
		return getPlugin().getFileManager();
	}
	
	/**
	 * Rebuilt from the config by loadEloRanges; addKill uses the first range whose type and point
	 * gap match, so list order decides which one applies when ranges overlap.
	 */
	private List<EloRange> elo_ranges = new ArrayList<>();
	private List<String> displayname_list;
	private List<RankingSign> ranking_signs = new ArrayList<>();
	
	/**
	 * Rank number to tab-list format, built from "rank:format" entries; rank 0 is the fallback
	 * format for players outside the cached top list.
	 */
	private HashMap<Integer, String> displaynames_hash = new HashMap<>();
	/**
	 * Block lookup for ranking signs, used by leaveSigns to find the sign standing on a broken
	 * block.
	 */
	private HashMap<Block, RankingSign> blacklist_locs = new HashMap<>();
	
	/**
	 * Key is sort value plus "!" plus server group, for example "KILLS!global"; value maps rank to
	 * "name:amount" as read by getRank and updateSign.
	 */
	private HashMap<String, HashMap<Integer, String>> ranking_hashs = new HashMap<>();

	public RankingSystem() {
		FileConfiguration c = getFM().getDefaultConfig();
		String path = "Point-Ranking-System.";
		
		// Elo ranges load even when the ranking system is off, so isActive does not guard them.
		loadEloRanges();
		
		if(isActive()) {
			this.displayname_list = c.getStringList(path + "displayname");
			
			// Registers the local leaderboard first so the first updateRankingsHash fetches it
			// together with every sign's board.
			ranking_hashs.put(getSortAfter() + "!" + getQueries().getGroup(), new HashMap<>());
			
			for(String str : getFM().getDataConfig().getStringList("signs")) {
				// The sign is added before its location is checked, so an unresolved sign still
				// stays in the list and is written back by shutDown.
				RankingSign sign = new RankingSign(str.split("!"));
				ranking_signs.add(sign);
				
				if(sign.getLocation() == null || sign.getLocation().getBukkitLocation() == null) continue;
				Block block = sign.getLocation().getBukkitLocation().getBlock();
				if(block == null) continue;
				
				this.blacklist_locs.put(block, sign);
				
				// The sort value is upper-cased here, so signs that differ only in case share one
				// leaderboard.
				if(ranking_hashs.containsKey(sign.getSortAfter().toUpperCase() + "!" + sign.getServerGroup())) continue;
				ranking_hashs.put(sign.getSortAfter().toUpperCase() + "!" + sign.getServerGroup(), new HashMap<>());
			}
			
			for(String sub : displayname_list) {
				// An entry such as "1:&6%player%" maps rank 1 to "&6%player%"; a non-numeric rank
				// throws NumberFormatException and stops the constructor.
				String[] split = sub.split(":");
				displaynames_hash.put(Integer.parseInt(split[0]), split[1]);
			}
			
			// The timer starts with no delay, and the two direct calls below fill the cache and
			// the signs at once as well.
			updateTask();
			
			updateRankingsHash();
			
			updateSignsAndHolograms();
		}
	}
	
	/**
	 * Turns each sign into a string with toString, so the saved list can be rebuilt by the
	 * constructor's "!" split.
	 */
	public void shutDown() {
		List<String> list = new ArrayList<>();
		for(RankingSign sign : ranking_signs) {
			list.add(sign.toString());
		}
		
		getFM().getDataConfig().set("signs", list);
		getFM().saveDataFile();
		
		if(timer != null) timer.cancel();
	}
	
	public boolean isActive() {
		return BooleanSetting.ENABLE_RANKSYTEM.getValue();
	}
	
	public boolean getApplyDisplaynames() {
		return BooleanSetting.DISPLAYNAMES_RANKSYSTEM.getValue();
	}
	
	public String getSortAfter() {
		return StringSetting.SORT_AFTER_RANKING.getValue();
	}
	
	private int getKillPoints() {
		return IntegerSetting.POINTS_KILL.getValue();
	}
	
	private int getCombatlogPoints() {
		return IntegerSetting.POINTS_COMBATLOG.getValue();
	}
	
	private int getDeathPoints() {
		return IntegerSetting.POINTS_DEATH.getValue();
	}
	
	private int getUpdateIntervall() {
		return IntegerSetting.UPDATE_INTERVALL_RANKING.getValue();
	}
	
	public int getPullLimit() {
		return IntegerSetting.PULL_LIMIT_RANKING.getValue();
	}
	
	public List<EloRange> getEloRanges() {
	    return elo_ranges;
	}

	
	public HashMap<Block, RankingSign> getBlacklistLocs() {
		return blacklist_locs;
	}
	
	public HashMap<String, HashMap<Integer, String>> getRankingHash() {
		return ranking_hashs;
	}
	
	/**
	 * Entries have the form "bottom-top;victimLost;killerWon"; each bad entry is reported to the
	 * console and skipped, and the rest still load.
	 */
	public void loadEloRanges() {
		this.elo_ranges.clear();

		if(getFM().getDefaultConfig().get("Elo-System") == null) {
		    getPlugin().getMessageUtils().sendConsoleMessage("Elo-System path not found. Skipping loading...");
		    return;
		}

		List<String> victimLessRanges = getFM().getDefaultConfig().getStringList("Elo-System.Victim-Has-Less-Points");
		List<String> victimMoreRanges = getFM().getDefaultConfig().getStringList("Elo-System.Victim-Has-More-Points");

		Map<EloRange.EloRangeType, List<String>> rangeMap = new HashMap<>();
		rangeMap.put(EloRange.EloRangeType.VICTIM_HAS_LESS_POINTS_THAN_KILLER, victimLessRanges);
		rangeMap.put(EloRange.EloRangeType.VICTIM_HAS_MORE_POINTS_THAN_KILLER, victimMoreRanges);

		for(EloRange.EloRangeType rangeType : rangeMap.keySet()) {
		    List<String> ranges = rangeMap.get(rangeType);
		    if(ranges == null) continue;

		    for(String range : ranges) {
		        // For example "0-100;5;10" gives the parts "0-100", "5" and "10", which become
		        // bottom 0, top 100, 5 points lost by the victim and 10 won by the killer.
		        String[] split = range.split(";");
		        if(split.length != 3) {
		            getPlugin().getMessageUtils().sendConsoleError("Invalid Elo range: " + range);
		            continue;
		        }

		        String[] rangeSplit = split[0].split("-");
		        if(rangeSplit.length != 2) {
		            getPlugin().getMessageUtils().sendConsoleError("Invalid range: " + split[0] + "for elo range " + range);
		            continue;
		        }

		        // Only the top bound may be open-ended; "*" as the bottom bound is rejected before
		        // any parsing.
		        if(rangeSplit[0].equals("*")) {
		            getPlugin().getMessageUtils().sendConsoleError("Bottom range of * is not allowed for elo range " + range);
		            continue;
		        }

		        try {
		            // Parse the bottom and top range
		            int bottomRange = Integer.parseInt(rangeSplit[0]);
		            if(bottomRange < 0) {
		                getPlugin().getMessageUtils().sendConsoleError("Bottom range must be >= 0!: " + range);
		                continue;
		            }

		            // "500-*" becomes bottom 500 and top Integer.MAX_VALUE, so every larger point
		            // gap falls inside the range.
		            int topRange = rangeSplit[1].equals("*") ? Integer.MAX_VALUE : Integer.parseInt(rangeSplit[1]);

		            int pointsVictimLost = Integer.parseInt(split[1]);
		            int pointsKillerWon = Integer.parseInt(split[2]);

		            this.elo_ranges.add(new EloRange(rangeType, bottomRange, topRange, pointsVictimLost, pointsKillerWon));

		        } catch (NumberFormatException e) {
		            getPlugin().getMessageUtils().sendConsoleError("Invalid number format for elo range " + range);
		        }
		    }
		}

		getPlugin().getMessageUtils().sendConsoleMessage("Loaded " + elo_ranges.size() + " Elo ranges.");
	}
	
	/**
	 * An empty disabled-world list enables every world; otherwise only worlds not listed are
	 * active.
	 */
	public boolean isActive(String world) {
		if(!isActive()) {
			return false;
		}
		
		if(!ListSetting.RANKING_SYSTEM_DISABLED_WORLDS.getValue().isEmpty()) {
			return !ListSetting.RANKING_SYSTEM_DISABLED_WORLDS.getValue().contains(world);
		}
		return true;
	}
	
	/**
	 * Registers a newly placed sign and creates an empty leaderboard for its key if there is none
	 * yet; the next updateRankingsHash fills it.
	 */
	public void joinSigns(RankingSign sign) {
		ranking_signs.add(sign);
		blacklist_locs.put(sign.getLocation().getBukkitLocation().getBlock(), sign);
		
		if(getRankingHash().containsKey(sign.getSortAfter().toUpperCase() + "!" + sign.getServerGroup())) return;
		getRankingHash().put(sign.getSortAfter().toUpperCase() + "!" + sign.getServerGroup(), new HashMap<Integer, String>());
	}
	
	public void leaveSigns(Block block) {
		if(getBlacklistLocs().containsKey(block)) {
			RankingSign sign = getBlacklistLocs().get(block);
			ranking_signs.remove(sign);
			getBlacklistLocs().remove(block);
		}
	}
	
	public int getRank(PVPPlayer player) {
		return getRank(player.getName());
	}
	
	/**
	 * Rank 0 means "not ranked": the system is off, the name is null, or the name is not among the
	 * cached entries for the local sort value and group.
	 */
	public int getRank(String name) {
		if(!isActive() || name == null) return 0;
		// A missing local board is created empty and a fetch is started in the background, so this
		// call still returns 0 until that fetch completes.
		if(!getRankingHash().containsKey(getSortAfter() + "!" + getQueries().getGroup())) {
			getRankingHash().put(getSortAfter() + "!" + getQueries().getGroup(), new HashMap<>());
			
			updateRankingsHash();
		}
		
		HashMap<Integer, String> h = getRankingHash().get(getSortAfter() + "!" + getQueries().getGroup());
		if(h == null) return 0;
		for(int rank : h.keySet()) {
			if(h.get(rank) == null) continue;
			// Only the name before ":" is compared, ignoring case.
			if(h.get(rank).split(":")[0].equalsIgnoreCase(name)) {
				return rank;
			}
		}
		
		return 0;
	}
	
	private void updatePlayers() {
		boolean update_vault = false;

		// With tab-list names disabled the task is not scheduled at all.
		if(!update_vault && !getApplyDisplaynames()) return;

		// Runs on the main thread for every tracked player.
		Bukkit.getScheduler().runTask(getPlugin(), new Runnable() {
			@Override
			public void run() {
				for(Player p : getSettings().getPlayers().keySet()) {
					PVPPlayer player = getSettings().getPlayer(p);
					if(player == null) continue;

					if(getApplyDisplaynames()) {
						applyDisplayname(player);
					}

					if(update_vault) {
						player.save();
					}
				}
			}
		});
	}
	
	/**
	 * Builds the tab-list name from the format for the player's rank, or from the rank-0 format,
	 * and does nothing when neither exists.
	 */
	public void applyDisplayname(PVPPlayer player) {
		if(!getApplyDisplaynames()) return;
		
		if(player == null) return;
		if(!isActive(player.getMCPlayer().getWorld().getName())) return;
		int rank = getRank(player);
		
		if(displaynames_hash.get(rank) == null) rank = 0;
		if(displaynames_hash.get(rank) == null) return;
		
		String team_prefix = "";
		String bounty_prefix = "";
		Team p_team = getPlugin().getServer().getScoreboardManager().getMainScoreboard().getPlayerTeam(Bukkit.getOfflinePlayer(player.getMCPlayer().getUniqueId()));
		if(p_team != null) {
			// Team.getColor is absent on some server versions; the NoSuchMethodError falls back to
			// the team prefix.
			try {
				team_prefix = p_team.getColor().toString();
			}catch(NoSuchMethodError ex) {
				team_prefix = p_team.getPrefix();
			}
		}

		if (BooleanSetting.BOUNTY_TABLIST_PREFIX.getValue() && player.getBounty() != null) {
			bounty_prefix = StringSetting.BOUNTY_PREFIX.getValue() + "&r ";
			bounty_prefix = getPlugin().getMessageUtils().replacePlaceholders(player.getMCPlayer(), bounty_prefix);
		}
		
		// When the PvP toggle is shown, its configured colour code replaces the team colour or
		// prefix.
		if(BooleanSetting.PVP_TOGGLECOMMAND_SHOW_IN_SCOREBOARD.getValue()) {
			team_prefix = ChatColor.getByChar(player.hasPvPEnabled() ? StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue() : StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue()).toString();
		}
		
		HashMap<String, String> arguments = new HashMap<>();
		// The final name is bounty prefix, then colour prefix, then the plain player name.
		arguments.put("%player%", bounty_prefix + team_prefix + player.getName());
		arguments.put("%rank%", rank + "");
		
		player.getMCPlayer().setPlayerListName(MessageManager.colorize(MessageManager.formatString(displaynames_hash.get(rank), arguments)));
	}
	
	/**
	 * Without Elo, the kill always counts, and points are added only when the gap is within the
	 * limit; for example killer 300, victim 100 and limit 150 give a gap of 200, so "%points%" is
	 * "0" and no points are added.
	 */
	public void addKill(PVPPlayer player, PVPPlayer victim, HashMap<String, String> arguments) {
		if(player == null || !isActive(player.getMCPlayer().getWorld().getName())) return;
		if(!BooleanSetting.ENABLE_ELO_SYSTEM.getValue()) {
			player.addKill(victim.getMCPlayer());
			
			boolean add_points = true;
			
			if(IntegerSetting.POINTS_MAX_DIFFERENCE.getValue() > 0) {
				long i = (player.getStats().getPoints() - victim.getStats().getPoints());
				if(i < 0) i = i * -1;
				if(i > IntegerSetting.POINTS_MAX_DIFFERENCE.getValue()) {
					add_points = false;
				}
			}
			
			if(arguments != null) {
				arguments.put("%points%", (add_points ? "" + getKillPoints() : "0"));
				arguments.put("%killer_points_gained%", (add_points ? "" + getKillPoints() : "0"));
			}
			
			if(add_points) player.addPoints(getKillPoints());
		}else {
		    // Equal points count as "victim has less"; for example killer 200 and victim 250 give
		    // a gap of 50 with type VICTIM_HAS_MORE_POINTS_THAN_KILLER.
		    int pointDifference = Math.abs(victim.getStats().getPoints() - player.getStats().getPoints());
		    EloRange.EloRangeType rangeType = victim.getStats().getPoints() > player.getStats().getPoints()
		            ? EloRange.EloRangeType.VICTIM_HAS_MORE_POINTS_THAN_KILLER
		            : EloRange.EloRangeType.VICTIM_HAS_LESS_POINTS_THAN_KILLER;

		    // If no range of that type covers the gap, no points, kill, death or message are
		    // recorded.
		    elo_ranges.stream()
		        .filter(range -> range.getType() == rangeType)
		        .filter(range -> range.isInRange(pointDifference))
		        .findFirst()
		        .ifPresent(range -> {
		            getPlugin().getMessageUtils().debug("Found Elo Range (" + range.getType().name() + "): " + range.getBottomRange() + " - " + range.getTopRange() + " | Victim Points Lost: " + range.getPointsVictimLost() + " | Killer Points Won: " + range.getPointsKillerWon());
		            // The points are adjusted first, so the arguments this call fills in are
		            // present when both messages are formatted.
		            range.adjustPoints(victim, player, arguments);
                    
                    // Increase kills stats
			    	player.addKill(victim.getMCPlayer());
					victim.addDeath();
					
					player.sendMSG(MessagesEnum.ADD_KILL, arguments);
					victim.sendMSG(MessagesEnum.ADD_DEATH, arguments);
		        });
		}
	}
	
	/**
	 * The configured death value is added as is, so a penalty relies on it being set below zero.
	 */
	public void addDeath(PVPPlayer player, HashMap<String, String> arguments) {
		if(player == null || !isActive(player.getMCPlayer().getWorld().getName())) return;
		player.addDeath();
		player.addPoints(getDeathPoints());
		
		if(arguments != null) {
			arguments.put("%points%", "" + getDeathPoints());
			// A zero death value is shown as "-0" in the loss placeholder.
			arguments.put("%victim_points_lost%", "" + (getDeathPoints() == 0 ? "-0" : "" + getDeathPoints()));
		}
		
		player.sendMSG(MessagesEnum.ADD_DEATH, arguments);
	}
	
	public void addCombatlog(PVPPlayer player) {
		if(player == null || !isActive(player.getMCPlayer().getWorld().getName())) return;
		player.addCombatLog();
		player.addPoints(getCombatlogPoints());
	}
	
	public void updateSignsAndHolograms() {
		if(ranking_signs.isEmpty()) return;
		for(RankingSign s : this.ranking_signs) {
			updateSign(s);
		}
	}

	/**
	 * Shows "???" for player and amount until the leaderboard has an entry at the sign's rank.
	 */
	public void updateSign(RankingSign sign) {
		if(sign == null) return;
		// The sort value is not upper-cased here, unlike in joinSigns and the constructor, so the
		// key must match the stored case to reach a filled board.
		if(!getRankingHash().containsKey(sign.getSortAfter() + "!" + sign.getServerGroup())) {
			getRankingHash().put(sign.getSortAfter() + "!" + sign.getServerGroup(), new HashMap<Integer, String>());
		}

		HashMap<Integer, String> h = getRankingHash().get(sign.getSortAfter() + "!" + sign.getServerGroup());
		if(h == null) return;

		String str = h.get(sign.getRank());
		String[] str_split = null;
		if(str != null) {
			str_split = str.split(":");
		}

		HashMap<String, String> arguments = new HashMap<>();
		if(str_split == null) {
			arguments.put("%player%", "???");
			arguments.put("%rank%", sign.getRank() + "");
			arguments.put("%value%", sign.getSortAfter());
			arguments.put("%group%", sign.getServerGroup());
			arguments.put("%amount%", "???");
		}else {
			arguments.put("%player%", str_split[0]);
			arguments.put("%rank%", sign.getRank() + "");
			arguments.put("%value%", sign.getSortAfter());
			arguments.put("%group%", sign.getServerGroup());
			arguments.put("%amount%", str_split[1] + "");
		}

		// The SIGN_LAYOUT message must format to at least four lines; only the first four are put
		// on the sign.
		List<String> lines = MessageManager.formatMessageList(MessagesEnum.SIGN_LAYOUT, arguments);
		String[] sign_lines = new String[4];

		for(int i = 0; i <= 3; i++) {
			sign_lines[i] = lines.get(i);
		}

		sign.update(sign_lines);
	}
	
	/**
	 * The keys are copied on the calling thread so the async task never iterates the live HashMap
	 * while the main thread may be changing it.
	 */
	private void updateRankingsHash() {
		List<String> to_pull = new ArrayList<>();
		
		for(String str : getRankingHash().keySet()) {
			to_pull.add(str);
		}
		
		Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
			@Override
			public void run() {
				for(String str : to_pull) {
					String[] split = str.split("!");
					// The database query runs off the main thread, with the pull limit as the
					// number of entries.
					HashMap<Integer, String> top_list = getQueries().getTopList(split[0], split[1], getPullLimit());
					// An empty result keeps the old cached board instead of clearing it.
					if(top_list.isEmpty()) continue;
					// Each board is replaced on the main thread, which is where getRank and
					// updateSign read the map.
					Bukkit.getScheduler().runTask(getPlugin(), () -> {
						getRankingHash().remove(str);
						getRankingHash().put(str, top_list);
					});
				}
			}
		});
	}
	
	public void updateTask() {
		// The period is in ticks, at 20 per second, so an interval of 30 gives 600 ticks; each run
		// is skipped while nobody is online.
		this.timer = Bukkit.getScheduler().runTaskTimer(getPlugin(), new Runnable() {
			@Override
			public void run() {
				if(Bukkit.getOnlinePlayers().size() > 0) {
					updateRankingsHash();
					updateSignsAndHolograms();
					updatePlayers();
				}
			}
		}, 0L, ((getUpdateIntervall() * 20L)));
	}
}
