package me.libraryaddict.disguise;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import standin.server.Console;

/**
 * Stand-in for LibsDisguises' me.libraryaddict.disguise.DisguiseAPI: which entities are disguised, and as what
 * (the stand-in keeps the disguise as an entity type name; the LibsDisguises stand-in plugin sets it).
 */
public final class DisguiseAPI {
    private static final Map<UUID, String> disguises = new LinkedHashMap<>();

    private DisguiseAPI() {
    }

    public static boolean isDisguised(Entity entity) {
        return disguises.containsKey(entity.getUniqueId());
    }

    /** Removes the entity's disguise for every viewer. */
    public static void undisguiseToAll(Entity entity) {
        if (disguises.remove(entity.getUniqueId()) != null) Console.out("[libsdisguises] " + entity.getName() + " is no longer disguised");
    }

    /** The stand-in's setter: disguises the entity as that type. */
    public static void disguiseToAll(Entity entity, String disguise) {
        disguises.put(entity.getUniqueId(), disguise);
        Console.out("[libsdisguises] " + entity.getName() + " is disguised as " + disguise);
    }

    /** The disguise of the entity, or null. */
    public static String getDisguise(Entity entity) {
        return disguises.get(entity.getUniqueId());
    }
}
