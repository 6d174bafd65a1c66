package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import me.RockinChaos.itemjoin.api.ItemJoinAPI;

import nl.galnenor.deluxecombat.hooks.template.ItemHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class ItemJoinHook extends ItemHook {
    private ItemJoinAPI api;

    public ItemJoinHook() {
        super("ItemJoin", "6.0.3");

        try {
            this.api = new ItemJoinAPI();
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        if (!this.isEnabled()) return true;

        // Stacks that are not ItemJoin items have no node.
        String node = this.api.getNode(itemStack);
        if (node == null) return true;

        // The death-keep item flag keeps the item on death; death-drops items are removed by ItemJoin itself.
        for (String flag : this.api.getItemflags(node)) {
            if (flag.equalsIgnoreCase("death-keep")) {
                getPlugin().getMessageUtils().debug("ItemJoin: " + node + " has death-keep, saving!");
                return false;
            }
        }
        return true;
    }
}
