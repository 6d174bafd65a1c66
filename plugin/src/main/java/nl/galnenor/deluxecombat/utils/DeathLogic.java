/*
 * Handles the consequences of a player-versus-player death: finishing kill recaps, moving money,
 * bounties and rewards, kill-abuse counting, ending combat tags, instant respawn, death messages,
 * corpses, head drops, death-location randomising and stat-track kills. Every method reads live
 * configuration through the setting enums and reaches shared plugin state through the DeluxeCombat
 * singleton, so the class keeps no fields of its own. Most methods take PVPPlayer wrappers and
 * reach the Bukkit player through getMCPlayer(). Several methods fill a shared HashMap of
 * %placeholder% keys that later message and command calls read, so entries added early stay
 * visible to later steps of the same call.
 */
package nl.galnenor.deluxecombat.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.DeathCauses;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.Bounty;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.objects.Damager;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.Reward;
import nl.galnenor.deluxecombat.objects.SellHead;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.tasks.CorpseTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class DeathLogic {

    /**
     * Looks the singleton up on every call instead of caching it, so the other accessors below
     * always resolve against the current plugin instance.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return this.getPlugin().getCombatUtils();
    }

    private HookManager getHooks() {
        return this.getPlugin().getHookManager();
    }

    /**
     * Matches by player name rather than UUID and returns the first stored recap whose victim name
     * is equal, or null when none matches.
     */
    public KillRecap getKillRecapByPlayer(final Player player) {
        for (final KillRecap kr : this.getSettings().getKillRecaps())
            if (kr.getVictim().equals(player.getName()))
                return kr;
        return null;
    }

    /**
     * Completes the victim's pending kill recap with the killer's details, hands it to CombatUtils
     * to store, then starts fresh empty recaps for both players so their next fight is recorded
     * from scratch.
     */
    public void finishKillrecap(final PVPPlayer attacker, final PVPPlayer victim) {
        SimpleDateFormat dateFormat = null;
        try {
            // A pattern that SimpleDateFormat rejects throws here; the catch falls back to a fixed
            // day-month hour-minute pattern and warns every holder of the admin permission.
            dateFormat = new SimpleDateFormat(StringSetting.KILL_RECAPS_DATE_FORMAT.getValue());
        } catch (final Exception e) {
            dateFormat = new SimpleDateFormat("dd-MM HH:mm");
            this.getPlugin().sendBroadcast(true,
                    "&cSomething is wrong with the kill recap date format!: &4" + e.getLocalizedMessage(),
                    "deluxecombat.admin");
        }
        final Date date = new Date(System.currentTimeMillis());
        // Reuses the damage entry the victim's recap already holds for this attacker, so hits
        // tracked during the fight carry over into the killer slot.
        Damager attackerDamager = victim.getKillRecap().getDamagers().get(attacker.getMCPlayer().getUniqueId());
        // Fallback chain when the attacker never appears in the recap: build an entry from the
        // attacker, else from Bukkit's recorded killer, else from the victim itself.
        if (attackerDamager == null)
            if (attacker != null && attacker.getMCPlayer() != null)
                attackerDamager = new Damager(attacker.getUUID().toString(), attacker.getName());
            else if (victim.getMCPlayer().getKiller() != null)
                attackerDamager = new Damager(victim.getMCPlayer().getKiller().getUniqueId().toString(),
                        victim.getMCPlayer().getKiller().getName());
            else
                attackerDamager = new Damager(victim.getUUID().toString(), victim.getName());
        victim.getKillRecap().setKiller(attackerDamager);
        // Held item, health and both inventories are read at this moment, so the recap shows the
        // state right at the kill.
        victim.getKillRecap().setKillerWeapon(this.getSettings().getItemInHand(attacker.getMCPlayer()));
        victim.getKillRecap().setHeartsLeft(attacker.getMCPlayer().getHealth());
        victim.getKillRecap().setDate(dateFormat.format(date));
        victim.getKillRecap().setKillerInv(attacker.getMCPlayer().getInventory());
        victim.getKillRecap().setKilledInv(victim.getMCPlayer().getInventory());
        // The finished recap must be handed over before the reset on the next lines, because those
        // lines replace the victim's recap object.
        this.getCombatUtils().joinKillRecaps(victim.getKillRecap());
        victim.setKillRecap(new KillRecap(victim.getName()));
        attacker.setKillRecap(new KillRecap(attacker.getName()));
    }

    /**
     * Pays out the victim's bounty, the flat kill reward and any death money loss; it returns at
     * once when no economy hook is active. A null key map is replaced with a new one, so callers
     * may pass null.
     */
    public void processEconomyOnDeath(final PVPPlayer attackerPVP, final PVPPlayer victimPVP,
                                      HashMap<String, String> keys) {
        if (!this.getHooks().getHookEconomy())
            return;
        final EconomyHook hook = this.getHooks().getEconomy();
        if (keys == null)
            keys = new HashMap<>();
        keys.put("%victim%", victimPVP.getName());
        keys.put("%attacker%", attackerPVP.getName());
        // A bounty is claimed only when bounties are enabled and the victim's world is not listed
        // as excluded; the killer reward in bounty mode follows only if rewards are active.
        if (BooleanSetting.BOUNTY.getValue()) {
            final Bounty bounty = victimPVP.getBounty();
            if (bounty != null
                    && !ListSetting.BOUNTY_DISABLED_WORLDS.getValue().contains(victimPVP.getMCPlayer().getWorld().getName())) {
                bounty.claim(attackerPVP.getMCPlayer());
                if (BooleanSetting.REWARDS_ACTIVE.getValue())
                    this.rewardKiller(victimPVP, attackerPVP, Reward.Killmode.BOUNTY, keys, 0);
            }
        }
        // The flat kill payment is used only when death-money transfer is off; with transfer on,
        // the killer is instead paid the amount taken from the victim further down.
        if (!BooleanSetting.SUPPORT_VAULT_TRANSFER_DEAHT_MONEY_TO_KILLER.getValue()
                && DoubleSetting.ADD_MONEY_KILL.getValue() > 0) {
            final double amount = DoubleSetting.ADD_MONEY_KILL.getValue();
            keys.put("%amount%", hook.formattedMoneyDisplay(amount));
            hook.deposit(attackerPVP.getMCPlayer(), amount);
            attackerPVP.sendMSG(MessagesEnum.VAULT_ADD_MONEY_KILL, keys);
        }
        if (DoubleSetting.REMOVE_MONEY_DEATH.getValue() > 0
                || IntegerSetting.DEATH_MONEY_LOSS_PERCENTAGE.getValue() > 0) {
            final double playerBalance = hook.getBalance(victimPVP.getMCPlayer());
            double percentage = 0.0;
            // A percentage above zero takes precedence over the flat amount. For example a balance
            // of 1000 with a loss of 10 gives 1000 / 100 * 10 = 100.
            if (IntegerSetting.DEATH_MONEY_LOSS_PERCENTAGE.getValue() > 0)
                percentage = playerBalance / 100 * IntegerSetting.DEATH_MONEY_LOSS_PERCENTAGE.getValue();
            else
                percentage = DoubleSetting.REMOVE_MONEY_DEATH.getValue();
            // Caps the loss so the victim keeps the minimum balance. With balance 1000, a loss of
            // 100 and a limit of 950, 900 is below 950, so only 50 is taken; a balance of 900 at
            // or under the limit yields 0.
            if (DoubleSetting.MIN_MONEY_LIMIT.getValue() > 0
                    && playerBalance - percentage < DoubleSetting.MIN_MONEY_LIMIT.getValue())
                if (playerBalance > DoubleSetting.MIN_MONEY_LIMIT.getValue())
                    percentage = playerBalance - DoubleSetting.MIN_MONEY_LIMIT.getValue();
                else
                    percentage = 0.0;
            // Nothing is withdrawn, paid or messaged when the capped amount ends at zero.
            if (percentage > 0) {
                keys.put("%amount%", hook.formattedMoneyDisplay(percentage));
                hook.withdraw(victimPVP.getMCPlayer(), percentage);
                victimPVP.sendMSG(MessagesEnum.VAULT_REMOVE_MONEY_DEATH, keys);
                // The killer receives exactly the amount withdrawn from the victim, and the same
                // key map, including %amount%, is reused for the killer's message.
                if (BooleanSetting.SUPPORT_VAULT_TRANSFER_DEAHT_MONEY_TO_KILLER.getValue()) {
                    hook.deposit(attackerPVP.getMCPlayer(), percentage);
                    attackerPVP.sendMSG(MessagesEnum.VAULT_ADD_MONEY_KILL, keys);
                }
            }
        }
    }

    /**
     * Get a collection of the players in the land at the damager's location and apply the
     * kill abuse check to each of them except the given player; otherwise only to the damager
     *
     */
    public void refreshKillAbuse(final Player damager, final PVPPlayer attackerData) {
        // Runs the per-player check for every member of the land only when the Lands hook is
        // present and the all-players option is on; in every other case only the damager is
        // checked.
        if (this.getHooks().getHookLands() && BooleanSetting.SUPPORT_LANDS_KILL_ABUSE_FOR_ALL_PLAYERS.getValue()) {
            final Collection<UUID> playersOfArea = this.getHooks().getLands()
                    .getPlayersOfLocation(damager.getLocation());
            if (playersOfArea != null && !playersOfArea.isEmpty()) {
                // Members whose UUID matches the given player data are skipped, and offline
                // members, for whom the lookup gives null, are ignored.
                for (final UUID uuid : playersOfArea)
                    if (!uuid.toString().equalsIgnoreCase(attackerData.getUUID().toString())) {
                        final Player player = PlayerUtils.getPlayer(uuid);
                        if (player != null)
                            this.executeKillAbuse(player, attackerData);
                    }
                // Returning here means the damager is not also checked separately once land
                // members were processed.
                return;
            }
        }
        // Reached when the land list is null or empty, or when the Lands feature is off.
        this.executeKillAbuse(damager, attackerData);
    }

    /**
     * Counts one more kill between the given player and the data's player, and once the stored
     * count reaches the configured threshold bans the pair and runs the configured console
     * commands.
     */
    private void executeKillAbuse(final Player damager, final PVPPlayer deathData) {
        final String world = damager.getWorld().getName();
        // Worlds excluded either from the plugin as a whole or from the anti-abuse check record
        // nothing at all.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world)
                || ListSetting.ANTI_KILL_ABUSE_DISABLED_WORLDS.getValue().contains(world))
            return;
        // The count is increased before it is compared, so a threshold of 3 triggers on the third
        // recorded kill.
        this.getSettings().addTimeKilled(damager, deathData.getMCPlayer());
        if (this.getSettings().getTimesKilled(damager, deathData.getMCPlayer()) >= IntegerSetting.ANTI_KILL_ABUSE_KILL_AMOUNT
                .getValue()) {
            this.getSettings().banForKillAbuse(damager, deathData.getMCPlayer());
            // Commands receive %victim% as the data player's name and %damager% as the first
            // argument's name; an empty list skips building the key map.
            if (!ListSetting.ANTI_KILL_ABUSE_COMMANDS.getValue().isEmpty()) {
                final HashMap<String, String> keys = new HashMap<>();
                keys.put("%victim%", deathData.getMCPlayer().getName());
                keys.put("%damager%", damager.getName());
                this.getSettings().executeConsoleCommandList(ListSetting.ANTI_KILL_ABUSE_COMMANDS.getValue(), keys);
            }
        }
    }

    /**
     * This method will handle rewarding the player
     *
     */
    public void rewardKiller(final PVPPlayer deathplayer, final PVPPlayer attackerPVP, final Reward.Killmode killmode,
                             HashMap<String, String> keys, final int buttonValue) {
        // Both players must be present and pass canBeRewarded before any keys are written or any
        // reward is handed out.
        if (deathplayer == null || attackerPVP == null)
            return;
        if (!this.canBeRewarded(attackerPVP.getMCPlayer(), deathplayer.getMCPlayer()))
            return;
        if (keys == null)
            keys = new HashMap<>();
        keys.put("%killer%", attackerPVP.getName());
        keys.put("%victim%", deathplayer.getName());
        // %entity% and the entity map describe the victim as a PLAYER, so the shared reward
        // routine can use the same code paths it uses for other entity kills.
        keys.put("%entity%", deathplayer.getName());
        final HashMap<String, String> entityMap = new HashMap<>();
        entityMap.put("TYPE", "PLAYER");
        entityMap.put("NAME", deathplayer.getName());
        this.getSettings().rewardEntity(attackerPVP.getMCPlayer(), killmode, buttonValue, keys, entityMap);
    }

    /**
     * Ends an active combat tag only; for an untagged player nothing happens, including no event.
     */
    public void endFighting(final PVPPlayer player) {
        if (player.getTagger().isActive()) {
            // Clearing the last combat location, and the death location when that option is set,
            // happens before the leave commands run.
            player.updateLastPVPLocation(null);
            if (BooleanSetting.DEATH_TELEPORT_NOT_POSSIBLE_IN_COMBAT.getValue())
                player.setDeathLocation(null);
            final HashMap<String, String> keys = new HashMap<>();
            keys.put("%victim%", player.getMCPlayer().getName());
            // Leave commands get %victim% set to the Bukkit player's name.
            this.getSettings().executeConsoleCommandList(
                    ListSetting.COMMANDS_ON_COMBAT_LEAVE.getValue(),
                    keys);
            keys.put("%victim%", player.getName());
            // The tag is flushed and both bars removed before the expiry message and the event, so
            // listeners of the UNTAGGED event see a player already out of combat.
            player.getTagger().flush();
            player.removeCombatBar();
            player.removeHealthBar();
            // Attack speed is adjusted only when the option to keep players tagged after a kill is
            // off.
            if (!BooleanSetting.COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL.getValue())
                AttackSpeedUtils.adjustAttackSpeed(player.getMCPlayer());
            player.sendMSG(MessagesEnum.COMBAT_EXPIRED, null);
            final CombatStateChangeEvent event = new CombatStateChangeEvent(player.getMCPlayer(),
                    CombatStateChangeEvent.CombatState.UNTAGGED);
            Bukkit.getPluginManager().callEvent(event);
        }
    }

    /**
     * Handle instant respawn
     *
     */
    public void instantRespawn(final PVPPlayer player, final Spawnpoint sp) {
        // Respawns the player one second later (20 ticks), on the main server thread, where the
        // respawn call and teleports run.
        Bukkit.getScheduler().runTaskLater(this.getPlugin(), new Runnable() {

            @Override
            public void run() {
                // With the Spartan hook active its respawn checks are switched off for the player
                // before the forced respawn.
                if (DeathLogic.this.getPlugin().getHookManager().getHookSpartan())
                    DeathLogic.this.getPlugin().getHookManager().getSpartan()
                            .disableRespawnChecks(player.getMCPlayer());
                player.getMCPlayer().spigot().respawn();
                // A given spawn point wins; otherwise the bed spawn is used, and without a bed the
                // world spawn.
                if (sp != null)
                    sp.teleport(player.getMCPlayer());
                else {
                    player.getMCPlayer()
                            .teleport(player.getMCPlayer().getBedSpawnLocation() == null
                                    ? player.getMCPlayer().getWorld().getSpawnLocation()
                                    : player.getMCPlayer().getBedSpawnLocation());
                    // The no-bed commands run only on that world-spawn fallback, never when a
                    // spawn point was given.
                    if (player.getMCPlayer().getBedSpawnLocation() == null) {
                        final HashMap<String, String> keys = new HashMap<>();
                        keys.put("%player%", player.getMCPlayer().getName());
                        DeathLogic.this.getSettings().executeConsoleCommandList(
                                ListSetting.INSTANT_RESPAWN_COMMANDS_ON_NO_BED.getValue(),
                                keys);
                    }
                }
            }
        }, 20L);
        // Fall distance and fire are reset at once, not inside the delayed task.
        player.getMCPlayer().setFallDistance(0);
        player.getMCPlayer().setFireTicks(0);
        // Protection is switched on now and off again after the configured number of seconds,
        // converted to ticks by multiplying by 20.
        if (BooleanSetting.RESPAWN_PROTECTION.getValue()) {
            player.setRespawnProtection(true);
            Bukkit.getScheduler().runTaskLaterAsynchronously(this.getPlugin(), new Runnable() {

                @Override
                public void run() {
                    player.setRespawnProtection(false);
                }
            }, IntegerSetting.RESPAWN_PROTECTION_DURATION.getValue() * 20L);
        }
    }

    /**
     * Builds the configured death message for the player's last damage cause, resolves
     * placeholders, and then drops the stored damage cause for the player. The key map must be
     * non-null because entries are put into it directly.
     */
    public String getDeathMessage(final PVPPlayer player, HashMap<String, String> keys) {
        final UUID uuid = player.getMCPlayer().getUniqueId();
        final EntityDamageEvent.DamageCause cause = this.getCombatUtils().getLastDamageCause(player.getMCPlayer());
        // When Bukkit recorded no killer, the last hitter tracked by CombatUtils is looked up by
        // the victim's UUID instead, which may also give null.
        Player killer = player.getMCPlayer().getKiller() == null ? PlayerUtils
                .getPlayer(this.getCombatUtils().getLastHitter().get((uuid))) : player.getMCPlayer().getKiller();
        // Killers whose name starts with CIT- are treated as NPCs when the Citizens hook is
        // loaded; their NPC name goes into %killer%, and any exception from the lookup leaves the
        // key as it was.
        if (killer != null)
            if (killer.getName().startsWith("CIT-"))
                if (this.getHooks().getHookCitizen())
                    try {
                        keys.put("%killer%", this.getHooks().getCitizen().getNPCName(killer));
                    } catch (final Exception e) {
                    }
        String deathMessage = DeathCauses.getDeathMessage(cause, player.getMCPlayer(), killer, keys);
        deathMessage = this.getPlugin().replacePlaceholders(player.getMCPlayer(), deathMessage);
        // Removing the stored cause after the message is built means the message has to be
        // produced before this call.
        this.getCombatUtils().removeFromDamageCauses(player.getMCPlayer());
        return deathMessage;
    }

    /**
     * Spawn the corpse and register it with the corpse task.
     *
     */
    public void spawnCorpse(final PVPPlayer player, final Location deathLoc, final List<UUID> hitters,
                            List<ItemStack> items) {
        // Creates a 45-slot chest inventory titled from the configured name with %player% and
        // placeholders filled in, underscores turned into spaces, and & colour codes translated.
        final HashMap<String, String> keys = new HashMap<>();
        keys.put("%player%", player.getName());
        final Inventory corpseInv = Bukkit.createInventory(null, 45,
                ChatColor.translateAlternateColorCodes('&',
                        this.getPlugin()
                                .replacePlaceholders(player.getMCPlayer(),
                                        MessageManager.formatString("" + StringSetting.CORPSES_INVENTORY_NAME.getValue(), keys))
                                .replaceAll("\\_", " ")));
        // The chestplate and held item are read before any items are moved, and the corpse is
        // given them for display.
        final ItemStack chestplate = player.getMCPlayer().getInventory().getChestplate();
        final ItemStack weapon = this.getSettings().getItemInHand(player.getMCPlayer());
        // When corpses are set not to drop items, the death items are moved into the corpse
        // inventory; when they are set to drop, the inventory gets just a single stone.
        if (!BooleanSetting.CORPSES_DO_DROP_ITEMS.getValue()) {
            if (items != null && !items.isEmpty()
                    || DropUtils.getDrops().containsKey(player.getMCPlayer().getUniqueId())) {
                // Drops stored in DropUtils for this player take precedence over the list passed
                // in.
                if (DropUtils.getDrops().containsKey(player.getMCPlayer().getUniqueId()))
                    items = DropUtils.getDrops().get(player.getMCPlayer().getUniqueId());
                for (final ItemStack item : items)
                    if (item != null)
                        corpseInv.addItem(new ItemStack[] { item });
                // Clearing the list also empties the caller's list when it was the one passed in,
                // and the DropUtils entry is removed so the same items are not used twice.
                items.clear();
                DropUtils.getDrops().remove(player.getMCPlayer().getUniqueId());
            }
        } else
            corpseInv.addItem(new ItemStack[] { new ItemStack(Material.STONE) });
        final Corpse corpse = new Corpse(player.getUUID(), corpseInv, chestplate, weapon, deathLoc, hitters);
        corpse.spawnCorpse();
        // A corpse that failed to spawn is never registered with CorpseTask.
        if (!corpse.isSpawned())
            return;
        CorpseTask.registerCorpse(corpse);
    }

    /**
     * Rolls the head-drop chance for the victim, runs the drop commands, takes head-loss money,
     * and then builds the skull asynchronously and gives it to the killer or drops it.
     */
    public void requestHeadDrop(final PVPPlayer playerData, final PVPPlayer attackerData, final PlayerDeathEvent event) {
        if (playerData == null)
            return;
        // Players with the bypass permission never drop a head, and no money is taken from them.
        if (playerData.getMCPlayer().hasPermission("deluxecombat.bypass.headdrop"))
            return;
        final double dropChance = DropUtils.getHeadDropPercentage(playerData.getMCPlayer());
        if (!MathUtils.percentageBoolean(dropChance))
            return;
        final HashMap<String, String> keys = new HashMap<>();
        keys.put("%victim%", playerData.getName());
        String name = MessageManager.formatMessage(MessagesEnum.ITEM_PLAYER_HEAD, keys);
        String lore = "";
        // %killer% is set only when there is an attacker, so drop commands without a killer see no
        // such key.
        if (attackerData != null)
            keys.put("%killer%", attackerData.getName());
        this.getSettings().executeConsoleCommandList(ListSetting.DROP_HEAD_COMMANDS.getValue(), keys);
        if (this.getPlugin().getHookManager().getHookEconomy()) {
            final EconomyHook hook = this.getPlugin().getHookManager().getEconomy();
            double withdrawAmount = 0;
            final double playerBalance = hook.getBalance(playerData.getMCPlayer());
            // Money is taken only while the balance is above the minimum limit; unlike the
            // death-money path, the amount is not capped to keep that limit.
            if (playerBalance > DoubleSetting.MIN_MONEY_LIMIT.getValue())
                // should we even use the sellhead system?
                if (BooleanSetting.SUPPORT_VAULT_SELLHEAD.getValue()) {
                    // Percentage loss takes precedence over the flat head-loss amount, for example
                    // a balance 200 at 5 percent gives 10.
                    if (IntegerSetting.SELLHEAD_MONEY_LOSS_PERCENTAGE.getValue() > 0)
                        withdrawAmount = playerBalance / 100 * IntegerSetting.SELLHEAD_MONEY_LOSS_PERCENTAGE.getValue();
                    else
                        withdrawAmount = DoubleSetting.REMOVE_MONEY_LOST_HEAD.getValue();
                    keys.put("%amount%", hook.formattedMoneyDisplay(withdrawAmount));
                    final SellHead sellHead = new SellHead(withdrawAmount, playerData.getName());
                    lore += MessageManager.formatMessage(MessagesEnum.SELLHEAD_LORE, keys);
                    // The sell-head UID is appended after "=&0" to the lore and the SellHead is
                    // stored under the same UID, so the head item can be matched with its record
                    // later.
                    lore += "=&0" + sellHead.getUID();
                    this.getSettings().getSellheads().put(sellHead.getUID(), sellHead);
                } else if (DoubleSetting.REMOVE_MONEY_LOST_HEAD.getValue() > 0)
                    withdrawAmount = DoubleSetting.REMOVE_MONEY_LOST_HEAD.getValue();
            if (withdrawAmount > 0) {
                keys.put("%amount%", hook.formattedMoneyDisplay(withdrawAmount));
                hook.withdraw(playerData.getMCPlayer(), withdrawAmount);
                playerData.sendMSG(MessagesEnum.VAULT_REMOVE_MONEY_HEAD_LOSS, keys);
            }
        }
        final String finalLore = lore;
        // The lore is copied into a final local so the lambda can capture it; the skull result is
        // switched back to the main thread with runTask before inventories or the world are
        // touched.
        this.getPlugin().getItemUtils().buildSkullAsync(name, playerData.getUUID(), finalLore)
                .thenAccept(itemStack -> Bukkit.getScheduler().runTask(this.getPlugin(), () -> {
                    boolean drop = true;
                    // The head goes to the killer only when transfer is enabled and the killer has
                    // a free slot; in every other case it drops at the victim's location.
                    if (attackerData != null)
                        if (BooleanSetting.DROP_HEAD_TRANSFER_TO_KILLER.getValue())
                            if (this.getPlugin().getItemUtils().freeSlots(attackerData.getMCPlayer()) > 0) {
                                attackerData.getMCPlayer().getInventory().addItem(new ItemStack[]{itemStack});
                                drop = false;
                            }
                    if (drop)
                        event.getEntity().getWorld().dropItem(event.getEntity().getLocation(), itemStack);
                }));
    }

    /**
     * This method will check that the location is not lava and that there is air above it for the player to breathe in
     *
     */
    public boolean isLocationSafe(final Location location) {
        // Only lava at the location itself makes it unsafe; water and other blocks there are
        // accepted as long as the two blocks above are air.
        final Block block = location.getBlock();
        if (block.isLiquid())
            if (block.getType() == Material.LAVA)
                return false;
        if (location.clone().add(0, 1, 0).getBlock().getType() != Material.AIR
                || location.clone().add(0, 2, 0).getBlock().getType() != Material.AIR)
            return false;
        return true;
    }

    /**
     * This method will find a block on the Y-axis that's not air
     *
     */
    public Location getGroundLocation(final Location location) {
        // Moves the given location object itself down one block at a time, stopping at the first
        // non-air block or once Y drops below 1, and returns that block's integer location.
        Block block = location.getBlock();
        while (block.getType() == Material.AIR && location.getBlockY() >= 1)
            block = location.add(0, -1, 0).getBlock();
        return block.getLocation();
    }

    /**
     * This method will randomize a location
     *
     */
    public Location randomizeDeathLocation(Location location) {
        // Offsets are read fresh each call; min must be strictly below max on both axes or the
        // location is returned unchanged after console errors.
        final int minX = IntegerSetting.DEATH_LOCATION_RANDOM_MIN_X.getValue();
        final int maxX = IntegerSetting.DEATH_LOCATION_RANDOM_MAX_X.getValue();
        final int minZ = IntegerSetting.DEATH_LOCATION_RANDOM_MIN_Z.getValue();
        final int maxZ = IntegerSetting.DEATH_LOCATION_RANDOM_MAX_Z.getValue();
        if (minX >= maxX || minZ >= maxZ) {
            this.getPlugin().sendConsoleError("An error occured while randomizing the death location!");
            this.getPlugin().sendConsoleError(
                    "Please go to /dc menu, Settings, Death, Respawn and adjust yor MinX / MaxX / MinZ and MaxZ!");
            this.getPlugin().sendConsoleError("The max offset cannot be higher than the min offset!");
            return location;
        }
        // nextInt(max - min) gives 0 to max - min - 1, so with min -10 and max 10 the offset
        // ranges from -10 to 9; the Y value is kept.
        int toMoveX = minX + new Random().nextInt(maxX - minX);
        int toMoveZ = minZ + new Random().nextInt(maxZ - minZ);
        // Cloning keeps the caller's location unchanged, and also shields it from
        // getGroundLocation, which moves the location it is given.
        Location randomlocation = location.clone().add(toMoveX, 0, toMoveZ);
        int attempts = 0;
        // Draws new offsets up to 100 more times; if none is safe, the last candidate is used
        // anyway.
        while (!this.isLocationSafe(randomlocation) && attempts < 100) {
            toMoveX = minX + new Random().nextInt(maxX - minX);
            toMoveZ = minZ + new Random().nextInt(maxZ - minZ);
            randomlocation = location.clone().add(toMoveX, 0, toMoveZ);
            ++attempts;
        }
        // The chosen point is lowered onto the first non-air block below it.
        location = this.getGroundLocation(randomlocation);
        return location;
    }

    /**
     * Check if a player is allowed to reward the killer
     *
     */
    public boolean canBeRewarded(final Player killer, final Player victim) {
        // Rejects, in order: a missing player, a self-kill, a victim the killer could not tag when
        // that check is on, and a pair under a kill-abuse ban when abuse disables rewards.
        if (killer == null || victim == null)
            return false;
        if (killer.equals(victim)) {
            this.getPlugin().debug("Player cannot be rewarded, because the killer is the same as the victim!");
            return false;
        }
        if (BooleanSetting.REWARDS_TAGGING_CHECK.getValue())
            if (!this.getCombatUtils().canBeTagged(victim, killer))
                return false;
        if (BooleanSetting.ANTI_KILL_ABUSE_ENABLE_KILL_DISABLE_REWARDS.getValue()
                && this.getSettings().isAbuseBanned(killer, victim, false))
            return false;
        return true;
    }

    /**
     * Populate the death map with variables to use in message system
     *
     */
    public void populateDeathMessageMap(final Player victim, final Player killer, final HashMap<String, String> keys) {
        // Fills placeholder keys for death messages; it returns early, leaving the map as it is,
        // when the victim or its PVPPlayer data is missing.
        if (victim == null)
            return;
        final PVPPlayer player = this.getSettings().getPlayer(victim);
        if (player == null)
            return;
        final Location loc = victim.getLocation();
        // Point changes start at 0 and -0, so messages show a value even when no points were
        // changed.
        keys.put("%killer_points_gained%", "0");
        keys.put("%victim_points_lost%", "-0");
        keys.put("%player%", victim.getName());
        keys.put("%location%", loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
        // Victim statistic keys are written only when stats are loaded; otherwise those
        // placeholders stay absent from the map.
        if (player.getStats() != null) {
            keys.put("%points_victim%", "" + player.getStats().getPoints());
            keys.put("%kills_victim%", "" + player.getStats().getKills());
            keys.put("%combatlogs_victim%", "" + player.getStats().getCombatlogs());
            keys.put("%kd_victim%", "" + player.getStats().getKD());
            keys.put("%deaths_victim%", "" + player.getStats().getDeaths());
            keys.put("%killstreak_victim%", "" + player.getStats().getKillstreak());
        }
        if (BooleanSetting.ENABLE_RANKSYTEM.getValue()) {
            keys.put("%rank_victim%", "" + this.getPlugin().getRankingSystem().getRank(player));
            keys.put("%calculated_by%", this.getPlugin().getRankingSystem().getSortAfter());
        }
        // Without a killer, %killer% is set to "???" and no killer keys are added.
        if (killer == null) {
            keys.put("%killer%", "???");
            return;
        }
        keys.put("%killer%", killer.getName());
        final PVPPlayer kpvp = this.getSettings().getPlayer(killer);
        // Without killer PVPPlayer data, %killer% keeps the Bukkit name set just above.
        if (kpvp == null)
            return;
        if (kpvp.getStats() != null) {
            keys.put("%points_killer%", "" + kpvp.getStats().getPoints());
            keys.put("%kills_killer%", "" + kpvp.getStats().getKills());
            keys.put("%combatlogs_killer%", "" + kpvp.getStats().getCombatlogs());
            keys.put("%kd_killer%", "" + kpvp.getStats().getKD());
            keys.put("%deaths_killer%", "" + kpvp.getStats().getDeaths());
            keys.put("%killstreak_killer%", "" + kpvp.getStats().getKillstreak());
        }
        if (BooleanSetting.ENABLE_RANKSYTEM.getValue())
            keys.put("%rank_killer%", "" + this.getPlugin().getRankingSystem().getRank(kpvp));
        // Overwrites %killer% with the name from the killer's PVPPlayer data.
        keys.put("%killer%", kpvp.getName());
    }

    /**
     * Adds one kill to the item's stat-track counter, only when the feature is on and the item is
     * a non-air item that already carries stat-track data.
     */
    public void addStatTrakKill(final Player player, final ItemStack item) {
        if (!BooleanSetting.SUPPORT_NBTAPI_STATTRACK_ENABLE.getValue())
            return;
        if (item == null)
            return;
        if (item.getType() == XMaterial.AIR.get())
            return;
        if (!this.getPlugin().getStatTrackUtils().hasStatTrack(item))
            return;
        final String owner = this.getPlugin().getStatTrackUtils().getOwner(item);
        // Unless counting for other owners is allowed, the stored owner must equal the player's
        // UUID string, compared without regard to case.
        if (!BooleanSetting.SUPPORT_NBTAPI_STATTRACK_COUNT_ON_DIFFERENT_OWNER.getValue()
                && !owner.equalsIgnoreCase(player.getUniqueId().toString()))
            return;
        this.getPlugin().getStatTrackUtils().addKill(item);
    }
}
