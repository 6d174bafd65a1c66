/*
 * Holds one JDBC connection to a MySQL server, opened in the constructor and then used to create
 * the plugin's four tables if they are missing. Every public access goes through getConnection,
 * which first runs validateConnection, so isConnected, update, getResult and closeConnection can
 * each trigger a reconnect when the link is null, invalid or closed. A failed open logs the error,
 * disables the plugin and clears isFinished, after which validateConnection stops trying to
 * reconnect. Update statements and queries log SQL errors to the console rather than throwing
 * them.
 */
package nl.galnenor.deluxecombat.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import nl.galnenor.deluxecombat.DeluxeCombat;

import org.bukkit.Bukkit;

public class MySQL {

	private String username;
	private String password;
	private String host;
	private String port;
	private String database;
	/**
	 * Full JDBC URL; when it is empty, the URL is instead built from host, port and database, with
	 * the username, password and SSL flag passed as driver properties.
	 */
	private String manually;
	private boolean ssl;
	/**
	 * Set by openConnection: true after a successful open, false after a failure;
	 * validateConnection does nothing while it is false.
	 */
	private boolean isFinished;

	private Connection connection;

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	/**
	 * Constructor to make a connection with a MySQL database.
	 * @param username Username for the MySQL user.
	 * @param password Password to login into the MySQL database.
	 * @param database Database to connect to.
	 */
	public MySQL(String manually, String username, String password, String host, String port, String database, boolean ssl){
		this.manually = manually;
		this.username = username;
		this.password = password;
		this.host = host;
		this.port = port;
		this.database = database;
		this.ssl = ssl;

		// The connection must exist before createTable, whose updates go through getConnection.
		openConnection();
		createTable();
	}

	private String getUsername(){
		return this.username;
	}

	private String getPassword(){
		return this.password;
	}

	private String getHost(){
		return this.host;
	}

	private String getPort(){
		return this.port;
	}

	private String getDatabase(){
		return this.database;
	}

	private String getManuallyString() {
		return this.manually;
	}

	private boolean useSSL() {
		return this.ssl;
	}

	/**
	 * Check if there is an active connection with the database
	 * @return boolean
	 */
	public boolean isConnected(){
		// Calls getConnection rather than reading the field, so checking the state can itself
		// start a reconnect.
		return (this.getConnection() != null);
	}

	/**
	 * Get the connection to the database
	 * @return Connection
	 */
	public Connection getConnection(){
		validateConnection();
		return this.connection;
	}

