package nl.galnenor.deluxecombat.handlers;

import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Shows each player's health below their name, on the main scoreboard. Not the same as
 * objects.Healthbar, the boss bar shown to an attacker.
 */
public final class Healthbar {

    private static Objective objective;

    private Healthbar() {
    }

    public static void startHealth() {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        objective = board.getObjective("health");
        if (objective == null) objective = board.registerNewObjective("health", "health", "health");
        objective.setDisplayName(MessageManager.colorize(StringSetting.HEALTHBAR_ICON.getValue()));
        objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
    }

    public static void clearBoard() {
        if (objective == null) return;
        objective.unregister();
        objective = null;
    }
}
