package nl.galnenor.deluxecombat.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.galnenor.deluxecombat.shaded.nbtapi.NBT;
import nl.galnenor.deluxecombat.shaded.nbtapi.NBTCompound;
import nl.galnenor.deluxecombat.shaded.nbtapi.NBTContainer;
import nl.galnenor.deluxecombat.shaded.nbtapi.NBTItem;
import nl.galnenor.deluxecombat.shaded.nbtapi.iface.ReadableNBT;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes item NBT keys through the bundled NBT API.
 */
public class NBTUtils {

    /**
     * Sends each top-level key with its value read as a string, then the item's full NBT.
     */
    public static void printNBT(ItemStack itemStack, Player player) {
        Map<String, String> all = new HashMap<>();
        ReadableNBT nbt = NBT.readNbt(itemStack);
        nbt.getKeys().forEach(key -> {
            all.put(key, nbt.getString(key));
        });
        for(String key : all.keySet()) {
            player.sendMessage(key + " : " + nbt.getString(key));
        }
        if(all.isEmpty()) {
            player.sendMessage("No NBT data found on this item.");
        }

        NBTContainer newnbt = NBTItem.convertItemtoNBT(itemStack);
        NBTCompound components = newnbt.getCompound("components");
        if(components != null && components.getCompound("minecraft:potion_contents") != null) {
            components.getCompound("minecraft:potion_contents").getString("potion");
        }
        player.sendMessage(newnbt.toString());
    }
    /**
     * Checks the older tag.Potion layout first, then
     * components."minecraft:potion_contents".potion. Returns "none" when neither path is present.
     */
    public static String getPotionEffect(ItemStack itemStack) {
        NBTCompound compound = NBTItem.convertItemtoNBT(itemStack);
        NBTCompound nbt = compound.getCompound("tag");
        if(nbt != null) {
            return nbt.getString("Potion");
        }
        nbt = compound.getCompound("components");
        if(nbt == null) {
            return "none";
        }
        nbt = nbt.getCompound("minecraft:potion_contents");
        if(nbt == null) {
            return "none";
        }
        String potion = nbt.getString("potion");
        if(potion == null) {
            return "none";
        }
        return potion;
    }

    // Function to check if an item has an nbt key
    public static boolean hasKey(ItemStack itemStack, String key) {
        // Null and air items carry no NBT, so they report no key.
        if(itemStack == null) return false;
        if(itemStack.getType().equals(XMaterial.AIR.get())) return false;
        return NBT.get(itemStack, nbt -> {
            return nbt.getKeys().contains(key);
        });
    }

    // Function to set an item with a nbt string
    public static void setString(ItemStack itemStack, String key, String value) {
        // NBT.modify writes the change into the passed ItemStack itself.
        NBT.modify(itemStack, nbt -> {
            nbt.setString(key, value);
        });
    }

    // Function to set an item with a int
    public static void setInt(ItemStack itemStack, String key, int value) {
        NBT.modify(itemStack, nbt -> {
            nbt.setInteger(key, value);
        });
    }

    // Function to set an item with a double
    public static void setDouble(ItemStack itemStack, String key, double value) {
        NBT.modify(itemStack, nbt -> {
            nbt.setDouble(key, value);
        });
    }

    // Function to set an item with a boolean
    public static void setBoolean(ItemStack itemStack, String key, boolean value) {
        NBT.modify(itemStack, nbt -> {
            nbt.setBoolean(key, value);
        });
    }

    // Function to set an item with a uuid
    public static void setUUID(ItemStack itemStack, String key, UUID value) {
        NBT.modify(itemStack, nbt -> {
            nbt.setUUID(key, value);
        });
    }

    // Function to set an item with a long
    public static void setLong(ItemStack itemStack, String key, long value) {
        NBT.modify(itemStack, nbt -> {
            nbt.setLong(key, value);
        });
    }

    // Function to get the value from a item with a nbt key
    public static String getStringValue(ItemStack itemStack, String key) {
        // Getters return a default ("none", 0, false or null) when the key is absent, so a stored
        // default reads the same as a missing key.
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getString(key);
            });
        }
        return "none";
    }

    // Function to get the value from a item with a nbt key
    public static int getIntValue(ItemStack itemStack, String key) {
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getInteger(key);
            });
        }
        return 0;
    }

    // Function to get the value from a item with a nbt key
    public static double getDoubleValue(ItemStack itemStack, String key) {
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getDouble(key);
            });
        }
        return 0;
    }

    // Function to get the value from a item with a nbt key
    public static boolean getBooleanValue(ItemStack itemStack, String key) {
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getBoolean(key);
            });
        }
        return false;
    }

    // Function to get the value from a item with a nbt key
    public static UUID getUuidValue(ItemStack itemStack, String key) {
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getUUID(key);
            });
        }
        return null;
    }

    // Function to get the value from a item with a nbt key
    public static long getLongValue(ItemStack itemStack, String key) {
        if(hasKey(itemStack, key)) {
            return NBT.get(itemStack, nbt -> {
                return nbt.getLong(key);
            });
        }
        return 0;
    }

    // Function to remove a key from a item
    public static void removeKey(ItemStack itemStack, String key) {
        NBT.modify(itemStack, nbt -> {
            nbt.removeKey(key);
        });
    }

}
