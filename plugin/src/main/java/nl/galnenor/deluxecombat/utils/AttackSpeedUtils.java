package nl.galnenor.deluxecombat.utils;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;

public class AttackSpeedUtils {

	/**
	 * Until this is set to true elsewhere, every method here leaves attributes untouched and
	 * getAttackSpeed reports 4.
	 */
	public static boolean compatible=false;
	
	/**
	 * @param player Player to check.
	 * @return the attack speed value, or 4 when not compatible.
	 */
	private static double getAttackSpeed(Player player) {
		if(!compatible) {
			return 4;
		}else {
			return player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).getValue();
		}
	}

	/**
	 * @param player Player to change attack speed value for.
	 */
	private static void removeAttackSpeed(Player player) {
		if(!compatible) { return; }
		player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(IntegerSetting.OLD_ATTACK_SPEED.getValue());
	}

	/**
	 * @param player Player to change attack speed value for.
	 */
	private static void giveAttackSpeed(Player player) {
		if(!compatible) { return; }
		player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(IntegerSetting.NEW_ATTACK_SPEED.getValue());
	}

	/**
	 * Resets the attack speed to the default value of 4.
	 *
	 * @param player Player to reset attack speed for.
	 */
	public static void resetAttackSpeed(Player player) {
		if(!compatible) { return; }
		player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(4.0);
	}

	/**
	 * Adjust attack speed based on attack in config.
	 *
	 * @param player Player to adjust.
	 */
	public static void adjustAttackSpeed(Player player) {
		if(!compatible) { return; }

		if (player == null) return;

		if (!BooleanSetting.REMOVE_COOLDOWN.getValue()) {
			// Config does not want attack-speed to be removed.
			return;
		}

		// Players without the permission return here, so they keep their current attack speed even
		// in disabled worlds.
		if (!player.hasPermission("deluxecombat.old-pvp")) {
			// User lacks permission
			return;
		}

		// Disabled worlds for all and old-pvp.
		String world= player.getWorld().getName();
		if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
			// The reset is only written when the value differs from 4.
			if (getAttackSpeed(player) > 4 || getAttackSpeed(player) < 4) {
				resetAttackSpeed(player);
			}
			return;
		}

		if (!BooleanSetting.REMOVE_COOLDOWN_ONLY_DURING_COMBAT.getValue()) {
			// remove cooldown always is true, we dont need to check the rest.
			removeAttackSpeed(player);
			return;
		}

		PVPPlayer p= DeluxeCombat.getInstance().getSettings().getPlayer(player);
		if (p==null) {
			return;
		}

		// Tagged players get OLD_ATTACK_SPEED and untagged ones NEW_ATTACK_SPEED. A player with no
		// PVPPlayer is left unchanged.
		if (p.getTagger().isActive()) {
			removeAttackSpeed(player);
		} else {
			giveAttackSpeed(player);
		}
	}
}
