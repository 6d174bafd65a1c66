/*
 * Collects the target, initiator and amount through a constructor or the setters, then
 * finalizeBounty checks them in a fixed order, charges the initiator, and either adds to the
 * target's existing bounty or creates a new one. The tax and the net bounty are not stored. They
 * are worked out from the amount and the current BOUNTY_TAX setting on every call, so each read
 * inside finalizeBounty gives the same value.
 */
package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;

import org.bukkit.entity.Player;

/**
 * A bounty being set up. The initiator pays the entered amount; the bounty is that amount less
 * BOUNTY_TAX percent, and the tax goes to BOUNTY_TAX_ACCOUNT. A bounty set by the console has no
 * initiator, costs nothing and pays no tax.
 */
public class BountyPreHandler {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private EconomyHook getEconomy() {
        return getPlugin().getHookManager().getEconomy();
    }

    /**
     * The initiator may be null, and every use of it in finalizeBounty checks for that first.
     */
    private PVPPlayer target, initiator;
    private double amount;
    private boolean anonymous;
    private boolean console;
    /**
     * The world check only runs when this is true, so a caller can skip BOUNTY_DISABLED_WORLDS for
     * a bounty.
     */
    private boolean check_world;

    public BountyPreHandler() {
    }

    public BountyPreHandler(PVPPlayer target, PVPPlayer initiator, double amount, boolean console, boolean checkWorld) {
        this.target = target;
        this.initiator = initiator;
        this.amount = amount;
        this.console = console;
        this.check_world = checkWorld;
    }

    public BountyPreHandler(Player target, PVPPlayer initiator, double amount, boolean console, boolean checkWorld) {
        this(DeluxeCombat.getInstance().getSettings().getPlayer(target), initiator, amount, console, checkWorld);
    }

    public void setInitiator(PVPPlayer initiator) {
        this.initiator = initiator;
    }

    public PVPPlayer getInitiator() {
        return initiator;
    }

    public void setTarget(PVPPlayer target) {
        this.target = target;
    }

    public PVPPlayer getTarget() {
        return target;
    }

    public void setBounty(double amount) {
        this.amount = amount;
    }

    /**
     * The bounty the target gets: the entered amount less the tax.
     */
    public double getBounty() {
        // The tax is taken off and the result rounded to cents; for example 12.5 at 10 % tax gives
        // 12.5 - 1.25 = 11.25.
        return Math.round((getWithoutTax() - getTaxAmount()) * 100) / 100.0;
    }

    public double getWithoutTax() {
        return amount;
    }

    public double getTaxAmount() {
        // BOUNTY_TAX is a percentage: amount × percent is rounded and divided by 100, so 1000 at 5
        // gives 5000 / 100 = 50.0.
        return console ? 0 : Math.round(amount * IntegerSetting.BOUNTY_TAX.getValue()) / 100.0;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public boolean isValid() {
        return target != null && amount > 0;
    }

    /**
     * Checks the bounty, takes the money and places (or, with stacking, adds to) the bounty.
     *
     * @return {status code, text}; the codes are SUCCESS and SUCCESS_ADDED or the reason it failed
     */
    public String[] finalizeBounty() {
        if (!isValid()) return new String[]{"INVALID", "No online target or no amount given."};
        // isValid only ensures the target object exists, and this Player is used unchecked by
        // every later check.
        Player t = target.getMCPlayer();
        if (initiator != null && initiator.getUUID().equals(target.getUUID()))
            return new String[]{"BOUNTY_ON_YOURSELF", "A bounty can't be placed on yourself."};
        if (t.hasPermission("deluxecombat.bypass.bounty"))
            return new String[]{"TARGET_BYPASS_PERMISSION", t.getName() + " can't get a bounty."};
        if ((BooleanSetting.NEWBIE_PROTECTION.getValue() && target.hasProtection()) || !target.hasPvPEnabled())
            return new String[]{"TARGET_HAS_PROTECTION", t.getName() + " has a grace period or PvP disabled."};
        // The tag check needs an initiator, so a bounty without one skips it.
        if (!BooleanSetting.BOUNTY_IGNORE_PLAYER_CHECKS.getValue() && initiator != null && !getPlugin().getCombatUtils().canBeTagged(t, initiator.getMCPlayer()))
            return new String[]{"TARGET_CANT_BE_TAGGED", t.getName() + " can't be tagged."};
        if (check_world && ListSetting.BOUNTY_DISABLED_WORLDS.getValue().contains(t.getWorld().getName()))
            return new String[]{"DISABLED_WORLD", "Bounties are disabled in the world of " + t.getName() + "."};
        if (amount < DoubleSetting.BOUNTY_MIN_AMOUNT.getValue())
            return new String[]{"MIN_AMOUNT_NOT_REACHED", "The minimum is " + DoubleSetting.BOUNTY_MIN_AMOUNT.getValue() + "."};
        if (amount > DoubleSetting.BOUNTY_MAX_AMOUNT.getValue())
            return new String[]{"MAX_AMOUNT_REACHED", "The maximum is " + DoubleSetting.BOUNTY_MAX_AMOUNT.getValue() + "."};
        // Whether a bounty already exists is decided before any money moves, so the stacking
        // refusal never charges the initiator.
        boolean stack = target.getBounty() != null;
        if (stack && !BooleanSetting.BOUNTY_ALLOW_STACKING.getValue())
            return new String[]{"BOUNTY_ALREADY_EXISTS", t.getName() + " already has a bounty."};
        if (!console && initiator != null) {
            // The initiator pays the full entered amount, and the tax share of it goes on to the
            // tax account.
            if (!getEconomy().hasEnoughMoney(initiator.getMCPlayer(), amount))
                return new String[]{"NOT_ENOUGH_MONEY", initiator.getName() + " can't pay " + amount + "."};
            getEconomy().withdraw(initiator.getMCPlayer(), amount);
            // No tax is deposited when the account is "none" in any letter case, or when the tax
            // rounds to 0.
            if (!StringSetting.BOUNTY_TAX_ACCOUNT.getValue().equalsIgnoreCase("none") && getTaxAmount() > 0)
                getEconomy().depositAdminAccount(StringSetting.BOUNTY_TAX_ACCOUNT.getValue(), getTaxAmount());
        }
        // Placing the bounty can put the target in combat with the initiator, and this happens for
        // new and stacked bounties alike.
        if (BooleanSetting.BOUNTY_MARK_AS_COMBAT.getValue() && initiator != null)
            target.getTagger().activate(initiator.getMCPlayer());
        if (stack) {
            // Only the net amount after tax is added to the existing bounty.
            target.getBounty().addBountyValue(getBounty());
            return new String[]{"SUCCESS_ADDED", getBounty() + " added to the bounty on " + t.getName() + "."};
        }
        target.setBounty(new Bounty(target, initiator, getBounty(), anonymous, false));
        // Bounty joins the scoreboard before it is set, so the tab-list prefix is applied here.
        target.joinScoreboard();
        return new String[]{"SUCCESS", "Bounty of " + getBounty() + " placed on " + t.getName() + "."};
    }
}
