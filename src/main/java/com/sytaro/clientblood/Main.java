/*
 * Bukkit plugin entry point that keeps a per-player blood on/off toggle. On enable it registers
 * itself and DamageListener, requires ProtocolLib, loads Config, and then either prepares MySQL
 * tables or a players folder for YAML files. The ppbplayers map is the shared state. A task that
 * runs 5 ticks after a join fills it with a PPBPlayer, which loads the stored value, and then
 * applies the join defaults. /blood flips the entry, and quitting saves it. The static instance
 * set first in onEnable is what PPBPlayer and PlayerDataYaml reach through getMain().
 */
package com.sytaro.clientblood;

import com.sytaro.clientblood.listeners.DamageListener;
import com.sytaro.clientblood.mysql.Database;
import com.sytaro.clientblood.mysql.SQLManager;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Keyed by player UUID. The join task adds entries, /blood reads them, and the quit handler
	 * saves them.
	 */
	public Map<UUID, PPBPlayer> ppbplayers = Maps.newHashMap();
	/**
	 * Null until onEnable runs. Every getMain() caller depends on it.
	 */
	private static Main plugin;
	private Config skyoconf;
	/**
	 * Stays null when the Bukkit version string matches none of the prefixes in checkVersion.
	 */
	private String version;
	private Database db;

	public Config getSkyoConfig() {
		return skyoconf;
	}

	public Database getDB() {
		return db;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Matches on the Bukkit version prefix. For example, "1.10.2-R0.1-SNAPSHOT" fails the 1.8 and
	 * 1.9 checks and sets "1.10". The else branch only logs a message, so enabling continues with
	 * version left null.
	 */
	private void checkVersion() {
		String version = Bukkit.getBukkitVersion();
		if (version.startsWith("1.8")) {
			getLogger().info("Loading for 1.8 (" + version + ")");
			this.version = "1.8";
		} else if (version.startsWith("1.9")) {
			getLogger().info("Loading for 1.9 (" + version + ")");
			this.version = "1.9";
		} else if (version.startsWith("1.10")) {
			getLogger().info("Loading for 1.10 (" + version + ")");
			this.version = "1.10";
		} else if (version.startsWith("1.11")) {
			getLogger().info("Loading for 1.11 (" + version + ")");
			this.version = "1.11";
		} else {
			getLogger().info("Failed while loading: Plugin only supports 1.8x, 1.9x and 1.10x");
		}
	}

	public void onEnable() {
		plugin = this;
		Bukkit.getPluginManager().registerEvents(this, this);
		Bukkit.getPluginManager().registerEvents(new DamageListener(), this);
		if (!Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
			getLogger().info("******** PerPlayerBlood needs ProtocolLib! ********");
			// Stops here, before the config is constructed or loaded.
			this.setEnabled(false);
			return;
		}
		checkVersion();
		File config = new File(this.getDataFolder() + File.separator + "config.yml");
		this.skyoconf = new Config(config);
		try {
			// If parsing fails, enabling ends here. db stays null and the players folder is not
			// created.
			this.skyoconf.load();
		} catch (InvalidConfigurationException ex) {
			getLogger().info("Failed to load configuration file: " + ex.getMessage());
			return;
		}
		// A failed connection is printed and disables the plugin, as storage needs db.
		if (getSkyoConfig().mysql) {
			try {
				this.db = new Database();
				getDB().createTables();
			} catch (ClassNotFoundException | SQLException | IOException e) {
				e.printStackTrace();
				this.setEnabled(false);
				return;
			}
		} else {
			// YAML mode keeps one file per player in this folder, at the same path PlayerDataYaml
			// builds.
			File players = new File(getDataFolder() + File.separator + "players");
			if (!players.exists()) {
				players.mkdirs();
			}
		}
		getLogger().info("has been enabled!");
	}

	public void onDisable() {
		try {
			skyoconf.save();
		} catch (InvalidConfigurationException e) {
			getLogger().info("Failed to load configuration file: " + e.getMessage());
		}
	}

	public static Main getMain() {
		return plugin;
	}

	/**
	 * Every branch returns true, so Bukkit never shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("blood")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only players in-game can use this command!");
				return true;
			}
			Player player = (Player) sender;
			if (!player.hasPermission("pblood.command")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.skyoconf.noperm));
				return true;
			}
			PPBPlayer ppb = ppbplayers.get(player.getUniqueId());
			// The entry exists only once the delayed join task has run.
			if (ppb == null)
				return true;
			// Flips the stored flag. For example, a player with blood on gets the "disabled"
			// message and the flag becomes false.
			if (ppb.isBloodEnabled()) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.skyoconf.disabled));
				ppb.setBlood(false);
			} else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.skyoconf.enabled));
				ppb.setBlood(true);
			}
		} else if (cmd.getName().equalsIgnoreCase("ppb")) {
			if (!sender.hasPermission("pblood.reload")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.skyoconf.noperm));
				return true;
			}
			try {
				// Loading first picks up edits made on disk. Saving afterwards writes the loaded
				// values back to the file.
				getSkyoConfig().load();
				getSkyoConfig().save();
				sender.sendMessage(ChatColor.GREEN + "Config saved!");
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				sender.sendMessage(ChatColor.RED + "Failed to save config: " + e.getMessage() + " (Console for more info)");
			}
		}
		return true;
	}

	@EventHandler
	public void join(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Load the player's blood setting a few ticks after joining
		new BukkitRunnable() {
			public void run() {
				// A player who left before this task runs gets no entry.
				if (Bukkit.getPlayer(p.getUniqueId()) == null)
					return;
				PPBPlayer pp = new PPBPlayer(p.getUniqueId());
				ppbplayers.put(p.getUniqueId(), pp);
				// These run after the PPBPlayer constructor has loaded the saved value, so they
				// can only raise it to true. For example, a saved false with onJoinBlood true ends
				// as true.
				if (skyoconf.onJoinBlood) {
					pp.setBlood(true);
				}
				if (!p.hasPlayedBefore() && skyoconf.onFirstJoinBlood) {
					pp.setBlood(true);
				}
			}
		}.runTaskLater(getMain(), 5);
	}

	@EventHandler
	public void left(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Nothing was loaded, so nothing is saved, for a player who quits before the join task.
		if (!ppbplayers.containsKey(p.getUniqueId()))
			return;
		// In MySQL mode only the UUID string goes to SQLManager.save, which handles reading and
		// removing the entry.
		if (getSkyoConfig().mysql) {
			SQLManager.save(p.getUniqueId().toString());
		} else {
			PlayerDataFile pdata = PlayerDataYaml.getPlayerYaml(p);
			// Writes the key that the PPBPlayer constructor reads back on the player's next join.
			pdata.set("PerPlayerBlood.Blood", this.ppbplayers.get(p.getUniqueId()).isBloodEnabled());
			pdata.save();
			// In MySQL mode SQLManager.save reads the entry on a later tick and removes it itself.
			ppbplayers.remove(p.getUniqueId());
		}
	}
}
