package nl.galnenor.deluxecombat;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileUpdater {

	/**
	 * Adds every key of the bundled resource that the file lacks, with the resource's value, and
	 * saves the file if anything was added. Values already in the file are kept. Keys in or under
	 * an ignored section are left out.
	 */
	public static void update(Plugin plugin, String resourceName, File toUpdate, List<String> ignoredSections) throws IOException {
		YamlConfiguration resource = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(resourceName), StandardCharsets.UTF_8));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(toUpdate);
		boolean changed = false;
		for (String key : resource.getKeys(true)) {
			if (resource.isConfigurationSection(key) || file.contains(key)) continue;
			if (ignoredSections.stream().anyMatch(section -> key.equals(section) || key.startsWith(section + "."))) continue;
			file.set(key, resource.get(key));
			changed = true;
		}
		if (changed) file.save(toUpdate);
	}
}
