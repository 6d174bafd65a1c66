/*
 * Handles the stattrak command in a fixed order of gates: a player sender, the StatTrak setting,
 * the permission, then the help subcommand, which needs no item. After that the held item is
 * fetched, and the buy branch attaches a new StatTrak. All later subcommands first require an
 * existing one. Branches that change the item edit that ItemStack in place, write it back with
 * setItemInHand and rebuild the placeholders so the message shows the new state. Every path
 * through onCommand returns false.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.StatTrackUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /stattrak: puts a StatTrak (kill counter and owner, kept in the item's NBT) on the held item and
 * manages it. help, buy (costs STATTRACK_PURCHASE_COST through the economy hook when one is
 * hooked), info, reset and changeOwner (player). Reset and changeOwner are for the item's owner.
 * Needs SUPPORT_NBTAPI_STATTRACK_ENABLE and the stattrak permission.
 */
public class StatTrackCommand extends CommandTemplate {

    /**
     * Shorthand for the plugin's StatTrackUtils, which every StatTrak read and write below goes
     * through.
     */
    private StatTrackUtils getSTU() {
        return getPlugin().getStatTrackUtils();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console is turned away first because everything after it needs a held item and a
        // player UUID.
        if(!(sender instanceof Player)) {
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;
        // The feature check runs before the permission check, so on a disabled server even players
        // without the stattrak permission get no permission message.
        if(!BooleanSetting.SUPPORT_NBTAPI_STATTRACK_ENABLE.getValue()) {
            // When the feature is off, only admins are told why; other players get no message.
            if(hasPermission(player, "admin", false))
                sendMSG(player, "&cThe StatTrak function is disabled. You can enable it in the /dc menu. (Support, StatTrak)");
            return false;
        }
        if(!hasPermission(player, "stattrak", true)) return false;

        // Help is handled before the held item is read, so it works with an empty hand.
        if(args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendList(player, MessagesEnum.STATTRAK_HELP_LIST, null);
            return false;
        }

        // This same ItemStack is modified by the branches below and then written back to the hand.
        ItemStack item = getSettings().getItemInHand(player);
        if(item == null || item.getType() == XMaterial.AIR.get()) {
            sendMSG(player, MessagesEnum.NO_ITEM_IN_HAND, null);
            return false;
        }
        // Built from the item as it is now; for example %kills% is whatever the item currently
        // holds.
        HashMap<String, String> placeholders = getPlaceholders(player, item);

        // "register" is accepted as an alias, though tab completion only offers "buy".
        if(args[0].equalsIgnoreCase("buy") || args[0].equalsIgnoreCase("register")) {
            // An empty whitelist allows every material.
            if(!ListSetting.SUPPORT_NBTAPI_STATTRACK_MATERIAL_WHITELIST.getValue().isEmpty() &&
                    !ListSetting.SUPPORT_NBTAPI_STATTRACK_MATERIAL_WHITELIST.getValue().contains(item.getType().name())) {
                sendMSG(player, MessagesEnum.STATTRAK_ITEM_IS_NOT_ALLOWED, placeholders);
                return false;
            }
            // Checked before any money is involved, so a second purchase costs nothing.
            if(getSTU().hasStatTrack(item)) {
                sendMSG(player, MessagesEnum.STATTRAK_ALREADY_REGISTERED, placeholders);
                return false;
            }
            // Without an economy the StatTrak is free.
            double cost = DoubleSetting.STATTRACK_PURCHASE_COST.getValue();
            // For example, a cost of 0 makes the StatTrak free even when an economy is hooked, and
            // a cost of 50 is free when none is hooked.
            boolean pay = cost > 0 && getHooks().getHookEconomy();
            if(pay) {
                // %amount% is only filled when a payment is due.
                placeholders.put("%amount%", getHooks().getEconomy().formattedMoneyDisplay(cost));
                // The balance is only checked here; the money is taken after registration
                // succeeds, so a failed registration charges nothing.
                if(!getHooks().getEconomy().hasEnoughMoney(player, cost)) {
                    sendMSG(player, MessagesEnum.VAULT_NOT_ENOUGH_MONEY, placeholders);
                    return false;
                }
            }
            // A failed registration is reported with the same message as an item that already has
            // a StatTrak.
            if(!getSTU().registerStatTrack(player, item)) {
                sendMSG(player, MessagesEnum.STATTRAK_ALREADY_REGISTERED, placeholders);
                return false;
            }
            if(pay)
                getHooks().getEconomy().withdraw(player, cost);
            getSettings().setItemInHand(player, item, false);

            // Rebuilt so %kills% and %owner% reflect the freshly registered StatTrak.
            placeholders = getPlaceholders(player, item);
            sendMSG(player, MessagesEnum.STATTRAK_ITEM_REGISTERED, placeholders);
            sendTitle(player, MessageManager.formatMessage(MessagesEnum.STATTRAK_TITLE, placeholders), MessageManager.formatMessage(MessagesEnum.STATTRAK_SUBTITLE, placeholders));
            return false;
        }

        // Every subcommand below needs an existing StatTrak, so an unknown subcommand on an item
        // without one gets this message rather than the help list.
        if(!getSTU().hasStatTrack(item)) {
            sendMSG(player, MessagesEnum.STATTRAK_ITEM_HAS_NO_STATTRAK, placeholders);
            return false;
        }

        // "inspect" is an alias for info.
        if(args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("inspect")) {
            sendList(player, MessagesEnum.STATTRAK_MESSAGE_LIST, placeholders);
            return false;
        }

        if(args[0].equalsIgnoreCase("reset")) {
            if(!isOwner(player, item)) {
                sendMSG(player, MessagesEnum.STATTRAK_YOU_ARE_NOT_THE_OWNER, placeholders);
                return false;
            }
            // Only the kill count is cleared; the owner stays as it was.
            getSTU().setKills(item, 0);
            getSettings().setItemInHand(player, item, false);
            // Fresh placeholders so %kills% shows 0 and not the old count.
            sendMSG(player, MessagesEnum.STATTRAK_RESETED, getPlaceholders(player, item));
            return false;
        }

        if(args[0].equalsIgnoreCase("changeOwner")) {
            // The usage check comes before the ownership check, so a bare changeOwner only shows
            // the usage line.
            if(args.length < 2) {
                sendMSG(player, "&7Correct usage: &c/stattrak changeOwner (Player)");
                return false;
            }
            if(!isOwner(player, item)) {
                sendMSG(player, MessagesEnum.STATTRAK_YOU_ARE_NOT_THE_OWNER, placeholders);
                return false;
            }
            // Only an online player whose name matches exactly is found; a partial name such as
            // the first letters gives null.
            Player target = Bukkit.getPlayerExact(args[1]);
            if(target == null) {
                // %player% is overwritten with the typed name so the message names the missing
                // target rather than the sender.
                placeholders.put("%player%", args[1]);
                sendMSG(player, MessagesEnum.PLAYER_NOT_ONLINE, placeholders);
                return false;
            }
            getSTU().setOwner(target, item);
            getSettings().setItemInHand(player, item, false);
            // Rebuilt so %owner% shows the new owner, while %player% is still the sender.
            sendMSG(player, MessagesEnum.STATTRAK_CHANGE_OWNER, getPlaceholders(player, item));
            return false;
        }

        // Any other subcommand falls back to the help list.
        sendList(player, MessagesEnum.STATTRAK_HELP_LIST, null);
        return false;
    }

    /**
     * Admins may manage every StatTrak.
     */
    private boolean isOwner(Player player, ItemStack item) {
        // The stored owner is compared case-insensitively with the sender's UUID string. The admin
        // permission is only looked up when that comparison fails.
        return getSTU().getOwner(item).equalsIgnoreCase(player.getUniqueId().toString()) || hasPermission(player, "admin", false);
    }

    /**
     * %kills%, %owner% (name, or the raw value if it is no UUID), %item% and %player%.
     */
    private HashMap<String, String> getPlaceholders(Player player, ItemStack item) {
        // A new map on each call, since callers add keys such as %amount% to it.
        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put("%player%", player.getName());
        placeholders.put("%item%", item.getType().name());
        placeholders.put("%kills%", getSTU().getKills(item) + "");
        String owner = getSTU().getOwner(item);
        try {
            // A stored owner that is not a UUID makes fromString throw. An owner the server has no
            // name for leaves getName null. In both cases the raw stored value is shown.
            OfflinePlayer op = Bukkit.getOfflinePlayer(UUID.fromString(owner));
            if(op.getName() != null) owner = op.getName();
        } catch(IllegalArgumentException ignored) {
        }
        placeholders.put("%owner%", owner);
        return placeholders;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning null for the console lets Bukkit fall back to its default completion.
        if (!(sender instanceof Player))
            return null;
        final List<String> tabString = new ArrayList<>();
        // Prefix match ignoring case; for example "ch" offers changeOwner and "b" offers buy.
        if (args.length == 1) {
            for (String s : new String[] {"help", "buy", "info", "reset", "changeOwner"})
                if (s.toLowerCase().startsWith(args[0].toLowerCase())) tabString.add(s);
        }
        // Every online player name is offered, without filtering by what has been typed.
        if (args.length == 2 && args[0].equalsIgnoreCase("changeOwner")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                tabString.add(p.getName());
            }
        }
        return tabString;
    }
}
