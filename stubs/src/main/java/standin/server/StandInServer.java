package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scoreboard.ScoreboardManager;

/** Stand-in for a Minecraft server (the host's part): one world, players, plugins, scheduler and commands. */
public class StandInServer implements Server {
    private static StandInServer instance;

    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInServicesManager servicesManager = new StandInServicesManager();
    private final StandInConsoleSender console = new StandInConsoleSender();
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> known = new LinkedHashMap<>();
    private File userCache;
    private final List<Recipe> recipes = new ArrayList<>();

    public StandInServer() {
        instance = this;
        Bukkit.setServer(this);
        worlds.add(new StandInWorld("world"));
        worlds.add(new StandInWorld("world_nether"));
        worlds.add(new StandInWorld("world_the_end"));
    }

    public static StandInServer get() {
        return instance;
    }

    public StandInWorld mainWorld() {
        return (StandInWorld) worlds.get(0);
    }

    public Collection<StandInPlayer> onlinePlayers() {
        return online.values();
    }

    /** The player of that name who has played here before, or a new one. */
    public StandInPlayer player(String name) {
        for (StandInPlayer p : known.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        StandInPlayer p = new StandInPlayer(name, id, mainWorld().getSpawnLocation());
        known.put(id, p);
        return p;
    }

    /** The players who have played here before, kept in the working directory as a real server's user cache is. */
    public void loadUsers(File file) throws IOException {
        userCache = file;
        if (!file.exists()) return;
        for (String line : Files.readAllLines(file.toPath())) {
            String[] user = line.split(" ");
            StandInPlayer p = new StandInPlayer(user[1], UUID.fromString(user[0]), mainWorld().getSpawnLocation());
            p.setOnline(true); // has joined before: the next join is not a first one
            known.put(p.getUniqueId(), p);
        }
    }

    public void setOnline(StandInPlayer player, boolean on) {
        player.setOnline(on);
        if (on && !player.hasPlayedBefore() && userCache != null) {
            try {
                Files.writeString(userCache.toPath(), player.getUniqueId() + " " + player.getName() + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (on) online.put(player.getUniqueId(), player);
        else online.remove(player.getUniqueId());
    }

    public List<Recipe> recipes() {
        return recipes;
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "git-StandIn (MC: 1.21.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public Player getPlayer(String name) {
        for (StandInPlayer p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        for (StandInPlayer p : online.values()) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        for (StandInPlayer p : known.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return new StandInOfflinePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer p = known.get(id);
        return p != null ? p : new StandInOfflinePlayer(null, id);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return known.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public World getWorld(String name) {
        for (World w : worlds) if (w.getName().equals(name)) return w;
        return null;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return StandInScoreboardManager.INSTANCE;
    }

    @Override
    public ItemFactory getItemFactory() {
        return StandInItemFactory.INSTANCE;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** As Bukkit: unknown commands and missing permissions are told to the sender. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].toLowerCase();
        PluginCommand command = pluginManager.findCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public int broadcastMessage(String message) {
        Console.out("[broadcast] " + ChatColor.stripColor(message));
        return online.size();
    }

    @Override
    public int broadcast(String message, String permission) {
        int count = 0;
        for (StandInPlayer p : new ArrayList<>(online.values())) {
            if (p.hasPermission(permission)) {
                p.sendMessage(message);
                count++;
            }
        }
        return count;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return new StandInInventory(owner, size, InventoryType.CHEST.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new StandInInventory(owner, type, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return new StandInInventory(owner, type, type.getDefaultTitle());
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StandInBossBar(title, color, style, flags);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        recipes.add(recipe);
        return true;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        Console.out("[plugin message] " + channel + " " + message.length + " bytes");
    }
}
