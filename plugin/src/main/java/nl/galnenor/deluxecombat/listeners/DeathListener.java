/*
 * Processes a player's death for the combat plugin. Five handlers are registered, one at each
 * event priority, and each compares its priority with the configured death-listener priority, so
 * at most one of them stores the event in the static to_work field and runs compute(). compute()
 * ends the victim's fight and picks the killer. It then updates rankings, rewards, tags and death
 * messages, applies keep-inventory and drop rules, and spawns corpses or pickup-restricted drops.
 * Finally it records the respawn target and clears hitter records. compute() reads the static
 * field, so it must run right after a handler sets it, on the same thread.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.objects.Reward;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.DeathLogic;
import nl.galnenor.deluxecombat.utils.DropUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;
import nl.galnenor.deluxecombat.worker.WorkLoad;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * compute() overrides a method that takes no arguments, so the event it works on is handed over
 * through the static to_work field rather than as a parameter.
 */
public class DeathListener implements Listener, WorkLoad
{

    private DeluxeCombat getPlugin()
    {
        return DeluxeCombat.getInstance();
    }


    private Settings getSettings()
    {
        return getPlugin().getSettings();
    }


    private RankingSystem getRankingSystem()
    {
        return getPlugin().getRankingSystem();
    }


    private CombatUtils getCombatUtils()
    {
        return getPlugin().getCombatUtils();
    }


    private DeathLogic getLogic()
    {
        return getPlugin().getDeathLogic();
    }


    /**
     * Players in this shared static list still get their fight ended, stats, rewards and death
     * message handled, but compute() skips the keep-inventory, drop, corpse and respawn steps for
     * them. Each entry is removed the first time it is hit, so it applies to one death only.
     */
    private static List<Player> prevent_further_execution = new ArrayList<>();

    /**
     * Get a list of players which should not be affected further by the plugin
     * when dying
     *
     * @return a list of players which should not be affected further
     */
    public static List<Player> getFurtherExecutionPreventionList()
    {
        return prevent_further_execution;
    }


    /**
     * Holds the event for the death currently being handled and is overwritten by every handler
     * that fires, so it is only meaningful during the synchronous call into compute().
     */
    private static PlayerDeathEvent to_work;


    @EventHandler(priority = EventPriority.LOWEST)
    public void deathLowest(PlayerDeathEvent to_work)
    {
        // This is an exact, case-sensitive match against the enum name, so a setting of "HIGH"
        // runs only deathHigh. A value that matches no priority name means no handler processes
        // deaths.
        if (StringSetting.EVENTPRIORITY_DEATHLISTENER.getValue().equals(EventPriority.LOWEST.name()))
        {
            DeathListener.to_work = to_work;
            compute();
        }
    }


    @EventHandler(priority = EventPriority.LOW)
    public void deathLow(PlayerDeathEvent to_work)
    {
        if (StringSetting.EVENTPRIORITY_DEATHLISTENER.getValue().equals(EventPriority.LOW.name()))
        {
            DeathListener.to_work = to_work;
            compute();
        }
    }


    @EventHandler(priority = EventPriority.NORMAL)
    public void deathNormal(PlayerDeathEvent to_work)
    {
        if (StringSetting.EVENTPRIORITY_DEATHLISTENER.getValue().equals(EventPriority.NORMAL.name()))
        {
            DeathListener.to_work = to_work;
            compute();
        }
    }


