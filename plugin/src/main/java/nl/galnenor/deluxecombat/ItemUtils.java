package nl.galnenor.deluxecombat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import nl.galnenor.deluxecombat.inventories.DeluxeInventory;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.SettingUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds and edits menu items. Names and lores take '&' colour codes; a lore is one string with
 * '=' between its lines, and a null or empty lore means no lore.
 */
public class ItemUtils {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Player heads for the menu buttons, named by the Minecraft "MHF_" head accounts.
     */
    public enum HeadDatabase {
        QUESTION("MHF_Question"),
        FORWARDS("MHF_ArrowRight"),
        BACKWARDS("MHF_ArrowLeft"),
        X("MHF_Exclamation");

        private final String owner;

        HeadDatabase(String owner) {
            this.owner = owner;
        }
    }

    public ItemStack buildItem(String name, XMaterial mat, String lore) {
        return decorate(mat.parseItem(), name, lore);
    }

    public ItemStack buildItem(String name, Material mat, String lore) {
        return buildItem(name, mat, 1, lore);
    }

    public ItemStack buildItem(String name, Material mat, int amount, String lore) {
        return decorate(new ItemStack(mat, amount), name, lore);
    }

    /**
     * A stained glass pane of the colour (BLACK, LIME, ...); an unknown colour gives a gray one.
     */
    public ItemStack buildColorPane(String name, String lore, String color) {
        return buildItem(name, colored(color, "_STAINED_GLASS_PANE"), lore);
    }

    /**
     * A wool block of the colour; an unknown colour gives a gray one.
     */
    public ItemStack buildColor(String name, String lore, String color) {
        return buildItem(name, colored(color, "_WOOL"), lore);
    }

    private XMaterial colored(String color, String suffix) {
        return XMaterial.matchXMaterial(color + suffix).orElseGet(() -> XMaterial.matchXMaterial("GRAY" + suffix).get());
    }

    /**
     * A pane showing a setting: its name, the wrapped description, the ';'-separated additional
     * information and the current value (list entries one a line). Booleans are green when on and
     * red when off. The item is tagged so the menu listener recognises it.
     */
    public ItemStack buildSettingsItem(String name, String description, String additionalInfo, Object value, char colorCode, String paneColor, SettingUtils.SettingType type, String enumIndicator) {
        if (value instanceof Boolean on) {
            colorCode = on ? 'a' : 'c';
            paneColor = on ? "LIME" : "RED";
        }
        StringBuilder lore = new StringBuilder("=&7").append(intelligentLineSplitter(description).replace("=", "=&7"));
        if (additionalInfo != null && !additionalInfo.isEmpty()) {
            lore.append("= ");
            for (String info : additionalInfo.split(";")) lore.append("=&8» &7").append(info);
        }
        lore.append("= =&fValue:");
        if (value instanceof List<?> list) {
            if (list.isEmpty()) lore.append(" &7-");
            for (Object entry : list) lore.append("=&8- &").append(colorCode).append(entry);
        } else lore.append(" &").append(colorCode).append(value);
        return getPlugin().getSettingUtils().applySettingNBT(buildColorPane(name, lore.toString(), paneColor), type, enumIndicator);
    }

    /**
     * The head is built off the main thread; callers move the result back onto it.
     */
    public CompletableFuture<ItemStack> buildSkullAsync(String name, UUID owner, String lore) {
        return buildSkull(name, lore, owner == null ? null : () -> Bukkit.getOfflinePlayer(owner));
    }

    /**
     * A UUID names the head's owner. A texture value is not applied: the head keeps the default
     * skin.
     */
    public CompletableFuture<ItemStack> buildSkullFromHash(String name, String hash, String lore) {
        UUID owner = null;
        try {
            owner = UUID.fromString(hash);
        } catch (IllegalArgumentException e) {
        }
        return buildSkullAsync(name, owner, lore);
    }

    @SuppressWarnings("deprecation")
    private CompletableFuture<ItemStack> buildSkull(String name, String lore, Supplier<OfflinePlayer> owner) {
        CompletableFuture<ItemStack> future = new CompletableFuture<>();
        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), () -> {
            ItemStack skull = buildItem(name, XMaterial.PLAYER_HEAD, lore);
            if (owner != null) {
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                meta.setOwningPlayer(owner.get());
                skull.setItemMeta(meta);
            }
            future.complete(skull);
        });
        return future;
    }

    public void setHeadDBItem(DeluxeInventory inv, int slot, String name, String lore, HeadDatabase head) {
        setHeadDBItem(inv.getInv(), slot, name, lore, head);
    }

    /**
     * The head is built off the main thread and put into the slot on it.
     */
    @SuppressWarnings("deprecation")
    public void setHeadDBItem(Inventory inv, int slot, String name, String lore, HeadDatabase head) {
        buildSkull(name, lore, () -> Bukkit.getOfflinePlayer(head.owner))
                .thenAccept(item -> Bukkit.getScheduler().runTask(getPlugin(), () -> inv.setItem(slot, item)));
    }

    /**
     * An enchantment glint, with the enchantment itself hidden.
     */
    public void addGlow(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(XEnchantment.UNBREAKING.get(), 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
    }

    public void removeGlow(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.removeEnchant(XEnchantment.UNBREAKING.get());
        meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
    }

    /**
     * Replaces the lore; an empty lore clears it.
     */
    public void setLores(ItemStack item, String lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore.isEmpty() ? null : lines(lore));
        item.setItemMeta(meta);
    }

    /**
     * An empty name clears the custom name.
     */
    public void setDisplayName(ItemStack item, String name, boolean translateColors) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name.isEmpty() ? null : translateColors ? MessageManager.colorize(name) : name);
        item.setItemMeta(meta);
    }

    /**
     * Sets the legacy data value (durability) of the item.
     */
    @SuppressWarnings("deprecation")
    public void applyShort(ItemStack item, short data) {
        item.setDurability(data);
    }

    /**
     * Wraps text at word boundaries into lines of about 30 characters, joined by '='.
     */
    public String intelligentLineSplitter(String text) {
        StringBuilder out = new StringBuilder();
        int length = 0;
        for (String word : text.split(" ")) {
            if (length > 0 && length + word.length() > 30) {
                out.append('=');
                length = 0;
            } else if (length > 0) {
                out.append(' ');
                length++;
            }
            out.append(word);
            length += word.length();
        }
        return out.toString();
    }

    public boolean isNullOrAir(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    /**
     * Empty slots of the player's main inventory (hotbar included, armour and off hand not).
     */
    public int freeSlots(Player player) {
        int free = 0;
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (isNullOrAir(item)) free++;
        }
        return free;
    }

    public ItemStack copyItem(ItemStack item) {
        return item.clone();
    }

    private ItemStack decorate(ItemStack item, String name, String lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageManager.colorize(name));
        if (lore != null && !lore.isEmpty()) meta.setLore(lines(lore));
        item.setItemMeta(meta);
        return item;
    }

    private List<String> lines(String lore) {
        List<String> lines = new ArrayList<>();
        for (String line : lore.split("=")) lines.add(MessageManager.colorize(line));
        return lines;
    }
}
