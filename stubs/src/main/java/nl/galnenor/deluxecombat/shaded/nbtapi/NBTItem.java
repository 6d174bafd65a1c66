package nl.galnenor.deluxecombat.shaded.nbtapi;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;

/** Stand-in for the NBT API's NBTItem: the whole-item NBT in the 1.20.5+ layout (id, count, components). */
public class NBTItem {

    /**
     * A copy of the item as NBT: "minecraft:potion_contents".potion holds the vanilla potion key
     * (e.g. "minecraft:strong_swiftness") and "minecraft:custom_data" the keys set through NBT.
     */
    public static NBTContainer convertItemtoNBT(ItemStack item) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("id", "minecraft:" + item.getType().name().toLowerCase(Locale.ROOT));
        root.put("count", item.getAmount());
        Map<String, Object> components = new LinkedHashMap<>();
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof PotionMeta potion && potion.getBasePotionData() != null && potion.getBasePotionData().getType() != null) {
            PotionData base = potion.getBasePotionData();
            String type = base.getType().name().toLowerCase(Locale.ROOT);
            String prefix = type.startsWith("long_") || type.startsWith("strong_") ? "" : base.isUpgraded() ? "strong_" : base.isExtended() ? "long_" : "";
            Map<String, Object> contents = new LinkedHashMap<>();
            contents.put("potion", "minecraft:" + prefix + type);
            components.put("minecraft:potion_contents", contents);
        }
        Map<String, Object> keys = NBT.keys(item);
        if (!keys.isEmpty()) components.put("minecraft:custom_data", new LinkedHashMap<>(keys));
        if (!components.isEmpty()) root.put("components", components);
        return new NBTContainer(root);
    }
}
