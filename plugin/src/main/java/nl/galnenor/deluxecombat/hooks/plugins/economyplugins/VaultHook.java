/*
 * Adapts a Vault economy provider to the plugin's economy-hook interface, so balance checks,
 * payments and money text all go through one object. The constructor stores the provider, starts
 * the bounty task on an asynchronous timer and registers; any failure there disables the hook.
 * Withdrawals and deposits to players are rounded to two decimals first, while admin-account
 * deposits pass the raw amount. Money display combines the configured number format with the
 * singular or plural currency name.
 */
package nl.galnenor.deluxecombat.hooks.plugins.economyplugins;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.tasks.BountyTask;
import nl.galnenor.deluxecombat.utils.MathUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook extends EconomyHook {
    private Economy econ;

    public VaultHook(RegisteredServiceProvider<Economy> economyProvider) {
        super("Vault", "1.7.3");
        try {
            this.econ = economyProvider.getProvider();

            BountyTask bountyTask = new BountyTask();
            // Runs at once and then every 100 ticks (20 ticks per second times 5, about five
            // seconds), off the main thread.
            bountyTask.runTaskTimerAsynchronously(DeluxeCombat.getInstance(), 0, 20 * 5);

            this.register();
        } catch (Throwable e) {
            disable();
        }
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return econ.getBalance(player);
    }

    @Override
    public boolean hasEnoughMoney(OfflinePlayer player, double amount) {
        return econ.has(player, amount);
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        econ.withdrawPlayer(player, roundedValue(amount));
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        econ.depositPlayer(player, roundedValue(amount));
    }

    @Override
    public void depositAdminAccount(String account_name, double amount) {
        // A zero amount returns early, so it causes no account lookup and no console error.
        if (amount == 0) return;
        if (econ.hasAccount(account_name)) {
            econ.depositPlayer(account_name, amount);
        } else {
            DeluxeCombat.getInstance().getMessageUtils().sendConsoleError("Vault account \'" + account_name + "\' does not exist. Please check your settings.");
        }
    }

    @Override
    public String formattedMoneyDisplay(double value) {
        String result = "";
        try {
            String formatted_amount = String.format(StringSetting.MONEY_NUMBER_FORMAT.getValue(), value);

            HashMap<String, String> formats = new HashMap<>();
            formats.put("%amount%", formatted_amount);
            // Only a value exactly equal to 1 takes the singular name; 0 or 1.5 take the plural.
            formats.put("%currency%", (value == 1) ? econ.currencyNameSingular() : econ.currencyNamePlural());

            result = MessageManager.formatString(StringSetting.MONEY_DISPLAY_FORMAT.getValue(), formats);
        } catch (Exception e) {
            e.printStackTrace();
            getPlugin().getMessageUtils().sendConsoleError("Invalid money format: " + e.getMessage());
            result = value + "";
        }
        return result;
    }

    @Override
    public double roundedValue(double value) {
        // Uses two decimal places through MathUtils.round; withdraw and deposit pass every amount
        // through this before it reaches the provider.
        return MathUtils.round(value, 2);
    }
}
