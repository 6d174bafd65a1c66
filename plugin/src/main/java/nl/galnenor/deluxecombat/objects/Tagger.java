/*
 * Tracks combat-tag state for one victim player: who tagged them, whether that was a player, an
 * NPC, another entity, the server or an offline UUID, when the tag ends, and how the remaining
 * time is shown. activate(damager) picks a duration from config and passes it to activate(damager,
 * time). That method records the tagger, sets the end time, draws the timer and can make the
 * victim glow. sendTime redraws an action bar or boss bar and rebuilds its cached text at most
 * once per second. flush ends the tag and clears the state.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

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

public class Tagger {
	
	private Settings getSettings() {
		return DeluxeCombat.getInstance().getSettings();
	}

	@Getter
	private TagType type;
	@Getter
	private EntityType entityType;
	@Getter
	private boolean isPlayer;
	@Getter
	private boolean isNpc;
	@Getter @Setter
	private boolean combatLogImmune;

	@Getter
	private String entityName = "";

	/**
	 * End of the tag in epoch milliseconds; 0 means no tag, which isActive checks.
	 */
	@Getter
	private long taggedUntil;
	/**
	 * Full length of the latest tag in seconds. It is the denominator of the progress bar and the
	 * duration reused by reactivate().
	 */
	@Getter
	private int tagTimeSeconds;

	@Getter
	private Player victim;

	@Getter
	private Witherbar bar;

	@Getter
	private int borderCount;

	/**
	 * These caches are rebuilt at most once per second in sendTime. lastProgressBarRefresh stores
	 * when the last rebuild happened, and a value of 0 forces a rebuild.
	 */
	@Getter
	private String cachedProgressBar = "";
	@Getter
	private String cachedActionBar = "";
	@Getter
	private long lastProgressBarRefresh;

	public Tagger(Player p) {
		this.victim = p;
	}

	public boolean isPvP() {
		return isPlayer();
	}

	public boolean isActive() {
		// A tag can be active and also expired until something sets taggedUntil back to 0.
		return getTaggedUntil() > 0;
	}
	
	public void countBorderInteraction() {
		borderCount++;
	}
	
	public void resetBorderCount() {
		borderCount = 0;
	}

	public long getRemainingTime() {
		return taggedUntil - System.currentTimeMillis();
	}

	public boolean isExpired() {
		return (getTaggedUntil() - System.currentTimeMillis()) < 0;
	}

	/**
	 * damager may be null (the server), a Player, another Entity, or a UUID. Any other type leaves
	 * the tagger fields as they were but still applies the tag.
	 */
	public void activate(Object damager, int time) {
		setCombatLogImmune(false);

		if (damager == null) {
			// No damager: tagged by the server
			entityName = "SERVER";
			// A server tag counts as both a player and an NPC, so isPvP returns true for it.
			isPlayer = true;
			isNpc = true;
			entityType = EntityType.PLAYER;
		} else if (damager instanceof Player) {
			// Player damage or npc
			Player player = (Player) damager;
			entityName = player.getName();
			isPlayer = true;
			isNpc = player.hasMetadata("NPC");
			entityType = EntityType.PLAYER;
		} else if (damager instanceof Entity) {
			// Entity damage
			Entity entity = (Entity) damager;
			entityType = entity.getType();
			// Falls back to the type name when the entity name is null or empty; an unnamed zombie
			// gives "ZOMBIE".
			entityName = entity.getName() == null ? entity.getType().name() : (entity.getName().length() == 0 ? entity.getType().name() : entity.getName());
			isPlayer = false;
			isNpc = entity.hasMetadata("NPC");
		} else if (damager instanceof UUID) {
			OfflinePlayer player = Bukkit.getOfflinePlayer((UUID) damager);
			if (player == null) {
				// Returning here applies no tag, but combat-log immunity has already been cleared.
				return;
			} else {
				entityName = player.getName();
				isPlayer = true;
				isNpc = false;
				entityType = EntityType.PLAYER;
			}
		}

		// tag must run before sendTime, because sendTime reads the remaining time and
		// tagTimeSeconds.
		tag(time);
		sendTime();
		if (BooleanSetting.COMBAT_TAGGER_GLOW.getValue()) {
			glow(true);
		}
	}

	/**
	 * Real players, the server and UUIDs get COMBAT_TIME; NPC players and other entities get
	 * COMBAT_ENTITY_TIME. Any other type keeps time at 0, so the tag expires at once.
	 */
	public void activate(Object damager) {
		int time = 0;
		setCombatLogImmune(false);
		if (damager == null) {
			// No damager: tagged by the server
			time = IntegerSetting.COMBAT_TIME.getValue();
		} else if (damager instanceof Player) {
			// Player damage or npc
			isNpc = ((Player) damager).hasMetadata("NPC");
			if (!isNpc()) {
				time = IntegerSetting.COMBAT_TIME.getValue();
			} else {
				time = IntegerSetting.COMBAT_ENTITY_TIME.getValue();
			}
		} else if (damager instanceof Entity) {
			// Entity damage
			isNpc = ((Entity) damager).hasMetadata("NPC");
			time = IntegerSetting.COMBAT_ENTITY_TIME.getValue();
		} else if (damager instanceof UUID) {
			OfflinePlayer player = Bukkit.getOfflinePlayer((UUID) damager);
			if (player == null) {
				return;
			} else {
				time = IntegerSetting.COMBAT_TIME.getValue();
			}
		}
		activate(damager, time);
	}

	public void reactivate() {
		// Restarts the last full length from now and leaves the tagger fields and the display
		// unchanged.
		reactivate(tagTimeSeconds);
	}

	public void reactivate(int value) {
		tag(value);
	}

	public void reactivateMillis(long value) {
		tagMillis(value);
	}

	public void setTaggedTime(long value) {
		// A value is kept only if a tag is already active and the value lies in the future.
		// Otherwise the tag ends; for example, an inactive tagger stays at 0 whatever value is
		// passed.
		if (isActive() && value > System.currentTimeMillis()) {
			setTaggedUntil(value);
		} else {
			setTaggedUntil(0L);
		}
	}

	/**
	 * Leaves combatLogImmune and the cached progress bar as they are; the next tag rebuilds the
	 * action bar template at once.
	 */
	public void flush() {
		// Clearing the end time first makes isActive false before the rest of the cleanup runs.
		setTaggedUntil(0L);
		if (getBar() != null) {
			getBar().remove();
			bar = null;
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
		tagTimeSeconds = seconds;
		// The long multiply keeps large second counts from overflowing int; 30 seconds becomes
		// 30000 ms.
		tagMillis(seconds * 1000L);
	}

	private void tagMillis(long l) {
		setTaggedUntil(System.currentTimeMillis() + (l));
	}
	
	private void setTaggedUntil(long l) {
		taggedUntil = l;
	}

	public void sendTime() {

		if (!BooleanSetting.COMBAT_TAGGER_DISPLAYTIME.getValue()) {
			return;
		}

		String type = StringSetting.COMBAT_DISPLAY_TYPE.getValue();
		HashMap<String, String> replacements = new HashMap<>();
		// Seconds with one decimal, so 12345 ms shows as "12.3".
		replacements.put("%time%", String.format("%.1f", getRemainingTime() / 1000D));
		if (type.equalsIgnoreCase("ACTIONBAR")) {
			String symbol = StringSetting.COMBAT_ACTIONBAR_PROGRESS_BAR_SYMBOL.getValue();
			// Any symbol longer than three characters is replaced with "|".
			if (symbol.length() > 3) {
				symbol = "|";
			}
			// The template and progress bar are rebuilt only when more than 1000 ms have passed;
			// between rebuilds only %time% changes. The template is formatted with no replacements
			// and player placeholders first, then the per-call map is applied.
			if ((System.currentTimeMillis() - lastProgressBarRefresh) > 1000) {
				lastProgressBarRefresh = System.currentTimeMillis();
				cachedActionBar = MessageManager.formatMessage(MessagesEnum.DISPLAY_TIME_ACTIONBAR, null);
				cachedActionBar = DeluxeCombat.getInstance().getMessageUtils().replacePlaceholders(getVictim(), cachedActionBar);
				// Compares the remaining milliseconds with the full tag length in milliseconds.
				cachedProgressBar = getSettings().getProgressBar(getTaggedUntil() - System.currentTimeMillis(), getTagTimeSeconds() * 1000L, IntegerSetting.COMBAT_DISPLAY_TIME_PROGRESS_BAR_LENGTH.getValue(), symbol, "&" + StringSetting.COMBAT_ACTIONBAR_PROGRESS_LEFT_COLOR.getValue(), "&" + StringSetting.COMBAT_ACTIONBAR_PROGRESS_PASSED_COLOR.getValue());
			}
			replacements.put("%progressbar%", getCachedProgressBar());
			Actionbar.sendActionBar(getVictim(), MessageManager.formatString(cachedActionBar, replacements));
		} else if (type.equalsIgnoreCase("BOSSBAR")) {
			if (getBar() == null) {
				// The first boss bar call only builds the Witherbar and returns. The boss bar
				// itself is created lazily on the next call, inside update.
				bar = new Witherbar(getVictim(), StringSetting.COMBAT_BOSSBAR_COLOR.getValue(),
						MessageManager.formatMessage(
								MessagesEnum.DISPLAY_TIME_BOSSBAR,
								replacements
						)
				);
				return;
			}
			// A disabled bar means boss bars are unavailable, so nothing more is drawn.
			if (getBar().disabled()) {
				return;
			}
			if ((System.currentTimeMillis() - lastProgressBarRefresh) > 1000) {
				lastProgressBarRefresh = System.currentTimeMillis();
				cachedActionBar = MessageManager.formatMessage(MessagesEnum.DISPLAY_TIME_BOSSBAR, null);
				cachedActionBar = DeluxeCombat.getInstance().getMessageUtils().replacePlaceholders(getVictim(), cachedActionBar);
			}
			// Passes remaining and full milliseconds; Witherbar ignores ratios outside 0 to 1,
			// such as the negative ratio after expiry.
			getBar().update(MessageManager.formatString(cachedActionBar, replacements), getTaggedUntil() - System.currentTimeMillis(), getTagTimeSeconds() * 1000L);
		}

	}
	
	private void glow(boolean enable) {
		// Players with the bypass permission only ever have glowing turned off, whatever enable
		// says.
		if (XPotion.GLOWING.isSupported()) {
			if (getVictim().hasPermission("deluxecombat.bypass.glowing")) {
				if (getVictim().isGlowing()) {
					getVictim().setGlowing(false);
				}
				return;
			}
			getVictim().setGlowing(enable);
		}
	}
}
