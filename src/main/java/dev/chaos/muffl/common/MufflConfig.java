package dev.chaos.muffl.common;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client config for the mod. Everything here is a global switch that applies to every muffler.
 */
public final class MufflConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The validator rejects unknown names; by default only master is ignored.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> IGNORED_CATEGORIES = BUILDER.comment(
                    "Sound categories a muffler never touches.",
                    "Valid entries: master, music, record, weather, block, hostile, neutral, player, ambient, voice.",
                    "Keeping master in here means menu clicks still work while you stand in a field.")
            .defineListAllowEmpty(
                    "ignoredCategories",
                    List.of(SoundSource.MASTER.getName()),
                    SoundSource.MASTER::getName,
                    MufflConfig::isKnownCategory
            );

    public static final ModConfigSpec.BooleanValue SILENCE_LISTENER_INSIDE = BUILDER.comment(
                    "Silence everything you would hear while standing inside a field, no matter where it comes from.")
            .define("silenceListenerInside", true);

    public static final ModConfigSpec.BooleanValue STOP_ONGOING_SOUNDS = BUILDER.comment(
                    "Cut off sounds that are already playing the moment you step into a field.")
            .define("stopOngoingSounds", true);

    public static final ModConfigSpec.BooleanValue SHOW_PARTICLES = BUILDER.comment(
                    "Let an active muffler give off a few ash particles.")
            .define("showParticles", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Fallback used before the config has been loaded. */
    private static final Set<SoundSource> FALLBACK = Set.of(SoundSource.MASTER);

    /** Cached parsed list; rebuilt from {@link #IGNORED_CATEGORIES} on the first lookup after {@link #invalidate}. */
    private static volatile Set<SoundSource> ignored;

    private MufflConfig() {
    }

    /** Returns whether {@code category} is excluded from muffling. */
    public static boolean isIgnored(SoundSource category) {
        // Read the volatile field once so a concurrent invalidate cannot turn the checked value
        // null before use.
        Set<SoundSource> current = ignored;
        if (current == null) {
            // The fallback is not cached, so the real list is parsed on the first lookup after
            // loading.
            if (!SPEC.isLoaded()) {
                return FALLBACK.contains(category);
            }
            // Parsed and written under the lock that invalidate takes, so a reload's reset cannot
            // fall between them and be overwritten by a set parsed from the old list.
            synchronized (MufflConfig.class) {
                current = parse();
                ignored = current;
            }
        }
        return current.contains(category);
    }

    /** Drops the cached list so it is re-read from the config on the next lookup. */
    public static synchronized void invalidate() {
        ignored = null;
    }

    private static Set<SoundSource> parse() {
        EnumSet<SoundSource> parsed = EnumSet.noneOf(SoundSource.class);
        // Names that match no category are skipped, not an error.
        for (String name : IGNORED_CATEGORIES.get()) {
            SoundSource source = byName(name);
            if (source != null) {
                parsed.add(source);
            }
        }
        return parsed;
    }

    private static boolean isKnownCategory(Object value) {
        return value instanceof String name && byName(name) != null;
    }

    private static SoundSource byName(String name) {
        // Trimmed and lowercased with the root locale, so " Hostile " matches "hostile" in any
        // default locale.
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        for (SoundSource source : SoundSource.values()) {
            if (source.getName().equals(wanted)) {
                return source;
            }
        }
        return null;
    }
}
