package nl.galnenor.deluxecombat.storage;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import nl.galnenor.deluxecombat.DeluxeCombat;

import org.bukkit.Bukkit;

/**
 * Holds one connection to DeluxeCombat.db in the plugin data folder. Unlike MySQL, it never checks
 * or reopens the connection.
 */
public class SQLite {

	private Connection connection;

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	/**
	 * Constructor to make a connection with the SQLite Database.
	 */
	public SQLite(){
		this.openConnection();
		this.createTable();
	}

	/**
	 * Get the open connection with SQLite Database.
	 * @return Connection/java.sql
	 */
	public Connection getConnection(){
		return this.connection;
	}

	/**
	 * Check if there is an active connection with the Database.
	 * @return Boolean
	 */
	public boolean isConnected(){
		return (this.connection != null);
	}

	/**
	 * This method will create a connection with the database.
	 */
	private void openConnection() {
		// Does nothing while a connection is already held.
		if(!isConnected()){
			File dataFolder = new File(getPlugin().getDataFolder(), "DeluxeCombat.db");

			if (!dataFolder.exists()) {
				try {
					// A failure here is only logged, and the connect below is still attempted.
					dataFolder.createNewFile();
				} catch (IOException e) {
					getPlugin().getMessageUtils().sendConsoleError("[SQLITE] Couldn't write into DeluxeCombat.db file");
				}
			}

			try {
				Class.forName("org.sqlite.JDBC");
				// A data folder of plugins/DeluxeCombat gives
				// "jdbc:sqlite:plugins/DeluxeCombat/DeluxeCombat.db".
				this.connection = DriverManager.getConnection("jdbc:sqlite:" + dataFolder);
			} catch (SQLException | ClassNotFoundException e) {
				System.out.println(e.toString());
				getPlugin().getMessageUtils().sendConsoleError("[SQLITE] Something went wrong while hooking into SQLite.");
				Bukkit.getPluginManager().disablePlugin(getPlugin());
			}
		}
	}

	/**
	 * Close the active connection with the Database
	 */
	public void closeConnection(){
		if(this.isConnected()){
			getPlugin().getMessageUtils().sendConsoleMessage("Closing SQLite connection...");
			try {
				this.getConnection().close();
				getPlugin().getMessageUtils().sendConsoleMessage("SQLite connection closed.");
				// The field is cleared only after a successful close, so a failed close leaves
				// isConnected true.
				this.connection = null;
			} catch (SQLException e) {
				getPlugin().getMessageUtils().sendConsoleError("[SQLITE] Something went wrong while closing SQLite connection.");
			}
		}
	}

	/**
	 * Use this method to execute queries like "ALTER TABLE" or "DELETE"!
	 * @param sql Query to execute
	 */
	public void update(String sql){
		// Without a connection the update is skipped without any message.
		if(this.isConnected()){
			try {
				try (Statement statement = this.getConnection().createStatement()) {
					statement.executeUpdate(sql);
				}
			} catch (SQLException e) {
				System.out.println(e.getMessage());
				getPlugin().getMessageUtils().sendConsoleError("[SQLITE] Something went wrong while executing update : '" + sql + "'!");
			}
		}
	}

	/**
	 * Get the result from a query
	 * @param sql The query to execute
	 * @return ResultSet
	 */
	public ResultSet getResult(String sql){
		ResultSet result = null;

		// Returns null when not connected or when the query fails.
		if(this.isConnected()){
			try {
				result = this.getConnection().createStatement().executeQuery(sql);
			} catch (SQLException e) {
				System.out.println(e.getMessage());
				getPlugin().getMessageUtils().sendConsoleError("[SQLITE] Something went wrong while getting result : '" + sql + "'!");
			}
		}

		return result;
	}

	/**
	 * Create the db tables that will be used in this plugin.
	 */
	public void createTable(){
		if(this.isConnected()){
			// This table has no ID column. The player key is the implicit rowid, which Queries
			// uses in place of ID.
			this.update("CREATE TABLE IF NOT EXISTS DELUXECOMBAT_PLAYERLIST (" +
					"UUID VARCHAR(64), " +
					"NAME VARCHAR(64), " +
					"SERVER_GROUP VARCHAR(255))");
			this.update("CREATE TABLE IF NOT EXISTS DELUXECOMBAT_STATS (" +
					"ID INT NOT NULL, " +
					"KILLS INT, " +
					"DEATHS INT, " +
					"KD DOUBLE, " +
					"COMBATLOGS INT, " +
					"STREAK INT, " +
					"MAX_STREAK INT, " +
					"POINTS INT, " +
					"FOREIGN KEY (ID) REFERENCES DELUXECOMBAT_PLAYERLIST(ID))");
			this.update("CREATE TABLE IF NOT EXISTS DELUXECOMBAT_PLAYEROPTIONS (" +
					"ID INT NOT NULL, " +
					"DATA TEXT, " +
					"FOREIGN KEY (ID) REFERENCES DELUXECOMBAT_PLAYERLIST(ID))");
			this.update("CREATE TABLE IF NOT EXISTS DELUXECOMBAT_BOUNTIES (" +
					"ID INT NOT NULL, " +
					"DATA TEXT, " +
					"FOREIGN KEY (ID) REFERENCES DELUXECOMBAT_PLAYERLIST(ID))");
		}
	}
}
