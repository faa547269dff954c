// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	boolean isPluginEnabled(String name);
	Plugin getPlugin(String name);
	void registerEvents(Listener listener, Plugin plugin);
}
