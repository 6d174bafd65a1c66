/*
 * Manages plugin addons from two sources: a marketplace list fetched from a configured URL, and
 * addon classes loaded from jar files in the data folder's Addons directory. Construction starts
 * the asynchronous marketplace fetch and then makes sure that folder exists. installAddon scans a
 * jar for Addon subclasses and passes each to register, which builds it, checks required plugins,
 * registers its listeners and loads its settings before it is stored by internal name. Settings
 * live in the data config under "Addons.<internalName>." and are kept in sync by loadSettings and
 * saveSettings. The installedAddons and availableAddons maps are shared by install, uninstall, the
 * menu item builders and the update check.
 */
package nl.galnenor.deluxecombat.hooks.addonstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.stream.Collectors;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.inventories.AddonsInventory;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.objects.addons.Addon;
import nl.galnenor.deluxecombat.objects.addons.MarketPlaceItem;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;
import nl.galnenor.deluxecombat.utils.tuple.Pair;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class AddonManager {

    /**
     * fetchAddons runs before addonsFolder is assigned, which works because it only reads the URL
     * setting and schedules a task. If mkdir fails, the constructor logs and returns with
     * addonsFolder set to a folder that does not exist.
     */
    public AddonManager() {
        fetchAddons();

        addonsFolder = new File(getPlugin().getDataFolder() + File.separator + "Addons" + File.separator);

        this.addonDownloader = new AddonDownloader(addonsFolder);

        if (!addonsFolder.exists()) {
            // mkdir creates only the last directory, so the plugin data folder must already exist
            // for this to succeed.
            if (!addonsFolder.mkdir()) {
                getPlugin().sendConsoleError("Couldn't create Addons folder for DeluxeCombat. Please check the write permissions of your machine!");
                return;
            }
        }
    }

    // The key is the internal name
    private HashMap<String, Addon> installedAddons = new HashMap<>();
    /**
     * Also keyed by internal name. It starts empty and is filled only by the main-thread task in
     * fetchAddons, so lookups made before that task has run return null.
     */
    private HashMap<String, MarketPlaceItem> availableAddons = new HashMap<>();

    private File addonsFolder;

    private AddonDownloader addonDownloader;

    /**
     * With the trailing dot and the separators added in loadSettings and saveSettings, keys take
     * the form "Addons.<internalName>.<option>", for example "Addons.myaddon.enabled".
     */
    private static final String ADDON_CONFIG_PATH = "Addons.";

    /**
     * Returns the live map rather than a copy, so a caller's changes alter what this manager
     * treats as installed.
     */
    public HashMap<String, Addon> getInstalledAddons() {
        return installedAddons;
    }

    public HashMap<String, MarketPlaceItem> getAvailableAddons() {
        return availableAddons;
    }

    public MarketPlaceItem getMarketplaceItemByInternalName(String itemName) {
        return availableAddons.get(itemName);
    }

    public Addon getAddonByInternalName(String itemName) {
        return installedAddons.get(itemName);
    }

    /**
     * The ".jar" suffix check is case-sensitive, so "Foo.JAR" is skipped. If the folder is missing
     * or unreadable, listFiles gives null and requireNonNull throws NullPointerException.
     */
    private List<File> getAddonFiles() {
        return Arrays.stream(Objects.requireNonNull(addonsFolder.listFiles())).filter(i ->
                i.getName().endsWith(".jar")
        ).collect(Collectors.toList());
    }

    private FileManager getFM() {
        return getPlugin().getFileManager();
    }

    private ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    public boolean isAddonInstalled(String internalName) {
        return installedAddons.containsKey(internalName);
    }

    /**
     * Returns null without downloading when the internal name is already installed. Otherwise the
     * player, which is null when called through downloadAddon, is passed to the downloader.
     */
    public File downloadAddonVisible(Player player, MarketPlaceItem marketPlaceItem) {
        if (isAddonInstalled(marketPlaceItem.getInternalName())) {
            return null;
        }
        return addonDownloader.downloadFile(player, marketPlaceItem);
    }

    public File downloadAddon(MarketPlaceItem marketPlaceItem) {
        return downloadAddonVisible(null, marketPlaceItem);
    }

    /**
     * Startup path with no player, so all feedback goes to the console. Exceptions thrown for one
     * file are caught inside installAddon, so the later files are still tried.
     */
    public void installAddons() {
        for (File file : getAddonFiles()) {
            installAddon(null, file);
        }
    }

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    // This method will add the addon to the installed addons.
    public void installAddon(Player player, File file) {
        // A null file, such as the one downloadAddonVisible returns for an already installed
        // addon, ends here with at most a chat message.
        if (file == null) {
            if (player != null) {
                getPlugin().sendMSG(player, "&eAn error occurred when trying to install an addon. Please try again later!");
            }
            return;
        }

        if (player != null) {
            Actionbar.sendActionBar(player, "&eInstalling &f" + file.getName() + "&e...");
        }

        Addon addon = null;

        try {
            // The parent loader is this class's loader, so classes in the jar can resolve Addon
            // and the other plugin and Bukkit types they extend or use.
            URL[] urls = {file.toURI().toURL()};

            // Create a URLClassLoader to load the JAR file
            URLClassLoader classLoader = new URLClassLoader(urls, getClass().getClassLoader());

            // The jar is opened twice: the class loader loads classes from it, and this stream
            // only enumerates its entries.
            FileInputStream fileInputStream = new FileInputStream(file);

            // Open the JAR file as a stream
            JarInputStream jarInputStream = new JarInputStream(fileInputStream);

            JarEntry jarEntry;

            // addon keeps only the most recently registered instance. If a jar holds several Addon
            // classes, each is stored in installedAddons, but only the last one gets the summary,
            // marketplace lookup and register() call below.
            boolean anyInstalled = false;

            try {
            // Get all class names from the JarInputStream
            while ((jarEntry = jarInputStream.getNextJarEntry()) != null) {

                // We want to ignore other files
                if (!jarEntry.getName().contains(".class") || jarEntry.getName().startsWith("META-INF/") || jarEntry.getName().endsWith("module-info.class")) {
                    continue;
                }

                // Convert the file name to a class name
                String className = jarEntry.getName().replace("/", ".").replace(".class", "");

                // An entry such as "com/example/MyAddon.class" becomes "com.example.MyAddon".
                // Every remaining class is loaded, not only Addon subclasses. An exception here
                // leaves the loop, and addons already stored from this jar then stay in
                // installedAddons without their register() call.
                Class<?> clazz = classLoader.loadClass(className);

                if (player != null) {
                    Actionbar.sendActionBar(player, "&eReading &f" + className + "&e...");
                }

                // This is also true for abstract subclasses; those fail at newInstance inside
                // register and come back empty.
                if (Addon.class.isAssignableFrom(clazz)) {
                    if (player != null) {
                        Actionbar.sendActionBar(player, "&eInstalling addon class: &f" + className + "...");
                    }

                    // The unchecked cast is backed by the isAssignableFrom test just above.
                    Optional<Addon> optionalAddon = register((Class<? extends Addon>) clazz);

                    if (optionalAddon.isPresent()) {
                        addon = optionalAddon.get();

                        // A later class with the same internal name replaces the earlier entry.
                        installedAddons.put(addon.getInternalName(), addon);

                        anyInstalled = true;
                    } else {
                        getPlugin().sendConsoleMessage("Class " + jarEntry.getName() + " cannot be installed!");

                        if (player != null) {
                            Actionbar.sendActionBar(player, "&cError! &f(" + className + ")...");
                        }
                    }
                }
            }

            } finally {
                // Runs even when the loop throws. By now every class in the jar has been loaded by
                // the loop, which matters because a closed URLClassLoader cannot load new classes
                // or resources from the jar.
                jarInputStream.close();
                fileInputStream.close();
                classLoader.close();
            }

            // Reached with a non-null addon only when at least one register call succeeded.
            if (anyInstalled) {
                MarketPlaceItem marketPlaceItem = getMarketplaceItemByInternalName(addon.getInternalName());

                final boolean isFromOfficialSource;

                // There are three cases: a verified marketplace entry counts as official, an
                // unverified entry is third party from the store, and no entry counts as manually
                // installed. If this runs before the asynchronous fetch has filled
                // availableAddons, every addon falls into the manual case.
                if (marketPlaceItem != null) {
                    isFromOfficialSource = marketPlaceItem.isVerified();
                } else {
                    isFromOfficialSource = false;
                }

                // Whoop we're done now!
                getPlugin().sendConsoleMessage("Addon " + addon.getName() + " (v." + addon.getVersion() + ", " + addon.getAuthor() + ") has been installed successfully!");

                // This is the addon's own hook. Listeners and settings were already set up in
                // register(Class) before the instance was returned.
                addon.register();

                if (!isFromOfficialSource) {
                    getPlugin().sendConsoleWarning("This addon is non-official and has been created by a third party. We do not provide any support in case this addon might be malfunctioning. In such cases, please inform the author of this addon!");
                }

                if (marketPlaceItem == null) {
                    getPlugin().sendConsoleWarning("Security Warning! This addon has been manually installed and does not come from an official DeluxeCombat addon source! Such addons might contain malware! Use at your own risk!");
                }

                if (player != null) {
                    Actionbar.sendActionBar(player, "&eAddon &f" + addon.getName() + " &ehas been installed successfully!");

                    getPlugin().sendBlankMSG(player, "");
                    getPlugin().sendBlankMSG(player, " &6&lAddon Install Confirmation");
                    getPlugin().sendBlankMSG(player, " Name: &e" + addon.getName() + " &f(&ev." + addon.getVersion() + "&f)");
                    getPlugin().sendBlankMSG(player, " Author: &e" + addon.getAuthor());
                    // Example: with no marketplace entry, isFromOfficialSource is false and
                    // marketPlaceItem is null, so the status reads "Unofficial Addon (manually
                    // installed!)".
                    getPlugin().sendBlankMSG(player, " Status: " + (isFromOfficialSource ? "&aOfficial Addon" : (marketPlaceItem == null ? "&cUnofficial Addon &f(manually installed!)" : "&6Unofficial Addon &f(from verified source)")));
                    getPlugin().sendBlankMSG(player, "");
                    if (!isFromOfficialSource) {
                        getPlugin().sendBlankMSG(player, " &eNote: &fThis addon has been created by a third party. We do not provide support in case the addon might be malfunctioning. In such cases, please inform the author of the addon!");
                    }

                    if (marketPlaceItem == null) {
                        getPlugin().sendBlankMSG(player, " &c!IMPORTANT!:&f This addon is not part of the official addon store! Use this addon at your own risk!");
                    }

                    AddonsInventory.openAddonMenu(player, addon);
                }
            } else {
                // Reached when the jar had no Addon subclass or every register attempt returned
                // empty.
                getPlugin().sendConsoleError("File " + file.getName() + " couldn't be installed as an addon!");
                if (player != null) {
                    Actionbar.sendActionBar(player, "&cError! Cannot install &4" + file.getName() + "&c! Check your console!");
                }
            }
        } catch (Exception e) {
            // Also catches failures after some addons were already stored or registered; those are
            // not rolled back.
            e.printStackTrace();
            getPlugin().sendConsoleError("Something went wrong while trying to install the file " + file.getName() + ". Error: " + e.getLocalizedMessage());
            if (player != null) {
                Actionbar.sendActionBar(player, "&cError! Cannot install &f" + file.getName() + "&c! Check your console!");
                getPlugin().sendMSG(player, "&cAn error occurred while trying to install &4" + file.getName() + "&c! Please report this error to the author: &4" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Needs a no-argument constructor that can be called. A missing or inaccessible one throws,
     * and the method returns empty. A failed dependency check returns before any listener is
     * registered, so nothing needs undoing in that case.
     */
    private Optional<Addon> register(Class<? extends Addon> clazz) {
        try {
            Addon addon = clazz.getDeclaredConstructor().newInstance();

            // Check for dependencies...
            if (!addon.getRequiredPlugins().isEmpty()) {
                // In or-mode one present plugin is enough; otherwise every listed plugin must be
                // loaded.
                if (!areAllPluginsInstalled(addon.getRequiredPlugins(), addon.isOrRequirement())) {
                    StringBuilder pluginList = new StringBuilder();

                    // The list keeps a trailing comma, for example "A,B,".
                    addon.getRequiredPlugins().forEach(i -> pluginList.append(i).append(","));

                    getPlugin().sendConsoleMessage("Cannot enable addon " + addon.getName() + " because the dependencies are not installed! Depend on: " + pluginList);
                    return Optional.empty();
                }
            }

            Bukkit.getPluginManager().registerEvents(addon, getPlugin());

            // Load the settings of these modules
            loadSettings(addon);

            return Optional.of(addon);
        } catch (Exception e) {
            e.printStackTrace();

            return Optional.empty();
        }
    }

    /**
     * Example with plugins [A, B] where only A is loaded: or-mode returns true at A, and and-mode
     * returns false at B. An empty list gives false in or-mode and true in and-mode, but register
     * only calls this with a non-empty list.
     */
    private boolean areAllPluginsInstalled(List<String> plugins, boolean isOrRequirement) {
        if (isOrRequirement) {
            for (String pluginName : plugins) {
                if (Bukkit.getPluginManager().getPlugin(pluginName) != null) {
                    return true;
                }
            }
        } else {
            for (String pluginName : plugins) {
                if (Bukkit.getPluginManager().getPlugin(pluginName) == null) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The order is the addon's own unregister hook, then all its Bukkit listeners, then removal
     * from the map, then the file. The addon is removed from memory even when the file cannot be
     * deleted.
     */
    public void uninstallAddon(Player player, boolean isShuttingDown, Addon addon) {

        addon.unregister();
        HandlerList.unregisterAll(addon);

        installedAddons.remove(addon.getInternalName());

        // Assumes the jar is named after the internal name. A jar stored under another name is not
        // deleted, and the player sees the manual-removal message.
        File storedFile = new File(addonsFolder, addon.getInternalName() + ".jar");

        if (storedFile.delete()) {
            if (player != null) {
                getPlugin().sendMSG(player, "&eThe addon &c" + addon.getName() + " &e(v." + addon.getVersion() + ") has been successfully unregistered and removed from storage.");
            }
        } else {
            // Whops, something didn't go according to plan
            if (player != null) {
                getPlugin().sendMSG(player, "&eAddon &f" + addon.getName() + " &ccannot &ebe deleted from storage! Remove the file &c" + addon.getInternalName() + ".jar &e from the DeluxeCombat addons folder or the addon will automatically be reinstalled!");
            }
        }
    }

    /**
     * Load the settings into the addon from the Configuration file
     *
     * @param addon the corresponding addon
     */
    public void loadSettings(Addon addon) {
        // Each map value is a pair whose right side holds the current value; the left side is
        // carried over unchanged.
        final String path = ADDON_CONFIG_PATH + addon.getInternalName() + ".";

        // Load values from config
        for (String optionName : addon.getBooleanMap().keySet()) {
            // Is it present in the config?
            if (getFM().getDataConfig().get(path + optionName) != null) {
                // Only existing keys are replaced, so the key set being iterated does not grow or
                // shrink. Bukkit's getBoolean yields false when the stored value is not a boolean.
                addon.getBooleanMap().put(optionName, Pair.of(addon.getBooleanMap().get(optionName).getLeft(), getFM().getDataConfig().getBoolean(path + optionName)));
            } else {
                // Save the default value
                getFM().getDataConfig().set(path + optionName, addon.getBooleanMap().get(optionName).getRight());
                // Save the data file because we added a new value!
                getFM().saveDataFile();
            }
        }

        for (String optionName : addon.getStringMap().keySet()) {
            // Is it present in the config?
            if (getFM().getDataConfig().get(path + optionName) != null) {
                addon.getStringMap().put(optionName, Pair.of(addon.getStringMap().get(optionName).getLeft(), getFM().getDataConfig().getString(path + optionName)));
            } else {
                // Save the default value
                getFM().getDataConfig().set(path + optionName, addon.getStringMap().get(optionName).getRight());
                // Save the data file because we added a new value!
                getFM().saveDataFile();
            }
        }

        for (String optionName : addon.getIntegerMap().keySet()) {
            // Is it present in the config?
            if (getFM().getDataConfig().get(path + optionName) != null) {
                // The stored value is converted by the config's getInt, so a value that is not
                // numeric does not keep the addon default.
                addon.getIntegerMap().put(optionName, Pair.of(addon.getIntegerMap().get(optionName).getLeft(), getFM().getDataConfig().getInt(path + optionName)));
            } else {
                // Save the default value
                getFM().getDataConfig().set(path + optionName, addon.getIntegerMap().get(optionName).getRight());
                // Save the data file because we added a new value!
                getFM().saveDataFile();
            }
        }

        for (String optionName : addon.getDoubleMap().keySet()) {
            // Is it present in the config?
            if (getFM().getDataConfig().get(path + optionName) != null) {
                addon.getDoubleMap().put(optionName, Pair.of(addon.getDoubleMap().get(optionName).getLeft(), getFM().getDataConfig().getDouble(path + optionName)));
            } else {
                // Save the default value
                getFM().getDataConfig().set(path + optionName, addon.getDoubleMap().get(optionName).getRight());
                // Save the data file because we added a new value!
                getFM().saveDataFile();
            }
        }

        for (String optionName : addon.getListMap().keySet()) {
            // Is it present in the config?
            if (getFM().getDataConfig().get(path + optionName) != null) {
                // A stored value that is not a list reads as an empty list.
                addon.getListMap().put(optionName, Pair.of(addon.getListMap().get(optionName).getLeft(), getFM().getDataConfig().getStringList(path + optionName)));
            } else {
                // Save the default value
                getFM().getDataConfig().set(path + optionName, addon.getListMap().get(optionName).getRight());
                // Save the data file because we added a new value!
                getFM().saveDataFile();
            }
        }
    }

    /**
     * Save the settings from the addon into our internal storage
     *
     * @param addon the corresponding addon
     */
    public void saveSettings(Addon addon) {
        // Writes the right side of every pair, overwriting what the config holds, then saves once
        // at the end.
        final String path = ADDON_CONFIG_PATH + addon.getInternalName() + ".";

        // Write values to config
        for (String optionName : addon.getBooleanMap().keySet()) {
            getFM().getDataConfig().set(path + optionName, addon.getBooleanMap().get(optionName).getRight());
        }

        for (String optionName : addon.getStringMap().keySet()) {
            getFM().getDataConfig().set(path + optionName, addon.getStringMap().get(optionName).getRight());
        }

        for (String optionName : addon.getIntegerMap().keySet()) {
            getFM().getDataConfig().set(path + optionName, addon.getIntegerMap().get(optionName).getRight());
        }

        for (String optionName : addon.getDoubleMap().keySet()) {
            getFM().getDataConfig().set(path + optionName, addon.getDoubleMap().get(optionName).getRight());
        }

        for (String optionName : addon.getListMap().keySet()) {
            getFM().getDataConfig().set(path + optionName, addon.getListMap().get(optionName).getRight());
        }

        getFM().saveDataFile();
    }

    /**
     * A URL setting of "none", in any case, disables fetching and leaves availableAddons empty.
     */
    public void fetchAddons() {
        final String marketPlaceURL = StringSetting.ADDON_STORE_URL.getValue();

        if (marketPlaceURL.equalsIgnoreCase("none")) {
            return;
        }

        getPlugin().sendConsoleMessage("Start fetching marketplace addons...");

        // Network access and YAML parsing run off the main thread. Only the finished list is
        // handed back to the server thread, so availableAddons is only changed there.
        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL throws MalformedURLException, which is an IOException and so
                    // reaches the catch below.
                    final URL url = new URL(marketPlaceURL);

                    List<MarketPlaceItem> yamlItems = new ArrayList<>();

                    try (InputStream inputStream = url.openStream()) {
                        // Each string in the "addons" list becomes one item. A missing key gives
                        // an empty list and a count of 0.
                        YamlConfiguration.loadConfiguration(new InputStreamReader(inputStream)).getStringList("addons").forEach(i ->
                                yamlItems.add(new MarketPlaceItem(i))
                        );
                    }

                    // Only add compatible addons to the marketplace
                    List<MarketPlaceItem> compatibleItems = new ArrayList<>();
                    for (MarketPlaceItem marketPlaceItem : yamlItems) {
                        if (isCompatible(marketPlaceItem)) {
                            compatibleItems.add(marketPlaceItem);
                        }
                    }

                    Bukkit.getScheduler().runTask(getPlugin(), () -> {
                        // The map is never cleared, so entries from an earlier fetch remain, and
                        // the reported size counts them as well.
                        compatibleItems.forEach(i -> availableAddons.put(i.getInternalName(), i));

                        getPlugin().sendConsoleMessage("Successfully fetched " + availableAddons.size() + " " +
                                "marketplace items from the internet!");
                    });
                } catch (IOException e) {
                    getPlugin().sendConsoleError("An error occurred while fetching the addon marketplace data! Please report this to the author: " + e.getLocalizedMessage());
                }
            }
        });
    }

    public ItemStack buildMarketPlaceItem(MarketPlaceItem marketPlaceItem) {
        // The name is green when the addon is installed and aqua otherwise.
        String name = (installedAddons.containsKey(marketPlaceItem.getInternalName()) ? "&a" : "&b") + "&l"
                + marketPlaceItem.getName()
                + (marketPlaceItem.isVerified() ? " &r&o&f(Official)" : "(Third Party)");
        // The first lore segment depends on install state: installed addons say so, while others
        // offer a click to install.
        String lore = (installedAddons.containsKey(marketPlaceItem.getInternalName()) ? "=&a&l" + "\u00BB" +
                " &r&fThis addon is &ainstalled&f! =" : "=&a&l" + "\u00BB &r&fClick to &ainstall &fthis addon!" +
                " =") +
                "=&a&l" +
                "\u00BB &r&fVersion: &e" + marketPlaceItem.getVersion() + "=" +
                "&6&l" + "\u00BB &r&fCreator: &e" + marketPlaceItem.getAuthor();

        // The "&7" inserted after each "=" in the split description keeps the text after every
        // such marker gray.
        lore += "==&f- Description:=&6&l"
                + "\u00BB &r&7" + getIU().intelligentLineSplitter(marketPlaceItem.getDescription()).replaceAll("=", "=&7");

        final ItemStack itemStack = getIU().buildItem(name, marketPlaceItem.getMaterial(), lore);

        // Stores the internal name on the item, so code that receives it can recover the key used
        // by availableAddons and installedAddons.
        NBTUtils.setString(itemStack, "deluxecombat-addon-internalName", marketPlaceItem.getInternalName());

        return itemStack;
    }

    public ItemStack buildAddonItem(Addon addon) {

        // Counts as official only when a marketplace entry exists and is verified. A manual
        // install with no entry is third party.
        final boolean isFromOfficialSource = availableAddons.get(addon.getInternalName()) != null && availableAddons.get(addon.getInternalName()).isVerified();

        String name = "&b&l"
                + addon.getName()
                + (isFromOfficialSource ? " &r&o&f(Official)" : "&r&o&f(Third Party)");

        String lore = (isUpdateAvailable(addon) ? " =&c&l" + "\u00BB &r&fUpdate available! =" : "") +
                "=&a&l" +
                "\u00BB &r&fVersion: &e" + addon.getVersion() + "=" +
                "&6&l" + "\u00BB &r&fCreator: &e" + addon.getAuthor();

        lore += "==&f- Description:=&6&l"
                + "\u00BB &r&7" + getIU().intelligentLineSplitter(addon.getDescription()).replaceAll("=", "=&7");

        // XMaterial is an enum, so valueOf throws IllegalArgumentException when the addon's
        // material name matches no constant.
        final ItemStack itemStack = getIU().buildItem(name, XMaterial.valueOf(addon.getMaterial()), lore);

        NBTUtils.setString(itemStack, "deluxecombat-addon-internalName", addon.getInternalName());

        return itemStack;
    }

    /**
     * Items follow the map's iteration order, which is neither alphabetical nor insertion order.
     */
    public List<ItemStack> getMarketplaceItems() {
        List<ItemStack> items = new ArrayList<>();

        availableAddons.keySet().forEach(i ->
                items.add(buildMarketPlaceItem(availableAddons.get(i)))
        );

        return items;
    }

    public List<ItemStack> getInstalledAddonItems() {
        List<ItemStack> items = new ArrayList<>();

        installedAddons.keySet().forEach(i ->
                items.add(buildAddonItem(installedAddons.get(i)))
        );

        return items;
    }

    /**
     * Matching is a case-sensitive substring test against the server version string. If that
     * string were "1.20.4", the entries "1.20" and "1.2" would both match. "ALL" matches any
     * server, and an empty list matches none.
     */
    private boolean isCompatible(MarketPlaceItem marketPlaceItem) {
        for (String supportedVersion : marketPlaceItem.getSupportedVersions()) {
            if (supportedVersion.equalsIgnoreCase("ALL")) {
                return true;
            }

            if (getPlugin().getSpigotVersion().contains(supportedVersion)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any difference counts as an update, even an older store version. For example, "2.0"
     * installed against "1.9" listed returns true. Addons not in the marketplace never report
     * updates.
     */
    public boolean isUpdateAvailable(Addon addon) {
        if (!availableAddons.containsKey(addon.getInternalName())) {
            return false;
        } else {
            String installedVersion = addon.getVersion();
            String externalVersion = availableAddons.get(addon.getInternalName()).getVersion();

            return !externalVersion.equals(installedVersion);
        }
    }
}
