// Stand-in for the host (Minecraft 1.21.1): a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor();
}
