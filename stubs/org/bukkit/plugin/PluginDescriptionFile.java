// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public final class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * Checks no fields, whereas Bukkit rejects files lacking name, main or version.
	 */
	public PluginDescriptionFile(InputStream stream) { yml = new Yaml().load(stream); }
	public String getName() { return (String) yml.get("name"); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public String getMain() { return (String) yml.get("main"); }
	public Map<String, Object> getCommands() { return (Map<String, Object>) yml.get("commands"); }
	public Map<String, Map<String, Object>> getPermissions() { return (Map<String, Map<String, Object>>) yml.get("permissions"); }
}
