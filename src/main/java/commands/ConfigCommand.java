/*
 * Handles /pmconfig for admins: it checks that the named config path already exists and joins the
 * remaining words into a value. The value is stored with a guessed type and the config is saved to
 * disk at once.
 */
package commands;

import java.util.Arrays;

import me.dradetro.pm.PlayerMention;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ConfigCommand implements CommandExecutor 
{
	Plugin PM = PlayerMention.getInstance();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if (Admin.refuses(sender)) return false;
		if (args.length < 2) {
			sender.sendMessage(PlayerMention.prefix + "§cUsage: /pmconfig <option> <value>");
			return true;
		}
		// Only existing paths can be set, so a mistyped key is reported instead of added.
		if (!PM.getConfig().contains(args[0])) {
			sender.sendMessage(PlayerMention.prefix + "§cNo such option: " + args[0]);
			return true;
		}
		// Words after the option are joined back together, so "Prefix <%player%> !" keeps its
		// spaces.
		String value = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		// true or false in any case becomes a Boolean, an optional minus sign plus digits becomes
		// an Integer, and anything else stays a string; for example "Cooldown 0" stores the number
		// 0.
		PM.getConfig().set(args[0], value.matches("(?i)true|false") ? Boolean.valueOf(value) : value.matches("-?\\d+") ? Integer.valueOf(value) : value);
		PM.saveConfig();
		sender.sendMessage(PlayerMention.prefix + "§a" + args[0] + " set to " + value);
		return true;
	}
}
