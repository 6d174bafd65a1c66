package nl.galnenor.deluxecombat.tasks;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * General upkeep, once a second off the main thread. Each Healthbar removes itself
 * HEALTHBAR_BOSSBAR_KEEP_TIME seconds after the last hit; this task removes the bars that can no
 * longer expire that way: those of players who went offline, and all of them once the boss-bar
 * health bar was switched off (e.g. in the /dc menu).
 */
public class GlobalTask extends BukkitRunnable {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    public void run() {
        if(getSettings().getPlayers().isEmpty())
            return;

        boolean bossbar = BooleanSetting.HEALTHBAR.getValue() && (StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOSSBAR") || StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOTH"));
        List<PVPPlayer> stale = new ArrayList<>();
        for (PVPPlayer player : getSettings().getPlayers().values()) {
            if(player.getHealthBar() == null)
                continue;
            if(!bossbar || player.getMCPlayer() == null || !player.getMCPlayer().isOnline())
                stale.add(player);
        }
        if(stale.isEmpty())
            return;

        // Boss bars are changed on the main thread only.
        Bukkit.getScheduler().runTask(getPlugin(), () -> {
            for (PVPPlayer player : stale)
                player.removeHealthBar();
        });
    }
}
