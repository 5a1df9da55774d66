// Stand-in for the Bukkit server API: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		// Gives "null" for a missing version here; Bukkit rejects such a plugin.yml.
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	/**
	 * The name of the command that the label calls, by its name or one of its aliases, or null.
	 */
	@SuppressWarnings("unchecked")
	public String getCommand(String label) {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yaml.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<String> aliases = command.getValue() == null ? List.of() : (List<String>) command.getValue().get("aliases");
			if (command.getKey().equalsIgnoreCase(label) || aliases.contains(label.toLowerCase())) {
				return command.getKey();
			}
		}
		return null;
	}
}
