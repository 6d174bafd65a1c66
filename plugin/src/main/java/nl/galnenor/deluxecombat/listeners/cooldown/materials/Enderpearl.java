/*
 * Controls ender pearl use in combat across the throw, the flight and the landing. Right-clicking
 * with a pearl is denied for a solid target block, general blocking or an active ban. Otherwise
 * the throw may start a cooldown and stores a one-pearl refund for ten seconds. Launch times are
 * kept per pearl UUID, so a pearl that lands after ENDER_PEARL_EXPIRE_AFTER seconds is removed. On
 * landing, roof teleports flagged by EnderpearlRoofListener are moved down, and destinations
 * outside PvP areas or on blocked or cramped blocks are refused with a refund. Allowed landings
 * may be centred on the block.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.EnderpearlRoofListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Enderpearl extends CooldownTemplate {

	public Enderpearl() {
		super(XMaterial.ENDER_PEARL,
				MessagesEnum.ITEM_ENDERPEARL, MessagesEnum.ITEM_ENDERPEARL_PLURAL,
				StringSetting.COOLDOWN_MODE_ENDERPEARL, StringSetting.BLOCK_MODE_ENDERPEARL, BooleanSetting.ENDERPEARL_REGIONS_WHITELIST_MODE, ListSetting.ENDERPEARL_DISABLED_WORLDS, ListSetting.ENDERPEARL_REGION_BLACKLIST);

		// Creates the roof listener alongside this one. Its set of players is read and cleared in
		// onTeleportBehindBorder.
		new EnderpearlRoofListener();
		// Fills blocked_materials by name substring: every XMaterial whose name contains STAIRS,
		// SLAB, GATE, DOOR, PANE, FENCE or WALL is added. A name matching several substrings is
		// added more than once, which the later contains lookups tolerate. The list is declared
		// further down, but as a field initializer it already exists when this loop runs.
		for(XMaterial mat : XMaterial.VALUES) {
            if(mat.name().contains("STAIRS")) blocked_materials.add(mat.get());
            if(mat.name().contains("SLAB")) blocked_materials.add(mat.get());
            if(mat.name().contains("GATE")) blocked_materials.add(mat.get());
            if(mat.name().contains("DOOR")) blocked_materials.add(mat.get());
            if(mat.name().contains("PANE")) blocked_materials.add(mat.get());
            if(mat.name().contains("FENCE")) blocked_materials.add(mat.get());
            if(mat.name().contains("WALL")) blocked_materials.add(mat.get());
        }
	}

	private ConcurrentHashMap<Player, ItemStack> getEnderpearlRefunds() {
		return this.enderpearl_refunds;
	}

	/**
	 * Holds one refund pearl per player. Entries are removed by refundEnderpearl or by an
	 * asynchronous task ten seconds after they are stored, hence the concurrent map.
	 */
	private ConcurrentHashMap<Player, ItemStack> enderpearl_refunds = new ConcurrentHashMap<>();
	/**
	 * Holds the launch time in milliseconds per pearl entity UUID. An entry is added on launch and
	 * removed when that pearl hits something.
	 */
	private ConcurrentHashMap<UUID, Long> thrown_enderpearls = new ConcurrentHashMap<>();

	@EventHandler
	public void onEnderPearlLaunch(ProjectileLaunchEvent event) {
		if (event.isCancelled()) return;
		if (!event.getEntity().getType().equals(EntityType.ENDER_PEARL)) return;
		if (!(event.getEntity().getShooter() instanceof Player)) return;
		Player p = (Player) event.getEntity().getShooter();

		if (!restrictionsEnabledAtLocation(p.getLocation())) return;

		// An expiry of zero turns tracking off, and pearls thrown by players with the bypass
		// permission are never tracked, so they never expire.
		if (IntegerSetting.ENDER_PEARL_EXPIRE_AFTER.getValue() == 0) return;
		if (p.hasPermission("deluxecombat.bypass.enderpearl")) return;

		thrown_enderpearls.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
		return;
	}

	@EventHandler
	public void onExpiredEnderpearlHit(ProjectileHitEvent event) {
		if (!event.getEntity().getType().equals(EntityType.ENDER_PEARL)) return;
		if (!(event.getEntity().getShooter() instanceof Player)) return;
		UUID uuid = event.getEntity().getUniqueId();
		if (!thrown_enderpearls.containsKey(uuid)) return;
		// The entry is removed before the age test, so each pearl is checked once. Example: with
		// ENDER_PEARL_EXPIRE_AFTER at 5, the limit is 5000 ms. A pearl that hits 4200 ms after
		// launch teleports normally; one that hits at 6100 ms is removed and an expiry message is
		// sent.
		long fired_at = thrown_enderpearls.remove(uuid);
		if (System.currentTimeMillis() - fired_at < IntegerSetting.ENDER_PEARL_EXPIRE_AFTER.getValue() * 1000L) return;

		event.getEntity().remove();
		event.setCancelled(true);
		getPlugin().getMessageUtils().sendMSG((Player) event.getEntity().getShooter(), MessageManager.formatMessage(MessagesEnum.ENDERPEARL_HAS_EXPIRED, null));
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onEnderpearlUse(PlayerInteractEvent event) {
		// Left clicks never throw a pearl, so only right-click actions are examined.
		if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) return;
		if (event.getItem() == null) return;
		if (event.getItem().getType() != XMaterial.ENDER_PEARL.get()) return;
		Player p = event.getPlayer();

		if (!restrictionsEnabledAtLocation(p.getLocation())) return;
		if (p.hasPermission("deluxecombat.bypass.enderpearl")) return;

		/* Check if player clicked another block beside the normal block allowed */
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && BooleanSetting.INVALID_ENDERPEARL_BLOCK_CHECK.getValue()) {
			final Block clicked_block = event.getClickedBlock();
			// A solid block that is not an inventory holder is refused, so clicking a container
			// stays allowed. In the message the block name is lower-cased with underscores
			// replaced by spaces, so STONE_BRICKS becomes "stone bricks".
			if (clicked_block.getType().isSolid() && !(clicked_block.getState() instanceof InventoryHolder)) {
				HashMap<String, String> placeholders = new HashMap<>();
				placeholders.put("%block%", clicked_block.getType().name().toLowerCase().replaceAll("_", " "));
				getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.ENDERPEARL_INVALID_BLOCK, placeholders));
				event.setCancelled(true);
				return;
			}
		}

		if (isBlockedGenerally(p, true)) {
			event.setCancelled(true);
			return;
		}

		// With no cooldown configured and no ban left over, the throw is allowed and only the
		// refund is recorded.
		if (IntegerSetting.ENDER_COOLDOWN.getValue() == 0 && !isBanned(p.getUniqueId())) {
			initializeRefund(p, event.getItem());
			return;
		}

		if (isBanned(p.getUniqueId())) {
			sendTimeleft(p.getUniqueId(), false);
			event.setCancelled(true);
			return;
		}

		// The refund is recorded whether or not the cooldown applies, so a teleport refused later returns the pearl.
		initializeRefund(p, event.getItem());
		if (!isCooldownApplicable(p)) return;

		// The client cooldown and the ban both use ENDER_COOLDOWN, so the item indicator and the
		// isBanned check agree.
		getCombatUtils().applyCooldownToItem(p, XMaterial.ENDER_PEARL.get(), IntegerSetting.ENDER_COOLDOWN.getValue());
		ban(p.getUniqueId(), IntegerSetting.ENDER_COOLDOWN.getValue());
	}

	@EventHandler
	public void onTeleportBehindBorder(PlayerTeleportEvent event) {
		// Runs on every ender pearl teleport. The roof correction, the respawn-protection check
		// and the border check apply even to players with the bypass permission; only the block
		// checks further down are skipped for them.
		if (event.getCause() != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;

		Player p = event.getPlayer();

		if (ListSetting.DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) return;

		Location to = event.getTo();
		if (to == null) return;

		// For a player flagged by the roof listener, the destination is moved two blocks down,
		// with x and z floored to whole block coordinates. The flag is then cleared, so the
		// correction applies once.
		if (EnderpearlRoofListener.getBlockfacePlayers().contains(p)) {
			to = new Location(p.getWorld(), to.getBlockX(), to.getY() - 2, to.getBlockZ(), to.getYaw(), to.getPitch());
			event.setTo(to);
			EnderpearlRoofListener.getBlockfacePlayers().remove(p);
		}

		PVPPlayer pp = getSettings().getPlayer(p);
		if (pp == null) return;

		// When this setting is on, players under respawn protection are refused the teleport, with
		// no refund.
		if (BooleanSetting.ENDERPEARL_BLOCK_ON_RESPAWN_PROTECTION.getValue() && pp.hasRespawnProtection()) {
			event.setCancelled(true);
			return;
		}

		if (pp.getTagger().isActive()) {
			// A tagged player landing outside a PvP location loses the teleport but gets the
			// stored pearl back, if one is still recorded.
			if (!getCombatUtils().isPvPLocation(pp, to)) {
				sendMSG(p, MessageManager.formatMessage(MessagesEnum.CANNOT_TELEPORT_BEHIND_BORDER, null));
				event.setCancelled(true);
				refundEnderpearl(p);
				return;
			}
		}

		final boolean invalid_block_check = BooleanSetting.INVALID_ENDERPEARL_BLOCK_CHECK.getValue(), require_space_between_blocks = BooleanSetting.ENDERPEARL_DENY_BETWEEN_TWO_BLOCKS.getValue();
		// With both checks off, the teleport keeps its raw destination. Centring, which turns x
		// 10.3, z -4.8 into 10.5, -4.5, happens only when at least one check is on and the player
		// lacks the bypass permission.
		if (!invalid_block_check && !require_space_between_blocks) return;
		if (p.hasPermission("deluxecombat.bypass.enderpearl")) return;

		// The landing block itself must not be one of the stair, slab, gate, door, pane, fence or
		// wall materials collected in the constructor.
		if (invalid_block_check && blocked_materials.contains(to.getBlock().getType())) {
			HashMap<String, String> placeholders = new HashMap<>();
			placeholders.put("%block%", to.getBlock().getType().name().toLowerCase().replaceAll("_", " "));
			getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.ENDERPEARL_INVALID_BLOCK, placeholders));
			refundEnderpearl(p);
			event.setCancelled(true);
			return;
		}

		// The block directly above the landing block must be AIR; any other type counts as too
		// little space.
		if (require_space_between_blocks && to.getBlock().getLocation().add(0,1,0).getBlock().getType() != Material.AIR) {
			getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.ENDERPEARLS_NOT_ENOUGH_SPACE, null));
			refundEnderpearl(p);
			event.setCancelled(true);
			return;
		}

		/* Teleport to the middle of the block. */
		event.setTo(new Location(p.getWorld(), to.getBlockX() + 0.5D, to.getY(), to.getBlockZ() + 0.5D, to.getYaw(), to.getPitch()));
	}

	@EventHandler
	public void onTeleportCombatCheck(PlayerTeleportEvent event) {
		if (event.getCause() != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;
		// A cancelled pearl teleport, such as one refused by the border or block checks, never
		// renews the tag.
		if (event.isCancelled()) return;
		Player p = event.getPlayer();

		if (!restrictionsEnabledAtLocation(p.getLocation())) return;
		if (!BooleanSetting.ENDERPEARL_RETAG_ON_TELEPORT.getValue()) return;

		PVPPlayer pp = getSettings().getPlayer(p);
		if (pp == null) return;
		if (!pp.getTagger().isActive()) return;

		pp.getTagger().reactivate();
	}

	private List<Material> blocked_materials = new ArrayList<>();

	/**
	 * Records a copy of the held pearl, with its amount set to 1, as the player's refund. Only the
	 * first pearl in the window is recorded, because later throws add nothing while an entry
	 * exists. The entry is cleared after 10*20 ticks, which is ten seconds at 20 ticks per second.
	 */
	private void initializeRefund(final Player p, ItemStack item) {
		if (!BooleanSetting.ENDERPEARL_REFUND.getValue()) return;
		if (item == null) return;
		if (getEnderpearlRefunds().containsKey(p)) return;

		ItemStack cloned_item = getPlugin().getItemUtils().copyItem(item);
		cloned_item.setAmount(1);

		getEnderpearlRefunds().put(p, cloned_item);
		Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable() {
			@Override
			public void run() {
				if (getEnderpearlRefunds().containsKey(p)) getEnderpearlRefunds().remove(p);
			}
		}, 10*20L);
	}

	/**
	 * Gives the stored pearl back once and deletes the entry, so a second refusal for the same
	 * throw returns nothing. Without a stored entry, nothing is given.
	 */
	private void refundEnderpearl(Player p) {
		if (!getEnderpearlRefunds().containsKey(p)) return;
		p.getInventory().addItem(getEnderpearlRefunds().get(p));
		getEnderpearlRefunds().remove(p);
	}

}
