/*
 * Each constant ties a sub-page button to its parent tab, a slot on that tab's page, a label and
 * an icon. getItem builds the button, and getSubSectionFromSlotAndSection maps a clicked slot on a
 * tab's page back to the constant. The lookup is only unambiguous while no two constants of the
 * same section share a slot. In a 9-wide chest, slot 29 is row 29 / 9 = 3 from the top (counting
 * from 0), column 29 % 9 = 2.
 */
package nl.galnenor.deluxecombat.enums.config;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.inventory.ItemStack;

/**
 * The sub-pages inside a top-level tab. The position is the button's slot in the parent's page.
 * The button's name ends in a hidden (black) SUBCONFIG, which is how the menu listener tells these
 * buttons apart.
 */
public enum SubConfigSections {
    /**
     * The Supported Plugins page fills slots 20 to 25, then 29 to 32 on the next row.
     */
    SUPPORT_WORLDGUARD(ConfigSections.SUPPORT, 20, "WorldGuard", XMaterial.WOODEN_AXE),
    SUPPORT_LANDS(ConfigSections.SUPPORT, 21, "Lands", XMaterial.OAK_SIGN),
    SUPPORT_GRIEFDEFENDER_PREVENTION(ConfigSections.SUPPORT, 22, "GriefPrevention / GriefDefender / RedProtect", XMaterial.GOLDEN_SHOVEL),
    SUPPORT_ULTIMATECLAIMS(ConfigSections.SUPPORT, 23, "UltimateClaims", XMaterial.GOLD_BLOCK),
    SUPPORT_VAULT(ConfigSections.SUPPORT, 24, "Vault", XMaterial.GOLD_NUGGET),
    SUPPORT_SHOPS(ConfigSections.SUPPORT, 25, "Shops", XMaterial.CHEST_MINECART),
    SUPPORT_CRACKSHOT(ConfigSections.SUPPORT, 29, "CrackShot", XMaterial.IRON_HOE),
    STATTRAK(ConfigSections.SUPPORT, 30, "StatTrak", XMaterial.NAME_TAG),
    SUPPORT_CUSTOM_EVENTPRIORITIES(ConfigSections.SUPPORT, 31, "Event Priorities", XMaterial.COMMAND_BLOCK),
    SUPPORT_OTHERS(ConfigSections.SUPPORT, 32, "Other Plugins", XMaterial.BOOKSHELF),

    /**
     * The PvP page uses 19 to 25 and 28 to 33, thirteen buttons in all; BOUNTY and BOUNTY_TWO
     * share an icon and differ only in slot and label.
     */
    PVP_VARIOUS(ConfigSections.PVP_SETTINGS, 19, "Various", XMaterial.BOOK),
    PVP_PREVENTION(ConfigSections.PVP_SETTINGS, 20, "Prevention", XMaterial.BARRIER),
    PVP_TOGGLE(ConfigSections.PVP_SETTINGS, 21, "PvP Toggle", XMaterial.LIME_WOOL),
    PVP_GRACE(ConfigSections.PVP_SETTINGS, 22, "Newbie Protection (Grace)", XMaterial.GLOWSTONE),
    PVP_INTERVAL(ConfigSections.PVP_SETTINGS, 23, "PvP Intervals", XMaterial.COMPASS),
    PVP_ENDERPEARL(ConfigSections.PVP_SETTINGS, 24, "Enderpearls", XMaterial.ENDER_PEARL),
    PVP_CHORUS_APPLE(ConfigSections.PVP_SETTINGS, 25, "Chorus Fruits / Apples", XMaterial.GOLDEN_APPLE),
    PVP_ELYTRA_TOTEM(ConfigSections.PVP_SETTINGS, 28, "Elytra / Totem / Trident", XMaterial.TOTEM_OF_UNDYING),
    PVP_TNT(ConfigSections.PVP_SETTINGS, 29, "TNT", XMaterial.TNT),
    PVP_POTIONS(ConfigSections.PVP_SETTINGS, 30, "Potions", XMaterial.POTION),
    CUSTOM_KNOCKBACK(ConfigSections.PVP_SETTINGS, 31, "Custom Knockback", XMaterial.WOODEN_SWORD),
    BOUNTY(ConfigSections.PVP_SETTINGS, 32, "Bounty", XMaterial.GOLD_NUGGET),
    BOUNTY_TWO(ConfigSections.PVP_SETTINGS, 33, "Bounty (2)", XMaterial.GOLD_NUGGET),

