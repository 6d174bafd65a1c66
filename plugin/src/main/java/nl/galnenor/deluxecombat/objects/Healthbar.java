/*
 * Shows a target's health on a Witherbar to one viewer, redraws it a tick after each update and
 * removes it through a delayed expiry task. The constructor calls update with the timer on. Every
 * refreshing update cancels the pending expiry and schedules a new one, and the removed flag stops
 * a draw that is already queued.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Boss bar shown to an attacker with the health of the player last hit. It goes away
 * HEALTHBAR_BOSSBAR_KEEP_TIME seconds after the last hit.
 */
public class Healthbar {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private final Player viewer;
    private final Witherbar bar;
    private Player target;
    private BukkitTask expiry;
    private boolean removed = false;

    public Healthbar(Player viewer, String barColor, String title, Player target) {
        this.viewer = viewer;
        this.bar = new Witherbar(viewer, barColor, title);
        update(target, true);
    }

    /**
     * The damage of the hit is applied after the event that calls this, so the bar is drawn one
     * tick later.
     */
    public void update(Player target, boolean refreshTimer) {
        this.target = target;
        Bukkit.getScheduler().runTask(getPlugin(), this::draw);
        if (!refreshTimer) return;
        if (expiry != null) expiry.cancel();
        // The delay is in ticks, 20 per second: a keep time of 5 seconds gives 100 ticks.
        expiry = Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
            PVPPlayer pvp = getPlugin().getSettings().getPlayer(viewer);
            // If the viewer's PVPPlayer still holds this bar, removal goes through its
            // removeHealthBar. A bar that was already replaced just removes itself.
            if (pvp != null && pvp.getHealthBar() == this) pvp.removeHealthBar();
            else remove();
        }, IntegerSetting.HEALTHBAR_BOSSBAR_KEEP_TIME.getValue() * 20L);
    }

    private void draw() {
        // A draw queued one tick earlier can run after remove(), so it must do nothing then.
        if (removed || bar.disabled()) return;
        double health = Math.max(target.getHealth(), 0);
        double max = target.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        HashMap<String, String> ph = new HashMap<>();
        ph.put("%player%", target.getName());
        // This rounds to one decimal: 13.46 becomes 134.6, which rounds to 135 and gives 13.5.
        ph.put("%health%", Math.round(health * 10) / 10.0 + "");
        ph.put("%max_health%", Math.round(max * 10) / 10.0 + "");
        // Progress is capped at max, so the bar never passes full.
        bar.update(MessageManager.formatMessage(MessagesEnum.HEALTHBAR_MESSAGE, ph), (float) Math.min(health, max), (float) max);
    }

    public void remove() {
        removed = true;
        if (expiry != null) expiry.cancel();
        bar.remove();
    }
}
