// Stand-in for the Bukkit API's YamlConfiguration: dotted paths over nested maps, read and written by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private Map<Object, Object> root = new LinkedHashMap<>();

	public void load(File file) throws IOException, InvalidConfigurationException {
		try (InputStream in = new FileInputStream(file)) {
			Object data = new Yaml().load(in);
			root = data == null ? new LinkedHashMap<>() : (Map<Object, Object>) data;
		} catch (YAMLException | ClassCastException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		Map<Object, Object> node = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			// A non-map value on the path throws ClassCastException here; Bukkit replaces it with
			// a section.
			node = (Map<Object, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		// A null value stays as a key holding null, unlike Bukkit, which removes the key.
		node.put(keys[keys.length - 1], value);
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	public void save(File file) throws IOException {
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
