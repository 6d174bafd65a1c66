/*
 * Runs the in-game editor for plugin and addon settings. Setting items carry NBT that records
 * their value type and which setting they stand for. A click either flips a core boolean at once,
 * or stores the pending setting on the player's SettingsPlayer and then opens a selector inventory
 * or closes the inventory and starts a chat conversation. Typed chat comes back through
 * handleInput, which reads the pending setting, checks the text against its range or list commands
 * and stores the value. For core settings it then rebuilds the item and hands it to
 * endConversation, which writes it into the right menu and reopens the admin inventory; invalid
 * text restarts the conversation with an error note. Addon settings take the same route through
 * the inner AddonSettingHandler, which writes values into the addon's typed maps and then reopens
 * the addon menu.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.addonstore.AddonManager;
import nl.galnenor.deluxecombat.inventories.AddonsInventory;
import nl.galnenor.deluxecombat.inventories.SelectorInventoryUtils;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.SettingsPlayer;
import nl.galnenor.deluxecombat.objects.addons.Addon;
import nl.galnenor.deluxecombat.objects.conversations.SetupConversation;
import nl.galnenor.deluxecombat.utils.tuple.Pair;

import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps only the addon handler as state. Menus, player settings and the item builder are fetched
 * from the plugin singleton on each call rather than held here.
 */
public class SettingUtils {
    /**
     * Created along with this instance because AddonSettingHandler is an inner class. Its error
     * paths call this object's initiateConversation.
     */
    private AddonSettingHandler ash = new AddonSettingHandler();

