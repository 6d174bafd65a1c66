package io.github.thebusybiscuit.slimefun4.api.items;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.plugins.Slimefun;

/**
 * Stand-in for Slimefun's io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem: an item type registered with the
 * stand-in plugin standin.plugins.Slimefun; an item stack is one when its "slimefun:slimefun_item" tag holds the id.
 */
public class SlimefunItem {
    private final String id;
    private final Material material;
    private final boolean soulbound;
    private final boolean research;

    public SlimefunItem(String id, Material material, boolean soulbound, boolean research) {
        this.id = id;
        this.material = material;
        this.soulbound = soulbound;
        this.research = research;
    }

    private static Slimefun plugin() {
        return Bukkit.getPluginManager().getPlugin("Slimefun") instanceof Slimefun sf && sf.isEnabled() ? sf : null;
    }

    /** The registered item the stack is, or null. */
    public static SlimefunItem getByItem(ItemStack item) {
        Slimefun sf = plugin();
        return sf == null ? null : sf.getItem(item);
    }

    public String getId() {
        return id;
    }

    public Material getMaterial() {
        return material;
    }

    /** Whether every stack of this item is soulbound (as Slimefun's Soulbound items are). */
    public boolean isSoulbound() {
        return soulbound;
    }

    /** An item behind a research can be used by players who unlocked it; sendMessage tells the player otherwise. */
    public boolean canUse(Player p, boolean sendMessage) {
        Slimefun sf = plugin();
        boolean can = !research || sf != null && sf.hasUnlocked(p, id);
        if (!can && sendMessage) p.sendMessage("You have not unlocked " + id + " yet");
        return can;
    }
}
