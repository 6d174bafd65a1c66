/*
 * Applies the configured inventory punishment to a player, then removes their experience, runs the
 * action's death step and may broadcast where the items ended up. The one public method first
 * copies the player's items into the shared DropUtils drop map under the player's UUID. One switch
 * branch then turns that entry into natural drops, a combat-log NPC, a lootable block or sign, or
 * a corpse, and removes the entry. Lootable blocks are kept in QuitListener's death-chest map and
 * can be expired by a scheduled task. Plugin, settings and combat utilities are fetched from the
 * DeluxeCombat singleton on every call.
 */
package nl.galnenor.deluxecombat.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.InventoryAction;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.citizens.CombatLogCitizen;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.QuitListener;
import nl.galnenor.deluxecombat.objects.CombatlogNPC;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.SimpleLocation;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.tasks.CorpseTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PunishmentLogic {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    public void punishPlayerInventory(final Player player) {

        PVPPlayer pvpPlayer = getSettings().getPlayer(player);


        // The action name is read on each call, so InventoryAction.valueOf throws
        // IllegalArgumentException when the configured text is not an exact enum constant name.
        InventoryAction action = InventoryAction.valueOf(StringSetting.COMBAT_PUNISHMENT_INV_ACTION.getValue());

        // Every action except CLEAR and NONE reads the drop-map entry, so it is built here. The
        // return after generateDrops makes sure the switch below never reads a missing entry. The
        // keep-inventory return also skips experience loss, the death step and the broadcast.
        if (!action.equals(InventoryAction.CLEAR) && !action.equals(InventoryAction.NONE)) {

            // Corpses are not spawned in listed worlds; the branch falls back to dropping the
            // items on the ground.
            if (action.equals(InventoryAction.CORPSE) && ListSetting.CORPSES_DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) {
                action = InventoryAction.DROP;
            }

            if (BooleanSetting.KEEP_INVENTORY_PERMISSION.getValue() && player.hasPermission("deluxecombat.keep-inventory")) return;
            // An armor piece is added only when no equal stack (by ItemStack.equals) is already in
            // the list, so armor that getContents already reports is not added twice. Null slots
            // from getContents stay in the list, which is why every later loop skips null.
            List<ItemStack> items = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
            for (ItemStack armor : Arrays.asList(player.getInventory().getArmorContents())) {
                if (armor == null || armor.getType() == Material.AIR) continue;
                if (!items.contains(armor)) {
                    items.add(armor);
                }
            }
            // The list is stored in DropUtils' map under the player's UUID, and the inventory is
            // cleared only once that entry exists.
            DropUtils.generateDrops(player.getLocation(), player.getUniqueId(), items, true, null);
            if (!DropUtils.getDrops().containsKey(player.getUniqueId())) return;
            action.executeClear(player);

        }

        switch (action) {
            case CLEAR:
                // A CLEAR taken straight from config never passes the earlier check, so the
                // keep-inventory permission is tested here again.
                if (BooleanSetting.KEEP_INVENTORY_PERMISSION.getValue() && player.hasPermission("deluxecombat.keep-inventory")) return;
                action.executeClear(player);
                break;
            case DROP:
                for (ItemStack is : DropUtils.getDrops().get(player.getUniqueId())) {
                    if (is == null) continue;
                    player.getWorld().dropItemNaturally(player.getLocation(), is);
                }
                // Removing the entry after use stops the shared map from holding items that are
                // now in the world.
                DropUtils.getDrops().remove(player.getUniqueId());
                break;
            case NPC:
                EntityType type;
                // An invalid type name falls back to ZOMBIE and logs both the exception text and a
                // hint about the config value.
                try {
                    // Check if type is PLAYER, if so, we are going to spawn a Citizens NPC instead.
                    type = EntityType.valueOf(StringSetting.COMBAT_PUNISHMENT_NPC_TYPE.getValue());
                } catch (IllegalArgumentException ex) {

                    type = EntityType.ZOMBIE;
                    getPlugin().sendConsoleError(ex.getLocalizedMessage());
                    getPlugin().sendConsoleError("Entity type " + StringSetting.COMBAT_PUNISHMENT_NPC_TYPE.getValue() + " is not valid! Please check your config.yml!");

                }

                // A PLAYER type needs the Citizens hook; without it the NPC spawns as a zombie.
                if (type == EntityType.PLAYER && !getPlugin().getHookManager().getHookCitizen()) {
                    type = EntityType.ZOMBIE;
                }

                // The NPC keeps this list reference; removing the map entry afterwards does not
                // empty the list itself.
                List<ItemStack> drops = DropUtils.getDrops().get(player.getUniqueId());
                if (type == EntityType.PLAYER) {

                    CombatLogCitizen citizen = new CombatLogCitizen(player.getUniqueId(), player.getName(), new SimpleLocation(player.getLocation()),
                            BooleanSetting.COMBAT_NPC_AI.getValue(),
                            drops,
                            player.getInventory().getArmorContents(),
                            getSettings().getItemInInvHand(player.getInventory()),
                            IntegerSetting.COMBAT_NPC_VULNERABLE_AFTER.getValue()
                    );

                    DropUtils.getDrops().remove(player.getUniqueId());
                    citizen.spawn();

                    // NPCs are keyed by the spawned entity's UUID, which is only available after
                    // spawn(), so registration has to follow it.
                    CombatlogNPC.addNPC(citizen.getEntity().getUniqueId(), citizen);
                } else {
                    final CombatlogNPC combatlognpc = new CombatlogNPC(player.getUniqueId(), player.getName(), new SimpleLocation(player.getLocation()),
                            type, BooleanSetting.COMBAT_NPC_AI.getValue(),
                            drops,
                            player.getInventory().getArmorContents(),
                            getSettings().getItemInInvHand(player.getInventory()),
                            IntegerSetting.COMBAT_NPC_VULNERABLE_AFTER.getValue()

                    );
                    DropUtils.getDrops().remove(player.getUniqueId());
                    combatlognpc.spawn();

                    CombatlogNPC.addNPC(combatlognpc.getEntity().getUniqueId(), combatlognpc);
                }

                action.executeClear(player);
                break;
            case BLOCK:
                // Takes the block at the player's position raised by half a block: at y 64.0 that
                // is block y 64, and at y 64.6 it is block y 65.
                final Block block = player.getWorld().getBlockAt(player.getLocation().add(0, 0.5, 0));

                // The first get() throws NoSuchElementException when the configured name matches
                // no XMaterial.
                block.setType(XMaterial.matchXMaterial(StringSetting.COMBAT_PUNISHMENT_INV_BLOCK.getValue()).get().get());
                Inventory decoy = Bukkit.createInventory(null, 45, "#" + player.getName());

                for (ItemStack item : DropUtils.getDrops().get(player.getUniqueId())) {
                    if (item == null) continue;
                    decoy.addItem(item);
                }
                DropUtils.getDrops().remove(player.getUniqueId());

                QuitListener.getDeathChests().put(block, decoy);

                // A value of -1 turns expiry off. Otherwise the delay is 20 ticks per configured
                // second plus one, so 30 gives 601 ticks, after which the block is unmapped and
                // set to air.
                if (IntegerSetting.COMBAT_REMOVE_INV_BLOCK.getValue() != -1) {
                    Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                        @Override
                        public void run() {
                            QuitListener.getDeathChests().remove(block);
                            block.setType(Material.AIR);
                        }
                    }, (20 * IntegerSetting.COMBAT_REMOVE_INV_BLOCK.getValue()) + 1);
                }

                break;
            case SIGN:
                HashMap<String, String> vars = new HashMap<>();


                // The killer comes from the last-hitter map; when no online player is found,
                // %killer% becomes "???".
                Player killer = PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(player.getUniqueId()));
                String line1 = getPlugin().getFileManager().getMessages().getString("death-sign.line1");
                String line2 = getPlugin().getFileManager().getMessages().getString("death-sign.line2");
                String line3 = getPlugin().getFileManager().getMessages().getString("death-sign.line3");
                String line4 = getPlugin().getFileManager().getMessages().getString("death-sign.line4");


                final Block replaceSign = player.getWorld().getBlockAt(player.getLocation().add(0, 0.5, 0));
                replaceSign.setType(XMaterial.OAK_WALL_SIGN.get()); // We're going to spawn a block here that's always a Sign.

                // The cast relies on the block having just been set to a wall sign.
                Sign sign = (Sign) replaceSign.getState();


                sign.setLine(0, line1);
                sign.setLine(1, line2);
                sign.setLine(2, line3);
                sign.setLine(3, line4);

                // The raw lines are written and updated first; formatSign then replaces %player%
                // and %killer% on the same sign.
                sign.update();

                vars.put("%player%", player.getName());
                vars.put("%killer%", (killer == null) ? "???" : killer.getName());

                MessageManager.formatSign(sign, vars);

                Inventory loot = Bukkit.createInventory(null, 45, "#" + player.getName());

                for (ItemStack item : DropUtils.getDrops().get(player.getUniqueId())) {
                    if (item == null) continue;
                    loot.addItem(item);
                }

                DropUtils.getDrops().remove(player.getUniqueId());

                QuitListener.getDeathChests().put(replaceSign, loot);

                // The expiry works the same way as in the block branch: 20 ticks per second plus
                // one, and never when set to -1.
                if (IntegerSetting.COMBAT_REMOVE_INV_BLOCK.getValue() != -1) {
                    Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                        @Override
                        public void run() {
                            QuitListener.getDeathChests().remove(replaceSign);
                            replaceSign.setType(Material.AIR);
                        }
                    }, (20L * IntegerSetting.COMBAT_REMOVE_INV_BLOCK.getValue()) + 1L);
                }

                break;
            case CORPSE:
                // The corpse inventory title uses the PVPPlayer's name, not the Bukkit player's.
                Inventory inventory = Bukkit.createInventory(null, 45, "#" + pvpPlayer.getName());

                // The chestplate and held item go to the Corpse separately from the loot
                // inventory.
                ItemStack chestplate = player.getInventory().getChestplate();

                ItemStack inHand = getSettings().getItemInHand(player);

                for (ItemStack item : DropUtils.getDrops().get(player.getUniqueId())) {
                    if (item == null) continue;
                    inventory.addItem(item);
                }

                DropUtils.getDrops().remove(player.getUniqueId());

                Location location = player.getLocation();

                // When corpses drop items, everything is thrown on the ground and the corpse
                // inventory is left holding a single stone item.
                if (BooleanSetting.CORPSES_DO_DROP_ITEMS.getValue()) {
                    for (ItemStack item : inventory) {
                        if (item == null || item.getType().equals(XMaterial.AIR.get())) continue;
                        location.getWorld().dropItemNaturally(location, item);
                    }
                    inventory.clear();
                    inventory.addItem(XMaterial.STONE.parseItem());
                }

                Corpse corpse = new Corpse(player.getUniqueId(), inventory, chestplate, inHand, location, new ArrayList<>());

                corpse.spawnCorpse();

                // Only a corpse whose spawn succeeded is registered with CorpseTask.
                if (corpse.isSpawned()) {
                    CorpseTask.registerCorpse(corpse);
                }

                break;
            case NONE:
                // NONE leaves inventory and experience untouched, skips the death step and sends
                // no broadcast.
                return;
            default:
                break;
        }

        // The amount from getExpOnDeath is what drops as one orb. With keep-experience, the full
        // total is saved under the UUID string and nothing drops. The player's experience is set
        // to zero in both cases.
        int experience = ExperienceUtils.getExpOnDeath(player);

        if (player.hasPermission("deluxecombat.keep-experience")) {
            getSettings().getSavedExperience().put(player.getUniqueId().toString(), ExperienceUtils.getTotalExperience(player));
            experience = 0;
        }

        ExperienceUtils.setTotalExperience(player, 0);

        if (experience > 0) {
            ExperienceOrb orb = ((ExperienceOrb) player.getWorld().spawnEntity(player.getLocation(), EntityType.EXPERIENCE_ORB));
            orb.setExperience(experience);
        }

        action.executeDeath(player);

        // Skipped for CLEAR. Coordinates get one decimal, truncated toward zero: x 12.97 becomes
        // "12.9" and -3.45 becomes "-3.4".
        if (!action.equals(InventoryAction.CLEAR) && BooleanSetting.COMBAT_BROADCASTITEMS.getValue()) {

            Location loc = player.getLocation();

            HashMap<String, String> vars = new HashMap<>();

            NumberFormat number = new DecimalFormat("0.0");
            number.setRoundingMode(RoundingMode.DOWN);

            double x = loc.getX();
            double y = loc.getY();
            double z = loc.getZ();

            vars.put("%player%", pvpPlayer.getName());
            vars.put("%world%", player.getWorld().getName());
            vars.put("%x%", number.format(x));
            vars.put("%y%", number.format(y));
            vars.put("%z%", number.format(z));

            getPlugin().sendBroadcast(true, MessageManager.formatMessage(MessagesEnum.BROADCAST_ITEMS, vars), "NONE");
        }

    }

}
