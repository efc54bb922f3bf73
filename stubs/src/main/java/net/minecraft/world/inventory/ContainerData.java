// Stand-in for the host (Minecraft 1.21.1): the ints a menu keeps in step.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
