/*
 * Tracks player combat: who last hit whom, each victim's latest damage cause, and whether two
 * players may fight or be combat-tagged. executeCombat and executeEntityCombat record the hit, ask
 * canBeTagged or canBeEntityTagged, then activate taggers, send messages and titles, run
 * configured console commands and fire CombatStateChangeEvent. canCombat is a separate yes/no gate
 * that runs every check, sending each refusal message, and executeCombat never calls it. Helpers
 * spawn floating damage indicator items that are removed after a delay, apply or remove potion
 * effects on the main thread, set vanilla item cooldowns, register kill recaps, and build
 * knockback vectors. The shared state is four collections keyed by UUID or item, plus a
 * cooldown-support flag; none of them is synchronized.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.template.ClanHook;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.ItemInteractListener;
import nl.galnenor.deluxecombat.objects.Healthbar;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * All combat state lives in this instance's fields, but isPvPLocation reads the last-hitter map
 * through the plugin's getCombatUtils() rather than through this.
 */
public class CombatUtils {


    /**
     * Starts true and is set to false the first time setCooldown fails; no shown code sets it
     * back, so after one failure every applyCooldownToItem call returns at once.
     */
    private boolean canUseItemCooldown = true;
    /**
     * Maps a victim's UUID to the most recent damage cause it was given; written by
     * checkDamageCause and cleared by removeFromDamageCauses.
     */
    private HashMap<UUID, EntityDamageEvent.DamageCause> dmgcauses = new HashMap<>();
    /**
     * Maps a player UUID to the UUID of the player it last fought; executeCombat writes both
     * directions, so after one hit each fighter points at the other.
     */
    private HashMap<UUID, UUID> lasthitter = new HashMap<>();
    /**
     * Indicator items currently in the world; each is removed from here and from the world by the
     * task scheduled when it is spawned.
     */
    private List<Item> dmg_indicators = new ArrayList<>();

    /**
     * these uuids are used to ignore hits from those players
     */
    private List<UUID> ignore_hit_uuids = new ArrayList<>();


    /**
     * Every helper reaches settings, hooks and the scheduler through this static instance, so the
     * class only works once the plugin instance exists.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private Settings getSettings() { return getPlugin().getSettings(); }
    private HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    /**
     * Returns the hashmap where all last hitters are set
     * @return
     */
    public HashMap<UUID, UUID> getLastHitter() {
        // Hands out the live map rather than a copy, so callers' removals and puts change the
        // state used by canCombat and executeCombat.
        return this.lasthitter;
    }

    /**
     * Returns the list of spawned damage indicator items
     *
     * @return
     */
    public List<Item> getDamageIndicatorItems() {
        // Live list; callers see entries until the scheduled cleanup removes them.
        return dmg_indicators;
    }

    /**
     * Returns the uuids which needs to be ignored
     *
     * @return
     */
    public List<UUID> getIgnoreNextHit() {
        // Live list; a UUID added here makes canBeTagged refuse one tag for that damager and
        // consume the entry.
        return ignore_hit_uuids;
    }

    /**
     * Returns the last damage cause
     *
     * @param player
     * @return null if no damage cause found
     */
    public EntityDamageEvent.DamageCause getLastDamageCause(Player player) {
        // A null player and a player with no recorded cause both give null, so callers cannot tell
        // the two apart.
        if(player == null)
            return null;
        if(dmgcauses.containsKey(player.getUniqueId()))
            return dmgcauses.get(player.getUniqueId());
        return null;
    }

    /**
     * Removes last damage cause from hashmap
     *
     * @param player
     */
    public void removeFromDamageCauses(Player player) {
        if(player == null)
            return;
        // Removing a UUID that was never stored does nothing.
        dmgcauses.remove(player.getUniqueId());
    }

    /**
     * Removes a player from having a last hitter
     *
     * @param uuid
     */
    public void removeFromHitter(UUID uuid) {
        // Goes through the live map, so the next executeCombat for this player counts as a first
        // hit and calls prepareForCombat again.
        getLastHitter().remove(uuid);
    }

    /**
     * Returns true if this hit is a critical hit
     *
     * @param player
     * @return
     */
    public boolean isCritical(Player player) {
        // PLAYER IS FALLING
        if(player.getFallDistance() > 0.0F
                // PLAYER IS NOT ON THE GROUND
                && !player.isOnGround()
                // PLAYER IS NOT IN VEHICLE
                && !player.isInsideVehicle()) {
            // Reached only when all three conditions hold: e.g. fall distance 0.4, not on ground,
            // not riding counts as critical, while the same fall while in a vehicle does not.
            return true;
        }
        return false;
    }

