package dev.chaos.muffl.block;

import com.mojang.serialization.MapCodec;

import dev.chaos.muffl.common.MufflConfig;
import dev.chaos.muffl.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The muffler block. Its {@link MufflerBlockEntity} holds the settings; {@link #ACTIVE} shows whether it is muffling. */
public class MufflerBlock extends BaseEntityBlock {
    public static final MapCodec<MufflerBlock> CODEC = simpleCodec(MufflerBlock::new);

    /** Follows {@link MufflerBlockEntity#isMuffling()}; an active muffler gives light 4 (ModBlocks). */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public MufflerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new block entity is on and unpowered, so a muffler starts out active.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, true));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    /** Drawn from its model; an entity block is otherwise left to a block entity renderer. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MufflerBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The noise meter and the trigger countdown run on the server only.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.MUFFLER.get(), MufflerBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MufflerBlockEntity muffler) {
            player.openMenu(muffler, muffler::writeOpeningData);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Picks up a signal that was already on when the muffler was placed. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        updatePower(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos,
            boolean movedByPiston) {
        updatePower(level, pos);
    }

    private static void updatePower(Level level, BlockPos pos) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MufflerBlockEntity muffler) {
            muffler.setPowered(level.hasNeighborSignal(pos));
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof MufflerBlockEntity muffler ? muffler.getNoiseSignal() : 0;
    }

    /** An active muffler gives off ash while the client's showParticles is on. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (state.getValue(ACTIVE) && MufflConfig.SHOW_PARTICLES.get()) {
            level.addParticle(ParticleTypes.ASH, pos.getX() + random.nextDouble(), pos.getY() + 1.0,
                    pos.getZ() + random.nextDouble(), 0.0, 0.0, 0.0);
        }
    }
}
