/*
 * Handles /pmreload: after the admin check it rereads config.yml from disk, so edits made to the
 * file take effect without a restart.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class PMReload implements CommandExecutor 
{
	/**
	 * The plugin instance is fetched once, when the executor is built.
	 */
	Plugin PM = PlayerMention.getInstance();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if (Admin.refuses(sender)) return false;
		PM.reloadConfig();
		sender.sendMessage(PlayerMention.prefix + "§aConfig reloaded.");
		return true;
	}
}
