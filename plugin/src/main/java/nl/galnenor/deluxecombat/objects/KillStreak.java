/*
 * Holds one kill-streak reward: a kill count, a permission, a list of action lines and a flag for
 * whether messages carry the prefix. checkforStreak acts only when the player's current streak
 * equals the count and the player holds the permission. It then builds the %player% and %streak%
 * placeholders and passes them to runCommands. runCommands walks the action lines in order, strips
 * each line's leading tag, fills in the placeholders and dispatches the line by that tag.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.shaded.xseries.XSound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class KillStreak {

    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    private int kill_amount;
    private String permission;
    private List<String> commands;
    private boolean prefix;

    public KillStreak(int kill_amount, String permission, List<String> commands, boolean prefix){
        this.kill_amount = kill_amount;
        this.permission = permission;
        this.commands = commands;
        this.prefix = prefix;
    }

    public String getPermission() {
        return permission;
    }

    public int getKillAmount() {
        return kill_amount;
    }

    public List<String> getCommands() {
        return commands;
    }

    public boolean prefixEnabled() {
        return prefix;
    }

    public void checkforStreak(PVPPlayer player){
        // Equality rather than >=, so the reward fires only on the kill that brings the streak to
        // exactly kill_amount and not on later kills in the same streak.
        if(player.getStats().getKillstreak() == getKillAmount()){
            if(player.getMCPlayer().hasPermission(getPermission())){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("%player%", player.getName());
                // Because of the equality check above, this is always the same number as
                // kill_amount.
                map.put("%streak%", player.getStats().getKillstreak() + "");
                runCommands(player.getMCPlayer(), map);
            }
        }
    }

    public void runCommands(Player player, HashMap<String, String> map){
        String title = "";
        String subtitle = "";

        // Each line is split on single spaces and its first token is taken as the tag; lines with
        // an unrecognised tag fall through every branch and do nothing.
        for(String all : getCommands()){
            String[] hold = all.split(" ");
            String opt = hold[0];
            String full = "";

            // Rebuilds the text without every token that equals the tag, ignoring case, and leaves
            // a trailing space: "[MSG] Well done %player%" becomes "Well done %player% ".
            for(String part : hold){
                if(!part.equalsIgnoreCase(opt))
                    full = full + part + " ";
            }

            full = MessageManager.formatString(full, map);

            // Title and subtitle lines are only stored, so if several exist the last of each wins,
            // and they are shown together once the loop ends.
            if(opt.equalsIgnoreCase("[TITLE]")){
                title = full;
            }else if(opt.equalsIgnoreCase("[SUBTITLE]")){
                subtitle = full;
            }else if(opt.equalsIgnoreCase("[MSG]")){
                if(prefixEnabled()){
                    getPlugin().getMessageUtils().sendMSG(player, full);
                }else{
                    getPlugin().getMessageUtils().sendBlankMSG(player, full);
                }
            }else if(opt.equalsIgnoreCase("[CMD]")){
                // Runs with console authority, not as the player.
                Bukkit.dispatchCommand(DeluxeCombat.getConsole(), full);
            }else if(opt.equalsIgnoreCase("[BROADCAST]")){
                getPlugin().getMessageUtils().sendBroadcast(prefixEnabled(), full, "NONE");
            }else if(opt.equalsIgnoreCase("[SOUND]")){
                XSound.play(full, sound -> sound.forPlayers(player));
            }
        }
        // Sent even when no [TITLE] or [SUBTITLE] line exists, in which case both strings are
        // empty.
        Titles.sendTitle(player, title, subtitle, 5, 55, 2);
    }

}
