/*
 * Exposes DeluxeCombat data to PlaceholderAPI under the deluxecombat identifier and expands
 * PlaceholderAPI tokens in strings. The constructor first builds the list of per-player
 * placeholder names and then registers the expansion, whose onRequest consults that list through
 * the hook manager. Listed names are answered from the player's PVPPlayer or, for statistics, from
 * storage. Some branches return text directly, while others set a token such as %yes% that is
 * substituted at the end. Any other name starting with ranking_ is read as a leaderboard query
 * against the ranking cache.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.md_5.bungee.api.ChatColor;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.objects.Bounty;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.PlayerStatistic;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.MathUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class PAPIHook extends HookTemplate {
    private PlaceholderAPIExtension papiexten;
    /**
     * Names answered per player; onRequest treats any name not in this list as a leaderboard query
     * or returns "null".
     */
    private List<String> player_needed_placeholders;

    public PAPIHook() {
        super("PlaceholderAPI", "2.10.9");
        try {
            // Built before the expansion is registered, so the list exists before any request can
            // consult it.
            generatePlayerNeededPlaceholders();

            this.papiexten = new PlaceholderAPIExtension();
            this.papiexten.register();
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    public List<String> getPlayerPlaceholders() {
        return player_needed_placeholders;
    }

    private void generatePlayerNeededPlaceholders() {
        player_needed_placeholders = new ArrayList<>();

        player_needed_placeholders.add("protection_time_remaining");

        player_needed_placeholders.add("item_cooldown");
        // Cooldown names are built from lowercased XMaterial names; ENDER_PEARL gives
        // item_cooldown_ender_pearl.
        player_needed_placeholders.add("item_cooldown_" + XMaterial.ENDER_PEARL.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.CHORUS_FRUIT.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.TOTEM_OF_UNDYING.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.GOLDEN_APPLE.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.ENCHANTED_GOLDEN_APPLE.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.ELYTRA.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.TNT.name().toLowerCase());
        player_needed_placeholders.add("item_cooldown_" + XMaterial.TRIDENT.name().toLowerCase());

        player_needed_placeholders.add("has_pvp_enabled");
        player_needed_placeholders.add("has_pvp_enabled");
        player_needed_placeholders.add("has_protection");
        player_needed_placeholders.add("in_combat");
        player_needed_placeholders.add("combat_mode");
        player_needed_placeholders.add("combat_time");
        player_needed_placeholders.add("combat_opponent");

        player_needed_placeholders.add("has_bounty");
        player_needed_placeholders.add("bounty_value");
        player_needed_placeholders.add("bounty_prefix");
        player_needed_placeholders.add("bounty_initiator");

        // Plain ranking_ names are the player's own statistics; longer ones such as
        // ranking_kills_1 are not listed and go to the leaderboard branch.
        player_needed_placeholders.add("ranking_points");
        player_needed_placeholders.add("ranking_deaths");
        player_needed_placeholders.add("ranking_kills");
        player_needed_placeholders.add("ranking_combatlogs");
        player_needed_placeholders.add("ranking_streak");
        player_needed_placeholders.add("ranking_maxstreak");
        player_needed_placeholders.add("ranking_kd");
        player_needed_placeholders.add("ranking_rank");
    }

    public String formatString(OfflinePlayer p, String str) {
        try {
            // Strings without placeholders are returned unchanged, skipping substitution.
            if (!containsPlaceHolders(str)) return str;
            return PlaceholderAPI.setPlaceholders(p, str);
        } catch (ArrayIndexOutOfBoundsException c) {
            getPlugin().getMessageUtils().sendConsoleError("The message (" + str + ") contains invalid placeholders!");
            return str;
        }
    }

    private boolean containsPlaceHolders(String str) {
        return PlaceholderAPI.containsPlaceholders(str);
    }

    /**
     * Expansion instance registered with PlaceholderAPI; its helpers re-read the plugin singletons
     * on every call instead of caching them.
     */
    private class PlaceholderAPIExtension extends PlaceholderExpansion {
        private DeluxeCombat getDelPlugin() {
            return DeluxeCombat.getInstance();
        }

        private CombatUtils getCombatUtils() {
            return getDelPlugin().getCombatUtils();
        }

        private Settings getSettings() {
            return getDelPlugin().getSettings();
        }

        private Queries getQueries() {
            return getDelPlugin().getQueries();
        }

        private RankingSystem getRanking() {
            return getDelPlugin().getRankingSystem();
        }

        private PAPIHook getPapi() {
            return getDelPlugin().getHookManager().getPapi();
        }

        public boolean canRegister() {
            return true;
        }

        public String getAuthor() {
            return "exampledev";
        }

        /**
         * Returning true keeps PlaceholderAPI from unloading the expansion when PlaceholderAPI
         * reloads.
         */
        public boolean persist() {
            return true;
        }

        public String getIdentifier() {
            return "deluxecombat";
        }

        public String getVersion() {
            return "0.1.2";
        }

        public String onRequest(OfflinePlayer op, String placeholder) {
            // A null player yields an empty string for every placeholder.
            if (op == null) return "";

            if (getPapi().getPlayerPlaceholders().contains(placeholder)) {
                String uuidString = op.getUniqueId().toString();
                // value stays "null" when no branch handles the name, for example has_protection
                // for a player without a PVPPlayer record.
                String value = "null";

                PVPPlayer player = getSettings().getPlayer(uuidString);
                // Players without a PVPPlayer have their statistics read from storage, so the
                // player's own ranking_ statistics work for them too.
                PlayerStatistic statistic = player == null ? getQueries().readStats(op.getUniqueId()) : player.getStats();

                if (statistic != null) {
                    // Statistic names return immediately; when no statistic exists they fall
                    // through and end as "null".
                    if (placeholder.equals("ranking_kd")) return statistic.getKD() + "";
                    if (placeholder.equals("ranking_points")) return statistic.getPoints() + "";
                    if (placeholder.equals("ranking_kills")) return statistic.getKills() + "";
                    if (placeholder.equals("ranking_deaths")) return statistic.getDeaths() + "";
                    if (placeholder.equals("ranking_combatlogs")) return statistic.getCombatlogs() + "";
                    if (placeholder.equals("ranking_streak")) return statistic.getKillstreak() + "";
                    if (placeholder.equals("ranking_maxstreak")) return statistic.getMax_killstreak() + "";
                }

                // Every branch below needs a PVPPlayer record; without one, the listed name keeps
                // value "null".
                if (player != null) {
                    // has_bounty, and bounty_initiator with an unresolved initiator, only set value
                    // and fall through to token substitution; the other bounty names return directly.
                    if (placeholder.contains("bounty")) {
                        Bounty bounty = player.getBounty();
                        if (placeholder.equals("bounty_value"))
                            return bounty == null ? "0" : bounty.getBounty() + "";
                        if (placeholder.equals("bounty_initiator")) {
                            if (bounty != null && !bounty.isAnonymous() && PlayerUtils.getPlayer(bounty.getInitiator()) == null)
                                value = "%question%";
                            else
                                return bounty == null ? "" : bounty.isAnonymous() ? MessageManager.formatMessage(MessagesEnum.BOUNTY_SOMEONE, null) : PlayerUtils.getPlayer(bounty.getInitiator()).getName();
                        }
                        if (placeholder.equals("has_bounty"))
                            value = (bounty == null ? "%no%" : (bounty.isExpired() ? "%no%" : "%yes%"));
                        // A prefix that itself contains bounty_prefix would make formatString call
                        // back into this method for the same name, so a fixed warning is returned
                        // instead.
                        if (placeholder.equals("bounty_prefix"))
                            return bounty == null ? "" : (StringSetting.BOUNTY_PREFIX.getValue().contains("bounty_prefix") ? "Loop detected!" : getPapi().formatString(player.getMCPlayer(), ChatColor.translateAlternateColorCodes('&', StringSetting.BOUNTY_PREFIX.getValue())));
                    }
                    if (placeholder.equals("item_cooldown")) {
                        // Uses the material in the player's hand; no item, no registered cooldown
                        // for it, or no active ban all give zero seconds.
                        ItemStack item = getSettings().getItemInHand(player.getMCPlayer());
                        if (item == null)
                            return "0" + MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
                        XMaterial type = XMaterial.matchXMaterial(item);

                        CooldownTemplate c = getDelPlugin().getCooldowns().get(type);
                        if (c == null || !c.isBanned(op.getUniqueId()))
                            return "0" + MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
                        // The remaining time is assigned to value rather than returned, so it
                        // still passes through token substitution. item_cooldown has no trailing
                        // underscore, so the next block does not match it.
                        value = getSettings().getTimeString(c.getRemainingMillis(op.getUniqueId()));
                    }

                    if (placeholder.contains("item_cooldown_")) {
                        // Takes the text after the last item_cooldown_; item_cooldown_ender_pearl
                        // gives ender_pearl, which is upper-cased to match the XMaterial constant.
                        String keyWord = placeholder.substring(placeholder.lastIndexOf("item_cooldown_") + "item_cooldown_".length());
                        XMaterial type = null;
                        try {
                            type = XMaterial.valueOf(keyWord.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            return "0" + MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
                        }
                        CooldownTemplate c = getDelPlugin().getCooldowns().get(type);
                        if (c == null || !c.isBanned(op.getUniqueId()))
                            return "0" + MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
                        return getSettings().getTimeString(c.getRemainingMillis(op.getUniqueId()));
                    }

                    if (placeholder.equals("protection_time_remaining")) {
                        if (!player.hasProtection())
                            return "0" + MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
                        return getSettings().getTimeString(player.getLeftProtection());
                    }

                    if (placeholder.equals("has_protection"))
                        value = (player.hasProtection() ? "%yes%" : "%no%");
                    if (placeholder.equals("has_pvp_enabled"))
                        value = (player.hasPvPEnabled() ? "%yes%" : "%no%");
                    if (placeholder.equals("in_combat"))
                        value = (player.getTagger().isActive() ? "%yes%" : "%no%");

                    // The rank comes straight from the ranking system, without token substitution.
                    if (placeholder.equals("ranking_rank"))
                        return (getRanking().getRank(player)) + "";

                    if (placeholder.equals("combat_opponent")) {
                        if (player.getTagger().isActive()) {
                            // The opponent is the last hitter recorded for this player. If the
                            // player is untagged, or that UUID does not resolve to a PVPPlayer,
                            // the %question% token is used.
                            PVPPlayer opp = getSettings().getPlayer(PlayerUtils.getPlayer(getCombatUtils().getLastHitter().get(player.getMCPlayer().getUniqueId())));
                            if (opp != null)
                                return opp.getName();
                        }
                        value = "%question%";
                    }
                    if (placeholder.equals("combat_time")) {
                        if (!player.getTagger().isActive()) return 0 + "";
                        // Remaining milliseconds are truncated to whole seconds; 12750 gives 12.
                        return ((int) (player.getTagger().getRemainingTime() / 1000)) + "";
                    }

                    if (placeholder.equals("combat_mode")) {
                        if (player.getTagger().isActive()) {
                            // A tagged player is in PvP or PvE mode depending on the tag; an
                            // untagged one gets the question token.
                            if (player.getTagger().isPvP())
                                value = "%pvp%";
                            else
                                value = "%pve%";
                        } else
                            value = "%question%";
                    }
                }

                HashMap<String, String> replacements = new HashMap<>();
                // Tokens map to configured messages when custom replacements are on, and otherwise
                // to fixed true, false and ???. PvP and PvE are the same in both cases.
                if (BooleanSetting.CUSTOM_PLACEHOLDER_REPLACEMENTS.getValue()) {
                    replacements.put("%no%", MessageManager.formatMessage(MessagesEnum.PLACEHOLDER_NO, null));
                    replacements.put("%yes%", MessageManager.formatMessage(MessagesEnum.PLACEHOLDER_YES, null));
                    replacements.put("%question%", MessageManager.formatMessage(MessagesEnum.PLACEHOLDER_QUESTION, null));
                    replacements.put("%pvp%", "PvP");
                    replacements.put("%pve%", "PvE");
                } else {
                    replacements.put("%no%", "false");
                    replacements.put("%yes%", "true");
                    replacements.put("%question%", "???");
                    replacements.put("%pvp%", "PvP");
                    replacements.put("%pve%", "PvE");
                }
                return MessageManager.formatString(value, replacements);
            } else {
                // Leaderboard names take the form
                // ranking_<category>_<position>[_<group>[_<field>]];
                // ranking_kills_1_survival_player splits into five parts.
                if (placeholder.startsWith("ranking_")) {
                    String[] places = placeholder.split("_");
                    if (places.length < 3) return "INVALID PLACEHOLDER";
                    String category = places[1];
                    String position = places[2];
                    String group = getQueries().getGroup();
                    if (places.length >= 4)
                        if (getQueries().getServergroups().contains(places[3])) group = places[3];
                    String spec = null;
                    if (places.length >= 5) spec = places[4];
                    // Splitting on underscores cannot keep max_streak whole, so the name uses
                    // maxstreak and it is mapped back here.
                    if (category.equalsIgnoreCase("maxstreak")) category = "max_streak";

                    if (!StatsOptions.doesExist(category.toUpperCase())) return "null";
                    // Unknown categories and non-numeric positions both give "null".
                    if (!MathUtils.isANumber(position)) return "null";

                    int pos = Integer.parseInt(position);

                    // The cache key joins the upper-cased category and the group; kills in group
                    // survival gives KILLS!survival.
                    String action = category.toUpperCase() + "!" + group;

                    if (!getRanking().getRankingHash().containsKey(action))
                        getRanking().getRankingHash().put(action, new HashMap<>());

                    String stat = getRanking().getRankingHash().get(action).get(pos);
                    String[] splitter = null;
                    if (stat != null) {
                        // A cached entry holds the player name and the amount separated by a
                        // colon.
                        splitter = stat.split(":");
                    }

                    HashMap<String, String> replacements = new HashMap<>();
                    if (splitter == null) {
                        replacements.put("%player%", "???");
                        replacements.put("%rank%", pos + "");
                        replacements.put("%value%", category);
                        replacements.put("%group%", group);
                        replacements.put("%amount%", "???");

                        // With a fifth part, only that one field is returned; player gives the
                        // %player% value, and a field outside the five keys gives null.
                        if (spec != null) return replacements.get("%spec%".replace("spec", spec));
                        return MessageManager.formatMessage(MessagesEnum.RANKING_PLACEHOLDER_FORMAT, replacements);
                    } else {
                        // The entry's first part is the player and the second is the amount; the
                        // other fields match the empty case.
                        replacements.put("%player%", splitter[0]);
                        replacements.put("%rank%", pos + "");
                        replacements.put("%value%", category);
                        replacements.put("%group%", group);
                        replacements.put("%amount%", splitter[1]);

                        if (spec != null)
                            return replacements.get("%spec%".replace("spec", spec));
                        return MessageManager.formatMessage(MessagesEnum.RANKING_PLACEHOLDER_FORMAT, replacements);
                    }
                }
            }
            // Reached only for names that are neither listed nor start with ranking_.
            return "null";
        }
    }
}
