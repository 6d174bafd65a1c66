/*
 * Looks up message text in the messages file through the plugin's file manager and fills in
 * placeholders, returning strings or lists or editing items and signs in place. Every formatting
 * method walks the replacement map and calls String.replaceAll once per entry. Each key is
 * therefore read as a regular expression, while Matcher.quoteReplacement makes a "$" or "\" in a
 * value literal. Null values are skipped, and a null map leaves the text unchanged. Colour codes
 * are handled by colorize, which formatItemStack applies only to lore.
 */
package nl.galnenor.deluxecombat.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class MessageManager {

    private static DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }


    /**
     * Reads the text stored under the enum's key; an absent key returns the fixed fallback text
     * rather than null. Replacements follow HashMap iteration order, which is unspecified, so a
     * value that contains another key may or may not be replaced again.
     */
    public static String formatMessage(MessagesEnum messages, HashMap<String, String> replacements) {
        String msg = getPlugin().getFileManager().getMessages().getString(messages.enumValue());
        if (msg == null) {
            return "Missing message in the lang.yml";
        }else{
            if (replacements != null) {
                for (String id : replacements.keySet()) {
                    if (replacements.get(id) != null) {
                        msg = msg.replaceAll(id, Matcher.quoteReplacement(replacements.get(id)));
                    }
                }
            }
        }
        return msg;
    }

    /**
     * The argument is the message key, not literal text: the parameter is overwritten by the text
     * looked up under it.
     */
    public static String formatMessage(String msg, HashMap<String, String> replacements){
        msg = getPlugin().getFileManager().getMessages().getString(msg);
        if(msg == null){return "Missing message in the lang.yml";}else{
            if(replacements != null) {
                for (String id : replacements.keySet()) {
                    if (replacements.get(id) != null) {
                        msg = msg.replaceAll(id, Matcher.quoteReplacement(replacements.get(id)));
                    }
                }
            }
        }
        return msg;
    }

    public static List<String> formatMessageList(MessagesEnum msgenum, HashMap<String, String> replacements) {
        List<String> messages = getPlugin().getFileManager().getMessages().getStringList(msgenum.enumValue());
        return formatMessageList(messages, replacements);
    }

    /**
     * Works on a copy, so the caller's list is not modified, and a null list yields an empty list.
     * Each key is applied to every line before the next key, e.g. {"%a%"->"1"} turns ["x %a%",
     * "%a%%a%"] into ["x 1", "11"].
     */
    public static List<String> formatMessageList(List<String> msgs, HashMap<String, String> replacements) {
        List<String> messages = new ArrayList<>();
        if(msgs == null){ return messages; }else{
            messages.addAll(msgs);
            if (replacements != null) {
                for (String id : replacements.keySet()) {
                    if (replacements.get(id) == null) {
                        continue;
                    }
                    for (int i = 0; i <= messages.size() - 1; i++) {
                        messages.set(i, messages.get(i).replaceAll(id, Matcher.quoteReplacement(replacements.get(id))));
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Edits the display name and lore through the item's meta, then writes the meta back and
     * returns the same item. A null map, null item or item without meta is returned untouched.
     */
    public static ItemStack formatItemStack(ItemStack item, HashMap<String, String> replacements){
        if (replacements != null) {
            if(item == null || item.getItemMeta() == null){return item;}
            ItemMeta meta = item.getItemMeta();
            String displayName = meta.getDisplayName();
            List<String> lore = meta.getLore();
            for (String id : replacements.keySet()) {
                if (replacements.get(id) != null) {
                    displayName = displayName.replaceAll(id, Matcher.quoteReplacement(replacements.get(id)));
                    if (lore != null && !lore.isEmpty()){
                        for (int i = 0; i <= lore.size() - 1; i++) {
                            // Lore lines are colorized after every replacement; the display name
                            // gets no colour translation here.
                            lore.set(i, colorize(
                                    lore.get(i).replaceAll(id, Matcher.quoteReplacement(replacements.get(id)))
                            ));
                        }
                    }
                }
            }
            meta.setLore(lore);
            meta.setDisplayName(displayName);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Rewrites all four sign lines, then calls update so the changed text is written to the block.
     */
    public static void formatSign(Sign sign, HashMap<String, String> replacements) {
        if (replacements != null) {
            if(sign == null){return;}
            for(int i = 0; i <= 3; i++) {
                for (String id : replacements.keySet()) {
                    if (replacements.get(id) != null) {
                        sign.setLine(i, sign.getLine(i).replaceAll(id, Matcher.quoteReplacement(replacements.get(id))));
                    }
                }
            }
            sign.update();
        }
    }

    /**
     * Same replacement loop as formatMessage, applied to the given text with no lookup.
     */
    public static String formatString(String msg, HashMap<String, String> replacements){
        if(replacements != null) {
            for (String id : replacements.keySet()) {
                if (replacements.get(id) != null) {
                    msg = msg.replaceAll(id, Matcher.quoteReplacement(replacements.get(id)));
                }
            }
        }
        return msg;
    }

    /**
     * The plugin's hex-support flag picks the translator: ColorUtils when set, otherwise Bukkit's
     * translation of "&" codes.
     */
    public static String colorize(@NotNull String msg){
        if(getPlugin().isHexSupport()) {
            return ColorUtils.translateColorCodes(msg);
        }else{
            return ChatColor.translateAlternateColorCodes('&', msg);
        }
    }

}