    @EventHandler(priority = EventPriority.HIGH)
    public void deathHigh(PlayerDeathEvent to_work)
    {
        if (StringSetting.EVENTPRIORITY_DEATHLISTENER.getValue().equals(EventPriority.HIGH.name()))
        {
            DeathListener.to_work = to_work;
            compute();
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void deathHighest(PlayerDeathEvent to_work)
    {
        if (StringSetting.EVENTPRIORITY_DEATHLISTENER.getValue().equals(EventPriority.HIGHEST.name()))
        {
            DeathListener.to_work = to_work;
            compute();
        }
    }


    @Override
    public void compute()
    {
        // Copying the field into a local keeps the rest of the method working on this one event.
        PlayerDeathEvent to_work = DeathListener.to_work;
        PVPPlayer player = getSettings().getPlayer(to_work.getEntity());

        // The victim is not tracked by the plugin: entities carrying "NPC" metadata get an empty
        // death message, and any other untracked player's event is left untouched.
        if (player == null)
        {
            if (to_work.getEntity().hasMetadata("NPC") == false)
            {
                return;
            } else
            {
                to_work.setDeathMessage("");
                return;
            }
        }

        HashMap<String, String> first_map = new HashMap<>();

        // Arrows are resolved to their shooter only when the shooter is an Entity, so an arrow
        // with a non-entity source keeps the arrow as damager.
        if (player.getMCPlayer().getLastDamageCause() instanceof EntityDamageByEntityEvent)
        {
            Entity damager = ((EntityDamageByEntityEvent) player.getMCPlayer().getLastDamageCause()).getDamager();
            if (damager instanceof Arrow)
            {
                Entity shooter = ((Arrow) damager).getShooter() instanceof Entity ? (Entity) ((Arrow) damager).getShooter() : null;
                if (shooter != null)
                {
                    damager = shooter;
                }
            }

            // For non-player damagers, %entity_name% falls back in steps: a null name gives the
            // type capitalised from lower case (ZOMBIE becomes "Zombie", CAVE_SPIDER becomes
            // "Cave_spider"), an empty name gives the raw type name, and otherwise the entity's
            // own name is used.
            if (!(damager instanceof Player))
            {
                getCombatUtils().checkDamageCause(player.getMCPlayer(), EntityDamageEvent.DamageCause.ENTITY_ATTACK);
                first_map.put("%entity_name%", damager.getName() == null ? StringUtils.capitalize(damager.getType().name().toLowerCase()) : damager.getName().length() == 0 ? damager.getType().name() : damager.getName());
            }
        }
        // The UUID and death location are captured up front and reused by the drop, corpse and
        // cleanup steps at the end.
        final UUID player_uuid = player.getMCPlayer().getUniqueId();
        Location deathLocation = player.getMCPlayer().getLocation();

        // Block teleporting for a short while after death.
        blockTeleport(player);

        // Ending the fight, the teleport block and combat-log immunity all happen before the
        // disabled-world check, so they apply in disabled worlds too.
        getLogic().endFighting(player);

        // Handle combatlogging immunity
        activateCombatlogInvulnerability(player);

        // World disabled => don't parse death
        if (ListSetting.DISABLED_WORLDS.getValue().contains(deathLocation.getWorld().getName()))
        {
            return;
        }

        // Experience is kept only when some would actually drop: the level is kept and the dropped
        // amount set to 0.
        if (player.getMCPlayer().hasPermission("deluxecombat.keep-experience"))
        {
            // Handle experience
            if (to_work.getDroppedExp() > 0)
            {
                to_work.setKeepLevel(true);
                to_work.setDroppedExp(0);
            }
        }

        // Lifts the victim's entry from every item cooldown registered with the plugin.
        if (BooleanSetting.REMOVE_ITEM_COOLDOWNS_ON_DEATH.getValue())
        {
            // Scrape item cooldowns on death!
            getPlugin().getCooldowns().keySet().forEach(material_object -> getPlugin().getCooldowns().get(material_object).unban(player.getUUID()));
        }

        // The last hitter recorded by CombatUtils takes precedence; the server's own killer is
        // only a fallback, and both may be absent.
        Player killer = PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(player_uuid));
        if (killer == null)
        {
            killer = player.getMCPlayer().getKiller();
        }

        // Every later branch treats a null killer_wrapper as "no tracked player killer".
        PVPPlayer killer_wrapper = getSettings().getPlayer(killer);

        first_map.put("%victim%", player.getName());
        getLogic().populateDeathMessageMap(to_work.getEntity(), killer, first_map);

        // Non-player deaths are counted here only when PvP-only counting and the ELO system are
        // both off; PvP deaths get their death counted in the reward branch below.
        if (BooleanSetting.ONLY_COUNT_PVP_DEATHS.getValue() == false && killer == null)
        {
            if (!BooleanSetting.ENABLE_ELO_SYSTEM.getValue())
            {
                getRankingSystem().addDeath(player, first_map);
            }
        }

        if (BooleanSetting.DEATH_TELEPORT_RANDOMIZE_POINT.getValue())
        {
            // A randomized point is lifted one block up.
            player.setDeathLocation(getLogic().randomizeDeathLocation(player.getMCPlayer().getLocation()).add(0, 1, 0));
        } else
        {
            player.setDeathLocation(player.getMCPlayer().getLocation());
        }

        // With a tracked killer and this option on, the death location is cleared, so no teleport
        // back is available after a PvP death.
        if (killer_wrapper != null)
        {
            if (BooleanSetting.DEATH_TELEPORT_NOT_POSSIBLE_IN_COMBAT.getValue())
            {
                player.setDeathLocation(null);
            }
        }

        // Void deaths get no death location to teleport back to.
        EntityDamageEvent.DamageCause victim_last_underlying_damagecause = getCombatUtils().getLastDamageCause(player.getMCPlayer());
        // This runs after both assignments above, so a void death always ends up without a death
        // location.
        if (victim_last_underlying_damagecause != null && victim_last_underlying_damagecause.equals(EntityDamageEvent.DamageCause.VOID))
        {
            player.setDeathLocation(null);
        }

        boolean can_be_rewarded = getLogic().canBeRewarded(killer_wrapper == null ? null : killer_wrapper.getMCPlayer(), player.getMCPlayer());

        if (killer_wrapper != null && can_be_rewarded)
        {
            boolean same_IP = false;
            // Addresses are compared as host strings. A match still refreshes the kill recap,
            // tagging and toggle cooldown, but skips kill and death stats, rewards, effects and
            // economy, and only sends a message.
            if (BooleanSetting.IP_ADDRESS_LOOKUP.getValue() && killer_wrapper.getMCPlayer().getAddress().getHostString().equals(player.getMCPlayer().getAddress().getHostString()))
            {
                same_IP = true;
            }

            if (BooleanSetting.KILL_RECAPS.getValue())
            {
                getLogic().finishKillrecap(killer_wrapper, player);
            }

            // When the killer should not stay tagged, the tag is reset via reactivateMillis(5).
            // Otherwise it is reset to KEEP_TAGGED_AFTER_KILL_TIME, and a time of 0 or less leaves
            // the tag unchanged.
            if (BooleanSetting.COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL.getValue() == false)
            {
                killer_wrapper.getTagger().reactivateMillis(5);
            } else if (IntegerSetting.KEEP_TAGGED_AFTER_KILL_TIME.getValue() > 0)
            {
                killer_wrapper.getTagger().reactivate(IntegerSetting.KEEP_TAGGED_AFTER_KILL_TIME.getValue());
            }

            if (BooleanSetting.PVP_TOGGLE_COOLDOWN_ON_KILL.getValue())
            {
                killer_wrapper.cooldownPvPToggle(IntegerSetting.PVP_TOGGLECOMMAND_COOLDOWN.getValue());
            }

            if (same_IP == false)
            {
                getRankingSystem().addKill(killer_wrapper, player, first_map);

                if (BooleanSetting.REWARDS_ACTIVE.getValue())
                {
                    // Rewards for PLAYER and BOTH are given first; KILLSTREAK_BREAK is given only
                    // when the victim has stats, using the victim's killstreak read before
                    // addDeath below runs.
                    getLogic().rewardKiller(player, killer_wrapper, Reward.Killmode.PLAYER, first_map, 0);
                    getLogic().rewardKiller(player, killer_wrapper, Reward.Killmode.BOTH, first_map, 0);

                    if (player.getStats() != null)
                    {
                        int killstreak_of_victim = player.getStats().getKillstreak();
                        getLogic().rewardKiller(player, killer_wrapper, Reward.Killmode.KILLSTREAK_BREAK, first_map, killstreak_of_victim);
                    }
                }

                if (!BooleanSetting.ENABLE_ELO_SYSTEM.getValue())
                {
                    getRankingSystem().addDeath(player, first_map);
                }

                if (BooleanSetting.ANTI_KILL_ABUSE.getValue())
                {
                    getLogic().refreshKillAbuse(killer, player);
                }

                if (BooleanSetting.LIGHTNING_ON_KILL.getValue())
                {
                    player.getMCPlayer().getWorld().strikeLightningEffect(player.getMCPlayer().getLocation());
                }

                if (getPlugin().getHookManager().getHookEconomy())
                {
                    getLogic().processEconomyOnDeath(killer_wrapper, player, first_map);
                }

                // The StatTrak kill is credited to whatever item the killer holds at this moment.
                getLogic().addStatTrakKill(killer, getSettings().getItemInHand(killer));
            } else
            {
                // Same IP: the kill isn't counted
                killer_wrapper.sendMSG(MessagesEnum.SAME_IP_DETECTED, first_map);
            }
        } else
        {
            // Reached when there is no tracked killer or the kill is not rewardable. A player who
            // killed themself gets no message, and in either case the victim's kill recap is
            // replaced with a fresh one.
            if (killer_wrapper != null)
            {
                if (!killer_wrapper.getMCPlayer().equals(player.getMCPlayer()))
                {
                    // Killer can't be rewarded for this kill
                    killer_wrapper.sendMSG(MessagesEnum.KILL_BUT_NO_REWARD, first_map);

                    if (BooleanSetting.COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL.getValue() == false)
                    {
                        killer_wrapper.getTagger().reactivateMillis(5);
                    } else if (IntegerSetting.KEEP_TAGGED_AFTER_KILL_TIME.getValue() > 0)
                    {
                        killer_wrapper.getTagger().reactivate(IntegerSetting.KEEP_TAGGED_AFTER_KILL_TIME.getValue());
                    }
                }
            }

            player.setKillRecap(new KillRecap(player.getName()));
        }

        if (BooleanSetting.CUSTOM_DEATH_MESSAGES.getValue())
        {
            // Where messages are shown, the vanilla message is blanked first. The custom one then
            // goes only to the victim, replaces the event message with '&' colour codes
            // translated, or is broadcast to holders of the configured permission. Where they are
            // not shown, the message is simply blanked.
            if (getSettings().isShowDeathMessage(deathLocation))
            {
                to_work.setDeathMessage("");

                String built_death_message = getLogic().getDeathMessage(player, first_map);

                if (BooleanSetting.CUSTOM_DEATH_MESSAGES_ONLY_TO_VICTIM.getValue())
                {
                    // Individual
                    player.sendMSG(BooleanSetting.CUSTOM_DEATH_MESSAGES_WITH_PREFIX.getValue(), built_death_message);
                } else
                {
                    if (BooleanSetting.CUSTOM_DEATH_MESSAGES_OVERRIDE_DEFAULT_MESSAGE.getValue())
                    {
                        to_work.setDeathMessage(ChatColor.translateAlternateColorCodes('&', built_death_message));
                    } else
                    {
                        getPlugin().sendBroadcast(BooleanSetting.CUSTOM_DEATH_MESSAGES_WITH_PREFIX.getValue(), built_death_message, StringSetting.CUSTOM_DEATH_MESSAGE_PERMISSION.getValue());
                    }
                }
            } else
            {
                to_work.setDeathMessage("");
            }
        }

        // This check comes after stats and messages, so listed players still get those, but the
        // remaining inventory, drop, corpse and respawn handling is skipped.
        if (getFurtherExecutionPreventionList().contains(player.getMCPlayer()))
        {
            getFurtherExecutionPreventionList().remove(player.getMCPlayer());
            return;
        }

        if (BooleanSetting.KEEP_INVENTORY_PERMISSION.getValue())
        {
            boolean should_keep_inv = false;

            // The death counts as in combat if either the server reports a killer or a tracked
            // killer was found.
            boolean inside_combat = !(player.getMCPlayer().getKiller() == null && killer_wrapper == null);

            // An unrecognised mode leaves should_keep_inv false. Even a matching mode still needs
            // the keep-inventory permission below.
            switch (StringSetting.KEEP_INVENTORY_PERMISSION_MODE.getValue())
            {
                case "ONLY_PVP":
                    should_keep_inv = inside_combat ? true : false;
                    break;

                case "ONLY_NOPVP":
                    should_keep_inv = !inside_combat ? true : false;
                    break;

                case "IN_AND_OUTSIDE_PVP":
                    should_keep_inv = true;
                    break;
            }

            if (should_keep_inv && player.getMCPlayer().hasPermission("deluxecombat.keep-inventory"))
            {
                to_work.setKeepInventory(true);
                // Drops are cleared as well, so nothing is dropped on top of the kept inventory.
                to_work.getDrops().clear();
            }
        }

        // A head is only requested when the inventory is not kept.
        if (BooleanSetting.DROP_HEAD_ON_DEATH.getValue() && to_work.getKeepInventory() == false)
        {
            getLogic().requestHeadDrop(player, killer_wrapper, to_work);
        }

        // Any entry DropUtils.getDrops() holds for this UUID is spawned further down and then
        // removed.
        DropUtils.generateDrops(deathLocation, player_uuid, to_work);

        if (to_work.getKeepInventory())
        {
            ItemStack[] armors = player.getMCPlayer().getInventory().getArmorContents();

            boolean contains_thorns = false;

            // When the inventory is kept and any armour piece has Thorns, the victim's UUID is
            // added to CombatUtils' ignore-next-hit set.
            for (ItemStack arm : armors)
            {
                if (arm != null && arm.getType() != XMaterial.AIR.get() && arm.containsEnchantment(XEnchantment.THORNS.getEnchant()))
                {
                    contains_thorns = true;
                    break;
                }
            }

            if (contains_thorns)
            {
                getCombatUtils().getIgnoreNextHit().add(player.getUUID());
            }
        }

        // Items are moved to the killer only if they actually drop and the killer holds the
        // transfer permission.
        if (BooleanSetting.DROP_TRANSFER_ITEMS_TO_KILLER.getValue() && to_work.getKeepInventory() == false && killer != null && killer.hasPermission("deluxecombat.transfer-items"))
        {
            DropUtils.transferItemsToKiller(killer, to_work);
        }

        if (BooleanSetting.CORPSES.getValue() && ListSetting.CORPSES_DISABLED_WORLDS.getValue().contains(deathLocation.getWorld().getName()) == false)
        {
            // allowedToLoot stays empty when the pickup restriction is off or the mode is
            // unrecognised. In KILLER mode it takes every damager in the victim's kill recap, else
            // the killer, else only the victim. For example, a recap with two damagers lets both
            // of them loot.
            List<UUID> allowedToLoot = new ArrayList<>();

            if (BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue())
            {
                switch (StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue())
                {
                    case "KILLER":
                        KillRecap killrecap_of_victim = getLogic().getKillRecapByPlayer(player.getMCPlayer());
                        if (killrecap_of_victim != null)
                        {
                            allowedToLoot.addAll(killrecap_of_victim.getDamagers().keySet());
                        } else
                        {
                            if (killer != null)
                            {
                                allowedToLoot.add(killer.getUniqueId());
                            }
                        }
                        if (allowedToLoot.isEmpty())
                        {
                            allowedToLoot.add(player_uuid);
                        }
                        break;

                    case "KILLER_AND_VICTIM":
                        if (killer != null)
                        {
                            allowedToLoot.add(killer.getUniqueId());
                        }

                        allowedToLoot.add(player_uuid);
                        break;

                    case "VICTIM":
                        allowedToLoot.add(player_uuid);
                        break;
                }
            }
            // The corpse receives the event's current drop list, which has already been cleared
            // when the inventory is kept.
            getLogic().spawnCorpse(player, deathLocation, allowedToLoot, to_work.getDrops());
        }

        boolean instant_respawn = BooleanSetting.INSTANT_RESPAWN.getValue();
        boolean nearest_spawnpoint = BooleanSetting.RESPAWN_AT_NEAREST_SPAWNPOINT.getValue();
        boolean to_random_spawnpoint = BooleanSetting.RESPAWN_AT_RANDOM_SPAWNPOINT.getValue();
        boolean respawnlistener = BooleanSetting.RESPAWN_USE_RESPAWN_LISTENER.getValue();

        // Instant respawn targets the nearest spawnpoint, else a random one, else null. Without
        // instant respawn, the target is stored for RespawnListener under the victim's UUID, and
        // nothing is stored when neither spawnpoint option is on.
        if (instant_respawn)
        {
            getLogic().instantRespawn(player, nearest_spawnpoint ? getSettings().getNearestSpawnpoint(player.getMCPlayer()) : to_random_spawnpoint ? getSettings().getRandomSpawnpoint(player.getMCPlayer()) : null);
        } else if (respawnlistener)
        {
            if (nearest_spawnpoint)
            {
                RespawnListener.getRespawnPlayers().put(player.getUUID(), getSettings().getNearestSpawnpoint(player.getMCPlayer()));
            } else if (to_random_spawnpoint)
            {
                RespawnListener.getRespawnPlayers().put(player.getUUID(), getSettings().getRandomSpawnpoint(player.getMCPlayer()));
            }
        }

        // Stored drops are spawned naturally at the death location, skipping null and air stacks.
        // The pickup restriction is then applied only if at least one item entity was spawned,
        // using the same looter rules as the corpse above.
        if (DropUtils.getDrops().containsKey(player_uuid))
        {
            List<Item> inserted_drops = new ArrayList<>();

            for (ItemStack item : DropUtils.getDrops().get(player_uuid))
            {
                if (item == null || item.getType() == Material.AIR)
                {
                    continue;
                }

                inserted_drops.add(deathLocation.getWorld().dropItemNaturally(deathLocation, item));
            }

            if (BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue())
            {
                if (inserted_drops.isEmpty() == false)
                {
                    List<UUID> allowedToLoot = new ArrayList<>();

                    switch (StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue())
                    {
                        case "KILLER":
                            KillRecap killrecap_of_victim = getLogic().getKillRecapByPlayer(player.getMCPlayer());
                            if (killrecap_of_victim != null)
                            {
                                allowedToLoot.addAll(killrecap_of_victim.getDamagers().keySet());
                            } else
                            {
                                if (killer != null)
                                {
                                    allowedToLoot.add(killer.getUniqueId());
                                }
                            }
                            if (allowedToLoot.isEmpty())
                            {
                                allowedToLoot.add(player_uuid);
                            }
                            break;

                        case "KILLER_AND_VICTIM":
                            if (killer != null)
                            {
                                allowedToLoot.add(killer.getUniqueId());
                            }

                            allowedToLoot.add(player_uuid);
                            break;

                        case "VICTIM":
                            allowedToLoot.add(player_uuid);
                            break;
                    }

                    int time = IntegerSetting.DROP_PICKUP_ONLY_RESTRICTION_TIME.getValue();

                    // Every spawned item gets the same looter list and time, and a timer item is
                    // placed at the death location.
                    ItemPickupListener.addRestrictionDrop(inserted_drops, allowedToLoot, time);
                    ItemPickupListener.createTimerItem(deathLocation, time, player_uuid, allowedToLoot);
                }
            }
        }
        // Removal happens whether or not an entry existed, so stored drops never carry over to a
        // later death.
        DropUtils.getDrops().remove(player_uuid);

        // Clears the hitter records of the victim's last hitter and of the victim. This has to
        // come last because the killer lookup near the top reads these records.
        getCombatUtils().removeFromHitter(getCombatUtils().getLastHitter().get(player_uuid));
        getCombatUtils().removeFromHitter(player_uuid);
    }


    /**
     * Marks the victim immune to combat-log handling and clears the flag asynchronously after 200
     * ticks, which is 10 seconds at 20 ticks per second.
     */
    private void activateCombatlogInvulnerability(PVPPlayer pp)
    {
        pp.getTagger().setCombatLogImmune(true);
        Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable()
        {
            @Override
            public void run()
            {
                if (pp.getTagger().isCombatLogImmune())
                {
                    pp.getTagger().setCombatLogImmune(false);
                }
            }
        }, 200L);
    }


    /**
     * Blocks the victim's teleports and lifts the block asynchronously after 60 ticks, which is 3
     * seconds at 20 ticks per second.
     */
    private void blockTeleport(PVPPlayer pp)
    {
        pp.blockTeleport(true);
        Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable()
        {
            @Override
            public void run()
            {
                pp.blockTeleport(false);
            }
        }, 60L);
    }
}
