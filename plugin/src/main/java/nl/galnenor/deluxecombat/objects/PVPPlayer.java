/*
 * Keeps one online player's combat state: PvP toggle, grace protection, toggle cooldown, respawn
 * protection, bars, inventories, bounty, kill recap and statistics. The constructor turns on
 * respawn protection, then loads stored data on an async task. That task schedules main-thread
 * work to restore inventory, health, drops and experience, and then updates the tab list through
 * joinScoreboard. Player options are persisted as a "!"-joined string built by getOptionsString,
 * which loadData splits back by index, so the field order in both must match. stats stays null
 * until loadData has assigned it, so the stat methods depend on that load having finished.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.BountySetupType;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.StatsOptions;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.PlayerTogglePVPEvent;
import nl.galnenor.deluxecombat.inventories.BountyInventory;
import nl.galnenor.deluxecombat.inventories.DeluxeInventory;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.tasks.IntervalTask;
import nl.galnenor.deluxecombat.utils.DropUtils;
import nl.galnenor.deluxecombat.utils.GraceUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PVPPlayer {

    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings(){
        return getPlugin().getSettings();
    }

    private Queries getQueries(){
        return getPlugin().getQueries();
    }

    private Player p;
    private String name = "default";
    private UUID uuid;
    private Location last_pvp_location, last_death_location;
    private boolean pvp_enabled = true;
    private boolean respawn_protection = false;
    private Arrow shooted;
    private boolean blockTeleport = false;

    /**
     * protection is 0 for none, -1 for permanent, otherwise an expiry time in epoch milliseconds
     * (see hasProtection); pvp_toggle_cooldown is also epoch milliseconds.
     */
    private long protection = 0,
            pvp_toggle_cooldown = 0;

    private HashMap<UUID, Integer> current_fights = new HashMap<UUID, Integer>();
    /**
     * Victims killed since this player's last death; addKill consults it and addDeath empties it.
     */
    private List<UUID> killed_players = new ArrayList<UUID>(); //Anti Killstreak Abuse

    private Tagger tagger;
    private Witherbar combatbar;
    private Healthbar healthbar;

    private DeluxeInventory admin_inv, recap_inv;

    private BountySetupType curr_bounty_type;

    private KillRecap killrecap;
    private Bounty bounty;
    private BountyInventory bountyinventory;

    private SettingsPlayer settings;

    private PlayerStatistic stats;

    public PVPPlayer(Player p){
        this.p = p;
        this.name = p.getName();
        this.uuid = p.getUniqueId();
        this.killrecap = new KillRecap(this.name);
        this.tagger = new Tagger(getMCPlayer());
        this.settings = new SettingsPlayer();

        // Set before the async load; the main-thread step in loadData clears it once stored data
        // is restored, and the 100-tick task below clears it otherwise.
        setRespawnProtection(true);

        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
            @Override
            public void run(){
                // Runs off the main thread because it performs database queries.
                loadData();

                //First Join
                if(!p.hasPlayedBefore()){
                    pvp_enabled = BooleanSetting.PVP_TOGGLED_ON_JOIN.getValue();

                    if(BooleanSetting.NEWBIE_PROTECTION.getValue() && !hasProtection()){
                        GraceUtils.grantGrace(PVPPlayer.this, IntegerSetting.NEWBIE_PROTECTION_DURATION.getValue() * 5, GraceUtils.GraceGrantType.SET);
                    }
                }

                // Tab-list and scoreboard changes are handed back to the main thread once loading
                // ends.
                Bukkit.getScheduler().runTask(getPlugin(), new Runnable(){
                    public void run(){
                        joinScoreboard();
                    }
                });
            }
        });

        //Remove Respawn Protection
        Bukkit.getScheduler().runTaskLaterAsynchronously(getPlugin(), new Runnable(){
           // Fires 100 ticks after construction; the check makes it a no-op when loadData has
           // already cleared the flag.
           public void run(){
               if(hasRespawnProtection())
                   setRespawnProtection(false);
           }
        }, 100L);
    }

    public Player getMCPlayer(){
        return p;
    }

    public Location getLastPVPLocation(){
        return last_pvp_location;
    }

    public Location getDeathLocation(){
        return last_death_location;
    }

    public Arrow getShootedArrow(){
        return shooted;
    }

    public UUID getUUID(){
        return uuid;
    }

    public boolean hasRespawnProtection(){
        return respawn_protection;
    }

    public long getProtectionUntil(){
        return protection;
    }

    /**
     * Returns time in unix time to determine when the /pvp toggle cooldown expires
     *
     * @return Time in unix time
     */
    public long togglePvPCooldownUntil(){
        return pvp_toggle_cooldown;
    }

    /**
     * Players this player is currently fighting with
     *
     * @return Fights keyed by the other player's UUID
     */
    public HashMap<UUID, Integer> getCurrentFights(){
        return current_fights;
    }

    public Witherbar getCombatBar(){
        return combatbar;
    }

    public Healthbar getHealthBar() {return healthbar;}

    public DeluxeInventory getAdminInv(){
        return admin_inv;
    }

    public DeluxeInventory getRecapInv(){
        return recap_inv;
    }

    public KillRecap getKillRecap(){
        return killrecap;
    }

    public Bounty getBounty(){
        return bounty;
    }

    public Tagger getTagger(){
        return tagger;
    }

    public SettingsPlayer getAdminSettings(){
        return settings;
    }

    public BountyInventory getBountyInventory(){
        return bountyinventory;
    }

    public BountySetupType getCurrentBountySetupType(){
        return curr_bounty_type;
    }

    public PlayerStatistic getStats(){
        return stats;
    }

    public void updateLastPVPLocation(Location loc){
        last_pvp_location = loc;
    }

    public void blockTeleport(boolean bool){
        blockTeleport = bool;
    }

    public void setDeathLocation(Location loc){
        last_death_location = loc;
    }

    public void setName(String newName){
        name = newName;
    }

    public void setCombatBar(Witherbar bar){
        combatbar = bar;
    }

    public void setHealthBar(Healthbar bar){
        healthbar = bar;
    }

    public void removeCombatBar(){
        if(getCombatBar() != null) {
            combatbar.remove();
            setCombatBar(null);
        }
    }

    public void removeHealthBar(){
        if(getHealthBar() != null) {
            healthbar.remove();
            setHealthBar(null);
        }
    }

    public void setKillRecap(KillRecap recap){
        killrecap = recap;
    }

    public void setProtectionUntil(long i){
        protection = i;
    }

    public void setRespawnProtection(boolean respawn_protection){
        this.respawn_protection = respawn_protection;
    }

    public void setShootedArrow(Arrow arrow){
        shooted = arrow;
    }

    public void setBounty(Bounty bounty){
        this.bounty = bounty;
    }

    public void setBountyInventory(BountyInventory inv){
        bountyinventory = inv;
    }

    public void setBountySetupType(BountySetupType type){
        curr_bounty_type = type;
    }

    public void openBountyInventory(){
        if(bountyinventory != null)
            getMCPlayer().openInventory(bountyinventory.getInv());
    }

    /**
     * Returns false only when no PvP location is recorded; when teleporting is blocked it reports
     * true without moving the player.
     */
    public boolean teleportToPVPLocation(){
        if(getLastPVPLocation() == null)return false;
        if(blockTeleport)return true;

        TeleportListener.ignoreTeleport(getMCPlayer());
        // Cloned so that changing yaw and pitch does not alter the stored location; the player
        // keeps their current facing.
        Location to = getLastPVPLocation().clone();
        to.setYaw(getMCPlayer().getLocation().getYaw());
        to.setPitch(getMCPlayer().getLocation().getPitch());
        getMCPlayer().teleport(to);
        return true;
    }

    /**
     * Prefers the nickname from the nick hook when that hook is active, falling back to the stored
     * name when the hook gives null or an empty string.
     */
    public String getName(){
        String nick = "";

        if(getPlugin().getHookManager().getHookNick()){
            nick = getPlugin().getHookManager().getNickNamer().getNickName(getMCPlayer());
        }

        if(nick == null || nick.length() == 0){
            nick = name;
        }

        return nick;
    }

    /*
    Load shit from the database, asynchronously, or it will lag the shit out of the server :D
     */
    private void loadData(){
        boolean loading_msg = BooleanSetting.LOADING_STATS_MESSAGE.getValue();
        if(loading_msg)
            sendMSG(MessagesEnum.LOADING_DATA, null);
        // Creates the row first so the stats and player-data reads below find one.
        if (!getQueries().playerExists(getUUID())) {
            getQueries().createPlayer(this);
        }

        //stats
        stats = getQueries().readStats(getUUID());

        //player data
        final String player_data = getQueries().getPlayerData(getUUID());
        if(player_data != null){
            // Index layout matches getOptionsString: 0 protection, 1 PvP state, 2 toggle cooldown,
            // 3 force death, 4 force inventory clear; e.g. "0!true!0!false!false".
            final String data[] = player_data.split("!");

            protection = Long.parseLong(data[0]);

            // Restores the saved PvP state only when that setting is on; otherwise the join
            // default applies.
            pvp_enabled =
                    BooleanSetting.PVP_TOGGLED_SAVED_ON_QUIT.getValue() ?
                            Boolean.parseBoolean(data[1]) :
                            BooleanSetting.PVP_TOGGLED_ON_JOIN.getValue();

            pvp_toggle_cooldown = Long.parseLong(data[2]);

            if(BooleanSetting.BOUNTY.getValue())
                bounty = getQueries().readBounty(getUUID());

            // In worlds with a PvP interval, the interval's current state overrides both the saved
            // state and the join default.
            if(IntervalTask.getIntervals().containsKey(getMCPlayer().getWorld().getName())){
                pvp_enabled = IntervalTask.isIntervalActive(getMCPlayer().getWorld().getName());
            }

            //Do some stuff sync 'cause it's in the main thread ;)
            Bukkit.getScheduler().runTask(getPlugin(), new Runnable(){
                public void run(){
                    // The inventory and armour are cleared before any forced death below.
                    if(Boolean.parseBoolean(data[4])){
                        getMCPlayer().getInventory().clear();
                        getMCPlayer().getInventory().setArmorContents(new ItemStack[]{null, null, null, null});
                        getMCPlayer().updateInventory();
                    }

                    if(Boolean.parseBoolean(data[3]))
                        getMCPlayer().setHealth(0);

                    DropUtils.restoreSavedDrops(getMCPlayer());
                    getSettings().restoreExperience(getMCPlayer());

                    setRespawnProtection(false);
                }
            });
        }

        // Only reached with a bounty when player data existed and bounties are enabled; an expired
        // bounty is expired, deleted from storage and dropped locally.
        if(bounty != null && bounty.isExpired()){
            bounty.expire(true);
            getQueries().deleteBounty(getUUID());
            bounty = null;
        }

        if(loading_msg)
            sendMSG(MessagesEnum.DATA_LOADED, null);
    }

    /**
     * Does nothing when there is no bounty, so the tab list is not refreshed needlessly.
     */
    public void deleteBounty(){
        if(getBounty() == null)return;
        getQueries().deleteBounty(getUUID());
        bounty = null;
        // The tab list loses the bounty prefix.
        joinScoreboard();
    }

    public void resetWorkings(boolean clear_title){
        if(clear_title)
            Titles.clearTitle(getMCPlayer());
        getAdminSettings().clearSettings();
    }

    /**
     * When the toggle command is disabled, every player counts as PvP-enabled whatever the stored
     * flag says.
     */
    public boolean hasPvPEnabled(){
        if(BooleanSetting.PVP_TOGGLECOMMAND.getValue())
            return pvp_enabled;
        return true;
    }

    public void cooldownPvPToggle(int seconds){
        // seconds * 1000 is int arithmetic before widening, so seconds must stay below about
        // 2,147,483; e.g. 30 gives now + 30000 ms.
        pvp_toggle_cooldown = System.currentTimeMillis() + (seconds * 1000);
    }

    public boolean hasToggleCooldown(){
        long currTime = System.currentTimeMillis();

        if(togglePvPCooldownUntil() > currTime)return true;

        return false;
    }

    /**
     * Toggles the players PVP state
     * @return Whether the pvp state was toggled
     */
    public boolean togglePvP(int cooldown){
        // Order: cooldown check, event, flip, tab-list refresh, new cooldown. A cancelled event
        // leaves both the state and the cooldown unchanged.
        if(hasToggleCooldown())return false;

        //Call event
        PlayerTogglePVPEvent event = new PlayerTogglePVPEvent(getMCPlayer(), pvp_enabled, !pvp_enabled);
        Bukkit.getPluginManager().callEvent(event);

        if(event.isCancelled())return false;

        pvp_enabled = !pvp_enabled;

        joinScoreboard();
        cooldownPvPToggle(cooldown);
        return true;
    }

    /**
     * For the interval settings
     *
     * @param enabled The new pvp state
     */
    public void forceTogglePvP(boolean enabled){
        // Skips the cooldown and the toggle event, unlike togglePvP.
        pvp_enabled = enabled;

        joinScoreboard();
    }

    /**
     * Join the correct PVP scoreboard if enabled
     */
    public void joinScoreboard(){
        // Three paths: nothing when display is off; without groups, either a rank display name or
        // a coloured tab-list name; with groups, joining the board for the current state, then an
        // optional rank display name.
        if(!BooleanSetting.PVP_TOGGLECOMMAND_SHOW_IN_SCOREBOARD.getValue())return;

        if(!BooleanSetting.PVP_TOGGLECOMMAND_USE_SCOREBOARD_GROUPS.getValue()){
            if(BooleanSetting.ENABLE_RANKSYTEM.getValue() && BooleanSetting.DISPLAYNAMES_RANKSYSTEM.getValue()){
                getPlugin().getRankingSystem().applyDisplayname(this);
            }else{
                String currBountyPrefix = "";
                if(BooleanSetting.BOUNTY_TABLIST_PREFIX.getValue() && getBounty() != null){
                    currBountyPrefix = getPlugin().getMessageUtils().replacePlaceholders(getMCPlayer(), MessageManager.colorize(StringSetting.BOUNTY_PREFIX.getValue() + "&r "));
                }
                // The tab name is the optional bounty prefix, then the colour whose code character
                // is stored in the setting for the current state, then the nickname-aware name.
                getMCPlayer().setPlayerListName(
                        currBountyPrefix + ChatColor.getByChar(
                                hasPvPEnabled() ?
                                        StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue():
                                        StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue()
                        ).toString() + getName());
            }

            return;
        }

        // The boards map is keyed by PvP state, so true and false each select their own board.
        if(getSettings().getPVPBoards() != null && getSettings().getPVPBoards().get(hasPvPEnabled()) != null){
            getSettings().getPVPBoards().get(hasPvPEnabled()).join(getMCPlayer());
        }

        if(BooleanSetting.ENABLE_RANKSYTEM.getValue() && BooleanSetting.DISPLAYNAMES_RANKSYSTEM.getValue()){
            getPlugin().getRankingSystem().applyDisplayname(this);
        }
    }

    /**
     * With anti-abuse on, a repeat victim within one life is skipped entirely, with no kill
     * counted and no streak check; a null victim is always counted.
     */
    public void addKill(Player victim){
        if(victim != null && BooleanSetting.ANTI_KILL_ABUSE_PREVENT_KILLSTREAK_COUNT.getValue()) {
            if (killed_players.contains(victim.getUniqueId())) return;
            killed_players.add(victim.getUniqueId());
        }
        getStats().addKill();
        // Runs after the kill is added, so streak rewards see the updated count.
        getSettings().checkForStreak(this);
    }

    public void addDeath(){
        getStats().addDeath();
        killed_players.clear();
    }

    public void addCombatLog(){
        getStats().addCombatlog();
    }

    public void addPoints(int toadd){
        int points_to_add = toadd;

        //Check for minimum points
        int min_points = IntegerSetting.POINTS_MIN_POINTS.getValue();
        int curr_points = getStats().getPoints();

        // A minimum of -1 disables clamping; otherwise the change is cut so the total ends at the
        // minimum. For example, with minimum 0, current 3 and toadd -10, only -3 is applied.
        if(min_points != -1)
            if(curr_points + points_to_add < min_points){
                points_to_add = min_points - curr_points;
            }

        HashMap<String, String> ph = new HashMap<String, String>();
        ph.put("%points%", points_to_add + "");

        getStats().addPoints(points_to_add);

        // The message is chosen by the sign of the requested amount, not the clamped one, and
        // toadd of 0 sends the removal message.
        if(toadd > 0){
            sendMSG(MessagesEnum.ADD_POINTS, ph);
        }else{
            sendMSG(MessagesEnum.REMOVE_POINTS, ph);
        }
    }

    public void updateName(){
        getQueries().updatePlayerName(this);
    }

    public int getRank(){
        return getPlugin().getRankingSystem().getRank(this);
    }

    /**
     * An expired timestamp is reset to 0 here, so later calls take the fast path.
     */
    public boolean hasProtection(){
        if(getProtectionUntil() == -1)
            return true;
        if(getProtectionUntil() == 0)
            return false;

        long curr = System.currentTimeMillis();

        if((getProtectionUntil() - curr) > 0){
            return true;
        }

        protection = 0;
        return false;
    }

    /**
     * Milliseconds left; meaningful only for a real timestamp, since 0 or -1 yield large negative
     * values.
     */
    public long getLeftProtection(){
        return getProtectionUntil() - System.currentTimeMillis();
    }

    public void sendMSG(String msg){
        // Every send overload checks that the Bukkit player is not null before messaging.
        if(getMCPlayer() != null)
            getPlugin().getMessageUtils().sendMSG(getMCPlayer(), msg);
    }
    public void sendMSG(boolean prefix, String msg){
        if(getMCPlayer() != null)
            if(prefix)
                getPlugin().getMessageUtils().sendMSG(getMCPlayer(), msg);
            else
                getPlugin().getMessageUtils().sendBlankMSG(getMCPlayer(), msg);
    }
    public void sendMSG(MessagesEnum msg, HashMap<String, String> ph){
        String message = MessageManager.formatMessage(msg, ph);
        sendMSG(message);
    }

    /**
     * The admin inventory is created once, and only for holders of deluxecombat.admin; without
     * that permission nothing opens, and creation is retried on the next call.
     */
    public void openAdminInv(){
        if(admin_inv != null){
            getMCPlayer().openInventory(admin_inv.getInv());
        }else{
            if(p.hasPermission("deluxecombat.admin"))
                admin_inv = new DeluxeInventory(-1, "DeluxeCombat v." + getPlugin().getDescription().getVersion(), 54);
            if(admin_inv != null)
                getMCPlayer().openInventory(admin_inv.getInv());
        }
    }

    public void openRecapInv(){
        if(recap_inv != null){
            getMCPlayer().openInventory(recap_inv.getInv());
        }else{
            recap_inv = new DeluxeInventory(-1, MessageManager.formatMessage(MessagesEnum.KILL_RECAP_INVENTORY_NAME, null), 45);
            if(recap_inv != null)
                getMCPlayer().openInventory(recap_inv.getInv());
        }
    }

    /**
     * A full reset clears every stat in memory and in storage; the overload below zeroes only the
     * chosen stat and ignores null.
     */
    public void reset(){
        getStats().reset(true, null);
        getQueries().resetStats(getUUID());
    }

    public void reset(StatsOptions opt) {
        if(opt == null)return;
        getStats().reset(false, opt);
        getQueries().setStats(getUUID(), opt, 0);
    }

    /**
     * Stats and options are always written; the bounty is written only when bounties are enabled.
     */
    public void save(){
        getQueries().saveStats(getUUID(), getStats());
        getQueries().savePlayerOptions(this);
        if(BooleanSetting.BOUNTY.getValue())
            getQueries().saveBounty(getBounty());
    }

    public String getOptionsString(){
        // Uses hasPvPEnabled, so true is stored while the toggle command is disabled; the last two
        // fields are written as false, so any pending forced death or inventory clear is dropped
        // by the next save.
        return getProtectionUntil() + "!" + hasPvPEnabled() + "!" + togglePvPCooldownUntil() + "!false!false"; //last two booleans are force die and force clear inv
    }
}
