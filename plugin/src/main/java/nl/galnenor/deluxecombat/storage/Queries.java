/*
 * Runs all of the plugin's player, statistic, option and bounty SQL against whichever backend it
 * was given, checking the MySQL object first and falling back to SQLite. The constructor settles
 * the lowercased server group from the data config, adds a STREAK column to older stats tables,
 * then starts a one-minute async task that keeps the connection busy. A player is found by UUID
 * plus group in DELUXECOMBAT_PLAYERLIST, by ID on MySQL or rowid on SQLite, with 0 meaning not
 * found. Most public methods first check playerExists and then use that id to reach the stats,
 * options or bounty row.
 */
package nl.galnenor.deluxecombat.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.objects.Bounty;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.PlayerStatistic;

import org.bukkit.Bukkit;

public class Queries {

	private MySQL mysql;
	private SQLite sqlite;
	/**
	 * Lowercased data-group from the data config; player lookups are limited to rows with this
	 * SERVER_GROUP, so servers sharing one database keep separate records per group.
	 */
	private String group;

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	public Queries(MySQL mysql, SQLite sqlite){
		this.mysql = mysql;
		this.sqlite = sqlite;

		FileManager fileManager = getPlugin().getFileManager();
		// A missing key is written as "default" and saved before it is read, so the getString
		// below has a value to return.
		if(fileManager.getDataConfig().get("General.data-group") == null){
			fileManager.getDataConfig().set("General.data-group", "default");
			fileManager.saveDataFile();
		}

		group = fileManager.getDataConfig().getString("General.data-group").toLowerCase();
		// The STREAK column must exist before any stats query, and the keepalive task starts last.
		this.updateStatsTable();
		this.refreshConnection();
	}

	private MySQL getMySQL() {
		return this.mysql;
	}

	private SQLite getSQLite() {
		return this.sqlite;
	}

	public String getGroup() {
		return this.group;
	}

	private boolean isSQLite() {
		// Checks only whether the SQLite backend was given; the routing methods below check the
		// MySQL field first instead.
		return (this.sqlite != null);
	}

	private void updateStatsTable(){
		try {
			// Looks up the STREAK column through JDBC metadata; a table created without it gets it
			// added with default 0, and a metadata failure disables the plugin.
			ResultSet set = getConnection().getMetaData().getColumns(null, null, "DELUXECOMBAT_STATS", "STREAK");
			if(set.next()) {
				set.close();
				return;
			}
			set.close();
			update("ALTER TABLE DELUXECOMBAT_STATS ADD STREAK INT DEFAULT 0");
			getPlugin().getMessageUtils().sendConsoleMessage("The DELUXECOMBAT_STATS table has been expanded by the column: STREAK");
		} catch(SQLException e){
			getPlugin().getMessageUtils().sendConsoleError("Something went wrong while updating the DELUXECOMBAT_STATS table.");
			getPlugin().getMessageUtils().sendConsoleError("Report this to the author: " + e.getLocalizedMessage());
			Bukkit.getPluginManager().disablePlugin(getPlugin());
		}
	}

	/**
	 * Runs a small query every minute so the database connection stays alive.
	 */
	private void refreshConnection() {
		// Delay 0 and period 20*60 = 1200 ticks, which is one minute at 20 ticks per second, run
		// off the main thread.
		Bukkit.getScheduler().runTaskTimerAsynchronously(DeluxeCombat.getInstance(), new Runnable() {

			@Override
			public void run() {
				// The result is ignored; the lookup only sends a query, and with MySQL its
				// getConnection call also validates and reopens the link.
				playerExists(UUID.fromString("fea61f3c-0328-4bb3-bbec-d25e6c5f3b78"));
			}
		}, 0L, 20*60L);
	}

	public void disconnect() {
		// Same MySQL-first rule as getResult, getConnection and update; when MySQL is null, the
		// SQLite backend is used.
		if(this.getMySQL() != null) {
			this.getMySQL().closeConnection();
		} else {
			this.getSQLite().closeConnection();
		}
	}

	private ResultSet getResult(String sql){
		if(this.getMySQL() != null) {
			return this.getMySQL().getResult(sql);
		}
		return this.getSQLite().getResult(sql);

	}

	private Connection getConnection(){
		if(this.getMySQL() != null){
			return this.getMySQL().getConnection();
		}
		return this.getSQLite().getConnection();
	}

	/**
	 * Use update to execute queries like "ALTER TABLE" or "DELETE"!
	 * @param sql Query to execute
	 */
	private void update(String sql){
		if(this.getMySQL() != null) {
			getMySQL().update(sql);
		} else {
			getSQLite().update(sql);
		}
	}

