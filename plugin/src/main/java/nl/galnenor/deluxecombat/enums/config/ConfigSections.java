package nl.galnenor.deluxecombat.enums.config;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.inventory.ItemStack;

/**
 * The top-level tabs of the admin settings menu. NONE is the main menu and LANGUAGE the language
 * selector; neither has a tab. The position is the tab's slot in the top row of every section page,
 * and the colour-stripped item name is what the menu listener matches.
 */
public enum ConfigSections {
    NONE(0, null, null),
    LANGUAGE(0, null, null),
    GENERAL(1, "&e&lGeneral", XMaterial.COMMAND_BLOCK),
    SUPPORT(2, "&e&lSupported Plugins", XMaterial.HOPPER),
    PVP_SETTINGS(3, "&e&lPvP", XMaterial.DIAMOND_SWORD),
    COMBAT(4, "&e&lCombat", XMaterial.SHIELD),
    STATS_SYSTEM(5, "&e&lStats System", XMaterial.EMERALD),
    DEATH(6, "&e&lDeath", XMaterial.REDSTONE_BLOCK),
    OLD_PVP(7, "&e&lOld PvP", XMaterial.STONE_SWORD);

    private final int position;
    private final String name;
    private final XMaterial material;

    ConfigSections(int position, String name, XMaterial material) {
        this.position = position;
        this.name = name;
        this.material = material;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Built on each call: the enum is loaded with the settings, before ItemUtils exists.
     */
    public ItemStack getItem() {
        return DeluxeCombat.getInstance().getItemUtils().buildItem(name, material, "&7Click to open this section");
    }
}
