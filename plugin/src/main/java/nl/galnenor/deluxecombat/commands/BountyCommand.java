/*
 * Handles the bounty command for both the console and players. The console can only place a
 * bounty, with no initiator. A player first needs the economy hook and the BOUNTY setting enabled,
 * and is then routed by argument count: help, the create inventory, listing bounties, inspecting
 * one target, compass tracking, expiring a bounty, or placing or adding to a bounty. Placing goes
 * through BountyPreHandler.finalizeBounty, whose status code in element 0 chooses the reply. A
 * single replacements map collects placeholder values for whichever message the chosen branch
 * sends, and every path returns false.
 */
package nl.galnenor.deluxecombat.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.inventories.BountyInventory;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.BountyListener;
import nl.galnenor.deluxecombat.objects.Bounty;
import nl.galnenor.deluxecombat.objects.BountyPreHandler;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.MathUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Command entry point for bounties; setting, hook and player lookups come through the
 * CommandTemplate base helpers getSettings, getHooks and getPlugin.
 */
public class BountyCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console usage is "<player> <amount> [true|false]"; fewer than two arguments is rejected
        // with an error.
        if (!(sender instanceof Player)) {
            if (args.length >= 2) {
                Player p = PlayerUtils.getPlayer(args[0]);
                boolean checkWorld = false;

                // The optional third argument sets checkWorld only when it reads true or false,
                // ignoring case; any other value leaves it false.
                if (args.length >= 3) {
                    if (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")) {
                        checkWorld = Boolean.parseBoolean(args[2]);
                    }
                }
                if (p == null || !isADouble(args[1])) {
                    getPlugin().sendConsoleError("Invalid input. Player is null or bounty is not a number!");
                    return false;
                } else {
                    // The initiator is null because the console places the bounty, and the fourth
                    // argument is true only on this console path.
                    BountyPreHandler pre = new BountyPreHandler(p, null, Double.parseDouble(args[1]), true, checkWorld);
                    String[] status = pre.finalizeBounty();
                    // The status array is logged as "code: text", taken from elements 0 and 1.
                    getPlugin().sendConsoleMessage("[Bounty] " + status[0] + ": " + status[1]);
                    return false;
                }
            } else {
                getPlugin().sendConsoleError("You cant execute this command via the console!");
                return false;
            }
        }
        Player p = (Player) sender;
        HashMap<String, String> replacements = new HashMap<>();
        // Bounties need an economy hook, so without one the command stops; only senders passing
        // the admin check are told why.
        if (!getHooks().getHookEconomy()) {
            if (hasPermission(p, "admin", true)) {
                sendMSG(p, "&cBounties have been disabled due to a missing Vault / Economy plugin!");
            }
            return false;
        }
        if (!BooleanSetting.BOUNTY.getValue()) {
            if (hasPermission(p, "admin", true)) {
                sendMSG(p, "&cBounties have been disabled.");
            }
            return false;
        }
        // The configured alias fills the %cmd% placeholder, so the help lines show the name the
        // server actually uses.
        String alias = StringSetting.BOUNTY_CMD_ALIAS.getValue();
        // No arguments, or the single word help, shows the help list.
        if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("help"))) {
            if (hasPermission(p, "bounty", false)) {
                replacements.put("%cmd%", alias);
                sendList(p, MessagesEnum.BOUNTY_HELP_LIST, replacements);
            }
            return false;
        } else if (args.length == 1) {
            if (args[0].equalsIgnoreCase("create")) {
                if (hasPermission(p, "bounty", true)) {
                    PVPPlayer pvp = getSettings().getPlayer(p);
                    if (pvp != null) {
                        // The check uses the world the sender is standing in now, not the target's
                        // world.
                        if (ListSetting.BOUNTY_DISABLED_WORLDS.getValue().contains(pvp.getMCPlayer().getWorld().getName())) {
                            pvp.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_WORLD, replacements);
                            return false;
                        }
                        // A fresh BountyInventory is built for each create, replacing any earlier
                        // one on the PVPPlayer, before it is opened.
                        pvp.setBountyInventory(new BountyInventory(pvp));
                        pvp.openBountyInventory();
                    }
                }
            } else if (args[0].equalsIgnoreCase("list")) {
                if (hasPermission(p, "bounty.list", true)) {
                    // The BOUNTY_INVENTORY_LIST setting picks between a chest menu of skulls and a
                    // chat listing further down.
                    if (BooleanSetting.BOUNTY_INVENTORY_LIST.getValue()) {
                        List<Bounty> list = new ArrayList<>();
                        // Collects the bounty of each tracked player who has one; players with no
                        // PVPPlayer record are skipped.
                        for (Player o : getSettings().getPlayers().keySet()) {
                            PVPPlayer pvp = getSettings().getPlayer(o);
                            if (pvp == null) {
                                continue;
                            }
                            Bounty bounty = pvp.getBounty();
                            if (bounty != null) {
                                list.add(bounty);
                            }
                        }

                        // An empty list ends here, so the menu sizing below always starts from at
                        // least one bounty.
                        if (list.size() == 0) {
                            sendMSG(p, MessagesEnum.BOUNTY_NO_ACTIVE_BOUNTIES, replacements);
                            return false;
                        }

                        // number of rows needed, rounded up
                        int invSize = ((list.size() + 8) / 9);
                        // Rows are turned into slots: 10 bounties give (10 + 8) / 9 = 2 rows, so
                        // 18 slots; 60 bounties give 7 rows, 63 slots.
                        invSize = invSize * 9;
                        // 54 slots, six rows, is the largest chest inventory, so the 63 from the
                        // example becomes 54.
                        if (invSize > 54) {
                            invSize = 54;
                        }

                        Inventory menu = Bukkit.createInventory(null, invSize, MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_MENU_TITLE, null)));
                        // One map is reused for every bounty; each pass overwrites all four
                        // placeholders before they are formatted.
                        HashMap<String, String> map = new HashMap<>();

                        for (Bounty bounty : list) {
                            map.put("%target%", PlayerUtils.getPlayer(bounty.getTarget()).getName());
                            // Anonymous bounties show the question-mark placeholder message in
                            // place of the initiator's name.
                            map.put("%initiator%", bounty.isAnonymous() ? MessageManager.formatMessage(MessagesEnum.PLACEHOLDER_QUESTION, null) : Bukkit.getOfflinePlayer(bounty.getInitiator()).getName());
                            map.put("%bounty%", getHooks().getEconomy().formattedMoneyDisplay(bounty.getBounty()));
                            map.put("%time%", getSettings().getTimeString(bounty.getMillisLeft()));
                            // The lore starts with the "&0" colour code and the target's UUID
                            // followed by "=", ahead of the formatted lore text.
                            String lore = "&0" + bounty.getTarget().toString() + "=" + MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_ITEM_LORE, map);
                            // Skulls are built asynchronously, and each finished item is added
                            // through a scheduler task so that the inventory is changed on the
                            // server's main thread.
                            getPlugin().getItemUtils().buildSkullAsync(MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_ITEM_NAME, map), bounty.getTarget(), MessageManager.formatString(lore, map))
                                    .thenAccept(item -> Bukkit.getScheduler().runTask(getPlugin(), () -> menu.addItem(item)));
                        }
                        // The menu opens at once and fills in as each skull future completes.
                        p.openInventory(menu);
                        return false;
                    }
                    // The chat listing starts with the formatted lines of
                    // BOUNTY_LIST_MESSAGE_LIST, and one entry line is appended per bounty.
                    List<String> list = MessageManager.formatMessageList(MessagesEnum.BOUNTY_LIST_MESSAGE_LIST, replacements);
                    HashMap<String, String> map = new HashMap<>();

                    // Counts entries added, since the list already holds the header lines and its
                    // size alone cannot show whether any bounty was found.
                    int amount = 0;

                    for (Player o : getSettings().getPlayers().keySet()) {
                        PVPPlayer pvp = getSettings().getPlayer(o);
                        Bounty bounty = pvp.getBounty();
                        if (bounty != null) {
                            amount++;
                            map.put("%target%", pvp.getName());
                            map.put("%bounty%", getHooks().getEconomy().formattedMoneyDisplay(bounty.getBounty()));
                            map.put("%initiator%", bounty.isAnonymous() ? MessageManager.formatMessage(MessagesEnum.PLACEHOLDER_QUESTION, null) : Bukkit.getOfflinePlayer(bounty.getInitiator()).getName());
                            list.add(MessageManager.formatMessage(MessagesEnum.BOUNTY_LIST_MESSAGE_ENTRY, map));
                        }
                    }

                    // With no bounties only the no-bounties message is sent, without the header
                    // lines.
                    if (amount == 0) {
                        sendMSG(p, MessagesEnum.BOUNTY_NO_ACTIVE_BOUNTIES, replacements);
                    } else {
                        sendList(p, list);
                    }
                }
            } else {
                // An unknown or offline name ends the command without any message.
                if (PlayerUtils.getPlayer(args[0]) == null) {
                    return false;
                }

                // Shows the target's bounty amount and remaining time as the formatted
                // BOUNTY_INFORMATION_LIST lines.
                if (hasPermission(p, "bounty.information", true)) {
                    PVPPlayer o = getSettings().getPlayer(PlayerUtils.getPlayer(args[0]));
                    if (o != null) {
                        Bounty bounty = o.getBounty();
                        replacements.put("%target%", o.getName());

                        if (bounty == null) {
                            sendMSG(p, MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, replacements);
                            return false;
                        }
                        replacements.put("%bounty%", getHooks().getEconomy().formattedMoneyDisplay(bounty.getBounty()));
                        replacements.put("%time%", getSettings().getTimeString(bounty.getMillisLeft()));
                        List<String> messageList = MessageManager.formatMessageList(MessagesEnum.BOUNTY_INFORMATION_LIST, replacements);
                        for (String message : messageList) {
                            getPlugin().sendBlankMSG(p, message);
                        }
                    } else {
                        replacements.put("%player%", args[0]);
                        sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, replacements);
                    }
                }
            }
        } else if (args.length == 2) {
            // With two arguments the first is compass or track, expire, or a target name followed
            // by an amount.
            if (args[0].equalsIgnoreCase("compass") || args[0].equalsIgnoreCase("track")) {
                if(hasPermission(p, "bounty.compass", true)) {
                    PVPPlayer tracked = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    PVPPlayer player = getSettings().getPlayer(p);
                    // Both the tracked player and the sender need a PVPPlayer record; if either is
                    // missing the reply names args[1] as not online.
                    if (tracked != null && player != null) {
                        replacements.put("%target%", tracked.getName());
                        if (tracked.getBounty() != null) {
                            // Tracking starts only when the target has a bounty, and the target is
                            // passed as its UUID string.
                            BountyListener.initiateCompass(player, tracked.getMCPlayer().getUniqueId().toString());
                        } else {
                            sendMSG(p, MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, replacements);
                        }
                    } else {
                        replacements.put("%player%", args[1]);
                        sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, replacements);
                    }
                }
            } else if (args[0].equalsIgnoreCase("expire") && hasPermission(p, "admin", false)) {
                if(hasPermission(p, "admin", true)) {
                    PVPPlayer o = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                    if (o != null) {
                        replacements.put("%target%", o.getName());

                        if (o.getBounty() == null) {
                            sendMSG(p, MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, replacements);
                            return false;
                        }

                        // The admin path expires the bounty with no fee and no check on who placed
                        // it.
                        o.getBounty().expire(true);
                        sendMSG(p, MessagesEnum.BOUNTY_REMOVED, replacements);
                    } else {
                        replacements.put("%player%", args[1]);
                        sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, replacements);
                    }
                }
            } else if (args[0].equalsIgnoreCase("expire") && hasPermission(p, "bounty.expire", false)
                    && BooleanSetting.BOUNTY_EXPIRE_BY_INITIATOR.getValue()
                    && hasPermission(p, "bounty.expire", true)) {
                PVPPlayer o = getSettings().getPlayer(PlayerUtils.getPlayer(args[1]));
                if (o != null) {
                    if(o.getBounty() == null) {
                        sendMSG(p, MessagesEnum.BOUNTY_NO_BOUNTY_ON_TARGET, replacements);
                        return false;
                    }
                    // UUIDs are compared as strings, so only the player who placed the bounty may
                    // expire it here.
                    if(!o.getBounty().getInitiator().toString().equals(p.getUniqueId().toString())) {
                        sendMSG(p, MessagesEnum.NO_PERMISSION, replacements);
                        return false;
                    }

                    // A fee is charged only when the fee setting is on and an economy hook is
                    // present; otherwise the message shows an amount of 0.
                    if(BooleanSetting.BOUNTY_EXPIRE_BY_INITIATOR_FEE.getValue() && getHooks().getHookEconomy()) {

                        double amount = 0.0D;
                        // A non-zero percentage takes priority over the fixed fee: a bounty of 250
                        // at 10 percent gives 250 / 100 * 10 = 25.0.
                        if(IntegerSetting.BOUNTY_EXPIRE_BY_INITIATOR_PERCENTAGE.getValue() != 0) {
                            int percentage = IntegerSetting.BOUNTY_EXPIRE_BY_INITIATOR_PERCENTAGE.getValue();
                            double finalAmount = (o.getBounty().getBounty() / 100.0) * percentage;
                            amount = finalAmount;
                        } else {
                            amount = DoubleSetting.BOUNTY_EXPIRE_BY_INITIATOR_FEE_AMOUNT.getValue();
                        }
                        // The fee is passed to MathUtils.round with 2 before it is shown and
                        // charged.
                        amount = MathUtils.round(amount, 2);


                        replacements.put("%amount%", getHooks().getEconomy().formattedMoneyDisplay(amount));
                        replacements.put("%target%", o.getName());

                        // Funds are checked before withdrawing, so a player who cannot pay is not
                        // charged and the bounty stays active.
                        if(!getHooks().getEconomy().hasEnoughMoney(p, amount)) {
                            sendMSG(p, MessagesEnum.VAULT_NOT_ENOUGH_MONEY, replacements);
                            return false;
                        }
                        getHooks().getEconomy().withdraw(p, amount);
                    } else {
                        replacements.put("%amount%", "0");
                    }

                    // Expiry happens only after the fee, if any, has been withdrawn.
                    o.getBounty().expire(true);
                    sendMSG(p, MessagesEnum.BOUNTY_EXPIRED_BY_INITIATOR, replacements);

                } else {
                    replacements.put("%player%", args[1]);
                    sendMSG(p, MessagesEnum.PLAYER_NOT_ONLINE, replacements);
                }
            } else if (PlayerUtils.getPlayer(args[0]) != null && isADouble(args[1])) {
                if(hasPermission(p, "bounty", true)) {
                    Player target = PlayerUtils.getPlayer(args[0]);
                    PVPPlayer initiatorPVP = getSettings().getPlayer(p);
                    PVPPlayer targetPVP = getSettings().getPlayer(target);

                    double bounty = Double.parseDouble(args[1]);

                    // The player path passes false for both flags, so the world check flag is
                    // always off here.
                    BountyPreHandler pre = new BountyPreHandler(targetPVP, initiatorPVP, bounty, false, false);
                    String[] status = pre.finalizeBounty();

                    // Each known status code maps to one reply; a code not handled below sends
                    // nothing.
                    if (status[0].equalsIgnoreCase("TARGET_BYPASS_PERMISSION")) {
                        sendMSG(p, MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_IMMUNE, replacements));
                        return false;
                    }
                    if (status[0].equalsIgnoreCase("TARGET_HAS_PROTECTION") || status[0].equalsIgnoreCase("TARGET_CANT_BE_TAGGED")) {
                        sendMSG(p, MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_NOT_READY_TO_FIGHT, replacements));
                        return false;
                    } else if (status[0].equalsIgnoreCase("MIN_AMOUNT_NOT_REACHED") || status[0].equalsIgnoreCase("MAX_AMOUNT_REACHED")) {
                        double max = DoubleSetting.BOUNTY_MAX_AMOUNT.getValue();
                        double min = DoubleSetting.BOUNTY_MIN_AMOUNT.getValue();

                        // The limits are joined as raw doubles, so a minimum of 100 appears as
                        // "100.0".
                        replacements.put("%min%", min + "");
                        replacements.put("%max%", max + "");

                        sendMSG(p, MessagesEnum.NUMBER_BETWEEN, replacements);
                        return false;
                    } else if (status[0].equalsIgnoreCase("BOUNTY_ON_YOURSELF")) {
                        sendMSG(p, MessagesEnum.BOUNTY_CANNOT_BOUNTY_YOURSELF, replacements);
                        return false;
                    } else if (status[0].equalsIgnoreCase("NOT_ENOUGH_MONEY")) {
                        // The not-enough-money message shows pre.getWithoutTax(), the amount
                        // before tax.
                        replacements.put("%amount%", pre.getWithoutTax() + "");
                        sendMSG(p, MessagesEnum.VAULT_NOT_ENOUGH_MONEY, replacements);
                        return false;
                    } else if (status[0].equalsIgnoreCase("SUCCESS_ADDED")) {
                        // %value% is the amount just added, and %bounty% is the target's new total
                        // read back from the target's Bounty.
                        replacements.put("%value%", pre.getBounty() + "");
                        replacements.put("%bounty%", getHooks().getEconomy().formattedMoneyDisplay(pre.getTarget().getBounty().getBounty()));
                        sendMSG(p, MessageManager.formatMessage(MessagesEnum.BOUNTY_STACK_ADDED, replacements));
                    }
                }
            }
        }
        return false;
    }
}
