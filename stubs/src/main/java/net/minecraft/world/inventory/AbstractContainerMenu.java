// Stand-in for the host (Minecraft 1.21.1): a menu whose data slots are kept in step with its client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Holds only int data slots, each kept as a container, an index within it and the last value sent.
 * Item slots are absent here, unlike Minecraft, where menus also sync item slots and the carried
 * stack.
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> slotData = new ArrayList<>();
    private final List<Integer> slotIndex = new ArrayList<>();
    private final List<Integer> remoteValues = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            slotData.add(data);
            slotIndex.add(i);
            remoteValues.add(data.get(i));
        }
    }

    public void setData(int slot, int value) {
        slotData.get(slot).set(slotIndex.get(slot), value);
    }

    /** Sends every slot once, then only what changes. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < slotData.size(); i++) {
            int value = slotData.get(i).get(slotIndex.get(i));
            remoteValues.set(i, value);
            synchronizer.sendDataChange(this, i, value);
        }
    }

    public void broadcastChanges() {
        for (int i = 0; i < slotData.size(); i++) {
            int value = slotData.get(i).get(slotIndex.get(i));
            if (value != remoteValues.get(i)) {
                remoteValues.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }
}
