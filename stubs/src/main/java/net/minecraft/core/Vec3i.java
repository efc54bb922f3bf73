// Stand-in for the host (Minecraft 1.21.1): an integer position.
package net.minecraft.core;

/**
 * An integer x, y, z point with value equality, plus its squared distance from the block's center
 * to a Position.
 */
public class Vec3i {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    protected void setCoordinates(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distToCenterSqr(Position pos) {
        double dx = x + 0.5 - pos.x();
        double dy = y + 0.5 - pos.y();
        double dz = z + 0.5 - pos.z();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
