package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The stand-in server's output: one line for each thing a player or the console would see. */
public final class Console {
    private static final List<Consumer<String>> listeners = new ArrayList<>();

    private Console() {
    }

    public static synchronized void out(String line) {
        System.out.println(line);
        for (Consumer<String> listener : listeners) listener.accept(line);
    }

    /** Tests read the output through this. */
    public static synchronized void listen(Consumer<String> listener) {
        listeners.add(listener);
    }
}
