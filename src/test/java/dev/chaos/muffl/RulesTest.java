/*
 * Checks the rules beneath the features one at a time: how coverage is measured for the sphere,
 * box and room shapes, how directions combine two coverages, how overlapping fields combine, and
 * which menu button ids are read. Further tests check how pasted payloads are checked, how the
 * clipboard file and configs are read, and how incomplete saves load. Most tests start a host and
 * place a muffler at MUFFLER, then call the block entity, RoomFill, MufflZones or the menu
 * directly. The shell helper builds the walled room the flood test needs.
 */
package dev.chaos.muffl;

import static dev.chaos.muffl.TestHost.MUFFLER;
import static dev.chaos.muffl.TestHost.open;
import static dev.chaos.muffl.TestHost.place;
import static dev.chaos.muffl.TestHost.server;
import static dev.chaos.muffl.TestHost.slide;
import static dev.chaos.muffl.TestHost.start;
import static dev.chaos.muffl.TestHost.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.client.MufflClipboard;
import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.common.MufflConfig;
import dev.chaos.muffl.common.MufflDirection;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.common.MufflZones;
import dev.chaos.muffl.common.RoomFill;
import dev.chaos.muffl.menu.MufflerMenu;
import dev.chaos.muffl.network.MufflerSettingsPayload;
import dev.chaos.muffl.registry.ModItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: coverage, directions, overlaps, the room flood, the menu, the clipboard, configs, saves. */
class RulesTest {
    /** The muffler's centre: fields are measured from here. */
    private static final double X = 0.5;
    /**
     * Coverage is measured from the centre of the block, so offsets are in whole blocks from the
     * half-block centre.
     */
    private static final double Y = 64.5;
    private static final double Z = 0.5;

    @Test
    void sphereIsWholeToItsRadiusAndFadesAcrossTheBand() {
        start();
        MufflerBlockEntity muffler = place();
        // The default field covers fully 8 blocks out, half at 9 and not at all at 10: a fade band
        // of two blocks.
        assertEquals(1.0F, muffler.coverage(X + 8, Y, Z));
        assertEquals(0.5F, muffler.coverage(X, Y + 9, Z), 1e-6);
        assertEquals(0.0F, muffler.coverage(X, Y, Z - 10));
    }

    @Test
    void boxIsWholeToItsFacesAndFadesOverTheBandOfItsLongestExtent() {
        start();
        MufflerBlockEntity muffler = place();
        muffler.setShape(MufflShape.BOX);
        muffler.setExtent(Direction.Axis.X, 16);
        // 16.5 is X's 16 plus the half block to the centre, and Y's 4.5 is its full reach, so the
        // corner is still fully covered.
        assertEquals(1.0F, muffler.coverage(X + 16.5, Y + 4.5, Z));
        // Y reaches 4.5; one block past it fades over the band of X's 16 (4), not of Y's 4 (2).
        assertEquals(0.75F, muffler.coverage(X, Y + 5.5, Z), 1e-6);
        // Z's face at 8.5 plus the whole band of 4 leaves no coverage.
        assertEquals(0.0F, muffler.coverage(X, Y, Z + 8.5 + 4));
    }

    @Test
    void roomCoversOnlyWhatTheFloodReachesAndTheFloodStopsAtWallsReachAndCap() {
        start();
        ServerLevel level = server.overworld;
        MufflerBlockEntity muffler = place();
        shell(level, new BlockPos(-3, 63, -3), new BlockPos(3, 67, 3));
        RoomFill walled = RoomFill.compute(level, MUFFLER, 10, true);
        // The flood fills the 5 by 3 by 5 inside of the shell and does not cross its walls.
        assertTrue(walled.contains(new BlockPos(2, 66, -2)));
        assertFalse(walled.contains(new BlockPos(4, 64, 0)));
        assertFalse(walled.isCapped());
        // The faces bound the filled cells: floor and ceiling 5 by 5 each, four walls 5 by 3 each,
        // 50 + 60 = 110.
        assertEquals(2 * 5 * 5 + 4 * 5 * 3, walled.faces().size());
        muffler.setShape(MufflShape.ROOM);
        assertEquals(1.0F, muffler.coverage(X + 2, Y, Z));
        // In the ROOM shape, coverage follows the flood: full inside, none beyond the wall.
        assertEquals(0.0F, muffler.coverage(X + 5, Y, Z));

        BlockPos open = new BlockPos(0, 100, 0);
        // In open air, reach counts single steps, so a reach of 2 gets two up but not two up and
        // one east.
        assertFalse(RoomFill.compute(level, open, 2, false).contains(open.relative(Direction.UP).relative(Direction.UP).relative(Direction.EAST)));
        assertTrue(RoomFill.compute(level, open, 2, false).contains(open.relative(Direction.UP).relative(Direction.UP)));
        // In open air with a reach of 20, the flood hits its cap before its reach runs out.
        assertTrue(RoomFill.compute(level, open, 20, false).isCapped());
    }

