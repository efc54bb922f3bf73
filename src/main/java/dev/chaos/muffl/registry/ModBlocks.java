/*
 * Queues the muffl:muffler block in a deferred block register with wool sound, lava ignition and
 * light-gray map color; calling register with the mod bus makes MUFFLER resolvable.
 */
package dev.chaos.muffl.registry;

import dev.chaos.muffl.block.MufflerBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("muffl");

    /**
     * MufflerBlock::new receives these properties; the light function reads ACTIVE from each block
     * state, giving level 4 when true and 0 when false, so the block glows only while active.
     */
    public static final DeferredBlock<MufflerBlock> MUFFLER = BLOCKS.registerBlock("muffler",
            MufflerBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .instrument(NoteBlockInstrument.GUITAR)
                    .strength(0.8F)
                    .sound(SoundType.WOOL)
                    .ignitedByLava()
                    .lightLevel(state -> state.getValue(MufflerBlock.ACTIVE) ? 4 : 0));

    private ModBlocks() {
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
