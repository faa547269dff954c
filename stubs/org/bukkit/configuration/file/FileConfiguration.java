// Stand-in for the Bukkit API: YAML by dotted paths over the jar's defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.*;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private final Map<String, Object> values, defaults;

	public FileConfiguration(File file, InputStream defaults) {
		Map<String, Object> loaded = null;
		try (InputStream in = new FileInputStream(file)) {
			loaded = new Yaml().load(in);
		} catch (IOException e) {
		}
		this.defaults = new Yaml().load(defaults);
		values = loaded == null ? this.defaults : loaded;
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) { return Objects.toString(get(path), null); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
	public boolean contains(String path) { return get(path) != null; }
	public FileConfiguration options() { return this; }
	/**
	 * Does nothing here, whereas in Bukkit it makes saved output include the defaults.
	 */
	public void copyDefaults(boolean value) {}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			// A non-map value on the path throws ClassCastException here, whereas Bukkit replaces
			// it with a new section.
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Yaml().dump(values, out);
		}
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		}
		return section;
	}
}
