/*
 * Formats and sends plugin text to players, to broadcasts and to the console. A player message
 * gets the optional prefix, then PlaceholderAPI replacement when that hook is active, then color
 * codes, and is split on %newline% into separate chat lines. Broadcasts reach everyone or only
 * holders of a permission, and debug output is a permission-limited broadcast sent only while the
 * debugger setting is on. The literal "none" suppresses a message, matched case-insensitively
 * everywhere except in sendTitle. No state is held; the plugin and its hook manager are looked up
 * from the singleton on each call.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.shaded.xseries.messages.ActionBar;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class MessageUtils {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private HookManager getHookManager() {
        return getPlugin().getHookManager();
    }

    private Logger getLogger() {
        return getPlugin().getLogger();
    }

    public void sendMSG(final Player p, final String message) { sendMSGExternalPapiPlayer(p, p, message); }

    /**
     * The prefix is prepended before colorizing, so its color codes are translated too. Click and
     * hover are attached only when both their action and their value are non-null, and hover text
     * is colorized separately with '&' codes.
     */
    public TextComponent getHoverMSG(final String normal_msg, final String hover_msg, final String click_event, final ClickEvent.Action click_action, final HoverEvent.Action hover_event, final boolean prefix) {

        TextComponent component = new TextComponent();
        component.setText(MessageManager.colorize((prefix ? StringSetting.PREFIX.getValue() : "") + normal_msg));

        if (click_action != null && click_event != null) component.setClickEvent(new ClickEvent(click_action, click_event));
        if (hover_event != null && hover_msg != null) component.setHoverEvent(new HoverEvent(hover_event, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', hover_msg)).create()));
        return component;
    }

    /**
     * With the PlaceholderAPI hook inactive the message is returned unchanged.
     */
    public String replacePlaceholders(final OfflinePlayer off_player, final String message) { return getHookManager().getHookPAPI() ? getHookManager().getPapi().formatString(off_player, message) : message; }
    public String replacePlaceholders(final Player player, final String message) { return replacePlaceholders(Bukkit.getOfflinePlayer(player.getUniqueId()), message); }

    public void sendTitle(final Player p, final String t, final String s) {

        // The title is skipped only when both parts are exactly "none"; if just one is "none" it
        // is sent as a single space so the other part still shows.
        if (t.equals("none") && s.equals("none")) return;

        String title = replacePlaceholders(p, t);
        String subtitle = replacePlaceholders(p, s);

        Titles.sendTitle(p, (title.equals("none") ? " " : title), (subtitle.equals("none") ? " " : subtitle), 5, 55, 2);
    }

    public void sendActionBar(Player p, String actionbar) {

        if (actionbar.equalsIgnoreCase("none"))
            return;

        ActionBar.sendActionBar(p, MessageManager.colorize(actionbar));
    }

    public void sendBlankMSG(final Player p, final String message) { sendBlankMSGExternalPapiPlayer(p, p, message); }

    public void sendMSGExternalPapiPlayer(final Player p, final Player p_p, final String message) {

        if (message == null || message.equalsIgnoreCase("none")) return;

        // p receives the message while placeholders are resolved against p_p; the configured
        // prefix is prepended unless it is "none".
        sendBlankMSGExternalPapiPlayer(p, p_p, (StringSetting.PREFIX.getValue().equalsIgnoreCase("none") ? "" : StringSetting.PREFIX.getValue()) + message);
    }

    public void sendBlankMSGExternalPapiPlayer(final Player p, final Player p_p, String message) {

        if (message.equalsIgnoreCase("none")) return;

        if (p == null || p_p == null) {
            sendConsoleError("Couldnt parse message: '" + message + "' because one of the given player parameters was null!");
            return;
        }

        // Placeholders are replaced before colorizing, so color codes inside placeholder values
        // are translated as well. For example "A%newline%B" becomes two chat messages, "A" and
        // "B".
        if (getHookManager().getHookPAPI()) message = replacePlaceholders(p_p, message);
        message = MessageManager.colorize(message);

        if (message.contains("%newline%")) {

            String[] lines = message.split("%newline%");

            for (String line : lines) p.sendMessage(line);

            return;
        }
        p.sendMessage(message);
    }

    private void sendInternalBroadCast(final String message, final String permission) {
        String msg = message;

        if (msg != null && msg.contains("%newline%")) {

            String[] lines = msg.split("%newline%");

            // A null permission or "NONE" in any case sends to everyone; otherwise only holders of
            // the permission receive each %newline% segment.
            if (permission != null && !permission.equalsIgnoreCase("NONE")) for (String line : lines) Bukkit.broadcast(line, permission);
            else for (String line : lines) Bukkit.broadcastMessage(line);
            return;
        }

        if (permission != null && !permission.equalsIgnoreCase("NONE")) Bukkit.broadcast(msg, permission);
        else Bukkit.broadcastMessage(msg);
    }

    public void sendBroadcastList(final List<String> list) {

        // Only the first entry is checked, so a list starting with "none" sends nothing; each line
        // is broadcast to everyone without the prefix.
        if (list.isEmpty() || list.get(0).equalsIgnoreCase("none")) return;

        for (String line : list) sendBroadcast(false, MessageManager.colorize(line), null);
    }

    public void debug(final String message) {

        if (!BooleanSetting.COMBAT_DEBUGGER.getValue()) return;

        // Debug lines never carry the configured prefix and reach only holders of
        // deluxecombat.admin.
        sendBroadcast(false, "&c&lDC Debug &r&8> &f" + message, "deluxecombat.admin");
    }

    public void sendBroadcast(final boolean prefix, String message, final String permission) {

        if (message.equalsIgnoreCase("none")) return;

        // When the prefix setting is "none" nothing is prepended, whatever the prefix flag says.
        message = MessageManager.colorize((  StringSetting.PREFIX.getValue().equalsIgnoreCase("none") ? "" : (prefix ? StringSetting.PREFIX.getValue() : "")) + message);

        sendInternalBroadCast(message, permission);
    }

    public void sendBroadcastClick(final String message, final String click_event, final ClickEvent.Action click_action) {

        if (message.equalsIgnoreCase("none")) return;

        // Each online player gets a separately built component, prefixed unless the prefix setting
        // is "none".
        for (Player all : Bukkit.getOnlinePlayers()) sendTextCompMSG(all, getHoverMSG(message, null, click_event, click_action, null, !StringSetting.PREFIX.getValue().equalsIgnoreCase("none")));
    }

    public void sendTextCompMSG(final Player p, final TextComponent message) { p.spigot().sendMessage(message); }

    /**
     * Console output skips colorizing and placeholders; these three methods differ only in log
     * level.
     */
    public void sendConsoleMessage(final String message) { getLogger().log(Level.INFO, message); }

    public void sendConsoleError(final String message) { getLogger().log(Level.SEVERE, message); }

    public void sendConsoleWarning(final String message) { getLogger().log(Level.WARNING, message); }
}
