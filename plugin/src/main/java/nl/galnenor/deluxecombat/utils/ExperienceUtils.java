package nl.galnenor.deluxecombat.utils;

import org.bukkit.entity.Player;

/**
 * Experience points counted over levels with the vanilla formulas.
 */
public final class ExperienceUtils {

    private ExperienceUtils() {
    }

    /**
     * Points needed to go from this level to the next.
     */
    private static int toNextLevel(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }

    /**
     * Points needed to reach this level from 0.
     */
    private static int atLevel(int level) {
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5 * level * level - 40.5 * level + 360);
        return (int) (4.5 * level * level - 162.5 * level + 2220);
    }

    public static int getTotalExperience(Player player) {
        return atLevel(player.getLevel()) + Math.round(player.getExp() * toNextLevel(player.getLevel()));
    }

    public static void setTotalExperience(Player player, int amount) {
        int level = 0;
        int rest = Math.max(0, amount);
        while (rest >= toNextLevel(level)) {
            rest -= toNextLevel(level);
            level++;
        }
        player.setLevel(level);
        player.setExp((float) rest / toNextLevel(level));
        player.setTotalExperience(Math.max(0, amount));
    }

    /**
     * What a player drops on death in vanilla: seven points a level, at most 100.
     */
    public static int getExpOnDeath(Player player) {
        return Math.min(player.getLevel() * 7, 100);
    }
}
