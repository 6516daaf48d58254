// Stand-in for the Bukkit API's JavaPlugin: the console sets its name and data folder before enabling it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	String name;
	File dataFolder;
	boolean enabled;
	private final Logger logger = Logger.getAnonymousLogger();

	public JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				// Prints only the raw message to standard output, unlike Bukkit, whose plugin
				// logger keeps level and parameter formatting.
				System.out.println("[" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	protected final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}
}
