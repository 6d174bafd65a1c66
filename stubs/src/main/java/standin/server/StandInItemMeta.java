/*
 * Keeps an item's meta as plain fields; clone copies the lore, enchantment, flag and tag
 * collections, recursing through nested maps and lists of the tag map while other tag values are
 * shared. Equality and hashing cover every field plus what extra() gives, which each subclass
 * overrides with its own fields (null meaning none), and metas of different classes never compare
 * equal.
 */
package standin.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/**
 * The stand-in server's item meta: name, lore, enchantments, flags, model data, damage, and a tag map
 * ({@link #nbt()}) where the NBT stand-in keeps its keys. Subclasses for potions, heads and enchanted books.
 */
public class StandInItemMeta implements Damageable, Cloneable, Serializable {
    private String name;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer modelData;
    private boolean unbreakable;
    private int damage;
    private Map<String, Object> tags = new LinkedHashMap<>();

    /** The item's custom tags (values: String, numbers, Boolean, nested Map/List), kept and copied with the meta. */
    public Map<String, Object> nbt() {
        return tags;
    }

    @Override
    public boolean hasDisplayName() {
        return name != null;
    }

    @Override
    public String getDisplayName() {
        return name == null ? "" : name;
    }

    @Override
    public void setDisplayName(String name) {
        this.name = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return put(enchants, ench, level, ignoreLevelRestriction);
    }

    static boolean put(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignore) {
        if (!ignore && (level < 1 || level > ench.getMaxLevel())) return false;
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        Collections.addAll(this.flags, flags);
    }

    @Override
    public void removeItemFlags(ItemFlag... flags) {
        for (ItemFlag f : flags) this.flags.remove(f);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @Override
    public boolean hasCustomModelData() {
        return modelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (modelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return modelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        modelData = data;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasDamage() {
        return damage > 0;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta m = (StandInItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags = EnumSet.copyOf(flags);
            m.tags = (Map<String, Object>) copy(tags);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> c = new LinkedHashMap<>();
            map.forEach((k, v) -> c.put(k, copy(v)));
            return c;
        }
        if (value instanceof List<?> list) {
            List<Object> c = new ArrayList<>();
            for (Object v : list) c.add(copy(v));
            return c;
        }
        return value;
    }

    /** The fields subclasses add to equality. */
    Object extra() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && m.getClass() == getClass() && Objects.equals(name, m.name)
                && Objects.equals(lore, m.lore) && enchants.equals(m.enchants) && flags.equals(m.flags)
                && Objects.equals(modelData, m.modelData) && unbreakable == m.unbreakable && damage == m.damage
                && tags.equals(m.tags) && Objects.equals(extra(), m.extra());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, lore, enchants, flags, modelData, unbreakable, damage, tags, extra());
    }

    @Override
    public String toString() {
        return "meta{" + (name != null ? "name=" + name + ", " : "") + (lore != null ? "lore=" + lore + ", " : "")
                + (enchants.isEmpty() ? "" : "enchants=" + enchants + ", ") + (damage > 0 ? "damage=" + damage + ", " : "")
                + (tags.isEmpty() ? "" : "tags=" + tags + ", ") + (extra() == null ? "" : extra()) + "}";
    }

    /** Meta of potions, splash and lingering potions and tipped arrows. */
    public static class Potion extends StandInItemMeta implements PotionMeta {
        private PotionType base;
        private List<PotionEffect> effects = new ArrayList<>();

        @Override
        public PotionType getBasePotionType() {
            return base;
        }

        @Override
        public void setBasePotionType(PotionType type) {
            base = type;
        }

        /** As Bukkit maps it: STRONG_X is X upgraded, LONG_X is X extended. */
        @Override
        public PotionData getBasePotionData() {
            if (base == null) return null;
            String n = base.name();
            if (n.startsWith("STRONG_")) return new PotionData(PotionType.valueOf(n.substring(7)), false, true);
            if (n.startsWith("LONG_")) return new PotionData(PotionType.valueOf(n.substring(5)), true, false);
            return new PotionData(base, false, false);
        }

        @Override
        public List<PotionEffect> getCustomEffects() {
            return List.copyOf(effects);
        }

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).getType() != effect.getType()) continue;
                if (!overwrite || effects.get(i).equals(effect)) return false;
                effects.set(i, effect);
                return true;
            }
            return effects.add(effect);
        }

        @Override
        public Potion clone() {
            Potion m = (Potion) super.clone();
            m.effects = new ArrayList<>(effects);
            return m;
        }

        @Override
        Object extra() {
            return base == null && effects.isEmpty() ? null : List.of(String.valueOf(base), effects);
        }
    }

    /** Meta of player heads. */
    public static class Skull extends StandInItemMeta implements SkullMeta {
        private String owner;
        private UUID ownerId;

        @Override
        public String getOwner() {
            return owner;
        }

        /**
         * Always true and takes a name of any length, unlike Bukkit, which refuses (false) a name
         * longer than 16 characters.
         */
        @Override
        public boolean setOwner(String owner) {
            this.owner = owner;
            ownerId = null;
            return true;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer player) {
            owner = player == null ? null : player.getName();
            ownerId = player == null ? null : player.getUniqueId();
            return true;
        }

        @Override
        public Skull clone() {
            return (Skull) super.clone();
        }

        @Override
        Object extra() {
            return owner == null && ownerId == null ? null : "owner=" + owner + "/" + ownerId;
        }
    }

    /** Meta of enchanted books. */
    public static class Book extends StandInItemMeta implements EnchantmentStorageMeta {
        private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(stored));
        }

        @Override
        public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            return put(stored, ench, level, ignoreLevelRestriction);
        }

        @Override
        public Book clone() {
            Book m = (Book) super.clone();
            m.stored = new LinkedHashMap<>(stored);
            return m;
        }

        @Override
        Object extra() {
            return stored.isEmpty() ? null : "stored=" + stored;
        }
    }
}
