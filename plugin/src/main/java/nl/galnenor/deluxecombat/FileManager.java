package nl.galnenor.deluxecombat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import nl.galnenor.deluxecombat.enums.Languages;
import nl.galnenor.deluxecombat.enums.ToolDamage;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.listeners.BountyListener;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	/**
	 * Field initializers call getPlugin(), so the plugin instance must already be set when a
	 * FileManager is constructed.
	 */
	private File config_file = new File(getPlugin().getDataFolder(), "config.yml");
	private File messages_file;
	private File data_file = new File(getPlugin().getDataFolder(), "data.yml");
	private File ghost_file = new File(getPlugin().getDataFolder(), "ghostplayers.yml");
	private FileConfiguration config;
	private FileConfiguration messages;
	private FileConfiguration data;
	private FileConfiguration ghost;

	public FileManager() {
		loadFiles();
	}

	private void loadFiles() {
		if (!config_file.exists()) { // if config.yml does not exist, save it
			getPlugin().saveResource("config.yml", false);
		}
		if (!data_file.exists()) { // if data.yml does not exist, save it
			getPlugin().saveResource("data.yml", false);
		}
		if (!ghost_file.exists()) { // If ghostplayers.yml doesn't exist, save it
			getPlugin().saveResource("ghostplayers.yml", false);
		}
		// Defaults are copied first so these loads read real files; saveResource with false never
		// overwrites user edits.
		config = YamlConfiguration.loadConfiguration(config_file); // loads config.yml
		data = YamlConfiguration.loadConfiguration(data_file); // loads data.yml
		ghost = YamlConfiguration.loadConfiguration(ghost_file); // Loads the ghost_file
		// Must run after data is loaded, because it reads and may write the language key.
		setupLanguage();
	}

	/**
	 * The constructor does not call this, so settings stay unloaded until a caller does.
	 */
	public void loadSettings() {
		for (BooleanSetting s : BooleanSetting.values()) { // loads all the boolean settings
			s.loadValue();
		}
		for (IntegerSetting s : IntegerSetting.values()) { // loads all the integer settings
			s.loadValue();
		}
		for (StringSetting s : StringSetting.values()) { // loads all the string settings
			s.loadValue();
		}
		for (DoubleSetting s : DoubleSetting.values()) { // loads all the double settings
			s.loadValue();
		}
		for (ListSetting s : ListSetting.values()) { // loads all the list settings
			s.loadValue();
		}
		for (ToolDamage s : ToolDamage.values()) { // loads all the tool damage settings
			s.loadValue();
		}
	}

	private void setupLanguage() {
		// Only an absent key gets the English default, and it is saved at once.
		if (data.get("language") == null) { // if the data.yml does not contain 'language' write the default language
			data.set("language", Languages.ENGLISH.getLangCode());
			saveDataFile();
		}
		loadLanguage(data.getString("language")); // it will load the language that is in the data.yml for the saved
																							// language
	}

	public void changeLanguage(PVPPlayer player, Languages language) {
		// Relies on setupLanguage having stored a code; the same-language check runs before the
		// NONE check.
		if (data.getString("language").equalsIgnoreCase(language.getLangCode())) {
			if (player != null) {
				player.sendMSG("&7The language is already " + language.getName());
				player.getAdminSettings().flush();
				player.getMCPlayer().closeInventory();
			}
			return;
		}
		if (language.getLangCode().equalsIgnoreCase("NONE")) {
			return;
		}
		// Persist the choice before reloading so a restart picks up the same language.
		data.set("language", language.getLangCode());
		saveDataFile();
		loadLanguage(language.getLangCode());
		updateLanguage();
		// The bounty title is refreshed only after the new messages are loaded.
		BountyListener.updateBountyInventoryTitle();
		if (player != null) {
			player.sendMSG("&7Language has been changed to " + language.getName());
			player.getAdminSettings().flush();
			player.getMCPlayer().closeInventory();
		}
	}

	/**
	 * Replaces messages_file, which later saves and updates then target. Bukkit's saveResource
	 * throws IllegalArgumentException when no lang_<code>.yml is bundled, so an unknown code fails
	 * here.
	 */
	public void loadLanguage(String langCode) {
		messages_file = new File(getPlugin().getDataFolder(), "lang_" + langCode + ".yml");
		if (!messages_file.exists()) { // if the language file does not exist, save it
			getPlugin().saveResource("lang_" + langCode + ".yml", false);
		}
		messages = YamlConfiguration.loadConfiguration(messages_file);
	}

	/**
	 * Any failure is logged to the console and not rethrown.
	 */
	public void updateLanguage() {
		// this basically updates the current language file
		try {
			FileUpdater.update(getPlugin(), "lang_en_EN.yml", messages_file, new ArrayList<>());
			messages = YamlConfiguration.loadConfiguration(messages_file); // re-read, so the keys just added are used
		} catch (Exception e) {
			getPlugin().sendConsoleError("An error occured while updating the language file. (" + e.getLocalizedMessage() + ")");
		}
	}

	/**
	 * On IOException the in-memory data keeps its changes, but the file is not updated.
	 */
	public void saveDataFile() {
		try { // tries to save the data.yml
			data.save(data_file);
		} catch (IOException e) { // if unable, it will send an error
			getPlugin().sendConsoleError("Error while saving data.yml");
		}
	}

	public void saveGhostFile() {
		try { // tries to save the ghostplayers.yml
			ghost.save(ghost_file);
		} catch (IOException e) { // if unable, it will send an error
			getPlugin().sendConsoleError("Error while saving ghostplayers.yml");
		}
	}

	public void saveMessagesFile() {
		try { // tries to save the language file
			messages.save(messages_file);
		} catch (IOException e) { // if unable, it will send an error
			getPlugin().sendConsoleError("Error while saving messages.yml");
		}
	}

	/**
	 * Only config.yml is reloaded; data, ghost and messages keep their current contents.
	 */
	public void reloadConfig() {
		if (!config_file.exists()) { // if config.yml does not exist, save it
			getPlugin().saveResource("config.yml", false);
		}
		config = YamlConfiguration.loadConfiguration(config_file);
	}

	public FileConfiguration getMessages() {
		return messages;
	}

	public FileConfiguration getDefaultConfig() {

		return config;
	}

	public FileConfiguration getDataConfig() {
		return data;
	}

	public FileConfiguration getGhostConfig() {

		return ghost;
	}

}
