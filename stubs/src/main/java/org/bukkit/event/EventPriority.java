// Stand-in for the Bukkit API's EventPriority: handlers run from the first constant to the last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}
