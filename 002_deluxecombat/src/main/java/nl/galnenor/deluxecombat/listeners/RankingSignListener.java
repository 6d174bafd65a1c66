/*
 * Turns a sign whose first line is "[DC]" into a ranking sign. It checks for the admin permission,
 * then checks the stats type on line two and the rank number on line three, which must be from 1
 * to PULL_LIMIT_RANKING. Line four optionally names a server group; when it is blank, the group
 * comes from the queries object. A sign that passes every check is registered with joinSigns and
 * then drawn at once with updateSign.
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
	public void onSignChange(SignChangeEvent e) {
		if (e.getLine(0) == null) {
			return;
		}
		
		// The marker is matched ignoring case, so "[dc]" also counts.
		if (!e.getLine(0).equalsIgnoreCase("[DC]")) {
			return;
		}
		
		Player p = e.getPlayer();
		
		if (!p.hasPermission("deluxecombat.admin")) {
			e.setCancelled(true);
			getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_PERMISSION, null));
			return;
		}
		
		// Unlike the other failures, a blank stats line only sends a message: the event is not
		// cancelled, so the sign keeps the text as typed.
		if (e.getLine(1).length() == 0) {
			getPlugin().sendMSG(p, "&cYou need to select the stats type in the second line!");
			return;
		}
		
		if (!StatsOptions.doesExist(e.getLine(1).toUpperCase())) {
			e.setCancelled(true);
			
			getPlugin().sendBlankMSG(p, " ");
			getPlugin().sendBlankMSG(p, " &6&lAvailable stats types");
			getPlugin().sendBlankMSG(p, " ");
			getPlugin().sendBlankMSG(p, " &fKILLS &e- Displays amount of kills");
			getPlugin().sendBlankMSG(p, " &fDEATHS &e- Displays amount of deaths");
			getPlugin().sendBlankMSG(p, " &fCOMBATLOGS &e- Displays amount of combatlogs");
			getPlugin().sendBlankMSG(p, " &fPOINTS &e- Displays amount of points");
			getPlugin().sendBlankMSG(p, " &fMAX_STREAK &e- Displays highest killstreak");
			getPlugin().sendBlankMSG(p, " &c" + e.getLine(1) + " &eis a invalid stats type!");
			return;
		}
		
		if (e.getLine(2).length() == 0) {
			e.setCancelled(true);
			
			getPlugin().sendMSG(p, "&cYou need to select a rank in the third line!");
			return;
		}
		
		// The isANumber check runs before parseInt. With a pull limit of 10, for example, "0" and
		// "11" are rejected and "3" is accepted.
		if (!MathUtils.isANumber(e.getLine(2))) {
			e.setCancelled(true);
			getPlugin().sendMSG(p, "&cYou need to write a number in the third line!");
			return;
		}
		
		int num = Integer.parseInt(e.getLine(2));
		
		if (num < 1 || num > IntegerSetting.PULL_LIMIT_RANKING.getValue()) {
			e.setCancelled(true);
			getPlugin().sendMSG(p, "&eThe number needs to be between &c1 &eand &c" + IntegerSetting.PULL_LIMIT_RANKING.getValue() + "&e!");
			return;
		}
		
		String group = getPlugin().getQueries().getGroup();
		
		if (e.getLine(3).length() > 0) {
			// A non-blank fourth line must name a known server group, or the sign is cancelled.
			if (!getPlugin().getQueries().getServergroups().contains(e.getLine(3))) {
				e.setCancelled(true);
				getPlugin().sendMSG(p, "&eThe group &c" + e.getLine(3) + " &edoes not exist. All available groups: &c/dc group list&c.");
				return;
			}
			
			group = e.getLine(3);
		}
		
		String statsType = e.getLine(1).toUpperCase();
		
		RankingSign sign = new RankingSign(new SimpleLocation(e.getBlock().getLocation()), statsType, group, num);
		
		// Registering and then updating right away makes the new sign show its ranking without
		// waiting for a later refresh.
		getRankingSystem().joinSigns(sign);
		getRankingSystem().updateSign(sign);
		
		getPlugin().sendMSG(p, "&eRanking sign (Stats: &d" + sign.getSortAfter() + "&e) (Rank: &d" + sign.getRank() + "&e) successfully created.");
	}
}
