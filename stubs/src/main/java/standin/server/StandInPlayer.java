/*
 * Keeps a connected player's server-side state in fields and turns what the client is shown into
 * console lines: chat, action bar and titles only while the server lists the player online, opened
 * inventories and pushes always. Equipment is the player inventory itself, so armour and hands
 * read the same slots. The host drives joins, shields, sneaking and sprinting through its own
 * setters, and hasPlayedBefore turns true from the second join on.
 */
package standin.server;

import java.net.InetSocketAddress;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.conversations.Conversation;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

/** Stand-in for a connected player (CraftPlayer): what the server keeps of a player, and what their client is shown, as output lines. */
public class StandInPlayer extends StandInLivingEntity implements Player {
    private final String name;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final ConversationTracker conversations = new ConversationTracker();
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private final Map<Location, BlockData> fakeBlocks = new HashMap<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final InetSocketAddress address;
    private final InventoryView craftingView = new StandInInventoryView(this, null);
    private InventoryView openView;
    private String displayName;
    private String playerListName;
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight, flying, sneaking, sprinting, blocking;
    private int foodLevel = 20, level, totalExperience;
    private float saturation = 5, exhaustion, exp;
    private Location bedSpawn, compassTarget;
    private boolean joinedBefore, playedBefore;

    public StandInPlayer(String name, UUID id, Location at) {
        super(EntityType.PLAYER, id, at);
        this.name = name;
        // A fixed loopback address whose port follows the entity id, not a real client's address
        // as in Bukkit.
        this.address = new InetSocketAddress("127.0.0.1", 50000 + getEntityId());
        equipment = inventory;
    }

    /** The host's part: the player joins (true) or leaves (false). */
    public void setOnline(boolean on) {
        if (on) {
            playedBefore = joinedBefore;
            joinedBefore = true;
        }
    }

    @Override
    public boolean isOnline() {
        return StandInServer.get().onlinePlayers().contains(this);
    }

    /** A plugin's teleport fires the teleport event (cause PLUGIN) first, which may refuse or redirect it, as the server does. */
    @Override
    public boolean teleport(Location to) {
        return teleport(to, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /** A teleport of that cause (an ender pearl's), announced by the teleport event likewise. */
    public boolean teleport(Location to, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause cause) {
        org.bukkit.event.player.PlayerTeleportEvent ev = new org.bukkit.event.player.PlayerTeleportEvent(this, getLocation(), to, cause);
        Bukkit.getPluginManager().callEvent(ev);
        return !ev.isCancelled() && place(ev.getTo());
    }

    /** Puts the player there without a teleport event (a walk, a respawn, a teleport already announced); a new world fires the changed-world event afterwards. */
    public boolean place(Location to) {
        org.bukkit.World from = getWorld();
        if (!super.teleport(to)) return false;
        if (from != to.getWorld()) Bukkit.getPluginManager().callEvent(new org.bukkit.event.player.PlayerChangedWorldEvent(this, from));
        return true;
    }

    @Override
    public boolean isValid() {
        return isOnline() && !isDead();
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    protected void tick() {
        super.tick();
        cooldowns.replaceAll((m, t) -> t - 1);
        cooldowns.values().removeIf(t -> t <= 0);
    }

    private static String plain(String text) {
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text == null ? "" : text));
    }

    /** What the player would see; a player who is not online sees nothing. */
    private void show(String kind, String text) {
        if (!isOnline()) return;
        for (String line : text.split("\n", -1)) Console.out("[" + kind + " " + name + "] " + plain(line));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) show("to", message);
    }

