// Stand-in for the host (Minecraft 1.21.1): the few vanilla blocks the example and tests build with.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().air());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    /** Powers every side, as a block of redstone does. */
    public static final Block REDSTONE_BLOCK = new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
            return 15;
        }
    };

    private Blocks() {
    }
}
