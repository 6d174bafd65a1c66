/*
 * Merges every potion in a player's storage slots into as few stacks as a configured maximum
 * allows. onCommand accepts only a player sender. It then checks that the feature is switched on,
 * telling admins where to enable it if not, and that the player has the potionstack permission.
 * Only then does it call stackPotions. That method first totals the count of each distinct potion,
 * then splits each total into stacks no larger than the configured size. Only after the whole new
 * list is built does it remove the old items and add the new ones.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PotionStackCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)) {
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;
        if(!BooleanSetting.POTIONSTACK.getValue()) {
            if(hasPermission(player, "admin", true))
                sendMSG(player, "&cThe potion stack function is disabled. You can enable it in the /dc menu. (PvP Settings, Extras)");
            return false;
        }
        if(!hasPermission(player, "potionstack", true)) return false;

        stackPotions(player);

        return false;
    }

    private void stackPotions(Player player) {
        // Maps each distinct potion, with its amount forced to 1, to its summed count across all
        // slots, while stacks keeps the original items so they can be removed later.
        HashMap<ItemStack, Integer> map = new HashMap<>();
        List<ItemStack> stacks = new ArrayList<>();
        List<ItemStack> newStacks = new ArrayList<>();
        ItemStack[] contents = player.getInventory().getStorageContents();
        for(ItemStack stack : contents) {
            if(getSettings().isPotion(stack)) {
                stacks.add(stack);
                int amount = stack.getAmount();
                // Normalize the amount so equal potions share one map key
                stack.setAmount(1);
                if(map.containsKey(stack))
                    map.put(stack, map.get(stack)+amount);
                else
                    map.put(stack, amount);
            }
        }

        // Worked example with a maximum of 16 and a total of 37: 37 / 16 = 2 with remainder 5, so
        // three stacks are built, and the loop emits 16 (21 left), then 16 (5 left), then 5.
        for(ItemStack stack : map.keySet()) {
            int amount = map.get(stack);
            // Number of stacks needed, rounded up
            int stacksize = amount / IntegerSetting.POTIONSTACK_MAX_STACK_SIZE.getValue();
            if(amount % IntegerSetting.POTIONSTACK_MAX_STACK_SIZE.getValue() != 0) stacksize++;
            for(int i = 0; i < stacksize; i++) {
                // A stack gets the full maximum only while more than the maximum remains; an exact
                // multiple such as 32 yields two stacks of 16 through the else branch on the last
                // pass.
                if(amount > IntegerSetting.POTIONSTACK_MAX_STACK_SIZE.getValue()) {
                    ItemStack newStack = stack.clone();
                    newStack.setAmount(IntegerSetting.POTIONSTACK_MAX_STACK_SIZE.getValue());
                    newStacks.add(newStack);
                } else {
                    ItemStack newStack = stack.clone();
                    newStack.setAmount(amount);
                    newStacks.add(newStack);
                }
                amount -= IntegerSetting.POTIONSTACK_MAX_STACK_SIZE.getValue();
            }
        }

        // Removal runs only after every new stack has been computed, and addItem then fills the
        // freed slots with the merged stacks.
        for(ItemStack stack : stacks) {
            player.getInventory().remove(stack);
        }
        for(ItemStack stack : newStacks) {
            player.getInventory().addItem(stack);
        }
    }
}
