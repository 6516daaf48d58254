// Stand-in for a Minecraft server: enables the plug-ins found on the class path and runs one action a line from standard input.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Console implements PluginManager, BukkitScheduler {
	public static Console server;
	private final Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
	private final Map<Listener, JavaPlugin> owners = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, Mob> entities = new HashMap<>();
	private long tick;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public static void main(String[] args) throws Exception {
		server = new Console();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
			try (InputStream in = url.openStream()) {
				Map<String, Object> description = new Yaml().load(in);
				server.descriptions.put((String) description.get("name"), description);
			}
		}
		for (String name : server.descriptions.keySet()) {
			try {
				server.enable(name, loader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.act(line.trim().split("\\s+"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<JavaPlugin> enabled = new ArrayList<>(server.plugins.values());
		Collections.reverse(enabled);
		for (JavaPlugin plugin : enabled) {
			try {
				plugin.setEnabled(false);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void enable(String name, ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = descriptions.get(name);
		if (plugins.containsKey(name)) {
			return;
		}
		for (Object depend : (List<?>) description.getOrDefault("depend", Collections.emptyList())) {
			enable((String) depend, loader);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.name = name;
		plugin.dataFolder = new File("server/plugins/" + name);
		plugins.put(name, plugin);
		// Only the command names are registered, not the aliases that Bukkit also registers from
		// plugin.yml.
		for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Collections.emptyMap())).keySet()) {
			commands.put((String) command, plugin);
		}
		plugin.setEnabled(true);
	}

	private void act(String[] a) throws Exception {
		Mob mob = entities.get(a.length > 1 ? a[1] : "");
		switch (a[0]) {
		case "join":
			Human player = new Human(a[1]);
			entities.put(a[1], player);
			call(new PlayerJoinEvent(player));
			break;
		case "quit":
			call(new PlayerQuitEvent((Player) mob));
			entities.remove(a[1]).valid = false;
			break;
		case "spawn":
			entities.put(a[2], new Mob(EntityType.valueOf(a[1]), UUID.randomUUID()));
			break;
		case "tp":
			mob.location = new Location(world(a.length > 5 ? a[5] : "world"), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
			break;
		case "perm":
			((Human) mob).permissions.add(a[2]);
			break;
		case "damage":
			DamageCause cause = DamageCause.valueOf(a[2]);
			call(a.length > 3 ? new EntityDamageByEntityEvent(entities.get(a[3]), mob, cause) : new EntityDamageEvent(mob, cause));
			break;
		case "wait":
			for (long i = Long.parseLong(a[1]); i > 0; i--) {
				tick();
			}
			break;
		default:
			CommandSender sender = a[0].equals("console") ? console : (Human) entities.get(a[0]);
			if (sender == null) {
				throw new IllegalArgumentException("No one is called " + a[0]);
			}
			String label = a.length > 1 && a[1].startsWith("/") ? a[1].substring(1).toLowerCase() : "";
			JavaPlugin plugin = commands.get(label);
			if (plugin == null) {
				sender.sendMessage("Unknown command: " + String.join(" ", a));
			} else {
				// The boolean result is dropped; Bukkit sends the command's usage message when
				// onCommand returns false.
				plugin.onCommand(sender, new Command(label) {
				}, label, Arrays.copyOfRange(a, 2, a.length));
			}
		}
	}

	private void call(Event event) {
		handlers.stream().filter(h -> owners.get(h.getKey()).enabled && h.getValue().getParameterTypes()[0].isInstance(event))
				.sorted(Comparator.comparing(h -> h.getValue().getAnnotation(EventHandler.class).priority()))
				.forEach(h -> {
					if (h.getValue().getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
							&& ((Cancellable) event).isCancelled()) {
						return;
					}
					try {
						h.getValue().invoke(h.getKey(), event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				});
	}

	private void tick() throws InterruptedException {
		List<Thread> threads = new ArrayList<>();
		for (Task task : due(++tick)) {
			if (task.async) {
				Thread thread = new Thread(task.run);
				thread.start();
				threads.add(thread);
			} else {
				try {
					task.run.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		for (Thread thread : threads) {
			thread.join();
		}
	}

	private synchronized List<Task> due(long now) {
		List<Task> due = tasks.stream().filter(t -> t.at <= now).collect(Collectors.toList());
		tasks.removeAll(due);
		return due;
	}

	private synchronized BukkitTask schedule(Runnable run, long delay, boolean async) {
		Task task = new Task();
		task.run = run;
		task.at = tick + delay;
		task.async = async;
		tasks.add(task);
		return task;
	}

	/**
	 * The plugin argument is ignored; Bukkit's scheduler refuses tasks from a disabled plugin.
	 */
	public BukkitTask runTaskLater(Plugin plugin, Runnable run, long delay) {
		return schedule(run, delay, false);
	}

	/**
	 * The task starts on its own thread at the next ticked wait step, and tick() joins it before
	 * returning, whereas Bukkit's main thread does not wait for async tasks.
	 */
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable run) {
		return schedule(run, 1, true);
	}

	/**
	 * There is no check that the plugin is enabled, unlike Bukkit, which throws for a disabled
	 * plugin. Only public handler methods are found here, while Bukkit also finds non-public ones
	 * declared in the listener class.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		owners.put(listener, (JavaPlugin) plugin);
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name) && plugins.get(name).enabled;
	}

	public Player getPlayer(UUID id) {
		return (Player) entities.values().stream().filter(e -> e instanceof Player && e.id.equals(id)).findFirst().orElse(null);
	}

	private static World world(String name) {
		return () -> name;
	}

	private static void print(String name, String text) {
		System.out.println("[" + name + "] " + text.replaceAll("\u00a7.", ""));
	}

	private static class Task implements BukkitTask {
		Runnable run;
		long at;
		boolean async;
	}

	private static class Mob implements Entity {
		final EntityType type;
		final UUID id;
		Location location = new Location(world("world"), 0, 64, 0);
		boolean valid = true;

		Mob(EntityType type, UUID id) {
			this.type = type;
			this.id = id;
		}

		public UUID getUniqueId() {
			return id;
		}

		public EntityType getType() {
			return type;
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public boolean isValid() {
			return valid;
		}
	}

	private static class Human extends Mob implements Player {
		final String name;
		final boolean played;
		final Set<String> permissions = new HashSet<>();

		Human(String name) throws IOException {
			super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
			this.name = name;
			File seen = new File("server/playerdata/" + id);
			played = seen.exists();
			seen.getParentFile().mkdirs();
			seen.createNewFile();
		}

		public String getName() {
			return name;
		}

		public boolean hasPlayedBefore() {
			return played;
		}

		/**
		 * Only nodes added by a perm line count, unlike Bukkit, where operator status and
		 * plugin.yml defaults also grant permissions.
		 */
		public boolean hasPermission(String node) {
			return permissions.contains(node);
		}

		public void sendMessage(String message) {
			print(name, message);
		}
	}
}
