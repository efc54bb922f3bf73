// Stand-in for the host (Minecraft 1.21.1): a point in the world.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
