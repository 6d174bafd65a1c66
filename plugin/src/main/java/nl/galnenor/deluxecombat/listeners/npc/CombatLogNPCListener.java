/*
 * Handles combat-log NPCs kept in the static registry of CombatlogNPC, keyed by entity UUID. On
 * death, the stored items drop and kill commands run only when the owner is offline; the NPC is
 * removed either way. Damage other than melee is cancelled, as is melee from non-players. Melee
 * from players while the NPC is invulnerable is cancelled with a time-left message. NPCs leave the
 * world and the registry when the owner rejoins under the NPC inventory action, or when this
 * plugin is disabled.
 */
package nl.galnenor.deluxecombat.listeners.npc;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.InventoryAction;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.citizens.CombatLogCitizen;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.CombatlogNPC;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;

public class CombatLogNPCListener implements NPCEventListenerTemplate {

    /**
     * These helpers read the plugin singleton on each call instead of holding a reference.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    @Override
    @EventHandler
    public void onNPCDeath(EntityDeathEvent e) {
        CombatlogNPC combatLogNPC = getNPC(e.getEntity());
        if (combatLogNPC == null) return;

        // Vanilla drops are cleared every time, and stored items drop only for an offline owner.
        e.getDrops().clear();

        // An online owner gets no drops, no killClearOwner and no commands; the NPC is just
        // removed below.
        if (PlayerUtils.getPlayer(combatLogNPC.getOwner()) == null || !PlayerUtils.getPlayer(combatLogNPC.getOwner()).isOnline()) {
            List<ItemStack> drops = combatLogNPC.getDrops();

            if (drops != null) {
                for (ItemStack item : drops) {
                    if (item != null && item.getType() != XMaterial.AIR.get()) {
                        // Items fall at the dying entity's position, in the world of the NPC's
                        // stored location, skipping null and air.
                        combatLogNPC.getLocation().getWorld().dropItemNaturally(e.getEntity().getLocation(), item);
                    }
                }
            }

            combatLogNPC.killClearOwner();
            OfflinePlayer p = Bukkit.getOfflinePlayer(combatLogNPC.getOwner());
            if (p != null) {
                HashMap<String, String> placeholders = new HashMap<>();
                placeholders.put("%player%", p.getName());
                // The killer placeholders are set only when a player killed the NPC.
                if (e.getEntity().getKiller() != null) {
                    placeholders.put("%killer%", e.getEntity().getKiller().getName());
                    placeholders.put("%attacker%", e.getEntity().getKiller().getName());
                }
                getSettings().executeConsoleCommandList(ListSetting.COMMANDS_ON_COMBATLOG_NPC_KILL.getValue(), placeholders);
            }
        }

        // Runs for online and offline owners alike, taking the NPC out of the world and the
        // registry.
        combatLogNPC.remove();
        CombatlogNPC.removeNPC(e.getEntity().getUniqueId());
    }

    @Override
    @EventHandler
    public void onNPCDamage(EntityDamageEvent e) {
        if (getNPC(e.getEntity()) == null) return;
        // Only melee attacks go through; fire, falls, projectiles and other causes are cancelled.
        if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerNPCDamage(EntityDamageByEntityEvent e) {
        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        if (e.getEntity() == null) return;
        CombatlogNPC npc = getNPC(e.getEntity());
        if (npc == null) return;
        // Melee from mobs and other non-player entities is cancelled.
        if (!(e.getDamager() instanceof Player)) {
            e.setCancelled(true);
            return;
        }
        if (!npc.isInvulnerable()) return;

        Player player = (Player) e.getDamager();
        if (player == null) return;

        HashMap<String, String> placeholders = new HashMap<>();
        // Remaining time is the invulnerability end in millis minus now, so an end 3500 ms ahead
        // passes 3500 to getTimeString.
        placeholders.put("%time%", getSettings().getTimeString(npc.getInvulnerableMillis() - System.currentTimeMillis()));
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.NPC_INVULNERABLE, placeholders));
        e.setCancelled(true);
    }

    @Override
    @EventHandler
    public void onNPCInteract(PlayerInteractEntityEvent e) {
        if (getNPC(e.getRightClicked()) == null) return;
        // Only right clicks with a name tag in hand are cancelled.
        if (getSettings().getItemInHand(e.getPlayer()).getType() != XMaterial.NAME_TAG.get()) return;
        e.setCancelled(true);
    }

    @Override
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // valueOf throws IllegalArgumentException when the config value is not a constant name.
        if (InventoryAction.valueOf(StringSetting.COMBAT_PUNISHMENT_INV_ACTION.getValue()) != InventoryAction.NPC) {
            return;
        }
        Player player = e.getPlayer();

        if (player.hasPermission("deluxecombat.bypassquit")) return;
        CombatlogNPC combatlogNPC = null;

        // A linear search over the registry takes the first NPC owned by the joining player.
        for (UUID uuid : CombatlogNPC.getCombatLogNPCs().keySet()) {
            if (CombatlogNPC.getCombatLogNPCs().get(uuid).getOwner().equals(player.getUniqueId())) {
                combatlogNPC = CombatlogNPC.getCombatLogNPCs().get(uuid);
                break;
            }
        }
        if (combatlogNPC == null) return;

        // If the NPC's chunk is unloaded, it is loaded before the NPC is removed below.
        if (combatlogNPC.isSpawned() && !combatlogNPC.getEntity().getLocation().getChunk().isLoaded()) {
            combatlogNPC.getEntity().getLocation().getChunk().load();
        }

        if (getHooks().getHookCitizen() && combatlogNPC instanceof CombatLogCitizen) {

        }

        combatlogNPC.remove();
        CombatlogNPC.removeNPC(combatlogNPC.getEntity().getUniqueId());
    }

    @Override
    public void onLeave(PlayerQuitEvent e) {

    }

    /**
     * Fires whenever any plugin is disabled, but acts only when this one is. Then every NPC is
     * removed and the registry cleared.
     */
    @EventHandler
    public void onPluginDisable(PluginDisableEvent e) {
        // The plugins are compared by identity, so disables of other plugins are ignored.
        if (e.getPlugin() != getPlugin()) return;
        for (UUID uuid : CombatlogNPC.getCombatLogNPCs().keySet()) {
            CombatlogNPC npc = CombatlogNPC.getCombatLogNPCs().get(uuid);
            npc.remove();
        }
        // The registry is cleared once, after the loop has removed every NPC.
        CombatlogNPC.getCombatLogNPCs().clear();
    }

    /**
     * Returns null for entities that are not in the registry.
     */
    private CombatlogNPC getNPC(Entity entity) {
        return CombatlogNPC.getCombatLogNPCs().get(entity.getUniqueId());
    }
}
