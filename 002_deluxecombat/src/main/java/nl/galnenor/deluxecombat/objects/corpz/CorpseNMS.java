/*
 * Builds a corpse as a fake player entity by reaching the server's internal classes through
 * reflection, and shows it to clients only through packets and fake block changes. makeNpc creates
 * the entity and its Bukkit view npcPlayer. makePackets then reads npc, npcPlayer, location and
 * armor to prebuild every packet once, so it must run after makeNpc. spawnForPlayer, spawnForAll,
 * destroyForPlayer and remove replay those stored packets per viewer, pairing a fake bed block at
 * y 0 with the bed packet and overwriting it with bedrock on destroy.
 */
package nl.galnenor.deluxecombat.objects.corpz;

import com.mojang.authlib.GameProfile;

import external.xseries.ReflectionUtils;
import external.xseries.XMaterial;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.utils.BarrierUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class CorpseNMS extends Corpse {

	// NMS
	private Object npc;
	/**
	 * Handle to the entity's data watcher, kept after makeNpc writes the index 13 entry.
	 */
	private Object watcher;
	/**
	 * Each packet field is filled once by makePackets and resent unchanged to every viewer; if
	 * makePackets fails part way, it prints the trace, and fields after the failing step stay
	 * null.
	 */
	private Object spawnPacket;
	private Object destroyPacket;
	private Object bedPacket;
	private Object movePacket;
	private Object infoAddPacket;
	private Object infoRemovePacket;
	private Object helmetPacket;
	private Object chestplatePacket;
	private Object leggingsPacket;
	private Object bootsPacket;
	private Object mainHandPacket;
	private Object offHandPacket;
	
	public CorpseNMS(Player player, Location location, ItemStack[] armor) {
		super(player, location, armor);
	}

	/**
	 * Any reflective failure is printed and then rethrown unchanged through rethrow, so callers
	 * see the original checked exception type.
	 */
	@Override
	protected void makeNpc() {
		try {

			// Unwraps the Bukkit server to its internal MinecraftServer through getServer; the
			// casts only check the type and do not convert.
			Object server = ReflectionUtils.getCraftClass("CraftServer").cast(Bukkit.getServer());
			Object minecraftServer = ReflectionUtils.getNMSClass("MinecraftServer").cast(server.getClass().getMethod("getServer").invoke(server));

			Object world = ReflectionUtils.getCraftClass("CraftWorld").cast(location.getWorld());
			Object worldServer = ReflectionUtils.getNMSClass("WorldServer").cast(world.getClass().getMethod("getHandle").invoke(world));

			GameProfile profile = getCorpseProfile(player);
			// The interact manager is bound to the internal world of the corpse's location, the
			// same world handed to the entity constructor.
			Object interactManager = ReflectionUtils.getNMSClass("PlayerInteractManager")
							.getConstructor(ReflectionUtils.getNMSClass("WorldServer"))
							.newInstance(ReflectionUtils.getNMSClass("WorldServer").cast(worldServer));

			npc = ReflectionUtils.getNMSClass("EntityPlayer").getConstructor(ReflectionUtils.getNMSClass("MinecraftServer"),
							ReflectionUtils.getNMSClass("WorldServer"), GameProfile.class, ReflectionUtils.getNMSClass("PlayerInteractManager"))
					.newInstance(minecraftServer, worldServer, profile, interactManager);
			// npcPlayer is the Bukkit view of the entity, and the rest of the class uses it for
			// the entity id and visibility checks.
			npcPlayer = (Player) npc.getClass().getMethod("getBukkitEntity").invoke(npc);

			npcPlayer.setPlayerListName("");
			npcPlayer.setCustomNameVisible(false);

			watcher = ReflectionUtils.getNMSClass("DataWatcher").cast(npc.getClass().getMethod("getDataWatcher").invoke(npc));
			// Writes byte -1 into watcher index 13, using the serializer found in the static
			// registry field a.
			Object dataWatcherObject = ReflectionUtils.getNMSClass("DataWatcherObject").getConstructor(int.class, Object.class)
							.newInstance(13, ReflectionUtils.getNMSClass("DataWatcherRegistry").getField("a").get(null));
			watcher.getClass().getMethod("set", ReflectionUtils.getNMSClass("DataWatcherObject"), byte.class)
					.invoke(watcher, ReflectionUtils.getNMSClass("DataWatcherObject").cast(dataWatcherObject), (byte) -1);

			// Places the entity at the corpse location with yaw and pitch both 0.
			npc.getClass().getMethod("setLocation", double.class, double.class, double.class, float.class, float.class)
					.invoke(npc, location.getX(), location.getY(), location.getZ(), 0.0F, 0.0F);

		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException
				| InstantiationException | NoSuchFieldException e) {
			// On failure the error is printed and rethrown, so no corpse is built without an
			// NPC.
			e.printStackTrace();
			throw rethrow(e);
		}
	}

	/**
	 * Sets health to the 2048 maximum, adds endless invisibility and the highest resistance
	 * amplifier, and sets size 1. Errors in the reflective part are only printed, so the
	 * Bukkit-level settings still apply.
	 */
	@Override
	protected void customizeSlime(Slime slime) {
		slime.setMaxHealth(2048D);
		slime.setHealth(2048D);
		slime.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, true, false));
		slime.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, Integer.MAX_VALUE, true, false));
		slime.setSize(1);
		try {
			// getHandle is looked up on the superclass of the slime's runtime class, and the
			// silent, no-gravity and no-AI flags are set on that handle.
			Object slimeHandle = slime.getClass().getSuperclass().getMethod("getHandle").invoke(slime);
			slimeHandle.getClass().getMethod("setSilent", boolean.class).invoke(slimeHandle, true);
			slimeHandle.getClass().getMethod("setNoGravity", boolean.class).invoke(slimeHandle, true);
			slimeHandle.getClass().getMethod("setNoAI", boolean.class).invoke(slimeHandle, true);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reflective errors are printed and not rethrown, so any packets not yet built stay null.
	 */
	@Override
	protected void makePackets() {
		try {

			Constructor bedConstructor = ReflectionUtils.getNMSClass("PacketPlayOutBed").getConstructor(ReflectionUtils.getNMSClass("EntityHuman"),
							ReflectionUtils.getNMSClass("BlockPosition"));
			Constructor moveConstructor = ReflectionUtils.getNMSClass("PacketPlayOutEntity$PacketPlayOutRelEntityMove")
					.getConstructor(int.class, long.class, long.class, long.class, boolean.class);
			Constructor infoConstructor = ReflectionUtils.getNMSClass("PacketPlayOutPlayerInfo")
					.getConstructor(ReflectionUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction"), ReflectionUtils.getNMSClass("EntityPlayer"));
			Constructor equipmentConstructor = ReflectionUtils.getNMSClass("PacketPlayOutEntityEquipment")
					.getConstructor(int.class, ReflectionUtils.getNMSClass("EnumItemSlot"), ReflectionUtils.getNMSClass("CraftItemStack"));

			Constructor spawnConstructor = ReflectionUtils.getNMSClass("PacketPlayOutNamedEntitySpawn").getConstructor(ReflectionUtils.getNMSClass("EntityHuman"));
			Constructor destroyConstructor = ReflectionUtils.getNMSClass("PacketPlayOutEntityDestroy").getConstructor(int.class);

			spawnPacket = spawnConstructor.newInstance(ReflectionUtils.getNMSClass("EntityHuman").cast(npc));
			destroyPacket = destroyConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc));
			// The bed position uses the corpse's block X and Z with y 0, the same block that
			// spawnForPlayer turns into a red bed on the client.
			bedPacket = bedConstructor.newInstance(ReflectionUtils.getNMSClass("EntityHuman").cast(npc), ReflectionUtils.getNMSClass("BlockPosition").
					cast(getBlockPosition(location.getBlockX(), 0, location.getBlockZ())));
			// A relative move with zero deltas and onGround false, sent right after the bed
			// packet.
			movePacket = moveConstructor.newInstance(npcPlayer.getEntityId(), 0L, 0L, 0L, false);
			infoAddPacket = infoConstructor.newInstance(ReflectionUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction").getField("ADD_PLAYER").get(null),
					ReflectionUtils.getNMSClass("EntityPlayer").cast(npc));
			infoRemovePacket = infoConstructor.newInstance(ReflectionUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction").getField("REMOVE_PLAYER").get(null),
					ReflectionUtils.getNMSClass("EntityPlayer").cast(npc));

			// The armor array is read by fixed index: 0 head, 1 chest, 2 legs, 3 feet, 4 main hand
			// and 5 off hand. It must therefore hold at least six entries.
			helmetPacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("HEAD").get(null), getCraftItemStack(armor[0]));
			chestplatePacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("CHEST").get(null), getCraftItemStack(armor[1]));
			leggingsPacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("LEGS").get(null), getCraftItemStack(armor[2]));
			bootsPacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("FEET").get(null), getCraftItemStack(armor[3]));
			mainHandPacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("MAINHAND").get(null), getCraftItemStack(armor[4]));
			offHandPacket = equipmentConstructor.newInstance(npc.getClass().getMethod("getId").invoke(npc),
					ReflectionUtils.getNMSClass("EnumItemSlot").getField("OFFHAND").get(null), getCraftItemStack(armor[5]));

		} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only players in the same world are measured, because Bukkit's Location.distance rejects
	 * locations in different worlds. The check is strict, so with range 10 a player exactly 10
	 * blocks away is left out.
	 */
	@Override
	protected Set<Player> getNearbyPlayers(Location location, int range) {
		Set<Player> nearbyPlayers = new HashSet<>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getWorld().equals(location.getWorld()) && player.getLocation().distance(location) < range)
				nearbyPlayers.add(player);
		}
		return nearbyPlayers;
	}

	/**
	 * Sends the prebuilt packets in a fixed order: the player-info add, then the spawn, bed, move
	 * and six equipment packets. The player-info add goes first because the client must know the
	 * profile before a named player spawns.
	 */
	@Override
	public void spawnForPlayer(Player player, boolean removeInfo) {
		super.spawnForPlayer(player, removeInfo);

		// Send Bed
		Location location = this.location.clone();
		// The bed block is sent at y 0, matching the bed packet's position. The real block there
		// is passed along with the fake red bed.
		location.setY(0.0D);
		BarrierUtils.sendBlockChange(player, location, XMaterial.RED_BED.parseMaterial(), location.getBlock(), (byte) 0);

		sendPacket(player, infoAddPacket);
		sendPacket(player, spawnPacket);
		sendPacket(player, bedPacket);
		sendPacket(player, movePacket);

		sendPacket(player, helmetPacket);
		sendPacket(player, chestplatePacket);
		sendPacket(player, leggingsPacket);
		sendPacket(player, bootsPacket);
		sendPacket(player, mainHandPacket);
		sendPacket(player, offHandPacket);

		// With removeInfo false the caller takes charge of the info removal, as spawnForAll does
		// for all players at once.
		if (!removeInfo)
			return;

		// Remove info
		new BukkitRunnable() {
			public void run() {
				sendPacket(player, infoRemovePacket);
			}
		}.runTaskLater(DeluxeCombat.getInstance(), 10L);
	}

	/**
	 * Hides and then reshows npcPlayer for each online player that can currently see it, leaving
	 * out npcPlayer itself. All hides finish in the first loop before any show in the second.
	 */
	private void refreshOthers() {
		List<Player> temporary = new ArrayList<>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.equals(npcPlayer) || !player.canSee(npcPlayer))
				continue;

			temporary.add(player);
			player.hidePlayer(npcPlayer);
		}

		for (Player player : temporary) {
			if (player.equals(npcPlayer))
				continue;

			player.showPlayer(npcPlayer);
		}
	}

	/**
	 * Spawns for the given players without their own removal tasks. One task then sends the info
	 * removal to every online player after 10 ticks, including players outside the nearby set.
	 */
	@Override
	public void spawnForAll(Set<Player> nearbyPlayers) {
		for (Player oper : nearbyPlayers)
			spawnForPlayer(oper, false);

		new BukkitRunnable() {
			public void run() {
				for (Player player : Bukkit.getOnlinePlayers()) {
					sendPacket(player, infoRemovePacket);
				}
			}
		}.runTaskLater(DeluxeCombat.getInstance(), 10L);
	}

	/**
	 * Sends bedrock at the same y 0 spot to replace the fake bed on this client, then destroys the
	 * entity by its id.
	 */
	@Override
	public void destroyForPlayer(Player player) {
		super.destroyForPlayer(player);

		// Destroy bed
		Location location = this.location.clone();
		location.setY(0.0D);
		BarrierUtils.sendBlockChange(player, location, XMaterial.BEDROCK.parseMaterial(), location.getBlock(), (byte) 0);

		sendPacket(player, destroyPacket);
	}

	/**
	 * Destroys the corpse for every online player, not only nearby ones, before calling die on the
	 * internal entity. A failure in die is only printed.
	 */
	@Override
	public void remove() {
		super.remove();

		for (Player player : Bukkit.getOnlinePlayers())
			destroyForPlayer(player);

		// Remove entity
		try {
			npc.getClass().getMethod("die").invoke(npc);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new {@link GameProfile} with a random UUID and an empty name,
	 * carrying over the player's profile properties.
	 * 
	 * @param player
	 *            - {@link Player} to get the {@link GameProfile} from.
	 */
	private static GameProfile getCorpseProfile(Player player) {
		try {
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			GameProfile copy = (GameProfile) handle.getClass().getMethod("getProfile").invoke(handle);
			// A random UUID keeps the corpse from sharing an identity with the live player.
			// Copying the properties carries over data such as skin textures, and the name is left
			// empty.
			GameProfile profile = new GameProfile(UUID.randomUUID(), "");
			profile.getProperties().putAll(copy.getProperties());
			return profile;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Returns a BlockPosition object with requested X, Y and Z.
	 * 
	 * @param x
	 *            - X coordinate.
	 * @param y
	 *            - Y coordinate.
	 * @param z
	 *            - Z coordinate.
	 */
	private static Object getBlockPosition(int x, int y, int z) {
		try {
			Constructor constructor = ReflectionUtils.getNMSClass("BlockPosition").getConstructor(int.class, int.class, int.class);
			return constructor.newInstance(x, y, z);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		// Reached only after a reflective failure has been printed, so callers then receive null.
		return null;
	}

	/**
	 * Returns an NMS copy of the ItemStack.
	 * 
	 * @param item
	 *            - {@link ItemStack} to be copied.
	 */
	private static Object getCraftItemStack(ItemStack item) {
		try {
			Method method = ReflectionUtils.getCraftClass("CraftItemStack").getMethod("asNMSCopy", ItemStack.class);
			// asNMSCopy is static, so it is invoked with a null receiver.
			return method.invoke(null, item);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void sendPacket(Player player, Object packet) {
		ReflectionUtils.sendPacket(player, packet);
	}

	/**
	 * Throws e unchanged, checked or not, because the cast to T is erased at runtime. The
	 * RuntimeException return type only lets callers write "throw rethrow(e)" so the compiler
	 * treats that path as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

}
