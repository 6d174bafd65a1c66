/*
 * Central combat logic for the plugin: it decides whether two players may fight, tags players into
 * combat after a hit, and handles side effects such as damage indicator items, kill recap
 * messages, potion effects, item cooldowns, health bars and knockback vectors. Per-player state
 * lives in UUID-keyed maps and lists held by this instance (last damage cause, last hitter in both
 * directions, live indicator items, hits to ignore), and getters hand out the collections
 * themselves. canCombat gathers every deny reason from settings, player state and the hook
 * manager. executeCombat and executeEntityCombat record damage, update the last-hitter map, and
 * activate or refresh taggers before sending messages, titles, console commands and
 * CombatStateChangeEvent. Deferred work such as removing indicator items, applying effects and
 * cooldowns, and sending recap links runs through the Bukkit scheduler.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;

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
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CombatUtils {

    /**
     * Starts true and is switched off for this instance the first time setting a vanilla item
     * cooldown throws, after which applyCooldownToItem returns early.
     */
    private boolean canUseItemCooldown = true;
    /**
     * Most recent damage cause per player UUID, written by checkDamageCause and cleared per player
     * by removeFromDamageCauses.
     */
    private HashMap<UUID, EntityDamageEvent.DamageCause> dmgcauses = new HashMap<>();
    /**
     * Maps a player's UUID to the UUID of the player last fighting them; executeCombat writes both
     * directions, so after A hits B the map holds A to B and B to A.
     */
    private HashMap<UUID, UUID> lasthitter = new HashMap<>();
    /**
     * Dropped indicator items still in the world; each is added on spawn and removed again by its
     * scheduled cleanup task.
     */
    private List<Item> dmg_indicators = new ArrayList<>();
    /**
     * UUIDs of damagers whose next tag attempt is skipped; canBeTagged removes one occurrence when
     * it uses the entry.
     */
    private List<UUID> ignore_hit_uuids = new ArrayList<>();

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    /**
     * Returns the field itself, so removals made by callers, as in removeFromHitter, change this
     * instance's state.
     */
    public HashMap<UUID, UUID> getLastHitter() {
        return lasthitter;
    }

    public List<Item> getDamageIndicatorItems() {
        return dmg_indicators;
    }

    public List<UUID> getIgnoreNextHit() {
        return ignore_hit_uuids;
    }

    /**
     * Returns null both for a null player and for a player with no recorded cause, so callers
     * cannot tell the two cases apart.
     */
    public EntityDamageEvent.DamageCause getLastDamageCause(Player p) {
        if (p == null) {
            return null;
        }

        if (dmgcauses.containsKey(p.getUniqueId())) {
            return dmgcauses.get(p.getUniqueId());
        }

        return null;
    }

    public void removeFromDamageCauses(Player p) {
        if (p == null) {
            return;
        }

        dmgcauses.remove(p.getUniqueId());
    }

    /**
     * Only the entry keyed by this UUID is cleared; an entry held by the opponent that points at
     * this UUID stays in place.
     */
    public void removeFromHitter(UUID uuid) {
        getLastHitter().remove(uuid);
    }

    /**
     * A hit counts as critical when the attacker has a positive fall distance, is off the ground
     * and is not riding anything; a player mid-jump on foot counts, the same player in a boat does
     * not.
     */
    public boolean isCritical(Player p) {
        return p.getFallDistance() > 0 && !p.isOnGround() && !p.isInsideVehicle();
    }

    /**
     * Drops an item at the location whose visible name shows the damage, then schedules its
     * removal; the world and entity-type blacklists are checked first, so nothing is spawned for
     * excluded cases.
     */
    public void spawnDamageIndicatorItem(EntityType entity, Location loc, double damage, boolean critical) {
        if (ListSetting.DAMAGE_INDICATOR_DISABLED_WORLDS.getValue().contains(loc.getWorld().getName())) {
            return;
        }

        // The blacklist is matched against the enum constant name of the entity type, so entries
        // must use that exact spelling.
        if (ListSetting.DAMAGE_INDICATOR_BLACKLISTED_ENTITES.getValue().contains(entity.name())) {
            return;
        }

        final HashMap<String, String> placeholders = new HashMap<>();
        // The damage is passed through MathUtils.round with 2 before it fills the %damage%
        // placeholder.
        placeholders.put("%damage%", "" + MathUtils.round(damage, 2));
        Item dropped;

        if (critical) {
            ItemStack dmg_item = null;
            Material material;
            // Resolves the configured item name through XMaterial; a name with no match, or with
            // no material on this server, ends in the catch, which falls back to the material
            // named INK_SACK.
            try {
                material = XMaterial.matchXMaterial(StringSetting.DAMAGE_INDICATOR_CRITICAL_ITEM.getValue()).get().get();
            } catch (NullPointerException | NoSuchElementException e) {
                material = Material.getMaterial("INK_SACK");
            }

            dmg_item = getPlugin().getItemUtils().buildItem("", material, null);

            // The configured sub-id short is applied to the item only on servers where isNewMC is
            // false.
            if (!getPlugin().isNewMC()) getPlugin().getItemUtils().applyShort(dmg_item, (short) IntegerSetting.DAMAGE_INDICATOR_CRITICAL_ITEM_SUBID.getValue());
            dropped = loc.getWorld().dropItem(loc, dmg_item);
            dropped.setCustomName(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.DAMAGE_INDICTOR_CRITICAL_ITEM, placeholders)));
        } else {
            ItemStack dmg_item = null;
            Material material;
            try {
                material = XMaterial.matchXMaterial(StringSetting.DAMAGE_INDICATOR_DAMAGE_ITEM.getValue()).get().get();
            } catch (NullPointerException | NoSuchElementException e) {
                material = Material.getMaterial("INK_SACK");
            }
            dmg_item = getPlugin().getItemUtils().buildItem("", material, null);

            if (!getPlugin().isNewMC()) getPlugin().getItemUtils().applyShort(dmg_item, (short) IntegerSetting.DAMAGE_INDICATOR_DAMAGE_ITEM_SUBID.getValue());
            dropped = loc.getWorld().dropItem(loc, dmg_item);
            dropped.setCustomName(MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.DAMAGE_INDICTOR_DAMAGE_ITEM, placeholders)));
        }

        // The name is made visible, and pickup is delayed by Integer.MAX_VALUE ticks so players
        // cannot collect the indicator before it is removed.
        dropped.setCustomNameVisible(true);
        dropped.setPickupDelay(Integer.MAX_VALUE);

        // Tracked so other code can recognise which dropped items are indicators while they exist.
        getDamageIndicatorItems().add(dropped);

        // The stay time setting is in seconds and is multiplied by 20 ticks, so a value of 3
        // removes the item after 60 ticks. The task removes the entity and also drops it from the
        // tracking list.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {

            @Override
            public void run() {
                dropped.remove();
                getDamageIndicatorItems().remove(dropped);
            }
        }, IntegerSetting.DAMAGE_INDICATOR_ITEM_STAY_TIME.getValue() * 20L);
    }

    /**
     * Records the latest damage cause for the player; a null cause leaves any earlier entry
     * untouched. The end state equals a plain put, because the equality check only skips rewriting
     * an identical value.
     */
    public void checkDamageCause(Player p, EntityDamageEvent.DamageCause cause) {
        UUID uuid = p.getUniqueId();

        if (cause == null) {
            return;
        }

        if (dmgcauses.containsKey(uuid)) {
            if (!dmgcauses.get(uuid).equals(cause)) {
                dmgcauses.put(uuid, cause);
            }
        } else {
            dmgcauses.put(uuid, cause);
        }
    }

    /**
     * Sets p's last hitter to p2, overwriting any older value; as in checkDamageCause, the end
     * result matches a plain put.
     */
    public void updateLastHitter(UUID p, UUID p2) {
        if (getLastHitter().containsKey(p)) {
            if (!getLastHitter().get(p).equals(p2)) {
                getLastHitter().put(p, p2);
            }
        } else {
            getLastHitter().put(p, p2);
        }
    }

    /**
     * Handles a player fighting a non-player entity. The damage cause is stored before the setting
     * and region checks, so it is recorded even when entity tagging is off or denied.
     */
    public void executeEntityCombat(final Player p, Entity entity, double dmg, EntityDamageEvent.DamageCause cause) {
        final PVPPlayer player_damager = getSettings().getPlayer(p);

        if (player_damager == null) {
            return;
        }

        if (cause != null) {
            checkDamageCause(p, cause);
        }

        if (!BooleanSetting.COMBAT_TAGGER_ENTITIES.getValue()) {
            return;
        }

        if (!canBeEntityTagged(p)) {
            return;
        }

        // An already active tagger is only refreshed, so enter messages, commands and the TAGGED
        // event go out only when the player was not yet tagged.
        if (player_damager.getTagger().isActive()) {
            player_damager.getTagger().reactivate();
        } else {
            player_damager.getTagger().activate(entity);

            // On an entity tag, the last PvP location is the player's own position at the moment
            // of tagging.
            player_damager.updateLastPVPLocation(player_damager.getMCPlayer().getLocation());

            final HashMap<String, String> tagplaceholders = new HashMap<>();
            tagplaceholders.put("%victim%", player_damager.getName());
            tagplaceholders.put("%entity%", player_damager.getTagger().getEntityName());

            AttackSpeedUtils.adjustAttackSpeed(p);

            // Console commands run through executeConsoleCommandList with %victim% and %entity%
            // filled in; an empty list skips the call.
            if (!ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue().isEmpty()) {
                getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue(), tagplaceholders);
            }

            getPlugin().getMessageUtils().sendMSG(player_damager.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_FROM_TO_ENTITY, tagplaceholders));
            getPlugin().getMessageUtils().sendTitle(player_damager.getMCPlayer(),
                    MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, tagplaceholders),
                    MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, tagplaceholders));

            CombatStateChangeEvent event = new CombatStateChangeEvent(player_damager.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
            Bukkit.getPluginManager().callEvent(event);

        }
    }

    /**
     * Handles one player hitting another. It records kill recap damage, prepares players on their
     * first hit and updates causes and last hitters, then tags both players if the tagger settings
     * and checks allow it. The steps before the COMBAT_TAGGER check run even when tagging is off
     * or denied.
     */
    public void executeCombat(Player victim, Player damager, double dmg, EntityDamageEvent.DamageCause cause) {
        PVPPlayer vicPVP = getSettings().getPlayer(victim);
        PVPPlayer damagerPVP = getSettings().getPlayer(damager);

        if (vicPVP == null || damagerPVP == null) {
            return;
        }

        UUID UUID_VIC = vicPVP.getMCPlayer().getUniqueId();
        UUID UUID_DAMAGER = damagerPVP.getMCPlayer().getUniqueId();

        // NaN damage is kept out of the recap totals. The victim's recap stores the amount as
        // damage taken from the damager, and the damager's recap stores the same amount as dealt.
        if (BooleanSetting.KILL_RECAPS.getValue() && !Double.isNaN(dmg)) {
            vicPVP.getKillRecap().addDamageTaken(UUID_DAMAGER, dmg);
            damagerPVP.getKillRecap().addDamageDealt(UUID_VIC, dmg);
        }

        // A player without a last-hitter entry is starting a fight, so flight, gliding and
        // disguises are handled only on that first hit. This check must run before
        // updateLastHitter adds the entries.
        if (!getLastHitter().containsKey(UUID_DAMAGER)) {
            prepareForCombat(damager);
        }

        if (!getLastHitter().containsKey(UUID_VIC)) {
            prepareForCombat(victim);
        }

        if (cause != null) {
            checkDamageCause(victim, cause);
        }

        // Both directions are written, so each player's last hitter becomes the other.
        updateLastHitter(UUID_VIC, UUID_DAMAGER);
        updateLastHitter(UUID_DAMAGER, UUID_VIC);

        if (!BooleanSetting.COMBAT_TAGGER.getValue()) {
            return;
        }

        if (!canBeTagged(victim, damager)) {
            return;
        }

        // When both players already hold active PvP tags, both timers are refreshed and the method
        // ends with no new messages. If only the damager held a PvP tag, it is refreshed here and
        // then activated again below together with the victim.
        if (damagerPVP.getTagger().isActive() && damagerPVP.getTagger().isPvP()) {
            damagerPVP.getTagger().reactivate();

            if (vicPVP.getTagger().isActive() && vicPVP.getTagger().isPvP()) {
                vicPVP.getTagger().reactivate();
                return;
            }
        }

        // The push toward the victim happens only when the damager was not tagged yet and both the
        // WorldGuard hook and its push setting are on.
        if (!damagerPVP.getTagger().isActive() && BooleanSetting.SUPPORT_WORLDGUARD_PUSH_TO_VICTIM_ON_TAG.getValue() && getHooks().getHookWorldguard()) {
            BarrierUtils.knockbackPlayer(damagerPVP, vicPVP.getMCPlayer().getLocation(), damagerPVP.getMCPlayer().getLocation(), false);
        }

        damagerPVP.getTagger().activate(vicPVP.getMCPlayer());
        vicPVP.getTagger().activate(damagerPVP.getMCPlayer());

        // Both players store the victim's current position as their last PvP location.
        damagerPVP.updateLastPVPLocation(vicPVP.getMCPlayer().getLocation());
        vicPVP.updateLastPVPLocation(vicPVP.getMCPlayer().getLocation());

        final HashMap<String, String> tagplaceholders = new HashMap<>();
        tagplaceholders.put("%victim%", vicPVP.getName());
        tagplaceholders.put("%damager%", damagerPVP.getName());

        // Adjust the attackspeed
        AttackSpeedUtils.adjustAttackSpeed(victim);
        AttackSpeedUtils.adjustAttackSpeed(damager);

        // A TAGGED event is fired for each player, victim first, before any commands or messages
        // are sent.
        CombatStateChangeEvent taggedvicevent = new CombatStateChangeEvent(vicPVP.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
        Bukkit.getPluginManager().callEvent(taggedvicevent);
        CombatStateChangeEvent taggeddmgevent = new CombatStateChangeEvent(damagerPVP.getMCPlayer(), CombatStateChangeEvent.CombatState.TAGGED);
        Bukkit.getPluginManager().callEvent(taggeddmgevent);

        // Each enter command is dispatched from the console sender one by one, with %victim% and
        // %damager% filled in.
        if (!ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue().isEmpty()) {
            for (String a : ListSetting.COMMANDS_ON_COMBAT_ENTER.getValue()) {
                getPlugin().getServer().dispatchCommand(Bukkit.getConsoleSender(), MessageManager.formatString(a, tagplaceholders));
            }
        }
        getPlugin().getMessageUtils().sendMSG(vicPVP.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_FROM_ENEMY, tagplaceholders));
        getPlugin().getMessageUtils().sendMSG(damagerPVP.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.DAMAGE_TO_ENEMY, tagplaceholders));
        getPlugin().getMessageUtils().sendTitle(vicPVP.getMCPlayer(),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, tagplaceholders),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, tagplaceholders));
        getPlugin().getMessageUtils().sendTitle(damagerPVP.getMCPlayer(),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_TITLE, tagplaceholders),
                MessageManager.formatMessage(MessagesEnum.COMBAT_ENTER_SUBTITLE, tagplaceholders));
    }

    /**
     * Sends msg to every player holding the deluxecombat.admin permission, and only when bool is
     * true.
     */
    private void debug(boolean bool, String msg) {
        if (bool)
            Bukkit.broadcast(msg, "deluxecombat.admin");
    }

    /**
     * Determine if the players are allowed to fight each other
     *
     * @param victim
     * @param damager
     */

    public boolean canCombat(final Player victim, final Player damager, EntityDamageEvent.DamageCause cause) {
        // With the global PvP toggle off, the check ends at once and no other reason is checked or
        // reported.
        if (!BooleanSetting.PVP_TOGGLE.getValue()) {
            getPlugin().getMessageUtils().debug("PvP is disabled globally. Enable it under /dc menu, Settings, PvP, PvP Prevention -> PvP");
            return false;
        }

        // Deny reasons are counted instead of returning early, so every remaining check still runs
        // and sends its own debug line or player message. The result is true only when the count
        // stays at zero; a victim in creative while the attacker carries a blacklisted enchantment
        // gives two denies and both messages.
        int denies = 0;

        PVPPlayer pvpDamager = getSettings().getPlayer(damager);
        PVPPlayer pvpVictim = getSettings().getPlayer(victim);

        // Checks that need PVPPlayer data run only when both players have one; otherwise they are
        // skipped and only the checks after this block decide.
        if (pvpDamager != null && pvpVictim != null) {
            if (isCritical(damager) && BooleanSetting.PVP_DISABLE_CRITICAL_HITS.getValue()) {
                getPlugin().getMessageUtils().debug("The attacker tried to deal a critical hit but critical hits are disabled!");
                denies++;
            }

            //
            // Player has respawn protection enabled
            //
            if (pvpVictim.hasRespawnProtection()) {
                // Respawn protection on the victim returns false at once, before the PvP toggle,
                // kill steal, grace and WorldGuard checks run.
                getPlugin().getMessageUtils().debug("Victim "+victim.getName()+" has a respawn protection.");
                return false;
            }

            //
            // Combat Deny, when one of the players has no pvp enabled
            //
            if (!pvpDamager.hasPvPEnabled() || !pvpVictim.hasPvPEnabled()) {
                // The message goes to the damager: PLAYER_HAS_PVP_DISABLED when the damager has
                // PvP on, meaning the victim has it off, and otherwise PVP_STILL_DISABLED.
                pvpDamager.sendMSG((pvpDamager.hasPvPEnabled() ? MessagesEnum.PLAYER_HAS_PVP_DISABLED : MessagesEnum.PVP_STILL_DISABLED), null);
                getPlugin().getMessageUtils().debug("One of the players has pvp disabled.");
                denies++;
            }

            //
            // Kill Stealing protection
            //
            if (BooleanSetting.COMBAT_TAGGER_PREVENT_KILL_STEAL.getValue() && pvpVictim.getTagger().isActive()) {
                // While the victim is tagged, only the victim's recorded last hitter may keep
                // attacking. A missing entry gives null, which never equals the damager's UUID, so
                // that hit is denied too. If A is tagged with B and C hits A, the last hitter is
                // B, so C is told A is already fighting.
                UUID lasthitteruuid = getLastHitter().get(victim.getUniqueId());

                if (!damager.getUniqueId().equals(lasthitteruuid)) {
                    final HashMap<String, String> tagplaceholders = new HashMap<>();
                    tagplaceholders.put("%victim%", pvpVictim.getName());

                    pvpDamager.sendMSG(MessagesEnum.PLAYER_ALREADY_FIGHTING, tagplaceholders);
                    getPlugin().getMessageUtils().debug("Kill stealing prevented.");
                    denies++;
                }
            }

            // hasGrace may send the damager a grace message while it checks.
            if (hasGrace(getSettings().getPlayer(damager), getSettings().getPlayer(victim))) {
                getPlugin().getMessageUtils().debug("One of the players has an active grace protection.");
                denies++;
            }

            // If either player stands where WorldGuard does not allow a fight, the hit is denied
            // unless the allow-on-tag setting is on and both players already have active tags.
            if (getHooks().getHookWorldguard()) {
                if (!getHooks().getWorldGuard().allowFight(victim.getLocation(), victim) || !getHooks().getWorldGuard().allowFight(damager.getLocation(), damager)) {
                    if (!BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) {
                        getPlugin().getMessageUtils().debug("PvP prevented by WorldGuard (PvP Deny Flag)");
                        denies++;
                    } else {
                        boolean f = pvpDamager.getTagger().isActive() && pvpVictim.getTagger().isActive();
                        if (!f) {
                            getPlugin().getMessageUtils().debug("PvP prevented by WorldGuard (PvP Deny Flag). The Allow PvP in PVP Deny Region is active, but victim (" + pvpVictim.getTagger().isActive() + ") / attacker (" + pvpDamager.getTagger().isActive() + ") is not tagged!");
                            denies++;
                        }
                    }
                }
            }
        }

        //
        // Combat Deny, when one of the players is in gameMode creative or spectator
        //
        if (BooleanSetting.DENY_GAMEMODE.getValue() && (hasCreativeMode(damager, true) || hasCreativeMode(victim, false))) {
            // Spectator counts as creative here. hasCreativeMode is called with true only for the
            // damager, so only the attacker is sent the gamemode message.
            getPlugin().getMessageUtils().debug("One of the players has gamemode creative.");
            denies++;
        }

        //
        // Kill-Abuse protection
        //
        if (BooleanSetting.ANTI_KILL_ABUSE.getValue() && !BooleanSetting.ANTI_KILL_ABUSE_ENABLE_KILL_DISABLE_REWARDS.getValue()) {
            // Prevent Combat when one of plays are banned from killing
            if (getSettings().isAbuseBanned(damager, victim, true) || getSettings().isAbuseBanned(victim, damager, false)) {
                // The ban checks run only when anti kill abuse is on and its reward-only mode is
                // off; isAbuseBanned is called with the players swapped and the third argument
                // true, then false.
                getPlugin().getMessageUtils().debug("One of the players is kill abuse banned.");
                denies++;
            }
        }

        //
        // Deny Pvp when a blacklisted enchantment is on his item (Only send message to attacker)
        //
        if (!canFightWithWeaponEnchantments(damager) || !canFightWithArmorEnchantments(damager)) {
            // Only the attacker's held item and armor are checked; the victim's gear plays no
            // part.
            getPlugin().getMessageUtils().debug("The attacker has a blacklisted enchantment on his item.");
            ItemInteractListener.sendBlacklistedEnchantmentMSG(damager);
            denies++;
        }

        //
        // Deny pvp when the player is invulnerable
        //
        if (isInvulnerable(victim) || isInvulnerable(damager)) {
            // On servers without isInvulnerable this check always passes, as isInvulnerable then
            // returns false.
            getPlugin().getMessageUtils().debug("One of the players is invulnerable.");
            denies++;
        }

        //
        // Combat Deny Check with other plugins
        //
        for (CombatHook h : getHooks().getCombatHooks()) {
            // Every registered combat hook, and after them every clan hook, is asked; each refusal
            // adds one deny and names its plugin in the debug output.
            if (!h.canCombat(victim, damager)) {
                getPlugin().getMessageUtils().debug(h.getPluginname() + " prevented the combat!");
                denies++;
            }
        }

        for (ClanHook h: getHooks().getClanHooks()) {
            if (!h.canCombat(victim, damager)) {
                getPlugin().getMessageUtils().debug(h.getPluginname() + " prevented the combat!");
                denies++;
            }
        }

        return denies == 0;
    }

    /**
     * Runs the same world, permission and WorldGuard checks as canBeTagged, but for one player
     * fighting an entity. It sends no debug messages and asks no clan or combat hooks.
     */
    public boolean canBeEntityTagged(Player p) {
        // Combat Tagger disabled worlds check
        if (!ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().isEmpty() && ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) {
            return false;
        }
        // Permission Bypass Check
        if (BooleanSetting.COMBAT_TAGGER_BYPASS_PERMISSION.getValue() && p.hasPermission("deluxecombat.bypass.tagger")) {
            return false;
        }
        // WorldGuard Check
        if (getHooks().getHookWorldguard() && !getHooks().getWorldGuard().isInValidRegion(p.getLocation())) {
            return false;
        }
        // WorldGuard Flag Check
        if (getHooks().getHookWorldGuardFlags() && !getHooks().getWorldGuardFlags().canTagFlag(p.getLocation(), p)) {
            return false;
        }
        return true;
    }

    /**
     * Respects the combat tagger settings, if it should tag the players
     */
    public boolean canBeTagged(Player victim, Player damager) {
        // Combat Tagger disabled worlds check
        if (!ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().isEmpty() && ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(victim.getWorld().getName())) {
            // Only the victim's world is compared against the disabled worlds list.
            getPlugin().getMessageUtils().debug("The combat tagger is disabled in this world!");
            return false;
        }
        // Permission Bypass Check
        if (BooleanSetting.COMBAT_TAGGER_BYPASS_PERMISSION.getValue() && (victim.hasPermission("deluxecombat.bypass.tagger") || damager.hasPermission("deluxecombat.bypass.tagger"))) {
            // While the bypass setting is on, either player holding the bypass permission stops
            // the tag for both.
            getPlugin().getMessageUtils().debug("One of the players has the deluxecombat.bypass.tagger permission!");
            return false;
        }

        // Ignore the next hit
        if (getIgnoreNextHit().contains(damager.getUniqueId())) {
            // The skip is one-shot: one stored occurrence is removed and the tag is refused.
            // Because the world and permission checks above can return first, the entry is only
            // used up on a hit that reaches this point.
            try {
                getIgnoreNextHit().remove(damager.getUniqueId());
            } catch (Exception ex) {
            }
            return false;
        }

        // WorldGuard Check
        if (getHooks().getHookWorldguard() && !getHooks().getWorldGuard().isInValidRegion(damager.getLocation())) {
            // The region checks use the damager's location, not the victim's.
            getPlugin().getMessageUtils().debug("The combat tagger has been disabled in this region.");
            return false;
        }
        // WorldGuard Flag Check
        if (getHooks().getHookWorldGuardFlags() && !getHooks().getWorldGuardFlags().canTagFlag(damager.getLocation(), damager)) {
            getPlugin().getMessageUtils().debug("The combat tagger has been disabled in this region (pvp-tag deny flag).");
            return false;
        }

        // Clan hooks are asked before combat hooks, and the first refusal ends the check, so later
        // hooks are not consulted.
        for (ClanHook h : getHooks().getClanHooks()) {
            if (!h.canBeTagged(victim, damager)) {
                getPlugin().getMessageUtils().debug(h.getPluginname() + " prevented the combat tagger!");
                return false;
            }
        }

        for (CombatHook h : getHooks().getCombatHooks()) {
            if (!h.canBeTagged(victim, damager)) {
                getPlugin().getMessageUtils().debug(h.getPluginname() + " prevented the combat tagger!");
                return false;
            }
        }

        return true;
    }

    /**
     * Removes flight, gliding and disguises before a fight.
     */
    public void prepareForCombat(Player p) {
        // Players without the fly bypass permission have their fall distance set to 0 and lose
        // both the ability to fly and any current flight.
        if (BooleanSetting.DISABLE_FLY.getValue() && !p.hasPermission("deluxecombat.bypass.fly")) {
            p.setFallDistance(0);
            p.setAllowFlight(false);
            p.setFlying(false);
        }

        // Gliding is stopped in the IN_AND_OUTSIDE_PVP and NOPVP_ONLY elytra modes, compared
        // ignoring case; any other mode value leaves gliding alone.
        if (StringSetting.BLOCK_MODE_ELYTRA.getValue().equalsIgnoreCase("IN_AND_OUTSIDE_PVP") || StringSetting.BLOCK_MODE_ELYTRA.getValue().equalsIgnoreCase("NOPVP_ONLY")) {
            if (p.isGliding()) {
                p.setGliding(false);
            }
        }

        //
        // Disguises
        //
        if (getHooks().getHookDisguises() && getHooks().getDisguises().isDisguised(p)) {
            // A disguised player is only undisguised when the disguise hook reports that this
            // should happen on hit.
            if (getHooks().getDisguises().unDisguiseOnHit()) {
                getHooks().getDisguises().unDisguise(p);
            }
        }
    }

    /**
     * Adds the effect on the next server tick on the main thread. Duration is in ticks and
     * strength is the amplifier, so 100 and 1 give five seconds of level II. Potions this server
     * does not support are skipped silently.
     */
    public void givePotionEffect(final Player p, final XPotion potion, final int duration, final int strength) {
        Bukkit.getScheduler().runTask(getPlugin(), new Runnable() {
            @Override
            public void run() {
                if (!potion.isSupported()) {
                    return;
                }

                p.addPotionEffect(new PotionEffect(
                        potion.getPotionEffectType(),
                        duration,
                        strength
                ));
            }
        });
    }

    /**
     * Returns false for potions this server version does not support, without querying the player.
     */
    public boolean hasPotionEffect(Player p, XPotion potion) {
        if (potion.isSupported()) {
            return p.hasPotionEffect(potion.getPotionEffectType());
        }

        return false;
    }

    /**
     * Removal also runs on the next tick. Servers whose Player has no getPotionEffect land in the
     * catch, which scans the active effects and removes the type when it finds it.
     */
    public void removePotionEffect(Player p, final PotionEffectType type) {
        Bukkit.getScheduler().runTask(getPlugin(), () -> {
            try {
                if (p.getPotionEffect(type) != null) {
                    p.removePotionEffect(type);
                }
            } catch (NoSuchMethodError e) {
                for (PotionEffect u : p.getActivePotionEffects()) {
                    if (u.getType() == type) {
                        p.removePotionEffect(type);
                    }
                }
            }
        });
    }

    /**
     * Check for grace time
     */
    public boolean hasGrace(PVPPlayer player, PVPPlayer other) {
        // Grace applies only when newbie protection is on and grace is enabled at the first
        // player's location. The other player's protection is checked first, so when both are
        // protected the player gets PLAYER_HAS_GRACE_AKTIVE rather than their own remaining time.
        if (BooleanSetting.NEWBIE_PROTECTION.getValue()) {
            if (!GraceUtils.isEnabledAtLocation(player.getMCPlayer().getLocation())) {
                return false;
            }

            if (other.hasProtection()) {
                player.sendMSG(MessageManager.formatMessage(MessagesEnum.PLAYER_HAS_GRACE_AKTIVE, null));
                return true;
            }

            if (player.hasProtection()) {
                HashMap<String, String> placeholders = new HashMap<>();
                // The %time% placeholder shows the player's remaining protection, formatted by
                // getTimeString.
                placeholders.put("%time%", getSettings().getTimeString(player.getLeftProtection()));

                player.sendMSG(MessageManager.formatMessage(MessagesEnum.YOU_HAVE_GRACE_ACTIVE, placeholders));
                return true;
            }
        }

        return false;
    }

    /*
     * Checks the creative mode.
     */
    public boolean hasCreativeMode(Player player, boolean isAttacker) {
        // Both creative and spectator count. The deny message goes only to the attacker, while the
        // returned value is the same for both roles.
        boolean creative = player.getGameMode().equals(GameMode.CREATIVE) || player.getGameMode().equals(GameMode.SPECTATOR);
        if (creative && isAttacker) {
            getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.DENY_GAMEMODE, null));
        }
        return creative;
    }

    /**
     * Sets a vanilla item cooldown; a null player or material, or fewer than 1 second, does
     * nothing. The value is given in seconds and converted to ticks, so 5 becomes 100.
     */
    public void applyCooldownToItem(final Player p, final Material mat, final int seconds) {
        if (p == null || mat == null || seconds < 1) {
            return;
        }

        if (!canUseItemCooldown) {
            return;
        }

        // Applied one tick later by the scheduler.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {

            @Override
            public void run() {
                try {
                    ((HumanEntity) p).setCooldown(mat, seconds * 20);
                } catch (NoSuchMethodError | IllegalStateException e) {
                    // If the server lacks setCooldown or rejects the call, the error is logged and
                    // the flag is turned off, so all later calls on this instance skip the
                    // scheduler.
                    getPlugin().getMessageUtils().sendConsoleError(e.getLocalizedMessage());
                    canUseItemCooldown = false;
                    getPlugin().getMessageUtils().sendConsoleError("Applying vanilla item cooldowns is not available in your minecraft version! (Disabling it...)");
                }

            }
        }, 1L);
    }

    /**
     * Stores a finished recap in the shared list and sends players a clickable /killrecaps link
     * pointing at its position in that list. When kill recaps are off, nothing is stored or sent.
     */
    public void joinKillRecaps(final KillRecap recap) {
        if (!BooleanSetting.KILL_RECAPS.getValue()) {
            return;
        }

        // The killer's UUID is held as a string and parsed here; the recap location is set to the
        // killer's position only when the killer is online.
        Player killer = PlayerUtils.getPlayer(UUID.fromString(recap.getKiller().getUUID()));

        if (killer != null) {
            recap.setLocation(killer.getLocation());
        }

        getSettings().getKillRecaps().add(recap);
        final int recapIndex = getSettings().getKillRecaps().size() - 1;

        // The click target is the index of this recap, taken right after it was added.
        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {

            @Override
            public void run() {
                // Messages are built and sent from an asynchronous task. With KILL_RECAPS_MESSAGE
                // off, the recap is stored but nobody is told.
                if (BooleanSetting.KILL_RECAPS_MESSAGE.getValue()) {
                    // There are three modes: the victim only, the victim plus the killer plus
                    // every damager, or a broadcast to everyone.
                    if (BooleanSetting.KILL_RECAP_MESSAGE_ONLY_TO_VICTIM.getValue()) {
                        Player victim = PlayerUtils.getPlayer(recap.getVictim());

                        if (victim != null) {
                            // The last argument is true unless the PREFIX setting equals none,
                            // ignoring letter case.
                            getPlugin().getMessageUtils().sendTextCompMSG(
                                    victim,
                                    getPlugin().getMessageUtils().getHoverMSG(
                                            MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null),
                                            null,
                                            "/killrecaps " + recapIndex,
                                            ClickEvent.Action.RUN_COMMAND,
                                            null,
                                            (StringSetting.PREFIX.getValue().equalsIgnoreCase("none") ? false : true)));
                        }

                    } else if (BooleanSetting.KILL_RECAP_MESSAGE_ONLY_TO_VICTIM_ASSISSTANTS.getValue()) {
                        // Recipients are collected as UUID strings, so the contains check drops
                        // duplicates among the damagers; a killer who also appears in the damagers
                        // map is messaged once. Offline players are skipped in the loop below.
                        List<String> users = new ArrayList<>();
                        Player victim = PlayerUtils.getPlayer(recap.getVictim());
                        if (victim != null) {
                            users.add(victim.getUniqueId().toString());
                        }
                        users.add(recap.getKiller().getUUID());

                        for (UUID duuid : recap.getDamagers().keySet()) {
                            String suuid = duuid.toString();
                            if (!users.contains(suuid)) {
                                users.add(suuid);
                            }
                        }

                        for (String suuid : users) {
                            Player recap_player = PlayerUtils.getPlayer(UUID.fromString(suuid));

                            if (recap_player == null) {
                                continue;
                            }

                            getPlugin().getMessageUtils().sendTextCompMSG(
                                    recap_player,
                                    getPlugin().getMessageUtils().getHoverMSG(
                                            MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null),
                                            null,
                                            "/killrecaps " + recapIndex,
                                            ClickEvent.Action.RUN_COMMAND,
                                            null,
                                            !StringSetting.PREFIX.getValue().equalsIgnoreCase("none")));
                        }
                    } else {
                        // Broadcast mode sends one clickable line to everyone through
                        // sendBroadcastClick.
                        getPlugin().getMessageUtils().sendBroadcastClick(
                                MessageManager.formatMessage(MessagesEnum.CLICK_TO_VIEW_RECAP, null),
                                "/killrecaps " + recapIndex,
                                ClickEvent.Action.RUN_COMMAND);
                    }
                }
            }
        });
    }

    /**
     * Entities with NPC metadata get no bar. The bar works only in BOSSBAR or BOTH mode; it is
     * created on first use with the configured bossbar color and afterwards only updated with the
     * latest attacker.
     */
    public void sendHealthbar(Player p, Player attacker) {
        if (p.hasMetadata("NPC")) {
            return;
        }

        if (BooleanSetting.HEALTHBAR.getValue() && (StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOSSBAR") || StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOTH"))) {
            if (getSettings().getPlayer(p).getHealthBar() == null) {
                getSettings().getPlayer(p).setHealthBar(new Healthbar(p, StringSetting.HEALTHBAR_BOSSBAR_COLOR.getValue(), "test", attacker));
            } else {
                getSettings().getPlayer(p).getHealthBar().update(attacker, true);
            }
        }
    }

    /**
     * Each enabled region hook may add a deny. The location counts as a PvP location only when
     * none does, so with no hooks enabled the result is true.
     */
    public boolean isPvPLocation(PVPPlayer player, Location location) {
        int denies = 0;

        if (getHooks().getHookWorldguard()) {
            if (!getHooks().getWorldGuard().allowFight(location, player.getMCPlayer())) {
                denies++;
            }
        }

        if (getHooks().getHookLands()) {
            // Lands receives the player's last hitter from the last-hitter map as the other party;
            // with no entry, that lookup starts from null.
            if (!getHooks().getLands().isPvPBlock(player.getMCPlayer(), PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(player.getUUID())), location)) {
                denies++;
            }
        }

        if (getHooks().getHookUltimateClaims()) {
            // UltimateClaims chunks are checked only in the PHYSICAL or BOTH border mode.
            if (StringSetting.ULTIMATECLAIMS_BORDER_MODE.getValue().equalsIgnoreCase("PHYSICAL") || StringSetting.ULTIMATECLAIMS_BORDER_MODE.getValue().equalsIgnoreCase("BOTH")) {
                getHooks().getUltimateClaim().hasChunkPvP(location.getChunk());
                if (!getHooks().getUltimateClaim().hasChunkPvP(location.getChunk())) {
                    denies++;
                }
            }
        }

        return denies == 0;
    }

    /**
     * Adds the horizontal unit direction from the victim toward the attacker to the given vector
     * and raises Y by 0.5. With the attacker at x=0, z=0 and the victim at x=3, z=4, the offsets
     * are 3 and 4 and the distance is 5, giving (vx - 0.6, vy + 0.5, vz - 0.8). Equal X and Z give
     * a distance of 0 and NaN components.
     */
    public Vector createSimpleKnockback(Vector vec, Player attacker, Location victimLoc) {
        double x, z;

        final Vector resultVec;

        final double offsetX = victimLoc.getX() - attacker.getLocation().getX();
        final double offsetZ = victimLoc.getZ() - attacker.getLocation().getZ();
        final double xyzVector = Math.sqrt((offsetX * offsetX) + (offsetZ * offsetZ));

        x = vec.getX();
        z = vec.getZ();
        resultVec = new Vector(x - offsetX / xyzVector, vec.getY() + 0.5D, z - offsetZ / xyzVector);

        return resultVec;
    }

    /**
     * An empty hand or an empty blacklist always allows the fight; otherwise the held item must
     * carry none of the banned enchantments.
     */
    public boolean canFightWithWeaponEnchantments(Player p) {
        ItemStack item = getSettings().getItemInHand(p);
        if (item == null || item.getType() == XMaterial.AIR.get()) {
            return true;
        }

        if (getSettings().getBlacklistedEnchantments().isEmpty()) {
            return true;
        }

        return !getSettings().containsBannedEnchantments(item);
    }

    /**
     * On servers whose Player lacks isInvulnerable, the NoSuchMethodError is treated as not
     * invulnerable.
     */
    public boolean isInvulnerable(Player p) {
        try {
            return p.isInvulnerable();
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    /**
     * Every worn armor slot is checked, and one banned enchantment on any piece denies the fight;
     * empty or air slots are skipped.
     */
    public boolean canFightWithArmorEnchantments(Player p) {
        if (getSettings().getBlacklistedEnchantments().isEmpty()) {
            return true;
        }

        for (ItemStack it : p.getInventory().getArmorContents()) {
            if (it != null && it.getType() != XMaterial.AIR.get()) {
                if (getSettings().containsBannedEnchantments(it)) {
                    return false;
                }
            }
        }

        return true;
    }
}