    @Override
    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored; only the two texts are printed.
        if (isOnline()) Console.out("[title " + name + "] " + plain(title) + " | " + plain(subtitle));
    }

    @Override
    public void resetTitle() {
        // Clears what the client shows; nothing is kept here.
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                sendMessage(ChatMessageType.CHAT, components);
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                show(position == ChatMessageType.ACTION_BAR ? "actionbar" : "to", BaseComponent.toLegacyText(components));
            }

            /** As the server respawns a dead player: at the bed spawn or the world spawn, with full health and no effects. */
            @Override
            public void respawn() {
                if (!isDead()) return;
                for (PotionEffect effect : getActivePotionEffects()) removePotionEffect(effect.getType());
                Location bed = getBedSpawnLocation();
                PlayerRespawnEvent ev = new PlayerRespawnEvent(StandInPlayer.this, bed != null ? bed : getWorld().getSpawnLocation(), bed != null);
                Bukkit.getPluginManager().callEvent(ev);
                setHealth(getMaxHealth());
                setNoDamageTicks(0); // a new body: no hit to recover from
                place(ev.getRespawnLocation());
            }
        };
    }

    @Override
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getPlayerListName() {
        return playerListName != null ? playerListName : getDisplayName();
    }

    @Override
    public void setPlayerListName(String name) {
        playerListName = name;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    // Permissions: a node set by the host wins, then the default of the permission a plugin declares, else op only.
    public void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(), value);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase());
        if (set != null) return set;
        Permission declared = Bukkit.getPluginManager().getPermission(node);
        return declared != null ? declared.getDefault().getValue(op) : op;
    }

    /**
     * Lists only the nodes the host set, unlike Bukkit, which also lists the defaults the player
     * gets.
     */
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        permissions.forEach((node, value) -> set.add(new PermissionAttachmentInfo(this, node, value)));
        return set;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean isConversing() {
        return conversations.isConversing();
    }

    @Override
    public void acceptConversationInput(String input) {
        conversations.acceptConversationInput(input);
    }

    @Override
    public boolean beginConversation(Conversation conversation) {
        return conversations.beginConversation(conversation);
    }

    @Override
    public void abandonConversation(Conversation conversation) {
        conversations.abandonConversation(conversation);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Opens the inventory (closing the one open before) and prints what the client shows: the title and each filled slot. */
    @Override
    public InventoryView openInventory(Inventory top) {
        // Fires no inventory open event, unlike Bukkit, where a plugin can cancel the opening.
        if (openView != null) closeInventory();
        openView = new StandInInventoryView(this, top);
        Console.out("[open " + name + "] " + plain(openView.getTitle()));
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            String shown = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " \"" + plain(item.getItemMeta().getDisplayName()) + "\"" : "";
            Console.out("  " + i + ": " + item.getType() + " x" + item.getAmount() + shown);
        }
        return openView;
    }

    /** The open inventory, or the player's own (crafting) view when none is. */
    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : craftingView;
    }

    @Override
    public void closeInventory() {
        if (openView == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
        openView = null;
    }

    @Override
    public void updateInventory() {
        // Resends the inventory to the client; the stand-in's state is already what it shows.
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /** As the server does: creative and spectator may fly, survival and adventure may not. */
    @Override
    public void setGameMode(GameMode mode) {
        // Fires no game mode change event and takes null, unlike Bukkit, which fires the event and
        // refuses null.
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || flying && allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) flying = false;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    @Override
    public void setCooldown(Material material, int ticks) {
        if (ticks > 0) cooldowns.put(material, ticks);
        else cooldowns.remove(material);
    }

    public boolean hasCooldown(Material material) {
        return cooldowns.containsKey(material);
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public boolean isBlocking() {
        // A raised shield stays up while a hand holds it.
        return blocking && (inventory.getItemInMainHand().getType() == Material.SHIELD || inventory.getItemInOffHand().getType() == Material.SHIELD);
    }

    /** The host's part: the client raises or lowers a shield. */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public float getExhaustion() {
        return exhaustion;
    }

    @Override
    public void setExhaustion(float value) {
        exhaustion = value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public int getTotalExperience() {
        return totalExperience;
    }

    @Override
    public void setTotalExperience(int exp) {
        totalExperience = exp;
    }

    @Override
    public Location getBedSpawnLocation() {
        return bedSpawn == null ? null : bedSpawn.clone();
    }

    public void setBedSpawnLocation(Location location) {
        bedSpawn = location == null ? null : location.clone();
    }

    public Location getCompassTarget() {
        return compassTarget != null ? compassTarget.clone() : getWorld().getSpawnLocation();
    }

    @Override
    public void setCompassTarget(Location location) {
        compassTarget = location.clone();
    }

    /** A push (a hit's knockback, a border's) is printed: [knockback <p>] x y z. */
    @Override
    public void setVelocity(org.bukkit.util.Vector velocity) {
        super.setVelocity(velocity);
        Console.out(String.format(java.util.Locale.ROOT, "[knockback %s] %.2f %.2f %.2f", getName(), velocity.getX(), velocity.getY(), velocity.getZ()));
    }

    /** The blocks this player's client was sent in place of the real ones (combat border walls). */
    public Map<Location, BlockData> getFakeBlocks() {
        return fakeBlocks;
    }

    @Override
    public void sendBlockChange(Location location, BlockData block) {
        // Recorded per block position; sending the block that is really there drops the entry, so
        // the map holds only blocks that differ.
        Location at = location.getBlock().getLocation();
        if (block.equals(at.getBlock().getBlockData())) fakeBlocks.remove(at);
        else fakeBlocks.put(at, block);
    }

    @Override
    public void sendBlockChange(Location location, Material material, byte data) {
        // The data byte is ignored here.
        sendBlockChange(location, material.createBlockData());
    }

    @Override
    public <T> void playEffect(Location location, Effect effect, T data) {
        // Only the client shows effects.
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the client plays sounds.
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        // Only the client plays sounds.
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // The plugin is ignored: one show undoes any plugin's hide, unlike Bukkit, which keeps the
        // player hidden until every hiding plugin shows them.
        hidden.add(player.getUniqueId());
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }
}
