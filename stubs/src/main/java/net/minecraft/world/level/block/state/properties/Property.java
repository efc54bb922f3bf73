// Stand-in for the host (Minecraft 1.21.1): one property of a block state.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> possibleValues;

    protected Property(String name, List<T> possibleValues) {
        this.name = name;
        this.possibleValues = possibleValues;
    }

    public List<T> getPossibleValues() {
        return possibleValues;
    }

    @Override
    public String toString() {
        return name;
    }
}
