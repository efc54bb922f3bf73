// Stand-in for the host (Minecraft 1.21.1): the type of one data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
