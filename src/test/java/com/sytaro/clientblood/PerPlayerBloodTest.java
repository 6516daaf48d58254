/*
 * Drives the plugin end to end through Console, which enables each plugin.yml found on the class
 * path and runs one action per input line. Each test feeds its lines through System.in, captures
 * System.out and System.err together, and then checks the printed lines and the files left under
 * server/. The whole server folder is deleted before each test, so no config, player file or
 * playerdata marker carries over. The MySQL test needs a local ppb database that user ppb with
 * password ppb can reach.
 */
package com.sytaro.clientblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.Console;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job through the stand-in server, as its console drives it; it runs in target/.
 */
public class PerPlayerBloodTest {
	private static final File DIR = new File("server/plugins/PerPlayerBlood");
	private static final File CONFIG = new File(DIR, "config.yml");
	/**
	 * The text that ProtocolLibrary's manager prints for a WORLD_EVENT with integers 2001 and 152
	 * (REDSTONE_BLOCK's id in Material) at block 0 65 0.
	 */
	private static final String RED = "packet WORLD_EVENT integers [2001, 152] positions [0 65 0]";
	/**
	 * The same packet with 55, REDSTONE_WIRE's id, as its data.
	 */
	private static final String WIRE = "packet WORLD_EVENT integers [2001, 55] positions [0 65 0]";
	private static final String SQL = "jdbc:mysql://localhost:3306/ppb";

