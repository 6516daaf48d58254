// Stand-in for ProtocolLib's PacketType: the packet type that the plug-in sends.
package com.comphenix.protocol;

public class PacketType {
	private final String name;

	private PacketType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class Play {
		public static class Server {
			public static final PacketType WORLD_EVENT = new PacketType("WORLD_EVENT");
		}
	}
}
