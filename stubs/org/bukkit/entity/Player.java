// Stand-in for the Bukkit API: a player that prints and keeps what it gets.
package org.bukkit.entity;

import java.util.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.CommandSender;
import org.bukkit.*;

public class Player implements CommandSender {
	public final List<String> received = new ArrayList<>();
	public final Set<String> perms;
	public int particles;
	private final String name;

	public Player(String name, Set<String> perms) { this.name = name; this.perms = perms; }
	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public Player getPlayer() { return this; }
	public boolean isOp() { return perms.contains("op"); }
	/**
	 * Ops pass every check here, whereas in Bukkit a permission whose default is false stays
	 * denied to ops.
	 */
	public boolean hasPermission(String permission) { return isOp() || perms.contains(permission); }
	public Location getLocation() { return new Location(); }
	public void sendMessage(String message) { receive("message: " + message); }
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { receive("title: " + title + " | " + subtitle); }
	public void playSound(Location location, Sound sound, float volume, float pitch) { receive("sound: " + sound); }
	/**
	 * Only counts the calls; the arguments are ignored, unlike Bukkit.
	 */
	public void spawnParticle(Particle particle, Location location, int count, double x, double y, double z, double extra) { particles++; }

	public Spigot spigot() { return new Spigot(); }

	private void receive(String line) {
		received.add(line);
		System.out.println("[" + name + "] " + line);
	}

	public class Spigot {
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			receive("action bar: " + BaseComponent.toLegacyText(components));
		}
	}
}
