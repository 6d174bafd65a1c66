package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** The stand-in server's inventory: slots of item stacks, with Bukkit's stacking rules for adding and removing. */
public class StandInInventory implements Inventory {
    final ItemStack[] slots;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        // No size check here; a real server's createInventory rejects a chest size that is not a
        // multiple of 9 from 9 to 54.
        this(holder, InventoryType.CHEST, size, title);
    }

    public StandInInventory(InventoryHolder holder, InventoryType type, String title) {
        this(holder, type, type.getDefaultSize(), title);
    }

    StandInInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.slots = new ItemStack[size];
        this.title = title == null ? type.getDefaultTitle() : title;
    }

    public String getTitle() {
        return title;
    }

    /** Slots that addItem and firstEmpty use (a player's inventory leaves out armour and off-hand). */
    int storageSize() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public ItemStack getItem(int index) {
        return live()[index];
    }

    /** A stack used up through a live reference (amount 0) leaves its slot empty, as on a real server. */
    private ItemStack[] live() {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getAmount() <= 0) slots[i] = null;
        return slots;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null item throws NullPointerException here, while CraftBukkit checks it first and
            // throws IllegalArgumentException.
            ItemStack item = items[i];
            int left = item.getAmount(), max = Math.min(item.getMaxStackSize(), getMaxStackSize());
            for (int s = 0; s < storageSize() && left > 0; s++) {
                ItemStack there = slots[s];
                if (there == null || !there.isSimilar(item) || there.getAmount() >= max) continue;
                int moved = Math.min(left, max - there.getAmount());
                there.setAmount(there.getAmount() + moved);
                left -= moved;
            }
            while (left > 0) {
                int empty = firstEmpty();
                if (empty < 0) {
                    ItemStack rest = item.clone();
                    rest.setAmount(left);
                    leftover.put(i, rest);
                    break;
                }
                ItemStack put = item.clone();
                // As CraftBukkit does, an empty slot takes up to the inventory's limit, even past the item's own (potions).
                put.setAmount(Math.min(left, getMaxStackSize()));
                slots[empty] = put;
                left -= put.getAmount();
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return live().clone();
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(live(), storageSize());
    }

    @Override
    public boolean contains(Material material) {
        for (ItemStack s : live()) if (s != null && s.getType() == material) return true;
        return false;
    }

    @Override
    public boolean contains(ItemStack item) {
        for (ItemStack s : slots) if (s != null && s.equals(item)) return true;
        return false;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (live()[i] == null) return i;
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : slots) if (s != null) return false;
        return true;
    }

    @Override
    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getType() == material) slots[i] = null;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].equals(item)) slots[i] = null;
    }

    /** Takes each item's amount from the stacks similar to it, first slot first; what is not there is left over. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null item throws NullPointerException here, while CraftBukkit checks it first and
            // throws IllegalArgumentException.
            int left = items[i].getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (slots[s] == null || !slots[s].isSimilar(items[i])) continue;
                int taken = Math.min(left, slots[s].getAmount());
                left -= taken;
                if (taken == slots[s].getAmount()) slots[s] = null;
                else slots[s].setAmount(slots[s].getAmount() - taken);
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public void clear(int index) {
        slots[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    /** The online players whose open view shows this inventory on top. */
    @Override
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = new ArrayList<>();
        for (Player p : StandInServer.get().onlinePlayers()) if (p.getOpenInventory().getTopInventory() == this) viewers.add(p);
        return viewers;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(slots).iterator();
    }
}
