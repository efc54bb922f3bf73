// Stand-in for the host (Minecraft 1.21.1): registry lookups handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
