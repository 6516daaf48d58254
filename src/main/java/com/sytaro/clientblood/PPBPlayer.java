/*
 * Holds one player's blood toggle and where it is stored, chosen by Config.mysql: either a YAML
 * file under players/ or SQLManager by UUID string. Main's join task creates it while the player
 * is online, and the YAML path needs that, because it reads the Player object.
 */
package com.sytaro.clientblood;

import com.sytaro.clientblood.mysql.SQLManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PPBPlayer {
	private boolean value;
	private UUID uuid;

	public PPBPlayer(UUID uuid) {
		this.uuid = uuid;
		Player p = Bukkit.getPlayer(uuid);
		if (!Main.getMain().getSkyoConfig().mysql) {
			PlayerDataFile playerData = PlayerDataYaml.getPlayerYaml(p);
			playerData.add("PerPlayerBlood.Name", p.getName());
			playerData.save();
			// With no stored key, value keeps Java's default of false.
			if (playerData.contains("PerPlayerBlood.Blood")) {
				setBlood(playerData.getBoolean("PerPlayerBlood.Blood"));
			}
		} else {
			// In this branch the constructor does not set value itself. It only passes the UUID
			// string to SQLManager.load.
			SQLManager.load(uuid.toString());
		}
	}

	public boolean isBloodEnabled() {
		return value;
	}

	public UUID getUID() {
		return uuid;
	}

	public void setBlood(boolean value) {
		this.value = value;
	}

	public void save() {
		if (Main.getMain().getSkyoConfig().mysql) {
			SQLManager.save(uuid.toString());
		} else {
			// Needs the player online, because the file path is built from the Player object that
			// Bukkit.getPlayer returns.
			PlayerDataFile playerData = PlayerDataYaml.getPlayerYaml(Bukkit.getPlayer(uuid));
			playerData.set("PerPlayerBlood.Blood", value);
			playerData.save();
		}
	}

}
