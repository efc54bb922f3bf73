// Stand-in for the host (Minecraft 1.21.1): a level as events hand it on.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockAndTintGetter {
}
