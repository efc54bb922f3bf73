// Stand-in for the host (Minecraft 1.21.1): blocks, block entities, players and game time of one level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One level kept as maps: block states with air left out, block entities in insertion order, plus
 * players, drops and a game time advanced by tick. setBlock keeps the two maps in step, creating
 * and removing block entities as blocks change.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    /** What breaking blocks dropped, in place of item entities. */
    public final List<ItemStack> drops = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public List<Player> players() {
        return players;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Keeps the block entity when only the state changes; replaces it for a new block. Flag 1 tells
     * the neighbours, flag 2 sends the change to the client.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (blockEntity != null) {
                blockEntities.remove(pos).setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock entityBlock
                    && (blockEntity = entityBlock.newBlockEntity(pos, state)) != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
                blockEntity.onLoad();
            }
        } else if (blockEntity != null) {
            blockEntity.setBlockState(state);
        }
        if ((flags & 1) != 0 && !isClientSide) {
            for (Direction side : Direction.values()) {
                BlockPos neighbour = pos.relative(side);
                getBlockState(neighbour).handleNeighborChanged(this, neighbour, state.getBlock(), pos, false);
            }
        }
        if ((flags & 2) != 0 && !isClientSide) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Breaks the block; the drop is the block's item with the components its block entity hands on. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = getBlockEntity(pos);
        ItemStack drop = new ItemStack(state.getBlock());
        if (dropBlock && !drop.isEmpty()) {
            if (blockEntity != null) {
                drop.applyComponents(blockEntity.collectComponents());
            }
            drops.add(drop);
        }
        // Always leaves air here, where Minecraft leaves the block's fluid, such as water for a
        // waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Comparators read the block directly here, so there is nobody to tell. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.relative(side);
            // Reads only each neighbour's own signal here; Minecraft also counts power conducted
            // through a solid neighbour.
            if (getBlockState(neighbour).getSignal(this, neighbour, side) > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player player : players) {
            // Measured from the eyes here, where Minecraft measures from the feet, skips
            // spectators and treats a negative range as unlimited.
            if (player.isAlive() && player.getEyePosition().distanceToSqr(x, y, z) < range * range) {
                return true;
            }
        }
        return false;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
    }

    /** One game tick: the time moves on and every block entity's ticker runs. */
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved() && blockEntity.getBlockState().getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, blockEntity);
            }
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T blockEntity) {
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) block.getTicker(this, blockEntity.getBlockState(), blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    /** Every block placed here, for the client's display ticks. */
    protected Map<BlockPos, BlockState> blockStates() {
        return states;
    }
}
