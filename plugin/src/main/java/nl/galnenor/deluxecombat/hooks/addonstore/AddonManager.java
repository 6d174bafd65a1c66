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


    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    private FileManager getFM() {
        return getPlugin().getFileManager();
    }

    private HashMap<String, Addon> installedAddons = new HashMap<>();

    private HashMap<String, MarketPlaceItem> availableAddons = new HashMap<>();



    private File addonsFolder;

    private AddonDownloader addonDownloader;

    private static final String ADDON_CONFIG_PATH = "Addons.";

    public AddonManager() {
        fetchAddons();

        addonsFolder = new File(getPlugin().getDataFolder() + File.separator + "Addons" + File.separator);
        addonDownloader = new AddonDownloader(addonsFolder);


        if (!addonsFolder.exists() && !addonsFolder.mkdir()) {
            getPlugin().getMessageUtils().sendConsoleError("Couldn't create Addons folder for DeluxeCombat. Please check the write permissions of your machine!");
            return;
        }

    }

    /**
     * Get a map of all the installed addons
     * @return A map of all the installed addons, categorized per addon internal name.
     */
    public HashMap<String, Addon> getInstalledAddons() {
        return installedAddons;
    }

    /**
     * Get a map of all the available addons
     * @return A map of all available addons, categorized per addon internal name.
     */
    public HashMap<String, MarketPlaceItem> getAvailableAddons() {
        return availableAddons;
    }

    /**
     * Get an available marketplace item by its internal name.
     * @param internalName The internal name of the item
     * @return The marketplace item, if found, otherwise null.
     */
    public MarketPlaceItem getMarketplaceItemByInternalName(String internalName) {
        return availableAddons.get(internalName);
    }

	/**
	 * Get an installed addon by its internal name.
	 * @param internalName The internal name of the item
	 * @return The addon, if found, otherwise null
	 */
	public Addon getAddonByInternalName(String internalName) {
		return installedAddons.get(internalName);
	}

    private List<File> getAddonFiles() {
        return Arrays.stream(Objects.requireNonNull(addonsFolder.listFiles()))
            .filter(file -> file.getName().endsWith(".jar"))
            .collect(Collectors.toList());
    }

    public boolean isAddonInstalled(String addonInternalName) {
        return installedAddons.containsKey(addonInternalName);
    }

    public File downloadAddonVisible(Player player, MarketPlaceItem marketPlaceItem) {
        // If already installed, do nothing.
        if (isAddonInstalled(marketPlaceItem.getInternalName())) return null;

        return addonDownloader.downloadFile(player, marketPlaceItem);
    }

    public File downloadAddon(MarketPlaceItem marketPlaceItem) {
        return downloadAddonVisible(null, marketPlaceItem);
    }

    /**
     * Installs all the addons from the addons folder.
     * This loops through all the files in the addons folder and loads them. Files that are not .jar files will get skipped.
     */
    public void installAddons() {
        for (File addonFile : getAddonFiles()) {
            installAddon(null, addonFile);
        }
    }

    /**
     * Install an addon from file.
     * @param addonFile The file to load the addon from
     */
    @SuppressWarnings({"unchecked","deprecation"})
    public void installAddon(Player player, File addonFile) {
        if (addonFile == null) {
            if (player != null) getPlugin().getMessageUtils().sendMSG(player, "&eAn error occurred when trying to install an addon. Please try again later!");
            return;
        }

        if (player != null) Actionbar.sendActionBar(player, "&eInstalling " + "&f" + addonFile.getName() + "&e...");

        Addon addon = null;
        try {
            boolean wasInstalled = false;
            // Create class loader using the .jar file as URL
            try (URLClassLoader classLoader = new URLClassLoader(new URL[] { addonFile.toURI().toURL() }, this.getClass().getClassLoader());
                 FileInputStream fis = new FileInputStream(addonFile);
                 JarInputStream jarInputStream = new JarInputStream(fis)) {
            for (;;) {
                // Get the next jar entry
                JarEntry entry = jarInputStream.getNextJarEntry();
                if (entry == null) {
                    break;
                }


                // Check if the entry is a class
                if (!entry.getName().contains(".class") || entry.getName().startsWith("META-INF/") || entry.getName().endsWith("module-info.class")) continue;

                String className = entry.getName().replace("/", ".").replace(".class", "");

                // Load the class from the .jar file
                Class<?> loadedClass = classLoader.loadClass(className);

                if (player != null) {
                    Actionbar.sendActionBar(player, "&eReading &f" + className + "&e...");
                }


                // Check if the class extends Addon
                if (Addon.class.isAssignableFrom(loadedClass)) {
                    if (player != null) {
                        Actionbar.sendActionBar(player, "&eInstalling addon class: &f" + className + "...");
                    }

                    // Install the addon
                    Optional<Addon> optionalAddon =
                            register((Class<Addon>) loadedClass);

                    if (optionalAddon.isPresent()) {
                        wasInstalled = true;

                        addon = optionalAddon.get();
                        installedAddons.put(addon.getInternalName(), addon);

                    } else {
                        getPlugin().getMessageUtils().sendConsoleMessage("Class " + entry.getName() + " cannot be installed!");
                        if (player != null) {
                            Actionbar.sendActionBar(player, "&cError! &f(" + className + ")...");
                        }
                    }

                }
            }

            } // Close the streams.

            if (wasInstalled) {

                // Addons that are not verified on the marketplace are marked as third-party addons.

                MarketPlaceItem marketPlaceItem = getMarketplaceItemByInternalName(addon.getInternalName());

                boolean isOfficial = false;

                if (marketPlaceItem != null) {
                    isOfficial = marketPlaceItem.isVerified();
                }

                getPlugin().getMessageUtils().sendConsoleMessage("Addon " + addon.getName() + " (v." +
                        addon.getVersion() + ", " + addon.getAuthor() + ") has been installed successfully!");

                addon.register();

                // Check if the addon is an official DeluxeCombat addon.
                if (!isOfficial) {
                    getPlugin().getMessageUtils().sendConsoleWarning("This addon is non-official and has been created by a third party. We do not provide any support in case this addon might be malfunctioning. In such cases, please inform the author of this addon!");
                }

                if (marketPlaceItem == null) {
                    getPlugin().getMessageUtils().sendConsoleWarning("Security Warning! This addon has been manually installed and does not come from an official DeluxeCombat addon source! Such addons might contain malware! Use at your own risk!");
                }


                if (player != null) {
                    Actionbar.sendActionBar(player, "&eAddon &f" + addon.getName() + " &ehas been installed successfully!");
                    getPlugin().getMessageUtils().sendBlankMSG(player, "");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " &6&lAddon Install Confirmation");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " Name: &e" + addon.getName() + " &f(&ev." + addon.getVersion() + "&f)");
                    getPlugin().getMessageUtils().sendBlankMSG(player, " Author: &e" + addon.getAuthor());
                    getPlugin().getMessageUtils().sendBlankMSG(player, " Status: " + (isOfficial ? "&aOfficial Addon" : (marketPlaceItem == null ? "&cUnofficial Addon &f(manually installed!)" : "&6Unofficial Addon &f(from verified source)")));
                    getPlugin().getMessageUtils().sendBlankMSG(player, "");
                    if (!isOfficial) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &eNote: &fThis addon has been created by a third party. We do not provide support in case the addon might be malfunctioning. In such cases, please inform the author of the addon!");
                    }

                    if (marketPlaceItem == null) {
                        getPlugin().getMessageUtils().sendBlankMSG(player, " &c!IMPORTANT!:&f This addon is not part of the official addon store! Use this addon at your own risk!");
                    }

                    AddonsInventory.openAddonMenu(player, addon);
                }

            } else {
                getPlugin().getMessageUtils().sendConsoleError("File " + addonFile.getName() + " couldn't be installed as an addon!");

                if (player != null) {
                    Actionbar.sendActionBar(player, "&cError! Cannot install &4" + addonFile.getName() + "&c! Check your console!");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            getPlugin().getMessageUtils().sendConsoleError("Something went wrong while trying to install the file " + addonFile.getName() + ". Error: " + e.getLocalizedMessage());
            if (player != null) {
                Actionbar.sendActionBar(player, "&cError! Cannot install &f" + addonFile.getName() + "&c! Check your console!");
                getPlugin().getMessageUtils().sendMSG(player, "&cAn error occurred while trying to install &4" + addonFile.getName() + "&c! Please report this error to the author: &4" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Instantiates the addon class and registers it.
     * @param addonClass The addon class instance
     * @return The instantiated object, if successful.
     */
    private Optional<Addon> register(Class<? extends Addon> addonClass) {
        try {
            Addon addon = addonClass.getDeclaredConstructor().newInstance();

            // Check if it's possible to register the addon by checking the required plugins.
            if (!addon.getRequiredPlugins().isEmpty() &&
                    !areAllPluginsInstalled(addon.getRequiredPlugins(), addon.isOrRequirement())) {

                StringBuilder str = new StringBuilder();
                addon.getRequiredPlugins().forEach(plugin -> str.append(plugin).append(","));

                getPlugin().getMessageUtils().sendConsoleMessage("Cannot enable addon " + addon.getName()
                        + " because the dependencies are not installed! Depend on: " + str);
                return Optional.empty();
            }

            // Register the addon as a listener
            Bukkit.getPluginManager().registerEvents(addon, getPlugin());

            loadSettings(addon);

            return Optional.of(addon);
        } catch (Exception e) {
            e.printStackTrace();
            return Optional.empty();
        }
    }

    /**
     * Checks whether the given plugin names match with the installed plugins
     * @param plugins The list of plugins you'd like to check.
     * @param orRequirement Whether one installed plugin of the list is enough
     * @return True if all the plugins are installed (or, with orRequirement, at least one), false otherwise.
     */
    private boolean areAllPluginsInstalled(List<String> plugins, boolean orRequirement) {
        if (orRequirement) {
            for (String plugin : plugins) {
                if (Bukkit.getPluginManager().getPlugin(plugin) != null) {
                    return true;
                }
            }
        } else {
            for (String plugin : plugins) {
                if (Bukkit.getPluginManager().getPlugin(plugin) == null) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public void uninstallAddon(Player player, boolean nowOrOnRestart, Addon addon) {
        // Unregister the addon and its listeners
        addon.unregister();

        HandlerList.unregisterAll(addon);

        // Keep the menu edits in data.yml, which an update reinstalls from.
        saveSettings(addon);

        // Remove from list
        installedAddons.remove(addon.getInternalName());

        // Delete file
        File file = new File(addonsFolder, addon.getInternalName() + ".jar");

        boolean deleted = file.delete();

        if (deleted && player != null) {
            getPlugin().getMessageUtils().sendMSG(player, "&eThe addon &c" + addon.getName()
                    + " &e(v." + addon.getVersion() + ") has been successfully unregistered and removed from storage.");
        } else if (player != null) {
            getPlugin().getMessageUtils().sendMSG(player, "&eAddon &f" + addon.getName() +
                    " &ccannot &ebe deleted from storage! Remove the file &c" + addon.getInternalName() + ".jar &e from the " +
                    "DeluxeCombat addons folder or the addon will automatically be reinstalled!");
        }
    }

    /**
     *
     * Load all the addon settings for a specific addon. Save them according to the addon's internal name.
     * @param addon The addon object
     */
    public void loadSettings(Addon addon) {
        String addonPath = ADDON_CONFIG_PATH +
                addon.getInternalName() + ".";

        for (String key : addon.getBooleanMap().keySet()) {
            if (getFM().getDataConfig().get(addonPath + key) != null) {

                boolean value = getFM().getDataConfig().getBoolean(addonPath + key);

                addon.getBooleanMap().put(key, Pair.of(addon.getBooleanMap().get(key).getLeft(), value));

            } else {
                // Add
                getFM().getDataConfig().set(addonPath + key, addon.getBooleanMap().get(key).getRight());
                getFM().saveDataFile();
            }
        }

        for (String key : addon.getStringMap().keySet()) {
            if (getFM().getDataConfig().get(addonPath + key) != null) {

                String value = getFM().getDataConfig().getString(addonPath + key);

                addon.getStringMap().put(key, Pair.of(addon.getStringMap().get(key).getLeft(), value));

            } else {
                // Add
                getFM().getDataConfig().set(addonPath + key, addon.getStringMap().get(key).getRight());
                getFM().saveDataFile();
            }
        }


        for (String key : addon.getIntegerMap().keySet()) {
            if (getFM().getDataConfig().get(addonPath + key) != null) {

                int value = getFM().getDataConfig().getInt(addonPath + key);

                addon.getIntegerMap().put(key, Pair.of(addon.getIntegerMap().get(key).getLeft(), value));

            } else {
                // Add
                getFM().getDataConfig().set(addonPath + key, addon.getIntegerMap().get(key).getRight());
                getFM().saveDataFile();
            }
        }


        for (String key : addon.getDoubleMap().keySet()) {
            if (getFM().getDataConfig().get(addonPath + key) != null) {

                double value = getFM().getDataConfig().getDouble(addonPath + key);

                addon.getDoubleMap().put(key, Pair.of(addon.getDoubleMap().get(key).getLeft(), value));

            } else {
                // Add
                getFM().getDataConfig().set(addonPath + key, addon.getDoubleMap().get(key).getRight());
                getFM().saveDataFile();
            }
        }

        for (String key : addon.getListMap().keySet()) {
            if (getFM().getDataConfig().get(addonPath + key) != null) {

                List<String> value = getFM().getDataConfig().getStringList(addonPath + key);

                addon.getListMap().put(key, Pair.of(addon.getListMap().get(key).getLeft(), value));

            } else {
                // Add
                getFM().getDataConfig().set(addonPath + key, addon.getListMap().get(key).getRight());
                getFM().saveDataFile();
            }
        }
    }


    public void saveSettings(Addon addon) {
        String addonPath = ADDON_CONFIG_PATH +
                addon.getInternalName() + ".";

        for (String key : addon.getBooleanMap().keySet()) {
            getFM().getDataConfig().set(addonPath + key, addon.getBooleanMap().get(key).getRight());
        }

        for (String key : addon.getStringMap().keySet()) {
            getFM().getDataConfig().set(addonPath + key, addon.getStringMap().get(key).getRight());
        }


        for (String key : addon.getIntegerMap().keySet()) {
            getFM().getDataConfig().set(addonPath + key, addon.getIntegerMap().get(key).getRight());
        }


        for (String key : addon.getDoubleMap().keySet()) {
            getFM().getDataConfig().set(addonPath + key, addon.getDoubleMap().get(key).getRight());
        }

        for (String key : addon.getListMap().keySet()) {
            getFM().getDataConfig().set(addonPath + key, addon.getListMap().get(key).getRight());
        }

        getFM().saveDataFile();
    }


    /**
     * Fetch the marketplace items from the configured url.
     *
     * This only will store the addons that are compatible with the current version.
     */
    public void fetchAddons() {
        String marketPlaceURL = StringSetting.ADDON_STORE_URL.getValue();

        // If disabled, don't fetch
        if (marketPlaceURL.equalsIgnoreCase("none")) return;

        getPlugin().getMessageUtils().sendConsoleMessage("Start fetching marketplace addons...");
        Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
            @Override
            public void run() {
                try {

                    // Open url connection
                    URL url = new URL(marketPlaceURL);

                    List<MarketPlaceItem> marketPlaceItems = new ArrayList<>();

                    try (InputStream rawStream = url.openStream()) {
                        YamlConfiguration.loadConfiguration(new InputStreamReader(rawStream))
                                .getStringList("addons")
                                .forEach(value -> marketPlaceItems.add(new MarketPlaceItem(value)));
                    }

                    // Iterate through set items
                    Bukkit.getScheduler().runTask(getPlugin(), () -> {
                    for (MarketPlaceItem item : marketPlaceItems) {
                        // If the set item is compatible with the current version, add.
                        if (isCompatible(item)) {
                            availableAddons.put(item.getInternalName(), item);
                        }
                    }

                    getPlugin().getMessageUtils().sendConsoleMessage("Successfully fetched " + availableAddons.size() +
                            " marketplace items from the internet!");
                    });

                } catch (IOException exception) {
                    getPlugin().getMessageUtils().sendConsoleError("An error occurred while " +
                            "fetching the addon marketplace data! Please report this to the author: " + exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Build a marketplace item
     * @param marketPlaceItem The marketplace item
     * @return The built item
     */
    public ItemStack buildMarketPlaceItem(MarketPlaceItem marketPlaceItem) {
        String title = (installedAddons.containsKey(marketPlaceItem.getInternalName()) ? "&a" : "&b") + // Different color if installed
                "&l" + marketPlaceItem.getName() + (marketPlaceItem.isVerified() ? " &r&o&f(Official)" :  "(Third Party)");

        // Set the lore
        String descriptionLore =
                (installedAddons.containsKey(marketPlaceItem.getInternalName()) ? // If already installed
                "=&a&l» &r&fThis addon is &ainstalled&f! =" :
                "=&a&l» &r&fClick to &ainstall &fthis addon! =") +

                // Author and version
                "=&a&l» &r&fVersion: &e" + marketPlaceItem.getVersion() +
                "=&6&l» &r&fCreator: &e" + marketPlaceItem.getAuthor();


        String lore = descriptionLore +
                // Read description
                "==&f- Description:=&6&l» &r&7" +
                getIU().intelligentLineSplitter(marketPlaceItem.getDescription())
                        .replaceAll("=", "=&7"); // Make sure to replace all new lines with new colored lines

        ItemStack itemStack = getIU().buildItem(title, marketPlaceItem.getMaterial(), lore);

        // Add NBT tags so we can fetch the addon of which the user clicked.
        NBTUtils.setString(itemStack, "deluxecombat-addon-internalName", marketPlaceItem.getInternalName());

        return itemStack;
    }

    /**
     * Build an installed addon item.
     * @param addon The addon
     * @return The built item
     */
    public ItemStack buildAddonItem(Addon addon) {

        boolean isOfficial = (availableAddons.get(addon.getInternalName()) != null
                && availableAddons.get(addon.getInternalName()).isVerified());

        String title = "&b&l" + addon.getName() + (isOfficial ? " &r&o&f(Official)" :  "&r&o&f(Third Party)");

        // Set the lore
        String descriptionLore =
                (isUpdateAvailable(addon) ?
                " =&c&l» &r&fUpdate available! =" : // If there's an update, display!
                "") +

                // Author and version
                "=&a&l» &r&fVersion: &e" + addon.getVersion() +
                "=&6&l» &r&fCreator: &e" + addon.getAuthor();


        String lore = descriptionLore +
                // Read description
                "==&f- Description:=&6&l» &r&7" +
                getIU().intelligentLineSplitter(addon.getDescription())
                        .replaceAll("=", "=&7"); // Make sure to replace all new lines with new colored lines

        ItemStack itemStack = getIU().buildItem(title, XMaterial.valueOf(addon.getMaterial()), lore);

        // Add NBT tags so we can fetch the addon of which the user clicked.
        NBTUtils.setString(itemStack, "deluxecombat-addon-internalName", addon.getInternalName());

        return itemStack;
    }

    public List<ItemStack> getMarketplaceItems() {
        List<ItemStack> items = new ArrayList<>();
        availableAddons.keySet().forEach(i -> items.add(buildMarketPlaceItem(availableAddons.get(i))));
        return items;
    }

    public List<ItemStack> getInstalledAddonItems() {
        List<ItemStack> items = new ArrayList<>();
        installedAddons.keySet().forEach(i -> items.add(buildAddonItem(installedAddons.get(i))));
        return items;
    }

    /**
     * Check if a marketplace item is compatible with the current Minecraft version
     * @param marketPlaceItem The marketplace item to check
     * @return True if the item is compatible, false otherwise.
     */
    private boolean isCompatible(MarketPlaceItem marketPlaceItem) {
        for (String compatibleVersion : marketPlaceItem.getSupportedVersions()) {
            // If it's compatible with all versions, it's always compatible
            if (compatibleVersion.equalsIgnoreCase("ALL")) {
                return true;
            }

            // If it contains the server's version, set supported to true.
            if (getPlugin().getServer().getBukkitVersion().contains(compatibleVersion)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether an addon has an update available
     * @param addon The addon instance which you'd like to check
     * @return True if there's an update available for this addon.
     */
    public boolean isUpdateAvailable(Addon addon) {
        // Check if this addon is available from marketplace
        if (!availableAddons.containsKey(addon.getInternalName())) return false;

        // If the installed version is not the same as the one specified on the marketplace, there's an update available.
        String installedVersion = addon.getVersion();
        MarketPlaceItem item = availableAddons.get(addon.getInternalName());
        return !item.getVersion().equals(installedVersion);
    }

}
