package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.potion.PotionEffect;

/**
 * Stand-in for a Minecraft server's start and console: enables the plugins whose plugin.yml is on the class path,
 * then takes one console verb a line (README.md lists them) until "stop", and disables them.
 */
public final class Main {
    private static StandInServer server;
    private static File dir;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        boot(new File(System.getProperty("standin.dir", ".")), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!run(line)) return;
        }
        run("stop");
    }

    /**
     * Starts the server in the working directory, enables the stand-ins of the other plugins named (as a server
     * enables a plugin's soft dependencies first), then every plugin.yml found on the class path.
     */
    public static void boot(File workDir, String... standIns) throws Exception {
        dir = workDir;
        server = new StandInServer();
        for (String name : standIns) standIn(name);
        Enumeration<URL> found = Main.class.getClassLoader().getResources("plugin.yml");
        while (found.hasMoreElements()) {
            try (InputStream yml = found.nextElement().openStream()) {
                enable(new PluginDescriptionFile(yml));
            }
        }
    }

    private static void enable(PluginDescriptionFile description) {
        File data = new File(dir, "plugins/" + description.getName());
        data.mkdirs();
        Plugin plugin;
        try {
            plugin = server.getPluginManager().load(description, data);
        } catch (IllegalStateException ex) {
            Console.out("[log] SEVERE " + ex.getMessage() + ": " + ex.getCause());
            return;
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    private static void standIn(String name) {
        enable(new PluginDescriptionFile(name, "1.0", "standin.plugins." + name.replaceAll("[^A-Za-z0-9]", "")));
    }

    /** Runs one console line; false after "stop". */
    public static boolean run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        Console.out("> " + line);
        try {
            return verb(line);
        } catch (Exception | LinkageError ex) {
            Console.out("[error] " + ex);
            for (StackTraceElement e : ex.getStackTrace()) Console.out("[error]   at " + e);
            return true;
        }
    }

    private static boolean verb(String line) throws Exception {
        if (line.startsWith("/")) {
            ServerCommandEvent ev = call(new ServerCommandEvent(server.getConsoleSender(), line.substring(1)));
            if (!ev.isCancelled()) server.dispatchCommand(server.getConsoleSender(), ev.getCommand());
            return true;
        }
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            playerInput(online(line.substring(0, colon)), line.substring(colon + 2));
            return true;
        }
        String[] a = line.split(" +");
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
            case "quit" -> quit(online(a[1]), "left the game");
            case "kick" -> {
                StandInPlayer p = online(a[1]);
                String reason = a.length > 2 ? String.join(" ", Arrays.copyOfRange(a, 2, a.length)) : "Kicked";
                PlayerKickEvent ev = call(new PlayerKickEvent(p, reason, p.getName() + " left the game"));
                if (!ev.isCancelled()) {
                    Console.out("[kick " + p.getName() + "] " + ev.getReason());
                    quit(p, "left the game");
                }
            }
            case "hit" -> damage(online(a[1]), online(a[2]), DamageCause.ENTITY_ATTACK, number(a, 3, 1));
            case "shoot" -> shoot(online(a[1]), online(a[2]), a.length > 3 ? a[3] : "arrow");
            case "damage" -> damage(null, online(a[1]), DamageCause.valueOf(a[2].toUpperCase()), number(a, 3, 1));
            case "respawn" -> respawn(player(a[1]));
            case "move" -> {
                StandInPlayer p = online(a[1]);
                Location to = at(a, 2, a.length > 5 ? server.getWorld(a[5]) : p.getWorld(), p);
                PlayerMoveEvent ev = call(new PlayerMoveEvent(p, p.getLocation(), to));
                if (!ev.isCancelled()) p.teleport(ev.getTo());
            }
            case "tp" -> {
                StandInPlayer p = online(a[1]);
                TeleportCause cause = a.length > 5 ? TeleportCause.valueOf(a[5].toUpperCase()) : TeleportCause.COMMAND;
                PlayerTeleportEvent ev = call(new PlayerTeleportEvent(p, p.getLocation(), at(a, 2, p.getWorld(), p), cause));
                if (!ev.isCancelled()) p.teleport(ev.getTo());
            }
            case "give" -> {
                StandInPlayer p = online(a[1]);
                p.getInventory().addItem(new ItemStack(material(a[2]), (int) number(a, 3, 1)));
            }
            case "hold" -> {
                StandInPlayer p = online(a[1]);
                int slot = Integer.parseInt(a[2]);
                PlayerItemHeldEvent ev = call(new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot));
                if (!ev.isCancelled()) p.getInventory().setHeldItemSlot(slot);
            }
            case "use" -> {
                StandInPlayer p = online(a[1]);
                Block block = a.length > 4 ? at(a, 2, p.getWorld(), p).getBlock() : null;
                ItemStack hand = p.getInventory().getItemInMainHand();
                call(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                        hand.getType() == Material.AIR ? null : hand, block, BlockFace.UP));
            }
            case "consume" -> {
                StandInPlayer p = online(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                PlayerItemConsumeEvent ev = call(new PlayerItemConsumeEvent(p, hand.clone()));
                if (!ev.isCancelled()) {
                    hand.setAmount(hand.getAmount() - 1);
                    p.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
                }
            }
            case "place" -> {
                StandInPlayer p = online(a[1]);
                Block block = at(a, 3, p.getWorld(), p).getBlock();
                BlockPlaceEvent ev = call(new BlockPlaceEvent(block, block.getState(), block.getRelative(BlockFace.DOWN),
                        new ItemStack(material(a[2])), p, true));
                if (!ev.isCancelled()) block.setType(material(a[2]));
            }
            case "break" -> {
                StandInPlayer p = online(a[1]);
                Block block = at(a, 2, p.getWorld(), p).getBlock();
                BlockBreakEvent ev = call(new BlockBreakEvent(block, p));
                if (!ev.isCancelled()) block.setType(Material.AIR);
            }
            case "sign" -> {
                StandInPlayer p = online(a[1]);
                Block block = at(a, 2, p.getWorld(), p).getBlock();
                String[] lines = Arrays.copyOf(String.join(" ", Arrays.copyOfRange(a, 5, a.length)).split("\\|", -1), 4);
                for (int i = 0; i < 4; i++) if (lines[i] == null) lines[i] = "";
                if (!(block.getState() instanceof Sign)) block.setType(Material.OAK_SIGN);
                SignChangeEvent ev = call(new SignChangeEvent(block, p, lines));
                if (!ev.isCancelled()) {
                    Sign sign = (Sign) block.getState();
                    for (int i = 0; i < 4; i++) sign.setLine(i, ev.getLine(i));
                    sign.update();
                }
            }
            case "click" -> {
                StandInPlayer p = online(a[1]);
                int slot = Integer.parseInt(a[2]);
                String kind = a.length > 3 ? a[3] : "left";
                ClickType click = kind.equals("right") ? ClickType.RIGHT : kind.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT;
                InventoryView view = p.getOpenInventory();
                call(new InventoryClickEvent(view, slot < view.getTopInventory().getSize() ? SlotType.CONTAINER : SlotType.QUICKBAR,
                        slot, click, click == ClickType.SHIFT_LEFT ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL));
            }
            case "close" -> online(a[1]).closeInventory();
            case "fly" -> {
                StandInPlayer p = online(a[1]);
                p.setAllowFlight(a[2].equals("on"));
                p.setFlying(a[2].equals("on"));
            }
            case "gamemode" -> online(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
            case "perm" -> player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
            case "tick" -> tick((int) number(a, 1, 1));
            case "show" -> show(player(a[1]));
            case "plugin" -> standIn(a[1]);
            case "market" -> standin.market.MarketServer.start((int) number(a, 1, 0), a.length > 2 ? a[2] : "1.0");
            case "stop" -> {
                Plugin[] plugins = server.getPluginManager().getPlugins();
                for (int i = plugins.length - 1; i >= 0; i--) server.getPluginManager().disablePlugin(plugins[i]);
                standin.market.MarketServer.stop();
                Console.out("[log] INFO Stopped");
                return false;
            }
            default -> {
                for (Plugin plugin : server.getPluginManager().getPlugins()) {
                    if (plugin instanceof ConsoleVerbs verbs && plugin.isEnabled() && verbs.verb(a)) return true;
                }
                Console.out("[error] unknown verb: " + a[0]);
            }
        }
        return true;
    }

    private static void playerInput(StandInPlayer p, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent ev = call(new PlayerCommandPreprocessEvent(p, text));
            if (!ev.isCancelled()) server.dispatchCommand(p, ev.getMessage().substring(1));
        } else if (p.isConversing()) {
            p.acceptConversationInput(text);
        } else {
            Console.out("[chat] <" + p.getName() + "> " + text);
        }
    }

    private static void join(String name, boolean op) throws Exception {
        StandInPlayer p = server.player(name);
        if (op) p.setOp(true);
        AsyncPlayerPreLoginEvent pre = call(new AsyncPlayerPreLoginEvent(name, p.getAddress().getAddress(), p.getUniqueId()));
        if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            Console.out("[kick " + name + "] " + ChatColor.stripColor(pre.getKickMessage()));
            return;
        }
        server.setOnline(p, true);
        PlayerJoinEvent ev = call(new PlayerJoinEvent(p, name + " joined the game"));
        if (ev.getJoinMessage() != null) server.broadcastMessage(ev.getJoinMessage());
    }

    private static void quit(StandInPlayer p, String what) {
        PlayerQuitEvent ev = call(new PlayerQuitEvent(p, p.getName() + " " + what));
        server.setOnline(p, false);
        if (ev.getQuitMessage() != null) server.broadcastMessage(ev.getQuitMessage());
    }

    private static void shoot(StandInPlayer shooter, StandInPlayer victim, String kind) {
        EntityType type = EntityType.valueOf(kind.toUpperCase());
        Location from = shooter.getEyeLocation();
        Projectile projectile = (Projectile) StandInEntity.spawn(type, from);
        projectile.setShooter(shooter);
        if (call(new ProjectileLaunchEvent(projectile)).isCancelled()) {
            projectile.remove();
            return;
        }
        call(new ProjectileHitEvent(projectile, victim));
        damage(projectile, victim, DamageCause.PROJECTILE, kind.equals("snowball") || kind.equals("egg") ? 0 : 4);
        projectile.remove();
    }

    /** Fires the damage event; applies the damage if not cancelled, and the death at 0 health. */
    private static void damage(Entity damager, StandInPlayer victim, DamageCause cause, double amount) {
        if (victim.isDead()) return;
        EntityDamageEvent ev = call(damager == null ? new EntityDamageEvent(victim, cause, amount)
                : new EntityDamageByEntityEvent(damager, victim, cause, amount));
        if (ev.isCancelled()) return;
        victim.setLastDamageCause(ev);
        double health = Math.max(0, victim.getHealth() - ev.getFinalDamage());
        victim.setHealth(health);
        if (health > 0) return;
        Player killer = damager instanceof Player ? (Player) damager
                : damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player ? (Player) ((Projectile) damager).getShooter() : null;
        victim.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : victim.getInventory().getContents()) if (item != null && item.getType() != Material.AIR) drops.add(item);
        String message = victim.getName() + (killer != null ? " was slain by " + killer.getName() : " died");
        PlayerDeathEvent death = call(new PlayerDeathEvent(victim, drops, victim.getTotalExperience(), message));
        if (!death.getKeepInventory()) victim.getInventory().clear();
        for (ItemStack item : death.getDrops()) victim.getWorld().dropItemNaturally(victim.getLocation(), item);
        if (death.getDeathMessage() != null) server.broadcastMessage(death.getDeathMessage());
    }

    private static void respawn(StandInPlayer p) {
        Location at = p.getBedSpawnLocation() != null ? p.getBedSpawnLocation() : p.getWorld().getSpawnLocation();
        PlayerRespawnEvent ev = call(new PlayerRespawnEvent(p, at, p.getBedSpawnLocation() != null));
        p.setHealth(p.getMaxHealth());
        p.teleport(ev.getRespawnLocation());
    }

    /** Ticks paced as a real server's: 20 a second. */
    private static void tick(int n) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 1; i <= n; i++) {
            server.getScheduler().tick();
            long wait = start + 50L * i - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
        }
    }

    private static void show(StandInPlayer p) {
        String who = "[show " + p.getName() + "] ";
        Location l = p.getLocation();
        Console.out(who + "health " + p.getHealth() + "/" + p.getMaxHealth() + ", " + l.getWorld().getName() + " "
                + l.getX() + " " + l.getY() + " " + l.getZ() + ", " + p.getGameMode() + ", flying " + p.isFlying()
                + ", online " + p.isOnline() + (p.isDead() ? ", dead" : ""));
        for (PotionEffect effect : p.getActivePotionEffects())
            Console.out(who + "effect " + effect.getType().getName() + " " + (effect.getAmplifier() + 1) + " " + effect.getDuration() / 20 + "s");
        slots(who + "inventory", p.getInventory());
        InventoryView view = p.getOpenInventory();
        if (view != null && view.getTopInventory() instanceof StandInInventory top && top.getType() != org.bukkit.event.inventory.InventoryType.CRAFTING)
            slots(who + "open " + view.getTitle(), top);
    }

    /** The header line, then a line for each slot that holds an item. */
    public static void slots(String header, Inventory inventory) {
        Console.out(header);
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) continue;
            String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\"" : "";
            Console.out("  " + i + ": " + item.getType() + " x" + item.getAmount() + name);
        }
    }

    private static <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static StandInPlayer player(String name) {
        return server.player(name);
    }

    private static StandInPlayer online(String name) {
        StandInPlayer p = server.player(name);
        if (!p.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    private static double number(String[] a, int i, double otherwise) {
        return a.length > i ? Double.parseDouble(a[i]) : otherwise;
    }

    private static Location at(String[] a, int i, World world, StandInPlayer p) {
        Location l = new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
        l.setYaw(p.getLocation().getYaw());
        l.setPitch(p.getLocation().getPitch());
        return l;
    }
}
