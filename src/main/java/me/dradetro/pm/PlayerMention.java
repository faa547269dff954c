/*
 * Plugin main class that highlights player names in chat and alerts the players named, with a
 * separate @everyone alert; both are driven by the plugin configuration. onEnable writes default
 * config values, changes particle and sound settings on servers whose package segment starts with
 * v1_8_, and registers this class as a listener along with five command executors. Both chat
 * handlers take the same AsyncPlayerChatEvent: onChat rewrites names with the configured prefix
 * and puts senders on a timed cooldown, while everyoneChat rewrites @everyone and alerts every
 * online player. The cooldown list and the static nomention list are shared state read on the chat
 * path.
 */
package me.dradetro.pm;

import com.earth2me.essentials.Essentials;
import com.gmail.nossr50.api.ChatAPI;

import commands.ConfigCommand;
import commands.Everyone;
import commands.PMReload;
import commands.PMUpdate;
import commands.ToggleMentions;

import de.myzelyam.api.vanish.VanishAPI;

import events.ServerCheck;

import java.util.ArrayList;
import java.util.Arrays;

import nz.co.lolnet.james137137.FactionChat.API.FactionChatAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import updater.UpdateChecker;

import utils.ActionBarAPI;
import utils.BStats;
import utils.TitleAPI;

public class PlayerMention extends JavaPlugin implements Listener
{
	/**
	 * Created at construction with this plugin; onEnable adds a pie chart to it.
	 */
	BStats metrics = new BStats(this);
	
	
    /**
     * Set by the constructor, so getInstance returns this plugin to other classes from
     * construction onward, including the command executors built in onEnable.
     */
    private static PlayerMention instance;
    /**
     * Filled in onEnable with the last segment of the server implementation's package name; the
     * v1_8_ checks rely on it.
     */
    public static String nmsver;
 
    public PlayerMention() {
        instance = this;
    }
 
    public static PlayerMention getInstance() {
        return instance;
    }
    
    
    Player sender;
    int i;

	String message = getConfig().getString("Message");
	public static Plugin plugin;

	Server server = getServer();
	ConsoleCommandSender console = server.getConsoleSender();

	ActionBarAPI bar = new ActionBarAPI();
	/**
	 * Senders who triggered a mention and lack pm.bypass and pm.admin; while they are listed,
	 * onChat ignores their messages. A delayed task removes each entry.
	 */
	ArrayList<Player> cooldown = new ArrayList<Player>();

	/**
	 * Player names excluded as mention targets; these are compared with the exact-case name,
	 * unlike the lowercased word match in onChat.
	 */
	public static ArrayList<String> nomention = new ArrayList<String>();
	public static String prefix = "§f[§aPlayerMention§f] ";
	
	
	
