// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;

public class PluginManager {
	public final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	/**
	 * Listed means enabled here, whereas Bukkit also checks the plugin's state.
	 */
	public boolean isPluginEnabled(String name) { return plugins.containsKey(name); }
	public Plugin getPlugin(String name) { return plugins.get(name); }

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
		}
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers) {
			try {
				if (((Method) handler[1]).getParameterTypes()[0].isInstance(event)) ((Method) handler[1]).invoke(handler[0], event);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
	}
}
