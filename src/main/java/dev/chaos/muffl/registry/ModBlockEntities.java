/*
 * Declares the muffl:muffler block entity type and queues it in a deferred register, which
 * register attaches to the mod event bus so the entry is created during registration.
 */
package dev.chaos.muffl.registry;

import dev.chaos.muffl.block.MufflerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "muffl");

    /**
     * The builder lambda runs only at registration time, so ModBlocks.MUFFLER.get() resolves an
     * already registered block; build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<MufflerBlockEntity>> MUFFLER =
            BLOCK_ENTITIES.register("muffler",
                    () -> BlockEntityType.Builder.of(MufflerBlockEntity::new, ModBlocks.MUFFLER.get()).build(null));

    private ModBlockEntities() {
    }

    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
