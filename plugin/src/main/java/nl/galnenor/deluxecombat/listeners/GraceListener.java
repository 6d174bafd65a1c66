/*
 * Applies newbie protection (grace) to players who still hold protection. It blocks configured
 * commands, cancels configured damage categories and stops bed use or bed placement outside the
 * overworld when a player nearby does not qualify. Every protection path checks the same things in
 * roughly the same order: the global newbie-protection setting, a category entry in the
 * disabled-damages list where one applies, the location via GraceUtils, and the player's PVPPlayer
 * record and its protection flag. Command matching lives in isBlockedCommand, which supports exact
 * entries, first-word entries, single-argument "*" wildcards and trailing "**" prefix wildcards.
 * It works in either blacklist or whitelist mode.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.GraceUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;

/**
 * GraceListener applies newbie protection (grace) to commands, damage and beds.
 */
public class GraceListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    /**
     * Builds a new list on each call. onFallDamage ignores damage with these cause names, since
     * those are entity attacks and explosions.
     */
    private static List<String> getValidCauses() {
        List<String> ret = new ArrayList<>();

        // Basically, all damage caused by entities.

        ret.add("ENTITY_ATTACK");
        ret.add("ENTITY_EXPLOSION");
        ret.add("ENTITY_SWEEP_ATTACK");

        return ret;
    }


    /**
     * LOWEST makes this one of the first handlers to see the command. ignoreCancelled skips
     * commands another plugin has already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onLowCommand(PlayerCommandPreprocessEvent event) {
        this.process(event);
    }

    /**
     * Returns whether a command is blocked. In blacklist mode, a listed entry blocks the command.
     * In whitelist mode, a listed entry allows it and everything else is blocked. Stages run in
     * order: exact or first word, then "*" wildcards, then "**" prefixes. Blacklist mode returns
     * at the first match; whitelist mode returns false at the first match.
     */
    private boolean isBlockedCommand(String cmd) {
        if (!cmd.startsWith("/")) {
            return false;
        }

        // Removes every slash, not only the leading one, so list entries must be written without
        // slashes.
        cmd = cmd.replaceAll("/", "");
        cmd = cmd.toLowerCase();

        String[] args = cmd.split(" ");
        boolean block = false;

        // Blacklist mode: the command is blocked if the first word alone (for example "spawn") or
        // the whole lowercased command is listed.
        if (BooleanSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS_BLACKLIST.getValue()) {
            if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(cmd.split(" ")[0]) || ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(cmd)) {
                return true;
            }
        } else {
            // Whitelist mode: block becomes true and stays true unless an entry matches.
            block = true;
            if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(cmd.split(" ")[0]) || ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(cmd)) {
                return false;
            }
        }

        // A command of a single word has nothing to try wildcards on. It ends here: false in
        // blacklist mode, true in whitelist mode.
        if (args == null || args.length <= 1) {
            return block;
        }

        // Match entries where one argument is replaced by a "*" wildcard
        for (int i = 1; i < args.length; i++) {
            // Each pass replaces one argument with "*". For "/tp alice bob" the candidates are "tp
            // * bob" and then "tp alice *".
            String t = args[0] + " ";

            for (int k = 1; k < args.length; k++) {
                t += (k == i ? "*" : args[k]) + " ";
            }

            // Drops the trailing space that the loop leaves after the last word.
            t = t.substring(0, t.length() - 1);

            if (BooleanSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS_BLACKLIST.getValue()) {
                if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(t)) {
                    return true;
                }
            } else {
                block = true;
                if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(t)) {
                    block = false;
                    break;
                }
            }
        }

        // In whitelist mode, a wildcard match has already cleared block, so the prefix stage is
        // skipped and the command is allowed.
        if (!BooleanSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS_BLACKLIST.getValue() && !block) {
            return block;
        }

        // Match entries where a prefix of the command is followed by a "**" wildcard
        for (int i = 0; i < args.length; i++) {
            // Builds growing prefixes ending in "**". For "tp alice bob" the candidates are "tp
            // **", "tp alice **" and "tp alice bob **".
            String t = "";

            for (int k = 0; k <= i; k++) {
                t += args[k] + " ";
            }

            t += "**";

            if (BooleanSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS_BLACKLIST.getValue()) {
                if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(t)) {
                    return true;
                }
            } else {
                block = true;
                if (ListSetting.NEWBIE_PROTECTION_BLOCKED_COMMANDS.getValue().contains(t)) {
                    return false;
                }
            }
        }

        // Reached with no match. That means false in blacklist mode and true in whitelist mode.
        return block;
    }

    /**
     * Checks run in this order: feature enabled, grace active at the location, player record
     * present, no bypass permission, player still protected, and finally the command matching.
     */
    private void process(PlayerCommandPreprocessEvent event) {
        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            return;
        }

        Player player = event.getPlayer();

        if (!GraceUtils.isEnabledAtLocation(player.getLocation())) {
            return;
        }

        PVPPlayer mp = this.getSettings().getPlayer(player);
        if (mp == null) {
            return;
        }

        // The lowercased text feeds both the blocking check and the %command% value shown to the
        // player.
        String command = event.getMessage().toLowerCase();

        if (player.hasPermission("deluxecombat.bypasscommand")) {
            return;
        }

        if (!mp.hasProtection()) {
            return;
        }

        if (!this.isBlockedCommand(command)) {
            return;
        }

        if (BooleanSetting.COMBAT_TAGGER_COMMANDS_BLOCK_AGGRESSIVE.getValue()) {
            event.setMessage("bGhztTuilahZtzvybFrtzTzubqGqA");
        }

        event.setCancelled(true);
        HashMap<String, String> variables = new HashMap<>();
        variables.put("%command%", command);

        mp.sendMSG(MessagesEnum.GRACE_YOU_CANT_DO_THAT, variables);

    }

    /**
     * Despite its name, this covers every damage cause except the three in getValidCauses, falls
     * included. It only applies when the disabled-damages list contains OTHERS.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onFallDamage(EntityDamageEvent event) {
        if (event.getCause() == null) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Entity attacks, sweep attacks and entity explosions are left to the other handlers.
        if (getValidCauses().contains(event.getCause().name())) {
            return;
        }

        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            return;
        }

        if (!ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.getValue().contains("OTHERS")) {
            return;
        }

        if (!GraceUtils.isEnabledAtLocation(event.getEntity().getLocation())) {
            return;
        }

        PVPPlayer mp = this.getSettings().getPlayer((Player) event.getEntity());
        if (mp == null) {
            return;
        }

        if (!mp.hasProtection()) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Covers damage that Bukkit attributes to a block, under the ENVIRONMENTAL_DAMAGE category.
     */
    @EventHandler
    public void onDamage(EntityDamageByBlockEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            return;
        }

        if (!ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.getValue().contains("ENVIRONMENTAL_DAMAGE")) {
            return;
        }

        if (!GraceUtils.isEnabledAtLocation(event.getEntity().getLocation())) {
            return;
        }

        PVPPlayer mp = this.getSettings().getPlayer((Player) event.getEntity());
        if (mp == null) {
            return;
        }

        if (!mp.hasProtection()) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Only the direct damager is checked, so an arrow counts as non-player damage even when a
        // player fired it, and falls under PVE_DAMAGE.
        if (event.getDamager() instanceof Player) {
            return;
        }

        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            return;
        }

        if (!ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.getValue().contains("PVE_DAMAGE")) {
            return;
        }

        if (!GraceUtils.isEnabledAtLocation(event.getEntity().getLocation())) {
            return;
        }

        PVPPlayer mp = this.getSettings().getPlayer((Player) event.getEntity());
        if (mp == null) {
            return;
        }

        if (!mp.hasProtection()) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Cancelling this event stops the protected player's items from losing durability.
     */
    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent event) {
        if (!BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            return;
        }

        if (!ListSetting.NEWBIE_PROTECTION_DISABLED_DAMAGES.getValue().contains("ITEM_DAMAGE")) {
            return;
        }

        if (!GraceUtils.isEnabledAtLocation(event.getPlayer().getLocation())) {
            return;
        }

        PVPPlayer mp = this.getSettings().getPlayer(event.getPlayer());
        if (mp == null) {
            return;
        }

        if (!mp.hasProtection()) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Outside the overworld, bed use is denied if any visible player within 15 blocks fails the
     * PvP condition below. The configuration setting can turn this off.
     */
    @EventHandler
    public void onEndNetherBedEnter(PlayerBedEnterEvent event) {
        Block block = event.getBed();
        if (block == null) {
            return;
        }

        Location blockLocation = block.getLocation();
        // Beds in worlds of the normal environment are never restricted here.
        if (blockLocation.getWorld().getEnvironment() == World.Environment.NORMAL) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        if (BooleanSetting.NEWBIE_ALLOW_BED_PLACE_NETHER.getValue()) {
            return;
        }

        PVPPlayer mPlayer = this.getSettings().getPlayer(player);

        for (Player p : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {
            if (p.equals(player)) {
                continue;
            }

            if (!p.getWorld().equals(player.getWorld())) {
                continue;
            }

            // Players hidden from this player are skipped, so they never cause a denial.
            if (!player.canSee(p)) {
                continue;
            }

            // The distance is measured block-to-block and then truncated to an int. For example,
            // 14.9 becomes 14 and counts as near, while 15.2 becomes 15 and does not.
            int distance = (int) (blockLocation.toVector().subtract(p.getLocation().getBlock().getLocation().toVector())).length();
            boolean validDistance = false;

            if (distance < 0) {
                distance *= -1;
            }

            if (distance < 15) {
                validDistance = true;
            }

            if (!validDistance) {
                continue;
            }

            PVPPlayer mPlayer2 = this.getSettings().getPlayer(p);

            // Only allowed when both players are unprotected and have PvP enabled
            if (!mPlayer2.hasProtection()) {
                // Nearby players are skipped only when both players are unprotected and both have
                // PvP enabled. Any other combination denies the bed on the first such player.
                if (mPlayer2.hasPvPEnabled()) {
                    if (!mPlayer.hasProtection()) {
                        if (mPlayer.hasPvPEnabled()) {
                            continue;
                        }
                    }
                }
            }

            event.setCancelled(true);
            // Besides cancelling, the bed-use result is set to DENY.
            event.setUseBed(Event.Result.DENY);
            return;
        }
    }

    @EventHandler
    public void onBedPlace(BlockPlaceEvent event) {
        Block placed = event.getBlock();
        // Matching is by substring, so every coloured bed material such as RED_BED passes.
        if (!placed.getType().name().contains("BED")) {
            return;
        }

        World world = placed.getLocation().getWorld();

        if (world.getEnvironment().equals(World.Environment.NORMAL)) {
            return;
        }

        if (BooleanSetting.NEWBIE_ALLOW_BED_PLACE_NETHER.getValue()) {
            return;
        }

        PVPPlayer mPlayer = this.getSettings().getPlayer(event.getPlayer());

        // Unlike bed entry, this loop has no visibility check, so hidden players within 15 blocks
        // also count.
        for (Player p : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {

            if (!p.getWorld().equals(world)) {
                continue;
            }

            if (p.equals(event.getPlayer())) {
                continue;
            }

            int distance = (int) (placed.getLocation().toVector().subtract(p.getLocation().getBlock().getLocation().toVector())).length();
            boolean validDistance = false;

            if (distance < 0) {
                distance *= -1;
            }

            if (distance < 15) {
                validDistance = true;
            }

            if (!validDistance) {
                continue;
            }

            PVPPlayer mPlayer2 = this.getSettings().getPlayer(p);

            // Only allowed when both players are unprotected and have PvP enabled
            if (!mPlayer2.hasProtection()) {
                if (mPlayer2.hasPvPEnabled()) {
                    if (!mPlayer.hasProtection()) {
                        if (mPlayer.hasPvPEnabled()) {
                            continue;
                        }
                    }
                }
            }

            event.setCancelled(true);
            return;
        }
    }
}
