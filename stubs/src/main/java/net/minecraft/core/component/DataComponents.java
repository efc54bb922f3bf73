// Stand-in for the host (Minecraft 1.21.1): the data component types the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>();

    private DataComponents() {
    }
}