    /**
     * The Combat page uses one row, slots 19 to 24.
     */
    COMBAT_TAGGER_SETTINGS(ConfigSections.COMBAT, 19, "Combat Tagger", XMaterial.IRON_SWORD),
    COMBAT_TAGGER_DISPLAY(ConfigSections.COMBAT, 20, "Combat Tagger: Display", XMaterial.PAPER),
    COMBAT_TAGGER_ENTITIES(ConfigSections.COMBAT, 21, "Combat Tagger: Entities", XMaterial.ARMOR_STAND),
    COMBATLOG_PUNISHMENTS(ConfigSections.COMBAT, 22, "Combatlog Punishments", XMaterial.LAVA_BUCKET),
    HEALTHBAR(ConfigSections.COMBAT, 23, "Healthbar", XMaterial.RED_WOOL),
    COMBAT_VARIOUS(ConfigSections.COMBAT, 24, "Various", XMaterial.BOOK),

    /**
     * The Death page also uses slots 19 to 24.
     */
    DEATH_DROPS_HANDLE(ConfigSections.DEATH, 19, "Drop Handling", XMaterial.HOPPER),
    DEATH_RESPAWN(ConfigSections.DEATH, 20, "Respawn", XMaterial.RED_BED),
    DEATH_CORPSES(ConfigSections.DEATH, 21, "Corpses", XMaterial.COBWEB),
    DEATH_GHOSTPLAYERS(ConfigSections.DEATH, 22, "Ghost Players", XMaterial.GLASS_BOTTLE),
    DEATH_KILLRECAPS(ConfigSections.DEATH, 23, "Kill Recaps", XMaterial.WRITABLE_BOOK),
    DEATH_VARIOUS(ConfigSections.DEATH, 24, "Various", XMaterial.BOOK),

    /**
     * This constant shares its name with ConfigSections.OLD_PVP, but the two belong to different
     * enums.
     */
    OLD_PVP(ConfigSections.OLD_PVP, 19, "Old PvP", XMaterial.STONE_SWORD),
    OLD_PVP_TWO(ConfigSections.OLD_PVP, 20, "Old PvP (2)", XMaterial.STONE_AXE),
    OLD_PVP_THREE(ConfigSections.OLD_PVP, 21, "Old PvP (3)", XMaterial.SHIELD);

    /**
     * The parent tab; only clicks on that tab's page can resolve to this constant.
     */
    private final ConfigSections section;
    private final int position;
    private final String name;
    private final XMaterial material;

    SubConfigSections(ConfigSections section, int position, String name, XMaterial material) {
        this.section = section;
        this.position = position;
        this.name = name;
        this.material = material;
    }

    public ConfigSections getSection() {
        return section;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Built on each call, like ConfigSections.getItem.
     */
    public ItemStack getItem() {
        // For example, SUPPORT_VAULT gives the name "&b&lVault &0SUBCONFIG" with a gold nugget
        // icon.
        return DeluxeCombat.getInstance().getItemUtils().buildItem("&b&l" + name + " &0SUBCONFIG", material, "&7Click to open these settings");
    }

    /**
     * The sub-section whose button sits at this slot of the section's page, or null.
     */
    public static SubConfigSections getSubSectionFromSlotAndSection(ConfigSections section, int slot) {
        // A linear scan in declaration order; for example (PVP_SETTINGS, 22) gives PVP_GRACE,
        // while (COMBAT, 25), or any slot for a tab with no sub-pages such as GENERAL, gives null.
        for (SubConfigSections sub : values()) {
            if (sub.section == section && sub.position == slot) return sub;
        }
        return null;
    }
}
