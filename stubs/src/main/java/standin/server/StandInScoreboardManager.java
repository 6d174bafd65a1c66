/*
 * Keeps one main scoreboard as two insertion-ordered maps, one of objectives and one of teams, and
 * shows nothing to any player.
 */
package standin.server;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/** The stand-in server's scoreboards: one main scoreboard with its teams and objectives. */
public final class StandInScoreboardManager implements ScoreboardManager {
    public static final StandInScoreboardManager INSTANCE = new StandInScoreboardManager();
    private final Board main = new Board();

    private StandInScoreboardManager() {
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return main;
    }

    static final class Board implements Scoreboard {
        private final Map<String, Obj> objectives = new LinkedHashMap<>();
        private final Map<String, TeamImpl> teams = new LinkedHashMap<>();

        @Override
        public Objective registerNewObjective(String name, String criteria, String displayName) {
            if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            // The criteria argument is dropped, though Bukkit keeps it on the objective.
            Obj o = new Obj(name, displayName);
            objectives.put(name, o);
            return o;
        }

        @Override
        public Objective getObjective(String name) {
            return objectives.get(name);
        }

        @Override
        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            TeamImpl t = new TeamImpl(name);
            teams.put(name, t);
            return t;
        }

        @Override
        public Team getTeam(String name) {
            return teams.get(name);
        }

        private Team getEntryTeam(String entry) {
            for (TeamImpl t : teams.values()) if (t.entries.contains(entry)) return t;
            return null;
        }

        @Override
        public Team getPlayerTeam(OfflinePlayer player) {
            return getEntryTeam(player.getName());
        }

        final class Obj implements Objective {
            private final String name;
            private String displayName;

            Obj(String name, String displayName) {
                this.name = name;
                this.displayName = displayName;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            /** The stand-in shows no scoreboard, so the slot is not kept. */
            @Override
            public void setDisplaySlot(DisplaySlot slot) {
            }

            @Override
            public void unregister() {
                // After unregister this object still answers from its own fields, where Bukkit
                // throws IllegalStateException on most later calls to an unregistered objective.
                objectives.remove(name);
            }
        }

        final class TeamImpl implements Team {
            private final String name;
            private final Set<String> entries = new LinkedHashSet<>();
            private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
            private ChatColor color = ChatColor.RESET;

            TeamImpl(String name) {
                this.name = name;
            }

            @Override
            public String getName() {
                return name;
            }

            /** Nothing sets a prefix here, so it stays Bukkit's default, empty. */
            @Override
            public String getPrefix() {
                return "";
            }

            @Override
            public ChatColor getColor() {
                return color;
            }

            @Override
            public void setColor(ChatColor color) {
                this.color = color;
            }

            @Override
            public void setOption(Option option, OptionStatus status) {
                options.put(option, status);
            }

            @Override
            public Set<String> getEntries() {
                return new LinkedHashSet<>(entries);
            }

            /** An entry is in at most one team of a scoreboard: joining this team leaves the other. */
            @Override
            public void addEntry(String entry) {
                for (TeamImpl t : teams.values()) t.entries.remove(entry);
                entries.add(entry);
            }
        }
    }
}
