// Stand-in for the Bukkit API: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in) {
		yml = new Yaml().load(in);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.get("commands");
	}

	@SuppressWarnings("unchecked")
	public boolean isDefaultPermission(String permission) {
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
		// Only a default of true grants here; Bukkit also has op and not op defaults.
		return permissions.containsKey(permission) && Boolean.TRUE.equals(permissions.get(permission).get("default"));
	}
}
