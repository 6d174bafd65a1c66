package standin.plugins;

import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Groups;
import standin.server.ConsoleVerbs;

import com.alessiodp.parties.api.interfaces.PartiesAPI;

/**
 * Stand-in for the Parties plugin. Verbs: {@code parties join <player> <party>}, {@code leave <player>},
 * {@code show}.
 */
public class Parties extends JavaPlugin implements ConsoleVerbs {
    private static Parties instance;
    private final Groups parties = new Groups("Parties");

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static PartiesAPI api() {
        if (instance == null) return null;
        return (player, other) -> {
            String party = instance.parties.groupOf(player);
            return party != null && party.equalsIgnoreCase(instance.parties.groupOf(other));
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("parties") && parties.verb(a);
    }
}
