/*
 * Wraps a Bukkit boss bar shown to one player. The boss bar is created lazily on the first update,
 * and the configured color name falls back to RED when it is unknown. A NoClassDefFoundError
 * during creation sets the disable flag, and update and remove catch that error. update sets the
 * title and fills the bar by the remaining share of the time.
 */
package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class Witherbar {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private BossBar bar;
    private Player target;

    private String color;
    private String title;

    /**
     * Set by create when boss bar classes are missing; callers read it through disabled().
     */
    boolean disable = false;

    public Witherbar(Player p, String color, String title) {
        this.target = p;
        this.color = color;
        this.title = title;
    }

    public Player getPlayer() {
        return target;
    }
    public void create() {
		BarColor c = null;

        try {
            // valueOf is case-sensitive, so "red" fails, falls back to RED and overwrites the
            // stored color.
            c = BarColor.valueOf(color);
        } catch (IllegalArgumentException ex) {
			getPlugin().getMessageUtils().sendConsoleError("Bossbar color '" + color + "' does not exist! Please check your config.yml!");
            c = BarColor.RED;
            color = "RED";
        } catch (NoClassDefFoundError ignored) {
			getPlugin().getMessageUtils().sendConsoleError("Your version of minecraft is not compatible with bossbars! (Disabling combat tagger display and healthbar...!)");
            disable = true;
            return;
        }

        // The title is colorized and the bar uses six segments.
        bar = getPlugin().getServer().createBossBar(MessageManager.colorize(title), c, BarStyle.SEGMENTED_6);

        bar.addPlayer(target);

    }

    public void update(String s, float max, float total) {

        try {

            // max is the remaining time and total is the full time, so 4500 over 10000 fills the
            // bar to 0.45. Ratios above 1 or below 0 return without any change.
            float progress = max/total;

            if (progress > 1 || progress < 0) {
                return;
            }

            if (bar == null) {
                if (!disable) {
                    create();
                }
            }

            bar.setTitle(MessageManager.colorize(s));
            bar.setProgress((max/total));

        } catch (NoClassDefFoundError ignored) {

        }
    }

    public void remove() {

        try {

            if (bar != null) {
                // removeAll detaches every viewer but keeps the bar field set.
                bar.removeAll();
            }

        } catch (NoClassDefFoundError ignored) {

        }

    }

    public boolean disabled() {
        return disable;
    }
}
