// Stand-in for the Bukkit API's BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
