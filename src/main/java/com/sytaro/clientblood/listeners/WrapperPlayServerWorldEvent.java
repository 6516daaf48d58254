package com.sytaro.clientblood.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.entity.Player;

/**
 * A WORLD_EVENT packet: the effect id and its data are its first two integers, the block its
 * position.
 */
public class WrapperPlayServerWorldEvent {

    private final PacketContainer handle = new PacketContainer(PacketType.Play.Server.WORLD_EVENT);

    public void setLocation(BlockPosition value) {
        handle.getBlockPositionModifier().write(0, value);
    }

    public void setEffectId(int value) {
        handle.getIntegers().write(0, value);
    }

    public void setData(int value) {
        handle.getIntegers().write(1, value);
    }

    public void sendPacket(Player receiver) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, handle);
    }
}
