package nl.galnenor.deluxecombat.shaded.nbtapi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import nl.galnenor.deluxecombat.shaded.nbtapi.iface.ReadableNBT;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.StandInItemMeta;

/** Stand-in for the NBT API's NBT entry point: an item's custom keys, kept in the stand-in item meta's key map. */
public class NBT {

    /**
     * A snapshot of the item's keys.
     */
    public static ReadableNBT readNbt(ItemStack item) {
        return new NBTContainer(new LinkedHashMap<>(keys(item)));
    }

    public static <T> T get(ItemStack item, Function<ReadableNBT, T> getter) {
        return getter.apply(readNbt(item));
    }

    /**
     * Changes the keys in the passed item itself. Air has no meta and so keeps no keys.
     */
    public static void modify(ItemStack item, Consumer<NBTCompound> modifier) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        modifier.accept(new NBTCompound(((StandInItemMeta) meta).nbt()));
        item.setItemMeta(meta);
    }

    static Map<String, Object> keys(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return meta == null ? new HashMap<>() : ((StandInItemMeta) meta).nbt();
    }
}