	private void openConnection() {
		try {
			long start = System.currentTimeMillis();
			long end = 0L;
			// An empty manual URL selects the built URL with driver properties; a non-empty one is
			// passed to DriverManager as is, with only user and password.
			if(getManuallyString().length() == 0){
				try {
					// Loading the driver class registers it with DriverManager; a failure here is
					// ignored and shows up in the getConnection call below instead.
					Class.forName("com.mysql.jdbc.Driver");
				} catch (Exception e){}
				
				Properties properties = new Properties();
				properties.setProperty("user", this.getUsername());
				properties.setProperty("password", this.getPassword());
				properties.setProperty("autoReconnect", "true");
				// All three SSL properties follow the same flag, so enabling SSL also makes it
				// required and checks the server's certificate.
				properties.setProperty("useSSL", "" + useSSL());
				properties.setProperty("requireSSL", "" + useSSL());
				properties.setProperty("verifyServerCertificate", "" + useSSL());
				this.connection = DriverManager.getConnection("jdbc:mysql://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase(), properties);
			} else {
				this.connection = DriverManager.getConnection(getManuallyString(), this.getUsername(), this.getPassword());
			}
			// The elapsed time covers driver loading and the connect call, e.g. start 1000 and end
			// 1250 logs "Took 250ms".
			end = System.currentTimeMillis();
			this.isFinished = true;
			getPlugin().getMessageUtils().sendConsoleMessage("Successfully connected to MySQL database. Took " + (end - start) + "ms!");
		} catch (Exception e){
			this.isFinished = false;
			getPlugin().getMessageUtils().sendConsoleError("Can't connect to configured database (" + e.getLocalizedMessage() + "). Please check your MySQL settings. Disabling plugin...");
			// Disabling follows any exception in the open, including one from a reconnect started
			// by validateConnection.
			Bukkit.getPluginManager().disablePlugin(getPlugin());
		}
	}

	private void validateConnection() {
		// Skips all checks when the last open failed, so a broken configuration is not retried on
		// every access.
		if(!isFinished)return;
		try {
			if(this.connection == null){
				getPlugin().getMessageUtils().sendConsoleMessage("MySQL Connection aborted. Reconnecting...");
				reConnect();
			}
			// isValid waits up to 4 seconds for the server, and the old connection is closed
			// before it is replaced; any exception in these checks is swallowed, leaving the field
			// as it is.
			if(!this.connection.isValid(4)) {
				getPlugin().getMessageUtils().sendConsoleMessage("MySQL Timeout. Reconnecting...");
				try { this.connection.close(); } catch (SQLException e) {}
				reConnect();
			}
			if(this.connection.isClosed()) {
				getPlugin().getMessageUtils().sendConsoleMessage("MySQL has been closed. Reconnecting...");
				reConnect();
			}
		} catch(Exception e){}
	}

	private void reConnect(){
		getPlugin().getMessageUtils().sendConsoleMessage("Start reconnecting to MySQL database...");
		openConnection();
	}

	/**
	 * Close the connection with MySQL database
	 */
	public void closeConnection(){
		// Each getConnection call validates first, so a lost link is reopened before it is closed;
		// the field is not reset afterwards.
		if(this.getConnection() != null){
			getPlugin().getMessageUtils().sendConsoleMessage("Closing MySQL connection...");
			try {
				this.getConnection().close();
				getPlugin().getMessageUtils().sendConsoleMessage("MySQL connection closed.");
			} catch (SQLException e) {
				getPlugin().getMessageUtils().sendConsoleError("Something went wrong while closing MySQL connection.");
			}
		}
	}

	/**
	 * Use this method to execute queries like "ALTER TABLE" or "DELETE"!
	 * @param sql Query to execute
	 */
	public void update(String sql) {
		try {
			if(this.getConnection() != null){
				// Try-with-resources closes the Statement even when executeUpdate throws; nothing
				// runs when there is no connection.
				try (Statement statement = this.getConnection().createStatement()) {
					statement.executeUpdate(sql);
				}
			}
		} catch (SQLException e) {
			getPlugin().getMessageUtils().sendConsoleError("[MYSQL] Something went wrong while executing update : '" + sql + "'!");
		}
	}

	/**
	 * Get the result from a query
	 * @param sql The query to execute
	 * @return ResultSet
	 */
	public ResultSet getResult(String sql) { 
		// Returns null when there is no connection or the query fails, so callers must check for
		// null and close the ResultSet themselves.
		ResultSet result = null;
		Connection connection = this.getConnection();
		try {
			if(connection != null) {
				result = this.getConnection().createStatement().executeQuery(sql);
			}
		} catch (SQLException e) {
			getPlugin().getMessageUtils().sendConsoleError("[MYSQL] Something went wrong while getting result : '" + sql + "'!");
		}
		return result;
	}

	/**
	 * Create MySQL Tables that will be used in this plugin.
	 */
	public void createTable() {
		// Only PLAYERLIST generates IDs through its AUTO_INCREMENT primary key, and the other
		// three tables reference it by ID. IF NOT EXISTS leaves existing tables unchanged, so
		// columns added later, such as STREAK, are handled by Queries.
		this.update("CREATE TABLE IF NOT EXISTS DELUXECOMBAT_PLAYERLIST (" +
				"ID INT AUTO_INCREMENT, " +
				"UUID VARCHAR(64), " +
				"NAME VARCHAR(64), " +
				"SERVER_GROUP VARCHAR(255), " +
				"PRIMARY KEY (ID))");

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
