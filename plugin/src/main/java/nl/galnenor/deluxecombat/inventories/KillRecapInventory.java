/*
 * Builds two menus from the kill recaps stored in Settings: a 54-slot paged list with 46 entries
 * per page, and a 45-slot detail view of one recap. openKillRecapList stores the player's page in
 * DeluxeInventoryListener's map, so getKillRecapFromSlot can later turn a clicked slot and that
 * page back into a recap using the same 46-per-page arithmetic. Player heads are built
 * asynchronously and placed by a task scheduled on the server thread, so they can appear after the
 * inventory is already open. The detail view reuses one placeholder map and overwrites its damage
 * values between sections, so the order of the puts decides which figures each item shows.
 */
package nl.galnenor.deluxecombat.inventories;

import static nl.galnenor.deluxecombat.enums.MessagesEnum.*;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.DeluxeInventoryListener;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

//-----------------------------------------------------------------------------
// KillRecapInventory
//-----------------------------------------------------------------------------

public class KillRecapInventory {
    /**
     * Slots 0 to 45 hold recap entries. Slots 48, 49 and 50 of the bottom row hold the page and
     * close controls.
     */
    private static final int ITEMS_PER_PAGE = 46;

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static Settings getSettings() {
        return getPlugin().getSettings();
    }

    private static ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    //=========================================================================

    public static void openKillRecapList(Player p, int page) {
        // The page is recorded before the menu is built so that later clicks can be mapped back to
        // recap indexes.
        DeluxeInventoryListener.getKillRecapPages().put(p.getUniqueId(), page);

        Inventory inventory = (Bukkit.createInventory(null, 54, MessageManager.colorize(MessageManager.formatMessage(KILL_RECAP_INVENTORY_NAME, null))));
        HashMap<String, String> placeholders = new HashMap<>();

        // Heads are used only when the setting is PLAYER_HEAD and the victim is found. Otherwise
        // the setting is passed to XMaterial.valueOf, so an offline victim under PLAYER_HEAD gets
        // a plain head item.
        boolean playerHeadItem = StringSetting.KILL_RECAPS_MENU_ITEM_TYPE.getValue().equalsIgnoreCase("PLAYER_HEAD");

        outerloop:
        for (int i = ITEMS_PER_PAGE * page; i < ITEMS_PER_PAGE * (page + 1); i++) {
            // Cleared for each entry so values from the previous recap do not carry over. The
            // messages are formatted before the async call, so the clear does not affect a pending
            // skull.
            placeholders.clear();

            if (i < getSettings().getKillRecaps().size()) {
                KillRecap killRec = getSettings().getKillRecaps().get(i);

                placeholders.put("%victim%", killRec.getVictim());
                placeholders.put("%killer%", killRec.getKiller().getName());
                placeholders.put("%date%", killRec.getDate());
                // Slot relative to the page. For example, page 1 and i = 50 give slot 4.
                int slot = i - ITEMS_PER_PAGE * page;

                Player victim = PlayerUtils.getPlayer(killRec.getVictim());

                if (playerHeadItem && victim != null) {
                    getIU().buildSkullAsync(
                            MessageManager.formatMessage(KILL_RECAP_LIST, placeholders),
                            victim.getUniqueId(),
                            MessageManager.formatMessage(KILL_RECAP_LIST_LORE, placeholders)

                    ).thenAccept(playerSkull -> Bukkit.getScheduler().runTask(DeluxeCombat.getInstance(), () -> inventory.setItem(slot, playerSkull)));
                } else {
                    ItemStack killRecItem = getIU().buildItem(
                            MessageManager.formatMessage(KILL_RECAP_LIST, placeholders),
                            XMaterial.valueOf(StringSetting.KILL_RECAPS_MENU_ITEM_TYPE.getValue()),
                            MessageManager.formatMessage(KILL_RECAP_LIST_LORE, placeholders)
                    );

                    inventory.setItem(slot, killRecItem);
                }
            } else {
                // i is 0 only on page 0 with no recaps, so the barrier shows only when the list is
                // completely empty.
                if (i == 0) inventory.setItem(22, getIU().buildItem(MessageManager.formatMessage(KILL_RECAP_NO_RECAPS, null), XMaterial.BARRIER, null));
                break outerloop;
            }
        }

        if (hasNextPage(page)) {
            getIU().setHeadDBItem(
                    inventory, 50,
                    MessageManager.formatMessage(KILL_RECAP_NEXT_PAGE, null),
                    MessageManager.formatMessage(KILL_RECAP_NEXT_PAGE_LORE, null),
                    ItemUtils.HeadDatabase.FORWARDS
            );
        }

        if (hasPrevious(page)) {
            getIU().setHeadDBItem(
                    inventory, 48,
                    MessageManager.formatMessage(KILL_RECAP_PREVIOUS_PAGE, null),
                    MessageManager.formatMessage(KILL_RECAP_PREVIOUS_PAGE_LORE, null),
                    ItemUtils.HeadDatabase.BACKWARDS
            );
        }

        // The close control is always placed, even when there are no recaps.
        getIU().setHeadDBItem(
                inventory, 49,
                MessageManager.formatMessage(KILL_RECAP_CLOSE, null),
                MessageManager.formatMessage(KILL_RECAP_CLOSE_LORE, null),
                ItemUtils.HeadDatabase.X
        );

        p.openInventory(inventory);
    }

