package standin.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** The stand-in server's boss bar: prints "[bossbar <player>] <title>" whenever a player is shown it or its title changes. */
public class StandInBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public StandInBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The color, style and flags are dropped here, while a real server's boss bar keeps them
        // for its getters.
        this.title = title;
    }

    private void show(Player player) {
        if (visible) Console.out("[bossbar " + player.getName() + "] " + ChatColor.stripColor(title == null ? "" : title));
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        boolean changed = title == null ? this.title != null : !title.equals(this.title);
        this.title = title;
        if (changed) players.forEach(this::show);
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        show(player);
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public void setVisible(boolean visible) {
        boolean shown = visible && !this.visible;
        this.visible = visible;
        if (shown) players.forEach(this::show);
    }
}
