package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.TagType;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Combat tag state for one victim: who tagged them, when the tag runs out, and the display shown
 * meanwhile. One instance is reused across tags, and flush resets it.
 */
public class Tagger {

	private Settings getSettings() {
		return DeluxeCombat.getInstance().getSettings();
	}

	/**
	 * General data about the tagger
	 */
	private TagType type; // Type of tagging...
	private EntityType entityType;
	private boolean isPlayer;
	private boolean isNpc;
	private boolean combatLogImmune;
	private String entityName = ""; // Name of the entity
	private long taggedUntil; // The ms to when the tag expires (combat)
	private int tagTimeSeconds; // Amount of seconds tagged for, for display.
	private Player victim; // Person getting killed...
	private Witherbar bar;
	private int borderCount;

	/**
	 * Cached display values (tagger)
	 */
	private String cachedProgressBar = "";
	private String cachedActionBar = "";
	private long lastProgressBarRefresh;

	public Tagger(Player player) {
		this.victim = player;
	}

	public boolean isPvP() {
		return isPlayer();
	}

	/**
	 * Active only means an expiry moment is set. An expired tag stays active until flush or
	 * setTaggedTime clears it.
	 */
	public boolean isActive() {
		return getTaggedUntil() > 0;
	}

	public void countBorderInteraction() {
		this.borderCount++;
	}

	public void resetBorderCount() {
		this.borderCount = 0;
	}

	/**
	 * Becomes negative once the tag has run out.
	 */
	public long getRemainingTime() {
		return taggedUntil - System.currentTimeMillis();
	}

	public boolean isExpired() {
		return (getTaggedUntil() - System.currentTimeMillis()) < 0;
	}

	/**
	 * Start tagging, tell the tagging information and set the state to active
	 * 
	 * @param object - Bukkit entity object or null for console.
	 * @param time - Tag duration in seconds
	 */
	public void activate(Object object, int time) {
		// Every new tag ends any earlier combat log immunity.
		setCombatLogImmune(false);

		// Set variables
		if (object == null) {
			// Console?
			this.entityName = "SERVER";
			// A null source is the console: it is named SERVER and counted as both a player and an
			// NPC.
			this.isPlayer = true;
			this.isNpc = true;
			this.entityType = EntityType.PLAYER;
		} else if (object instanceof Player) {
			// Cast the object
			Player cplayer = (Player) object;
			this.entityName = cplayer.getName();
			this.isPlayer = true;
			this.isNpc = cplayer.hasMetadata("NPC");
			this.entityType = EntityType.PLAYER;
		} else if (object instanceof Entity) {
			// Cast the object
			Entity centity = (Entity) object;
			this.entityType = centity.getType();
			// Falls back to the type name, such as ZOMBIE, when the entity name is null or empty.
			this.entityName = centity.getName() == null ? centity.getType().name() : centity.getName().length() == 0 ? centity.getType().name() : centity.getName();
			this.isPlayer = false;
			this.isNpc = centity.hasMetadata("NPC");
		} else if (object instanceof UUID) {
			OfflinePlayer offline = Bukkit.getOfflinePlayer((UUID) object);

			if (offline == null) {
				return;
			}

			// The name can be null for a player who never joined.
			this.entityName = offline.getName();
			this.isPlayer = true;
			this.isNpc = false;
			this.entityType = EntityType.PLAYER;
		}

		// If object matches none of the branches, the attacker fields from the previous tag
		// remain, but the timer still restarts.
		tag(time);
		sendTime();

		if (BooleanSetting.COMBAT_TAGGER_GLOW.getValue()) {
			glow(true);
		}
	}

	/**
	 * Get the time from the settings and send it to activate(Object, int) with the given object
	 * 
	 * @param object - Bukkit entity object or null for console.
	 */
	public void activate(Object object) {
		// An object of any other type keeps this at 0, giving a zero-second tag.
		int time = 0;

		setCombatLogImmune(false);

		// Set variables
		if (object == null) {
			// Console?
			time = IntegerSetting.COMBAT_TIME.getValue();
		} else if (object instanceof Player) {
			// Player NPCs use the entity duration and real players use the player duration.
			// activate(Object, int) sets isNpc again anyway.
			this.isNpc = ((Player) object).hasMetadata("NPC");

			if (!isNpc()) {
				time = IntegerSetting.COMBAT_TIME.getValue();
			} else {
				time = IntegerSetting.COMBAT_ENTITY_TIME.getValue();
			}
		} else if (object instanceof Entity) {
			this.isNpc = ((Entity) object).hasMetadata("NPC");
			time = IntegerSetting.COMBAT_ENTITY_TIME.getValue();
		} else if (object instanceof UUID) {
			OfflinePlayer offline = Bukkit.getOfflinePlayer((UUID) object);

			if (offline == null) {
				return;
			}

			time = IntegerSetting.COMBAT_TIME.getValue();
		}

		activate(object, time);
	}