    /**
     * NBT key that holds a SettingType name. isSettingItem tests only for its presence, while
     * getSettingType and AddonSettingHandler.getType read it back with valueOf.
     */
    public static final String SETTING_TYPE_KEY = "deluxecombat-setting-type";
    /**
     * NBT key that holds the name of a core setting enum constant. clickOnSettingItem resolves it
     * with the valueOf of the enum matching the stored type, so it must name a constant of that
     * enum.
     */
    public static final String ENUM_INDICATOR_KEY = "deluxecombat-setting-enumIndicator";
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }
    private ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }
    private FileManager getFM() {
        return getPlugin().getFileManager();
    }
    private SelectorInventoryUtils getSIU() {
        return getPlugin().getSelectorInventoryUtils();
    }
    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    public AddonSettingHandler getAddonSettingsHandler() {
        return this.ash;
    }

    /**
     * Tags the item in place and returns the same instance; a null item gives null and nothing is
     * written. Both keys are written together so clickOnSettingItem can recover both the type and
     * the constant.
     */
    public ItemStack applySettingNBT(ItemStack itemStack, SettingType type, String enumIndicator) {
        if (itemStack == null) return null;
        NBTUtils.setString(itemStack, SETTING_TYPE_KEY, type.name());
        NBTUtils.setString(itemStack, ENUM_INDICATOR_KEY, enumIndicator);
        return itemStack;
    }

    public boolean isSettingItem(ItemStack itemStack) {
        if (itemStack == null) return false;
        return NBTUtils.hasKey(itemStack, SETTING_TYPE_KEY);
    }

    /**
     * Filter items are recognised by a separate key that this class only tests for and never
     * writes.
     */
    public boolean isFilterItem(ItemStack itemStack) {
        if (itemStack == null) return false;
        return NBTUtils.hasKey(itemStack, "deluxecombat-filter");
    }
    /**
     * Returns null for untagged items. A tagged name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public SettingType getSettingType(ItemStack itemStack) {
        if (!isSettingItem(itemStack)) return null;
        return SettingType.valueOf(NBTUtils.getStringValue(itemStack, SETTING_TYPE_KEY));
    }

    /**
     * Takes chat text for a core setting whose target clickOnSettingItem stored beforehand. With a
     * null SettingsPlayer, endConversation returns at once. With null input and a SettingsPlayer
     * present, it resets the player's workings and reopens the admin inventory without changing
     * any item.
     */
    public void handleInput(PVPPlayer pvpPlayer, String input) {
        if (pvpPlayer == null) return;
        if (pvpPlayer.getAdminSettings() == null || input == null) {
            endConversation(pvpPlayer, null, 0);
            return;
        }

        SettingsPlayer preSettings = pvpPlayer.getAdminSettings();
        // Filter editing comes before any pending setting. The text becomes the filter, "!clear"
        // becomes an empty filter, and endConversation then clears the filter flag and reopens the
        // selector.
        if(preSettings.isConfiguringFilter()) {
            if(input.equalsIgnoreCase("!clear")) {
                input = "";
            }

            preSettings.setFilter(input);
            endConversation(pvpPlayer, null, 0);
            return;
        }

        // The first non-null pending setting is used, checked in the order list, string, integer,
        // double. BOOLEAN is never chosen here because core booleans are flipped directly on
        // click, with no conversation.
        SettingType type = null;
        if (preSettings.getListSetting() != null) {
            type = SettingType.LIST;
        } else if (preSettings.getStringSetting() != null) {
            type = SettingType.STRING;
        } else if (preSettings.getIntegerSetting() != null) {
            type = SettingType.INTEGER;
        } else if (preSettings.getDoubleSetting() != null) {
            type = SettingType.DOUBLE;
        }

        switch (type) {
            case BOOLEAN:
                break;
            case DOUBLE: {
                DoubleSetting setting = preSettings.getDoubleSetting();
                // Non-numeric text restarts the conversation with an error note. The pending
                // setting stays in place, so the next message retries the same setting.
                if (!MathUtils.isADoubleNumber(input)) {
                    initiateConversation(pvpPlayer, "&eThe entered input is not a number! ");
                    return;
                }

                // Ranges are stored as "min&max". With "0.5&10", the input "12" fails the bounds
                // check and reprompts, while "2.5" is stored and its item rebuilt.
                String[] split = setting.getRange().split("&");
                double min = Double.parseDouble(split[0]);
                double max = Double.parseDouble(split[1]);
                double i = Double.parseDouble(input);

                if (!MathUtils.isBetweenDouble(min, max, i)) {
                    initiateConversation(pvpPlayer, "&eThe input value has to be greater than / equals &c" + min + " &eand less than / equals &c" + max + "&e! ");
                    return;
                }

                setting.setValue(i);
                // The rebuilt item gets the display data plus the type and constant name.
                // endConversation puts it at the slot given by the setting's getPosition.
                ItemStack settingItem = getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingType.DOUBLE, setting.name());
                endConversation(pvpPlayer, settingItem, setting.getPosition());
                break;
            }
            case INTEGER: {
                IntegerSetting setting = preSettings.getIntegerSetting();
                if (!MathUtils.isANumber(input)) {
                    initiateConversation(pvpPlayer, "&eThe entered input is not a number! ");
                    return;
                }

                // Same "min&max" form for integers. With "1&60", input "90" reprompts with a
                // message naming 1 and 60, while "30" is stored.
                String[] split = setting.getRange().split("&");
                int min = Integer.parseInt(split[0]);
                int max = Integer.parseInt(split[1]);
                int i = Integer.parseInt(input);

                if (!MathUtils.isBetween(min, max, i)) {
                    initiateConversation(pvpPlayer, "&eThe input value has to be greater than / equals &c" + min + " &eand less than / equals &c" + max + "&e! ");
                    return;
                }

                setting.setValue(i);
                ItemStack settingItem = getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingType.INTEGER, setting.name());
                endConversation(pvpPlayer, settingItem, setting.getPosition());
                break;
            }
            case STRING: {
                StringSetting setting = preSettings.getStringSetting();
                // String settings take any text as typed, with no check against their allowed
                // input.
                setting.setValue(input);
                ItemStack settingItem = getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), '6', "ORANGE", SettingType.STRING, setting.name());
                endConversation(pvpPlayer, settingItem, setting.getPosition());
                break;
            }
            case LIST: {
                ListSetting setting = preSettings.getListSetting();
                // The list is edited in place and then passed back to setValue. "!clear" empties
                // it, "!remove N" deletes entry N counting from 1, and any other text is appended,
                // including a bare "!remove".
                List<String> workingList = setting.getValue();
                if (input.equalsIgnoreCase("!clear")) {
                    workingList.clear();
                } else {
                    // Only the second space-separated word is read. On a three-entry list,
                    // "!remove 2" removes index 1, "!remove 0" is clamped to index 0 and removes
                    // the first entry, and "!remove 7" is past the end, so it changes nothing but
                    // still ends the conversation.
                    if (input.toLowerCase().startsWith("!remove") && input.split(" ").length > 1) {
                        String s1 = input.split(" ")[1];
                        if (MathUtils.isANumber(s1)) {
                            int i = Integer.parseInt(s1) - 1;
                            if (i < 0) i = 0;
                            if (i < workingList.size()) workingList.remove(i);
                        } else {
                            initiateConversation(pvpPlayer, "&eThe entered input is not a number! ");
                            return;
                        }
                    } else workingList.add(input);
                }

                setting.setValue(workingList);
                ItemStack settingItem = getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'e', "PURPLE", SettingType.LIST, setting.name());
                endConversation(pvpPlayer, settingItem, setting.getPosition());
                break;
            }
        }
    }

    /**
     * Each call builds a new Bukkit conversation whose first prompt is given the note. Local echo
     * is off, so the player's typed value is not echoed back to them.
     */
    public void initiateConversation(PVPPlayer player, String note) {
        ConversationFactory cf = new ConversationFactory(getPlugin()).withFirstPrompt(new SetupConversation(note)).withLocalEcho(false);
        Conversation c = cf.buildConversation(player.getMCPlayer());
        c.begin();
    }

    /**
     * Filter edits end by clearing the flag and title and reopening the selector, and they skip
     * resetWorkings. Otherwise the workings are reset, a non-null item is written into the submenu
     * if a sub config section is set or else into the config section's menu, and the admin
     * inventory copies that menu before it is reopened. A null item only reopens it.
     */
    public void endConversation(PVPPlayer pvpPlayer, ItemStack itemStack, int position) {
        if (pvpPlayer.getAdminSettings() == null) return;
        if(pvpPlayer.getAdminSettings().isConfiguringFilter()) {
            pvpPlayer.getAdminSettings().setConfiguringFilter(false);
            Titles.clearTitle(pvpPlayer.getMCPlayer());
            getSIU().openSelector(pvpPlayer.getMCPlayer());
            return;
        }

        pvpPlayer.resetWorkings(true);

        // The sub config section picks the menu map. When it is set it must be a key of
        // getSubMenues; otherwise the config section must be a key of getMenues.
        if (pvpPlayer.getAdminSettings().getSubConfigSection() == null) {
            if (itemStack != null) {
                getSettings().getMenues().get(pvpPlayer.getAdminSettings().getConfigSection()).setItem(position, itemStack);
                pvpPlayer.getAdminInv().updateContents(getSettings().getMenues().get(pvpPlayer.getAdminSettings().getConfigSection()).getInv());
            }
        } else {
            if (itemStack != null) {
                getSettings().getSubMenues().get(pvpPlayer.getAdminSettings().getSubConfigSection()).setItem(position, itemStack);
                pvpPlayer.getAdminInv().updateContents(getSettings().getSubMenues().get(pvpPlayer.getAdminSettings().getSubConfigSection()).getInv());
            }
        }

        pvpPlayer.openAdminInv();
    }

    /**
     * Returns a replacement item only for a core boolean, which is flipped at once. Every other
     * path returns null after opening a conversation or a selector, and untagged items return null
     * straight away.
     */
    public ItemStack clickOnSettingItem(ItemStack itemStack, Player mcPlayer) {
        if (!isSettingItem(itemStack)) {
            return null;
        }
        String enumIndicator = NBTUtils.getStringValue(itemStack, ENUM_INDICATOR_KEY);
        PVPPlayer pvpPlayer = getSettings().getPlayer(mcPlayer);
        ItemStack out = null;

        SettingType type = getSettingType(itemStack);

        // Addon items carry the same type tag as core items. This flag decides whether values come
        // from the addon's maps or from the enum named by the indicator.
        boolean addonSetting = getAddonSettingsHandler().isAddonSetting(itemStack);
        switch(type) {
            case BOOLEAN:
                // For an addon boolean the pending key is stored and the handler flips it at once,
                // then reopens the addon menu. Its BOOLEAN branch ignores the input text, which
                // only has to be non-null to pass its guard.
                if(addonSetting) {
                    getAddonSettingsHandler().setAddonSetting(pvpPlayer.getAdminSettings(), itemStack);
                    getAddonSettingsHandler().handleInput(pvpPlayer, "nickz");
                } else {
                    BooleanSetting setting = BooleanSetting.valueOf(enumIndicator);
                    setting.setValue(!setting.getValue());
                    out = getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'a', "nickz", SettingType.BOOLEAN, setting.name());
                }
                break;
            case DOUBLE:
                DoubleSetting setting = null;
                String parsed = null;
                if(addonSetting) {
                    Addon addon = getAddonSettingsHandler().getAddon(itemStack);
                    String settingPath = getAddonSettingsHandler().getSettingPath(itemStack);
                    Addon.SettingDescription description = addon.getDoubleMap().get(settingPath).getLeft();
                    // Addon double bounds use the same "min&max" form, so "0&5" becomes a prompt
                    // naming 0 and 5. Core doubles use their ready-made range description instead.
                    parsed = "&7Enter a double between &c" + description.getAllowedValues().split("&")[0] + " &7and &a" + description.getAllowedValues().split("&")[1];
                } else {
                    setting = DoubleSetting.valueOf(enumIndicator);
                    parsed = setting.getRangeDescription();
                }

                // The pending setting must be stored before the conversation opens, because the
                // reply handlers read it back to learn which setting the text belongs to.
                if(addonSetting) {
                    getAddonSettingsHandler().setAddonSetting(pvpPlayer.getAdminSettings(), itemStack);
                } else pvpPlayer.getAdminSettings().setDoubleSetting(setting);

                // Instructions are sent, the inventory closed, and only then the conversation
                // begun, so the next chat line the player types is captured by the conversation.
                sendInstructions(pvpPlayer.getMCPlayer(), "Double", parsed);
                pvpPlayer.getMCPlayer().closeInventory();
                initiateConversation(pvpPlayer, "");
                break;
            case INTEGER:
                IntegerSetting setting2 = null;
                String parsed2 = null;
                if(addonSetting) {
                    Addon addon = getAddonSettingsHandler().getAddon(itemStack);
                    String settingPath = getAddonSettingsHandler().getSettingPath(itemStack);
                    // Addon integers show their raw allowed-values string, such as "1&60", as the
                    // note rather than a formatted range.
                    parsed2 = addon.getIntegerMap().get(settingPath).getLeft().getAllowedValues();
                } else {
                    setting2 = IntegerSetting.valueOf(enumIndicator);
                    parsed2 = setting2.getRangeDescription();
                }

                if(addonSetting) {
                    getAddonSettingsHandler().setAddonSetting(pvpPlayer.getAdminSettings(), itemStack);
                } else pvpPlayer.getAdminSettings().setIntegerSetting(setting2);
                pvpPlayer.getAdminSettings().setIntegerSetting(setting2);
                sendInstructions(pvpPlayer.getMCPlayer(), "Integer", parsed2);
                pvpPlayer.getMCPlayer().closeInventory();
                initiateConversation(pvpPlayer, "");
                break;
            case LIST:
                List<String> value = null;
                String allowed = null;
                ListSetting setting3 = null;
                if(addonSetting) {
                    Addon addon = getAddonSettingsHandler().getAddon(itemStack);
                    String settingPath = getAddonSettingsHandler().getSettingPath(itemStack);
                    allowed = addon.getListMap().get(settingPath).getLeft().getAllowedValues();
                    value = addon.getListMap().get(settingPath).getRight();
                } else {
                    setting3 = ListSetting.valueOf(enumIndicator);
                    allowed = setting3.getAllowedInput();
                    value = setting3.getValue();
                }

                if(addonSetting) {
                    getAddonSettingsHandler().setAddonSetting(pvpPlayer.getAdminSettings(), itemStack);
                } else pvpPlayer.getAdminSettings().setListSetting(setting3);

                // Lists whose allowed input names a selector are edited in the selector inventory.
                // Old selector options are cleared, no chat conversation starts, and null is
                // returned.
                if(isSelector(allowed)) {
                    pvpPlayer.getAdminSettings().clearSelectorOptions();
                    getPlugin().getSelectorInventoryUtils().openSelector(pvpPlayer.getMCPlayer());
                    return null;
                }

                // Builds the numbered entry list for the note, counting from 1 to match "!remove
                // N". Entries ["a","b"] give "[1] a, [2] b, " (colour codes aside), followed by
                // the allowed-input text.
                String str = "";
                for (int i = 0; i < value.size(); i++) {
                    str += "&7[&b" + (i+1) + "&7] &o" + value.get(i) + "&r&7, ";
                }

                sendInstructions(pvpPlayer.getMCPlayer(), "List", "&cEntries: " + str + allowed);
                pvpPlayer.getMCPlayer().closeInventory();
                initiateConversation(pvpPlayer, "");
                break;
            case STRING:
                String allowedInput = null;
                StringSetting setting4 = null;
                if(addonSetting) {
                    Addon addon = getAddonSettingsHandler().getAddon(itemStack);
                    String settingPath = getAddonSettingsHandler().getSettingPath(itemStack);
                    allowedInput = addon.getStringMap().get(settingPath).getLeft().getAllowedValues();
                } else {
                    setting4 = StringSetting.valueOf(enumIndicator);
                    allowedInput = setting4.getAllowedInput();
                }

                if(addonSetting) {
                    getAddonSettingsHandler().setAddonSetting(pvpPlayer.getAdminSettings(), itemStack);
                } else pvpPlayer.getAdminSettings().setStringSetting(setting4);
                // Uses the same selector check as lists, made after the pending string setting is
                // stored.
                if(isSelector(allowedInput)) {
                    pvpPlayer.getAdminSettings().clearSelectorOptions();
                    getPlugin().getSelectorInventoryUtils().openSelector(pvpPlayer.getMCPlayer());
                    return null;
                }

                sendInstructions(pvpPlayer.getMCPlayer(), "String", "&7Allowed input: &b" + allowedInput);
                pvpPlayer.getMCPlayer().closeInventory();
                initiateConversation(pvpPlayer, "");
                break;
        }

        return out;
    }
    /**
     * Compares only the text before the first "&" against the selector names, ignoring case.
     * "SOUND_SELECTOR&x" counts as a selector, and a string with no "&" is compared whole.
     */
    private boolean isSelector(String allowedInput) {
        String split = allowedInput.split("&")[0];
        return split.equalsIgnoreCase("BLOCK_SELECTOR") ||
                split.equalsIgnoreCase("ENTITY_SELECTOR") ||
                split.equalsIgnoreCase("SOUND_SELECTOR") ||
                split.equalsIgnoreCase("CUSTOM") ||
                split.equalsIgnoreCase("ITEM_SELECTOR") ||
                split.equalsIgnoreCase("WORLD_SELECTOR") ||
                split.equalsIgnoreCase("PLUGIN_SELECTOR");
    }
    /**
     * Shows a title and a chat guide. The list version says to add a value and lists the !remove
     * and !clear commands that both handleInput methods understand, and the note, such as the
     * range text, ends the message.
     */
    private void sendInstructions(Player player, String type, String note) {
        if (!type.equalsIgnoreCase("list")) {
            Titles.sendFullTitle(player, 0, 20 * 9, 20, "&6&l» &r&fConfigurator", "&b&l»&r&f Type in a/an &e&n" + type);
        } else {
            Titles.sendFullTitle(player, 0, 20 * 9, 20, "&6&l» &r&fConfigurator", "&b&l»&r&f Type in a &e&nvalue&r&f to add");
        }

        getPlugin().sendBlankMSG(player, " ");
        getPlugin().sendBlankMSG(player, " &6&lEdit configuration");
        getPlugin().sendBlankMSG(player, " ");
        getPlugin().sendBlankMSG(player, " &fYou are currently changing a/an &e" + type + " &fsetting.");
        getPlugin().sendBlankMSG(player, " ");
        getPlugin().sendBlankMSG(player, " &6&lHow to edit");
        if (!type.equalsIgnoreCase("list")) {
            getPlugin().sendBlankMSG(player, " &fSimply type the value you want to set into the chat");
        } else {
            getPlugin().sendBlankMSG(player, " &fIf you want to add a value, simply type it into the chat");
            getPlugin().sendBlankMSG(player, " ");
            getPlugin().sendBlankMSG(player, " &f!remove (Entry) &e- Remove an entry");
            getPlugin().sendBlankMSG(player, " &f!clear &e- Clear the list");
        }
        getPlugin().sendBlankMSG(player, " ");
        getPlugin().sendBlankMSG(player, " &fNote: &e" + note);
        getPlugin().sendBlankMSG(player, " ");
    }

    /**
     * The constants are written by name under SETTING_TYPE_KEY and read back with valueOf.
     * Renaming one breaks items already tagged with the old name.
     */
    public enum SettingType {
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        LIST
    }

    /**
     * Handles settings supplied by addons. injectNBT links items to an addon with two NBT keys,
     * and the pending edit is kept on SettingsPlayer as one "!"-joined string. Each accepted value
     * replaces the pair in the addon's typed map before the addon settings menu is reopened.
     */
    public class AddonSettingHandler {
        public static final String ADDON_SETTING_INDICATOR_KEY = "deluxecombat-addon-setting";
        public static final String ADDON_NAME_INDICATOR_KEY = "deluxecombat-addon-internalName";

        public AddonManager getAddonManager() {
            return DeluxeCombat.getInstance().getAddonManager();
        }

        /**
         * Both the addon name key and the setting path key must be present; either one alone does
         * not count.
         */
        public boolean isAddonSetting(ItemStack itemStack) {
            if(itemStack == null) return false;
            return NBTUtils.hasKey(itemStack, ADDON_NAME_INDICATOR_KEY) && NBTUtils.hasKey(itemStack, ADDON_SETTING_INDICATOR_KEY);
        }

        public Addon getAddon(ItemStack itemStack) {
            if(!isAddonSetting(itemStack)) return null;
            // Finds the addon by its stored internal name through the AddonManager. Returns null
            // for items that are not addon settings.
            return getAddonManager().getAddonByInternalName(NBTUtils.getStringValue(itemStack, ADDON_NAME_INDICATOR_KEY));
        }

        public String getSettingPath(ItemStack itemStack) {
            if(!isAddonSetting(itemStack)) return null;
            return NBTUtils.getStringValue(itemStack, ADDON_SETTING_INDICATOR_KEY);
        }

        /**
         * Reads the shared type key rather than an addon key. In this code only applySettingNBT
         * writes that key, so addon items need it as well as injectNBT.
         */
        public SettingType getType(ItemStack itemStack) {
            if(!isAddonSetting(itemStack)) return null;
            return SettingType.valueOf(NBTUtils.getStringValue(itemStack, SETTING_TYPE_KEY));
        }

        // Stored as "internalName!settingPath!type"
        public void setAddonSetting(SettingsPlayer player, ItemStack itemStack) {
            if(!isAddonSetting(itemStack)) return;
            // Calls getAddon, so the stored internal name must resolve to an addon known to the
            // AddonManager. Items without both addon keys are left alone.
            player.setAddonSetting(getAddon(itemStack).getInternalName() + "!" + getSettingPath(itemStack) + "!" + getType(itemStack));
        }

        /**
         * Writes only the two addon keys, in place, and returns the same item. The type key comes
         * from applySettingNBT.
         */
        public ItemStack injectNBT(ItemStack itemStack, String internalName, String settingPath) {
            NBTUtils.setString(itemStack, ADDON_NAME_INDICATOR_KEY, internalName);
            NBTUtils.setString(itemStack, ADDON_SETTING_INDICATOR_KEY, settingPath);
            return itemStack;
        }

        /**
         * Applies chat input to the pending addon setting. Unlike the core handler, a missing
         * SettingsPlayer, input or pending key makes it simply return, with no menu reopened.
         */
        public void handleInput(PVPPlayer player, String input) {
            if (player == null) return;
            if (player.getAdminSettings() == null || input == null || player.getAdminSettings().getAddonSetting() == null) return;

            // Splits the pending key at "!". For example, "combat!tag.time!INTEGER" gives addon
            // "combat", path "tag.time" and type INTEGER.
            String split = player.getAdminSettings().getAddonSetting();
            Addon addonByInternalName = getAddonManager().getAddonByInternalName(split.split("!")[0]);
            String settingPath = split.split("!")[1];
            SettingType type = SettingType.valueOf(split.split("!")[2]);

            switch(type) {
                case BOOLEAN:
                    Pair<Addon.SettingDescription, Boolean> pair = addonByInternalName.getBooleanMap().get(settingPath);

                    // Booleans are flipped from the current map value whatever the input says, and
                    // the description half of the pair is kept.
                    processBooleanChange(addonByInternalName, settingPath, Pair.of(pair.getLeft(), !pair.getRight()));

                    openAddonMenu(player.getMCPlayer(), addonByInternalName);
                    break;
                case INTEGER:
                    Pair<Addon.SettingDescription, Integer> pair2 = addonByInternalName.getIntegerMap().get(settingPath);

                    // Invalid input restarts the conversation through the outer class. The pending
                    // key stays set, so the next reply targets the same setting.
                    if (!MathUtils.isANumber(input)) {
                        initiateConversation(player, "&eThe entered input is not a number! ");
                        return;
                    }

                    // The allowed values also serve as the "min&max" range. With "1&60", the input
                    // "0" reprompts and "30" is stored.
                    String integerAllowedValues = pair2.getLeft().getAllowedValues();
                    String[] split1 = integerAllowedValues.split("&");
                    int min = Integer.parseInt(split1[0]);
                    int max = Integer.parseInt(split1[1]);
                    int i = Integer.parseInt(input);

                    if (!MathUtils.isBetween(min, max, i)) {
                        initiateConversation(player, "&eThe input value has to be greater than / equals &c" + min + " &eand less than / equals &c" + max + "&e! ");
                        return;
                    }

                    processIntegerChange(addonByInternalName, settingPath, Pair.of(pair2.getLeft(), i));

                    openAddonMenu(player.getMCPlayer(), addonByInternalName);
                    break;
                case DOUBLE:
                    Pair<Addon.SettingDescription, Double> pair3 = addonByInternalName.getDoubleMap().get(settingPath);

                    if (!MathUtils.isADoubleNumber(input)) {
                        initiateConversation(player, "&eThe entered input is not a number! ");
                        return;
                    }

                    // Same check for doubles. With "0&2.5", "3" reprompts while "1.25" is stored.
                    String doubleAllowedValues = pair3.getLeft().getAllowedValues();
                    String[] split2 = doubleAllowedValues.split("&");
                    double min2 = Double.parseDouble(split2[0]);
                    double max2 = Double.parseDouble(split2[1]);
                    double d = Double.parseDouble(input);

                    if (!MathUtils.isBetweenDouble(min2, max2, d)) {
                        initiateConversation(player, "&eThe input value has to be greater than / equals &c" + min2 + " &eand less than / equals &c" + max2 + "&e! ");
                        return;
                    }

                    processDoubleChange(addonByInternalName, settingPath, Pair.of(pair3.getLeft(), d));

                    openAddonMenu(player.getMCPlayer(), addonByInternalName);
                    break;
                case LIST:
                    Pair<Addon.SettingDescription, List<String>> pair4 = addonByInternalName.getListMap().get(settingPath);
                    // Uses the same commands as the core list handler: "!clear", "!remove N"
                    // counting from 1 (clamped at the front, ignored past the end), or append. The
                    // edited list is stored back under the same path.
                    List<String> workingList = pair4.getRight();

                    if (input.equalsIgnoreCase("!clear")) {
                        workingList.clear();
                    } else {
                        if (input.toLowerCase().startsWith("!remove") && input.split(" ").length > 1) {
                            String s1 = input.split(" ")[1];
                            if (MathUtils.isANumber(s1)) {
                                int i1 = Integer.parseInt(s1) - 1;
                                if (i1 < 0) i1 = 0;
                                if (i1 < workingList.size()) workingList.remove(i1);
                            } else {
                                initiateConversation(player, "&eThe entered input is not a number! ");
                                return;
                            }
                        } else {
                            workingList.add(input);
                        }
                    }

                    processListChange(addonByInternalName, settingPath, Pair.of(pair4.getLeft(), workingList));

                    openAddonMenu(player.getMCPlayer(), addonByInternalName);
                    break;
                case STRING:
                    Pair<Addon.SettingDescription, String> pair5 = addonByInternalName.getStringMap().get(settingPath);

                    // Strings are stored as typed, with no check against the allowed values.
                    processStringChange(addonByInternalName, settingPath, Pair.of(pair5.getLeft(), input));

                    openAddonMenu(player.getMCPlayer(), addonByInternalName);
                    break;
            }

        }

        /**
         * Each of these methods replaces the whole pair under the path, using put on the map the
         * addon returns.
         */
        public void processBooleanChange(Addon addon, String settingPath, Pair<Addon.SettingDescription, Boolean> setting) {
            addon.getBooleanMap().put(settingPath, setting);
        }
        public void processIntegerChange(Addon addon, String settingPath, Pair<Addon.SettingDescription, Integer> setting) {
            addon.getIntegerMap().put(settingPath, setting);
        }
        public void processDoubleChange(Addon addon, String settingPath, Pair<Addon.SettingDescription, Double> setting) {
            addon.getDoubleMap().put(settingPath, setting);
        }
        public void processStringChange(Addon addon, String settingPath, Pair<Addon.SettingDescription, String> setting) {
            addon.getStringMap().put(settingPath, setting);
        }
        public void processListChange(Addon addon, String settingPath, Pair<Addon.SettingDescription, List<String>> setting) {
            addon.getListMap().put(settingPath, setting);
        }
        /**
         * Called after every accepted value, so the player goes back to the addon's settings menu.
         */
        private void openAddonMenu(Player player, Addon addon) {
            AddonsInventory.openAddonSettingsMenu(player, addon);
        }
    }
}
