package dev.chaos.muffl.common;

import java.util.Locale;

/**
 * Which way a muffler's field filters sound.
 */
public enum MufflDirection {
    /** The field filters sounds inside it and sounds heard by a listener inside it. */
    BOTH,
    /** Only sounds originating inside the field are filtered. */
    OUTWARD,
    /** Only sounds from outside the field that reach a listener inside it are filtered. */
    INWARD;

    private static final MufflDirection[] VALUES = values();

    public static MufflDirection byIndex(int index) {
        // Any out-of-range index, such as -1 or 3, falls back to BOTH.
        return index >= 0 && index < VALUES.length ? VALUES[index] : BOTH;
    }

    /** The next direction in a fixed cycle, for the toggle button. */
    public MufflDirection next() {
        // Cycles BOTH, OUTWARD, INWARD, then back to BOTH.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    /** Lang key for this direction's label. */
    public String translationKey() {
        return "gui.muffl.muffler.direction." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * How much of a field's muffling applies to a sound, given the field's coverage at the source and at the
     * listener.
     */
    public float apply(float atSource, float atListener) {
        return switch (this) {
            // The stronger of the two coverages wins.
            case BOTH -> Math.max(atSource, atListener);
            case OUTWARD -> atSource;
            // A source already inside the field is muffled less: listener coverage 1 and source
            // coverage 0.25 give 0.75.
            case INWARD -> atListener * (1.0F - atSource);
        };
    }
}
