package net.advancedplugins.ae.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.StandInItemMeta;

/**
 * Stand-in for AdvancedEnchantments' net.advancedplugins.ae.api.AEAPI: reads the enchantments and the holy white
 * scroll that the stand-in plugin standin.plugins.AdvancedEnchantments put on the item as item tags
 * ("ae_enchantment;&lt;name&gt;" = level, "ae_holywhitescroll" = true).
 */
public final class AEAPI {
    static final String ENCHANT_TAG = "ae_enchantment;";
    static final String HOLY_TAG = "ae_holywhitescroll";

    private AEAPI() {
    }

    private static Map<String, Object> tags(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta instanceof StandInItemMeta m ? m.nbt() : Map.of();
    }

    public static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack item) {
        HashMap<String, Integer> enchants = new HashMap<>();
        tags(item).forEach((key, level) -> {
            if (key.startsWith(ENCHANT_TAG)) enchants.put(key.substring(ENCHANT_TAG.length()), ((Number) level).intValue());
        });
        return enchants;
    }

    public static boolean hasHolyWhiteScroll(ItemStack item) {
        return Boolean.TRUE.equals(tags(item).get(HOLY_TAG));
    }
}
