// Stand-in for the host (Minecraft 1.21.1): sends a server menu's changes to its client.
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu menu, int slot, int value);
}
