/*
 * Returns true for any sender lacking pm.admin, after sending them the configured no-permission
 * message with & codes turned into colours and spaces trimmed; callers then stop.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Admin 
{
	public static boolean refuses(CommandSender sender) {
		if (sender.hasPermission("pm.admin")) return false;
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("Misc-Messages.No_Permission_Message").trim()));
		return true;
	}
}
