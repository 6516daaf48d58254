// Stand-in for ProtocolLib's ProtocolLibrary: its manager hands each packet to the player, who prints it.
package com.comphenix.protocol;

public class ProtocolLibrary {
	public static ProtocolManager getProtocolManager() {
		return (receiver, packet) -> receiver.sendMessage("packet " + packet);
	}
}
