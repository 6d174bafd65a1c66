package nl.galnenor.deluxecombat.listeners;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Remembers which player overcharged a respawn anchor, so that block damage near that anchor
 * counts as a hit from that player. Entries live for 20 ticks.
 */
public class RespawnAnchorListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    /* contains the location of the respawn anchor and the player that charged it */
    private final ConcurrentHashMap<Location, Player> respawnAnchors = new ConcurrentHashMap<>();

    /**
     * Runs at HIGHEST, so its cancel decision is set after those of handlers at lower priorities.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockDamage(EntityDamageByBlockEvent event) {
        // did a player take damage
        if (!(event.getEntity() instanceof Player)) return;

        Player entity = (Player) event.getEntity();

        // check if world where this is happening is disabled
        if (ListSetting.DISABLED_WORLDS.getValue().contains(entity.getWorld().getName())) return;

        // let's see if the player that just took damage is nearby any respawn anchors with charge (chargers)
        Optional<Player> charger = respawnAnchors.entrySet().stream()
            .filter(entry -> entity.getWorld().equals(entry.getKey().getWorld()))
            .filter(entry -> entity.getLocation().distance(entry.getKey()) <= 9D)
            .map(Map.Entry::getValue)
            .findFirst();

        // not near a respawn anchor charged with glowstone
        if (!charger.isPresent()) return;

        // The charger belongs to the first cached anchor within 9 blocks. ConcurrentHashMap
        // iteration order is unspecified, so with several anchors in range any one of their
        // chargers may be picked.
        Player p0 = charger.get();
        UUID p1 = entity.getUniqueId();
        UUID p0UUID = p0.getUniqueId();

        // they are the same UUID
        if (p1.toString().equalsIgnoreCase(p0UUID.toString())) return;

        // This also un-cancels damage that an earlier handler cancelled, whenever canCombat allows
        // the pair.
        event.setCancelled(!getCombatUtils().canCombat(entity, p0, event.getCause()));

        // do other stuff if it isn't cancelled
        if (!event.isCancelled()) {
            getCombatUtils().sendHealthbar(p0, entity);
            if (BooleanSetting.DAMAGE_INDICATOR.getValue())
                getCombatUtils().spawnDamageIndicatorItem(EntityType.PLAYER, entity.getLocation(), event.getFinalDamage(), getCombatUtils().isCritical(p0));
            // The charger is passed as the attacker, so the tag and the damage are credited to
            // them.
            getCombatUtils().executeCombat(entity, p0, event.getFinalDamage(), event.getCause());
        }
    }

    /**
     * Only acts when the anchor already holds its maximum charges and the player holds glowstone.
     * Any other anchor use is left alone.
     */
    @EventHandler
    public void onRespawnAnchorFill(PlayerInteractEvent event) {
        // right-click
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;

        // block not null
        if (event.getClickedBlock() == null) return;

        // Respawn Anchor
        if (!event.getClickedBlock().getType().equals(XMaterial.RESPAWN_ANCHOR.get())) return;

        Player player = event.getPlayer();

        // check if world where this is happening is disabled
        if (ListSetting.DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) return;

        // check if the player has glowstone equipped
        if (!getSettings().hasMaterialEquipped(player, XMaterial.GLOWSTONE.get())) return;

        Location respawnAnchorLoc = event.getClickedBlock().getLocation();
        // The cast relies on the RESPAWN_ANCHOR type check above.
        RespawnAnchor _anchor = (RespawnAnchor) event.getClickedBlock().getBlockData();

        // Check to see if the Anchor can be overcharged
        if (_anchor.getCharges() < _anchor.getMaximumCharges()) return;

        // get player instance
        PVPPlayer player0 = getSettings().getPlayer(player);
        if (player0 == null) return;

        // is overcharging disabled entirely?
        if (BooleanSetting.PVP_DISABLE_RESPAWN_ANCHOR_OVERCHARGE.getValue()) {
            // With overcharging disabled, the use is refused for everyone, even with nobody
            // nearby.
            player0.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_RIGHT_NOW, null);
            event.setCancelled(true);
            return;
        }

        List<Player> nearbyPlayers = Bukkit.getOnlinePlayers()
            .stream()
            .filter((p3) -> p3.getWorld().equals(player.getWorld()))
            .filter((p3) -> !p3.getUniqueId().equals(player.getUniqueId()))
            .collect(Collectors.toList());

        // One nearby player who is protected or has PvP off refuses the charge, as does a
        // protected or PvP-off clicker near anyone. Only when every player in range can fight is
        // the anchor cached.
        for (Player p3 : nearbyPlayers) {
            boolean hasCombatNear = false;
            // The distance is taken to the block under each player and truncated to an int. 14.9
            // becomes 14 and counts as near; 15.2 becomes 15 and does not.
            int distance = (int) respawnAnchorLoc.toVector()
                .subtract(p3.getLocation().getBlock().getLocation().toVector())
                .length();
            if (distance < 0) distance = distance * -1;
            if (distance < 15) hasCombatNear = true;
            if (!hasCombatNear) continue;

            PVPPlayer player1 = getSettings().getPlayer(p3);

            // Both players can fight, nothing to block for this one
            if (!player1.hasProtection() && player1.hasPvPEnabled() && !player0.hasProtection() && player0.hasPvPEnabled()) continue;

            // One of them is protected, cancel and send message
            event.setCancelled(true);
            player0.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_RIGHT_NOW, null);
            return;
        }

        // we can effectively charge the respawn anchor
        respawnAnchors.put(respawnAnchorLoc, player);

        // remove respawn anchor from cache after 20 ticks
        Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), () -> respawnAnchors.remove(respawnAnchorLoc), 20L);
    }

}
