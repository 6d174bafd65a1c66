/*
 * Turns a player leaving or being kicked during combat into combat-log handling, and also opens
 * registered death-chest inventories. Quits arrive through five handlers, one per Bukkit priority,
 * and only the handler whose priority name equals the EVENTPRIORITY_LEAVELISTENER setting calls
 * cowardExecute. cowardExecute clears the player's effects and bars, checks the combat tag and
 * fires CombatlogEvent or EntityCombatlogEvent, which other plugins may cancel. It then hands off
 * to executeCombatlog for broadcasts, money loss, console commands and inventory punishment. Kicks
 * are handled separately by onKick, and the static deathchests map is read by onDeathOpen.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatlogEvent;
import nl.galnenor.deluxecombat.events.EntityCombatlogEvent;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

public class QuitListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    private RankingSystem getRankingSystem() {
        return getPlugin().getRankingSystem();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    /**
     * Maps a block to the inventory shown when that block is right-clicked. The map is static and
     * the getter returns it directly, so every caller reads and changes the same map.
     */
    private static HashMap<Block, Inventory> deathchests = new HashMap<>();

    public static HashMap<Block, Inventory> getDeathChests() {
        return deathchests;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCowardLowest(PlayerQuitEvent ev) {
        // The setting is compared case-sensitively with the priority name. A value such as "HIGH"
        // runs cowardExecute exactly once, while "high" or "MONITOR" matches none of the five
        // handlers, so no quit is handled.
        if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.LOWEST.name())) {
            cowardExecute(ev);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onCowardLow(PlayerQuitEvent ev) {
        if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.LOW.name())) {
            cowardExecute(ev);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onCowardNormal(PlayerQuitEvent ev) {
        if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.NORMAL.name())) {
            cowardExecute(ev);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCowardHigh(PlayerQuitEvent ev) {
        if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.HIGH.name())) {
            cowardExecute(ev);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCowardHighest(PlayerQuitEvent ev) {
        if (StringSetting.EVENTPRIORITY_LEAVELISTENER.getValue().equals(EventPriority.HIGHEST.name())) {
            cowardExecute(ev);
        }
    }

    /**
     * Colour codes are stripped from the reason only; an entry matches when the stripped reason
     * contains it.
     */
    private boolean containedInExcludedReasons(String reason) {
        // Example: a reason coloured with section-sign codes that reads "Banned for cheating" once
        // stripped contains the entry "Banned", so it counts as excluded.
        String reasonR = ChatColor.stripColor(reason);
        for (String r : ListSetting.IGNORE_KICK_EXCLUDED_REASONS.getValue()) {
            if (reasonR.contains(r) || r.equalsIgnoreCase(reasonR)) {
                return true;
            }
        }
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onKick(PlayerKickEvent e) {
        Player p = e.getPlayer();

        // With IGNORE_KICK on, only kicks whose reason matches an excluded entry continue; with it
        // off, every kick continues.
        if (BooleanSetting.IGNORE_KICK.getValue() && !containedInExcludedReasons(e.getReason())) {
            return;
        }

        // A kick with exactly this reason text is always skipped, whatever the settings.
        if (e.getReason().equals("Kicked for spamming")) {
            return;
        }

        PVPPlayer pp = getSettings().getPlayer(p);

        if (pp == null) {
            return;
        }

        // setGlowing is only called where XPotion reports the glowing effect as supported by the
        // running server.
        if (XPotion.GLOWING.isSupported() && p.isGlowing()) {
            p.setGlowing(false);
        }

        // Only a PvP tag is handled on kick; a tag from fighting a mob is left as it is.
        if (pp.getTagger().isActive() && pp.getTagger().isPvP()) {
            HashMap<String, String> replacers = new HashMap<>();
            replacers.put("%victim%", pp.getName());
            if (!BooleanSetting.COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL.getValue()) {
                // The last hitter's tag is refreshed when a tracked hitter is found; the flush below
                // runs either way.
                PVPPlayer damager = getSettings().getPlayer(PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(p.getUniqueId())));
                if (damager != null) {
                    replacers.put("%killer%", damager.getName());
                    damager.getTagger().reactivate();
                }
            }
            pp.getTagger().flush();
        }
    }

    private void cowardExecute(PlayerQuitEvent ev) {
        Player p = ev.getPlayer();
        UUID uuid = p.getUniqueId();

        // A player with no PVPPlayer record is ignored entirely, with no attack-speed or effect
        // reset.
        PVPPlayer player = getSettings().getPlayer(p);

        if (player == null) {
            return;
        }

        // Reset the SpeedAttribute.
        AttackSpeedUtils.resetAttackSpeed(p);

        player.resetWorkings(true);

        // Glowing is removed only when one of the two glow features is enabled, and only if the
        // player actually has the effect.
        if (BooleanSetting.COMBAT_TAGGER_GLOW.getValue() || BooleanSetting.BOUNTY_GLOW.getValue()) {
            if (getCombatUtils().hasPotionEffect(p, XPotion.GLOWING)) {
                getCombatUtils().removePotionEffect(p, XPotion.GLOWING.getPotionEffectType());
            }
        }

        // No active tag means an ordinary quit, and the player is just removed through
        // leavePlayers. A tag marked as combat-log immune is treated the same way after a console
        // notice.
        if (!(player.getTagger().isActive())) {
            getSettings().leavePlayers(p);
            return;
        } else if (player.getTagger().isCombatLogImmune()) {
            getPlugin().getMessageUtils().sendConsoleMessage("The pvp tagger of " + player.getName() + " was still active even though he died before. We will cancel the combatlog now...");
            getSettings().leavePlayers(p);
            return;
        }


        // The bypass permission skips every punishment. On this path the combat bar is removed
        // only in BOSSBAR display mode, while the non-bypass path below always removes it.
        if (p.hasPermission("deluxecombat.bypassquit")) {
            getSettings().leavePlayers(p);
            if (StringSetting.COMBAT_DISPLAY_TYPE.getValue().equalsIgnoreCase("BOSSBAR")) {
                player.removeCombatBar();
            }
            return;
        } else {

            // Remove the combat bar from the player.
            player.removeCombatBar();

            // Remove the healthbar from the player.
            player.removeHealthBar();

            if (player.getTagger().isPvP()) {
                HashMap<String, String> replacers = new HashMap<>();
                replacers.put("%victim%", player.getName());
                // The last hitter is looked up by the quitter's UUID. executeCombatlog prints
                // "(Offline)" for %damager% when the PVPPlayer resolved for this player is null.
                Player damager = PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(uuid));

                CombatlogEvent cl = new CombatlogEvent(p, damager, p.getLocation());
                Bukkit.getPluginManager().callEvent(cl);

                // Another plugin can cancel the combat log. Returning here skips the combat-log
                // count, the quit-message change and every punishment, and leavePlayers is not
                // called on this path.
                if (cl.isCancelled()) {
                    return;
                }

                //Save the new combatlog.
                getRankingSystem().addCombatlog(player);

                // The quit message is blanked and the combatlog counted only after the event is
                // fired and not cancelled.
                ev.setQuitMessage("");

                executeCombatlog(player, getSettings().getPlayer(damager), true);
            } else {
                // Without an entity type, the %entity% placeholder could not be filled, so the
                // combat log is dropped with only a console notice.
                if (player.getTagger().getEntityType() == null) {
                    getPlugin().getMessageUtils().sendConsoleMessage("Aborded combatlog of " + p.getName() + ", because the entity he/she was fighting with is null.");
                    return;
                }


                EntityCombatlogEvent EntityCL = new EntityCombatlogEvent(p, player.getTagger().getEntityName(), player.getTagger().getEntityType());

                Bukkit.getPluginManager().callEvent(EntityCL);

                if (EntityCL.isCancelled()) {
                    return;
                }

                // No damager exists for a mob fight, and PvPquit false selects the entity
                // broadcast and the %entity% and %entity_name% placeholders.
                executeCombatlog(player, null, false);
            }

        }
    }

    /**
     * Applies a combat log's consequences in a fixed order: console notice, broadcast, money loss,
     * quit commands, inventory punishment, and finally removal through leavePlayers.
     */
    private void executeCombatlog(PVPPlayer player, PVPPlayer damager, boolean PvPquit) {
        getPlugin().getMessageUtils().sendConsoleMessage("Player " + player.getName() + " left the server during combat.");

        // With punishments off, only the console notice is written; everything below, including
        // leavePlayers, is skipped.
        if (!BooleanSetting.COMBAT_PUNISHMENTS.getValue()) {
            return;
        }

        HashMap<String, String> replacers = new HashMap<>();
        // %victim% and %player% both carry the quitter's name, so broadcast messages and command
        // lists can use either placeholder.
        replacers.put("%victim%", player.getName());
        replacers.put("%player%", player.getName());
        if (PvPquit) {
            replacers.put("%damager%", damager == null ? "(Offline)" : damager.getName());
        } else {
            replacers.put("%entity%", player.getTagger().getEntityType().name());
            replacers.put("%entity_name%", player.getTagger().getEntityName());
        }

        if (PvPquit) {
            if (BooleanSetting.COMBAT_BROADCAST.getValue()) {
                getPlugin().getMessageUtils().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BROADCAST_QUIT, replacers), "NONE");
            }
        } else {
            if (BooleanSetting.COMBAT_BROADCAST.getValue()) {
                getPlugin().getMessageUtils().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BROADCAST_ENTITY_QUIT, replacers), "NONE");
            }
        }

        if (getHooks().getHookEconomy()) {
            double playerMoney = getHooks().getEconomy().getBalance(player.getMCPlayer());
            double moneyLost = 0;
            // A positive percentage takes precedence over the flat amount. Example: a balance of
            // 250 at 10 percent gives 250 / 100 * 10 = 25 withdrawn. At 0 percent, the
            // REMOVE_MONEY_COMBATLOG value is withdrawn whatever the balance.
            if (IntegerSetting.COMBATLOG_MONEY_LOSS_PERCENTAGE.getValue() > 0) {
                moneyLost = (playerMoney / 100) * IntegerSetting.COMBATLOG_MONEY_LOSS_PERCENTAGE.getValue();
            } else {
                moneyLost = DoubleSetting.REMOVE_MONEY_COMBATLOG.getValue();
            }
            getHooks().getEconomy().withdraw(player.getMCPlayer(), moneyLost);
        }
        if (BooleanSetting.COMBAT_LOG_COMMANDS_ON_LEAVE.getValue()) {
            getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_QUIT.getValue(), replacers);
            String uuid = player.getUUID().toString();
            // The contains check keeps the UUID in the rejoin list only once, even after repeated
            // combat logs.
            if (!getSettings().getCommandsOnRejoinPlayers().contains(uuid)) {
                getSettings().getCommandsOnRejoinPlayers().add(uuid);
            }
        }
        getPlugin().getPunishmentLogic().punishPlayerInventory(player.getMCPlayer());
        getSettings().leavePlayers(player.getMCPlayer());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeathOpen(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Only right-clicks on a block are considered. For a block registered in the map, the
        // interaction is cancelled so the block's own behaviour does not run, and the stored
        // inventory is opened instead.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block b = e.getClickedBlock();
            if (getDeathChests().containsKey(b)) {
                e.setCancelled(true);
                p.openInventory(getDeathChests().get(b));
            }
        }
    }


}
