// Stand-in for the Bukkit API's Bukkit: static access to the stand-in console server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.Console;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	public static String getBukkitVersion() {
		return "1.11.2-R0.1-SNAPSHOT";
	}

	public static PluginManager getPluginManager() {
		return Console.server;
	}

	public static BukkitScheduler getScheduler() {
		return Console.server;
	}

	public static Player getPlayer(UUID id) {
		return Console.server.getPlayer(id);
	}
}
