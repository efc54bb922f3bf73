package dev.chaos.muffl.common;

import java.util.Locale;

/**
 * The field a muffler projects.
 */
public enum MufflShape {
    /** A ball of the configured radius around the block. */
    SPHERE,
    /**
     * The open space reachable from the block through passable cells, out to the configured radius.
     */
    ROOM,
    /**
     * A box reaching a set distance along each axis from the block.
     */
    BOX;

    private static final MufflShape[] VALUES = values();

    public static MufflShape byIndex(int index) {
        // Any out-of-range index falls back to SPHERE.
        return index >= 0 && index < VALUES.length ? VALUES[index] : SPHERE;
    }

    /** The next shape in a fixed cycle, for the toggle button. */
    public MufflShape next() {
        // Cycles SPHERE, ROOM, BOX, then back to SPHERE.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    /** Lang key for this shape's label. */
    public String translationKey() {
        return "gui.muffl.muffler.shape." + name().toLowerCase(Locale.ROOT);
    }
}
