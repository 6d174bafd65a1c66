package nl.galnenor.deluxecombat.tasks;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.Bounty;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts down the bounties of the loaded players (started by VaultHook, every 5 seconds off the
 * main thread). In BOUNTY_DISABLED_WORLDS the clock stands still when
 * BOUNTY_STOP_COUNTING_DISABLED_WORLDS is on. An expired bounty is refunded to its initiator and
 * announced (Bounty.expire) on the main thread. Targets glow while BOUNTY_GLOW is on and stay
 * tagged while BOUNTY_MARK_AS_COMBAT is on.
 */
public class BountyTask extends BukkitRunnable {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() {
        return getPlugin().getSettings();
    }
    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    /**
     * Longer than the 5-second period, so the glow does not flicker between two runs.
     */
    private static final int GLOW_TICKS = 20 * 7;

    public void run() {
        if(!BooleanSetting.BOUNTY.getValue())
            return;

        for (PVPPlayer player : getSettings().getPlayers().values()) {
            final Bounty bounty = player.getBounty();
            if(bounty == null)
                continue;
            Player p = player.getMCPlayer();

            boolean adjust = true;
            if(BooleanSetting.BOUNTY_STOP_COUNTING_DISABLED_WORLDS.getValue() && p != null
                    && ListSetting.BOUNTY_DISABLED_WORLDS.getValue().contains(p.getWorld().getName()))
                adjust = false;
            bounty.checkTime(adjust);

            if(bounty.isExpired()) {
                // Economy, messages and the tab list are handled on the main thread.
                Bukkit.getScheduler().runTask(getPlugin(), () -> {
                    // Claimed or expired in the meantime.
                    if(player.getBounty() != bounty)
                        return;
                    bounty.expire(true);
                    // expire only removes the bounty of a target that is online.
                    player.deleteBounty();
                    if(p != null && p.isOnline()) {
                        player.joinScoreboard();
                        if(BooleanSetting.BOUNTY_GLOW.getValue())
                            getCombatUtils().removePotionEffect(p, XPotion.GLOWING.getPotionEffectType());
                    }
                });
                continue;
            }

            // The target stays tagged by the initiator (a UUID, as Tagger takes one; none: the server)
            // while the bounty lasts, so quitting counts as a combat log.
            if(BooleanSetting.BOUNTY_MARK_AS_COMBAT.getValue() && p != null && p.isOnline())
                player.getTagger().activate(bounty.getInitiator());

            if(BooleanSetting.BOUNTY_GLOW.getValue() && p != null && p.isOnline() && !p.hasPermission("deluxecombat.bypass.glowing"))
                getCombatUtils().givePotionEffect(p, XPotion.GLOWING, GLOW_TICKS, 0);
        }
    }
}
