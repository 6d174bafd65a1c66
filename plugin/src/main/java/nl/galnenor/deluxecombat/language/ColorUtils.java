package nl.galnenor.deluxecombat.language;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;

/**
 * Colour translation for 1.16 and newer: legacy '&' codes, plus hex colours written "&#RRGGBB"
 * when the hex colour setting is on.
 */
public final class ColorUtils {

    private static final Pattern HEX = Pattern.compile("&(#[0-9a-fA-F]{6})");

    private ColorUtils() {
    }

    public static String translateColorCodes(String text) {
        if (BooleanSetting.HEX_COLOR_SUPPORT.getValue()) {
            Matcher m = HEX.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, ChatColor.of(m.group(1)).toString());
            text = m.appendTail(sb).toString();
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
