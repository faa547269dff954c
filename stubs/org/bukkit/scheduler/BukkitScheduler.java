// Stand-in for the Bukkit API: runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long now;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		runTaskTimer(plugin, task, delay, -1);
		return tasks.size();
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {now + delay, period}); }
	public void cancel(Runnable task) { tasks.remove(task); }

	public void tick() {
		now++;
		new LinkedHashMap<>(tasks).forEach((task, when) -> {
			if (when[0] > now) return;
			when[0] = now + when[1];
			if (when[1] < 0) tasks.remove(task);
			task.run();
		});
	}
}