    @Test
    void directionsShareTheCoverageAtSourceAndListener() {
        // Each direction combines the same pair of coverages in its own way; all three results are
        // fixed for one pair.
        assertEquals(1.0F, MufflDirection.BOTH.apply(0.25F, 1.0F));
        assertEquals(0.25F, MufflDirection.OUTWARD.apply(0.25F, 1.0F));
        assertEquals(0.75F, MufflDirection.INWARD.apply(0.25F, 1.0F));
    }

    @Test
    void overlappingFieldsDoNotStackAndTheLowestFactorWins() {
        start();
        MufflerBlockEntity half = place();
        MufflerBlockEntity fifth = place(new ItemStack(ModItems.MUFFLER.get()), new BlockPos(3, 64, 0));
        for (MufflerBlockEntity muffler : List.of(half, fifth)) {
            for (int i = 0; i < MufflCategories.COUNT; i++) {
                muffler.setCategoryVolume(i, 100);
            }
        }
        half.setVolume(50);
        fifth.setVolume(20);
        Vec3 between = new Vec3(2, Y, Z);
        // A point inside both fields gets the lower factor, 0.2, not the product 0.1.
        assertEquals(0.2F, MufflZones.volumeFor(server.overworld, SoundSource.BLOCKS, null, between, null), 1e-6);
        fifth.setEnabled(false);
        // A disabled field takes no part, leaving the other field's 0.5.
        assertEquals(0.5F, MufflZones.volumeFor(server.overworld, SoundSource.BLOCKS, null, between, null), 1e-6);
    }

    @Test
    void menuButtonIdsEachFallInOneRange() {
        start();
        MufflerBlockEntity muffler = place();
        open();
        MufflerMenu menu = (MufflerMenu) server.player.containerMenu;
        // 132 is read and 133 is not, so one range ends at 132 and no range picks up the next id.
        assertTrue(menu.clickMenuButton(server.player, 132));
        assertFalse(menu.clickMenuButton(server.player, 133));
        assertTrue(menu.clickMenuButton(server.player, MufflerMenu.extentButton(Direction.Axis.Z, 18)));
        // Z extent ids go up to 18; 19 falls outside every range.
        assertFalse(menu.clickMenuButton(server.player, MufflerMenu.extentButton(Direction.Axis.Z, 19)));
        assertTrue(menu.clickMenuButton(server.player, MufflerMenu.categoryButton(MufflCategories.COUNT - 1, 100)));
        // Category ids exist only for indices below COUNT.
        assertFalse(menu.clickMenuButton(server.player, MufflerMenu.categoryButton(MufflCategories.COUNT, 0)));
        // None of the accepted clicks spilled into another setting: the volume is still at its
        // maximum.
        assertEquals(List.of(32, 18, 100, MufflerBlockEntity.MAX_VOLUME), List.of(muffler.getRadius(),
                muffler.getExtent(Direction.Axis.Z), muffler.getCategoryVolume(MufflCategories.COUNT - 1), muffler.getVolume()));
    }

    @Test
    void slidersStopWhereTheMenuStopsReadingTheirIds() {
        start();
        MufflerBlockEntity muffler = place();
        writeConfig(ModConfig.Type.SERVER, "maxRadius = 64\nmaxBoxExtent = 40\n");
        open();
        // Even with maxRadius 64, the slider at its top stops at MAX_RADIUS, and the volume range
        // beside it is not touched.
        slide("Radius", 1, 0, 1);
        assertEquals(MufflerBlockEntity.MAX_RADIUS, muffler.getRadius());
        assertEquals(MufflerBlockEntity.MAX_VOLUME, muffler.getVolume());
        TestHost.click("Field");
        muffler.setShape(MufflShape.BOX);
        TestHost.tick(1);
        slide("Z", 1, 0, 1);
        assertEquals(MufflerBlockEntity.MAX_EXTENT, muffler.getExtent(Direction.Axis.Z));
        // The Z slider at its top stops at MAX_EXTENT and leaves the vibration switch as it was.
        assertTrue(muffler.dampensVibrations());
    }

