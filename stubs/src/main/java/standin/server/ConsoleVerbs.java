package standin.server;

/**
 * Stand-in server part: a stand-in of another plugin that sets its own state from the console (a clan, a claim,
 * a balance) implements this; {@link Main} hands it every line whose verb the server itself doesn't know.
 */
public interface ConsoleVerbs {
    /** @param args the console line split at spaces; @return true when the verb was this plugin's */
    boolean verb(String[] args) throws Exception;
}
