// Stand-in for the host (Minecraft 1.21.1): a player's inventory.
package net.minecraft.world.entity.player;

public class Inventory {
    public Inventory(Player player) {
    }
}
