/*
 * Declares four server-side settings that limit muffler fields and gate the room shape and
 * vibration damping. Each accessor returns the configured value once the spec is loaded and a
 * permissive default before that.
 */
package dev.chaos.muffl.common;

import dev.chaos.muffl.block.MufflerBlockEntity;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side limits on the fields mufflers can produce.
 */
public final class MufflServerConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The spec keeps the radius within MIN_RADIUS to RADIUS_CEILING, with MAX_RADIUS as its
     * default.
     */
    public static final ModConfigSpec.IntValue MAX_RADIUS = BUILDER.comment(
                    "Largest radius a ball or room shaped field may be set to.",
                    "Raising this past the default is fine: a wider field costs no more to check.")
            .defineInRange("maxRadius", MufflerBlockEntity.MAX_RADIUS, MufflerBlockEntity.MIN_RADIUS,
                    MufflerBlockEntity.RADIUS_CEILING);

    public static final ModConfigSpec.IntValue MAX_EXTENT = BUILDER.comment(
                    "How far a box shaped field may reach along one axis, counted from the block.",
                    "The default keeps the corner of a box within reach of the largest ball.")
            .defineInRange("maxBoxExtent", MufflerBlockEntity.MAX_EXTENT, MufflerBlockEntity.MIN_EXTENT,
                    MufflerBlockEntity.EXTENT_CEILING);

    public static final ModConfigSpec.BooleanValue ALLOW_ROOM_SHAPE = BUILDER.comment(
                    "Allow the room shape, which walks the open space around the block every few seconds.")
            .define("allowRoomShape", true);

    public static final ModConfigSpec.BooleanValue ALLOW_VIBRATION_DAMPING = BUILDER.comment(
                    "Allow mufflers to swallow vibrations, which hides players from sculk and the warden.")
            .define("allowVibrationDamping", true);

    /**
     * Static fields initialise top to bottom, so build has to come after every define for those
     * entries to be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private MufflServerConfig() {
    }

    public static int maxRadius() {
        // Before the config loads, the limits fall back to the defaults above.
        return SPEC.isLoaded() ? MAX_RADIUS.get() : MufflerBlockEntity.MAX_RADIUS;
    }

    public static int maxExtent() {
        return SPEC.isLoaded() ? MAX_EXTENT.get() : MufflerBlockEntity.MAX_EXTENT;
    }

    public static boolean allowRoomShape() {
        // Before loading, both switches read as true, so the room shape and vibration damping are
        // allowed by default.
        return !SPEC.isLoaded() || ALLOW_ROOM_SHAPE.get();
    }

    public static boolean allowVibrationDamping() {
        return !SPEC.isLoaded() || ALLOW_VIBRATION_DAMPING.get();
    }
}
