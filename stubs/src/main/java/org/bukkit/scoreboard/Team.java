package org.bukkit.scoreboard;

import java.util.Set;
import org.bukkit.ChatColor;

/** Stand-in for Bukkit's org.bukkit.scoreboard.Team: entries, colour and options. */
public interface Team {
    String getName();

    String getPrefix();

    ChatColor getColor();

    void setColor(ChatColor color);

    void setOption(Option option, OptionStatus status);

    Set<String> getEntries();

    void addEntry(String entry);

    enum Option {
        NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, COLLISION_RULE
    }

    enum OptionStatus {
        ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM
    }
}
