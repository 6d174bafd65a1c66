package standin.plugins;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the Vault plugin together with an economy plugin behind it: a balance book (accounts by name, kept in
 * balances.yml of the data folder) registered as Vault's Economy service.
 * Verbs: vault balance|give|take|set <name> [amount], vault account <name> (opens an account, e.g. a server account).
 */
public class Vault extends JavaPlugin implements ConsoleVerbs, Economy {
    private final Map<String, Double> accounts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private File file() {
        return new File(getDataFolder(), "balances.yml");
    }

    @Override
    public void onEnable() {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file());
        for (String name : yml.getKeys(false)) accounts.put(name, yml.getDouble(name));
        getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        getServer().getServicesManager().unregisterAll(this);
        YamlConfiguration yml = new YamlConfiguration();
        accounts.forEach(yml::set);
        try {
            yml.save(file());
        } catch (IOException e) {
            Console.out("[error] [vault] could not save balances: " + e);
        }
    }

    /** A player's account is opened on first use, as economy plugins open one when a player first joins. */
    private String account(OfflinePlayer player) {
        accounts.putIfAbsent(player.getName(), 0D);
        return player.getName();
    }

    private EconomyResponse deposit(String name, double amount) {
        if (amount < 0) return new EconomyResponse(0, accounts.getOrDefault(name, 0D), ResponseType.FAILURE, "Cannot deposit negative funds");
        if (!accounts.containsKey(name)) return new EconomyResponse(0, 0, ResponseType.FAILURE, "Account doesn't exist");
        double balance = accounts.merge(name, amount, Double::sum);
        return new EconomyResponse(amount, balance, ResponseType.SUCCESS, null);
    }

    private EconomyResponse withdraw(String name, double amount) {
        double balance = accounts.getOrDefault(name, 0D);
        if (amount < 0) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        accounts.put(name, balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return accounts.get(account(player));
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return withdraw(account(player), amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return deposit(account(player), amount);
    }

    @Override
    public boolean hasAccount(String playerName) {
        return accounts.containsKey(playerName);
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, double amount) {
        return deposit(playerName, amount);
    }

    @Override
    public String currencyNameSingular() {
        return "Dollar";
    }

    @Override
    public String currencyNamePlural() {
        return "Dollars";
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("vault") || a.length < 3) return false;
        String name = a[2];
        EconomyResponse r = null;
        switch (a[1]) {
            case "account" -> accounts.putIfAbsent(name, 0D);
            case "balance" -> {
            }
            case "give" -> r = depositPlayer(Bukkit.getOfflinePlayer(name), Double.parseDouble(a[3]));
            case "take" -> r = withdrawPlayer(Bukkit.getOfflinePlayer(name), Double.parseDouble(a[3]));
            case "set" -> {
                account(Bukkit.getOfflinePlayer(name));
                accounts.put(name, Double.parseDouble(a[3]));
            }
            default -> {
                return false;
            }
        }
        if (r != null && !r.transactionSuccess()) Console.out("[vault] " + a[1] + " failed: " + r.errorMessage);
        Double balance = accounts.get(name);
        Console.out("[vault] " + name + (balance == null ? " has no account" : " has " + String.format("%.2f", balance) + " " + (balance == 1 ? currencyNameSingular() : currencyNamePlural())));
        return true;
    }
}
