package nl.galnenor.deluxecombat.handlers;

import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A scoreboard team on the main scoreboard for the players with PvP on, or for those with PvP off,
 * coloured with the tab-list colour of that state.
 */
public class PVPScoreboard {

    private final Team team;

    public PVPScoreboard(boolean pvpEnabled, ChatColor color) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        String name = pvpEnabled ? "dc_pvp_on" : "dc_pvp_off";
        Team existing = board.getTeam(name);
        team = existing != null ? existing : board.registerNewTeam(name);
        team.setColor(color);
        StringSetting rule = pvpEnabled ? StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLLISION_RULE_ENABLED : StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLLISION_RULE_DISABLED;
        team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.valueOf(rule.getValue()));
    }

    /**
     * A player is in at most one team of a scoreboard, so joining this team leaves the other one.
     */
    public void join(Player player) {
        team.addEntry(player.getName());
    }
}
