package com.sytaro.clientblood;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the public @ConfigOptions fields of a subclass in a YAML file, with the notes as comment
 * lines at its top.
 */
public abstract class SkyoConfig {
	private File file;
	private List<String> notes;

	public SkyoConfig(File file, List<String> notes) {
		this.file = file;
		this.notes = notes;
	}

	/**
	 * A key that the file lacks keeps the field's value, and a missing file is written with the
	 * defaults.
	 */
	public void load() throws InvalidConfigurationException {
		if (!file.exists()) {
			save();
			return;
		}
		YamlConfiguration yaml = new YamlConfiguration();
		try {
			yaml.load(file);
			for (Field field : getClass().getFields()) {
				ConfigOptions option = field.getAnnotation(ConfigOptions.class);
				Object value = option == null ? null : yaml.get(option.name());
				if (value != null) {
					field.set(this, field.getType() == String.class ? String.valueOf(value) : value);
				}
			}
		} catch (IOException | IllegalAccessException | IllegalArgumentException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	public void save() throws InvalidConfigurationException {
		YamlConfiguration yaml = new YamlConfiguration();
		StringBuilder text = new StringBuilder();
		for (String note : notes) {
			text.append("# ").append(note).append('\n');
		}
		try {
			for (Field field : getClass().getFields()) {
				ConfigOptions option = field.getAnnotation(ConfigOptions.class);
				if (option != null) {
					yaml.set(option.name(), field.get(this));
				}
			}
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), (text + yaml.saveToString()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException | IllegalAccessException e) {
			throw new InvalidConfigurationException(e);
		}
	}
}
