/*
 * Handles /togglementions: it flips the player's name in the shared nomention set, which switches
 * mentions of that player off or back on.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleMentions implements CommandExecutor 
{
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// The console has no name to opt out, so it is refused.
		if (!(sender instanceof Player)) {
			sender.sendMessage(PlayerMention.prefix + "§cOnly players can do that.");
			return true;
		}
		String name = ((Player) sender).getName();
		// remove returns true only if the name was present, so one call both tests and clears the
		// opt-out.
		if (PlayerMention.nomention.remove(name)) {
			sender.sendMessage(PlayerMention.prefix + "§aMentions on.");
		}
		else {
			PlayerMention.nomention.add(name);
			sender.sendMessage(PlayerMention.prefix + "§cMentions off.");
		}
		return true;
	}
}