    /**
     * Spawns an particle indicator item
     *
     * @param type
     * @param location
     * @param damage
     * @param critical
     */
    public void spawnDamageIndicatorItem(EntityType type, Location location, double damage, boolean critical) {
        // DISABLED WORLD
        if(ListSetting.DAMAGE_INDICATOR_DISABLED_WORLDS.getValue().contains(location.getWorld().getName())) {
            // Worlds are matched by name, so the location must have a world.
            return;
        }
        // BLACKLISTED ENTITY
        if(ListSetting.DAMAGE_INDICATOR_BLACKLISTED_ENTITES.getValue().contains(type.name())) {
            // Entity types are matched by enum name, e.g. "ZOMBIE", against the configured list.
            return;
        }

        // Final so the removal Runnable below can capture the same entity reference.
        final Item dropped;
        HashMap<String, String> placeholders = new HashMap<>();
        // The damage is passed to MathUtils.round with 2 and turned into a String by concatenation
        // onto an empty string.
        placeholders.put("%damage%", "" + MathUtils.round(damage,2));
        if(critical) {
            // CRITICAL HIT
            Material material = null;
            try {
                // matchXMaterial yields an Optional, so an unknown configured name throws
                // NoSuchElementException on the first get(); that and a NullPointerException both
                // fall back to the material named INK_SACK.
                material = XMaterial.matchXMaterial(StringSetting.DAMAGE_INDICATOR_CRITICAL_ITEM.getValue()).get().get();
            } catch (NullPointerException | NoSuchElementException e) {
                material = Material.getMaterial("INK_SACK");
            }
            // The item gets an empty display name; the visible text comes from the custom name set
            // on the dropped entity instead.
            ItemStack itemStack = getPlugin().getItemUtils().buildItem("", material, null);
            // On servers where isNewMC is false the configured legacy data value is applied as a
            // short to pick the item variant.
            if(!getPlugin().isNewMC())
                getPlugin().getItemUtils().applyShort(itemStack, (short) IntegerSetting.DAMAGE_INDICATOR_CRITICAL_ITEM_SUBID.getValue());
            // dropItem places the item at the given location rather than scattering it like
            // dropItemNaturally.
            dropped = location.getWorld().dropItem(location, itemStack);
            // The critical and normal branches differ only in the configured material, data value
            // and message key used here.
            dropped.setCustomName(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.DAMAGE_INDICTOR_CRITICAL_ITEM, placeholders)));
        } else {
            // NORMAL HIT
            Material material = null;
            try {
                material = XMaterial.matchXMaterial(StringSetting.DAMAGE_INDICATOR_DAMAGE_ITEM.getValue()).get().get();
            } catch (NullPointerException | NoSuchElementException e) {
                material = Material.getMaterial("INK_SACK");
            }
            ItemStack itemStack = getPlugin().getItemUtils().buildItem("", material, null);
            if(!getPlugin().isNewMC())
                getPlugin().getItemUtils().applyShort(itemStack, (short) IntegerSetting.DAMAGE_INDICATOR_DAMAGE_ITEM_SUBID.getValue());
            dropped = location.getWorld().dropItem(location, itemStack);
            dropped.setCustomName(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.DAMAGE_INDICTOR_DAMAGE_ITEM, placeholders)));
        }// IF HIT IS CRITICAL
        // Showing the custom name is what makes the damage number float above the item.
        dropped.setCustomNameVisible(true);
        // An Integer.MAX_VALUE pickup delay keeps players from picking the indicator up before it
        // is removed.
        dropped.setPickupDelay(Integer.MAX_VALUE);

        // Registered before scheduling so the item is tracked for its whole life.
        getDamageIndicatorItems().add(dropped);
        // The stay time is in seconds and the delay in ticks, e.g. a stay time of 2 gives 40
        // ticks; the task removes both the entity and its list entry.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                dropped.remove();
                getDamageIndicatorItems().remove(dropped);
            }
        }, 20L * IntegerSetting.DAMAGE_INDICATOR_ITEM_STAY_TIME.getValue());
    }

    /**
     * Checks damage cause and updates em
     *
     * @param player
     * @param cause
     */
    public void checkDamageCause(Player player, EntityDamageEvent.DamageCause cause) {
        // Both branches leave the map holding cause for this UUID; the equality check only skips
        // rewriting an identical value.
        UUID uuid = player.getUniqueId();
        if(dmgcauses.containsKey(uuid)) {
            EntityDamageEvent.DamageCause last_cause = dmgcauses.get(uuid);
            if(!last_cause.equals(cause)) {
                dmgcauses.put(uuid, cause);
            }
        } else {
            dmgcauses.put(uuid, cause);
        }
    }

    /**
     * Updates last hitter for given uuids
     *
     * @param uuid victim uuid
     * @param last_hitter_uuid hitter uuid
     */
    public void updateLastHitter(UUID uuid, UUID last_hitter_uuid) {
        // As with damage causes, the result is always that uuid maps to last_hitter_uuid; only an
        // identical existing value skips the put.
        if(getLastHitter().containsKey(uuid)) {
            if(!getLastHitter().get(uuid).equals(last_hitter_uuid)) {
                getLastHitter().put(uuid, last_hitter_uuid);
            }
        } else {
            getLastHitter().put(uuid, last_hitter_uuid);
        }
    }

    /**
     * Execute the combat event between a player and entity
     *
     * @param player
     * @param entity (Entity that hit the player which will be set in the combat tagger)
     * @param damage
     * @param cause
     */
    public void executeEntityCombat(Player player, Entity entity, double damage, EntityDamageEvent.DamageCause cause) {
        // GET PVP PLAYER
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        // PLAYER IS NULL
        if(pvpPlayer == null) {
            // Players without a PVPPlayer in settings get no cause recorded and are never tagged.
            return;
        }

        // The cause is recorded before the tagging toggles, so it is kept even when entity tagging
        // is off or refused.
        if (cause != null) checkDamageCause(player, cause);

        // Global switch for tagging by non-player entities.
        if (!BooleanSetting.COMBAT_TAGGER_ENTITIES.getValue())
            return;
        if (!canBeEntityTagged(player))
            return;

        // When any tag is already active, only reactivate is called and the method returns, so
        // messages, commands and the event fire only on the hit that starts a tag.
        if (pvpPlayer.getTagger().isActive()) {
            pvpPlayer.getTagger().reactivate();
            return;
        }
        // The entity becomes the tagger source, and the player's own position is stored as the
        // last PvP location.
        pvpPlayer.getTagger().activate(entity);
        pvpPlayer.updateLastPVPLocation(pvpPlayer.getMCPlayer().getLocation());


        HashMap<String, String> placeholderlist = new HashMap<>();
        placeholderlist.put("%victim%", pvpPlayer.getName());
        // The entity name is read from the tagger, so activate must run before this line.
        placeholderlist.put("%entity%", pvpPlayer.getTagger().getEntityName());

        // Attack speed is adjusted only on entering combat, not on the reactivate path above.
        AttackSpeedUtils.adjustAttackSpeed(player);

        // Unlike executeCombat, which formats and dispatches each command itself, this path hands
        // the whole list and placeholders to Settings.
        if (!ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue().isEmpty()) {
            getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue(), placeholderlist);
        }

        // Only the tagged player is messaged; an entity has no one to notify.
        getPlugin().sendMSG(pvpPlayer.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_FROM_TO_ENTITY, placeholderlist));
        // SEND TITLE
        getPlugin().sendTitle(pvpPlayer.getMCPlayer(),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, placeholderlist),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, placeholderlist));

        // COMBAT STATE CHANGE EVENT CALLED
        CombatStateChangeEvent changeEvent = new CombatStateChangeEvent(pvpPlayer.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
        // The event is fired after the tagger is active, so listeners see the player already
        // tagged; its state is not read back afterwards.
        Bukkit.getPluginManager().callEvent(changeEvent);
    }

    /**
     * Executes the internal PVP event
     *
     * @param victimMC
     * @param damagerMC
     * @param damage
     */
    public void executeCombat(Player victimMC, Player damagerMC, double damage, EntityDamageEvent.DamageCause cause) {
        // MC PLAYER TO PVP PLAYER
        PVPPlayer victim = getSettings().getPlayer(victimMC);
        // A player missing from settings on either side ends the method before any damage or
        // hitter is recorded.
        PVPPlayer damager = getSettings().getPlayer(damagerMC);

        // NULL CHECK
        if(victim == null || damager == null)
            return;

        // VICTIM AND DAMAGER UUIDS
        UUID victim_uuid = victim.getMCPlayer().getUniqueId();
        // These UUIDs feed the kill recaps below, which skip NaN damage so the totals stay
        // numbers, and the last-hitter map.
        UUID damager_uuid = damager.getMCPlayer().getUniqueId();

        // IF KILL RECAPS AREN'T DISABLED
        if(BooleanSetting.KILL_RECAPS.getValue()) {
            // DAMAGE IS NOT NaN
            if(!Double.isNaN(damage)) {
                // ADD DAMAGE TAKEN FROM DAMAGER
                victim.getKillRecap().addDamageTaken(damager_uuid, damage);
                // ADD DAMAGE DEALED TO VICTIM
                damager.getKillRecap().addDamageDealt(victim_uuid, damage);
            }
        }

        // DAMAGER ISN'T IN HITTER HASHMAP
        if(!getLastHitter().containsKey(damager_uuid))
            prepareForCombat(damagerMC);
        // VICTIM ISN'T IN HITTER HASHMAP
        if(!getLastHitter().containsKey(victim_uuid))
            prepareForCombat(victimMC);


        // CHECK DAMAGE CAUSE OF VICTIM
        if (cause != null) checkDamageCause(victimMC, cause);

        // Runs after the prepareForCombat checks, which use absence from the map to spot a
        // player's first hit; swapping the order would make those checks always see the player
        // already present.
        updateLastHitter(victim_uuid, damager_uuid);
        // Stored both ways, so canCombat's kill-steal check accepts hits from either fighter on
        // the other.
        updateLastHitter(damager_uuid, victim_uuid);

        // Recaps, hitters and the damage cause above are recorded even when tagging is switched
        // off globally.
        if (!BooleanSetting.COMBAT_TAGGER.getValue())
            return;
        // A refusal here leaves both taggers unchanged, though the hitter maps were already
        // updated.
        if (!canBeTagged(victimMC, damagerMC))
            return;

        // ALREADY FIGHTING
        if (damager.getTagger().isActive() && damager.getTagger().isPvP()) {
            // If both are already in PvP combat, both are reactivated and nothing else happens; if
            // only the damager is, it is reactivated and then activated again below together with
            // the victim.
            damager.getTagger().reactivate();
            if (victim.getTagger().isActive() && victim.getTagger().isPvP()) {
                victim.getTagger().reactivate();
                return;
            }
        }

        // PUSH DAMAGER BACK TO VICITM IF FIRST COMBAT HIT
        if(!damager.getTagger().isActive()) {
            // The push only happens on the damager's first tag and only when the WorldGuard hook
            // is active; it moves the damager using the victim's and damager's current positions.
            if(BooleanSetting.SUPPORT_WORLDGUARD_PUSH_TO_VICTIM_ON_TAG.getValue()) {
                if(getHooks().getHookWorldguard()) {
                    BarrierUtils.knockbackPlayer(damager, victim.getMCPlayer().getLocation(), damager.getMCPlayer().getLocation(), false);
                }
            }
        }

        // Each tagger is pointed at the other player, which makes both taggers count as PvP on the
        // next hit.
        damager.getTagger().activate(victim.getMCPlayer());
        victim.getTagger().activate(damager.getMCPlayer());

        // The damager's last PvP location is set to where the victim stands, the victim's to its
        // own position.
        damager.updateLastPVPLocation(victim.getMCPlayer().getLocation());
        victim.updateLastPVPLocation(victim.getMCPlayer().getLocation());

        // PLACEHOLDERS
        HashMap<String, String> placeholderlist = new HashMap<>();
        // Names come from the PVPPlayer objects and fill %victim% and %damager% in messages and
        // commands.
        placeholderlist.put("%victim%", victim.getName());
        placeholderlist.put("%damager%", damager.getName());

        // Both fighters get the attack speed adjustment on entering a tag.
        AttackSpeedUtils.adjustAttackSpeed(victimMC);
        AttackSpeedUtils.adjustAttackSpeed(damagerMC);

        // COMBAT STATE CHANGE EVENT CALLED
        CombatStateChangeEvent eventvictim = new CombatStateChangeEvent(victim.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
        // Both events fire before commands and messages, victim first.
        Bukkit.getPluginManager().callEvent(eventvictim);
        CombatStateChangeEvent eventdamager = new CombatStateChangeEvent(damager.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
        Bukkit.getPluginManager().callEvent(eventdamager);

        if (!ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue().isEmpty())
            for (String cmd : ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue()) {
                // Each configured command gets the placeholders filled in separately before it is
                // run.
                cmd = MessageManager.formatString(cmd, placeholderlist);
                // Commands run as the console, so they are not limited by either player's
                // permissions.
                getPlugin().getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
            }

            // These sends are outside the command loop and its if, so both players are messaged on
            // every hit that reaches this point, whatever the command list holds.
            getPlugin().sendMSG(victim.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_FROM_ENEMY, placeholderlist));
            getPlugin().sendMSG(damager.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_TO_ENEMY, placeholderlist));
        // SEND TITLE
        getPlugin().sendTitle(victim.getMCPlayer(),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, placeholderlist),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, placeholderlist));

        // The victim and damager get the same title pair built from the same placeholders.
        getPlugin().sendTitle(damager.getMCPlayer(),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, placeholderlist),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, placeholderlist));
    }

    /**
     * Broadcasts msg only to holders of deluxecombat.admin, and only when the flag is true.
     */
    private void debug(boolean debug, String msg) {
        if(!debug)
            return;
        Bukkit.broadcast(msg, "deluxecombat.admin");
    }

    /**
     * Returns true if the player & damager can combat
     *
     * @param player
     * @param damager
     * @return
     */
    public boolean canCombat(Player player, Player damager, EntityDamageEvent.DamageCause damageCause) {
        // With PvP off globally, nothing else is checked and no player message is sent.
        if (!BooleanSetting.PVP_TOGGLE.getValue()) {
            getPlugin().debug("PvP is disabled globally. Enable it under /dc menu, Settings, PvP, PvP Prevention -> PvP");
            return false;
        }
        // DEFINE PREVENT INTEGER
        int prevent = 0;
        // IF PLAYER & DAMAGER IS NOT NULL
        if(getSettings().getPlayer(damager) != null &&
                getSettings().getPlayer(player) != null) {
            // IS CRITICAL
            if(isCritical(damager)) {
                // Disabling critical hits blocks the whole hit, using isCritical on the attacker.
                if(BooleanSetting.PVP_DISABLE_CRITICAL_HITS.getValue()) {
                    getPlugin().debug("The attacker tried to deal a critical hit but critical hits are disabled!");
                    prevent++;
                }
            }

            // Both lookups are known non-null because the enclosing if just checked them.
            PVPPlayer pldamager = getSettings().getPlayer(damager);
            PVPPlayer plplayer = getSettings().getPlayer(player);

            // HAS RESPAWN PROTECTION
            if (plplayer.hasRespawnProtection()) {
                getPlugin().debug("Victim " + player.getName() + " has a respawn protection.");
                // Respawn protection is the only check inside this block that returns at once, so
                // the later checks send no messages to the damager.
                return false;
            }

            // HAS PVP DISABLED
            if(!pldamager.hasPvPEnabled() || !plplayer.hasPvPEnabled()) {
                // If the damager has PvP on, the victim must be the one with it off, so
                // PLAYER_HAS_PVP_DISABLED is sent; otherwise PVP_STILL_DISABLED goes to the
                // damager about itself.
                pldamager.sendMSG((pldamager.hasPvPEnabled() ? MessagesEnum.PLAYER_HAS_PVP_DISABLED : MessagesEnum.PVP_STILL_DISABLED), null);
                getPlugin().debug("One of the players has pvp disabled.");
                prevent++;
            }

            // PREVENT KILLSTEALING
            if(BooleanSetting.COMBAT_TAGGER_PREVENT_KILL_STEAL.getValue()) {
                // A tagged victim may only be hit by its recorded last hitter; a victim tagged by
                // a mob has no entry, hitter_uuid is null and equals fails, so every player's hit
                // is refused.
                if(plplayer.getTagger().isActive()) {
                    UUID hitter_uuid = getLastHitter().get(player.getUniqueId());
                    if (!damager.getUniqueId().equals(hitter_uuid)) {
                        HashMap<String, String> placeholders = new HashMap<>();
                        placeholders.put("%victim%", plplayer.getName());
                        pldamager.sendMSG(MessagesEnum.PLAYER_ALREADY_FIGHTING, placeholders);
                        getPlugin().debug("Kill stealing prevented.");
                        prevent++;
                    }
                }
            }

            // HAS GRACE
            if (hasGrace(getSettings().getPlayer(damager), getSettings().getPlayer(player))) {
                getPlugin().debug("One of the players has an active grace protection.");
                prevent++;
            }

            // IS ABLE TO PVP IN REGION
            if (getHooks().getHookWorldguard())
                if (!getHooks().getWorldGuard().allowFight(player.getLocation(), player) ||
                        !getHooks().getWorldGuard().allowFight(damager.getLocation(), damager)) {
                    // PVP-TAG SUPPORT ENABLED
                    if(BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) {
                        // With the allow-in-deny-regions option, a denied region is ignored only
                        // when both players already have active tags.
                        boolean tagged = pldamager.getTagger().isActive() && plplayer.getTagger().isActive();
                        if(!tagged) {
                            // Shows each player's tagger state so an admin can see which one was
                            // untagged.
                            getPlugin().debug("PvP prevented by WorldGuard (PvP Deny Flag). The Allow PvP in PVP Deny Region is active, but victim (" + plplayer.getTagger().isActive() + ") / attacker ("+pldamager.getTagger().isActive()+") is not tagged!");
                            prevent++;
                        }
                    } else {
                        getPlugin().debug("PvP prevented by WorldGuard (PvP Deny Flag)");
                        prevent++;
                    }
                }
        }

        // GAMEMODE DENY
        if (BooleanSetting.DENY_GAMEMODE.getValue()) {
            // Only the attacker is told about the gamemode block; the victim's check passes false
            // and sends nothing.
            if (hasCreativeMode(damager, true) ||
                    hasCreativeMode(player, false)) {
                getPlugin().debug("One of the players has gamemode creative.");
                prevent++;
            }
        }

        // KILL ABUSE
        if(BooleanSetting.ANTI_KILL_ABUSE.getValue() && !BooleanSetting.ANTI_KILL_ABUSE_ENABLE_KILL_DISABLE_REWARDS.getValue()) {
            // Abuse bans are checked in both directions, with the flag telling isAbuseBanned which
            // side is the attacker; with the reward-disabling mode on, these kills are not blocked
            // here.
            if (getSettings().isAbuseBanned(damager, player, true) || getSettings().isAbuseBanned(player, damager, false)) {
                getPlugin().debug("One of the players is kill abuse banned.");
                prevent++;
            }
        }

        // BLACKLISTED ENCHANTMENTS
        if (!canFightWithWeaponEnchantments(damager) || !canFightWithArmorEnchantments(damager)) {
            // Only the attacker's held item and worn armor are checked, never the victim's.
            getPlugin().debug("The attacker has a blacklisted enchantment on his item.");
            ItemInteractListener.sendBlacklistedEnchantmentMSG(damager);
            prevent++;
        }


        // INVULNERABLE
        if(isInvulnerable(player) || isInvulnerable(damager)) {
            // Either player's invulnerability blocks the hit.
            getPlugin().debug("One of the players is invulnerable.");
            prevent++;
        }

        // COMBAT HOOK CAN COMBAT
        for(CombatHook hook : getHooks().getCombatHooks()) {
            // Every hook is asked even after one refuses, so each refusing hook writes its own
            // debug line.
            if(!hook.canCombat(player, damager)) {
                getPlugin().debug(hook.getPluginname() + " prevented the combat!");
                prevent++;
            }
        }

        // CLAN HOOK CAN COMBAT
        for(ClanHook hook : getHooks().getClanHooks()) {
            if(!hook.canCombat(player, damager)) {
                getPlugin().debug(hook.getPluginname() + " prevented the combat!");
                prevent++;
            }
        }

        // Any check that added to prevent makes the result false; e.g. a damager with PvP off who
        // is also in creative adds 2 and gets both messages.
        if(prevent == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the player can be tagged on entity damage
     *
     * @param player
     * @return
     */
    public boolean canBeEntityTagged(Player player) {
        // IS IN DISABLED WORLD
        if(!ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().isEmpty())
            if(ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(player.getWorld().getName()))
                return false;

        // The bypass permission only matters when the bypass setting is on.
        if(BooleanSetting.COMBAT_TAGGER_BYPASS_PERMISSION.getValue())
            if(player.hasPermission("deluxecombat.bypass.tagger"))
                return false;

        // Both region checks use the tagged player's own location.
        if(getHooks().getHookWorldguard()) {
            if(!getHooks().getWorldGuard().isInValidRegion(player.getLocation()))
                return false;
        }

        if(getHooks().getHookWorldGuardFlags()) {
            if(!getHooks().getWorldGuardFlags().canTagFlag(player.getLocation(), player)) {
                return false;
            }
        }
        // Unlike canBeTagged, no hooks or ignore list are consulted for entity tags.
        return true;
    }

    /**
     * Returns true if the players can combat each other
     *
     * @param player
     * @param damager
     * @return
     */
    public boolean canBeTagged(Player player, Player damager) {
        // IS IN DISABLED WORLD
        if(!ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().isEmpty())
            if(ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) {
                // Only the victim's world is checked, not the damager's.
                getPlugin().debug("The combat tagger is disabled in this world!");
                return false;
            }
        // BYPASS PERMISSION
        if (BooleanSetting.COMBAT_TAGGER_BYPASS_PERMISSION.getValue()) {
            // Either player holding the bypass permission stops the tag for both.
            if(player.hasPermission("deluxecombat.bypass.tagger")
                    || damager.hasPermission("deluxecombat.bypass.tagger")) {
                getPlugin().debug("One of the players has the deluxecombat.bypass.tagger permission!");
                return false;
            }
        }

        // This runs after the world and bypass checks, so an entry is only consumed when those
        // pass; the refusal writes no debug line.
        if(getIgnoreNextHit().contains(damager.getUniqueId())) {
            try {
                // remove(Object) drops one occurrence, so a UUID added twice skips two tags.
                getIgnoreNextHit().remove(damager.getUniqueId());
            } catch (Exception ignored) {}
            return false;
        }

        // WORLD GUARD HOOK
        if(getHooks().getHookWorldguard()) {
            // The region checks use the damager's location, where canBeEntityTagged uses the
            // tagged player's.
            if(!getHooks().getWorldGuard().isInValidRegion(damager.getLocation())) {
                getPlugin().debug("The combat tagger has been disabled in this region.");
                return false;
            }
        }

        if(getHooks().getHookWorldGuardFlags()) {
            if(!getHooks().getWorldGuardFlags().canTagFlag(damager.getLocation(), damager)) {
                getPlugin().debug("The combat tagger has been disabled in this region (pvp-tag deny flag).");
                return false;
            }
        }

        // CLAN HOOK CAN BE TAGGED
        for(ClanHook hook : getHooks().getClanHooks()) {
            // The first refusing hook ends the check; clan hooks are asked before combat hooks.
            if(!hook.canBeTagged(player, damager)) {
                getPlugin().debug(hook.getPluginname() + " prevented the combat tagger!");
                return false;
            }
        }

        // COMBAT HOOK CAN BE TAGGED
        for(CombatHook hook : getHooks().getCombatHooks()) {
            if(!hook.canBeTagged(player, damager)) {
                getPlugin().debug(hook.getPluginname() + " prevented the combat tagger!");
                return false;
            }
        }

        // RETURN
        return true;
    }

    /**
     * Gives an potion effect to a player
     *
     * @param player
     * @param effect
     * @param time
     * @param amp
     */
    public void givePotionEffect(final Player player, final XPotion effect, final int time, final int amp) {
        // Scheduled with runTask so the effect is applied on the main thread even when called from
        // async code; time is in ticks.
        Bukkit.getScheduler().runTask(getPlugin(), new Runnable() {
            @Override
            public void run() {
                // A potion type the running server does not support is skipped without any
                // message.
                if(effect.isSupported()) {
                    player.addPotionEffect(new PotionEffect(effect.getPotionEffectType(), time, amp));
                }
            }
        });
    }

    public boolean hasPotionEffect(Player player, XPotion effect) {
        // Runs straight away on the calling thread; an unsupported type always counts as absent.
        if(effect.isSupported())
            return player.hasPotionEffect(effect.getPotionEffectType());
        return false;
    }

    public void removePotionEffect(Player player, XPotion effect) {
        // The presence check happens now but the removal is deferred to a main-thread task, so the
        // effect could end in between.
        if(!hasPotionEffect(player, effect))
            return;
        Bukkit.getScheduler().runTask(getPlugin(), new Runnable() {
            @Override
            public void run() {
                PotionEffectType type = effect.getPotionEffectType();
                try {
                    // When the server API lacks getPotionEffect, the NoSuchMethodError branch
                    // scans the active effects instead.
                    PotionEffect eff = player.getPotionEffect(type);
                    if(eff != null)
                        player.removePotionEffect(type);
                } catch (NoSuchMethodError e) {
                    Collection<PotionEffect> potionEffectList = player.getActivePotionEffects();
                    for(PotionEffect eff : potionEffectList) {
                        // Types are compared by reference; a match removes the effect by type.
                        if(eff.getType() == type)
                            player.removePotionEffect(type);
                    }
                }
            }
        });
    }

    /**
     * Prepares the player for combat
     *
     * @param player
     */
    public void prepareForCombat(Player player) {
        // DISABLE FLY
        if (BooleanSetting.DISABLE_FLY.getValue())
            if (!player.hasPermission("deluxecombat.bypass.fly")) {
                // Fall distance is reset before flight is taken away, so any fall is counted only
                // from this point.
                player.setFallDistance(0.0F);
                player.setAllowFlight(false);
                player.setFlying(false);
            }

        // DISABLE ELYTRA & GLIDING
        if (StringSetting.BLOCK_MODE_ELYTRA.getValue().equalsIgnoreCase("IN_AND_OUTSIDE_PVP") ||
                StringSetting.BLOCK_MODE_ELYTRA.getValue().equalsIgnoreCase("NOPVP_ONLY"))
            if (player.isGliding())
                player.setGliding(false);

        // HOOK DISGUISES
        if (getHooks().getHookDisguises() && getHooks().getDisguises().isDisguised(player))
            if (getHooks().getDisguises().unDisguiseOnHit())
                getHooks().getDisguises().unDisguise(player);

        // REMOVE INVISIBILTY POTION EFFECT
        if (BooleanSetting.REMOVE_INSIVIBILITY_POTION.getValue()) {
            // Removal goes through removePotionEffect, so the invisibility ends on a later tick,
            // not at once.
            if (hasPotionEffect(player, XPotion.INVISIBILITY))
                removePotionEffect(player, XPotion.INVISIBILITY);
        }
    }


    /**
     * Returns true if the given players has grace aktive
     *
     * @param playerpvp
     * @return
     */
    public boolean hasGrace(PVPPlayer playerpvp, PVPPlayer damagerpvp) {
        // GRACE IS ENABLED
        if(BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            // GRACE IS ACTIVE IN LOCATION
            if(!GraceUtils.isEnabledAtLocation(playerpvp.getMCPlayer().getLocation()))
                return false;

            // Grace only applies where it is enabled at the first player's location; a protected
            // second player sends PLAYER_HAS_GRACE_AKTIVE to the first and returns true before the
            // first player's own protection is checked.
            if (damagerpvp.hasProtection()) {
                playerpvp.sendMSG(MessageManager.formatMessage(MessagesEnum.PLAYER_HAS_GRACE_AKTIVE, null));
                return true;
            }

            if (playerpvp.hasProtection()) {
                HashMap<String, String> placeholders = new HashMap<>();
                // The remaining protection is turned into text by Settings.getTimeString for the
                // %time% placeholder.
                placeholders.put("%time%", getSettings().getTimeString(playerpvp.getLeftProtection()));
                playerpvp.sendMSG(MessageManager.formatMessage(MessagesEnum.YOU_HAVE_GRACE_ACTIVE, placeholders));
                return true;
            }
        }
        // With newbie protection off, grace never blocks combat.
        return false;
    }

    /**
     * Send a message if the given player is in gamemode creative
     *
     * @param player
     * @param send
     */
    public boolean hasCreativeMode(Player player, boolean send) {
        // Spectator mode counts as creative here; both block combat in canCombat.
        if(player.getGameMode().equals(GameMode.CREATIVE) || player.getGameMode().equals(GameMode.SPECTATOR)) {
            if(send)
                getPlugin().sendMSG(player, MessageManager.formatMessage(MessagesEnum.DENY_GAMEMODE, null));
            return true;
        }
        return false;
    }

    /**
     * Applies cooldown to an item in inventory
     *
     * @param player
     * @param mat
     * @param seconds
     */
    public void applyCooldownToItem(final Player player, final Material mat, final int seconds) {
        // Null player or material, or a duration under one second, means nothing is scheduled.
        if(player == null)
            return;
        if(mat == null)
            return;
        if(seconds < 1)
            return;
        if(!canUseItemCooldown)
            return;

        // Applied one tick later; the duration is in seconds converted to ticks, e.g. 5 seconds
        // gives setCooldown(mat, 100).
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    try {
                        player.setCooldown(mat, seconds * 20);
                    } catch (NoSuchMethodError | IllegalStateException e) {
                        // A failure logs the error and turns off cooldowns for every later call on
                        // this instance.
                        getPlugin().sendConsoleError(e.getLocalizedMessage());
                        canUseItemCooldown = false;
                        getPlugin().sendConsoleError("Applying vanilla item cooldowns is not available in your minecraft version! (Disabling it...)");
                    }
                }
            }, 1L);
    }

    /**
     * Adds a kill recap
     *
     * @param recap
     */
    public void joinKillRecaps(final KillRecap recap) {
        // With recaps off, the recap is neither stored nor announced.
        if(!BooleanSetting.KILL_RECAPS.getValue())
            return;

        // The killer UUID is stored as a String; if the killer is offline the recap keeps no
        // location.
        Player player = PlayerUtils.getPlayer(UUID.fromString(recap.getKiller().getUUID()));
        if(player != null)
            recap.setLocation(player.getLocation());

        // ADD TO KILL RECAPS
        getSettings().getKillRecaps().add(recap);

        // The clickable index is size - 1 right after adding, i.e. this recap's position in the
        // list.
        final int recapIndex = getSettings().getKillRecaps().size() - 1;
        // Messages are built and sent off the main thread; recapIndex is fixed before the task
        // runs, so the link points at this recap's position in the list at the time it was added.
        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
            @Override
            public void run() {
                // RECAPS MESSAGE ENABLED
                if(BooleanSetting.KILL_RECAPS_MESSAGE.getValue()) {
                    // SEND TO VICTIM
                    if(BooleanSetting.KILL_RECAP_MESSAGE_ONLY_TO_VICTIM.getValue()) {
                        // VICTIM PLAYER INSTANCE
                        Player vp = PlayerUtils.getPlayer(recap.getVictim());
                        // SEND MSG
                        if(vp != null)
                            getPlugin().sendTextCompMSG(vp, getPlugin().getHoverMSG(MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null), null,
                                    "/killrecaps " + recapIndex, net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, null,
                                    !StringSetting.PREFIX.getValue().equalsIgnoreCase("none")));
                    }

                    // SEND TO VICTIM AND HIS ASSISSTANTS
                    else if(BooleanSetting.KILL_RECAP_MESSAGE_ONLY_TO_VICTIM_ASSISSTANTS.getValue()) {
                        // LIST OF UUIDS WHICH WILL GET THE MESSAGE
                        List<String> players = new ArrayList<>();

                        // ADD VICTIM AND DAMAGER TO LIST
                        Player victimPlayer = PlayerUtils.getPlayer(recap.getVictim());
                        // An offline victim is left out, while the killer's UUID is added without
                        // an online check and filtered in the send loop.
                        if(victimPlayer != null)
                            players.add(victimPlayer.getUniqueId().toString());
                        // The killer is added unconditionally, before the damagers are merged in.
                        players.add(recap.getKiller().getUUID());

                        // LOOP OVER DAMAGERS
                        for(UUID assisstant : recap.getDamagers().keySet()) {
                            // Damagers already listed, such as the killer, are skipped so nobody
                            // gets the link twice.
                            String uuid = assisstant.toString();
                            // ADD IF NOT CONTAINED
                            if(!players.contains(uuid))
                                players.add(uuid);
                        }

                        // LOOP OVER PLAYERS UUIDS
                        for(String uuid : players) {
                            // GET PLAYER INSTANCE
                            Player t = PlayerUtils.getPlayer(UUID.fromString(uuid));
                            // SEND MESSAGE
                            if (t == null)
                                continue;
                            // Offline UUIDs were skipped above; each online player gets a hover
                            // message that runs the recap command on click.
                            getPlugin().sendTextCompMSG(t, getPlugin().getHoverMSG(MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null), null,
                                    "/killrecaps " + recapIndex, net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, null,
                                    !StringSetting.PREFIX.getValue().equalsIgnoreCase("none")));
                        }
                    }

                    // SEND TO ALL
                    else {
                        // SEND BROADCAST MESSAGE
                        getPlugin().sendBroadcastClick(MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null), "/killrecaps " + recapIndex, net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND);
                    }
                }
            }
        });
    }

    /**
     * Sends healthbar if its enabled
     *
     * @param player
     * @param damager
     */
    public void sendHealthbar(Player player, Player damager) {
        // SKIP NPCS
        if(player.hasMetadata("NPC"))
            return;

        // HEALTHBAR ENABLED
        if (BooleanSetting.HEALTHBAR.getValue())
            if (StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOSSBAR") ||
                    StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOTH")) {
                // The first qualifying hit creates the bar for this player; later hits only update
                // it with the current damager.
                if (getSettings().getPlayer(player).getHealthBar() == null)
                    getSettings().getPlayer(player).setHealthBar(new Healthbar(player, StringSetting.HEALTHBAR_BOSSBAR_COLOR.getValue(), "test", damager));
                else getSettings().getPlayer(player).getHealthBar().update(damager, true);
            }
    }

    /**
     * Returns true if given location is pvp able
     *
     * @param pvpPlayer
     * @param to
     * @return
     */
    public boolean isPvPLocation(PVPPlayer pvpPlayer, Location to) {
        // Counts the hooks that refuse PvP at the target; any refusal makes the location non-PvP.
        int addon_count = 0;

        // WORLDGUARD
        if(getHooks().getHookWorldguard())
            if(!getHooks().getWorldGuard().allowFight(to, pvpPlayer.getMCPlayer()))
                addon_count++;

        // LANDS
        if(getHooks().getHookLands())
            if(!getHooks().getLands().isPvPBlock(pvpPlayer.getMCPlayer(), PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(pvpPlayer.getUUID())), to))
                addon_count++;

        // ULTIMATE CLAIMS HOOK
        if(getHooks().getHookUltimateClaims())
            if(StringSetting.ULTIMATECLAIMS_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL") ||
                StringSetting.ULTIMATECLAIMS_BORDER_MODE.getValue().equalsIgnoreCase("BOTH")) {
                // The UltimateClaims chunk check only applies when the border mode is PHYSICAL or
                // BOTH.
                getHooks().getUltimateClaim().hasChunkPvP(to.getChunk());
                if(!getHooks().getUltimateClaim().hasChunkPvP(to.getChunk()))
                    addon_count++;
            }
        // CHECKS IF WAS A LOCATION WHERE COMBAT ISN'T ABLE
        return addon_count == 0;
    }

    /**
     * Creates a simple knockback for the entity
     *
     * @param currentVector
     * @param damaged_player
     * @param damager
     * @return
     */
    public Vector createSimpleKnockback(Vector currentVector, Player damaged_player, Location damager) {
        // Horizontal offset from the victim to the damager; height is ignored.
        double xDisatance = damager.getX() - damaged_player.getLocation().getX();
        double zDisatance = damager.getZ() - damaged_player.getLocation().getZ();
        // Length of that offset; when both stand on the same x and z it is 0, and the divisions
        // below give NaN.
        double normalizationFactor = Math.sqrt(xDisatance * xDisatance + zDisatance * zDisatance);
        double x = currentVector.getX();
        double y = currentVector.getY();
        double z = currentVector.getZ();
        // Unit direction toward the damager; e.g. an offset of (3, 4) gives length 5 and (0.6,
        // 0.8).
        double dX = xDisatance / normalizationFactor;
        // A fixed upward lift added whatever the distance.
        double dY = 0.5D;
        double dZ = zDisatance / normalizationFactor;
        x -= dX;
        y += dY;
        // Subtracting the direction pushes the victim away from the damager; a still victim in the
        // example above ends with (-0.6, 0.5, -0.8).
        z -= dZ;
        return new Vector(x, y, z);
    }



    /**
     * Returns true if player can fight with blacklisted enchantments in hand
     *
     * @param player
     * @return
     */
    public boolean canFightWithWeaponEnchantments(Player player) {
        // The item comes from Settings.getItemInHand, so the version-specific lookup stays there.
        ItemStack item = getSettings().getItemInHand(player);
        // An empty hand can never carry a banned enchantment.
        if (item == null || item.getType() == XMaterial.AIR.get())
            return true;

        // NO BLACKLISTED ENCHANTMENT LIST
        if (getSettings().getBlacklistedEnchantments().isEmpty())
            return true;

        // Only the held item is judged here; armor is checked separately by
        // canFightWithArmorEnchantments.
        return !getSettings().containsBannedEnchantments(item);
    }

    /**
     * Returns true if the player is invulnerable.
     *
     * @param p
     * @return
     */
    public boolean isInvulnerable(Player p) {
        // Server APIs without isInvulnerable throw NoSuchMethodError, which is treated as not
        // invulnerable.
        try {
            return p.isInvulnerable();
        } catch(NoSuchMethodError e) {
        }
        return false;
    }


    /**
     * Returns true if player can fight with blacklisted enchantments on armor
     *
     * @param player
     * @return
     */
    public boolean canFightWithArmorEnchantments(Player player) {
        // An empty blacklist skips the armor scan altogether.
        if (getSettings().getBlacklistedEnchantments().isEmpty())
            return true;
        // Empty armor slots can be null or air, and both are skipped.
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor != null)
                if (armor.getType() != XMaterial.AIR.get()) {
                    // The first piece with a banned enchantment decides the result; later pieces
                    // are not checked.
                    if (getSettings().containsBannedEnchantments(armor)) {
                        return false;
                    }
                }
        }
        return true;
    }
}
