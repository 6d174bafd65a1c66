package org.bukkit;

/** Stand-in for Bukkit's org.bukkit.GameRule: the typed game rules the plugin reads. */
public final class GameRule<T> {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory");
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = new GameRule<>("showDeathMessages");

    private final String name;

    private GameRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static GameRule<?> getByName(String rule) {
        // Only these two rules are known here, whereas Bukkit's finds every game rule.
        for (GameRule<?> r : new GameRule<?>[] {KEEP_INVENTORY, SHOW_DEATH_MESSAGES}) if (r.name.equals(rule)) return r;
        return null;
    }
}