    @Test
    void pastedSettingsApplyWholeOrNotAtAll() {
        start();
        MufflerBlockEntity muffler = place();
        open();
        List<Integer> quiet = Collections.nCopies(MufflCategories.COUNT, 30);
        PacketDistributor.sendToServer(new MufflerSettingsPayload(20, 60, 1, 2, new MufflerSettingsPayload.BoxSize(3, 4, 5), quiet));
        // A valid payload applies every field, shape included.
        assertEquals(List.of(20, 60, 3, 30), List.of(muffler.getRadius(), muffler.getVolume(),
                muffler.getExtent(Direction.Axis.X), muffler.getCategoryVolume(0)));
        assertEquals(MufflShape.BOX, muffler.getShape());
        PacketDistributor.sendToServer(new MufflerSettingsPayload(10, 90, 0, 0, new MufflerSettingsPayload.BoxSize(3, 19, 5), quiet));
        // A Y extent of 19 is out of range, so the whole payload is rejected and the radius stays
        // 20.
        assertEquals(20, muffler.getRadius());
        PacketDistributor.sendToServer(new MufflerSettingsPayload(10, 90, 0, 0, new MufflerSettingsPayload.BoxSize(3, 4, 5),
                List.of(30, 101)));
        // Two categories, one of them 101, also reject the whole payload, so the volume stays 60.
        assertEquals(60, muffler.getVolume());
        // One category too many fails while sending, with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PacketDistributor.sendToServer(new MufflerSettingsPayload(10, 90, 0, 0,
                new MufflerSettingsPayload.BoxSize(3, 4, 5), Collections.nCopies(MufflCategories.COUNT + 1, 0))));
    }

    @Test
    void clipboardReadsNothingWithoutAFileAndFillsInAShortOne() throws Exception {
        start();
        TestHost.forgetClipboard();
        // With no clipboard file there is nothing to paste, and get returns null.
        assertNull(MufflClipboard.get());

        CompoundTag tag = new CompoundTag();
        tag.putInt("Volume", 70);
        tag.putIntArray("Categories", new int[] {10, 20});
        tag.putIntArray("Box", new int[] {1, 2});
        NbtIo.write(tag, TestHost.configDir().resolve("muffl-clipboard.nbt"));
        TestHost.forgetClipboard();
        MufflerSettingsPayload read = MufflClipboard.get();
        // A missing radius reads as 0.
        assertEquals(0, read.radius());
        assertEquals(70, read.volume());
        // A box of only two values is ignored as a whole and the default box is used.
        assertEquals(new MufflerSettingsPayload.BoxSize(8, 4, 8), read.box());
        // Missing categories are filled with 0 up to the full count.
        assertEquals(List.of(10, 20, 0, 0, 0, 0, 0, 0, 0), read.categories());
    }

    @Test
    void anEmptyIgnoredListIgnoresEvenMaster() {
        start();
        // By default MASTER is ignored; an empty list ignores no category, MASTER included.
        assertTrue(MufflConfig.isIgnored(SoundSource.MASTER));
        writeConfig(ModConfig.Type.CLIENT, "ignoredCategories = []\n");
        assertFalse(MufflConfig.isIgnored(SoundSource.MASTER));
    }

    @Test
    void savesMissingPartsLoadWithTheirFallbacks() {
        start();
        MufflerBlockEntity muffler = place();
        CompoundTag categories = new CompoundTag();
        categories.putInt(SoundSource.MUSIC.getName(), 70);
        CompoundTag save = new CompoundTag();
        save.put("Categories", categories);
        save.putInt("Radius", 1000);
        save.putIntArray("Box", new int[] {2, 2});
        save.putString("Trigger", "Not An Id");
        muffler.loadWithComponents(save, server.overworld.registryAccess());
        // Only MUSIC is saved; the other categories load at MAX_VOLUME.
        assertEquals(70, muffler.getCategoryVolume(MufflCategories.indexOf(SoundSource.MUSIC)));
        assertEquals(MufflerBlockEntity.MAX_VOLUME, muffler.getCategoryVolume(MufflCategories.indexOf(SoundSource.WEATHER)));
        // With a Categories tag but no Volume, the main volume loads as 0.
        assertEquals(0, muffler.getVolume());
        // An oversized radius is held at RADIUS_CEILING.
        assertEquals(MufflerBlockEntity.RADIUS_CEILING, muffler.getRadius());
        // A box of two values falls back to the default extent on each axis.
        assertEquals(MufflerBlockEntity.DEFAULT_RADIUS, muffler.getExtent(Direction.Axis.X));
        // A trigger string that is not a valid id arms nothing.
        assertFalse(muffler.isTrigger(TestHost.NOTE));

        muffler.loadWithComponents(new CompoundTag(), server.overworld.registryAccess());
        assertEquals(MufflerBlockEntity.MAX_VOLUME, muffler.getVolume());
        // An empty tag gives the main volume MAX_VOLUME but leaves MUSIC at 0.
        assertEquals(0, muffler.getCategoryVolume(MufflCategories.indexOf(SoundSource.MUSIC)));
    }

    /** Stone walls, floor and ceiling around an open inside, corner to corner. */
    private static void shell(ServerLevel level, BlockPos min, BlockPos max) {
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    // A cell is wall when any coordinate lies on the min or max bound, so the
                    // inside stays air.
                    boolean wall = x == min.getX() || x == max.getX() || y == min.getY() || y == max.getY()
                            || z == min.getZ() || z == max.getZ();
                    if (wall) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 2);
                    }
                }
            }
        }
    }
}
