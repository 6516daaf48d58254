// Stand-in for ProtocolLib's BlockPosition.
package com.comphenix.protocol.wrappers;

public class BlockPosition {
	private final int x, y, z;

	public BlockPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Unlike ProtocolLib's, this toString gives bare coordinates.
	 */
	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
