// Stand-in for the host (Minecraft 1.21.1): what a block colour handler reads.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
