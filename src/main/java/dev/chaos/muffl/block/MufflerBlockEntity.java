package dev.chaos.muffl.block;

import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.common.MufflDirection;
import dev.chaos.muffl.common.MufflServerConfig;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.common.MufflZones;
import dev.chaos.muffl.common.RoomFill;
import dev.chaos.muffl.menu.MufflerMenu;
import dev.chaos.muffl.registry.ModBlockEntities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The muffler's state: every option a player can set, the heard-list and the noise meter.
 *  The {@link MufflerBlock#ACTIVE} blockstate follows whether it is muffling. */
public class MufflerBlockEntity extends BlockEntity implements MenuProvider {
    public static final int MIN_RADIUS = 1;
    public static final int MAX_RADIUS = 32;
    /**
     * The ceiling on a <em>saved</em> radius. Deliberately far above {@link #MAX_RADIUS}, so a
     * loaded value isn't cut down to the slider's range, while a file still can't ask for
     * an unbounded one.
     */
    public static final int RADIUS_CEILING = 256;
    public static final int DEFAULT_RADIUS = 8;
    public static final int MIN_EXTENT = 1;
    public static final int MAX_EXTENT = 18;
    public static final int EXTENT_CEILING = 128;

    /** How many distinct sounds the heard-list remembers. */
    public static final int MAX_HEARD = 14;

    public static final int MIN_VOLUME = 0;
    public static final int MAX_VOLUME = 100;

    private static final String TAG_RADIUS = "Radius";
    private static final String TAG_ENABLED = "Enabled";
    private static final String TAG_POWERED = "Powered";
    private static final String TAG_VOLUME = "Volume";
    private static final String TAG_CATEGORIES = "Categories";
    private static final String TAG_DIRECTION = "Direction";
    private static final String TAG_SHAPE = "Shape";
    private static final String TAG_BOX = "Box";
    private static final String TAG_VIBRATIONS = "Vibrations";
    private static final String TAG_LISTED = "LetThrough";
    private static final String TAG_ONLY_LISTED = "OnlyListed";
    private static final String TAG_COLOUR = "Color";
    private static final String TAG_TRIGGER = "Trigger";

    /** How long the comparator holds after the trigger sound, long enough for the automation to notice. */
    private static final int TRIGGER_TICKS = 10;

    /** The colour of an ordinary, un-dyed muffler: no tint at all. */
    public static final int UNDYED = -1;
    /** What an un-dyed muffler's glow stripes are drawn with. */
    private static final int UNDYED_TINT = 0xB1B1AB;

    /** How far beyond the radius a player still counts as nearby for keeping the room fill fresh. */
    private static final double EARSHOT = 64.0;

    /** How often, in ticks, the room flood re-runs: the fill is the one expensive thing the machine does. */
    private static final int REFILL_INTERVAL = 60;

    /** What one carried sound, at full volume, adds to the noise meter. */
    private static final float NOISE_PER_SOUND = 0.35F;
    /** What the meter bleeds away each tick. */
    private static final float NOISE_DECAY = 0.04F;

    private int radius = DEFAULT_RADIUS;
    private int volume = MAX_VOLUME;
    private final int[] categoryVolumes = new int[MufflCategories.COUNT];
    private MufflDirection direction = MufflDirection.BOTH;
    private MufflShape shape = MufflShape.SPHERE;
    private int boxX = DEFAULT_RADIUS;
    private int boxY = 4;
    private int boxZ = DEFAULT_RADIUS;
    private boolean dampensVibrations = true;

    /** Which sound the redstone comparator watches for, chosen in the menu. */
    private ResourceLocation trigger;
    /** Ticks the trigger signal stays on. */
    private int triggerLeft;
    /** The noisemakers this muffler has been hearing, and how often: what the menu offers as a trigger. */
    private final Map<ResourceLocation, Integer> heard = new LinkedHashMap<>();

    /** The sounds this muffler lets through, or the only ones it stops, depending on {@link #onlyListed}. */
    private final Set<ResourceLocation> listed = new HashSet<>();
    /** When set, only the listed sounds are muffled and everything else passes. */
    private boolean onlyListed;
    /** The dye this muffler wears, or {@link #UNDYED}. */
    private int colour = UNDYED;

    /**
     * What {@link MufflShape#ROOM} floods through, memoised. Computing it reads the whole room, so
     * it is redone only when {@link #REFILL_INTERVAL} has passed, or after the shape or radius changes.
     * <p>
     * {@code null} until first computed (and for {@link MufflShape#SPHERE}/{@link MufflShape#BOX},
     * which need no room).
     */
    private RoomFill room;
    /** Game time the {@link #room} was last flooded, for {@link #REFILL_INTERVAL}. */
    private long roomStamp = Long.MIN_VALUE;
    /** On by default. */
    private boolean enabled = true;
    private boolean powered;

    /** The noise it's carrying, 0..1, which the redstone output mirrors. */
    private float noise;
    /** The last signal reported to the comparator, so a value moving every tick updates the comparator once. */
    private int lastSignal;

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Slots 0 to 11 hold the fixed settings and every slot from 12 on is one category
            // volume. A category index at or past MufflCategories.COUNT reads as 0 here, although
            // getCategoryVolume answers MAX_VOLUME for the same index.
            if (index >= MufflerMenu.DATA_CATEGORY) {
                int category = index - MufflerMenu.DATA_CATEGORY;
                return category < MufflCategories.COUNT ? categoryVolumes[category] : 0;
            }
            return switch (index) {
                case MufflerMenu.DATA_RADIUS -> radius;
                case MufflerMenu.DATA_ENABLED -> enabled ? 1 : 0;
                case MufflerMenu.DATA_POWERED -> powered ? 1 : 0;
                case MufflerMenu.DATA_VOLUME -> volume;
                case MufflerMenu.DATA_DIRECTION -> direction.ordinal();
                case MufflerMenu.DATA_NOISE -> getNoiseSignal();
                case MufflerMenu.DATA_SHAPE -> shape.ordinal();
                case MufflerMenu.DATA_BOX_X -> boxX;
                case MufflerMenu.DATA_BOX_Y -> boxY;
                case MufflerMenu.DATA_BOX_Z -> boxZ;
                case MufflerMenu.DATA_VIBRATIONS -> dampensVibrations ? 1 : 0;
                case MufflerMenu.DATA_LIST_MODE -> onlyListed ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Slots 2 (powered) and 5 (the comparator signal) have no branch, so a write from the
            // menu to either is dropped and only this block entity changes them.
            if (index >= MufflerMenu.DATA_CATEGORY) {
                setCategoryVolume(index - MufflerMenu.DATA_CATEGORY, value);
            } else if (index == MufflerMenu.DATA_RADIUS) {
                setRadius(value);
            } else if (index == MufflerMenu.DATA_ENABLED) {
                setEnabled(value != 0);
            } else if (index == MufflerMenu.DATA_VOLUME) {
                setVolume(value);
            } else if (index == MufflerMenu.DATA_DIRECTION) {
                setDirection(MufflDirection.byIndex(value));
            } else if (index == MufflerMenu.DATA_SHAPE) {
                setShape(MufflShape.byIndex(value));
            } else if (index == MufflerMenu.DATA_BOX_X) {
                setExtent(Direction.Axis.X, value);
            } else if (index == MufflerMenu.DATA_BOX_Y) {
                setExtent(Direction.Axis.Y, value);
            } else if (index == MufflerMenu.DATA_BOX_Z) {
                setExtent(Direction.Axis.Z, value);
            } else if (index == MufflerMenu.DATA_VIBRATIONS) {
                setDampensVibrations(value != 0);
            } else if (index == MufflerMenu.DATA_LIST_MODE) {
                setOnlyListed(value != 0);
            }
        }

        @Override
        public int getCount() {
            return MufflerMenu.DATA_SIZE;
        }
    };

    public MufflerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MUFFLER.get(), pos, state);
        Arrays.fill(categoryVolumes, MAX_VOLUME);
    }

    public int getRadius() {
        return radius;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Whether redstone has shut the muffler off, separate from the switch so neither is confused for the other. */
    public boolean isPowered() {
        return powered;
    }

    public int getVolume() {
        return volume;
    }

    public int getCategoryVolume(int index) {
        return index >= 0 && index < MufflCategories.COUNT ? categoryVolumes[index] : MAX_VOLUME;
    }

    /** Master slider times the slider for this sound's category. */
    public float volumeFactor(SoundSource source) {
        // For example, master 50 and category 40 give 0.5 × 0.4 = 0.2. A source with no category
        // uses the master slider alone.
        float master = volume / (float) MAX_VOLUME;
        int index = MufflCategories.indexOf(source);
        return index < 0 ? master : master * (categoryVolumes[index] / (float) MAX_VOLUME);
    }

    public boolean dampensVibrations() {
        return dampensVibrations;
    }

    public void setDampensVibrations(boolean dampens) {
        if (dampensVibrations == dampens) {
            return;
        }
        dampensVibrations = dampens;
        pushState();
    }

    public MufflShape getShape() {
        return shape;
    }

    public int getExtent(Direction.Axis axis) {
        return switch (axis) {
            case X -> boxX;
            case Y -> boxY;
            case Z -> boxZ;
        };
    }

    public void setExtent(Direction.Axis axis, int blocks) {
        // The limit is the server's configured maximum, not MAX_EXTENT. An unchanged value returns
        // before any state is pushed.
        int clamped = Mth.clamp(blocks, MIN_EXTENT, MufflServerConfig.maxExtent());
        if (getExtent(axis) == clamped) {
            return;
        }
        switch (axis) {
            case X -> boxX = clamped;
            case Y -> boxY = clamped;
            case Z -> boxZ = clamped;
        }
        pushState();
    }

    public void setShape(MufflShape shape) {
        // An operator may withhold the room shape; a withheld shape is simply not taken.
        if (shape == MufflShape.ROOM && !MufflServerConfig.allowRoomShape()) {
            return;
        }
        if (this.shape == shape) {
            return;
        }
        this.shape = shape;
        // This forces a fresh flood the next time a ROOM fill is asked for.
        room = null;
        pushState();
    }

    /** Whether the room this machine floods is capped. Read per use, so it follows the room. */
    public boolean isRoomCapped() {
        RoomFill fill = room();
        return fill != null && fill.isCapped();
    }

    /** The faces of the room this machine sits in. Empty unless it's a room. */
    public List<RoomFill.Face> roomFaces() {
        RoomFill fill = room();
        return fill == null ? Collections.emptyList() : fill.faces();
    }

    private RoomFill room() {
        if (shape != MufflShape.ROOM || level == null) {
            return null;
        }
        // A server with nobody within radius + EARSHOT keeps a stale fill however old it is. A
        // fill is only computed here when none exists yet.
        long now = level.getGameTime();
        // On the server with nobody near enough to hear, the cached fill is good enough;
        // otherwise it is refreshed every REFILL_INTERVAL ticks.
        if (room != null && !level.isClientSide && !hasListenerNearby()) {
            return room;
        }
        // The room is re-flooded when there is no fill yet, when REFILL_INTERVAL ticks have
        // passed, or when game time has gone backwards past the stamp. The room == null test also
        // covers the first call, where now minus Long.MIN_VALUE overflows to a negative number.
        if (room == null || now - roomStamp >= REFILL_INTERVAL || now < roomStamp) {
            roomStamp = now;
            // The flood reaches as far as the fade band, so the fading edge is also confined to
            // the room: radius 8 gives a band of 2 and a flood out to 10.
            room = RoomFill.compute(level, worldPosition, radius + fadeBand(radius), level.isClientSide());
        }
        return room;
    }

    private boolean hasListenerNearby() {
        return level != null && level.hasNearbyAlivePlayer(
                worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                radius + EARSHOT);
    }

    public MufflDirection getDirection() {
        return direction;
    }

    public void setDirection(MufflDirection direction) {
        if (this.direction == direction) {
            return;
        }
        this.direction = direction;
        pushState();
    }

    /** The redstone comparator's value: with a trigger chosen, 15 while the trigger sound was
     *  just heard and 0 otherwise; without one, the noise meter scaled to 0..15. */
    public int getNoiseSignal() {
        if (trigger != null) {
            return triggerLeft > 0 ? 15 : 0;
        }
        // Rounding up means any noise above zero gives at least 1. For example, noise 0.35 times
        // 15 is 5.25, which gives 6.
        return Mth.ceil(Mth.clamp(noise, 0.0F, 1.0F) * 15.0F);
    }

    /** Whether this sound is the one the comparator is watching. */
    public boolean isTrigger(ResourceLocation sound) {
        return sound != null && sound.equals(trigger);
    }

    /** Chooses the comparator's sound from the heard-list by its position in the menu, or clears it. */
    public void toggleTrigger(int index) {
        // Positions follow the heard map's insertion order, which is the order the menu lists them
        // in. An index past the end does nothing. Picking the current trigger again clears it.
        int position = 0;
        for (ResourceLocation sound : heard.keySet()) {
            if (position++ == index) {
                trigger = sound.equals(trigger) ? null : sound;
                // The countdown is reset so a pulse from the previous trigger does not carry over
                // to the new one.
                triggerLeft = 0;
                refreshComparator();
                pushState();
                return;
            }
        }
    }

    /**
     * Hears a muffled sound: adds it to the noise meter, and if it's the one the comparator is
     * waiting on, turns the trigger signal on.
     */
    public void noteSound(ResourceLocation sound, float volume) {
        // One full-volume sound adds 0.35, so three of them reach the cap (1.05 is held at 1.0).
        // At 0.04 a tick, a full meter drains in 25 ticks.
        noise = Math.min(1.0F, noise + volume * NOISE_PER_SOUND);
        if (isTrigger(sound)) {
            triggerLeft = TRIGGER_TICKS;
        }
        refreshComparator();
        // Repeated sounds are counted rather than taking another slot. A new sound goes in
        // only while the list has room for it.
        if (sound != null && (heard.containsKey(sound) || heard.size() < MAX_HEARD)) {
            // A sound already listed adds 1 to its count. Once MAX_HEARD distinct sounds are
            // listed, any new sound is counted nowhere.
            heard.merge(sound, 1, Integer::sum);
        }
    }

    /** Every muffled sound this machine has heard, with counts: what the menu offers to watch. */
    public Map<ResourceLocation, Integer> getHeard() {
        return heard;
    }

    /** The dye this muffler wears, or {@link #UNDYED}. */
    public int getColour() {
        return colour;
    }

    /** The colour its glow shines in: the dye's, or the un-dyed tint. */
    public int getTint() {
        return colour == UNDYED ? UNDYED_TINT : colour;
    }

    /** Whether this sound is on this muffler's list, whichever way the list is being read. */
    public boolean isListed(ResourceLocation sound) {
        return sound != null && listed.contains(sound);
    }

    public boolean isOnlyListed() {
        return onlyListed;
    }

    public void setOnlyListed(boolean onlyListed) {
        if (this.onlyListed == onlyListed) {
            return;
        }
        this.onlyListed = onlyListed;
        pushState();
    }

    /** Whether this machine stops this sound at all, the list applied in the current mode. */
    public boolean mufflesSound(ResourceLocation sound) {
        if (sound == null) {
            return true;
        }
        // With onlyListed off, listed sounds pass and everything else is muffled. With it on, only
        // listed sounds are muffled. A null sound is always muffled.
        return listed.contains(sound) == onlyListed;
    }

    /** Adds a heard sound to the list, or removes it, by its position in the menu. */
    public void toggleListed(int index) {
        int position = 0;
        for (ResourceLocation sound : heard.keySet()) {
            if (position++ == index) {
                // A false from remove means the sound was not listed, so each call flips its
                // membership.
                if (!listed.remove(sound)) {
                    listed.add(sound);
                }
                pushState();
                return;
            }
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MufflerBlockEntity muffler) {
        if (muffler.triggerLeft > 0) {
            muffler.triggerLeft--;
            muffler.refreshComparator();
        }
        if (muffler.noise > 0.0F) {
            muffler.noise = Math.max(0.0F, muffler.noise - NOISE_DECAY);
            muffler.refreshComparator();
        }
    }

    /** Tells neighbouring comparators the signal changed, only when it actually did. */
    private void refreshComparator() {
        int signal = getNoiseSignal();
        // lastSignal starts at 0, so a comparator is only told about the first non-zero signal. A
        // meter decaying every tick only notifies when the rounded value changes.
        if (signal == lastSignal) {
            return;
        }
        lastSignal = signal;
        if (level != null) {
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /** Whether the machine is in a state to be muffling at all (on and not redstone-off). */
    public boolean isMuffling() {
        return enabled && !powered;
    }

    /** How far outside the shape the effect keeps fading: a soft edge instead of a wall. */
    public static double fadeBand(int radius) {
        // The band is a quarter of the radius, held between 2 and 6. For example, radius 4 gives 2
        // (raised from 1), 16 gives 4, and 32 gives 6 (cut from 8).
        return Mth.clamp(radius / 4.0, 2.0, 6.0);
    }

    /**
     * How much of the audible effect is present at a point, 0..1, for whatever the shape is.
     *
     * <p>This fades rather than switching, so walking in and out of the shape eases the
     * muffling in and out instead of cutting it at the boundary.</p>
     */
    public float coverage(double x, double y, double z) {
        if (shape == MufflShape.BOX) {
            return boxCoverage(x, y, z);
        }
        float sphere = sphereCoverage(x, y, z);
        if (sphere <= 0.0F || shape == MufflShape.SPHERE) {
            return sphere;
        }
        RoomFill fill = room();
        // The room shape is the sphere's coverage masked by the fill. A point inside the radius
        // but outside the flooded blocks gets 0.
        return fill != null && fill.contains(BlockPos.containing(x, y, z)) ? sphere : 0.0F;
    }

    /**
     * Coverage against the axis-aligned box: whole out to the walls, easing out across the fade
     * band beyond them.
     */
    private float boxCoverage(double x, double y, double z) {
        // This is the distance from the box's faces, which lie half a block past the extent from
        // the block's centre. boxX 8 covers 8.5 either way, 17 blocks across.
        double dx = Math.max(Math.abs(x - (worldPosition.getX() + 0.5)) - (boxX + 0.5), 0.0);
        double dy = Math.max(Math.abs(y - (worldPosition.getY() + 0.5)) - (boxY + 0.5), 0.0);
        double dz = Math.max(Math.abs(z - (worldPosition.getZ() + 0.5)) - (boxZ + 0.5), 0.0);
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance <= 0.0) {
            return 1.0F;
        }
        // Every axis fades over the band of the largest extent, so a flat box still gets a soft
        // edge.
        double fade = fadeBand(Math.max(boxX, Math.max(boxY, boxZ)));
        return distance >= fade ? 0.0F : (float) (1.0 - distance / fade);
    }

    /** Coverage against the sphere: whole inside the radius, fading to nothing across the band outside it. */
    private float sphereCoverage(double x, double y, double z) {
        double dx = x - (worldPosition.getX() + 0.5);
        double dy = y - (worldPosition.getY() + 0.5);
        double dz = z - (worldPosition.getZ() + 0.5);
        double squared = dx * dx + dy * dy + dz * dz;
        // The squared values are compared so points clearly inside or outside skip the square
        // root.
        if (squared <= radius * radius) {
            return 1.0F;
        }
        double fade = fadeBand(radius);
        double outer = radius + fade;
        if (squared >= outer * outer) {
            return 0.0F;
        }
        // The fade is linear across the band. For example, radius 8, band 2 and distance 9 gives 1
        // - 1/2 = 0.5.
        return (float) (1.0 - (Math.sqrt(squared) - radius) / fade);
    }

    public void setRadius(int radius) {
        // The limit is the server's configured maximum, not MAX_RADIUS. The fill is dropped
        // because its flood distance depends on the radius.
        int clamped = Mth.clamp(radius, MIN_RADIUS, MufflServerConfig.maxRadius());
        if (this.radius != clamped) {
            this.radius = clamped;
            room = null;
            pushState();
        }
    }

    public void setVolume(int percent) {
        int clamped = Mth.clamp(percent, MIN_VOLUME, MAX_VOLUME);
        if (volume == clamped) {
            return;
        }
        volume = clamped;
        pushState();
    }

    public void setCategoryVolume(int index, int percent) {
        if (index < 0 || index >= MufflCategories.COUNT) {
            return;
        }
        int clamped = Mth.clamp(percent, MIN_VOLUME, MAX_VOLUME);
        if (categoryVolumes[index] == clamped) {
            return;
        }
        categoryVolumes[index] = clamped;
        pushState();
    }

    /** Commits the menu's whole working copy at once, with a single state push. */
    public void applySettings(int radius, int volume, int direction, int shape, int boxX, int boxY,
            int boxZ, List<Integer> categories) {
        // Fields are written directly rather than through the setters, so the change costs one
        // push instead of one per setting. The fill is always dropped. Categories past the list's
        // end keep their values, and extra list entries are ignored.
        int maxExtent = MufflServerConfig.maxExtent();
        this.boxX = Mth.clamp(boxX, MIN_EXTENT, maxExtent);
        this.boxY = Mth.clamp(boxY, MIN_EXTENT, maxExtent);
        this.boxZ = Mth.clamp(boxZ, MIN_EXTENT, maxExtent);
        this.radius = Mth.clamp(radius, MIN_RADIUS, MufflServerConfig.maxRadius());
        this.volume = Mth.clamp(volume, MIN_VOLUME, MAX_VOLUME);
        this.direction = MufflDirection.byIndex(direction);
        MufflShape wanted = MufflShape.byIndex(shape);
        // As setShape: a withheld shape is not taken. The other settings still land; the
        // shape keeps whatever it was.
        this.shape = wanted == MufflShape.ROOM && !MufflServerConfig.allowRoomShape()
                ? this.shape : wanted;
        room = null;
        for (int i = 0; i < MufflCategories.COUNT && i < categories.size(); i++) {
            categoryVolumes[i] = Mth.clamp(categories.get(i), MIN_VOLUME, MAX_VOLUME);
        }
        pushState();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        pushState();
    }

    public boolean toggle() {
        setEnabled(!enabled);
        return enabled;
    }

    public void setPowered(boolean powered) {
        if (this.powered == powered) {
            return;
        }
        this.powered = powered;
        pushState();
    }

    /** Saves, then updates the ACTIVE blockstate if it changed, or otherwise just resyncs the block. */
    private void pushState() {
        setChanged();
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        boolean muffling = isMuffling();
        if (state.hasProperty(MufflerBlock.ACTIVE)
                && state.getValue(MufflerBlock.ACTIVE) != muffling) {
            // Changing ACTIVE through setBlock already resends the block. The else branch covers
            // changes that leave the blockstate as it was. UPDATE_ALL both updates neighbours and
            // sends the change to clients.
            level.setBlock(worldPosition, state.setValue(MufflerBlock.ACTIVE, muffling), Block.UPDATE_ALL);
        } else {
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    /** What the client menu is opened with: this machine's position and every synced setting. */
    public void writeOpeningData(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(worldPosition);
        // This writes exactly DATA_SIZE var-ints in slot order, so the reading side must consume
        // the same count in the same order.
        for (int i = 0; i < MufflerMenu.DATA_SIZE; i++) {
            buffer.writeVarInt(dataAccess.get(i));
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        MufflerMenu menu = new MufflerMenu(containerId, ContainerLevelAccess.create(level, worldPosition), dataAccess, worldPosition);
        // Only a server-side player is handed to the menu as its viewer.
        if (player instanceof ServerPlayer serverPlayer) {
            menu.setViewer(serverPlayer);
        }
        return menu;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The zone registry is joined on load and left in setRemoved.
        MufflZones.add(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        MufflZones.remove(this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing radius keeps the current value.
        if (tag.contains(TAG_RADIUS)) {
            // See RADIUS_CEILING.
            radius = Mth.clamp(tag.getInt(TAG_RADIUS), MIN_RADIUS, RADIUS_CEILING);
        }
        if (tag.contains(TAG_ENABLED)) {
            enabled = tag.getBoolean(TAG_ENABLED);
        }
        // Missing keys read as false or index 0 here, so an older save loads with powered off and
        // whatever direction and shape index 0 is.
        powered = tag.getBoolean(TAG_POWERED);
        direction = MufflDirection.byIndex(tag.getInt(TAG_DIRECTION));
        shape = MufflShape.byIndex(tag.getInt(TAG_SHAPE));
        // Absent reads as on.
        dampensVibrations = !tag.contains(TAG_VIBRATIONS) || tag.getBoolean(TAG_VIBRATIONS);
        onlyListed = tag.getBoolean(TAG_ONLY_LISTED);
        // saveAdditional leaves the key out for UNDYED, so absence has to mean UNDYED for a save
        // and load to return the same colour.
        colour = tag.contains(TAG_COLOUR) ? tag.getInt(TAG_COLOUR) : UNDYED;
        // A string that does not parse leaves no trigger rather than failing the load.
        trigger = tag.contains(TAG_TRIGGER) ? ResourceLocation.tryParse(tag.getString(TAG_TRIGGER)) : null;
        listed.clear();
        for (Tag entry : tag.getList(TAG_LISTED, Tag.TAG_STRING)) {
            ResourceLocation sound = ResourceLocation.tryParse(entry.getAsString());
            if (sound != null) {
                listed.add(sound);
            }
        }
        if (tag.contains(TAG_BOX)) {
            int[] box = tag.getIntArray(TAG_BOX);
            // An array of any other length is ignored and the current extents stay.
            if (box.length == 3) {
                // Saved extents are bounded by the fixed ceiling, not the server's current maximum.
                boxX = Mth.clamp(box[0], MIN_EXTENT, EXTENT_CEILING);
                boxY = Mth.clamp(box[1], MIN_EXTENT, EXTENT_CEILING);
                boxZ = Mth.clamp(box[2], MIN_EXTENT, EXTENT_CEILING);
            }
        }
        // Shape and radius may both have changed, so any cached fill no longer matches.
        room = null;
        if (tag.contains(TAG_CATEGORIES)) {
            volume = Mth.clamp(tag.getInt(TAG_VOLUME), MIN_VOLUME, MAX_VOLUME);
            CompoundTag categories = tag.getCompound(TAG_CATEGORIES);
            for (int i = 0; i < MufflCategories.COUNT; i++) {
                String name = MufflCategories.LIST.get(i).getName();
                // When the category block exists, a category missing from it loads as full.
                categoryVolumes[i] = categories.contains(name)
                        ? Mth.clamp(categories.getInt(name), MIN_VOLUME, MAX_VOLUME)
                        : MAX_VOLUME;
            }
        } else {
            // Without per-category data, the stored single volume applies to every category
            // and the master slider is left at full.
            int legacy = tag.contains(TAG_VOLUME)
                    ? Mth.clamp(tag.getInt(TAG_VOLUME), MIN_VOLUME, MAX_VOLUME) : MIN_VOLUME;
            // For example, a save holding Volume 40 and no categories loads as master 100 with
            // every category at 40, which gives the same 0.4 factor. With no Volume either, every
            // category loads as 0.
            volume = MAX_VOLUME;
            Arrays.fill(categoryVolumes, legacy);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Categories is always written, so a reloaded save takes the per-category branch of
        // loadAdditional.
        tag.putInt(TAG_RADIUS, radius);
        tag.putBoolean(TAG_ENABLED, enabled);
        tag.putBoolean(TAG_POWERED, powered);
        tag.putInt(TAG_VOLUME, volume);
        tag.putInt(TAG_DIRECTION, direction.ordinal());
        tag.putInt(TAG_SHAPE, shape.ordinal());
        tag.putIntArray(TAG_BOX, new int[] {boxX, boxY, boxZ});
        tag.putBoolean(TAG_VIBRATIONS, dampensVibrations);
        tag.putBoolean(TAG_ONLY_LISTED, onlyListed);
        if (colour != UNDYED) {
            tag.putInt(TAG_COLOUR, colour);
        }
        if (trigger != null) {
            tag.putString(TAG_TRIGGER, trigger.toString());
        }
        ListTag letThrough = new ListTag();
        for (ResourceLocation sound : listed) {
            letThrough.add(StringTag.valueOf(sound.toString()));
        }
        tag.put(TAG_LISTED, letThrough);
        CompoundTag categories = new CompoundTag();
        for (int i = 0; i < MufflCategories.COUNT; i++) {
            categories.putInt(MufflCategories.LIST.get(i).getName(), categoryVolumes[i]);
        }
        tag.put(TAG_CATEGORIES, categories);
    }

    /** The dye travels with the stack. */
    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        DyedItemColor dyed = input.get(DataComponents.DYED_COLOR);
        // A stack without a dye resets the colour to UNDYED rather than keeping the previous one.
        colour = dyed == null ? UNDYED : dyed.rgb();
    }

    /** Breaking a dyed muffler keeps its dye on the dropped stack. */
    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (colour != UNDYED) {
            builder.set(DataComponents.DYED_COLOR, new DyedItemColor(colour, true));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full saved state, including the list and the trigger. The heard map
        // is not part of it, since saveAdditional never writes it.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

}
