/*
 * Builds PlayerDataFile handles for the path <data folder>/players/<uuid>.yml. The path can come
 * from an online Player or from a bare UUID, and both give the same path for the same player.
 */
package com.sytaro.clientblood;

import java.io.File;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerDataYaml {
	public static PlayerDataFile getPlayerYaml(Player player) {
		return new PlayerDataFile(Main.getMain().getDataFolder().getAbsolutePath() + File.separator + "players"
				+ File.separator + player.getUniqueId() + ".yml");
	}

	public static PlayerDataFile getOfflinePlayerYaml(UUID uuid) {
		return new PlayerDataFile(Main.getMain().getDataFolder().getAbsolutePath() + File.separator + "players"
				+ File.separator + uuid + ".yml");
	}
}
