/*
 * Handles ghost player NPCs, which spawn when a player quits without an active tag and are kept in
 * GhostPlayerTask's registry by entity UUID. onLeave decides whether to spawn one. It checks a
 * static stop flag, the GHOST_PLAYERS setting, a bypass permission, the tag state and disabled
 * worlds, plus PvP and region checks when WorldGuard is hooked. Death, damage and name-tag
 * handling follow the combat-log NPC listener. When the owner rejoins, the ghost is taken out of
 * the registry.
 */
package nl.galnenor.deluxecombat.listeners.npc;

import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.citizens.GhostPlayerCitizen;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.GhostPlayerNPC;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.tasks.GhostPlayerTask;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class GhostPlayerNPCListener implements NPCEventListenerTemplate {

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
     * Static and public, so it is shared by every instance; while it is true, onLeave spawns
     * nothing.
     */
    public static boolean stopSpawning = false;

    @Override
    @EventHandler
    public void onNPCDeath(EntityDeathEvent e) {
        GhostPlayerNPC ghostPlayerNPC = getNPC(e.getEntity());
        if (ghostPlayerNPC == null) return;

        // Vanilla drops are always cleared; stored items drop and killClearOwner runs only when
        // the owner is not online.
        e.getDrops().clear();
        if (PlayerUtils.getPlayer(ghostPlayerNPC.getOwner()) == null || !PlayerUtils.getPlayer(ghostPlayerNPC.getOwner()).isOnline()) {
            List<ItemStack> drops = ghostPlayerNPC.getDrops();

            if (drops != null) {
                for (ItemStack item : drops) {
                    if (item != null && item.getType() != XMaterial.AIR.get()) {
                        ghostPlayerNPC.getLocation().getWorld().dropItemNaturally(e.getEntity().getLocation(), item);
                    }
                }
            }

            ghostPlayerNPC.killClearOwner();
        }

        // Only the Citizens variant has remove called here, while every ghost leaves the registry
        // below.
        if (ghostPlayerNPC instanceof GhostPlayerCitizen) {
            GhostPlayerCitizen citizen = (GhostPlayerCitizen) ghostPlayerNPC;
            citizen.remove();
        }

        GhostPlayerTask.removeGhostplayer(e.getEntity().getUniqueId());
    }

    @Override
    @EventHandler
    public void onNPCDamage(EntityDamageEvent e) {
        if (getNPC(e.getEntity()) == null) return;
        // Non-melee damage such as fire, falls and projectiles is cancelled.
        if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        if (e.getEntity() == null) return;
        GhostPlayerNPC npc = getNPC(e.getEntity());
        if (npc == null) return;
        // Melee from non-players is cancelled, and melee from players is blocked only while the
        // ghost is invulnerable.
        if (!(e.getDamager() instanceof Player)) {
            e.setCancelled(true);
            return;
        }
        if (!npc.isInvulnerable()) return;

        Player player = (Player) e.getDamager();
        if (player == null) return;

        HashMap<String, String> placeholders = new HashMap<>();
        // Time left is the invulnerability end minus now in millis, so an end 2000 ms ahead passes
        // 2000.
        placeholders.put("%time%", getSettings().getTimeString(npc.getInvulnerableMillis() - System.currentTimeMillis()));
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.GHOST_INVULNERABLE, placeholders));
        e.setCancelled(true);
    }

    @Override
    @EventHandler
    public void onNPCInteract(PlayerInteractEntityEvent e) {
        if (getNPC(e.getRightClicked()) == null) return;
        // Right clicks with a name tag in hand are cancelled, and other interactions pass.
        if (getSettings().getItemInHand(e.getPlayer()).getType() != XMaterial.NAME_TAG.get()) return;
        e.setCancelled(true);
    }

    @Override
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // The lookup is by player, and null means the player has no ghost.
        GhostPlayerNPC ghostPlayerNPC = GhostPlayerTask.getGhostPlayerByPlayer(e.getPlayer());
        if (ghostPlayerNPC == null) return;

        // If the chunk holding the ghost is unloaded, it is loaded before the registry removal.
        if (ghostPlayerNPC.isSpawned() && !ghostPlayerNPC.getEntity().getLocation().getChunk().isLoaded()) {
            ghostPlayerNPC.getEntity().getLocation().getChunk().load();
        }

        GhostPlayerTask.removeGhostplayer(ghostPlayerNPC.getEntity().getUniqueId());
    }

    @Override
    @EventHandler(priority = EventPriority.LOWEST)
    public void onLeave(PlayerQuitEvent e) {
        if (stopSpawning) return;
        if (!BooleanSetting.GHOST_PLAYERS.getValue()) return;
        PVPPlayer p = getSettings().getPlayer(e.getPlayer());
        if (p == null) return;
        if (p.getMCPlayer().hasPermission("deluxecombat.ghostplayer.bypass")) return;
        // A player with an active tagger gets no ghost.
        if (p.getTagger().isActive()) return;
        // Disabled worlds are matched by world name.
        if (ListSetting.GHOST_PLAYERS_DISABLED_WORLDS.getValue().contains(p.getMCPlayer().getWorld().getName())) return;

        // The PvP and region checks apply only when the WorldGuard hook is active.
        if (getHooks().getHookWorldguard()) {
            if (BooleanSetting.GHOST_PLAYERS_ONLY_SPAWN_IN_PVP_ALLOWED.getValue()) {
                if (!getHooks().getWorldGuard().allowFight(p.getMCPlayer().getLocation(), p.getMCPlayer())) return;
            }

            String regionName = getHooks().getWorldGuard().getImplementation().getRegionName(p.getMCPlayer().getLocation());
            // An empty whitelist allows every region; otherwise the region name must be listed, so
            // whitelist [arena] with region spawn returns.
            if (!ListSetting.GHOST_PLAYERS_REGION_WHITELIST.getValue().isEmpty() && !ListSetting.GHOST_PLAYERS_REGION_WHITELIST.getValue().contains(regionName)) {
                return;
            }
        }

        // A Citizens-backed NPC is used only for type PLAYER, case-insensitive, with Citizens
        // hooked; otherwise a plain GhostPlayerNPC spawns.
        boolean citizens = StringSetting.GHOST_PLAYERS_NPC_TYPE.getValue().equalsIgnoreCase("PLAYER") && getHooks().getHookCitizen();
        if (citizens) {
            new GhostPlayerCitizen(p).spawn();
        } else {
            new GhostPlayerNPC(p).spawn();
        }
    }

    private GhostPlayerNPC getNPC(Entity entity) {
        return GhostPlayerTask.getGhostPlayer(entity.getUniqueId());
    }
}
