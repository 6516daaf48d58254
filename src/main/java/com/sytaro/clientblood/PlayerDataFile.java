package com.sytaro.clientblood;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One player's YAML file, read when it exists and written back by save().
 */
public class PlayerDataFile {
	private File file;
	private YamlConfiguration yaml = new YamlConfiguration();

	public PlayerDataFile(String path) {
		this.file = new File(path);
		if (file.exists()) {
			try {
				yaml.load(file);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the value only when the key is not there yet.
	 */
	public void add(String key, Object value) {
		if (!contains(key)) {
			set(key, value);
		}
	}

	public void set(String key, Object value) {
		yaml.set(key, value);
	}

	public boolean contains(String key) {
		return yaml.contains(key);
	}

	public boolean getBoolean(String key) {
		return yaml.getBoolean(key);
	}

	public void save() {
		try {
			yaml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
