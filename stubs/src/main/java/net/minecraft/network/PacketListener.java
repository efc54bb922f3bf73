// Stand-in for the host (Minecraft 1.21.1): one side of a connection.
package net.minecraft.network;

public interface PacketListener {
}
