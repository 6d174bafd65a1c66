package org.bukkit.boss;

import java.util.List;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's org.bukkit.boss.BossBar: the members the plugin calls. */
public interface BossBar {
    String getTitle();

    void setTitle(String title);

    void setProgress(double progress);

    void addPlayer(Player player);

    void removeAll();

    List<Player> getPlayers();

    void setVisible(boolean visible);
}
