/*
 * Handles the everyone command: a sender holding pm.admin makes every online player hear a
 * configured sound and, for each of the message, title, action bar and particle options not set to
 * disabled, receive that effect. Settings are read from the main plugin's configuration on every
 * use, so values changed after a reload apply to the next command. The particle effect is a
 * repeating task for each player that draws rings of particles sweeping around them.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import utils.ActionBarAPI;
import utils.TitleAPI;

public class Everyone implements CommandExecutor 
{
	
	/**
	 * Taken from the plugin's static instance when this executor is constructed, so the plugin
	 * object must already exist; the plugin builds this executor in its onEnable.
	 */
	Plugin PM = PlayerMention.getInstance();
	ActionBarAPI bar = new ActionBarAPI();
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if (!sender.hasPermission("pm.admin")) 
        {
			// Returning false after the message also lets Bukkit show the command's usage text.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("Misc-Messages.No_Permission_Message").trim()));
			return false;
        }
		for (@SuppressWarnings("deprecation")
		Player on : Bukkit.getServer().getOnlinePlayers()) {
		// Sound.valueOf throws IllegalArgumentException if the configured name is not a Sound
		// constant, which ends the command for all remaining players.
		on.playSound(on.getLocation(), Sound.valueOf(PM.getConfig().getString("Command-Everyone-Options.Sound")), 100, 1);
	    if (!PM.getConfig().getString("Command-Everyone-Messages.Message").equalsIgnoreCase("disabled")) {
	    	on.sendMessage(ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("Command-Everyone-Messages.Message")));
	    	}
	    if (!PM.getConfig().getString("Command-Everyone-Messages.Title").equalsIgnoreCase("disabled")) {
	    	TitleAPI.sendFullTitle(on.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&',  PM.getConfig().getString("Command-Everyone-Messages.Title")) , ChatColor.translateAlternateColorCodes('&',  PM.getConfig().getString("Command-Everyone-Messages.SubTitle")));
	    	}
	    
	    if (!PM.getConfig().getString("Command-Everyone-Messages.ActionBar").equalsIgnoreCase("disabled")) {
	    	bar.sendActionBar(on.getPlayer(), ChatColor.translateAlternateColorCodes('&',  PM.getConfig().getString("Command-Everyone-Messages.ActionBar")));
	    	}
	    if (!PM.getConfig().getString("Command-Everyone-Options.Particle").equalsIgnoreCase("disabled")) {
	    	
	    	new BukkitRunnable() {
	    	    double phi = 0;
	    	    final Player p = on.getPlayer();
				@Override
	    	    public void run() {
	    	 
	    	        Location loc = p.getLocation();
	    	        // phi grows by π/10 each tick, and each tick draws a ring of about 120 points
	    	        // (theta from 0 to 2π in π/60 steps) at height 1.5·cos(phi)+1.5 with radius
	    	        // 1.5·sin(phi); e.g. phi = π/2 gives a 1.5-block ring 1.5 blocks up, while phi
	    	        // = π gives a point at the feet.
	    	        phi = phi + Math.PI / 10;
	    	        for(double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 60) {
	    	            double r = 1.5;
	    	            // These are our x, y, z offsets.
	    	            double x = r * Math.cos(theta) * Math.sin(phi);
	    	            double y = r * Math.cos(phi) + 1.5;
	    	            double z = r * Math.sin(theta) * Math.sin(phi); 
	    	            
	    	            // add and subtract change loc in place, so subtracting restores the base
	    	            // location before the next point.
	    	            loc.add(x, y, z);
	    	            
	    	            p.spawnParticle(Particle.valueOf(PM.getConfig().getString("Command-Everyone-Options.Particle")), loc, 0, 0.0, 0.0, 0.0, 1.0);
	    	            
	    	            loc.subtract(x, y, z);
	    	        }
	    	 
	    	        // Stops once phi passes 3π, after about 30 ticks, having swept the sphere from
	    	        // top to bottom, back up and down again.
	    	        if(phi > 3 * Math.PI) {
	    	            this.cancel();
	    	        }
	    	    }
	    	}.runTaskTimer(PM, 0, 1);
	    	}
		}
	    return true;
	}
}
