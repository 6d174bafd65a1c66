/*
 * Models a named spawn location that carries a permission string. It can be built from a
 * three-part string array or directly, and toString writes the fields back in that same order.
 * teleport sends a player to a point half a block inside the stored block and then sends a chat
 * message and a title. getDistance and printInfo report on the spawnpoint to a player.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Spawnpoint {

    /**
     * Looked up from the plugin singleton on each call instead of being stored in a field.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private String name;
    private String permission;
    private SimpleLocation sloc;

    /**
     * parts needs at least three entries: name, permission, and location text whose fields are
     * separated by "&". Fewer entries throw ArrayIndexOutOfBoundsException.
     */
    public Spawnpoint(String[] parts) {
        this.name = parts[0];
        this.permission = parts[1];
        this.sloc = new SimpleLocation(parts[2].split("&"));
    }

    public Spawnpoint(String name, String permission, SimpleLocation sloc) {
        this.name = name;
        this.permission = permission;
        this.sloc = sloc;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public SimpleLocation getLocation() {
        return sloc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setLocation(SimpleLocation sloc) {
        this.sloc = sloc;
    }

    public void teleport(Player p) {
        // The teleport runs before the welcome, so the messages arrive after the move.
        p.teleport(getTeleportLocation());
        printWelcome(p);
    }

    public void printWelcome(Player p) {
        // The same map fills %spawnpoint% and %player% in all three messages: chat, title and
        // subtitle.
        HashMap<String, String> replacements = new HashMap<>();
        replacements.put("%spawnpoint%", getName());
        replacements.put("%player%", p.getName());
		getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_MSG, replacements));
		getPlugin().getMessageUtils().sendTitle(p, MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_TITLE, replacements), MessageManager.formatMessage(MessagesEnum.SPAWNPOINT_TELEPORTED_SUBTITLE, replacements));
    }

    public Location getTeleportLocation() {
        // Offsets each axis by 0.5. A stored block at 10, 64, -5 gives 10.5, 64.5, -4.5, which is
        // the middle of the block horizontally and half a block up.
        return getLocation().getBukkitLocation().add(0.5, 0.5, 0.5);
    }

    /**
     * Straight-line distance from the vector difference, cut to an int by the cast, so 3.9 blocks
     * returns 3.
     */
    public int getDistance(Player p) {
        Vector a = getLocation().getBukkitLocation().toVector();
        Vector b = p.getLocation().toVector();

        int dist = (int) a.subtract(b).length();

        if (dist < 0) {
            dist = dist * -1;
        }

        return dist;
    }

    /**
     * The Name line keeps color codes, but the four command lines use the name with color codes
     * removed.
     */
    public void printInfo(Player p) {
		getPlugin().getMessageUtils().sendBlankMSG(p, " &fName: &e" + getName());
		getPlugin().getMessageUtils().sendBlankMSG(p, " &fPermission: &e" + getPermission());
		getPlugin().getMessageUtils().sendBlankMSG(p, " &fLocation: &e" + getLocation().getWorldName() + ", " + getLocation().getX() + ", " + getLocation().getY() + ", " + getLocation().getZ());
		getPlugin().getMessageUtils().sendBlankMSG(p, " ");
		getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " setName (Name) &e- Set a name");
		getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " setPermission (Perm) &e- Set a permission");
		getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " teleport &e- Teleport to spawnpoint");
		getPlugin().getMessageUtils().sendBlankMSG(p, " &f/dc editSP " + getPlugin().getSettings().removeColorCodes(getName()) + " delete &e- Delete the spawnpoint");
    }

    @Override
    public String toString() {
        // Joins name, permission and the location's own text with "!", in the same order the array
        // constructor reads them.
        return name + "!" + permission + "!" + sloc.toString();
    }
}
