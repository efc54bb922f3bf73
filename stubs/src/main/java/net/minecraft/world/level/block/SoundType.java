// Stand-in for the host (Minecraft 1.21.1): the sounds of stepping on and breaking a block.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType WOOL = new SoundType();
}