	/**
	 * Reactivate the tagger with the same tag time (Reset timer etc.)
	 */
	public void reactivate() {
		// Keeps the attacker data and only restarts the timer with the last duration.
		reactivate(this.tagTimeSeconds);
	}

	/**
	 * Reactivate the tagger with a set time
	 * 
	 * @param seconds - Time to set
	 */
	public void reactivate(int seconds) {
		tag(seconds);
	}

	/**
	 * Reactivate the tagger with a set time (Milliseconds)
	 * 
	 * @param millis - Time to set
	 */
	public void reactivateMillis(long millis) {
		// tagTimeSeconds is not updated here, so progress bars still measure against the previous
		// duration.
		tagMillis(millis);
	}

	/**
	 * Set the tag expiry to a specific moment if the tagger is active, otherwise clear it
	 * 
	 * @param milliseconds - Time to set (Moment in ms)
	 */
	public void setTaggedTime(long milliseconds) {
		// Only moves the expiry of a running tag to a future moment. A past moment or an inactive
		// tagger clears the tag.
		if (isActive() && milliseconds > System.currentTimeMillis()) {
			setTaggedUntil(milliseconds);
		} else {
			setTaggedUntil(0);
		}
	}

	/**
	 * Flush the tagger...
	 */
	public void flush() {
		setTaggedUntil(0);
		if (getBar() != null) {
			getBar().remove();
			// Nulled so the next bossbar display builds a new Witherbar, because remove only
			// detaches the players.
			this.bar = null;
		}
		type = null;
		isPlayer = false;
		isNpc = false;
		entityType = null;
		entityName = "";
		tagTimeSeconds = 0;
		cachedActionBar = "";
		lastProgressBarRefresh = 0;
		resetBorderCount();

		if (BooleanSetting.COMBAT_TAGGER_GLOW.getValue()) {
			glow(false);
		}
	}

	private void tag(int seconds) {
		this.tagTimeSeconds = seconds;
		// The long multiplication avoids int overflow: 3,000,000 seconds is 3e9 ms, which is
		// beyond int's maximum.
		tagMillis(seconds * 1000L);
	}

	private void tagMillis(long millis) {
		setTaggedUntil(System.currentTimeMillis() + millis);
	}

