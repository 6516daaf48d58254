// Stand-in for ProtocolLib's PacketContainer: a packet's type and the fields written to it.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;

public class PacketContainer {
	private final PacketType type;
	private final StructureModifier<Integer> integers = new StructureModifier<>();
	private final StructureModifier<BlockPosition> positions = new StructureModifier<>();

	/**
	 * Builds no server packet, unlike ProtocolLib, which creates one of this type.
	 */
	public PacketContainer(PacketType type) {
		this.type = type;
	}

	public StructureModifier<Integer> getIntegers() {
		return integers;
	}

	public StructureModifier<BlockPosition> getBlockPositionModifier() {
		return positions;
	}

	@Override
	public String toString() {
		return type + " integers " + integers + " positions " + positions;
	}
}
