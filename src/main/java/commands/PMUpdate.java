/*
 * Handles /pmupdate for admins: it asks the update service whether a different version exists and,
 * if one does, downloads the jar into the server's update folder. This work runs off the main
 * thread, and the sender is told the outcome.
 */
package commands;

import java.io.File;

import me.dradetro.pm.PlayerMention;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

import updater.UpdateChecker;

public class PMUpdate implements CommandExecutor 
{
	Plugin PM = PlayerMention.getInstance();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if (Admin.refuses(sender)) return false;
		// The command returns at once; the reply reaches the sender later, from the async thread.
		Bukkit.getServer().getScheduler().runTaskAsynchronously(PM, () -> {
			// needUpdate also gives false when the service can't be reached, so a network failure
			// reads as up to date.
			if (!UpdateChecker.needUpdate("8963", PM.getDescription().getVersion())) {
				sender.sendMessage(PlayerMention.prefix + "§aYou're up to date!");
			}
			else if (UpdateChecker.download("8963", new File("plugins/update/PlayerMention.jar"))) {
				sender.sendMessage(PlayerMention.prefix + "§aDownloaded, restart the server to update.");
			}
			else {
				sender.sendMessage(PlayerMention.prefix + "§cThe download failed.");
			}
		});
		return true;
	}
}
