/*
 * Special meta only for potions, heads and enchanted books; Bukkit has more kinds, such as leather
 * armour's.
 */
package standin.server;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

/** The stand-in server's item factory: the meta kind Bukkit gives each material. */
public final class StandInItemFactory implements ItemFactory {
    public static final StandInItemFactory INSTANCE = new StandInItemFactory();

    private StandInItemFactory() {
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material.isAir()) return null;
        return switch (material) {
            case POTION, SPLASH_POTION, LINGERING_POTION, TIPPED_ARROW -> new StandInItemMeta.Potion();
            case PLAYER_HEAD, PLAYER_WALL_HEAD -> new StandInItemMeta.Skull();
            case ENCHANTED_BOOK -> new StandInItemMeta.Book();
            default -> new StandInItemMeta();
        };
    }
}
