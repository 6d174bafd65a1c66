package org.bukkit.potion;

/** Stand-in for Bukkit's org.bukkit.potion.PotionData: a base potion type with its extended/upgraded flags. */
public final class PotionData {
    private final PotionType type;
    private final boolean extended, upgraded;

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() {
        return type;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isUpgraded() {
        return upgraded;
    }
}
