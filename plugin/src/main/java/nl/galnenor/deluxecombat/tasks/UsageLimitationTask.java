package nl.galnenor.deluxecombat.tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating task that shows the remaining cooldown of a held item in the action bar and drops
 * cooldown entries that have ended.
 */
public class UsageLimitationTask extends BukkitRunnable  {
	
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    //This task is used to send an ActionBar until the cooldown ends.

	// Cooldown end times per player, one map per item type
	private static ConcurrentHashMap<Player, Long> enderpearls = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<Player, Long> chorusfruits = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<Player, Long> totems= new ConcurrentHashMap<>();
	private static ConcurrentHashMap<Player, Long> goldapples = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<Player, Long> godapples = new ConcurrentHashMap<>();
	/**
	 * The getters hand out the live shared maps, so entries that callers put or remove are seen
	 * directly by run().
	 */
	public static ConcurrentHashMap<Player, Long> getEnderpearls() {
		return enderpearls;
	}
	public static ConcurrentHashMap<Player, Long> getChorusfruits() {
		return chorusfruits;
	}
	public static ConcurrentHashMap<Player, Long> getTotems() {
		return totems;
	}
	public static ConcurrentHashMap<Player, Long> getGoldApples() {
		return goldapples;
	}
	public static ConcurrentHashMap<Player, Long> getGodApples() {
		return godapples;
	}

	@Override
	public void run() {
		// This returns before any pruning, so expired entries stay in the maps while the action
		// bar is disabled.
		if(!BooleanSetting.DISPLAY_COOLDOWN_ACTIONBAR.getValue()) {
			return;
		}
		//EnderPearl
		if(!getEnderpearls().isEmpty()) {
			// The ConcurrentHashMap key iterator tolerates changes and supports remove, so entries
			// can be dropped mid-loop while other code adds new ones.
			Iterator<Player> iterator=getEnderpearls().keySet().iterator();
			while(iterator.hasNext()) {
				Player p=iterator.next();
				if(p==null) {
					continue;
				}
				// Despite its name, sec holds milliseconds left; an end time 2340 ms ahead gives
				// 2340.
				long sec=getEnderpearls().get(p)-System.currentTimeMillis();
				if(sec<0) { //Remove these ones from the hashmap.
					iterator.remove();
					continue;
				}
				setTimeleftString(p, XMaterial.ENDER_PEARL, sec);
			}
		}
		//Chorusfruit
		if(!getChorusfruits().isEmpty()) {
			Iterator<Player> iterator=getChorusfruits().keySet().iterator();
			while(iterator.hasNext()) {
				Player p=iterator.next();
				if(p==null) {
					continue;
				}
				long sec=getChorusfruits().get(p)-System.currentTimeMillis();
				if(sec<0) { //Remove these ones from the hashmap.
					iterator.remove();
					continue;
				}
				setTimeleftString(p, XMaterial.CHORUS_FRUIT, sec);
			}
		}
		//Totem of undying
		if(!getTotems().isEmpty()) {
			Iterator<Player> iterator=getTotems().keySet().iterator();
			while(iterator.hasNext()) {
				Player p=iterator.next();
				if(p==null) {
					continue;
				}
				long sec=getTotems().get(p)-System.currentTimeMillis();
				if(sec<0) { //Remove these ones from the hashmap.
					iterator.remove();
					continue;
				}
				setTimeleftString( p,XMaterial.TOTEM_OF_UNDYING, sec);
			}
		}
		//Enchanted Golden Apple
		if(!getGodApples().isEmpty()) {
			Iterator<Player> iterator=getGodApples().keySet().iterator();
			while(iterator.hasNext()) {
				Player p=iterator.next();
				if(p==null) {
					continue;
				}
				long sec=getGodApples().get(p)-System.currentTimeMillis();
				if(sec<0) { //Remove these ones from the hashmap.
					iterator.remove();
					continue;
				}
				setTimeleftString(p, XMaterial.ENCHANTED_GOLDEN_APPLE, sec);
			}
		}
		//Golden Apple
		if(!getGoldApples().isEmpty()) {
			Iterator<Player> iterator=getGoldApples().keySet().iterator();
			while(iterator.hasNext()) {
				Player p=iterator.next();
				if(p==null) {
					continue;
				}
				long sec=getGoldApples().get(p)-System.currentTimeMillis();
				if(sec<0) { //Remove these ones from the hashmap.
					iterator.remove();
					continue;
				}
				setTimeleftString(p, XMaterial.GOLDEN_APPLE, sec);
			}
		}
	}

	/**
	 * Sends the remaining cooldown as an actionbar to a player.
	 * @param p player to send the actionbar to
	 * @param xm material the cooldown belongs to
	 * @param sec remaining cooldown in milliseconds
	 */
	private void setTimeleftString(Player p, XMaterial xm, long sec) {
		ItemStack inhand = getSettings().getItemInHand(p);
		if(inhand==null) {
			return;
		}
		//Only show the cooldown while the player holds the matching item.
		if(!(inhand.getType()==xm.get())) {
			return;
		}

		//Send the string
		HashMap<String, String> placeholders = new HashMap<>();
		placeholders.put("%material%", xm.toString());
		// Milliseconds are shown as seconds with one decimal, so 2340 becomes "2.3".
		placeholders.put("%time%", String.format( "%.1f",(sec/1000.0)));
		Actionbar.sendActionBar(p, MessageManager.formatMessage(MessagesEnum.PLEASE_WAIT_ACTIONBAR, placeholders));
	}

	/**
	 * Get the remaining cooldown in seconds for the given item.
	 * @param p player to check
	 * @param item item to check
	 */
	public static double getCooldown(Player p, ItemStack item) {
		if(item==null) {
			return 0;
		}
		//Which item?
		XMaterial xm = XMaterial.matchXMaterial(item);
		if(xm==null) {
			return 0; //Not a compatible item 
		}
		long sec =0;
		//Enderpearl
		if(xm==XMaterial.ENDER_PEARL&&getEnderpearls().containsKey(p)) {
			sec=getEnderpearls().get(p)-System.currentTimeMillis();
			// Formatting and then parsing rounds to one decimal, so 2340 ms left returns 2.3.
			return Double.parseDouble(String.format(Locale.ROOT, "%.1f",(sec/1000.0)));
		}
		if(xm==XMaterial.CHORUS_FRUIT&&getChorusfruits().containsKey(p)) {
			sec=getChorusfruits().get(p)-System.currentTimeMillis();
			return Double.parseDouble(String.format(Locale.ROOT, "%.1f",(sec/1000.0)));
		}
		if(xm==XMaterial.ENCHANTED_GOLDEN_APPLE&&getGodApples().containsKey(p)) {
			sec=getGodApples().get(p)-System.currentTimeMillis();
			return Double.parseDouble(String.format(Locale.ROOT, "%.1f",(sec/1000.0)));
		}
		if(xm==XMaterial.GOLDEN_APPLE&&getGoldApples().containsKey(p)) {
			sec=getGoldApples().get(p)-System.currentTimeMillis();
			return Double.parseDouble(String.format(Locale.ROOT, "%.1f",(sec/1000.0)));
		}
		if(xm==XMaterial.TOTEM_OF_UNDYING&&getTotems().containsKey(p)) {
			sec=getTotems().get(p)-System.currentTimeMillis();
			return Double.parseDouble(String.format(Locale.ROOT, "%.1f",(sec/1000.0)));
		}

		return 0;
	}
}
