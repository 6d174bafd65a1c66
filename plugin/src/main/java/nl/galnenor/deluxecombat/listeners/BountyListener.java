package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.BountySetupType;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.BountyConversation;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BountyListener implements Listener {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static Settings getSettings() {
        return getPlugin().getSettings();
    }

    /**
     * The titles are built once at class load; menus only match after the messages change if
     * updateBountyInventoryTitle has been called.
     */
    private static String inv_name = ChatColor.stripColor(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.BOUNTY, null)));
    private static String inv_list_name = ChatColor.stripColor(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_MENU_TITLE, null)));

    /**
     * Clicks within 40 ticks of an update are ignored silently; beyond that, while update_cooldown
     * still holds the player, a cooldown message is sent instead.
     */
    private List<Player> msg_cooldown = new ArrayList<>();
    private List<Player> update_cooldown = new ArrayList<>();

    @EventHandler
    public void onBountyCompassUpdate(PlayerInteractEvent e){

        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        final Player p = e.getPlayer();


        ItemStack s = getSettings().getItemInHand(p);
        if(!isBountyTracker(s)) return;

        if(msg_cooldown.contains(p)) return;

        if(update_cooldown.contains(p)){
            HashMap<String, String> rep = new HashMap<>();
            // The cooldown setting counts seconds and is converted to milliseconds for
            // getTimeString; the message shows the full cooldown, not the time left.
            rep.put("%time%",getSettings().getTimeString(IntegerSetting.BOUNTY_COMPASS_COOLDOWN.getValue()*1000L));
            getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.BOUNTY_COMPASS_COOLDOWN, rep));
            return;
        }

        PVPPlayer pp = getSettings().getPlayer(p);
        if(pp == null) return;


        updateCompass(pp, ChatColor.stripColor(s.getItemMeta().getLore().get(0)));

        msg_cooldown.add(p);
        update_cooldown.add(p);
        // Both cooldowns start together: msg_cooldown clears after 40 ticks, and update_cooldown
        // after 20 ticks per configured second, so 10 seconds gives 200 ticks.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                msg_cooldown.remove(p);
            }
        }, 40L);
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                update_cooldown.remove(p);
            }
        }, 20L*IntegerSetting.BOUNTY_COMPASS_COOLDOWN.getValue());

    }

    @EventHandler
    public void onBountyInventoryListClick(InventoryClickEvent e) {
        if(!(e.getWhoClicked() instanceof Player)) return;

        Player p = (Player) e.getWhoClicked();
        if(e.getClickedInventory() == null) return;

        if(e.getView() == null) return;
        if(e.getView().getTitle() == null) return;

        if(!ChatColor.stripColor((e.getView().getTitle())).equals(inv_list_name)){
            return;
        }

        // Every click in the list menu is cancelled first, so items can't be taken even when the
        // compass setting or the permission check below stops further handling.
        e.setCancelled(true);

        if(!BooleanSetting.BOUNTY_COMPASS.getValue()) return;

        if(!p.hasPermission("deluxecombat.bounty.compass")) return;

        ItemStack s = e.getCurrentItem();

        if(!itemCheckValid(s)) return;
        if(s.getItemMeta().getLore() == null || s.getItemMeta().getLore().isEmpty()) return;
        // Only items whose first lore line parses as a UUID link a compass; others are ignored.
        try { UUID.fromString(ChatColor.stripColor(s.getItemMeta().getLore().get(0))); } catch (IllegalArgumentException ex) { return; }

        p.closeInventory();

        PVPPlayer pvp = getSettings().getPlayer(p);

        if(pvp == null) return;

        initiateCompass(pvp, ChatColor.stripColor(s.getItemMeta().getLore().get(0)));

    }

    @EventHandler
    public void onBountyInventoryClick(InventoryClickEvent e) {
        if(!(e.getWhoClicked() instanceof Player)) return;

        Player p = (Player) e.getWhoClicked();

        if(e.getClickedInventory() == null) return;

        if(e.getView() == null) return;
        if(e.getView().getTitle() == null) return;

        if(!ChatColor.stripColor((e.getView().getTitle())).equals(inv_name)){
            return;
        }

        e.setCancelled(true);

        if(!itemCheckValid(e.getCurrentItem())) return;

        PVPPlayer pvp = getSettings().getPlayer(p);

        if(pvp == null || pvp.getBountyInventory() == null){
            p.closeInventory();
            return;
        }

        // Slots 13 and 14 set the setup type before closing, so onClose keeps the setup and the
        // conversation knows which value to ask for. Slot 10 just closes, which onClose treats as
        // a cancel when no setup type is set.
        int slot = e.getSlot();
        if (slot == 13){
            pvp.setBountySetupType(BountySetupType.SET_TARGET);
            pvp.getMCPlayer().closeInventory();
            ConversationFactory cf = new ConversationFactory(getPlugin()).withFirstPrompt(new BountyConversation()).withLocalEcho(false);
            cf.buildConversation(p).begin();
        } else if (slot == 14){
            pvp.setBountySetupType(BountySetupType.SET_BOUNTY);
            pvp.getMCPlayer().closeInventory();
            ConversationFactory cf = new ConversationFactory(getPlugin()).withFirstPrompt(new BountyConversation()).withLocalEcho(false);
            cf.buildConversation(p).begin();
        } else if(slot == 12){
            pvp.getBountyInventory().changeAnonymous();
        } else if(slot == 10){
            pvp.getMCPlayer().closeInventory();
        } else if(slot == 16){
            // Accept runs before the close, so any change it makes to the setup state is in place
            // when onClose runs.
            pvp.getBountyInventory().accept();
            pvp.getMCPlayer().closeInventory();
        }

    }

    /**
     * Closing the setup menu with no setup type cancels the setup. FINISH clears the bounty
     * inventory and the type silently, so the next setup's cancel is reported. Any other type, set
     * just before closing by slots 13 and 14, keeps it for the conversation.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent e){
        if(!(e.getPlayer() instanceof Player)) return;
        if(e.getInventory() == null) return;
        if(e.getView() == null) return;
        if(e.getView().getTitle() == null) return;
        if(!ChatColor.stripColor((e.getView().getTitle())).equals(inv_name)){
            return;
        } else {

            PVPPlayer pp = getSettings().getPlayer((Player) e.getPlayer());
            if(pp == null) return;
            if(pp.getCurrentBountySetupType() != null){
                if(pp.getCurrentBountySetupType() == BountySetupType.FINISH){
                    pp.setBountyInventory(null);
                    pp.setBountySetupType(null);
                    return;
                }
                return;
            }
            pp.sendMSG(MessagesEnum.BOUNTY_SETUP_CANCELLED, null);
            pp.setBountyInventory(null);

        }

    }

    /**
     * An item counts for the menus only if it exists, isn't air and has meta with a display name.
     */
    private boolean itemCheckValid(ItemStack stack){
        if(stack == null) return false;
        if(stack.getType() == Material.AIR) return false;
        if(stack.getItemMeta() == null) return false;
        if(stack.getItemMeta().getDisplayName() == null) return false;
        return true;
    }

    /**
     * Recomputes both cached titles from the current messages, for menus opened after those
     * messages change.
     */
    public static void updateBountyInventoryTitle(){
        inv_name = ChatColor.stripColor(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.BOUNTY, null)));
        inv_list_name = ChatColor.stripColor(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_MENU_TITLE, null)));
    }

    /**
     * Requires the held item to be a single compass with no meta, so a tracker that is already
     * linked, and so carries meta, is refused here.
     */
    public static void initiateCompass(PVPPlayer pp, String uuid) {

        if (pp == null) {return;}

        ItemStack s = getSettings().getItemInHand(pp.getMCPlayer());

        if (s == null || s.getType() != XMaterial.COMPASS.get()) {
            pp.sendMSG(MessagesEnum.BOUNTY_NO_COMPASS_IN_HAND, null);
            return;
        } else if (s.getAmount() != 1) {
            pp.sendMSG(MessagesEnum.BOUNTY_TOO_MANY_COMPASS, null);
            return;
        } else if (s.hasItemMeta()) {
            pp.sendMSG(MessagesEnum.BOUNTY_COMPASS_IS_CUSTOMIZED, null);
            return;
        }

        HashMap<String, String> rep = new HashMap<>();

        // If the target has no record, no bounty or an expired one, the message names the target's
        // record if there is one, otherwise the offline player's name, otherwise the raw UUID.
        PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(UUID.fromString(uuid)));

        if (target == null || target.getBounty() == null || target.getBounty().isExpired()) {

            String targetName = target != null ? target.getName() : Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
            rep.put("%target%", targetName != null ? targetName : uuid);
            pp.sendMSG(MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, rep);
            return;

        }

        // The compass points at the target's position at this moment; updateCompass re-aims it
        // when the holder right-clicks.
        pp.getMCPlayer().setCompassTarget(target.getMCPlayer().getLocation());
        rep.put("%target%", target.getName());
        getPlugin().getItemUtils().setDisplayName(s,MessageManager.formatMessage(MessagesEnum.BOUNTY_COMPASS_TITLE, rep), true);
        String lore = "&0" + uuid + "=&0DC_BOUNTY_TRACKER=" + MessageManager.formatMessage(MessagesEnum.BOUNTY_COMPASS_LORE, rep);
        getPlugin().getItemUtils().setLores(s, lore);
        pp.sendMSG(MessagesEnum.BOUNTY_COMPASS_LINKED, rep);

    }

    /**
     * Returns false and blanks the held tracker's name and lore when the target has no record or
     * no live bounty, sending the no-bounty message only when a record exists. Otherwise it
     * returns true after re-aiming the compass and reporting the distance.
     */
    public static boolean updateCompass(PVPPlayer pp, String uuid){
        HashMap<String, String> rep = new HashMap<>();

        PVPPlayer target = getSettings().getPlayer(PlayerUtils.getPlayer(UUID.fromString(uuid)));

        if (target == null || target.getBounty() == null || target.getBounty().isExpired()) {

            if(target!= null){
                rep.put("%target%", target.getName());
                pp.sendMSG(MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, rep);
            }

            ItemStack s = getSettings().getItemInHand(pp.getMCPlayer());
            if(isBountyTracker(s)) {
                getPlugin().getItemUtils().setDisplayName(s, "", true);
                getPlugin().getItemUtils().setLores(s, "");

            }

            return false;
        }

        pp.getMCPlayer().setCompassTarget(target.getMCPlayer().getLocation());

        // Distance from the holder's block corner to the target's exact position, truncated, so
        // 12.7 blocks is reported as 12.
        int r = (int) target.getMCPlayer().getLocation().toVector().subtract(pp.getMCPlayer().getLocation().getBlock().getLocation().toVector()).length();

        rep.put("%target%", target.getName());
        rep.put("%blocks%","" + r);
        pp.sendMSG(MessagesEnum.BOUNTY_COMPASS_UPDATED, rep);
        return true;
    }

    /**
     * True only for a compass with at least two lore lines whose second line, color stripped, is
     * exactly DC_BOUNTY_TRACKER.
     */
    public static boolean isBountyTracker(ItemStack s) {
        if(s == null) return false;
        if(s.getType() != XMaterial.COMPASS.get()) return false;
        if(s.getItemMeta() == null) return false;
        ItemMeta m = s.getItemMeta();
        if(m.getLore() == null) return false;
        if(m.getLore().isEmpty() || m.getLore().size() < 2){
            return false;
        }
        if(m.getLore().get(1)== null){
            return false;
        }
        return ChatColor.stripColor(m.getLore().get(1)).equals("DC_BOUNTY_TRACKER");
    }

}
