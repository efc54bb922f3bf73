// Stand-in for the host (Minecraft 1.21.1): a creative inventory tab.
package net.minecraft.world.item;

public final class CreativeModeTab {
}
