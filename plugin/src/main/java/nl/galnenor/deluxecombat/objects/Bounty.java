/*
 * Models a bounty on a player: the target, an optional initiator, the amount, whether the
 * initiator is hidden, and the remaining time in milliseconds. A bounty is either created live,
 * which announces it and puts the target on the scoreboard, or rebuilt from a string array whose
 * field order matches toString. checkTime counts the remaining time down. claim pays the claimer,
 * and expire refunds the initiator. When the target is online, both end the bounty through the
 * target's deleteBounty; otherwise they set length to 0 so isExpired reports true.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.utils.MathUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Bounty {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private EconomyHook getEconomy() {
        return getPlugin().getHookManager().getEconomy();
    }

    private UUID target;
    private UUID initiator;
    private double bounty;
    private long length;
    private boolean anonymous;
    private long last_checked;


    public Bounty(PVPPlayer target, PVPPlayer initiator, double bounty, boolean anonymous, boolean silent) {
        this.target = target.getUUID();
        this.initiator = initiator == null ? null : initiator.getUUID();
        this.bounty = bounty;
        // Without an initiator the bounty is always anonymous, so initiate shows the
        // BOUNTY_SOMEONE text instead of a name.
        this.anonymous = initiator == null ? true : anonymous;
        // The setting is in minutes and is converted to milliseconds; for example, 30 gives 30 *
        // 60 * 1000 = 1,800,000 ms.
        this.length = IntegerSetting.BOUNTY_MAX_TIME.getValue() * 60L * 1000L;
        this.last_checked = System.currentTimeMillis();
        // initiate reads the anonymous flag and amount, so it must run after those fields are
        // assigned.
        this.initiate(initiator, target, silent);
        target.joinScoreboard();
    }

    /*
        target_uuid initiator_uuid bounty anonymous length;
     */
    public Bounty(String[] split) {
        // Reads at least five entries in the order target, initiator, bounty, anonymous, length;
        // an initiator entry of "null" means there is none.
        this.target = UUID.fromString(split[0]);
        this.initiator = split[1].equalsIgnoreCase("null") ? null : UUID.fromString(split[1]);
        this.bounty = Double.parseDouble(split[2]);
        this.anonymous = Boolean.parseBoolean(split[3]);
        this.last_checked = System.currentTimeMillis();
        long time = Long.parseLong(split[4]);
        // A value larger than the current time is taken as an absolute end time and turned into
        // remaining milliseconds. For example, with now at 1,000,000 and a stored 1,600,000,
        // length becomes 600,000. Smaller values are kept as a remaining duration.
        if (time > System.currentTimeMillis()) time -= System.currentTimeMillis();
        this.length = time;
    }

    public UUID getTarget() {
        return target;
    }

    public UUID getInitiator() {
        return initiator;
    }

    public double getBounty() {
        return bounty;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isExpired() {
        return length <= 0;
    }

    public long getMillisLeft() {
        return length;
    }

    public void checkTime(boolean adjustTime) {
        // Once the bounty has expired, neither length nor last_checked changes again.
        if (length <= 0) return;
        // With adjustTime false, only the baseline moves forward, so the time since the last call
        // is not subtracted from what is left.
        if (adjustTime) {
            long elapsed = System.currentTimeMillis() - last_checked;
            // length can drop below zero; isExpired treats any value of 0 or less as expired.
            length -= elapsed;
        }
        this.last_checked = System.currentTimeMillis();
    }

    public void addBountyValue(double v) {
        this.bounty += v;
    }

    /**
     * Sends every line of a message list to a single player.
     */
    private void sendList(Player p, MessagesEnum messagesEnum,  HashMap<String, String> placeholders) {
        for(String str : MessageManager.formatMessageList(messagesEnum, placeholders)) {
            getPlugin().getMessageUtils().sendBlankMSG(p, str);
        }
    }

    private void initiate(PVPPlayer initiator, PVPPlayer target, boolean silent) {

        //General placeholders.
        HashMap<String, String> placeholders = new HashMap<>();

        String spawnerName;
        if (isAnonymous() || initiator == null) {
            spawnerName = MessageManager.formatMessage(MessagesEnum.BOUNTY_SOMEONE, null);
        } else {
            spawnerName = initiator.getName();
        }
        placeholders.put("%initiator%", spawnerName);

        placeholders.put("%target%", target.getName());
        placeholders.put("%bounty%", getEconomy().formattedMoneyDisplay(this.getBounty()));
        placeholders.put("%percentage%", IntegerSetting.BOUNTY_TAX.getValue() + "");
        double withoutTax = getBounty();
        // Works out the gross amount for which the bounty is what remains after tax. For example,
        // a bounty of 90 with a 10 percent tax gives 90 / 90 * 100 = 100, so %tax% shows 10.
        double withTax = MathUtils.round((withoutTax / (100 - IntegerSetting.BOUNTY_TAX.getValue()) * 100), 2);
        placeholders.put("%tax%", getEconomy().formattedMoneyDisplay(withTax - withoutTax));


        if (!silent) {
            //broadcast
            getPlugin().getMessageUtils().sendBroadcastList(MessageManager.formatMessageList(MessagesEnum.BOUNTY_BROADCAST_LIST, placeholders));
        }
        // The target is always told, even when silent is set; silent only suppresses the
        // broadcast.
        this.sendList(target.getMCPlayer(), MessagesEnum.BOUNTY_ON_YOU_LIST, placeholders);
        if (initiator != null)
            this.sendList(initiator.getMCPlayer(), MessagesEnum.BOUNTY_CREATED_LIST, placeholders);
    }


    public void claim(Player player) {
        // An expired bounty pays nothing, so a second claim after length was zeroed does nothing.
        if (isExpired()) return;


        //Send bounty money to player
        getEconomy().deposit(player, this.getBounty());

        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put("%bounty%", getEconomy().formattedMoneyDisplay(this.getBounty()));
        placeholders.put("%player%", player.getName());

        PVPPlayer pvpPlayer = getSettings().getPlayer(PlayerUtils.getPlayer(this.getTarget()));
        if (pvpPlayer != null) {
            placeholders.put("%target%", pvpPlayer.getName());
            pvpPlayer.deleteBounty();
        } else {
            placeholders.put("%target%", Bukkit.getOfflinePlayer(this.getTarget()).getName());
            // With the target offline there is no deleteBounty call, so zeroing length is what
            // marks this bounty as finished.
            this.length = 0;
        }
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.BOUNTY_CLAIMED, placeholders));
        getPlugin().getMessageUtils().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BOUNTY_CLAIMED_BROADCAST, placeholders), "NONE");
    }


    /**
     * Refunds the bounty to its initiator and announces the expiry.
     */
    public void expire(boolean endOfTimeframe) {
        Player initiator_player = PlayerUtils.getPlayer(this.getInitiator());
        PVPPlayer pvp_target = getSettings().getPlayer(PlayerUtils.getPlayer(this.getTarget()));

        HashMap<String, String> placeholders = new HashMap<>();

        // When endOfTimeframe is false the bounty is not ended here, but the refund and broadcast
        // below still happen.
        if (pvp_target != null) {
            placeholders.put("%target%", pvp_target.getName());

            if (endOfTimeframe)
                pvp_target.deleteBounty();
        } else {
            placeholders.put("%target%", Bukkit.getOfflinePlayer(this.getTarget()).getName());
            if (endOfTimeframe)
                this.length = 0;
        }


        // An online initiator is refunded and messaged, and an offline one is refunded silently.
        // When there is no initiator, no money is returned.
        if (initiator_player != null) {
            // %bounty% is only filled in this branch, so in the other cases the broadcast below is
            // formatted without it.
            placeholders.put("%bounty%", getEconomy().formattedMoneyDisplay(this.getBounty()));
            getEconomy().deposit(initiator_player, this.getBounty());
            getPlugin().getMessageUtils().sendMSG(initiator_player, MessageManager.formatMessage(MessagesEnum.BOUNTY_EXPIRED_INITIATOR, placeholders));
        } else if (this.getInitiator() != null) {
            OfflinePlayer op = Bukkit.getOfflinePlayer(this.getInitiator());
            if (op != null) {
                getEconomy().deposit(op, this.getBounty());
            }
        }

        getPlugin().getMessageUtils().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BOUNTY_EXPIRED_BROADCAST, placeholders), "NONE");
    }

    @Override
    public String toString() {
        // Joins the fields with '!' in the order the String[] constructor reads them; length is
        // written as the remaining milliseconds.
        return target.toString() + "!" + (initiator == null ? "null" : initiator.toString()) + "!" + bounty + "!" + anonymous + "!" + length;
    }
}
