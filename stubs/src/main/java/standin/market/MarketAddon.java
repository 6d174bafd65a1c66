package standin.market;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Stand-in for an addon published on the addon marketplace: one small addon ("Kill Message") that the plugin's
 * AddonManager downloads and installs. The addon extends the plugin's nl.galnenor.deluxecombat.objects.addons.Addon,
 * which stubs cannot see when they are compiled (stubs are built before the plugin), so its source is kept here as
 * text and compiled at run time with javax.tools against the plugin classes the running server has loaded; the
 * class goes into a jar with a manifest, as a published addon jar holds it. AddonManager needs no descriptor file:
 * it loads every .class entry and instantiates the ones assignable to Addon through their no-argument constructor.
 */
public final class MarketAddon {
    /** Internal name: the jar's file name in plugins/DeluxeCombat/Addons and the data.yml key Addons.<name>.*. */
    public static final String INTERNAL_NAME = "killmessage";
    public static final String NAME = "Kill Message";
    public static final String AUTHOR = "Stand-in";
    public static final String DESCRIPTION = "Tells a killer in chat whom they have killed.";
    public static final String MATERIAL = "DIAMOND_SWORD";
    private static final String CLASS_NAME = "standin.market.addon.KillMessageAddon";

    /** The addon; %VERSION% is replaced by the version the market offers. */
    private static final String SOURCE = """
            package standin.market.addon;

            import nl.galnenor.deluxecombat.objects.addons.Addon;
            import nl.galnenor.deluxecombat.utils.tuple.Pair;

            import org.bukkit.Bukkit;
            import org.bukkit.ChatColor;
            import org.bukkit.entity.Player;
            import org.bukkit.event.EventHandler;
            import org.bukkit.event.entity.PlayerDeathEvent;

            public class KillMessageAddon extends Addon {
                private boolean registered;

                public KillMessageAddon() {
                    getBooleanMap().put("enabled", Pair.of(new SettingDescription("&eEnabled",
                            "Whether the killer gets the message.", 11, ""), true));
                    getStringMap().put("message", Pair.of(new SettingDescription("&eKill message",
                            "Sent to the killer; %victim% is the victim's name.", 15, "ALL"), "&aYou have killed &e%victim%&a!"));
                }

                public String getInternalName() { return "%INTERNAL_NAME%"; }
                public String getName() { return "%NAME%"; }
                public String getVersion() { return "%VERSION%"; }
                public String getAuthor() { return "%AUTHOR%"; }
                public String getDescription() { return "%DESCRIPTION%"; }
                public String getMaterial() { return "%MATERIAL%"; }

                public void register() {
                    registered = true;
                    Bukkit.getConsoleSender().sendMessage("[%NAME%] v%VERSION% registered");
                }

                public void unregister() {
                    registered = false;
                    Bukkit.getConsoleSender().sendMessage("[%NAME%] v%VERSION% unregistered");
                }

                @EventHandler
                public void onDeath(PlayerDeathEvent e) {
                    Player killer = e.getEntity().getKiller();
                    if (!registered || killer == null || !getBooleanMap().get("enabled").getRight()) return;
                    String message = getStringMap().get("message").getRight().replace("%victim%", e.getEntity().getName());
                    killer.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }
            """;

    private MarketAddon() {
    }

    /** Compiles the addon at the given version and returns the bytes of its jar. */
    public static byte[] buildJar(String version) throws IOException {
        return jar(compile(CLASS_NAME, SOURCE.replace("%INTERNAL_NAME%", INTERNAL_NAME).replace("%NAME%", NAME)
                .replace("%VERSION%", version).replace("%AUTHOR%", AUTHOR).replace("%DESCRIPTION%", DESCRIPTION)
                .replace("%MATERIAL%", MATERIAL)));
    }

    /**
     * Compiles one class from its source with javax.tools, against the plugin classes the running server has loaded,
     * and returns its class files by their path in a jar (the DeluxeCombat_Addon_WG stand-in compiles its part so too).
     */
    public static Map<String, byte[]> compile(String className, String source) throws IOException {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) throw new IllegalStateException("no Java compiler in this runtime (a JDK is needed to compile " + className + ")");
        Path work = Files.createTempDirectory("standin-compile");
        try {
            Path src = work.resolve("src/" + className.replace('.', '/') + ".java");
            Path out = work.resolve("classes");
            Files.createDirectories(src.getParent());
            Files.createDirectories(out);
            Files.writeString(src, source, StandardCharsets.UTF_8);
            ByteArrayOutputStream messages = new ByteArrayOutputStream();
            int rc = javac.run(null, messages, messages, "-proc:none", "-nowarn", "-encoding", "UTF-8",
                    "-classpath", classPath(), "-d", out.toString(), src.toString());
            if (rc != 0) throw new IllegalStateException(className + " did not compile: " + messages.toString(StandardCharsets.UTF_8));
            Map<String, byte[]> classes = new TreeMap<>();
            try (Stream<Path> files = Files.walk(out)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                    classes.put(out.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
            }
            return classes;
        } finally {
            try (Stream<Path> files = Files.walk(work)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Where the plugin's and the Bukkit API's classes come from, then the class path the server runs with. */
    private static String classPath() {
        List<String> entries = new ArrayList<>();
        for (String name : new String[] {"nl.galnenor.deluxecombat.objects.addons.Addon", "org.bukkit.event.Listener"}) {
            try {
                entries.add(Paths.get(Class.forName(name).getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
            } catch (Exception ex) {
                throw new IllegalStateException("the addon needs " + name + " on the class path", ex);
            }
        }
        entries.add(System.getProperty("java.class.path"));
        return String.join(File.pathSeparator, entries);
    }

    private static byte[] jar(Map<String, byte[]> classes) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
            for (Map.Entry<String, byte[]> file : classes.entrySet()) {
                jar.putNextEntry(new JarEntry(file.getKey()));
                jar.write(file.getValue());
                jar.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
