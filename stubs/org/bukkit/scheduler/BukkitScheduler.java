// Stand-in for the Bukkit API: runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long now;
	public Thread async;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { runTaskTimer(plugin, task, delay, -1); }

	public synchronized void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {now + delay, period}); }
	public void cancel(Runnable task) { tasks.remove(task); }

	/**
	 * Starts a new thread immediately and keeps only the latest in async, whereas Bukkit returns a
	 * BukkitTask.
	 */
	public void runTaskAsynchronously(Plugin plugin, Runnable task) { (async = new Thread(task)).start(); }

	public synchronized void tick() {
		now++;
		new LinkedHashMap<>(tasks).forEach((task, when) -> {
			if (when[0] > now) return;
			when[0] = now + when[1];
			if (when[1] < 0) tasks.remove(task);
			task.run();
		});
	}
}
