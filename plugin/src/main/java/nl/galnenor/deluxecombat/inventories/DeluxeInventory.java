/*
 * Wraps a Bukkit inventory that is created with no holder and a colorized title, and keeps the raw
 * title, a numeric id that can be changed, and the size next to it. Item calls go straight to the
 * wrapped inventory. transferContents copies this inventory out into another one, and
 * updateContents copies another inventory into this one.
 */
package nl.galnenor.deluxecombat.inventories;

import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class DeluxeInventory {

    private int id;
    private String name;
    private int size;
    private Inventory inv;

    public DeluxeInventory(int id, String name, int size) {
        this.id = id;
        this.name = name;
        this.size = size;
        // Only the Bukkit title is colorized; getName still returns the uncolored text that was
        // passed in.
        this.inv = Bukkit.createInventory(null, size, MessageManager.colorize(name));
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public Inventory getInv() {
        return inv;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void clear() {
        this.inv.clear();
    }

    public void addItem(ItemStack item) {
        this.inv.addItem(item);
    }

    public void setItem(int i, ItemStack item) {
        this.inv.setItem(i, item);
    }

    /**
     * A null target is ignored. Otherwise the target is cleared first and then takes this
     * inventory's whole contents array.
     */
    public void transferContents(Inventory inv) {
        if(inv != null) {
            inv.clear();
            inv.setContents(this.inv.getContents());
        }
    }

    /**
     * This inventory is cleared before the null check, so passing null leaves it empty instead of
     * unchanged.
     */
    public void updateContents(Inventory inv) {
        this.inv.clear();
        if(inv != null) this.inv.setContents(inv.getContents());
    }

}
