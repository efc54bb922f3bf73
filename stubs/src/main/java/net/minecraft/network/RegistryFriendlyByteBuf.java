// Stand-in for the host (Minecraft 1.21.1): the buffer payloads and menus are written to.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
