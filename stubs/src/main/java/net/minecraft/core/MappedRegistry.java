// Stand-in for the host (Minecraft 1.21.1): a registry kept in a map.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<Object, ResourceLocation> ids = new IdentityHashMap<>();

    public void register(ResourceLocation id, Object value) {
        ids.put(value, id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }
}
