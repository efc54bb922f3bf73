// Stand-in for the host (Minecraft 1.21.1): a registry maps values to their ids.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation getKey(T value);
}
