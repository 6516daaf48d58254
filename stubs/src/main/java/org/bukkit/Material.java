// Stand-in for the Bukkit API's Material: a few blocks with their numeric ids.
package org.bukkit;

public enum Material {
	STONE(1), DIRT(3), REDSTONE_WIRE(55), REDSTONE_BLOCK(152);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
