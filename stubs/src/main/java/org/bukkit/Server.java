/*
 * This interface only declares methods, so online players, worlds, created inventories and every
 * other result come from whatever class implements it.
 */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Stand-in for Bukkit's org.bukkit.Server: the members the plugin and XSeries call. */
public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayerExact(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer[] getOfflinePlayers();

    List<World> getWorlds();

    World getWorld(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();

    ScoreboardManager getScoreboardManager();

    ItemFactory getItemFactory();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    int broadcastMessage(String message);

    int broadcast(String message, String permission);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    Inventory createInventory(InventoryHolder owner, int size);

    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);

    Inventory createInventory(InventoryHolder owner, InventoryType type);

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);

    boolean addRecipe(Recipe recipe);

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
