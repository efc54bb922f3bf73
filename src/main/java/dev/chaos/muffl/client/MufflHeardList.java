package dev.chaos.muffl.client;

import dev.chaos.muffl.network.MufflerHeardPayload;

import java.util.List;

/** The heard entries, as last received in a {@link MufflerHeardPayload}. */
public final class MufflHeardList {

    /**
     * The list starts empty, so get() returns an empty list before any payload arrives.
     */
    private static List<MufflerHeardPayload.Entry> entries = List.of();

    private MufflHeardList() {}

    public static void accept(MufflerHeardPayload payload) {
        // The whole list is replaced, and get() hands back this same list.
        entries = payload.entries();
    }

    public static List<MufflerHeardPayload.Entry> get() {
        return entries;
    }

    /** Forgets the received entries. */
    public static void clear() {
        entries = List.of();
    }
}
