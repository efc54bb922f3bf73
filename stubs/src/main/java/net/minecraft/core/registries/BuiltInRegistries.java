// Stand-in for the host (Minecraft 1.21.1): the registries the host keeps ids in.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>();

    private BuiltInRegistries() {
    }
}
