package standin.market;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.server.Console;

/**
 * Stand-in for the addon marketplace's web server, the two network places the plugin's addon store reaches: the
 * YAML store list fetched from the ADDON_STORE_URL setting (data.yml General.addon-store-url) by
 * AddonManager.fetchAddons, and the addon jar that AddonDownloader downloads from a list entry's URL. A JDK
 * com.sun.net.httpserver on 127.0.0.1, started by the console verb "market [port] [version]" (port 0 or none: a free
 * one). It serves GET / and GET /addons.yml (the list) and GET /killmessage.jar (the addon, see MarketAddon).
 */
public final class MarketServer {
    private static HttpServer http;
    private static String version;
    private static byte[] jar;

    private MarketServer() {
    }

    /** Starts the market (again, if it runs) with the addon at the given version and prints its address. */
    public static synchronized void start(int port, String addonVersion) throws IOException {
        stop();
        byte[] built = MarketAddon.buildJar(addonVersion);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MarketServer::handle);
        server.start();
        http = server;
        version = addonVersion;
        jar = built;
        Console.out("[market] " + base());
        Console.out("[market] list " + base() + "addons.yml (data.yml General.addon-store-url, read when the plugin enables)");
        Console.out("[market] addon " + MarketAddon.INTERNAL_NAME + " v" + version + " " + base() + MarketAddon.INTERNAL_NAME
                + ".jar (" + jar.length + " bytes)");
    }

    /** Stops the market if it runs. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        http = null;
    }

    private static String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * The store list: a YAML document whose key "addons" lists one string an addon, in MarketPlaceItem's form
     * internalName;name;version;author;description;MATERIAL;verified;jarUrl;versions. The second entry is for 1.8
     * servers only, so the plugin (on a newer server) leaves it out of its store.
     */
    private static synchronized String list() {
        String url = base();
        return "# Stand-in addon marketplace\n"
                + "addons:\n"
                + "  - \"" + MarketAddon.INTERNAL_NAME + ";" + MarketAddon.NAME + ";" + version + ";" + MarketAddon.AUTHOR + ";"
                + MarketAddon.DESCRIPTION + ";" + MarketAddon.MATERIAL + ";true;" + url + MarketAddon.INTERNAL_NAME + ".jar;ALL\"\n"
                + "  - \"legacyaddon;Legacy Addon;0.9;Stand-in;Made for 1.8 servers only.;PAPER;false;" + url + "legacyaddon.jar;1.8.8\"\n";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String type = "application/java-archive";
        byte[] body;
        synchronized (MarketServer.class) {
            if (!exchange.getRequestMethod().equals("GET")) {
                code = 405;
                body = new byte[0];
            } else if (path.equals("/") || path.equals("/addons.yml")) {
                type = "text/yaml; charset=utf-8";
                body = list().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/" + MarketAddon.INTERNAL_NAME + ".jar")) {
                body = jar;
            } else {
                code = 404;
                body = new byte[0];
            }
        }
        // Printed before the answer goes out, while the plugin waits for it, so the line keeps its place in the output.
        Console.out("[market] " + exchange.getRequestMethod() + " " + path + " " + code + " (" + body.length + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
