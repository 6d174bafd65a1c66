/*
 * Limits riptide use of tridents through the shared cooldown template, and cancels trident
 * lightning at block locations registered for a short time. Bukkit's PlayerRiptideEvent is
 * re-fired as the plugin's RiptideEvent. onRiptideEvent checks that event against the bypass
 * permission, the location, the general block mode and the per-UUID ban.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.RiptideEvent;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.event.weather.LightningStrikeEvent;

public class Trident extends CooldownTemplate {
    /**
     * Shared across instances; each entry stays for 20 ticks, and onLightningStrike is the only
     * reader.
     */
    private static List<Location> trident_lightning_block = new ArrayList<>();

    public Trident() {
        super(XMaterial.TRIDENT, MessagesEnum.ITEM_TRIDENT, MessagesEnum.ITEM_TRIDENT_PLURAL, StringSetting.COOLDOWN_MODE_TRIDENT, StringSetting.BLOCK_MODE_TRIDENT, BooleanSetting.TRIDENT_REGIONS_WHITELIST_MODE, ListSetting.TRIDENT_DISABLED_WORLDS, ListSetting.TRIDENT_REGION_BLACKLIST);
    }

    /**
     * Skipping locations already listed keeps one entry per location, so the single scheduled
     * removal clears it. Location.equals also compares yaw and pitch, so only whole block
     * coordinates with zero rotation can match the strike lookup.
     */
    public static void blockTridentLightningDamage(Location location) {
        if (Trident.trident_lightning_block.contains(location)) {
            return;
        }
        Trident.trident_lightning_block.add(location);
        //Remove location from list again after 20 ticks
        Bukkit.getScheduler().runTaskLater(getPlugin(), () -> Trident.trident_lightning_block.remove(location), 20L);
    }

    @EventHandler
    public void onRiptideEvent(RiptideEvent e) {
        Player player = e.getPlayer();

        if (player.hasPermission("deluxecombat.bypass.trident")) return;

        if (!restrictionsEnabledAtLocation(player.getLocation())) return;

        // Besides cancelling, the player stops gliding and is teleported onto their own location.
        // ignoreTeleport is called first so it is in effect for that teleport.
        if (isBlockedGenerally(player, true)) {
            e.setCancelled(true);
            player.setGliding(false);
            TeleportListener.ignoreTeleport(player);
            player.teleport(player.getLocation());
            return;
        }

        if (isBanned(player.getUniqueId())) {
            sendTimeleft(player.getUniqueId(), false);
            e.setCancelled(true);
            player.setGliding(false);
            TeleportListener.ignoreTeleport(player);
            player.teleport(player.getLocation());
            return;
        }

        // The ban is recorded before the trident gets its client item cooldown, and both use
        // TRIDENT_COOLDOWN.
        if (!isCooldownApplicable(player)) return;

        ban(player.getUniqueId(), IntegerSetting.TRIDENT_COOLDOWN.getValue());
        getCombatUtils().applyCooldownToItem(player, XMaterial.TRIDENT.get(), IntegerSetting.TRIDENT_COOLDOWN.getValue());
    }

    @EventHandler
    public void onRiptide(PlayerRiptideEvent e) {
        // Every riptide reaches RiptideEvent handlers, including onRiptideEvent, through this
        // re-fire.
        Bukkit.getPluginManager().callEvent(new RiptideEvent(e.getPlayer()));
    }

    @EventHandler
    public void onLightningStrike(LightningStrikeEvent e) {
        // Only strikes whose cause name contains TRIDENT are considered.
        if (!e.getCause().name().contains("TRIDENT")) {
            return;
        }
        Location l = e.getLightning().getLocation();
        // Coordinates are floored to the block with zero yaw and pitch, so equals can match list
        // entries; for example 10.7, 64.0, -3.2 becomes 10, 64, -4.
        Location location = new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ());
        if (!trident_lightning_block.contains(location)) {
            return;
        }
        e.setCancelled(true);
    }

}
