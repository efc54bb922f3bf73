/*
 * Backs the muffler's settings screen with a container menu that has no item slots. It mirrors the
 * block's settings through a fixed block of synced integer data slots, and it turns numbered
 * button clicks, or one whole-settings packet, into edits on the block entity. On the server the
 * constructor receives the live data and a level access. On the client the opening packet supplies
 * the position and a first copy of every slot, and the access does nothing. While a viewer is set,
 * every twentieth broadcast also sends that player the block's heard-sound list.
 */
package dev.chaos.muffl.menu;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.common.MufflDirection;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.network.MufflerHeardPayload;
import dev.chaos.muffl.network.MufflerSettingsPayload;
import dev.chaos.muffl.registry.ModBlocks;
import dev.chaos.muffl.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class MufflerMenu extends AbstractContainerMenu {
    /**
     * Indices into the synced data. Each slot holds one setting as an int, and flags are read as
     * true when non-zero.
     */
    public static final int DATA_RADIUS = 0;
    public static final int DATA_ENABLED = 1;
    public static final int DATA_POWERED = 2;
    public static final int DATA_VOLUME = 3;
    public static final int DATA_DIRECTION = 4;
    public static final int DATA_NOISE = 5;
    public static final int DATA_SHAPE = 6;
    public static final int DATA_BOX_X = 7;
    public static final int DATA_BOX_Y = 8;
    public static final int DATA_BOX_Z = 9;
    public static final int DATA_VIBRATIONS = 10;
    public static final int DATA_LIST_MODE = 11;
    public static final int DATA_CATEGORY = 12;
    /**
     * Categories take the trailing slots, so category c lives at DATA_CATEGORY + c and the last
     * slot is DATA_CATEGORY + COUNT - 1.
     */
    public static final int DATA_SIZE = DATA_CATEGORY + MufflCategories.COUNT;

    /**
     * Each button id is a base plus an offset, and clickMenuButton subtracts each base to recover
     * the value. Radius and volume ids carry the value itself, while the other groups carry an
     * index, a size or a 0/1 flag.
     */
    public static final int BUTTON_TOGGLE = 0;
    public static final int BUTTON_RADIUS = 100;
    public static final int BUTTON_VOLUME = 200;
    public static final int BUTTON_DIRECTION = 400;
    public static final int BUTTON_SHAPE = 500;
    /**
     * The three box dimensions, 1 through 18 blocks (one button per size).
     */
    public static final int BUTTON_BOX_X = 600;
    public static final int BUTTON_BOX_Y = 700;
    public static final int BUTTON_BOX_Z = 800;
    public static final int BUTTON_VIBRATIONS = 900;
    public static final int BUTTON_HEARD = 2000;
    public static final int BUTTON_LIST_MODE = 3000;
    public static final int BUTTON_TRIGGER = 4000;
    /**
     * Category ids start here and take COUNT * CATEGORY_STRIDE ids, one run of CATEGORY_STRIDE per
     * category.
     */
    public static final int BUTTON_CATEGORY = 1000;
    /**
     * One button per percent value, 0 through 100, for each category.
     */
    private static final int CATEGORY_STRIDE = 1 + MufflerBlockEntity.MAX_VOLUME;

    /**
     * On the client this is ContainerLevelAccess.NULL, so edits and heard-list pushes only take
     * effect on the server.
     */
    private final ContainerLevelAccess access;
    /**
     * On the server these are the block's live values; on the client they are a copy that the
     * vanilla data-slot sync keeps up to date.
     */
    private final ContainerData data;
    /**
     * Kept separately because the client's null access cannot supply the position.
     */
    private final BlockPos pos;
    /**
     * Null until setViewer is called, and no heard list is sent while it is null.
     */
    private ServerPlayer viewer;
    /**
     * Counts broadcasts since the last heard-list push and is reset to 0 on each push.
     */
    private int sinceHeardUpdate;

    /** Client side; the opening packet carries the block and its data. */
    public MufflerMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf openingData) {
        this(containerId, Opening.read(openingData));
    }

    private MufflerMenu(int containerId, Opening opening) {
        // The client cannot reach the level, so it gets the null access along with the data read
        // from the packet.
        this(containerId, ContainerLevelAccess.NULL, opening.data(), opening.pos());
    }

    private record Opening(BlockPos pos, ContainerData data) {
        static Opening read(RegistryFriendlyByteBuf buffer) {
            // The server must write the position and then DATA_SIZE varints in slot order, or
            // every following value is read misaligned.
            BlockPos pos = buffer.readBlockPos();
            SimpleContainerData data = new SimpleContainerData(DATA_SIZE);
            for (int i = 0; i < DATA_SIZE; i++) {
                data.set(i, buffer.readVarInt());
            }
            return new Opening(pos, data);
        }
    }

    /** Server side, where the level is available. */
    public MufflerMenu(int containerId, ContainerLevelAccess access, ContainerData data, BlockPos pos) {
        super(ModMenus.MUFFLER.get(), containerId);
        // Rejects data with fewer than DATA_SIZE slots before the slots are registered.
        checkContainerDataCount(data, DATA_SIZE);
        this.access = access;
        this.data = data;
        this.pos = pos;
        // Registers every slot so that broadcastChanges sends changed values to the client copy.
        addDataSlots(data);
    }

    public BlockPos getPos() {
        return this.pos;
    }

    /**
     * Sets the player who is sent the heard list every 20 broadcasts.
     */
    public void setViewer(ServerPlayer player) {
        this.viewer = player;
    }

    @Override
    public void broadcastChanges() {
        // Data slots sync on every call, before the heard-list check.
        super.broadcastChanges();
        // The counter only advances while a viewer is set. On the twentieth such call it reaches
        // 20, and the list is sent.
        if (this.viewer == null || ++this.sinceHeardUpdate < 20) {
            return;
        }
        this.sinceHeardUpdate = 0;
        // With the null client access nothing runs. Otherwise each sound and count from the
        // muffler at the position is copied into an entry and sent to the viewer.
        this.access.execute((level, mufflerPos) -> {
            if (level.getBlockEntity(mufflerPos) instanceof MufflerBlockEntity muffler) {
                List<MufflerHeardPayload.Entry> entries = new ArrayList<>();
                muffler.getHeard().forEach(
                        (sound, count) -> entries.add(new MufflerHeardPayload.Entry(sound, count)));
                PacketDistributor.sendToPlayer(this.viewer,
                        new MufflerHeardPayload(entries));
            }
        });
    }

    /**
     * Button id that sets the given category's volume to {@code percent}.
     */
    public static int categoryButton(int category, int percent) {
        // Example: categoryButton(2, 50) is 1000 + 2 * CATEGORY_STRIDE + 50. clickMenuButton
        // subtracts 1000, divides by the stride to get 2 and takes the remainder to get 50. This
        // works because percent stays below the stride.
        return BUTTON_CATEGORY + category * CATEGORY_STRIDE + percent;
    }

    public int getRadius() {
        return this.data.get(DATA_RADIUS);
    }

    public boolean isEnabled() {
        return this.data.get(DATA_ENABLED) != 0;
    }

    public boolean isPowered() {
        return this.data.get(DATA_POWERED) != 0;
    }

    public int getVolume() {
        return this.data.get(DATA_VOLUME);
    }

    public MufflShape getShape() {
        // Maps the synced index back to a shape, using the same index scheme as the shape buttons.
        return MufflShape.byIndex(this.data.get(DATA_SHAPE));
    }

    public int getExtent(Direction.Axis axis) {
        return switch (axis) {
            case X -> this.data.get(DATA_BOX_X);
            case Y -> this.data.get(DATA_BOX_Y);
            case Z -> this.data.get(DATA_BOX_Z);
        };
    }

    /** Button id that sets the given extent axis to {@code blocks}. */
    public static int extentButton(Direction.Axis axis, int blocks) {
        return switch (axis) {
            // Example: extentButton(Y, 5) is 705, which extent(705, BUTTON_BOX_Y) turns back into
            // 5.
            case X -> BUTTON_BOX_X + blocks;
            case Y -> BUTTON_BOX_Y + blocks;
            case Z -> BUTTON_BOX_Z + blocks;
        };
    }

    public boolean isOnlyListed() {
        return this.data.get(DATA_LIST_MODE) != 0;
    }

    public boolean dampensVibrations() {
        return this.data.get(DATA_VIBRATIONS) != 0;
    }

    public MufflDirection getDirection() {
        return MufflDirection.byIndex(this.data.get(DATA_DIRECTION));
    }

    public int getNoise() {
        return this.data.get(DATA_NOISE);
    }

    public int getCategoryVolume(int category) {
        return this.data.get(DATA_CATEGORY + category);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Ends the menu once the block at the access position is no longer the muffler or the
        // player is too far from it.
        return AbstractContainerMenu.stillValid(this.access, player, ModBlocks.MUFFLER.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The offsets are computed up front as final locals so that the lambdas below can capture
        // them.
        int radius = id - BUTTON_RADIUS;
        int volume = id - BUTTON_VOLUME;
        int category = id - BUTTON_CATEGORY;
        // The tests run in this order and the first match wins, so an id that falls inside more
        // than one range is handled by the earlier test.
        if (id == BUTTON_TOGGLE) {
            edit(MufflerBlockEntity::toggle);
            return true;
        }
        if (inRange(radius, MufflerBlockEntity.MIN_RADIUS, MufflerBlockEntity.MAX_RADIUS)) {
            edit(muffler -> muffler.setRadius(radius));
            return true;
        }
        if (inRange(volume, MufflerBlockEntity.MIN_VOLUME, MufflerBlockEntity.MAX_VOLUME)) {
            edit(muffler -> muffler.setVolume(volume));
            return true;
        }
        if (inRange(id - BUTTON_DIRECTION, 0, MufflDirection.values().length - 1)) {
            edit(muffler -> muffler.setDirection(MufflDirection.byIndex(id - BUTTON_DIRECTION)));
            return true;
        }
        // extent returns 0 for ids outside an axis's run, so a positive result both detects the
        // button and gives the size.
        if (extent(id, BUTTON_BOX_X) > 0) {
            edit(muffler -> muffler.setExtent(Direction.Axis.X, extent(id, BUTTON_BOX_X)));
            return true;
        }
        if (extent(id, BUTTON_BOX_Y) > 0) {
            edit(muffler -> muffler.setExtent(Direction.Axis.Y, extent(id, BUTTON_BOX_Y)));
            return true;
        }
        if (extent(id, BUTTON_BOX_Z) > 0) {
            edit(muffler -> muffler.setExtent(Direction.Axis.Z, extent(id, BUTTON_BOX_Z)));
            return true;
        }
        // Trigger and heard ids carry an index into the heard list, from 0 through MAX_HEARD - 1.
        if (inRange(id - BUTTON_TRIGGER, 0, MufflerBlockEntity.MAX_HEARD - 1)) {
            edit(muffler -> muffler.toggleTrigger(id - BUTTON_TRIGGER));
            return true;
        }
        // Offset 0 turns list mode off and offset 1 turns it on; the vibrations buttons below use
        // the same scheme.
        if (inRange(id - BUTTON_LIST_MODE, 0, 1)) {
            edit(muffler -> muffler.setOnlyListed(id - BUTTON_LIST_MODE != 0));
            return true;
        }
        if (inRange(id - BUTTON_HEARD, 0, MufflerBlockEntity.MAX_HEARD - 1)) {
            edit(muffler -> muffler.toggleListed(id - BUTTON_HEARD));
            return true;
        }
        if (inRange(id - BUTTON_VIBRATIONS, 0, 1)) {
            edit(muffler -> muffler.setDampensVibrations(id - BUTTON_VIBRATIONS != 0));
            return true;
        }
        if (inRange(id - BUTTON_SHAPE, 0, MufflShape.values().length - 1)) {
            edit(muffler -> muffler.setShape(MufflShape.byIndex(id - BUTTON_SHAPE)));
            return true;
        }
        if (inRange(category, 0, MufflCategories.COUNT * CATEGORY_STRIDE - 1)) {
            // The division gives the category index and the remainder gives the percent.
            edit(muffler -> muffler.setCategoryVolume(category / CATEGORY_STRIDE, category % CATEGORY_STRIDE));
            return true;
        }
        // Returns false for any id that no range claims.
        return false;
    }

    /** Applies the whole client view at once. */
    public void applySettings(MufflerSettingsPayload settings) {
        // A payload with any out-of-range value is dropped whole, so no partial change is ever
        // applied.
        if (!withinButtonRanges(settings)) {
            return;
        }
        // All values reach the block entity in a single call rather than as one button edit per
        // setting.
        edit(muffler -> muffler.applySettings(settings.radius(), settings.volume(),
                settings.direction(), settings.shape(),
                settings.box().x(), settings.box().y(), settings.box().z(),
                settings.categories()));
    }

    private void edit(Consumer<MufflerBlockEntity> change) {
        // Runs only on the server, and skips the change if the block entity at the position is
        // missing or is not a muffler.
        this.access.execute((level, mufflerPos) -> {
            if (level.getBlockEntity(mufflerPos) instanceof MufflerBlockEntity muffler) {
                change.accept(muffler);
            }
        });
    }

    /** Whether every value in the settings is one the menu buttons can also pick. */
    private static boolean withinButtonRanges(MufflerSettingsPayload settings) {
        // Each null check comes before the reads it guards in the same short-circuit chain, so a
        // missing box or category list returns false instead of throwing.
        if (!inRange(settings.radius(), MufflerBlockEntity.MIN_RADIUS, MufflerBlockEntity.MAX_RADIUS)
                || !inRange(settings.volume(), MufflerBlockEntity.MIN_VOLUME, MufflerBlockEntity.MAX_VOLUME)
                || !inRange(settings.direction(), 0, MufflDirection.values().length - 1)
                || !inRange(settings.shape(), 0, MufflShape.values().length - 1)
                || settings.box() == null
                || !inRange(settings.box().x(), MufflerBlockEntity.MIN_EXTENT, MufflerBlockEntity.MAX_EXTENT)
                || !inRange(settings.box().y(), MufflerBlockEntity.MIN_EXTENT, MufflerBlockEntity.MAX_EXTENT)
                || !inRange(settings.box().z(), MufflerBlockEntity.MIN_EXTENT, MufflerBlockEntity.MAX_EXTENT)
                || settings.categories() == null
                || settings.categories().size() > MufflCategories.COUNT) {
            return false;
        }
        for (Integer percent : settings.categories()) {
            // Each percent must be 0 through CATEGORY_STRIDE - 1, the same span a category button
            // can set, and a null element also fails.
            if (percent == null || !inRange(percent, 0, CATEGORY_STRIDE - 1)) {
                return false;
            }
        }
        return true;
    }

    /** The size an extent button picks, or 0 if the id is not one of its buttons. */
    private static int extent(int id, int base) {
        int blocks = id - base;
        // Example: with base 600, id 612 yields 12 if 12 lies between MIN_EXTENT and MAX_EXTENT,
        // and 0 otherwise.
        return inRange(blocks, MufflerBlockEntity.MIN_EXTENT, MufflerBlockEntity.MAX_EXTENT) ? blocks : 0;
    }

    private static boolean inRange(int value, int min, int max) {
        return value >= min && value <= max;
    }
}
