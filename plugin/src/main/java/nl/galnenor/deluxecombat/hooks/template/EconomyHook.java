/*
 * Base for economy hooks: subclasses supply balance checks, withdrawals, deposits to players or to
 * a named admin account, and money formatting and rounding. Player-based methods take an
 * OfflinePlayer.
 */
package nl.galnenor.deluxecombat.hooks.template;

import org.bukkit.OfflinePlayer;

public abstract class EconomyHook extends HookTemplate{

    public EconomyHook(String pluginName, String version) {
        super(pluginName, version);
    }

    public abstract double getBalance(OfflinePlayer player);
    public abstract boolean hasEnoughMoney(OfflinePlayer player, double amount);
    public abstract void withdraw(OfflinePlayer player, double amount);
    public abstract void deposit(OfflinePlayer player, double amount);
    public abstract void depositAdminAccount(String account, double amount);
    public abstract String formattedMoneyDisplay(double amount);
    public abstract double roundedValue(double amount);

}
