package nl.galnenor.deluxecombat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Console;
import standin.server.Main;

/**
 * Test helper: boots the stand-in server with the real plugin in a fresh folder, feeds it console lines the way a
 * user types them, and keeps its output lines. The server is static, so one boot a test class (each class runs in
 * a JVM of its own).
 */
final class StandInRun {
    private static final List<String> output = new CopyOnWriteArrayList<>();

    static {
        Console.listen(output::add);
    }

    private StandInRun() {
    }

    /** Boots in dir with the stand-ins of the other plugins named, enabled before this plugin. */
    static List<String> boot(Path dir, String... standIns) throws Exception {
        int from = output.size();
        Main.boot(dir.toFile(), standIns);
        return since(from);
    }

    /** Runs the console lines and returns the output lines they printed. */
    static List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines) Main.run(line);
        return since(from);
    }

    /** Writes plugins/DeluxeCombat/data.yml in dir, before the boot: the lines, each ending in a newline. */
    static void writeData(Path dir, String... lines) throws IOException {
        Path data = dir.resolve("plugins/DeluxeCombat/data.yml");
        Files.createDirectories(data.getParent());
        Files.writeString(data, String.join("\n", lines) + "\n");
    }

    /** The text of a file the plugin ships (config.yml, lang_en_EN.yml). */
    static String shipped(String name) throws IOException {
        try (InputStream in = StandInRun.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The output lines as one text, for an assertion's message. */
    static String all(List<String> out) {
        return String.join("\n", out);
    }

    /** Asserts that each line is among the output lines. */
    static void has(List<String> out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), line + " missing in:\n" + all(out));
    }

    /** The id (#n) of the first entity whose line names name. */
    static String id(String name) {
        for (String l : run("entities")) if (l.contains(name)) return l.substring(l.indexOf('#'), l.indexOf(']'));
        throw new AssertionError("no entity " + name);
    }

    private static List<String> since(int from) {
        return new ArrayList<>(output.subList(from, output.size()));
    }
}
