/*
 * Turns a sign whose first line reads [DC] into a ranking sign for one stats type, rank and server
 * group, checking permission and each line in order. The second line names a StatsOptions type and
 * the third a rank between 1 and PULL_LIMIT_RANKING. The optional fourth line names a server group
 * and defaults to the current one. A valid sign is registered with RankingSystem.joinSigns and
 * then refreshed at once with updateSign.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.RankingSign;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.objects.SimpleLocation;
import nl.galnenor.deluxecombat.utils.MathUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class RankingSignListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private RankingSystem getRankingSystem() {
        return getPlugin().getRankingSystem();
    }

    @EventHandler
    public void onSignChange(SignChangeEvent ev) {
        if (ev.getLine(0) == null) return;
        // The marker matches case-insensitively, so "[dc]" also works, and every other sign passes
        // through untouched.
        if (!ev.getLine(0).equalsIgnoreCase("[DC]")) return;
        Player p = ev.getPlayer();
        if (!p.hasPermission("deluxecombat.admin")) {
            // A player without admin permission cannot place the marker sign at all, because the
            // change is cancelled.
            ev.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_PERMISSION, null));
            return;
        }
        // Unlike the later checks, this one does not cancel the change, so the sign keeps the text
        // as typed.
        if (ev.getLine(1).length() == 0) {
            getPlugin().getMessageUtils().sendMSG(p, "&cYou need to select the stats type in the second line!");
            return;
        }

        // The type is upper-cased before lookup, so "kills" is accepted. An unknown type cancels
        // the sign and lists the valid types.
        if (!StatsOptions.doesExist(ev.getLine(1).toUpperCase())) {
            ev.setCancelled(true);
            getPlugin().getMessageUtils().sendBlankMSG(p, " ");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &6&lAvailable stats types");
            getPlugin().getMessageUtils().sendBlankMSG(p, " ");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &fKILLS &e- Displays amount of kills");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &fDEATHS &e- Displays amount of deaths");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &fCOMBATLOGS &e- Displays amount of combatlogs");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &fPOINTS &e- Displays amount of points");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &fMAX_STREAK &e- Displays highest killstreak");
            getPlugin().getMessageUtils().sendBlankMSG(p, " &c" + ev.getLine(1) + " &eis a invalid stats type!");
            return;
        }

        if (ev.getLine(2).length() == 0) {
            ev.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, "&cYou need to select a rank in the third line!");
            return;
        } else if (!MathUtils.isANumber(ev.getLine(2))) {
            ev.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, "&cYou need to write a number in the third line!");
            return;
        }

        // Example with PULL_LIMIT_RANKING set to 10: "3" is accepted, while "0" or "11" is
        // rejected and the sign is cancelled.
        int rank = Integer.parseInt(ev.getLine(2));
        if (rank < 1 || rank > IntegerSetting.PULL_LIMIT_RANKING.getValue()) {
            ev.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, "&eThe number needs to be between &c1 &eand &c" + IntegerSetting.PULL_LIMIT_RANKING.getValue() + "&e!");
            return;
        }

        // The current server's group is used when the fourth line is blank.
        String servergroup = getPlugin().getQueries().getGroup();

        if (ev.getLine(3).length() > 0) {
            // The group name must match a listed group exactly, because List.contains compares
            // with equals.
            if (!getPlugin().getQueries().getServergroups().contains(ev.getLine(3))) {
                ev.setCancelled(true);
                getPlugin().getMessageUtils().sendMSG(p, "&eThe group &c" + ev.getLine(3) + " &edoes not exist. All available groups: &c/dc group list&c.");
                return;
            }
            servergroup = ev.getLine(3);
        }

        String type = ev.getLine(1).toUpperCase();

        RankingSign sign = new RankingSign(new SimpleLocation(ev.getBlock().getLocation()), type, servergroup, rank);
        // The sign is registered before updateSign is called, so it is already tracked when first
        // refreshed.
        getRankingSystem().joinSigns(sign);
        getRankingSystem().updateSign(sign);

        getPlugin().getMessageUtils().sendMSG(p, "&eRanking sign (Stats: &d" + sign.getSortAfter() + "&e) (Rank: &d" + sign.getRank() + "&e) successfully created.");

    }
}
