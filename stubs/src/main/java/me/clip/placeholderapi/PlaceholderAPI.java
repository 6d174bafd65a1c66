/*
 * Each %...% span splits at its first underscore into expansion identifier and params, so
 * %stats_kills% asks stats for kills; spans without that split stay unchanged.
 */
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: replaces %identifier_params% with what the
 * expansion registered under that identifier (in the stand-in plugin standin.plugins.PlaceholderAPI) answers.
 */
public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("[%]([^%]+)[%]");

    private PlaceholderAPI() {
    }

    /** Unknown identifiers and expansions that answer null leave the placeholder as it is. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        if (!(plugin instanceof standin.plugins.PlaceholderAPI papi) || !plugin.isEnabled()) return text;
        Matcher m = PLACEHOLDER_PATTERN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String body = m.group(1);
            int cut = body.indexOf('_');
            String value = null;
            if (cut > 0) {
                PlaceholderExpansion expansion = papi.getExpansion(body.substring(0, cut));
                if (expansion != null) value = expansion.onRequest(player, body.substring(cut + 1));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static boolean containsPlaceholders(String text) {
        return text != null && PLACEHOLDER_PATTERN.matcher(text).find();
    }
}
