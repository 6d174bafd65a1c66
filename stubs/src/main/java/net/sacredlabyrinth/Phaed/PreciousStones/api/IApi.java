package net.sacredlabyrinth.Phaed.PreciousStones.api;

import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for PreciousStones' net.sacredlabyrinth.Phaed.PreciousStones.api.IApi: asks which fields protect a place. */
public interface IApi {
    /** Whether a field with that flag covers the location. */
    boolean isFieldProtectingArea(FieldFlag flag, Location location);

    /** Whether a field with that flag at the location acts on the player (who is neither its owner nor allowed in it). */
    boolean flagAppliesToPlayer(Player player, FieldFlag flag, Location location);
}
