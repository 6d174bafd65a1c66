/*
 * Maps each tool material to two damage numbers. The first is fixed at construction. The second
 * can be changed at runtime and is kept in the plugin's data config under "tooldamages." plus the
 * constant name. Both config access paths go through DeluxeCombat.getInstance(), so loadValue and
 * setDamage work only after the plugin instance and its FileManager exist.
 */
package nl.galnenor.deluxecombat.enums;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.MathUtils;

public enum ToolDamage {

    /**
     * The first number is returned by getOneEightDamage and the second is the starting value of
     * the adjustable damage.
     */
    WOODEN_HOE(XMaterial.WOODEN_HOE,1D,1D),
    GOLDEN_HOE(XMaterial.GOLDEN_HOE,1D,1D),
    STONE_HOE(XMaterial.STONE_HOE,1D,1D),
    IRON_HOE(XMaterial.IRON_HOE,1D,1D),
    DIAMOND_HOE(XMaterial.DIAMOND_HOE,1D,1D),
    NETHERITE_HOE(XMaterial.NETHERITE_HOE,1D,1D),
    WOODEN_SHOVEL(XMaterial.WOODEN_SHOVEL,2D,2D),
    GOLDEN_SHOVEL(XMaterial.GOLDEN_SHOVEL,2D,2D),
    STONE_SHOVEL(XMaterial.STONE_SHOVEL,3D,3D),
    IRON_SHOVEL(XMaterial.IRON_SHOVEL,4D,4D),
    DIAMOND_SHOVEL(XMaterial.DIAMOND_SHOVEL,5D,5D),
    NETHERITE_SHOVEL(XMaterial.NETHERITE_SHOVEL,6D,6D),
    WOODEN_PICKAXE(XMaterial.WOODEN_PICKAXE,3D,3D),
    GOLDEN_PICKAXE(XMaterial.GOLDEN_PICKAXE,3D,3D),
    STONE_PICKAXE(XMaterial.STONE_PICKAXE,4D,4D),
    IRON_PICKAXE(XMaterial.IRON_PICKAXE,5D,5D),
    DIAMOND_PICKAXE(XMaterial.DIAMOND_PICKAXE,6D,6D),
    NETHERITE_PICKAXE(XMaterial.NETHERITE_PICKAXE,7D,7D),
    WOODEN_AXE(XMaterial.WOODEN_AXE,4D,4D),
    GOLDEN_AXE(XMaterial.GOLDEN_AXE,4D,4D),
    STONE_AXE(XMaterial.STONE_AXE,5D,5D),
    IRON_AXE(XMaterial.IRON_AXE,6D,6D),
    DIAMOND_AXE(XMaterial.DIAMOND_AXE,7D,7D),
    NETHERITE_AXE(XMaterial.NETHERITE_AXE,8D,8D),
    WOODEN_SWORD(XMaterial.WOODEN_SWORD,5D,5D),
    GOLDEN_SWORD(XMaterial.GOLDEN_SWORD,5D,5D),
    STONE_SWORD(XMaterial.STONE_SWORD,6D,6D),
    IRON_SWORD(XMaterial.IRON_SWORD,7D,7D),
    DIAMOND_SWORD(XMaterial.DIAMOND_SWORD,8D,8D),
    NETHERITE_SWORD(XMaterial.NETHERITE_SWORD,9D,9D);
    
    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    
    private static FileManager getFM() {
        return getPlugin().getFileManager();
    }

    private XMaterial material;
    private double oneEight;
    private double damage;

    ToolDamage(XMaterial material, double oneEight, double damage) {
        this.material = material;
        this.oneEight = oneEight;
        this.damage = damage;
    }

    public XMaterial getMaterial() {
        return this.material;
    }
    public double getOneEightDamage() { return this.oneEight; }
    public double getDamage() { return damage; }
    /**
     * The value is passed through MathUtils.round with 2 before being stored. saveValue only sets
     * the config entry in memory and does not write the data file.
     */
    public void setDamage(double d) {
        this.damage = MathUtils.round(d,2);
        saveValue();
    }

    /**
     * The material's name must equal one of these constant names, or valueOf throws
     * IllegalArgumentException.
     */
    public static double getDamage(XMaterial material) {
        return valueOf(material.name()).getDamage();
    }

    /**
     * A stored entry overrides the built-in default and is written back through setDamage. With no
     * entry, the default is stored and the data file is saved at once.
     */
    public void loadValue() {
        if (getFM().getDataConfig().get("tooldamages." + this.name()) != null) {
            setDamage(getFM().getDataConfig().getDouble("tooldamages." + this.name()));
        } else {
            saveValue();
            getFM().saveDataFile();
        }
    }
    public void saveValue() {
        getFM().getDataConfig().set("tooldamages." + this.name(),this.getDamage());
    }
}
