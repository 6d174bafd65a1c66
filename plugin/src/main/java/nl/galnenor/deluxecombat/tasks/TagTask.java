/*
 * Counts down combat tags for every known player and ends those that have expired. Each run sends
 * the remaining time to tagged players. Once a tag expires, or the COMBAT_TAGGER setting is off,
 * the tag is cleared and the player is told by chat, action bar and title. It then fires an
 * UNTAGGED CombatStateChangeEvent and queues the configured leave commands. Last, it removes the
 * combat bar, last-hitter record and glowing effect, resets attack speed and re-syncs PvP with the
 * world's window through IntervalTask.togglePVPInterval.
 */
package nl.galnenor.deluxecombat.tasks;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class TagTask extends BukkitRunnable {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() {
        return getPlugin().getSettings();
    }
    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    public void run() {
        if(!getSettings().getPlayers().isEmpty()) {
            for (PVPPlayer player : getSettings().getPlayers().values()) {
                // Untagged players are skipped here and only have a leftover combat bar removed in
                // the else branch.
                if(player.getTagger().isActive()) {
                    player.getTagger().sendTime();

                    // Disable Combat & Send Messages
                    if(player.getTagger().isExpired() || !BooleanSetting.COMBAT_TAGGER.getValue()) {
                        // Flushed first so isActive reads false for the rest of this handling,
                        // including the interval re-sync at the end.
                        player.getTagger().flush();
                        HashMap<String, String> replacements = new HashMap<>();
                        // %victim% is the only placeholder, used in the messages and substituted
                        // into each leave command.
                        replacements.put("%victim%", player.getName());

                        player.sendMSG(MessagesEnum.COMBAT_EXPIRED, replacements);
                        getPlugin().getMessageUtils().sendActionBar(player.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.COMBAT_LEAVE_ACTIONBAR, replacements));
                        getPlugin().getMessageUtils().sendTitle(player.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.COMBAT_LEAVE_TITLE, replacements), MessageManager.formatMessage(MessagesEnum.COMBAT_LEAVE_SUBTITLE, replacements));
                        CombatStateChangeEvent combatEvent = new CombatStateChangeEvent(player.getMCPlayer(), CombatStateChangeEvent.CombatState.UNTAGGED);
                        // The event is handed to the scheduler, so listeners run on the main
                        // thread in a later tick rather than inside this loop.
                        Bukkit.getScheduler().runTask(getPlugin(), () -> Bukkit.getPluginManager().callEvent(combatEvent));
                        if(!ListSetting.COMMANDS_ON_COMBAT_LEAVE.getValue().isEmpty()) {
                            // Commands run as console 20 ticks later and read the list again at
                            // that point, so a config change in between affects which commands
                            // run.
                            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                                @Override
                                public void run() {
                                    for (String cmd : ListSetting.COMMANDS_ON_COMBAT_LEAVE.getValue())
                                        getPlugin().getServer().dispatchCommand(Bukkit.getConsoleSender(), MessageManager.formatString(cmd, replacements));
                                }
                            }, 20L);
                        }
                        player.removeCombatBar();
                        getCombatUtils().removeFromHitter(player.getMCPlayer().getUniqueId());
                        getCombatUtils().removePotionEffect(player.getMCPlayer(), XPotion.GLOWING.getPotionEffectType());
                        AttackSpeedUtils.adjustAttackSpeed(player.getMCPlayer());

                        // Done after the tag is cleared, so a player whose PvP was kept on when a
                        // window closed mid-fight now gets PvP set to the world's current window
                        // state.
                        IntervalTask.togglePVPInterval(player);
                    }
                } else if(player.getCombatBar() != null)
                    player.removeCombatBar();
            }
        }
    }
}
