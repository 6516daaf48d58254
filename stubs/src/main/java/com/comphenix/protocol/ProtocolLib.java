// Stand-in for the ProtocolLib plug-in, so that the plug-ins that depend on it are enabled.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin {
}
