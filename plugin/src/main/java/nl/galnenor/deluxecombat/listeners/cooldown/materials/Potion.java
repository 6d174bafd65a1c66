/*
 * Restricts potions that the settings mark as banned. Drinking and right-click throwing are
 * checked against a bypass permission, the location, the general block mode and a per-player
 * cooldown. Dispensers may not fire banned splash potions at all. The cooldown state lives in
 * CooldownTemplate and is shared through isBanned, ban and sendTimeleft, keyed by player UUID. A
 * combat state change also strips blacklisted active effects when the configured block mode covers
 * the new state.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Potion extends CooldownTemplate {
    public Potion() {
        // Binds the potion material, its message keys, mode settings, region whitelist flag,
        // disabled worlds and region blacklist to the shared template.
        super(XMaterial.POTION, MessagesEnum.ITEM_POTION, MessagesEnum.ITEM_POTION_PLURAL, StringSetting.COOLDOWN_MODE_POTION, StringSetting.BLOCK_MODE_POTION, BooleanSetting.POTION_REGIONS_WHITELIST_MODE, ListSetting.POTION_DISABLED_WORLDS, ListSetting.POTION_REGION_BLACKLIST);
    }

    @EventHandler
    public void onPotionConsume(PlayerItemConsumeEvent e) {
        Player player = e.getPlayer();
        // Non-potions and bypass holders return before the banned-potion and location checks, and
        // potions that are not banned are never restricted.
        if (!getSettings().isPotion(e.getItem())) return;
        if (player.hasPermission("deluxecombat.bypass.potion")) return;
        if (!getSettings().isBannedPotion(e.getItem())) return;
        if (!restrictionsEnabledAtLocation(player.getLocation())) return;

        // A general block is checked first, so it cancels the drink even when the cooldown is
        // zero.
        if (isBlockedGenerally(player, true)) {
            e.setCancelled(true);
            return;
        }

        // A cooldown of zero or less turns the cooldown off, while the general block above still
        // applies.
        if (IntegerSetting.POTION_COOLDOWN.getValue() <= 0) return;
        if (isBanned(player.getUniqueId())) {
            sendTimeleft(player.getUniqueId(), false);
            e.setCancelled(true);
            return;
        }
        if (!isCooldownApplicable(player)) return;

        // The consumed item's own type gets the client item cooldown and the ban is recorded with
        // the same value, so with POTION_COOLDOWN 10 both receive 10.
        getCombatUtils().applyCooldownToItem(player, e.getItem().getType(), IntegerSetting.POTION_COOLDOWN.getValue());
        ban(player.getUniqueId(), IntegerSetting.POTION_COOLDOWN.getValue());
    }

    @EventHandler
    public void onPotionInteract(PlayerInteractEvent e) {
        // Interactions with an empty hand carry no item.
        if (e.getItem() == null) return;
        // Left clicks never throw a potion, so only right clicks and physical actions go on.
        if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) return;
        PVPPlayer pp = getSettings().getPlayer(e.getPlayer());
        if (pp == null) return;
        if (!getSettings().isSplashPotion(e.getItem())) return;
        if (pp.getMCPlayer().hasPermission("deluxecombat.bypass.potion")) return;
        // Grace protection and disabled PvP are checked before isBannedPotion, so they stop every
        // splash potion, banned or not.
        if (pp.hasProtection()) {
            getPlugin().getMessageUtils().sendMSG(pp.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.YOU_HAVE_GRACE_ACTIVE, null));
            e.setCancelled(true);
            return;
        }
        if (!pp.hasPvPEnabled()) {
            getPlugin().getMessageUtils().sendMSG(pp.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.PVP_STILL_DISABLED, null));
            e.setCancelled(true);
            return;
        }
        if (!getSettings().isBannedPotion(e.getItem())) return;
        if (!restrictionsEnabledAtLocation(pp.getMCPlayer().getLocation())) return;

        if (isBlockedGenerally(pp.getMCPlayer(), true)) {
            e.setCancelled(true);
            return;
        }

        if (IntegerSetting.POTION_COOLDOWN.getValue() <= 0) return;
        if (isBanned(pp.getUUID())) {
            sendTimeleft(pp.getUUID(), false);
            e.setCancelled(true);
            return;
        }
        if (!isCooldownApplicable(pp.getMCPlayer())) return;

        // Throwing records the ban only; no item cooldown is applied on this path.
        ban(pp.getUUID(), IntegerSetting.POTION_COOLDOWN.getValue());
    }

    @EventHandler
    public void onCombatChange(CombatStateChangeEvent e) {
        if (!restrictionsEnabledAtLocation(e.getPlayer().getLocation())) return;
        CooldownTemplate.BlockMode currentMode;
        // TAGGED maps to PVP_ONLY and any other state maps to NOPVP_ONLY.
        if (e.getState().equals(CombatStateChangeEvent.CombatState.TAGGED)) currentMode = CooldownTemplate.BlockMode.PVP_ONLY;
        else currentMode = CooldownTemplate.BlockMode.NOPVP_ONLY;
        // Example: with block mode PVP_ONLY, a player leaving combat gives NOPVP_ONLY, which
        // differs, so nothing is removed. IN_AND_OUTSIDE_PVP passes for both states.
        if (!currentMode.equals(getBlockMode()) && !CooldownTemplate.BlockMode.IN_AND_OUTSIDE_PVP.equals(getBlockMode())) return;
        e.getPlayer().getActivePotionEffects().forEach(potionEffect -> {
            PotionEffectType type = potionEffect.getType();
            // Bukkit amplifiers start at zero, so one is added to match the level keys; amplifier
            // 1 on SPEED looks up SPEED:2.
            int amplifier = potionEffect.getAmplifier() + 1;
            if (getSettings().getBlacklistedPotions().containsKey(type.getName() + ":" + amplifier)) {
                getPlugin().getMessageUtils().debug("Player " + e.getPlayer().getName() + " has the potion " + type.getName() + " with amplifier " + amplifier + " that is blacklisted! Removing it...");
                getCombatUtils().removePotionEffect(e.getPlayer(), type);
            }
        });
    }

    @EventHandler
    public void onPotionDispense(BlockDispenseEvent e) {
        Block block = e.getBlock();
        ItemStack item = e.getItem();
        // A dispenser has no player, so there is no permission or cooldown check, only the splash,
        // location and ban tests.
        if (!getSettings().isSplashPotion(item)) return;
        if (!restrictionsEnabledAtLocation(block.getLocation())) return;
        if (!getSettings().isBannedPotion(item)) return;
        e.setCancelled(true);
    }
}