    //=========================================================================

    public static void openKillRecap(Player p, KillRecap killRecap) {
        HashMap<String, String> placeholders = new HashMap<>();

        // With no recap, the player gets the invalid-id message with "???" as the id and no menu
        // opens.
        if (killRecap == null) {
            placeholders.put("%id%", "???");

            getPlugin().sendMSG(p, MessageManager.formatMessage(KILL_RECAP_INVALID_ID, placeholders));
            return;
        }

        // The recap count is used as this inventory's id, and 45 slots means five rows.
        DeluxeInventory inventory = new DeluxeInventory(getSettings().getKillRecaps().size(), MessageManager.formatMessage(KILL_RECAP_INVENTORY_NAME, null), 45);
        ItemStack backitem = getIU().buildItem(MessageManager.formatMessage(KILL_RECAP_BACK, null), XMaterial.OAK_SIGN.get(), MessageManager.formatMessage(KILL_RECAP_BACK_LORE, null));

        placeholders.put("%victim%", killRecap.getVictim());
        placeholders.put("%killer%", killRecap.getKiller().getName());
        placeholders.put("%damage_dealt%", killRecap.getDamageDealt() + "");
        placeholders.put("%damage_taken%", killRecap.getDamageTaken() + "");
        placeholders.put("%date%", killRecap.getDate());
        placeholders.put("%hearts_left%", killRecap.getHeartsLeft() + "");

        // Without a location, the coordinate and world placeholders are never filled.
        if(killRecap.getLocation() != null){
            Location loc = killRecap.getLocation();
            placeholders.put("%x%", loc.getBlockX() + "");
            placeholders.put("%y%", loc.getBlockY() + "");
            placeholders.put("%z%", loc.getBlockZ() + "");
            placeholders.put("%world%", loc.getWorld().getName());
        }

        //----------------DAMAGE-DEALT--------------------------

        String damageDealtText = MessageManager.formatMessage(KILL_RECAP_DAMAGE_DEALT, placeholders);
        String damageDealtLoreText = MessageManager.formatMessage(KILL_RECAP_DAMAGE_DEALT_LORE, placeholders);
        ItemStack damageDealtItem = getIU().buildColor(damageDealtText, damageDealtLoreText, "LIME");

        //----------------DAMAGE-TAKEN--------------------------

        String damageTakenText = MessageManager.formatMessage(KILL_RECAP_DAMAGE_TAKEN, placeholders);
        String damageTakenLoreText = MessageManager.formatMessage(KILL_RECAP_DAMAGE_TAKEN_LORE, placeholders);
        ItemStack damageTakenItem = getIU().buildColor(damageTakenText, damageTakenLoreText, "GRAY");

        //----------------ASSISTANTS--------------------------

        placeholders.put("%assistants%", killRecap.getAssistantsLore());
        String assistantsText = MessageManager.formatMessage(KILL_RECAP_ASSISTANTS, placeholders);
        String assistantsText_lore = MessageManager.formatMessage(KILL_RECAP_ASSISTANTS_LORE, placeholders);
        ItemStack assistantsItem = getIU().buildColor(assistantsText, assistantsText_lore, "PURPLE");

        //----------------KILLER-DAMAGES--------------------------

        placeholders.put("%damage_dealt%", killRecap.getKiller().getDamageDealt() + "");
        placeholders.put("%damage_taken%", killRecap.getKiller().getDamageTaken() + "");

        //----------------POTIONEFFECTS--------------------------

        if (!killRecap.getPotionEffects().isEmpty()) {
            placeholders.put("%potioneffects%", killRecap.getEffectsLore());

            ItemStack potItem = getIU().buildItem(
                    MessageManager.formatMessage(KILL_RECAP_POTIONEFFECTS, placeholders),
                    Material.BREWING_STAND,
                    MessageManager.formatMessage(KILL_RECAP_POTIONEFFECTS_LORE, placeholders)
            );
            inventory.setItem(31, potItem);
        }

        //----------KILLER WEAPON-------------------------------

        if(killRecap.getKillerWeapon() != null && killRecap.getKillerWeapon().getType() != Material.AIR) {
            // Renaming a clone keeps the weapon stored in the recap unchanged.
            ItemStack weapon = killRecap.getKillerWeapon().clone();

            if(weapon.getItemMeta() == null || weapon.getItemMeta().getDisplayName() == null || weapon.getItemMeta().getDisplayName().length() < 1){
                // Without a custom name, the type name is used, so DIAMOND_SWORD becomes "diamond
                // sword".
                placeholders.put("%item_name%", weapon.getType().toString().replaceAll("_", " ").toLowerCase());
            }else{
                placeholders.put("%item_name%", killRecap.getKillerWeaponName());
            }

            getIU().setDisplayName(weapon, MessageManager.formatMessage(KILL_RECAP_KILLER_WEAPON, placeholders), BooleanSetting.KILL_RECAP_FORMAT_WEAPON_NAME.getValue());
            inventory.setItem(13, weapon);
        }

        if (!BooleanSetting.REMOVE_BACK_ITEM.getValue()) inventory.setItem(40, backitem);

        //-------------VICTIM------------------------------------

        Player victim = PlayerUtils.getPlayer(killRecap.getVictim());

        // The victim's own figures are restored for the victim head in slot 15.
        placeholders.put("%damage_dealt%", killRecap.getDamageDealt() + "");
        placeholders.put("%damage_taken%", killRecap.getDamageTaken() + "");

        getIU()
                .buildSkullAsync(MessageManager.formatMessage(KILL_RECAP_VICTIM, placeholders), victim == null ? null : victim.getUniqueId(), MessageManager.formatMessage(KILL_RECAP_VICTIM_LORE, placeholders))
                .thenAccept(playerSkull -> Bukkit.getScheduler().runTask(DeluxeCombat.getInstance(), () -> inventory.setItem(15, playerSkull))
        );

        //-------------KILLER--------------------------------------

        placeholders.put("%damage_dealt%", killRecap.getKiller().getDamageDealt() + "");
        placeholders.put("%damage_taken%", killRecap.getKiller().getDamageTaken() + "");

        // The killer's UUID is stored as a string and parsed here.
        getIU()
                .buildSkullAsync(MessageManager.formatMessage(KILL_RECAP_KILLER, placeholders), UUID.fromString(killRecap.getKiller().getUUID()), MessageManager.formatMessage(KILL_RECAP_KILLER_LORE, placeholders))
                .thenAccept(playerSkull -> Bukkit.getScheduler().runTask(DeluxeCombat.getInstance(), () -> inventory.setItem(11, playerSkull))
        );

        //-------------ADDING-THE-ITEMS----------------------------

        inventory.setItem(21, damageDealtItem);
        inventory.setItem(22, damageTakenItem);
        inventory.setItem(23, assistantsItem);

        // The fill runs before the skull tasks have necessarily finished, so slots 11 and 15 may
        // first get panes that the scheduled setItem calls later replace.
        if (BooleanSetting.FILL_RECAP_INV.getValue()) {
            ItemStack emptyitem = getIU().buildColorPane("&0/", null, "BLACK");
            // getSize is the stored 45, matching the wrapped inventory.
            for (int x = 0; x < inventory.getSize(); x++) {
                if (inventory.getInv().getItem(x) == null) inventory.setItem(x, emptyitem);
            }
        }

        p.openInventory(inventory.getInv());
    }

    /***
     * @return The KillRecap at the slot if any otherwise null.
     */
    public static KillRecap getKillRecapFromSlot(int slot, int page) {
        // Reverses the list layout. For example, page 1 and slot 4 give index 50. Null is returned
        // when the index is past the end of the list.
        int number = (page * ITEMS_PER_PAGE) + slot;
        if (number >= getSettings().getKillRecaps().size()) return null;

        return getSettings().getKillRecaps().get(number);
    }

    private static boolean hasNextPage(int page) {
        // Java integer division gives the last page index. For example, 100 recaps give 99/46 = 2,
        // so pages 0 and 1 have a next page. 46 recaps give 45/46 = 0, and no recaps give -1/46 =
        // 0, so neither has a next page.
        return (page < ((getSettings().getKillRecaps().size() - 1) / ITEMS_PER_PAGE));
    }

    private static boolean hasPrevious(int page) {
        // Any page after the first shows the previous-page control.
        return page >= 1;
    }

}
