/*
 * Compares the plugin's own version with the version string returned by the Spigot legacy update
 * API and records the outcome in result. The whole blocking network check runs inside the
 * constructor. Callers should read getResult and getVersion after construction.
 */
package nl.galnenor.deluxecombat.libraries;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {

    private JavaPlugin plugin;
    private URL url;

    private String version, oldVersion;

    /**
     * Stays DISABLED when the check is turned off.
     */
    private UpdateResult result = UpdateResult.DISABLED;

    public Updater(JavaPlugin plugin, boolean disabled) {
        this.plugin = plugin;
        this.oldVersion = this.plugin.getDescription().getVersion();


        if (disabled) {
            result = UpdateResult.DISABLED;
            return;
        }

        try {
            this.url = new URL("https://api.spigotmc.org/legacy/update.php?resource=63970");
        } catch (MalformedURLException e) {
            result = UpdateResult.FAIL_SPIGOT;
            return;
        }

        run();
    }

    /**
     * Reads only the first response line, and any exception on connect or read becomes
     * BAD_RESOURCEID. Only replies of at most 7 characters, such as "1.10.12", are kept as
     * version; longer replies also give BAD_RESOURCEID.
     */
    private void run() {
        String val = null;
        try {
            URLConnection con = url.openConnection();
            val = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
        } catch (Exception e1) {
            result = UpdateResult.BAD_RESOURCEID;
            return;
        }

        String newVersion = val;

        if (newVersion.length() <= 7) {
            version = newVersion;
        } else {
            result = UpdateResult.BAD_RESOURCEID;
            return;
        }


        newVersion.replace("[^A-Za-z]", "").replace("|", "");
        versionCheck();
    }

    private void versionCheck() {
        if (shouldUpdate(oldVersion, version)) {
            result = UpdateResult.UPDATE_AVAILABLE;
        } else {
            result = UpdateResult.NO_UPDATE;
        }
    }

    /**
     * Removes the dots and compares both versions as integers. For example, "1.4.2" becomes 142
     * and "1.5.0" becomes 150, so the result is true. Any other non-digit character makes parseInt
     * throw NumberFormatException.
     */
    public boolean shouldUpdate(String localV, String remoteV) {
        return Integer.parseInt(localV.replaceAll("\\.", "")) < Integer.parseInt(remoteV.replaceAll("\\.", ""));
    }


    public UpdateResult getResult() {
        return result;
    }

    public enum UpdateResult {
        NO_UPDATE,
        DISABLED,
        FAIL_SPIGOT,
        FAIL_NOVERSION,
        BAD_RESOURCEID,
        UPDATE_AVAILABLE;
    }


    public String getVersion() {
        return version;
    }

}
