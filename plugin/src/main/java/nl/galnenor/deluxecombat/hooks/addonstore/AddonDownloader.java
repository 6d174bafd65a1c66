/*
 * Streams a marketplace addon's jar from its URL into the addons folder as "<internalName>.jar"
 * and shows the download percentage on the player's action bar after each chunk. Any failure
 * deletes the partial file, reports the error to the player (if one is given) and to the console,
 * and returns null.
 */
package nl.galnenor.deluxecombat.hooks.addonstore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.objects.addons.MarketPlaceItem;

import org.bukkit.entity.Player;

public class AddonDownloader {
    /**
     * The path in which addons should be stored.
     */
    private final File addonsFolder;

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    public AddonDownloader(File addonsFolder) {
        this.addonsFolder = addonsFolder;
    }

    /**
     * Download an addon from the marketplace
     * @param marketPlaceItem The marketplace item of the addon
     * @return The path it was downloaded to if successful
     */
    public File downloadFile(Player player, MarketPlaceItem marketPlaceItem) {
        try {
            File addonFile = new
                    File(addonsFolder, marketPlaceItem.getInternalName() + ".jar");
            URL url = new URL(marketPlaceItem.getUrl());

            // Open connection
            URLConnection connection = url.openConnection();
            // This is -1 when the server sends no length, and printDownloadPercentage then shows
            // nothing.
            int fileSize = connection.getContentLength();
            InputStream inputStream = connection.getInputStream();

            // The stream is bound as a resource so that it is closed together with the file
            // stream.
            try (InputStream networkStream = inputStream;
                 FileOutputStream fileOutputStream = new FileOutputStream(addonFile)) {
                int read;

                byte[] buffer = new byte[1024];

                int downloaded = 0;
                // While the file is downloading
                while ((read = inputStream.read(buffer)) != -1) {
                    // Write to file output
                    fileOutputStream.write(buffer, 0, read);
                    downloaded += read;

                    // Show the download percentage
                    printDownloadPercentage(player  ,marketPlaceItem.getName(), downloaded, fileSize);
                }
            } catch (Exception e) {
                // A half-written jar would otherwise stay in the addons folder. The rethrow passes
                // reporting to the outer catch.
                addonFile.delete();
                throw e;
            }
            return addonFile;
        } catch (Exception e) {
            if (player != null) {
                getPlugin().getMessageUtils().sendMSG(player, "&cAn error occured while downloading following addon: &4" + marketPlaceItem.getName() + "&c. Error: " + e.getLocalizedMessage());

            }
            getPlugin().getMessageUtils().sendConsoleError("An error occured while downloading following addon: " + marketPlaceItem.getName() + ". Error: " + e.getLocalizedMessage());
            // Callers tell a failed download apart from a finished one by this null.
            return null;
        }
    }

    private void printDownloadPercentage(Player player, String fileName, int current, int max) {
        // The player is null for downloads with no player to report to, so no progress is shown.
        if (player == null) return;
        if (max <= 0) return;
        // The long cast keeps current*100 from overflowing int for files over about 21 MB. For
        // example, 512 of 2048 bytes gives 25.
        int percentage = (int) ((long) current * 100 / max);

        Actionbar.sendActionBar(player, "&eDownloading " + "&f" + fileName + "&e... " + percentage + "%");
    }
}
