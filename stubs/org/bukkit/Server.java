// Stand-in for the Minecraft server and the Bukkit API's Server: loads the plugin, holds players,
// passes events, runs commands and ticks the scheduler. main() is a console on standard input.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class Server implements PluginManager, BukkitScheduler, ConsoleCommandSender {
	public final Map<String, Plugin> plugins = new HashMap<>();
	public final List<String> console = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private JavaPlugin plugin;
	private long now;

	public JavaPlugin load() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")).getMain()).newInstance();
		plugin.onEnable();
		callEvent(new ServerLoadEvent());
		return plugin;
	}

	public synchronized Player join(String name, String... perms) {
		Set<String> granted = new HashSet<>(Arrays.asList(perms));
		plugin.getDescription().getPermissions().forEach((perm, props) -> {
			if (Boolean.TRUE.equals(props.get("default"))) granted.add(perm);
		});
		Player player = new Player(name, granted);
		players.add(player);
		callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public synchronized String chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatchCommand(player, text.substring(1));
			return null;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		callEvent(event);
		System.out.println("<" + player.getName() + "> " + event.getMessage());
		return event.getMessage();
	}

	public synchronized boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		sender.sendMessage("Unknown command.");
		return false;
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

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
		}
	}

	public boolean isPluginEnabled(String name) { return plugins.containsKey(name); }
	public Plugin getPlugin(String name) { return plugins.get(name); }
	public ConsoleCommandSender getConsoleSender() { return this; }
	public List<Player> getOnlinePlayers() { return players; }
	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public boolean hasPermission(String permission) { return true; }

	public void sendMessage(String message) {
		console.add(message);
		System.out.println(message);
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		runTaskTimer(plugin, task, delay, -1);
		return tasks.size();
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {now + delay, period}); }
	public void cancel(Runnable task) { tasks.remove(task); }

	public synchronized void tick() {
		now++;
		new LinkedHashMap<>(tasks).forEach((task, when) -> {
			if (when[0] > now) return;
			when[0] = now + when[1];
			if (when[1] < 0) tasks.remove(task);
			task.run();
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load();
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() { server.tick(); }
		}, 50, 50);
		for (Scanner in = new Scanner(System.in, "UTF-8"); in.hasNextLine();) {
			String line = in.nextLine();
			String[] words = line.split(" ");
			if (line.startsWith("/")) server.dispatchCommand(server, line.substring(1));
			else if (words[0].equals("join") && words.length > 1) server.join(words[1], words.length > 2 ? words[2].split(",") : new String[0]);
			else for (Player player : new ArrayList<>(server.players)) {
				if (line.startsWith(player.getName() + ": ")) server.chat(player, line.substring(player.getName().length() + 2));
			}
		}
	}
}
