/*
 * Holds the plugin's settings as public fields with defaults, each tied by @ConfigOptions to a
 * dotted YAML path. The constructor passes the config file and a list of header text lines to
 * SkyoConfig. Main builds this object, calls load() on enable and on /ppb, and calls save() on
 * disable and on /ppb. Other classes read the fields directly: mysql picks the storage backend,
 * the join flags set the starting toggle, and the message strings are sent to players.
 */
package com.sytaro.clientblood;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Config extends SkyoConfig {

	public Config(File configFile) {
		super(configFile, Arrays.asList("PerPlayerBlood; Display blood per player",
				"PPB.Blood-Material: Material of the blood.",
				"PPB.All-Damage-Mode: If true, any damage cause will generate blood.",
				"PPB.Entities: Entities that will generate the blood. (PLAYER is default)",
				"Material List:  https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Material.html",
				"Entity Types: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/entity/EntityType.html",
				"You can add per entity effect in Material list using ENTITY:ENTITY",
				"PPB.Enabled-On-First-Join: Will enable the blood if player never played before.",
				"PPB.Enabled-On-Join: Ignore if player has blood disabled and enable on join."));
	}

	/**
	 * Each default entry joins an entity type name and a material name with a colon, for example
	 * ZOMBIE:REDSTONE_BLOCK.
	 */
	@ConfigOptions(name = "PPB.Blood-MaterialList")
	public List<String> materialList = Arrays.asList("SKELETON:REDSTONE_WIRE", "ZOMBIE:REDSTONE_BLOCK",
			"PLAYER:REDSTONE_BLOCK");

	@ConfigOptions(name = "PPB.Default-Material")
	public String defaultBlock = "REDSTONE_BLOCK";

	@ConfigOptions(name = "PPB.All-Damage-Mode")
	public boolean allDamageMode = true;

	/**
	 * Main applies this after the stored value is loaded, so when true it turns blood on at every
	 * join, even for players who saved it as off.
	 */
	@ConfigOptions(name = "PPB.Enabled-On-Join")
	public boolean onJoinBlood = false;

	/**
	 * Only takes effect when Player.hasPlayedBefore() is false. It can turn blood on but never
	 * off.
	 */
	@ConfigOptions(name = "PPB.Enabled-On-First-Join")
	public boolean onFirstJoinBlood = true;

	/**
	 * When true, Main opens a Database and creates tables on enable, and player toggles go through
	 * SQLManager instead of YAML files under players/.
	 */
	@ConfigOptions(name = "PPB.MySQL.Enabled")
	public boolean mysql = false;

	@ConfigOptions(name = "PPB.MySQL.Host")
	public String mysqlHost = "localhost";

	@ConfigOptions(name = "PPB.MySQL.Database")
	public String mysqlDatabase = "database";

	@ConfigOptions(name = "PPB.MySQL.Port")
	public int port = 3306;

	@ConfigOptions(name = "PPB.MySQL.User")
	public String mysqlUser = "user";

	@ConfigOptions(name = "PPB.MySQL.Password")
	public String mysqlPass = "password";

	@ConfigOptions(name = "PPB.Max-View-Distance")
	public double mvdistance = 12;

	@ConfigOptions(name = "PPB.Effect-Multiplier")
	public int multiplier = 2;

	@ConfigOptions(name = "PPB.EffectX")
	public int effectX = 0;

	@ConfigOptions(name = "PPB.EffectY")
	public int effectY = 1;

	@ConfigOptions(name = "PPB.EffectZ")
	public int effectZ = 0;

	@ConfigOptions(name = "PPB.Entities")
	public List<String> bloodEntities = Arrays.asList("SKELETON", "ZOMBIE", "CREEPER");

	/**
	 * The '&' colour codes in these messages are converted by
	 * ChatColor.translateAlternateColorCodes before Main sends them.
	 */
	@ConfigOptions(name = "PPB.Messages.enabled")
	public String enabled = "&aBlood effect enabled!";

	@ConfigOptions(name = "PPB.Messages.disabled")
	public String disabled = "&cBlood effect disabled!";

	@ConfigOptions(name = "PPB.Messages.no-permission")
	public String noperm = "&cInsufficient permissions.";

}