	/**
	 * Binds params in order to 1-based JDBC indexes, e.g. (uuid, group) fill the first and second
	 * '?'; returns null with no connection so callers skip the query.
	 */
	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		Connection connection = getConnection();
		if(connection == null) return null;
		PreparedStatement statement = connection.prepareStatement(sql);
		for(int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	private void update(String sql, Object... params){
		try {
			PreparedStatement statement = prepare(sql, params);
			if(statement != null) {
				statement.executeUpdate();
				statement.close();
			}
		} catch (SQLException e) {
			getPlugin().getMessageUtils().sendConsoleError("Something went wrong while executing update : '" + sql + "'!");
		}
	}

	private ResultSet getResult(String sql, Object... params){
		try {
			PreparedStatement statement = prepare(sql, params);
			if(statement != null) {
				// closeOnCompletion makes closing the returned ResultSet also close this
				// statement, so callers only close the set.
				statement.closeOnCompletion();
				return statement.executeQuery();
			}
		} catch (SQLException e) {
			getPlugin().getMessageUtils().sendConsoleError("Something went wrong while getting result : '" + sql + "'!");
		}
		return null;
	}

	/**
	 * Reads the named column from the first row only; returns null when there is no row or a
	 * SQLException occurs.
	 */
	private String getString(String string, String sql, Object... params){
		try {
			ResultSet set = getResult(sql, params);
			if(set.next()) {
				String result = set.getString(string);
				set.close();
				return result;
			}
			set.close();
		} catch (SQLException e){}
		return null;
	}

	/**
	 * Returns 0 both for a missing row and for an error, which getPlayerID and playerExists treat
	 * as no player.
	 */
	private int getInt(String string, String sql, Object... params){
		try {
			ResultSet set = getResult(sql, params);
			if(set.next()) {
				int result = set.getInt(string);
				set.close();
				return result;
			}
			set.close();
		} catch (SQLException e){}
		return 0;
	}

	/**
	 * Case-insensitive match against StatsOptions names; getTopList uses it so only a known column
	 * name is placed into its SQL text.
	 */
	private boolean isStatColumn(String name){
		for(StatsOptions option : StatsOptions.values()) {
			if(option.name().equalsIgnoreCase(name)) return true;
		}
		return false;
	}

	/**
	 * Runs the SQL through the backend's plain getResult, for queries whose values are already in
	 * the text.
	 */
	private String getString(String string, String sql){
		try {
			ResultSet set = getResult(sql);
			if(set.next()) {
				String result = set.getString(string);
				set.close();
				return result;
			}
		} catch (SQLException e){}
		return null;
	}

	private int getInt(String string, String sql){
		try {
			ResultSet set = getResult(sql);
			if(set.next()) {
				int result = set.getInt(string);
				set.close();
				return result;
			}
		} catch (SQLException e){}
		return 0;
	}

	/**
	 * Maps each row's firstRow value to its secondRow value; a repeated key keeps the later row's
	 * value, and an error returns the rows read so far.
	 */
	public HashMap<Object, Object> getHashMap(String firstRow, String secondRow, String sql){
		HashMap<Object, Object> hash = new HashMap<>();
		try {
			ResultSet set = getResult(sql);
			while(set.next()) {
				hash.put(set.getObject(firstRow), set.getObject(secondRow));
			}
			set.close();
			return hash;
		} catch (SQLException e){
			return hash;
		}
	}

	/**
	 * One entry per row, in result order; an error returns what was collected so far.
	 */
	public List<String> getStringlist(String string, String sql) {
		List<String> list = new ArrayList<String>();
		try {
			ResultSet result = this.getResult(sql);
			while(result.next()){
				list.add(result.getString(string));
			}
			result.close();
			return list;
		} catch (SQLException e){
			return list;
		}
	}

	private int getPlayerID(UUID uuid) {
		// The MySQL table has an ID column, while the SQLite table has none and is addressed by
		// its implicit rowid.
		if(getMySQL() != null) {
			return getInt("ID", "SELECT ID FROM DELUXECOMBAT_PLAYERLIST WHERE UUID=? AND SERVER_GROUP=?", uuid.toString(), getGroup());
		}
		return getInt("rowid", "SELECT rowid FROM DELUXECOMBAT_PLAYERLIST WHERE UUID=? AND SERVER_GROUP=?", uuid.toString(), getGroup());
	}

	/**
	 * True when a row for this UUID exists in the current group; 0 means absent or a failed
	 * lookup.
	 */
	public boolean playerExists(UUID uuid) {
		return (this.getPlayerID(uuid) != 0);

	}

	/**
	 * Returns null when the player is missing, statOption is null or no stats row matches; the
	 * value's Java type is whatever the driver returns for that column.
	 */
	public Object readStats(UUID uuid, StatsOptions statOption) {
		Object object = null;
		if(this.playerExists(uuid)) {
			if(statOption != null){
				try {
					// Stats rows are matched on rowid with SQLite and on ID with MySQL, against
					// the player's id from getPlayerID.
					ResultSet result = this.getResult("SELECT " + statOption.name() + " FROM DELUXECOMBAT_STATS WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid));
					if(result.next()) {
						object = result.getObject(statOption.name());
					}
					result.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	public PlayerStatistic readStats(UUID uuid) {
		PlayerStatistic stats = null;
		if(this.playerExists(uuid)) {
			try {
				ResultSet result = this.getResult("SELECT * FROM DELUXECOMBAT_STATS WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid));
				if(result.next()) {
					// Constructor order is kills, deaths, combatlogs, points, streak, max streak,
					// then KD.
					stats = new PlayerStatistic(result.getInt("KILLS"), result.getInt("DEATHS"), result.getInt("COMBATLOGS"), result.getInt("POINTS"), result.getInt("STREAK"), result.getInt("MAX_STREAK"), result.getDouble("KD"));
				}
				result.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return stats;
	}

	public boolean createPlayer(PVPPlayer player){
		// Returns false without writing anything when the player already exists in this group.
		if(!this.playerExists(player.getUUID())){
			this.update("INSERT INTO DELUXECOMBAT_PLAYERLIST (UUID, NAME, SERVER_GROUP) VALUES (?,?,?)", player.getUUID().toString(), player.getMCPlayer().getName(), this.getGroup());
			// The id is read back because the insert does not return it; 0 means the insert left
			// no row that can be found.
			int id = this.getPlayerID(player.getUUID());
			if(id != 0) {
				int default_points = IntegerSetting.POINTS_DEFAULT_POINTS.getValue();
				// New stats start at zero except POINTS, e.g. a configured default of 100 stores
				// POINTS=100 and KD=0.0.
				this.update("INSERT INTO DELUXECOMBAT_STATS (ID, KILLS, DEATHS, KD, COMBATLOGS, MAX_STREAK, STREAK, POINTS) VALUES(" + id + ", 0, 0, 0.0, 0, 0, 0, " + default_points + ")");
				this.update("INSERT INTO DELUXECOMBAT_PLAYEROPTIONS (ID, DATA) VALUES(" + id + ", ?)", player.getOptionsString());
				return true;
			} else {
				getPlugin().getMessageUtils().sendConsoleError("Something went badly wrong while creating a new user record for " + player.getName() + ", please report this to the author!");
				// Removes any PLAYERLIST row matching this UUID and group before reporting
				// failure.
				this.update("DELETE FROM DELUXECOMBAT_PLAYERLIST WHERE UUID=? AND SERVER_GROUP=?", player.getUUID().toString(), this.getGroup());
				return false;
			}
		}
		return false;
	}

	public void resetStats(UUID uuid){
		if(this.playerExists(uuid)){
			// Goes through saveStats, so KD keeps its stored value and STREAK follows the
			// keep-streak setting.
			this.saveStats(uuid, new PlayerStatistic(0, 0, 0, 0, 0, 0, 0.0D));
		}
	}

	public void setStats(UUID uuid, StatsOptions statOption, int i){
		if(this.playerExists(uuid)){
			// Writes one integer column, named by statOption, for this player only.
			this.update("UPDATE DELUXECOMBAT_STATS SET " + statOption.name() + "=" + i + " WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid));
		}
	}

	public void updatePlayerName(PVPPlayer player){
		if(this.playerExists(player.getUUID())){
			this.update("UPDATE DELUXECOMBAT_PLAYERLIST SET NAME=? WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(player.getUUID()), player.getName());
		}
	}

	public void saveStats(UUID uuid, PlayerStatistic stat){
		if(stat == null) return;
		if(this.playerExists(uuid)){
			// KD is not part of this update. STREAK is stored only when KEEP_STREAK_AFTER_LOGOUT
			// is on: a killstreak of 5 saves 5 with it on and 0 with it off, while MAX_STREAK
			// always saves the statistic's value.
			update("UPDATE DELUXECOMBAT_STATS SET KILLS=" + Integer.toString(stat.getKills())
			+ ", DEATHS=" + Integer.toString(stat.getDeaths())
			+ ", COMBATLOGS=" + Integer.toString(stat.getCombatlogs())
			+ ", MAX_STREAK=" + Integer.toString(stat.getMax_killstreak())
			+ ", STREAK=" + Integer.toString(BooleanSetting.KEEP_STREAK_AFTER_LOGOUT.getValue() ? stat.getKillstreak() : 0)
			+ ", POINTS=" + Integer.toString(stat.getPoints()) + " WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid));
		}
	}

	public void savePlayerOptions(PVPPlayer player){
		// The player's options string is stored unchanged via savePlayerOptionsRaw.
		this.savePlayerOptionsRaw(player.getUUID(), player.getOptionsString());
	}

	public void savePlayerOptionsRaw(UUID uuid, String raw){
		if(this.playerExists(uuid)){
			update("UPDATE DELUXECOMBAT_PLAYEROPTIONS SET DATA=? WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid), raw);
		}
	}

	public String getPlayerData(UUID uuid){
		if(this.playerExists(uuid)){
			// Returns the stored options text, or null when the player or the options row is
			// missing.
			String string = getString("DATA", "SELECT * FROM DELUXECOMBAT_PLAYEROPTIONS WHERE " + (this.isSQLite() ? "rowid" : "ID") + "=" + this.getPlayerID(uuid));
			return string;
		}
		return null;
	}

	public List<String> getServergroups(){
		// Lists groups across the whole table, not only the current one.
		return getStringlist("SERVER_GROUP", "SELECT DISTINCT SERVER_GROUP FROM DELUXECOMBAT_PLAYERLIST");
	}

	public void resetAllStats(StatsOptions option) {
		// Applies to every stats row in every group.
		update("UPDATE DELUXECOMBAT_STATS SET " + option.name() + "=0");
	}

	public void resetAllStats(){
		// Clears all seven stat columns for every row in every group, with KD set to 0.0.
		update("UPDATE DELUXECOMBAT_STATS SET " + StatsOptions.KILLS.name() + "=0," + StatsOptions.DEATHS.name() + "=0,"
				+ StatsOptions.COMBATLOGS.name() + "=0," + StatsOptions.POINTS.name() + "=0," + StatsOptions.KD.name() + "=0.0,"
				+ StatsOptions.STREAK.name() + "=0," + StatsOptions.MAX_STREAK.name() + "=0");
	}

	public HashMap<Integer, String> getTopList(String sortOption, String servergroup, int maxResults){
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if(!isStatColumn(sortOption)) return map;
		// Ranks the group's players by the column in descending order, skipping rows where it is 0
		// and fetching at most maxResults rows.
		String query = "SELECT NAME, " + sortOption + " FROM DELUXECOMBAT_STATS INNER JOIN DELUXECOMBAT_PLAYERLIST ON DELUXECOMBAT_PLAYERLIST." + (this.isSQLite() ? "rowid" : "ID") + " = DELUXECOMBAT_STATS.ID WHERE SERVER_GROUP=? AND NOT " + sortOption + "=0 ORDER BY " + sortOption + " DESC LIMIT 0," + Integer.toString(maxResults);
		try {
			ResultSet result = this.getResult(query, servergroup);
			// Ranks are 1-based in row order, e.g. two rows with kills 10 and 7 give 1 ->
			// "NAME:10" and 2 -> "NAME:7".
			int i = 1;
			while(result.next()){
				String string = result.getString("NAME") + ":" + result.getString(sortOption);
				map.put(i, string);
				i++;
			}
			result.close();
		} catch (SQLException | NullPointerException e) { }
		return map;
	}

	public boolean bountyExists(UUID target){
		int id = this.getPlayerID(target);
		// Bounties are keyed by the player's id; no player in this group means no bounty.
		if(id > 0){
			return this.getString("DATA", "SELECT DATA FROM DELUXECOMBAT_BOUNTIES WHERE ID=" + id) != null;
		}
		return false;
	}

	public Bounty readBounty(UUID target){
		int id = this.getPlayerID(target);
		if(id > 0){
			String data = this.getString("DATA", "SELECT DATA FROM DELUXECOMBAT_BOUNTIES WHERE ID=" + id);
			if(data != null){
				// DATA is split on '!' and the parts are passed to the Bounty constructor;
				// saveBounty writes bounty.toString() into the same column.
				return new Bounty(data.split("!"));
			}
		}
		return null;
	}

	public void deleteBounty(UUID target){
		int id = this.getPlayerID(target);
		if(id > 0){
			this.update("DELETE FROM DELUXECOMBAT_BOUNTIES WHERE ID=" + id);
		}
	}

	public void saveBounty(Bounty bounty){
		if(bounty == null) return;
		// Expired bounties are never written; an existing row is overwritten, otherwise a new one
		// is inserted.
		if(bounty.isExpired()) return;
		int id = this.getPlayerID(bounty.getTarget());
		if(id > 0){
			if(this.bountyExists(bounty.getTarget())){
				this.update("UPDATE DELUXECOMBAT_BOUNTIES SET DATA=? WHERE ID=" + id, bounty.toString());
			} else {
				this.update("INSERT INTO DELUXECOMBAT_BOUNTIES (ID, DATA) VALUES (" + id + ", ?)", bounty.toString());
			}
		}
	}
}
