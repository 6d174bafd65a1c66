package nl.galnenor.deluxecombat;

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

    private static List<String> since(int from) {
        return new ArrayList<>(output.subList(from, output.size()));
    }
}
