package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Wraps a Bukkit boss bar for one player. The Bukkit bar is created lazily by the first update.
 */
public class Witherbar {

	// Instance
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	// The bar
	private BossBar bar;

	// Some data
	private Player target;
	private String color;
	private String title;

	// Disable the bar in case the server doesn't support it...
	boolean disable = false;

	/**
	 * Create a new Witherbar
	 *
	 * @param player The player to show the bar too
	 * @param color The color of the bar
	 * @param title The title of the bar
	 */
	public Witherbar(Player player, String color, String title) {
		this.target = player;
		this.color = color;
		this.title = title;
	}

	/**
	 * Get the player you are sending the bar
	 * 
	 * @return The player
	 */
	public Player getPlayer() {
		return target;
	}

	/**
	 * Create the bar
	 */
	public void create() {
		BarColor color = null;

		// Color check
		try {
			color = BarColor.valueOf(this.color);
		} catch (IllegalArgumentException ex) {
			getPlugin().sendConsoleError("Bossbar color '" + this.color + "' does not exist! Please check your config.yml!");
			// Unknown color names fall back to RED, and the stored name is overwritten so a later
			// create does not log the error again.
			color = BarColor.RED;
			this.color = "RED";
		} catch (NoClassDefFoundError ex) {
			// Boss things don't exist on this MC version
			getPlugin().sendConsoleError("Your version of minecraft is not compatible with bossbars! (Disabling combat tagger display and healthbar...!)");
			// Boss bar classes are missing on this server. The flag stops update from calling
			// create again.
			disable = true;
			return;
		}

		// Create the bar
		bar = getPlugin().getServer().createBossBar(MessageManager.colorize(title), color, BarStyle.SEGMENTED_6, new BarFlag[0]);
		bar.addPlayer(target);
	}

	/**
	 * Update the bar to a specific health, title etc.
	 * 
	 * @param newTitle String with color codes (Will be translated right after update)
	 * @param currentTime Current time
	 * @param maxTime Max time
	 */
	public void update(String newTitle, float currentTime, float maxTime) {
		try {
			// The fill is current over max: 7,500 of 15,000 gives 0.5.
			float progress = (float) currentTime / maxTime;

			// Progress out of range
			if (progress > 1D || progress < 0D) {
				return;
			}

			if (bar == null && !disable) {
				create();
			}

			bar.setTitle(MessageManager.colorize(newTitle));
			bar.setProgress(progress);
		} catch (NoClassDefFoundError ex) {
			// Bossbars not supported
		}
	}

	/**
	 * TO BE USED CAREFULLY! WILL REMOVE THE BAR FROM THE PLAYER! <br>
	 */
	public void remove() {
		try {
			// The bar object is kept, so a later update changes it without re-adding the player.
			// Tagger drops the Witherbar after calling this.
			if (bar != null) {
				// Remove all players from the bar
				bar.removeAll();
			}
		} catch (NoClassDefFoundError ex) {
			// Bossbars not supported
		}
	}

	// Whether this class was disabled
	public boolean disabled() {
		return disable;
	}
}
