// Stand-in for the host (Minecraft 1.21.1): a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A new instance is built on each setValue, while the host hands out one shared instance per
 * combination of values; equals and hashCode compare by value, so code that compares states with
 * == gives different results here.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    /**
     * No check is made that the value is one of the property's allowed values, a check the host
     * does before it changes anything.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean isAir() {
        return block.properties().isAir();
    }

    /**
     * This and isCollisionShapeFullBlock follow isAir alone, not the block's occlusion setting and
     * shape as in the host.
     */
    public boolean canOcclude() {
        return !isAir();
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return !isAir();
    }

    public int getLightEmission() {
        return block.properties().lightEmission(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction side) {
        return block.getSignal(this, level, pos, side);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        // The host does not check hasAnalogOutputSignal here and calls the block directly, leaving
        // that check to the caller.
        return block.hasAnalogOutputSignal(this) ? block.getAnalogOutputSignal(this, level, pos) : 0;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean moving) {
        block.neighborChanged(this, level, pos, neighbour, neighbourPos, moving);
    }

    public static BlockState defaultOf(Block block, StateDefinition.Builder<Block, BlockState> definition) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : definition.properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        return new BlockState(block, values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }
}
