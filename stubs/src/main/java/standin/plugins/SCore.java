package standin.plugins;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the SCore plugin: the library plugin ExecutableItems needs; its API lives in com.ssomar.score.api (backed by standin.plugins.ExecutableItems). No verbs. */
public class SCore extends JavaPlugin {
}
