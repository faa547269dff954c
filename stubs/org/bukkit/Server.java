// Stand-in for the Minecraft server; main() is its console.
package org.bukkit;

import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server implements ConsoleCommandSender {
	public final List<String> console = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private JavaPlugin plugin;

	public JavaPlugin load() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")).getMain()).newInstance();
		// Only onEnable runs, and the load event follows this one plugin at once; Bukkit calls
		// onLoad first and fires the event after all plugins are enabled.
		plugin.onEnable();
		pluginManager.callEvent(new ServerLoadEvent());
		return plugin;
	}

	public Player join(String name, String... perms) {
		Set<String> granted = new HashSet<>(Arrays.asList(perms));
		plugin.getDescription().getPermissions().forEach((perm, props) -> {
			if (Boolean.TRUE.equals(props.get("default"))) granted.add(perm);
		});
		Player player = new Player(name, granted);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public String chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatchCommand(player, text.substring(1));
			return null;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		System.out.println("<" + player.getName() + "> " + event.getMessage());
		return event.getMessage();
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		sender.sendMessage("Unknown command.");
		return false;
	}

	public ConsoleCommandSender getConsoleSender() { return this; }
	/**
	 * Returns the live list, whereas Bukkit returns an unmodifiable view.
	 */
	public List<Player> getOnlinePlayers() { return players; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public boolean hasPermission(String permission) { return true; }

	public void sendMessage(String message) {
		console.add(message);
		System.out.println(message);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load();
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) { server.scheduler.tick(); }
			}
		}, 50, 50);
		for (Scanner in = new Scanner(System.in, "UTF-8"); in.hasNextLine();) {
			String line = in.nextLine();
			String[] words = line.split(" ");
			synchronized (server) {
				if (line.startsWith("/")) server.dispatchCommand(server, line.substring(1));
				else if (words[0].equals("join") && words.length > 1) server.join(words[1], words.length > 2 ? words[2].split(",") : new String[0]);
				else for (Player player : new ArrayList<>(server.players)) {
					if (line.startsWith(player.getName() + ": ")) server.chat(player, line.substring(player.getName().length() + 2));
				}
			}
		}
	}
}
