package dev.chaos.muffl.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The muffler's item: placing it hands its dye to the new block entity. */
public class MufflerBlockItem extends BlockItem {
    public MufflerBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
