/*
 * When the server finishes loading, it logs each supported plugin that is enabled and whose hooks
 * entry in the config is true.
 */
package events;

import me.dradetro.pm.PlayerMention;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.Plugin;

public class ServerCheck implements Listener 
{
	Plugin PM = PlayerMention.getInstance();

	@EventHandler
	public void onServerLoad(ServerLoadEvent e) {
		for (String name : new String[] {"Essentials", "FactionChat", "mcMMO", "SuperVanish", "PremiumVanish"}) {
			// Both vanish plugins share one key; for example, PremiumVanish is checked against
			// hooks.SuperVanish-OR-PremiumVanish.
			String hook = name.endsWith("Vanish") ? "SuperVanish-OR-PremiumVanish" : name;
			if (Bukkit.getPluginManager().isPluginEnabled(name) && PM.getConfig().getBoolean("hooks." + hook)) {
				Bukkit.getServer().getConsoleSender().sendMessage(PlayerMention.prefix + "Hooked into " + name);
			}
		}
	}
}
