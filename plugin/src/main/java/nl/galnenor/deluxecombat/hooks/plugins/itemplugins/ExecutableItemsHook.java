/*
 * Tells the drop logic to keep items that ExecutableItems marks as kept on death. canDrop looks
 * the stack up through the ExecutableItems manager. A stack it does not recognise, or any stack
 * while the hook is disabled, drops; a recognised one stays only when hasKeepItemOnDeath is true.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import java.util.Optional;

import com.ssomar.score.api.executableitems.ExecutableItemsAPI;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;

import nl.galnenor.deluxecombat.hooks.template.ItemHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class ExecutableItemsHook extends ItemHook {
    public ExecutableItemsHook() {
        super("ExecutableItems", "7.24.9.1");

        try {
            // The API ships with SCore, which is why HookManager also requires SCore.
            Class.forName("com.ssomar.score.api.executableitems.ExecutableItemsAPI");
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        if (!this.isEnabled()) return true;

        Optional<ExecutableItemInterface> executableItem = ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(itemStack);
        // An empty Optional means the stack is not an ExecutableItems item, so this hook lets it
        // drop.
        if (!executableItem.isPresent()) return true;

        // Items configured to be kept on death stay with the player.
        if (executableItem.get().hasKeepItemOnDeath()) {
            // The debug line logs the item id, so a kept item can be traced to its configuration.
            getPlugin().getMessageUtils().debug("ExecutableItems: " + executableItem.get().getId() + " is kept on death, saving!");
            return false;
        }
        return true;
    }
}
