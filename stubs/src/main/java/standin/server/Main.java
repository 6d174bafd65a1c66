package standin.server;

/** Stand-in for a Minecraft server's start: hosts the plugin and reads console verbs. */
public final class Main {
    public static void main(String[] args) {
    }
}
