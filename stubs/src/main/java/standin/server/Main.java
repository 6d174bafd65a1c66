/*
 * Every verb fires its events on the console thread, so listeners get events here that a server
 * fires asynchronously, such as AsyncPlayerPreLoginEvent, synchronously.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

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
        server.loadUsers(new File(dir, "usercache.txt"));
        // The server's own recipe that a plugin listens for (a shield: planks around an iron ingot).
        server.addRecipe(new org.bukkit.inventory.ShapedRecipe(org.bukkit.NamespacedKey.minecraft("shield"), new ItemStack(Material.SHIELD))
                .shape("WIW", "WWW", " W ").setIngredient('W', Material.OAK_PLANKS).setIngredient('I', Material.IRON_INGOT));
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
                    // The quit message is always "left the game" here, while a server uses the
                    // kick event's leave message, so a listener's change to that message never
                    // shows.
                    quit(p, "left the game");
                }
            }
            case "hit" -> {
                if (a[2].startsWith("#")) hitEntity(online(a[1]), entity(a[2]), number(a, 3, 1));
                else damage(a[1].startsWith("#") ? entity(a[1]) : online(a[1]), online(a[2]), DamageCause.ENTITY_ATTACK, number(a, 3, 1));
            }
            case "interact" -> {
                StandInPlayer p = online(a[1]);
                Entity e = entity(a[2]);
                if (!call(new PlayerInteractAtEntityEvent(p, e, new org.bukkit.util.Vector())).isCancelled()) call(new PlayerInteractEntityEvent(p, e));
            }
            case "block" -> {
                Block block = at(a, 1, server.getWorlds().get(0), null).getBlock();
                StringBuilder text = new StringBuilder("[block " + a[1] + " " + a[2] + " " + a[3] + "] " + block.getType());
                if (block.getState() instanceof Sign sign) for (int i = 0; i < 4; i++) text.append(" | ").append(ChatColor.stripColor(sign.getLine(i)));
                Console.out(text.toString());
            }
            case "spawn" -> {
                World w = server.getWorlds().get(0);
                Entity e = w.spawnEntity(a.length > 4 ? new Location(w, number(a, 2, 0), number(a, 3, 0), number(a, 4, 0)) : w.getSpawnLocation(), EntityType.valueOf(a[1].toUpperCase()));
                Console.out("[entity #" + e.getEntityId() + "] spawned " + e.getType());
            }
            case "entities" -> {
                for (World w : server.getWorlds()) for (Entity e : w.getEntities()) {
                    if (e instanceof StandInPlayer p && p.isOnline()) continue;
                    Location l = e.getLocation();
                    Console.out("[entity #" + e.getEntityId() + "] " + e.getType() + " " + ChatColor.stripColor(e instanceof Item i
                            ? i.getItemStack().getType() + " x" + i.getItemStack().getAmount() : e instanceof ExperienceOrb o ? "xp " + o.getExperience() : e.getName())
                            + " at " + w.getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
                }
            }
            case "shoot" -> shoot(online(a[1]), online(a[2]), a.length > 3 ? a[3] : "arrow");
            case "damage" -> damage(a.length > 6 ? at(a, 4, online(a[1]).getWorld(), online(a[1])).getBlock() : null, online(a[1]),
                    DamageCause.valueOf(a[2].toUpperCase()), number(a, 3, 1));
            case "explode" -> {
                StandInPlayer victim = online(a[2]);
                Entity blast = StandInEntity.spawn(EntityType.valueOf(a[1].toUpperCase()), victim.getLocation().add(2, 0, 0));
                if (a.length > 3) call(new EntityDamageByEntityEvent(online(a[3]), blast, DamageCause.ENTITY_ATTACK, 1));
                damage(blast, victim, DamageCause.ENTITY_EXPLOSION, number(a, 4, 4));
                blast.remove();
            }
            case "splash" -> {
                StandInPlayer thrower = online(a[1]);
                ThrownPotion potion = (ThrownPotion) StandInEntity.spawn(EntityType.POTION, thrower.getEyeLocation());
                ItemStack item = new ItemStack(Material.SPLASH_POTION);
                PotionMeta meta = (PotionMeta) item.getItemMeta();
                PotionEffect effect = new PotionEffect(PotionEffectType.getByName(a[2].toUpperCase()), 200, 0);
                meta.addCustomEffect(effect, true);
                item.setItemMeta(meta);
                potion.setItem(item);
                potion.setShooter(thrower);
                Map<LivingEntity, Double> hit = new LinkedHashMap<>();
                // Every splash target gets intensity 1 and the full 200 ticks, whereas a server
                // lowers both with the distance from the impact.
                for (int i = 3; i < a.length; i++) hit.put(online(a[i]), 1D);
                PotionSplashEvent ev = call(new PotionSplashEvent(potion, hit));
                if (!ev.isCancelled()) for (LivingEntity e : ev.getAffectedEntities()) e.addPotionEffect(effect);
                potion.remove();
            }
            case "respawn" -> respawn(player(a[1]));
            case "move", "look" -> { // a walk, or a turn of the head (yaw and pitch) where the player stands
                StandInPlayer p = online(a[1]);
                Location l = p.getLocation();
                Location to = a[0].equals("look") ? new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), (float) number(a, 2, 0), (float) number(a, 3, 0))
                        : at(a, 2, a.length > 5 ? server.getWorld(a[5]) : p.getWorld(), p);
                PlayerMoveEvent ev = call(new PlayerMoveEvent(p, p.getLocation(), to));
                // A player a listener teleported during the move stays where it was sent, as on a server.
                if (!ev.isCancelled() && ev.getFrom().equals(p.getLocation())) p.place(ev.getTo());
            }
            case "tp" -> {
                StandInPlayer p = online(a[1]);
                TeleportCause cause = a.length > 5 ? TeleportCause.valueOf(a[5].toUpperCase()) : TeleportCause.COMMAND;
                PlayerTeleportEvent ev = call(new PlayerTeleportEvent(p, p.getLocation(), at(a, 2, p.getWorld(), p), cause));
                if (!ev.isCancelled()) p.place(ev.getTo());
            }
            case "give" -> {
                StandInPlayer p = online(a[1]);
                ItemStack item = new ItemStack(material(a[2]), (int) number(a, 3, 1));
                // Then a potion's base type (STRONG_SWIFTNESS) or enchantments (SHARPNESS:5; a book stores them).
                for (int i = 4; i < a.length; i++) {
                    org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
                    String[] d = a[i].toUpperCase().split(":");
                    if (meta instanceof PotionMeta potion) potion.setBasePotionType(org.bukkit.potion.PotionType.valueOf(d[0]));
                    else if (meta instanceof org.bukkit.inventory.meta.EnchantmentStorageMeta book) book.addStoredEnchant(org.bukkit.enchantments.Enchantment.getByName(d[0]), Integer.parseInt(d[1]), true);
                    else meta.addEnchant(org.bukkit.enchantments.Enchantment.getByName(d[0]), Integer.parseInt(d[1]), true);
                    item.setItemMeta(meta);
                }
                p.getInventory().addItem(item);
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
                PlayerInteractEvent ev = call(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                        hand.getType() == Material.AIR ? null : hand, block, BlockFace.UP));
                // Glowstone charges a respawn anchor.
                if (!ev.isCancelled() && block instanceof StandInBlock b && hand.getType() == Material.GLOWSTONE) b.charge();
                // Armour whose slot is empty is worn, unless the use of the item was refused.
                String n = hand.getType().name();
                int wear = n.endsWith("_HELMET") ? 39 : n.endsWith("_CHESTPLATE") || n.equals("ELYTRA") ? 38 : n.endsWith("_LEGGINGS") ? 37 : n.endsWith("_BOOTS") ? 36 : -1;
                if (wear >= 0 && ev.useItemInHand() != Event.Result.DENY && p.getInventory().getItem(wear) == null) {
                    p.getInventory().setItem(wear, hand);
                    p.getInventory().setItemInMainHand(null);
                }
                // An ender pearl is thrown (1.5 a tick) and flies on in the ticks; unless its launch is refused, it leaves the hand.
                if (ev.useItemInHand() != Event.Result.DENY && hand.getType() == Material.ENDER_PEARL) {
                    Projectile pearl = (Projectile) p.getWorld().spawnEntity(p.getEyeLocation(), EntityType.ENDER_PEARL);
                    aim(pearl, p, 1.5);
                    if (call(new ProjectileLaunchEvent(pearl)).isCancelled()) pearl.remove();
                    else {
                        hand.setAmount(hand.getAmount() - 1);
                        p.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
                    }
                }
            }
            case "consume" -> {
                StandInPlayer p = online(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                PlayerItemConsumeEvent ev = call(new PlayerItemConsumeEvent(p, hand.clone()));
                // Only one item leaves the hand. The food, potion or other effect of the consumed
                // item is not applied, as it would be on a server.
                if (!ev.isCancelled()) {
                    hand.setAmount(hand.getAmount() - 1);
                    p.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
                }
            }
            case "pickup" -> {
                StandInPlayer p = online(a[1]);
                if (a.length > 2) p.getWorld().dropItem(p.getLocation(), new ItemStack(material(a[2]), (int) number(a, 3, 1))).setPickupDelay(0);
                for (Entity e : p.getWorld().getEntities()) {
                    if (!(e instanceof StandInEntity.Dropped item) || !item.canPickUp() || e.getLocation().distance(p.getLocation()) > 1.5) continue;
                    ItemStack stack = item.getItemStack();
                    boolean refused = call(new EntityPickupItemEvent(p, item, 0)).isCancelled();
                    Console.out("[pickup " + p.getName() + "] " + stack.getType() + " x" + stack.getAmount() + (refused ? " refused" : ""));
                    if (refused) continue;
                    p.getInventory().addItem(stack);
                    item.remove();
                }
            }
            case "bed" -> {
                StandInPlayer p = online(a[1]);
                Block bed = at(a, 2, p.getWorld(), p).getBlock();
                if (!bed.getType().name().endsWith("_BED")) {
                    Console.out("[bed " + p.getName() + "] no bed there");
                    return true;
                }
                boolean works = p.getWorld().getEnvironment() == World.Environment.NORMAL;
                PlayerBedEnterEvent ev = call(new PlayerBedEnterEvent(p, bed, works ? PlayerBedEnterEvent.BedEnterResult.OK : PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_HERE));
                if (ev.useBed() == Event.Result.DENY) Console.out("[bed " + p.getName() + "] refused");
                else if (works || ev.useBed() == Event.Result.ALLOW) Console.out("[bed " + p.getName() + "] sleeping");
                else {
                    // Only the bed block is removed. On a server the bed also explodes, hurting
                    // entities and breaking blocks around it.
                    bed.setType(Material.AIR);
                    Console.out("[bed " + p.getName() + "] the bed explodes");
                }
            }
            case "place" -> {
                StandInPlayer p = online(a[1]);
                Block block = at(a, 3, p.getWorld(), p).getBlock();
                // As on a real server, the block is already placed when the event fires; a cancel puts the old one back.
                Material replaced = block.getType();
                BlockState replacedState = block.getState();
                block.setType(material(a[2]));
                BlockPlaceEvent ev = call(new BlockPlaceEvent(block, replacedState, block.getRelative(BlockFace.DOWN),
                        new ItemStack(material(a[2])), p, true));
                if (ev.isCancelled()) block.setType(replaced);
            }
            case "break" -> {
                StandInPlayer p = online(a[1]);
                Block block = at(a, 2, p.getWorld(), p).getBlock();
                BlockBreakEvent ev = call(new BlockBreakEvent(block, p));
                // The block vanishes without drops and without a BlockDropItemEvent, unlike a
                // server, where a broken block normally drops its item.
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
                // Only the event fires. No item moves, whether or not the event is cancelled,
                // unlike a click on a server.
                call(new InventoryClickEvent(view, slot < view.getTopInventory().getSize() ? SlotType.CONTAINER : SlotType.QUICKBAR,
                        slot, click, click == ClickType.SHIFT_LEFT ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL));
            }
            case "close" -> online(a[1]).closeInventory();
            case "fly" -> {
                StandInPlayer p = online(a[1]);
                p.setAllowFlight(a[2].equals("on"));
                // Taking off is the player's own toggle, which other plugins may refuse.
                p.setFlying(a[2].equals("on") && !call(new PlayerToggleFlightEvent(p, true)).isCancelled());
            }
            case "glide" -> {
                StandInPlayer p = online(a[1]);
                // Gliding starts whether or not an elytra is worn, where a server ends a glide
                // without one.
                p.setGliding(!call(new EntityToggleGlideEvent(p, true)).isCancelled());
            }
            // Only the event fires. The player is not launched, as a riptide trident would launch
            // them on a server.
            case "riptide" -> call(new org.bukkit.event.player.PlayerRiptideEvent(online(a[1]), online(a[1]).getInventory().getItemInMainHand()));
            case "swap" -> {
                StandInPlayer p = online(a[1]);
                ItemStack main = p.getInventory().getItemInMainHand(), off = p.getInventory().getItemInOffHand();
                if (call(new org.bukkit.event.player.PlayerSwapHandItemsEvent(p, off, main)).isCancelled()) Console.out("[swap " + p.getName() + "] refused");
                else {
                    p.getInventory().setItemInMainHand(off);
                    p.getInventory().setItemInOffHand(main);
                }
            }
            case "burn" -> {
                StandInPlayer p = online(a[1]);
                org.bukkit.event.entity.EntityCombustEvent ev = call(new org.bukkit.event.entity.EntityCombustEvent(p, (int) number(a, 2, 8)));
                if (!ev.isCancelled()) p.setFireTicks(Math.max(p.getFireTicks(), ev.getDuration() * 20));
                Console.out("[burn " + p.getName() + "] " + (ev.isCancelled() ? "not burning" : "burning " + p.getFireTicks() + " ticks"));
            }
            case "fish" -> {
                StandInPlayer p = online(a[1]), caught = online(a[2]);
                org.bukkit.entity.FishHook hook = (org.bukkit.entity.FishHook) StandInEntity.spawn(EntityType.FISHING_BOBBER, caught.getLocation());
                hook.setShooter(p);
                boolean pulled = !call(new org.bukkit.event.player.PlayerFishEvent(p, caught, hook, org.bukkit.event.player.PlayerFishEvent.State.CAUGHT_ENTITY)).isCancelled();
                if (pulled) caught.setVelocity(p.getLocation().toVector().subtract(caught.getLocation().toVector()).multiply(0.1));
                hook.remove();
                Console.out("[fish " + p.getName() + "] " + caught.getName() + (pulled ? " pulled" : " not pulled"));
            }
            case "regen" -> {
                StandInPlayer p = online(a[1]);
                org.bukkit.event.entity.EntityRegainHealthEvent ev = call(new org.bukkit.event.entity.EntityRegainHealthEvent(p, number(a, 2, 1),
                        org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason.valueOf(a.length > 3 ? a[3].toUpperCase() : "SATIATED")));
                if (!ev.isCancelled()) p.setHealth(Math.min(p.getMaxHealth(), p.getHealth() + ev.getAmount()));
            }
            case "mend" -> {
                StandInPlayer p = online(a[1]);
                int amount = (int) number(a, 2, 2);
                boolean refused = call(new PlayerItemMendEvent(p, p.getInventory().getItemInMainHand(), EquipmentSlot.HAND,
                        (ExperienceOrb) StandInEntity.spawn(EntityType.EXPERIENCE_ORB, p.getLocation()), amount)).isCancelled();
                // The held item's durability is left unchanged and only the message reports the
                // repair, while a server repairs the item by the event's amount.
                Console.out("[mend " + p.getName() + "] " + (refused ? "not repaired" : "repaired " + amount));
            }
            case "wear" -> { // the held item takes durability damage, as a tool's use or an armour hit does
                StandInPlayer p = online(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                org.bukkit.event.player.PlayerItemDamageEvent ev = call(new org.bukkit.event.player.PlayerItemDamageEvent(p, hand, (int) number(a, 2, 1)));
                // Durability only grows here. An item worn past its maximum does not break as it
                // would on a server.
                if (!ev.isCancelled()) hand.setDurability((short) (hand.getDurability() + ev.getDamage()));
                Console.out("[wear " + p.getName() + "] " + hand.getType() + (ev.isCancelled() ? " refused" : " damage " + hand.getDurability()));
            }
            case "xp" -> { // sets the total experience; level and progress follow the vanilla formulas
                StandInPlayer p = online(a[1]);
                int total = (int) number(a, 2, 0), level = 0, rest = total;
                for (int next; rest >= (next = level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158); level++) rest -= next;
                p.setLevel(level);
                p.setExp((float) rest / (level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158));
                p.setTotalExperience(total);
            }
            case "shield" -> { // the client raises or lowers a held shield
                StandInPlayer p = online(a[1]);
                p.setBlocking(a[2].equals("on"));
                Console.out("[shield " + p.getName() + "] " + (p.isBlocking() ? "raised" : a[2].equals("on") ? "no shield held" : "lowered"));
            }
            case "sweep" -> damage(online(a[1]), online(a[2]), DamageCause.ENTITY_SWEEP_ATTACK, number(a, 3, 1));
            case "enchant", "anvil" -> enchant(online(a[1]), a[0].equals("anvil"), Arrays.copyOfRange(a, 2, a.length));
            case "gamemode" -> online(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
            case "perm" -> player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
            case "tick" -> tick((int) number(a, 1, 1));
            case "show" -> show(player(a[1]));
            case "tab" -> {
                // A client's TAB on a partly typed command line: "tab Alice /dc e"; "tab Alice /dc" stands for "/dc "
                // (the console trims the line), so the first argument is completed from nothing.
                StandInPlayer p = online(a[1]);
                String[] parts = line.substring(line.indexOf('/') + 1).split(" +");
                if (parts.length == 1) parts = new String[] {parts[0], ""};
                org.bukkit.command.PluginCommand command = server.getPluginManager().findCommand(parts[0].toLowerCase());
                List<String> offered = command == null ? null : command.tabComplete(p, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                Console.out("[tab " + p.getName() + "] " + (offered == null ? "(player names)" : String.join(", ", offered)));
            }
            case "craft" -> craft(online(a[1]), Arrays.copyOfRange(a, 2, a.length));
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
            // Chat is printed directly with no AsyncPlayerChatEvent, so plugins can't change or
            // cancel it as they could on a server.
            Console.out("[chat] <" + p.getName() + "> " + text);
        }
    }

    private static void join(String name, boolean op) throws Exception {
        StandInPlayer p = server.player(name);
        if (op) p.setOp(true);
        // No PlayerLoginEvent fires between the pre-login and the join, as a server's would.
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
        if (ev.getQuitMessage() != null && !ev.getQuitMessage().isEmpty()) server.broadcastMessage(ev.getQuitMessage());
    }

    private static void shoot(StandInPlayer shooter, StandInPlayer victim, String kind) {
        EntityType type = EntityType.valueOf(kind.toUpperCase());
        Projectile projectile = (Projectile) StandInEntity.spawn(type, shooter.getEyeLocation());
        org.bukkit.util.Vector launched = aim(projectile, shooter, type == EntityType.ARROW ? 3 : type == EntityType.TRIDENT ? 2.5 : 1.5);
        // A bow shot is announced as such before the arrow flies.
        if (type == EntityType.ARROW && call(new EntityShootBowEvent(shooter, new ItemStack(Material.BOW), new ItemStack(Material.ARROW),
                projectile, EquipmentSlot.HAND, 1F, true)).isCancelled() || call(new ProjectileLaunchEvent(projectile)).isCancelled()) {
            projectile.remove();
            return;
        }
        org.bukkit.util.Vector v = projectile.getVelocity(); // printed when a plugin changed it
        if (!v.equals(launched)) Console.out(String.format(java.util.Locale.ROOT, "[launch %s] %s %.2f %.2f %.2f", shooter.getName(), type, v.getX() + 0.0, v.getY() + 0.0, v.getZ() + 0.0));
        call(new ProjectileHitEvent(projectile, victim));
        // Every damaging projectile deals a fixed 4 to the player, where a server's arrow or
        // trident damage depends on its kind and speed.
        damage(projectile, victim, DamageCause.PROJECTILE, kind.equals("snowball") || kind.equals("egg") || kind.equals("fishing_bobber") ? 0 : 4);
        projectile.remove();
    }

    /** Fires the damage event; applies the damage if not cancelled, and the death at 0 health. */
    private static void damage(Object damager, StandInPlayer victim, DamageCause cause, double amount) {
        double dealt = victim.cooldown(amount); // within the no-damage ticks, what the hit exceeds the last one by
        if (victim.isDead() || dealt < 0) return;
        // A block's damage event carries only the BASE modifier, so armour and protection
        // enchantments do not lower it, unlike the entity and cause events built by damageEvent.
        EntityDamageEvent ev = call(damager instanceof Block b ? new EntityDamageByBlockEvent(b, victim, cause, dealt) : damageEvent((Entity) damager, victim, cause, dealt));
        if (ev.isCancelled()) return;
        victim.hurt(amount);
        if (ARMOURED.contains(cause)) wear(victim, ev.getDamage() + ev.getDamage(EntityDamageEvent.DamageModifier.BLOCKING));
        victim.setLastDamageCause(ev);
        double health = Math.max(0, victim.getHealth() - ev.getFinalDamage());
        if (health == 0 && resurrect(victim)) return;
        victim.setHealth(health);
        if (damager instanceof Entity d && cause == DamageCause.ENTITY_ATTACK) knockback(victim, d);
        if (health > 0) return;
        Player killer = damager instanceof Player ? (Player) damager
                : damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player ? (Player) ((Projectile) damager).getShooter() : null;
        victim.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : victim.getInventory().getContents()) if (item != null && item.getType() != Material.AIR) drops.add(item);
        String message = victim.getName() + (killer != null ? " was slain by " + killer.getName() : " died");
        PlayerDeathEvent death = call(new PlayerDeathEvent(victim, drops, Math.min(victim.getLevel() * 7, 100), message));
        if (!death.getKeepInventory()) victim.getInventory().clear();
        if (!death.getKeepLevel()) { // vanilla: the experience is lost, and the dropped part falls as an orb
            victim.setLevel(0);
            victim.setExp(0);
            victim.setTotalExperience(0);
        }
        if (death.getDroppedExp() > 0) ((ExperienceOrb) victim.getWorld().spawnEntity(victim.getLocation(), EntityType.EXPERIENCE_ORB)).setExperience(death.getDroppedExp());
        for (ItemStack item : death.getDrops()) victim.getWorld().dropItemNaturally(victim.getLocation(), item);
        if (death.getDeathMessage() != null && !death.getDeathMessage().isEmpty()) server.broadcastMessage(death.getDeathMessage());
    }

    /** The causes worn armour takes (vanilla's damage types that do not bypass armour). */
    private static final java.util.Set<DamageCause> ARMOURED = java.util.EnumSet.of(DamageCause.ENTITY_ATTACK, DamageCause.ENTITY_SWEEP_ATTACK,
            DamageCause.PROJECTILE, DamageCause.CONTACT, DamageCause.FIRE, DamageCause.LAVA, DamageCause.HOT_FLOOR, DamageCause.CAMPFIRE,
            DamageCause.BLOCK_EXPLOSION, DamageCause.ENTITY_EXPLOSION, DamageCause.LIGHTNING, DamageCause.FALLING_BLOCK, DamageCause.THORNS);
    /**
     * The fixed seed repeats the same spread on every run, unlike a server's unseeded randomness.
     */
    private static final java.util.Random RANDOM = new java.util.Random(1);

    /** The player shoots the projectile along the look at the vanilla speed, with vanilla's small random spread (0.0172275 a component). */
    private static org.bukkit.util.Vector aim(Projectile projectile, StandInPlayer shooter, double speed) {
        projectile.setShooter(shooter);
        org.bukkit.util.Vector launched = shooter.getEyeLocation().getDirection().normalize().add(new org.bukkit.util.Vector(spread(), spread(), spread())).multiply(speed);
        projectile.setVelocity(launched);
        return launched;
    }

    /** Vanilla's triangle spread of a launched projectile, for one component. */
    private static double spread() {
        return (RANDOM.nextDouble() - RANDOM.nextDouble()) * 0.0172275;
    }

    /** The damage event a server fires on a player, with each modifier's vanilla value and function: BLOCKING (a raised shield
     *  takes an entity's hit whole), ARMOR (armour points and toughness, for the armoured causes) and MAGIC (protection
     *  enchantments: their level, twice it for the fire/blast/projectile kinds, three times for feather falling, at most 20). */
    private static EntityDamageEvent damageEvent(Entity damager, StandInPlayer victim, DamageCause cause, double amount) {
        double points = victim.getAttribute(org.bukkit.attribute.Attribute.GENERIC_ARMOR).getValue();
        double toughness = victim.getAttribute(org.bukkit.attribute.Attribute.GENERIC_ARMOR_TOUGHNESS).getValue();
        String c = cause.name();
        int epf = 0;
        for (ItemStack item : victim.getInventory().getArmorContents()) {
            if (item == null || c.equals("VOID") || c.equals("KILL") || c.equals("STARVATION")) continue;
            epf += item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.PROTECTION);
            if (c.startsWith("FIRE") || c.equals("LAVA") || c.equals("HOT_FLOOR") || c.equals("CAMPFIRE")) epf += 2 * item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.FIRE_PROTECTION);
            if (c.endsWith("EXPLOSION")) epf += 2 * item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.BLAST_PROTECTION);
            if (c.equals("PROJECTILE")) epf += 2 * item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.PROJECTILE_PROTECTION);
            if (c.equals("FALL")) epf += 3 * item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.FEATHER_FALLING);
        }
        double magic = Math.min(20, epf) / 25.0;
        boolean armoured = ARMOURED.contains(cause), blocked = damager != null && victim.isBlocking();
        // Only BASE, BLOCKING, ARMOR and MAGIC are set. HARD_HAT, RESISTANCE and ABSORPTION stay
        // out, so a helmet under a falling block, a resistance effect or absorption hearts lower
        // nothing here.
        Map<EntityDamageEvent.DamageModifier, java.util.function.Function<Double, Double>> f = new java.util.EnumMap<>(EntityDamageEvent.DamageModifier.class);
        f.put(EntityDamageEvent.DamageModifier.BASE, d -> 0.0);
        // A raised shield takes any entity's hit from every side, while a server's shield blocks
        // only hits from in front.
        f.put(EntityDamageEvent.DamageModifier.BLOCKING, d -> blocked ? -d : 0.0);
        f.put(EntityDamageEvent.DamageModifier.ARMOR, d -> armoured ? -d * Math.min(20, Math.max(points / 5, points - d / (2 + toughness / 4))) / 25 : 0.0);
        f.put(EntityDamageEvent.DamageModifier.MAGIC, d -> -d * magic);
        Map<EntityDamageEvent.DamageModifier, Double> m = new java.util.EnumMap<>(EntityDamageEvent.DamageModifier.class);
        double left = amount;
        for (EntityDamageEvent.DamageModifier type : f.keySet()) {
            m.put(type, type == EntityDamageEvent.DamageModifier.BASE ? amount : f.get(type).apply(left));
            left += type == EntityDamageEvent.DamageModifier.BASE ? 0 : m.get(type);
        }
        return damager == null ? new EntityDamageEvent(victim, cause, m, f) : new EntityDamageByEntityEvent(damager, victim, cause, m, f);
    }

    /** Vanilla's armour wear: each worn piece loses a quarter of the damage (at least 1), announced by PlayerItemDamageEvent. */
    private static void wear(StandInPlayer p, double damage) {
        if (damage <= 0) return;
        for (ItemStack item : p.getInventory().getArmorContents()) {
            if (StandInLivingEntity.armour(item, false) <= 0) continue;
            org.bukkit.event.player.PlayerItemDamageEvent ev = call(new org.bukkit.event.player.PlayerItemDamageEvent(p, item, (int) Math.max(1, damage / 4)));
            if (ev.isCancelled()) continue;
            // Armour that exceeds its maximum durability does not break here as it would on a
            // server.
            item.setDurability((short) (item.getDurability() + ev.getDamage()));
            Console.out("[wear " + p.getName() + "] " + item.getType() + " damage " + item.getDurability());
        }
    }

    /** At an enchanting table (EnchantItemEvent) or an anvil with a book (PrepareAnvilEvent, whose result the player takes),
     *  the held item gets the enchantments named (SHARPNESS:5). */
    private static void enchant(StandInPlayer p, boolean anvil, String[] named) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        Map<org.bukkit.enchantments.Enchantment, Integer> add = new LinkedHashMap<>();
        for (String e : named) add.put(org.bukkit.enchantments.Enchantment.getByName(e.toUpperCase().split(":")[0]), Integer.parseInt(e.split(":")[1]));
        InventoryView view = p.openInventory(server.createInventory(null, anvil ? org.bukkit.event.inventory.InventoryType.ANVIL : org.bukkit.event.inventory.InventoryType.ENCHANTING));
        ItemStack result = hand.clone();
        if (anvil) {
            result.addUnsafeEnchantments(add);
            result = call(new org.bukkit.event.inventory.PrepareAnvilEvent(view, result)).getResult();
        } else {
            org.bukkit.event.enchantment.EnchantItemEvent ev = call(new org.bukkit.event.enchantment.EnchantItemEvent(p, view, null, hand, 30, add, null, 0, 0));
            if (ev.isCancelled()) result = null;
            else result.addUnsafeEnchantments(ev.getEnchantsToAdd());
        }
        // No experience levels, lapis or book are used up, unlike an enchanting table or an anvil
        // on a server.
        p.closeInventory();
        if (result != null && result.getType() != Material.AIR) p.getInventory().setItemInMainHand(result);
        Console.out("[" + (anvil ? "anvil " : "enchant ") + p.getName() + "] " + (result == null || result.getType() == Material.AIR ? "no result" : result.getType() + " " + String.join(", ",
                result.getEnchantments().entrySet().stream().map(e -> e.getKey().getName() + " " + e.getValue()).toList())));
    }

    /** A player's melee hit on an entity that is not an online player; at 0 health it dies (EntityDeathEvent) and its drops fall. */
    private static void hitEntity(StandInPlayer attacker, Entity victim, double amount) {
        double dealt = victim instanceof StandInLivingEntity l ? l.cooldown(amount) : amount; // as a player's damage()
        if (victim.isDead() || dealt < 0) return;
        EntityDamageByEntityEvent ev = call(new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, dealt));
        if (ev.isCancelled() || !(victim instanceof StandInLivingEntity living)) return;
        living.hurt(amount);
        living.damage(ev.getFinalDamage());
        if (!living.isDead()) return;
        living.setKiller(attacker);
        // The drop list starts empty, so a mob drops no loot unless a listener adds some, and no
        // experience, unlike on a server.
        EntityDeathEvent death = call(new EntityDeathEvent(living, new ArrayList<>(), 0));
        for (ItemStack item : death.getDrops()) living.getWorld().dropItemNaturally(living.getLocation(), item);
        Console.out("[death] " + ChatColor.stripColor(living.getName()) + " was slain by " + attacker.getName());
    }

    /** A totem of undying in a hand saves a player from death, unless the resurrect event is cancelled. */
    private static boolean resurrect(StandInPlayer p) {
        boolean main = p.getInventory().getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING;
        if (!main && p.getInventory().getItemInOffHand().getType() != Material.TOTEM_OF_UNDYING) return false;
        if (call(new org.bukkit.event.entity.EntityResurrectEvent(p)).isCancelled()) return false;
        ItemStack totem = main ? p.getInventory().getItemInMainHand() : p.getInventory().getItemInOffHand();
        totem.setAmount(totem.getAmount() - 1);
        if (main) p.getInventory().setItemInMainHand(totem.getAmount() > 0 ? totem : null);
        else p.getInventory().setItemInOffHand(totem.getAmount() > 0 ? totem : null);
        // Only the health is restored. A server's totem also clears effects and grants
        // regeneration, absorption and fire resistance.
        p.setHealth(1);
        Console.out("[resurrect " + p.getName() + "] totem of undying");
        return true;
    }

    /** A 3x3 crafting grid, row by row (AIR or - for an empty cell): the first registered shaped recipe whose shape,
     *  placed at the grid's top left, matches cell by cell gives its result to the player. */
    private static void craft(StandInPlayer p, String[] grid) {
        for (org.bukkit.inventory.Recipe recipe : server.recipes()) {
            if (!(recipe instanceof org.bukkit.inventory.ShapedRecipe shaped)) continue;
            String[] rows = shaped.getShape();
            boolean matches = true;
            for (int i = 0; i < 9 && matches; i++) {
                // Cells are compared only with the shape placed at the top left. A server also
                // matches a shape shifted anywhere in the grid or mirrored.
                char c = i / 3 < rows.length && i % 3 < rows[i / 3].length() ? rows[i / 3].charAt(i % 3) : ' ';
                ItemStack want = shaped.getIngredientMap().get(c);
                Material have = i < grid.length && !grid[i].equals("-") ? material(grid[i]) : Material.AIR;
                matches = (want == null ? Material.AIR : want.getType()) == have;
            }
            if (!matches) continue;
            Grid table = new Grid(shaped);
            call(new org.bukkit.event.inventory.PrepareItemCraftEvent(table, p.openInventory(table), false));
            p.closeInventory();
            ItemStack result = table.getResult();
            if (result == null || result.getType() == Material.AIR) {
                Console.out("[craft " + p.getName() + "] no result");
                return;
            }
            // The result is added without using up the grid's ingredients and without a
            // CraftItemEvent, unlike taking a crafting result on a server.
            p.getInventory().addItem(result);
            Console.out("[craft " + p.getName() + "] " + result.getType() + " x" + result.getAmount());
            return;
        }
        Console.out("[craft " + p.getName() + "] no recipe");
    }

    /** A crafting table's grid (CraftingInventory): the matched recipe and the result slot a plugin may empty. */
    private static final class Grid extends StandInInventory implements org.bukkit.inventory.CraftingInventory {
        private final org.bukkit.inventory.Recipe recipe;
        private ItemStack result;

        Grid(org.bukkit.inventory.Recipe recipe) {
            super(null, org.bukkit.event.inventory.InventoryType.WORKBENCH, "Crafting");
            this.recipe = recipe;
            this.result = recipe.getResult();
        }

        @Override
        public ItemStack getResult() {
            return result;
        }

        @Override
        public void setResult(ItemStack item) {
            result = item;
        }

        @Override
        public org.bukkit.inventory.Recipe getRecipe() {
            return recipe;
        }
    }

    /** A melee hit pushes the victim 0.4 away from the attacker and 0.4 up, announced by the velocity event that may change it. */
    private static void knockback(StandInPlayer victim, Entity attacker) {
        org.bukkit.util.Vector away = victim.getLocation().toVector().subtract(attacker.getLocation().toVector()).setY(0);
        org.bukkit.util.Vector push = (away.lengthSquared() > 1.0E-4 ? away.normalize().multiply(0.4) : away.multiply(0)).setY(0.4);
        org.bukkit.event.player.PlayerVelocityEvent ev = call(new org.bukkit.event.player.PlayerVelocityEvent(victim, push));
        if (ev.isCancelled()) return;
        victim.setVelocity(ev.getVelocity()); // prints [knockback <p>] x y z
    }

    private static void respawn(StandInPlayer p) {
        p.spigot().respawn();
    }

    /** Ticks paced as a real server's: 20 a second. */
    private static void tick(int n) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 1; i <= n; i++) {
            server.getScheduler().tick();
            for (World w : server.getWorlds()) ((StandInWorld) w).tick();
            StandInEntity.tickAll();
            long wait = start + 50L * i - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
        }
    }

    private static void show(StandInPlayer p) {
        String who = "[show " + p.getName() + "] ";
        Location l = p.getLocation();
        Console.out(who + "health " + p.getHealth() + "/" + p.getMaxHealth() + ", " + l.getWorld().getName() + " "
                + l.getX() + " " + l.getY() + " " + l.getZ() + ", " + p.getGameMode() + ", flying " + p.isFlying()
                + ", online " + p.isOnline() + (p.isDead() ? ", dead" : "") + (p.isGlowing() ? ", glowing" : ""));
        Console.out(who + "xp " + p.getTotalExperience() + ", level " + p.getLevel());
        Console.out(who + "attack speed " + p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_ATTACK_SPEED).getValue());
        for (PotionEffect effect : p.getActivePotionEffects())
            Console.out(who + "effect " + effect.getType().getName() + " " + (effect.getAmplifier() + 1) + " " + effect.getDuration() / 20 + "s");
        if (!p.getPlayerListName().equals(p.getName())) Console.out(who + "list name " + ChatColor.stripColor(p.getPlayerListName()));
        org.bukkit.scoreboard.Team team = server.getScoreboardManager().getMainScoreboard().getPlayerTeam(p);
        if (team != null) Console.out(who + "team " + team.getName() + " " + team.getColor().name());
        if (!p.getFakeBlocks().isEmpty()) { // client-only blocks (border walls): count, materials, x and z span
            java.util.IntSummaryStatistics xs = p.getFakeBlocks().keySet().stream().mapToInt(Location::getBlockX).summaryStatistics();
            java.util.IntSummaryStatistics zs = p.getFakeBlocks().keySet().stream().mapToInt(Location::getBlockZ).summaryStatistics();
            Console.out(who + "fake blocks " + p.getFakeBlocks().size() + " " + new java.util.TreeSet<>(p.getFakeBlocks().values().stream().map(b -> b.getMaterial().name()).toList())
                    + ", x " + xs.getMin() + ".." + xs.getMax() + ", z " + zs.getMin() + ".." + zs.getMax());
        }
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

    /** An entity by "#<id>", the id the verb "entities" lists. */
    private static Entity entity(String ref) {
        int id = Integer.parseInt(ref.substring(1));
        for (World w : server.getWorlds()) for (Entity e : w.getEntities()) if (e.getEntityId() == id) return e;
        throw new IllegalArgumentException("no entity " + ref);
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
        if (p == null) return l;
        l.setYaw(p.getLocation().getYaw());
        l.setPitch(p.getLocation().getPitch());
        return l;
    }
}
