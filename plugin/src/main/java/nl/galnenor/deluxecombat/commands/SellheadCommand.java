/*
 * Lets a player redeem the player head held in hand for its configured sell reward. The head is
 * identified by its last lore line with colour codes stripped, and that text is the key looked up
 * in the settings' sellhead map. A matching entry's redeem runs for the player. Any failed check
 * on the way (wrong item, no meta, empty lore or an unknown key) ends in the unknown-head message.
 * Supplying any arguments does nothing here.
 */
package nl.galnenor.deluxecombat.commands;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.objects.SellHead;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class SellheadCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)) {
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;
        if(args.length == 0 ) {
            if(hasPermission(player, "sellhead.redeem", true)) {
                ItemStack is = getSettings().getItemInHand(player);
                // Null and air are excluded before the type match, so getItemMeta is only reached
                // for an actual player head.
                if(is != null && is.getType() != Material.AIR && is.getType() == XMaterial.PLAYER_HEAD.get()) {
                    SkullMeta meta = (SkullMeta) is.getItemMeta();
                    if(meta != null&&meta.getLore()!=null&&!meta.getLore().isEmpty()) {
                        // Only the final lore line is used as the key, so any lore above it has no
                        // effect on which sellhead entry is found.
                        SellHead sellhead = getSettings().getSellheads().get(ChatColor.stripColor(meta.getLore().get(meta.getLore().size()-1)));
                        if(sellhead != null) {
                            sellhead.redeem(player);
                            // The head is taken only when this setting is on.
                            // Only one head is taken, matching the single redeem above.
                            if(BooleanSetting.SUPPORT_VAULT_SELLHEAD_REMOVE_ITEM_FROM_INV.getValue()) {
                                ItemStack single = is.clone();
                                single.setAmount(1);
                                player.getInventory().removeItem(single);
                            }
                            // Returning here skips the unknown-head message below; every path that
                            // does not reach this point falls through to that message.
                            return false;
                        }
                    }
                }
                sendMSG(player, MessagesEnum.SELLHEAD_UNKONWN_HEAD, null);
            }
        }
        return false;
    }
}
