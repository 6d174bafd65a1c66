package nl.galnenor.deluxecombat.shaded.nbtapi.iface;

import java.util.Set;
import java.util.UUID;

/** Stand-in for the NBT API's ReadableNBT: read access to a compound's keys (missing keys read as "", 0, false or null). */
public interface ReadableNBT {

    Set<String> getKeys();

    String getString(String key);

    Integer getInteger(String key);

    Double getDouble(String key);

    Boolean getBoolean(String key);

    Long getLong(String key);

    UUID getUUID(String key);

    /** The nested compound under the key, or null when there is none. */
    ReadableNBT getCompound(String key);
}
