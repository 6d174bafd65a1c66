package nl.galnenor.deluxecombat.objects;

import java.util.LinkedHashMap;
import java.util.Map;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * A workbench recipe kept as "name!PRODUCT!quantity&ING1!...!ING9" (XMaterial names, AIR for an
 * empty cell). Ingredient keys 1 to 9 are the workbench grid slots, row by row.
 */
public class DeluxeRecipe {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private final String name;
    private XMaterial product;
    private int quantity;
    private final Map<Integer, XMaterial> ingredients = new LinkedHashMap<>();
    private ShapedRecipe recipe;

    public DeluxeRecipe(String serialized) {
        String[] head = serialized.split("&")[0].split("!");
        String[] grid = serialized.split("&")[1].split("!");
        this.name = head[0];
        this.product = XMaterial.valueOf(head[1]);
        this.quantity = Integer.parseInt(head[2]);
        for (int i = 0; i < 9; i++)
            ingredients.put(i + 1, i < grid.length ? XMaterial.valueOf(grid[i]) : XMaterial.AIR);
    }

    public String getName() {
        return name;
    }

    public XMaterial getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public Map<Integer, XMaterial> getIngredients() {
        return ingredients;
    }

    /**
     * Reads an edited workbench: slot 0 is the product, slots 1 to 9 the grid. An empty product
     * slot keeps the old product.
     */
    public void loadFromInventory(Inventory workbench) {
        ItemStack result = workbench.getItem(0);
        if (result != null && result.getType() != XMaterial.AIR.get()) {
            product = XMaterial.matchXMaterial(result);
            quantity = result.getAmount();
        }
        for (int i = 1; i <= 9; i++) {
            ItemStack item = workbench.getItem(i);
            ingredients.put(i, item == null ? XMaterial.AIR : XMaterial.matchXMaterial(item));
        }
    }

    /**
     * Builds the shaped recipe from the current fields. A server only takes it on register(), so
     * an edited recipe is active after a restart.
     */
    public void loadRecipe() {
        ItemStack result = product.parseItem();
        result.setAmount(quantity);
        recipe = new ShapedRecipe(new NamespacedKey(getPlugin(), name), result);
        String[] rows = new String[3];
        for (int r = 0; r < 3; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 1; c <= 3; c++) {
                int slot = r * 3 + c;
                row.append(ingredients.get(slot) == XMaterial.AIR ? ' ' : (char) ('0' + slot));
            }
            rows[r] = row.toString();
        }
        recipe.shape(rows);
        for (int slot = 1; slot <= 9; slot++)
            if (ingredients.get(slot) != XMaterial.AIR) recipe.setIngredient((char) ('0' + slot), ingredients.get(slot).get());
    }

    public void register() {
        loadRecipe();
        Bukkit.addRecipe(recipe);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(name + "!" + product.name() + "!" + quantity + "&");
        for (int i = 1; i <= 9; i++) s.append(i > 1 ? "!" : "").append(ingredients.get(i).name());
        return s.toString();
    }
}