	/**
	 * Show time to player (Depending on the subsetting value)
	 */
	public void sendTime() {
		if (!BooleanSetting.COMBAT_TAGGER_DISPLAYTIME.getValue()) {
			return;
		}

		// This local shadows the type field.
		String type = StringSetting.COMBAT_DISPLAY_TYPE.getValue();

		// Variables
		HashMap<String, Object> map = new HashMap<>();
		// Recomputed on every call with one decimal in the default locale: 4,230 ms left shows as
		// 4.2.
		map.put("%time%", String.format("%.1f", getRemainingTime() / 1000.0));
		// Action bar
		if (type.equalsIgnoreCase("ACTIONBAR")) {
			String symbol = StringSetting.COMBAT_ACTIONBAR_PROGRESS_BAR_SYMBOL.getValue();

			if (symbol.length() > 3) {
				symbol = "|";
			}

			// Cache every 1 seconds
			if (System.currentTimeMillis() - lastProgressBarRefresh > 1000) {
				lastProgressBarRefresh = System.currentTimeMillis();
				// The map placeholders are not cached; formatString below fills them in on every
				// call.
				this.cachedActionBar = MessageManager.formatMessage(MessagesEnum.DISPLAY_TIME_ACTIONBAR, null);
				this.cachedActionBar = DeluxeCombat.getInstance().replacePlaceholders(getVictim(), this.cachedActionBar);
				this.cachedProgressBar = getSettings().getProgressBar((getTaggedUntil() - System.currentTimeMillis()),
						(getTagTimeSeconds() * 1000L),
						IntegerSetting.COMBAT_DISPLAY_TIME_PROGRESS_BAR_LENGTH.getValue(),
						symbol,
						"&" + StringSetting.COMBAT_ACTIONBAR_PROGRESS_LEFT_COLOR.getValue(),
						"&" + StringSetting.COMBAT_ACTIONBAR_PROGRESS_PASSED_COLOR.getValue()
				);
			}

			map.put("%progressbar%", getCachedProgressBar());

			Actionbar.sendActionBar(getVictim(), MessageManager.formatString(this.cachedActionBar, map));
		} else if (type.equalsIgnoreCase("BOSSBAR")) {
			// Boss bar?
			// Check if the bar is created AND the disable field is false
			if (getBar() == null) {
				// The first call only builds the Witherbar. Its Bukkit bar is created by the first
				// update on a later call.
				this.bar = new Witherbar(getVictim(), StringSetting.COMBAT_BOSSBAR_COLOR.getValue(), MessageManager.formatMessage(MessagesEnum.DISPLAY_TIME_BOSSBAR, map));

				return;
			}

			// Set when the server lacks boss bars, so nothing more is attempted.
			if (getBar().disabled()) {
				return;
			}

			// Cache every 1 seconds
			if (System.currentTimeMillis() - lastProgressBarRefresh > 1000) {
				lastProgressBarRefresh = System.currentTimeMillis();
				this.cachedActionBar = MessageManager.formatMessage(MessagesEnum.DISPLAY_TIME_BOSSBAR, null);
				this.cachedActionBar = DeluxeCombat.getInstance().replacePlaceholders(getVictim(), this.cachedActionBar);
			}

			// Update the bar
			getBar().update(MessageManager.formatString(this.cachedActionBar, map), getTaggedUntil() - System.currentTimeMillis(), getTagTimeSeconds() * 1000L);
		}
	}

	/**
	 * Glow the victim
	 * 
	 * @param glowing
	 */
	private void glow(boolean glowing) {
		// Skipped on servers without the glowing effect.
		if (XPotion.GLOWING.isSupported()) {
			// Check for glow exclusion permission
			if (getVictim().hasPermission("deluxecombat.bypass.glowing")) {
				// Check if he was glowing before, if so, remove it!
				if (getVictim().isGlowing()) {
					getVictim().setGlowing(false);
				}

				return;
			}

			getVictim().setGlowing(glowing);
		}
	}

	/**
	 * Get the tag type for the current tag
	 * 
	 * @return Tag type instance
	 */
	public TagType getType() {
		return type;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	/**
	 * Was the attacker a Player?
	 * 
	 * @return true if player
	 */
	public boolean isPlayer() {
		return isPlayer;
	}

	/**
	 * Is the attacker who tagged you a NPC?
	 * 
	 * @return true if NPC
	 */
	public boolean isNpc() {
		return isNpc;
	}

	/**
	 * Is combat log immunity enabled?
	 * 
	 * @return true if you are immune
	 */
	public boolean isCombatLogImmune() {
		return combatLogImmune;
	}

	/**
	 * Get the name of the entity who attacked you
	 * 
	 * @return String name
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * Get the time until which you are tagged
	 * 
	 * @return The moment in ms when the tag expires
	 */
	public long getTaggedUntil() {
		return taggedUntil;
	}

	/**
	 * Get the amount of seconds you tagged for
	 * 
	 * @return The tag time
	 */
	public int getTagTimeSeconds() {
		return tagTimeSeconds;
	}

	/**
	 * Get the victim
	 * 
	 * @return Player tagged
	 */
	public Player getVictim() {
		return victim;
	}

	/**
	 * Get the current bossbar instance (Only if activated yet) <br>
	 * Else will return null
	 * 
	 * @return The bar
	 */
	public Witherbar getBar() {
		return bar;
	}

	public int getBorderCount() {
		return borderCount;
	}

	public String getCachedProgressBar() {
		return cachedProgressBar;
	}

	public String getCachedActionBar() {
		return cachedActionBar;
	}

	public long getLastProgressBarRefresh() {
		return lastProgressBarRefresh;
	}

	/**
	 * Set immune status to combat log
	 * 
	 * @param combatLogImmune
	 */
	public void setCombatLogImmune(boolean combatLogImmune) {
		this.combatLogImmune = combatLogImmune;
	}

	private void setTaggedUntil(long current) {
		this.taggedUntil = current;
	}
}
