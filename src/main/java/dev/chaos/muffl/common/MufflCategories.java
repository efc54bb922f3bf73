package dev.chaos.muffl.common;

import java.util.Arrays;
import java.util.List;

import net.minecraft.sounds.SoundSource;

/**
 * The nine sound categories in a fixed order.
 */
public final class MufflCategories {

    /**
     * This order gives each category its index; MASTER is left out, so it has no index.
     */
    public static final List<SoundSource> LIST = List.of(
            SoundSource.MUSIC,
            SoundSource.RECORDS,
            SoundSource.WEATHER,
            SoundSource.BLOCKS,
            SoundSource.HOSTILE,
            SoundSource.NEUTRAL,
            SoundSource.PLAYERS,
            SoundSource.AMBIENT,
            SoundSource.VOICE
    );

    public static final int COUNT = LIST.size();

    /** Index by ordinal; {@link SoundSource#MASTER} and anything not in {@link #LIST} map to {@code -1}. */
    private static final int[] INDEX_BY_ORDINAL = buildLookup();

    private MufflCategories() {
    }

    /** The index of {@code category} in {@link #LIST}, or {@code -1} for {@link SoundSource#MASTER}. */
    public static int indexOf(SoundSource category) {
        // A direct table lookup, for example WEATHER gives 2.
        return INDEX_BY_ORDINAL[category.ordinal()];
    }

    private static int[] buildLookup() {
        // Sized to every SoundSource, so any ordinal is in range even for categories not listed.
        int[] table = new int[SoundSource.values().length];
        Arrays.fill(table, -1);
        for (int i = 0; i < LIST.size(); i++) {
            table[LIST.get(i).ordinal()] = i;
        }
        return table;
    }
}
