package nl.galnenor.deluxecombat.shaded.nbtapi;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import nl.galnenor.deluxecombat.shaded.nbtapi.iface.ReadableNBT;

/** Stand-in for the NBT API's NBTCompound: a compound of keys over a live map (an item meta's keys, or a nested compound). */
public class NBTCompound implements ReadableNBT {

    final Map<String, Object> data;

    NBTCompound(Map<String, Object> data) {
        this.data = data;
    }

    @Override
    public Set<String> getKeys() {
        return new LinkedHashSet<>(data.keySet());
    }

    @Override
    public String getString(String key) {
        Object v = data.get(key);
        return v == null ? "" : v.toString();
    }

    @Override
    public Integer getInteger(String key) {
        return data.get(key) instanceof Number n ? n.intValue() : 0;
    }

    @Override
    public Double getDouble(String key) {
        return data.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    @Override
    public Boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    @Override
    public Long getLong(String key) {
        return data.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    @Override
    public UUID getUUID(String key) {
        return data.get(key) instanceof UUID u ? u : null;
    }

    /**
     * The nested compound under the key, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String key) {
        return data.get(key) instanceof Map<?, ?> m ? new NBTCompound((Map<String, Object>) m) : null;
    }

    public void setString(String key, String value) {
        data.put(key, value);
    }

    public void setInteger(String key, Integer value) {
        data.put(key, value);
    }

    public void setDouble(String key, Double value) {
        data.put(key, value);
    }

    public void setBoolean(String key, Boolean value) {
        data.put(key, value);
    }

    public void setLong(String key, Long value) {
        data.put(key, value);
    }

    public void setUUID(String key, UUID value) {
        data.put(key, value);
    }

    public void removeKey(String key) {
        data.remove(key);
    }

    /**
     * SNBT-like text, e.g. {id:"minecraft:potion",count:1}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
        // Unlike Minecraft's SNBT, numbers lose their type suffixes (b, L, d), booleans print as
        // true or false rather than 1b, and strings are quoted without escaping.
        return data.entrySet().stream().map(e -> e.getKey() + ":" + (e.getValue() instanceof Map<?, ?> m ? new NBTCompound((Map<String, Object>) m)
                : e.getValue() instanceof Number || e.getValue() instanceof Boolean ? e.getValue() : "\"" + e.getValue() + "\"")).collect(Collectors.joining(",", "{", "}"));
    }
}
