package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Vault's net.milkbowl.vault.economy.Economy: the economy service an economy plugin registers in the
 * services manager; here standin.plugins.Vault registers its balance book. Only the members DeluxeCombat calls.
 */
public interface Economy {

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    /** @deprecated as in Vault: by account name */
    @Deprecated
    boolean hasAccount(String playerName);

    /** @deprecated as in Vault: by account name */
    @Deprecated
    EconomyResponse depositPlayer(String playerName, double amount);

    String currencyNameSingular();

    String currencyNamePlural();
}