	public void checkForUpdate() {
		// The update checker gets the first argument and this plugin's version string; only its
		// boolean result decides which line is printed.
		if(UpdateChecker.needUpdate("8963", getDescription().getVersion())) {
			System.err.println("§cThere is a new update available, download it here: §6https://www.spigotmc.org/resources/playermention.8963");
		}
		else {
			System.err.println("§aYou're up to date!");
		}
	}

	
	   @EventHandler
	    public void onChat(AsyncPlayerChatEvent e) {
		   
		   
		   // Messages from senders without pm.use, or from senders still on cooldown, pass through
		   // untouched.
		   if (!e.getPlayer().hasPermission("pm.use") || cooldown.contains(e.getPlayer())) return;
		   	   {
			   String msg = e.getMessage().toLowerCase();
			   // Matching uses the lowercased words split at single spaces, so a name counts only
			   // as a whole word, optionally prefixed by @ or followed by one of . ! ? ,; e.g. "hi
			   // steve!" gives the tokens hi and steve!, which match a player named Steve, while
			   // "@steve," matches nothing.
			   String[] split = msg.split(" ");
			   
			   // The prefix template; %player% and %nick% are filled in further down for each
			   // mentioned player.
			   String replacement = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Options.Prefix"));
			   
		     // Collects the replacements for all mentioned players, starting from the original,
		     // case-preserved text.
		     String newMessage = e.getMessage();
	    for (@SuppressWarnings("deprecation")
		Player on : Bukkit.getServer().getOnlinePlayers()) {
	    	
			   if (Arrays.asList(split).contains(on.getName().toLowerCase()) 
					   || Arrays.asList(split).contains(on.getName().toLowerCase()+".") 
					   || Arrays.asList(split).contains("@"+on.getName().toLowerCase())
					   || Arrays.asList(split).contains(on.getName().toLowerCase()+"!")
					   || Arrays.asList(split).contains(on.getName().toLowerCase()+"?")
					   || Arrays.asList(split).contains(on.getName().toLowerCase()+",")
					   ) {
	    		   
	    		   // continue skips only this player; the other players are still checked.
	    		   if (nomention.contains(on.getName())) {
	    		   continue;
	    		   }
	    		   
	    		   /* ESSENTIALS HOOK */
	    		   if (Bukkit.getPluginManager().isPluginEnabled("Essentials") && getConfig().getBoolean("hooks.Essentials")) {
	    		   Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
	    		   if (ess.getUser(on).isVanished()) {

	    		   continue;
	    		   }
	    		   }
	    		   /* FACTIONCHAT HOOK */
	    		   if(Bukkit.getPluginManager().isPluginEnabled("FactionChat") && getConfig().getBoolean("hooks.FactionChat")) {
		    		   if (FactionChatAPI.getChatMode(e.getPlayer()) != "PUBLIC") {
		    		   // Returning here rather than continuing ends the whole handler, so no later
		    		   // player is alerted and the message is not rewritten.
		    		   return;
		    		   }
	    		   }
	    		   /* MCMMO HOOK */
	    		   if(Bukkit.getPluginManager().isPluginEnabled("mcMMO") && getConfig().getBoolean("hooks.mcMMO")) {
	    		   if (ChatAPI.isUsingAdminChat(e.getPlayer()) || ChatAPI.isUsingPartyChat(e.getPlayer())) {
	    		   // Same early exit of the whole handler when the sender is in admin or party
	    		   // chat.
	    		   return;
	    		   }
	    		   }
	    		   /* SUPERVANISH OR PREMIUMVANISH HOOK */
	    		   if((Bukkit.getPluginManager().isPluginEnabled("SuperVanish") || Bukkit.getPluginManager().isPluginEnabled("PremiumVanish")) && getConfig().getBoolean("hooks.SuperVanish-OR-PremiumVanish")) {
	    		   if (VanishAPI.isInvisible(on)) {

	    		   continue;
	    		   }
	    		   }
	    		
	    		   // Replaces every whole-word, case-insensitive occurrence of the name with the
	    		   // filled prefix; the \b boundaries keep a name such as Bob from matching inside
	    		   // Bobby.
	    		   newMessage = newMessage.replaceAll("(?i)\\b" + on.getName() + "\\b", replacement.replaceAll("%player%", on.getName()).replaceAll("%nick%", on.getDisplayName()));
	    		   
	    		   ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Options.Prefix"));
	    		   if (!e.getPlayer().hasPermission("pm.bypass") && !e.getPlayer().hasPermission("pm.admin")) {
	    		   cooldown.add(e.getPlayer());
	    		   // Added once for each player mentioned; each scheduled task removes one entry
	    		   // after the configured seconds times 20 ticks, e.g. a Cooldown of 3 gives 60
	    		   // ticks, about three seconds at the normal tick rate.
	    		   Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
		    			   public void run() {
		    					cooldown.remove(e.getPlayer());
		    				}  
		    			   }, (getConfig().getInt("Regular-Mention-Options.Cooldown") * 20));
	    		   }
	    		   
	    		   
	    		   
	    		   /* MESSAGE AND EFFECT CHECK */
	    		   
	    		   if(on.hasPermission("pm.receive")) {
	    			   // Only players holding pm.receive get the sound and alerts; without it
	    			   // their name is still highlighted in chat.
	    			   on.playSound(on.getLocation(), Sound.valueOf(getConfig().getString("Regular-Mention-Options.Sound")), 100, 1);
	    		   if(!getConfig().getString("Regular-Mention-Messages.Message").equalsIgnoreCase("disabled")) {
	    		   // Here %player% and %nick% refer to the sender, not to the mentioned player.
	    		   on.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Messages.Message").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
	    		   }
	    		   if(!getConfig().getString("Regular-Mention-Messages.Title").equalsIgnoreCase("disabled")) {
	    			   TitleAPI.sendFullTitle(on.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Messages.Title")).replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Messages.SubTitle").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
	    			   }
	    		   if(!getConfig().getString("Regular-Mention-Messages.ActionBar").equalsIgnoreCase("disabled")) {
	    			   bar.sendActionBar(on.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Regular-Mention-Messages.ActionBar").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
	    		   }
	    		   if(!getConfig().getString("Regular-Mention-Options.Particle").equalsIgnoreCase("disabled")) {
	    			   // Same ring animation as the everyone command: phi rises by π/10 each tick
	    			   // and the task cancels itself once phi exceeds 3π, after roughly 30 ticks.
	    			   new BukkitRunnable() {
	    		    	    double phi = 0;
	    		    	    final Player p = on.getPlayer();

							@Override
	    		    	    public void run() {
	    		    	 
	    		    	        Location loc = p.getLocation();
	    		    	        phi = phi + Math.PI / 10;
	    		    	        for(double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 60) {
	    		    	            double r = 1.5;
	    		    	            // These are our x, y, z offsets.
	    		    	            double x = r * Math.cos(theta) * Math.sin(phi);
	    		    	            // Height above the feet goes from 3 at phi = 0 to 0 at phi =
	    		    	            // π, while the ring radius 1.5·sin(phi) is largest at phi =
	    		    	            // π/2.
	    		    	            double y = r * Math.cos(phi) + 1.5;
	    		    	            double z = r * Math.sin(theta) * Math.sin(phi); 
	    		    	            
	    		    	            loc.add(x, y, z);
	    		    	            
	    		    	            // The particle name is read from config for every point, so an
	    		    	            // unknown name makes valueOf throw during the tick.
	    		    	            p.spawnParticle(Particle.valueOf(getConfig().getString("Regular-Mention-Options.Particle")), loc, 0, 0.0, 0.0, 0.0, 1.0);
	    		    	            
	    		    	            loc.subtract(x, y, z);
	    		    	        }
	    		    	 
	    		    	        if(phi > 3 * Math.PI) {
	    		    	            this.cancel();
	    		    	        }
	    		    	    }
	    		    	}.runTaskTimer(this, 0, 1);
	    		   }
	    		   }
			   }
	    		   // Sits inside the player loop but outside the match check, so it runs once for
	    		   // each online player; when no name matched, newMessage is still the original
	    		   // text. A prefix of disabled leaves the text alone, but the alerts above still
	    		   // happen.
	    		   if(!getConfig().getString("Regular-Mention-Options.Prefix").equalsIgnoreCase("disabled")) {
	    		   e.setMessage(newMessage);
	    		   }
			   
	   }
	    return;

	   }
	   }
	    

	   /*
	    * EVERYONE MENTION
	    */
	   
	   @EventHandler
	   public void everyoneChat(AsyncPlayerChatEvent e) {
		   
		   
		   String newEveryoneMessage = e.getMessage();
		   for (@SuppressWarnings("deprecation")
		Player everyone : Bukkit.getServer().getOnlinePlayers()) {
		   // The pattern makes only the word everyone case-insensitive after a literal @, so
		   // @Everyone matches; the replacement is the raw configured prefix, and its & codes are
		   // translated only at setMessage.
		   newEveryoneMessage = newEveryoneMessage.replaceAll("@(?i)everyone", getConfig().getString("Everyone-Mention-Options.EveryonePrefix"));
		   // When the text lacks @everyone or the sender lacks pm.everyone, every iteration skips,
		   // including the setMessage below, so the message stays unchanged.
		   if (!e.getMessage().toLowerCase().contains("@everyone") || !e.getPlayer().hasPermission("pm.everyone")) continue;
		   {
			   everyone.playSound(everyone.getLocation(), Sound.valueOf(getConfig().getString("Everyone-Mention-Options.EveryoneSound")), 100, 1);
		   if(!getConfig().getString("Everyone-Mention-Messages.EveryoneMessage").equalsIgnoreCase("disabled")) {
		   everyone.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Everyone-Mention-Messages.EveryoneMessage").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
		   }
		   if(!getConfig().getString("Everyone-Mention-Messages.EveryoneTitle").equalsIgnoreCase("disabled")) {
			   TitleAPI.sendFullTitle(everyone.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', getConfig().getString("Everyone-Mention-Messages.EveryoneTitle")).replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Everyone-Mention-Messages.EveryoneSubTitle").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
		   }
		   if(!getConfig().getString("Everyone-Mention-Messages.EveryoneActionBar").equalsIgnoreCase("disabled")) {
			   bar.sendActionBar(everyone.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Everyone-Mention-Messages.EveryoneActionBar").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
		   }
		   if(!getConfig().getString("Everyone-Mention-Options.EveryoneParticle").equalsIgnoreCase("disabled")) {
			   new BukkitRunnable() {
		    	    double phi = 0;
		    	    final Player p = everyone.getPlayer();

		    	    @Override
		    	    public void run() {
		    	 
		    	        Location loc = p.getLocation();
		    	        phi = phi + Math.PI / 10;
		    	        for(double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 60) {
		    	            double r = 1.5;
		    	            // These are our x, y, z offsets.
		    	            double x = r * Math.cos(theta) * Math.sin(phi);
		    	            double y = r * Math.cos(phi) + 1.5;
		    	            double z = r * Math.sin(theta) * Math.sin(phi); 
		    	            
		    	            loc.add(x, y, z);
		    	            
		    	            p.spawnParticle(Particle.valueOf(getConfig().getString("Everyone-Mention-Options.EveryoneParticle")), loc, 0, 0.0, 0.0, 0.0, 1.0);
		    	            
		    	            loc.subtract(x, y, z);
		    	        }
		    	 
		    	        if(phi > 3 * Math.PI) {
		    	            this.cancel();
		    	        }
		    	    }
		    	}.runTaskTimer(this, 0, 1);
		   }
		   
		   }
		   
		   // Runs once for each alerted player with the same text; translating & codes here also
		   // converts any codes the sender typed.
		   if(!getConfig().getString("Everyone-Mention-Options.EveryonePrefix").equalsIgnoreCase("disabled")) {
			   e.setMessage(ChatColor.translateAlternateColorCodes('&', newEveryoneMessage));
			   }
	   }
	   
	   }
	   
	   @EventHandler
	   public void onJoin(PlayerJoinEvent e) {
		   if (getConfig().getBoolean("Misc-Options.update-message")) {
		   // Only operators and pm.admin holders are told about updates.
		   if (!e.getPlayer().isOp() && !e.getPlayer().hasPermission("pm.admin")) return;
		   
		   
		   // The update lookup runs off the main server thread; a sync task then sends the notice
		   // 100 ticks later, about five seconds after the check.
		   Bukkit.getServer().getScheduler().runTaskAsynchronously(this, () -> {
		   if (!UpdateChecker.needUpdate("8963", getDescription().getVersion())) return;
		   Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				   public void run() {
	                   e.getPlayer().sendMessage(prefix + "§cThere is a new update available, do /pmupdate");
	               }
			   }, 100);
		   });
		   }
	   }
	   
	    
	    
	
		public void onEnable() {
			
			    // Reports the update-message setting, as a string, for the chart.
			    metrics.addCustomChart(new BStats.SimplePie("update_notifications") {
					
					@Override
					public String getValue() {
						return getConfig().getString("Misc-Options.update-message");
					}
				});
			nmsver = Bukkit.getServer().getClass().getPackage().getName();
	        // Keeps the text after the last dot, e.g. a package named a.b.xyz gives xyz.
	        nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);

			PluginDescriptionFile pdfFile = this.getDescription();
			console.sendMessage("");
			console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
			console.sendMessage("");
			System.err.println(ChatColor.AQUA + "PlayerMention By Alex Doe And Sam Roe Has Been Enabled!");
			console.sendMessage("");
			System.err.println(ChatColor.AQUA + "Version: " + pdfFile.getVersion());
			console.sendMessage("");
			System.err.println(ChatColor.GREEN + "My Website: https://plugin-author.example");
			console.sendMessage("");
			checkForUpdate();
			console.sendMessage("");
			console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
			console.sendMessage("");
			
			
			// Registers this class so that onChat, everyoneChat and onJoin receive events.
			Bukkit.getServer().getPluginManager().registerEvents(this, this);
			
			// Copies default values into the loaded config, and saveConfig writes them to the
			// config file before the version checks below change any of them.
			getConfig().options().copyDefaults(true);
			saveConfig();
			
			// On servers whose package segment starts with v1_8_, both particle options are forced
			// to disabled and saved, so the chat handlers never start the particle task there.
			if (nmsver.startsWith("v1_8_")) {
				getConfig().set("Regular-Mention-Options.Particle", "disabled");
				getConfig().set("Everyone-Mention-Options.EveryoneParticle", "disabled");
				saveConfig();
				System.err.println(ChatColor.RED + "Particles have been disabled for PlayerMention as you are running this plugin on a 1.8 server and particles are not supported for 1.8");
				
				/* Convert default sounds to the 1.8 names */
				if (getConfig().getString("Regular-Mention-Options.Sound").equalsIgnoreCase("ENTITY_EXPERIENCE_ORB_PICKUP")) {
				getConfig().set("Regular-Mention-Options.Sound", "ORB_PICKUP");
				saveConfig();
				System.err.println(ChatColor.RED + "Default Sound converted to the 1.8 sound format.");
				}
				if (getConfig().getString("Everyone-Mention-Options.EveryoneSound").equalsIgnoreCase("ENTITY_PLAYER_LEVELUP")) {
					getConfig().set("Everyone-Mention-Options.EveryoneSound", "LEVEL_UP");
					saveConfig();
					System.err.println(ChatColor.RED + "Default EveryoneSound converted to the 1.8 sound format.");
				}
				
			}
			
			getServer().getPluginManager().registerEvents(new ServerCheck(), this);
			
			getCommand("pmreload").setExecutor(new PMReload());
			getCommand("pmconfig").setExecutor(new ConfigCommand());
			getCommand("togglementions").setExecutor(new ToggleMentions());
			getCommand("pmupdate").setExecutor(new PMUpdate());
			// Everyone reads the static instance in its field initialiser, which the constructor
			// has set by this point.
			getCommand("everyone").setExecutor(new Everyone());
			
		}

}
