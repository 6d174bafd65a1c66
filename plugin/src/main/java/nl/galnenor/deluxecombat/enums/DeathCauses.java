/*
 * Chooses a death message key from a Bukkit damage cause and from whether a killing player is
 * given, then formats it through MessageManager with the caller's replacements. When a killer is
 * present, the method first writes %hearts% and %item_name% into the caller's map, so that map is
 * changed by the call. If the formatted text contains '=', one '='-separated part is picked at
 * random and returned. Settings are read from the plugin instance on each call.
 */
package nl.galnenor.deluxecombat.enums;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.utils.MathUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public enum DeathCauses {

    /**
     * Each constant holds the message key path that is passed to MessageManager.formatMessage.
     */
    VOID("death-causes.void"),
    VOID_PLAYER("death-causes.void_player"),
    SHOOT("death-causes.shoot"),
    DROWN("death-causes.drown"),
    LAVA("death-causes.lava"),
    FALL("death-causes.fall"),
    MAGIC("death-causes.magic"),
    MAGIC_PLAYER("death-causes.magic_player"),
    FIRE("death-causes.fire"),
    NONE("death-causes.none"),
    SWORD_KILL("death-causes.sword_kill"),
    ENTITY_KILL("death-causes.entity_kill"),
    EXPLOSION_PLAYER("death-causes.explosion_player"),;

    private String value;

    /**
     * Resolves settings through the plugin singleton each time, so the plugin instance must exist
     * before a killer branch runs.
     */
    private static Settings getSettings() {
        return DeluxeCombat.getInstance().getSettings();
    }

    DeathCauses(String value) {
        this.value = value;
    }

    public String enumValue() {
        return value;
    }

    /**
     * Returns "" when target is null, whatever the cause. replacements must be a non-null mutable
     * map whenever killer is non-null, because entries are put into it.
     */
    public static String getDeathMessage(EntityDamageEvent.DamageCause cause, Player target, Player killer, HashMap<String, String> replacements) {
        String message = "";

        if (cause != null) {
            if (target != null) {
                // Without a killer, ENTITY_ATTACK maps to ENTITY_KILL. CUSTOM and every cause not
                // listed fall back to NONE.
                if (killer == null) {
                    if (cause.equals(EntityDamageEvent.DamageCause.VOID))
                        message = MessageManager.formatMessage(VOID.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.DROWNING))
                        message = MessageManager.formatMessage(DROWN.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.LAVA))
                        message = MessageManager.formatMessage(LAVA.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.FALL))
                        message = MessageManager.formatMessage(FALL.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.MAGIC))
                        message = MessageManager.formatMessage(MAGIC.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.CUSTOM))
                        message = MessageManager.formatMessage(NONE.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.FIRE))
                        message = MessageManager.formatMessage(FIRE.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK))
                        message = MessageManager.formatMessage(ENTITY_KILL.enumValue(), replacements);
                    else message = MessageManager.formatMessage(NONE.enumValue(), replacements);
                } else {
                    // Math.round yields a long, so a killer health of 13.6 becomes "14" followed
                    // by a space and the configured icon.
                    replacements.put("%hearts%", Math.round(killer.getHealth()) + " " + StringSetting.HEALTHBAR_ICON.getValue());
                    if (getSettings().getItemInHand(killer) != null) {
                        ItemStack is = getSettings().getItemInHand(killer);
                        if (is.getType() != null && is.getType() != Material.AIR) {
                            // A display name is used only if it is non-empty and isCurse returns
                            // false. Otherwise the material name is lowercased with spaces, so
                            // DIAMOND_SWORD becomes "diamond sword". An empty hand or air gives
                            // the FISTS message.
                            if (is.getItemMeta() != null && is.getItemMeta().getDisplayName() != null && is.getItemMeta().getDisplayName().length() >= 1 && !getSettings().isCurse(is.getItemMeta().getDisplayName(), false, "DEATH MESSAGE", killer.getName()))
                                replacements.put("%item_name%", is.getItemMeta().getDisplayName());
                            else replacements.put("%item_name%", is.getType().toString().replaceAll("_", " ").toLowerCase());
                        } else replacements.put("%item_name%", MessageManager.formatMessage(MessagesEnum.FISTS, null));
                    } else replacements.put("%item_name%", MessageManager.formatMessage(MessagesEnum.FISTS, null));

                    // With a killer, ENTITY_ATTACK uses SWORD_KILL, and VOID, MAGIC and
                    // ENTITY_EXPLOSION use the player variants. LAVA, FALL, FIRE and DROWNING
                    // reuse the same keys as the no-killer branch.
                    if (cause.equals(EntityDamageEvent.DamageCause.VOID))
                        message = MessageManager.formatMessage(VOID_PLAYER.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.PROJECTILE))
                        message = MessageManager.formatMessage(SHOOT.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK))
                        message = MessageManager.formatMessage(SWORD_KILL.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.MAGIC))
                        message = MessageManager.formatMessage(MAGIC_PLAYER.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.LAVA))
                        message = MessageManager.formatMessage(LAVA.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.FALL))
                        message = MessageManager.formatMessage(FALL.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.FIRE))
                        message = MessageManager.formatMessage(FIRE.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.DROWNING))
                        message = MessageManager.formatMessage(DROWN.enumValue(), replacements);
                    else if (cause.equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION))
                        message = MessageManager.formatMessage(EXPLOSION_PLAYER.enumValue(), replacements);
                    else message = MessageManager.formatMessage(NONE.enumValue(), replacements);
                }
            }
        } else if (target != null) message = MessageManager.formatMessage(NONE.enumValue(), replacements);

        if (message != null) {
            // "died=fell" splits into two options and one is returned at random. "=" alone splits
            // into an empty array, because trailing empty parts are dropped, so the whole message
            // is returned.
            if (message.contains("=")) {
                List<String> list = Arrays.asList(message.split("\\="));
                if (list == null) return message;
                if (!list.isEmpty()) {
                    String s = MathUtils.getRandomObjectFromList(list);
                    if (s == null) return message;
                    return s;
                } else return message;
            } else return message;
        }

        // Reached only when message is null.
        return message;
    }
}