	@Before
	public void reset() throws IOException {
		if (new File("server").exists()) {
			// Reverse order puts every file ahead of its folder, so each folder is already empty
			// when it is deleted.
			Files.walk(Paths.get("server")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/**
	 * Single-input form: no edit and an empty second part.
	 */
	private static String run(String input) throws Exception {
		return run(input, () -> {
		}, "");
	}

	/**
	 * Runs the console on first, then edit, then the console on then; returns all it printed.
	 */
	private static String run(String first, Runnable edit, String then) throws Exception {
		// Counts the parts handed out so far; it is an array so the anonymous class can change it.
		int[] part = { 0 };
		System.setIn(new java.io.SequenceInputStream(new Enumeration<InputStream>() {
			public boolean hasMoreElements() {
				return part[0] < 2;
			}

			public InputStream nextElement() {
				// The edit runs when the second part is requested, which happens only after
				// Console has read all of the first part, so the file change lands between the two
				// inputs.
				if (part[0]++ == 1) {
					edit.run();
				}
				// part is 1 on the first request and 2 on the second, picking first and then then.
				return new ByteArrayInputStream((part[0] == 1 ? first : then).getBytes(StandardCharsets.UTF_8));
			}
		}));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out, stderr = System.err;
		System.setOut(new PrintStream(out, true));
		// Stack traces go into the same capture, so tests can look for exception text in the
		// output.
		System.setErr(System.out);
		try {
			// Returns when the input ends or a stop line is read, after disabling the enabled
			// plugins, so files written on disable are on disk when run returns.
			Console.main(new String[0]);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return out.toString("UTF-8");
	}

	private static void config(String text) throws IOException {
		DIR.mkdirs();
		Files.write(CONFIG.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String text() throws IOException {
		return new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
	}

	private static YamlConfiguration yaml(File file) throws Exception {
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(file);
		return yaml;
	}

	private static void edit(String from, String to) {
		try {
			config(text().replace(from, to));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<String> packets(String out, String name) {
		// Keeps the packet lines printed to one player and strips the prefix: for Bob, "[Bob]
		// packet X" becomes "packet X", since name.length() + 3 covers both brackets and the
		// space.
		return Arrays.stream(out.split("\n")).filter(l -> l.startsWith("[" + name + "] packet"))
				.map(l -> l.substring(name.length() + 3)).collect(Collectors.toList());
	}

	@Test
	public void enableWritesEveryDefaultUnderTheNotes() throws Exception {
		String out = run("stop\n");
		assertTrue(out.contains("[PerPlayerBlood] Loading for 1.11 (1.11.2-R0.1-SNAPSHOT)"));
		assertTrue(out.contains("[PerPlayerBlood] has been enabled!"));
		assertTrue(text()
				.startsWith("# PerPlayerBlood; Display blood per player\n# PPB.Blood-Material"));
		YamlConfiguration yaml = yaml(CONFIG);
		Config defaults = new Config(CONFIG);
		// Each public Config field's default must sit at its ConfigOptions key in the written
		// file.
		for (Field field : Config.class.getFields()) {
			assertEquals(field.getName(), field.get(defaults), yaml.get(field.getAnnotation(ConfigOptions.class).name()));
		}
	}

	@Test
	public void disableSavesTheLoadedValuesAndTheMissingKeys() throws Exception {
		// Only two keys are given; every other key must be filled in from the defaults when the
		// plugin saves on disable.
		config("PPB:\n  Effect-Multiplier: 3\n  MySQL: {Password: 1234}\n");
		run("stop\n");
		YamlConfiguration yaml = yaml(CONFIG);
		assertEquals(3, yaml.get("PPB.Effect-Multiplier"));
		// YAML reads 1234 as a number, but SkyoConfig.load turns it into a string for the String
		// field, so it is saved back as "1234".
		assertEquals("1234", yaml.get("PPB.MySQL.Password"));
		assertEquals("REDSTONE_BLOCK", yaml.get("PPB.Default-Material"));
	}

	@Test
	public void reloadKeepsAnEditMadeWhileRunning() throws Exception {
		// The edit runs after Bob joins and before the console sends /ppb, so Bob's later /ppb
		// must show the edited message.
		String out = run("join Bob\n", () -> edit("Insufficient permissions.", "Not you."),
				"console /ppb\nBob /ppb\n");
		assertTrue(out.contains("[console] Config saved!\n[Bob] Not you.\n"));
		assertTrue(text().contains("Not you."));
	}

	@Test
	public void configThatIsNotYamlFailsToLoad() throws Exception {
		// An unclosed flow sequence, so the YAML parser throws and the plugin never reports being
		// enabled.
		config("PPB: [\n");
		String out = run("stop\n");
		assertTrue(out.contains("[PerPlayerBlood] Failed to load configuration file: "));
		assertFalse(out.contains("has been enabled!"));
	}

	@Test
	public void bloodToggles() throws Exception {
		// Alice's three /blood calls flip the setting each time, starting from enabled; Bob lacks
		// pblood.command and the console is not a player.
		String out = run("join Alice\njoin Bob\nperm Alice pblood.command\nwait 6\n"
				+ "Alice /blood\nAlice /blood\nAlice /blood\nBob /blood\nconsole /blood\n");
		assertTrue(out.contains("[Alice] Blood effect disabled!\n[Alice] Blood effect enabled!\n"
				+ "[Alice] Blood effect disabled!\n[Bob] Insufficient permissions.\n"
				+ "[console] Only players in-game can use this command!\n"));
	}

	@Test
	public void yamlStorageSavesOnQuitAndLoadsOnJoin() throws Exception {
		String toggle = "join Alice\nperm Alice pblood.command\nwait 6\nAlice /blood\n";
		run(toggle + "quit Alice\n");
		// One file per player under players; the file's name is not checked.
		File[] players = new File(DIR, "players").listFiles();
		assertEquals(1, players.length);
		YamlConfiguration yaml = yaml(players[0]);
		assertEquals("Alice", yaml.get("PerPlayerBlood.Name"));
		assertEquals(false, yaml.get("PerPlayerBlood.Blood"));
		// reset runs only before each test, so this second run finds Alice's saved false and
		// /blood turns blood on.
		assertTrue(run(toggle).contains("[Alice] Blood effect enabled!"));
		edit("Enabled-On-Join: false", "Enabled-On-Join: true");
		assertTrue(run(toggle).contains("[Alice] Blood effect disabled!"));
	}

	private static Object blood() throws SQLException {
		try (Connection db = DriverManager.getConnection(SQL, "ppb", "ppb");
				ResultSet row = db.createStatement().executeQuery("SELECT `blood` FROM `ppb_player`")) {
			// Null when the table has no row; otherwise the blood column of the first row.
			return row.next() ? row.getInt(1) : null;
		}
	}

	@Test
	public void mysqlStorageSavesOnQuitAndLoadsOnJoin() throws Exception {
		try (Connection db = DriverManager.getConnection(SQL, "ppb", "ppb")) {
			// Dropping the table means the first run starts with no player rows.
			db.createStatement().execute("DROP TABLE IF EXISTS `ppb_player`");
		}
		config("PPB:\n  MySQL: {Enabled: true, Database: ppb, User: ppb, Password: ppb}\n");
		String toggle = "join Alice\nperm Alice pblood.command\nspawn ZOMBIE z\nwait 6\nAlice /blood\nquit Alice\n"
				+ "damage z ENTITY_ATTACK z\nwait 2\n";
		assertTrue(run(toggle).contains("has been enabled!\n[Alice] Blood effect disabled!"));
		// 0 after the first run, where /blood turned blood off, and 1 after the second, where it
		// turned it back on.
		assertEquals(0, blood());
		String out = run(toggle);
		assertTrue(out.contains("[Alice] Blood effect enabled!"));
		assertFalse(out.contains("Exception"));
		assertEquals(1, blood());
		// With a wrong password the connection at enable fails with Access denied, and the plugin
		// is never reported enabled.
		edit("Password: ppb", "Password: wrong");
		out = run("stop\n");
		assertTrue(out.contains("java.sql.SQLException: Access denied"));
		assertFalse(out.contains("has been enabled!"));
	}

	private String bleed(String steps) throws Exception {
		// bleed is called several times in one test, so it clears the server folder itself each
		// time.
		reset();
		// Bob stands at 3 64 0, three blocks from Alice at the default 0 64 0.
		return run("join Alice\njoin Bob\ntp Bob 3 64 0\nwait 6\n" + steps);
	}

	@Test
	public void bloodGoesToNearbyPlayersWithBloodOn() throws Exception {
		String out = bleed("damage Alice FALL\n");
		assertEquals(Arrays.asList(RED, RED), packets(out, "Alice"));
		assertEquals(Arrays.asList(RED, RED), packets(out, "Bob"));
		out = bleed("spawn PIG p\ndamage p ENTITY_ATTACK Alice\nspawn SKELETON s\ndamage s ENTITY_ATTACK Alice\n");
		// Hits on a pig and a skeleton reach Bob with data 55 instead of the 152 of a player's
		// fall.
		assertEquals(Arrays.asList(WIRE, WIRE), packets(out, "Bob"));
		out = bleed("spawn ZOMBIE z\ndamage z ENTITY_ATTACK Alice\ndamage Alice ENTITY_ATTACK z\n");
		assertEquals(Collections.nCopies(4, RED), packets(out, "Bob"));
		// Bob is 30 blocks away, then in world_nether, then back with blood turned off, so only
		// Alice gets packets: two for each of the three falls, six in all.
		out = bleed("tp Bob 30 64 0\ndamage Alice FALL\ntp Bob 0 64 0 world_nether\ndamage Alice FALL\n"
				+ "tp Bob 0 64 0\nperm Bob pblood.command\nBob /blood\ndamage Alice FALL\n");
		assertEquals(Collections.nCopies(6, RED), packets(out, "Alice"));
		assertEquals(Collections.emptyList(), packets(out, "Bob"));
	}
}
