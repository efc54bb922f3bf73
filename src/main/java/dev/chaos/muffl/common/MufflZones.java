package dev.chaos.muffl.common;

import dev.chaos.muffl.block.MufflerBlockEntity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The blocks that currently act as muffling zones, tracked per level and on each side.
 *
 * <p>When several mufflers overlap, the strongest one decides the volume.
 */
public final class MufflZones {

    /**
     * Each side keeps its own maps, so client and server block entities for the same position
     * never mix.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, MufflerBlockEntity>> CLIENT = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Map<BlockPos, MufflerBlockEntity>> SERVER = new ConcurrentHashMap<>();

    private MufflZones() {
    }

    public static void add(MufflerBlockEntity muffler) {
        Level level = muffler.getLevel();
        if (level != null) {
            // The key is copied as immutable so a mutable position cannot shift the entry later.
            zones(level).put(muffler.getBlockPos().immutable(), muffler);
        }
    }

    public static void remove(MufflerBlockEntity muffler) {
        Level level = muffler.getLevel();
        if (level != null) {
            // Removes only if this exact instance is mapped, so a newer muffler at the same
            // position stays.
            zones(level).remove(muffler.getBlockPos(), muffler);
        }
    }

    public static void clear(Level level) {
        zones(level).clear();
    }

    /** Mufflers currently loaded in {@code level}. */
    public static Collection<MufflerBlockEntity> loaded(Level level) {
        // A live view of the map, not a copy.
        return zones(level).values();
    }

    /**
     * How much of a sound should be audible, from 1 (unaffected) to 0 (silent).
     *
     * @param category the sound's category
     * @param soundId the played sound, {@code null} if unknown
     * @param listener where the sound is heard, {@code null} to consider only the source
     */
    public static float volumeFor(Level level, SoundSource category, @Nullable ResourceLocation soundId,
            Vec3 source, @Nullable Vec3 listener) {
        Map<BlockPos, MufflerBlockEntity> zones = zones(level);
        if (zones.isEmpty()) {
            return 1.0F;
        }

        float factor = 1.0F;
        Iterator<MufflerBlockEntity> it = zones.values().iterator();
        while (it.hasNext()) {
            MufflerBlockEntity muffler = it.next();
            // Stale entries are pruned lazily here; the concurrent map allows removal while
            // iterating.
            if (muffler.isRemoved() || muffler.getLevel() != level) {
                // Drop entries whose block entity is gone or belongs to another level.
                it.remove();
                continue;
            }
            if (!muffler.isMuffling() || !muffler.mufflesSound(soundId)) {
                continue;
            }
            float atSource = muffler.coverage(source.x, source.y, source.z);
            // With no listener, listener coverage counts as 0.
            float atListener = listener == null ? 0.0F : muffler.coverage(listener.x, listener.y, listener.z);
            float share = muffler.getDirection().apply(atSource, atListener);
            if (share <= 0.0F) {
                continue;
            }

            // Overlapping fields do not stack; the lowest factor wins. Share 0.5 with volumeFactor
            // 0.2 gives effect 0.8 and factor 0.6.
            float effect = 1.0F - muffler.volumeFactor(category);
            factor = Math.min(factor, 1.0F - share * effect);
        }
        return factor;
    }

    /**
     * Reports a sound to every muffler whose field reaches {@code pos}, weighted by its coverage there.
     * Only runs on the server.
     */
    public static void noteSound(Level level, Vec3 pos, @Nullable ResourceLocation soundId, float originalVolume) {
        Map<BlockPos, MufflerBlockEntity> zones = zones(level);
        // Only the server records sounds, and silent sounds are not recorded.
        if (zones.isEmpty() || level.isClientSide() || originalVolume <= 0.0F) {
            return;
        }
        for (MufflerBlockEntity muffler : zones.values()) {
            if (muffler.isRemoved() || muffler.getLevel() != level) {
                continue;
            }
            float coverage = muffler.coverage(pos.x, pos.y, pos.z);
            if (coverage > 0.0F) {
                muffler.noteSound(soundId, originalVolume * coverage);
            }
        }
    }

    /** Whether an active, vibration-dampening muffler's field fully covers {@code pos}. */
    public static boolean blocksVibrations(Level level, Vec3 pos) {
        Map<BlockPos, MufflerBlockEntity> zones = zones(level);
        if (zones.isEmpty()) {
            return false;
        }
        for (MufflerBlockEntity muffler : zones.values()) {
            if (!muffler.isRemoved() && muffler.getLevel() == level
                    && muffler.isMuffling() && muffler.dampensVibrations()
                    && muffler.coverage(pos.x, pos.y, pos.z) >= 1.0F) {
                return true;
            }
        }
        return false;
    }

    public static boolean silencesEverything(Level level, Vec3 eye) {
        if (zones(level).isEmpty()) {
            return false;
        }
        for (SoundSource category : MufflCategories.LIST) {
            // The eye serves as both source and listener; one category above zero means not
            // everything is silenced. MASTER is not checked.
            if (volumeFor(level, category, null, eye, eye) > 0.0F) {
                return false;
            }
        }
        return true;
    }

    private static Map<BlockPos, MufflerBlockEntity> zones(Level level) {
        Map<ResourceKey<Level>, Map<BlockPos, MufflerBlockEntity>> byDimension =
                level.isClientSide() ? CLIENT : SERVER;
        // Even a lookup creates an empty map for a dimension seen for the first time.
        return byDimension.computeIfAbsent(level.dimension(), key -> new ConcurrentHashMap<>());
    }
}
