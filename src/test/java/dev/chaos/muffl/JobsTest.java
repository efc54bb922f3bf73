/*
 * Drives the mod end to end through the TestHost helpers, one test per feature. Each test calls
 * start for a fresh host and usually places a muffler at MUFFLER. It then acts through menu
 * clicks, sliders, posted NeoForge events or ticks, and checks the block entity, block state,
 * screen, sound manager or render buffers. Server and client state are checked side by side, with
 * tick called between a change and any check that needs it on the other side. The helpers at the
 * end build the dyed item, numbered test sound ids and events that several tests share. Moving is
 * a client sound that counts its ticks and stops only when told to.
 */
package dev.chaos.muffl;

import static dev.chaos.muffl.TestHost.CLIENT;
import static dev.chaos.muffl.TestHost.MUFFLER;
import static dev.chaos.muffl.TestHost.NOTE;
import static dev.chaos.muffl.TestHost.click;
import static dev.chaos.muffl.TestHost.drawn;
import static dev.chaos.muffl.TestHost.open;
import static dev.chaos.muffl.TestHost.place;
import static dev.chaos.muffl.TestHost.playAt;
import static dev.chaos.muffl.TestHost.server;
import static dev.chaos.muffl.TestHost.slide;
import static dev.chaos.muffl.TestHost.start;
import static dev.chaos.muffl.TestHost.tick;
import static dev.chaos.muffl.TestHost.widget;
import static dev.chaos.muffl.TestHost.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.chaos.muffl.block.MufflerBlock;
import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.client.MuffledSoundInstance;
import dev.chaos.muffl.client.MufflFieldRenderer;
import dev.chaos.muffl.client.MufflHeardList;
import dev.chaos.muffl.client.MufflerScreen;
import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.common.MufflConfig;
import dev.chaos.muffl.common.MufflDirection;
import dev.chaos.muffl.common.MufflShape;
import dev.chaos.muffl.common.MufflZones;
import dev.chaos.muffl.menu.MufflerMenu;
import dev.chaos.muffl.network.MufflerHeardPayload;
import dev.chaos.muffl.network.MufflerSettingsPayload;
import dev.chaos.muffl.registry.ModBlockEntities;
import dev.chaos.muffl.registry.ModBlocks;
import dev.chaos.muffl.registry.ModItems;
import dev.chaos.muffl.registry.ModMenus;
import dev.chaos.muffl.registry.ModTriggers;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

/** One test per job in JOBS.md, each started the way the host starts it. */
class JobsTest {
    /**
     * RGB colour without alpha. The block tint is compared with it as is; the item tint is
     * compared with 0xFF000000 ORed in.
     */
    private static final int DYE = 0x3366CC;

    @Test
    void j1LoadsRegistriesConfigsPayloadsAndTheCreativeTab() {
        start();
        ResourceLocation id = Muffl.id("muffler");
        for (Object holder : List.of(ModBlocks.MUFFLER, ModItems.MUFFLER, ModBlockEntities.MUFFLER, ModMenus.MUFFLER)) {
            // All four registries use the same path, so block, item, block entity and menu share
            // one id.
            assertEquals(id, ((DeferredHolder<?, ?>) holder).getId());
            assertTrue(((DeferredHolder<?, ?>) holder).get() != null);
        }
        assertEquals(Muffl.id("silenced"), ((DeferredHolder<?, ?>) ModTriggers.SILENCED).getId());
        assertEquals("block.muffl.muffler", ModBlocks.MUFFLER.get().getDescriptionId());
        // Order matters: exactly two configs, with the client config registered before the server
        // one.
        assertEquals(List.of(ModConfig.Type.CLIENT, ModConfig.Type.SERVER),
                TestHost.container.getConfigs().stream().map(ModConfig::getType).toList());
        assertTrue(PayloadRegistrar.REGISTERED.keySet().containsAll(
                List.of(MufflerSettingsPayload.TYPE.id(), MufflerHeardPayload.TYPE.id())));
        // For each tab recorded by the loader, the muffler must be present exactly when the tab is
        // functional blocks, so it appears there and in no other tab.
        ModLoader.CREATIVE_TABS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.FUNCTIONAL_BLOCKS,
                items.stream().anyMatch(stack -> stack.is(ModItems.MUFFLER.get())), tab.toString()));
    }

    @Test
    void j2PlacingJoinsTheFieldsAndBreakingDropsTheDyedItem() {
        start();
        MufflerBlockEntity muffler = place(dyed(), MUFFLER);
        BlockState state = server.overworld.getBlockState(MUFFLER);
        // A fresh, unpowered muffler starts active, as set in the block's default state.
        assertTrue(state.getValue(MufflerBlock.ACTIVE));
        // Light 4 comes from the ACTIVE state, so this also shows the state reached the block.
        assertEquals(4, state.getLightEmission());
        assertEquals(DYE, muffler.getColour());
        // Placing registers the block entity among the fields that MufflZones tracks for the
        // level, and breaking must remove it again.
        assertTrue(MufflZones.loaded(server.overworld).contains(muffler));

        server.overworld.destroyBlock(MUFFLER, true);
        assertTrue(MufflZones.loaded(server.overworld).isEmpty());
        ItemStack drop = server.overworld.drops.get(0);
        assertTrue(drop.is(ModItems.MUFFLER.get()));
        // The drop keeps the placed dye, so the colour goes from item to block and back to item.
        assertEquals(DYE, drop.get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void j3RightClickOpensTheMenuOnTheSoundTab() {
        start();
        place();
        open();
        MufflerScreen screen = assertInstanceOf(MufflerScreen.class, CLIENT.screen);
        assertInstanceOf(MufflerMenu.class, server.player.containerMenu);
        assertEquals(MUFFLER, screen.getMenu().getPos());
        // The menu is filled from the opening data, so its radius matches the block entity's
        // default.
        assertEquals(MufflerBlockEntity.DEFAULT_RADIUS, screen.getMenu().getRadius());
        // The Categories label is drawn only on the sound tab, which shows the menu opens there.
        assertTrue(drawn().contains("Categories"));
        click("Field");
        // The tab button for the current tab is disabled.
        assertFalse(widget("Field").active);
        // Nothing has been played, so the noise meter reads 0 of its 15 levels.
        assertTrue(drawn().contains("Noise: 0/15"));
    }

    @Test
    void j4SoundTabSendsTheDialsAndTheSwitch() {
        start();
        MufflerBlockEntity muffler = place();
        open();
        slide("Radius", 16, 1, 32);
        slide("Volume", 50, 0, 100);
        slide("Hostile", 40, 0, 100);
        assertEquals(16, muffler.getRadius());
        assertEquals(50, muffler.getVolume());
        // Category sliders are addressed by MufflCategories.indexOf, the same index the block
        // entity stores.
        assertEquals(40, muffler.getCategoryVolume(MufflCategories.indexOf(SoundSource.HOSTILE)));
        // The status text is the last string drawn; an enabled, unpowered muffler reads Running.
        assertEquals("Running", last(drawn()));
        // The On button toggles the switch, and the status line follows it to Off.
        click("On");
        assertFalse(muffler.isEnabled());
        assertEquals("Off", last(drawn()));
    }

    @Test
    void j5FieldTabSetsShapeBoxDirectionAndVibrations() {
        start();
        MufflerBlockEntity muffler = place();
        open();
        click("Field");
        // One click from the default shape gives ROOM.
        click("Shape");
        assertEquals(MufflShape.ROOM, muffler.getShape());
        tick(1);
        // At this spot the room flood cannot be closed in, and after one tick the screen warns
        // that only part of the room is covered.
        assertTrue(drawn().contains("Room too big: only part of it is covered"));
        click("Shape");
        tick(1);
        // A second click moves the shape on to BOX.
        assertEquals(MufflShape.BOX, muffler.getShape());
        slide("X", 12, 1, 18);
        assertEquals(12, muffler.getExtent(Direction.Axis.X));
        // The fade band is a quarter of the longest box extent: 12 / 4 = 3 blocks.
        assertTrue(drawn().contains("Fades out over 3 blocks past the box"));
        click("Direction");
        assertEquals(MufflDirection.OUTWARD, muffler.getDirection());
        click("Vibrations");
        // Dampening starts on, so one click turns it off.
        assertFalse(muffler.dampensVibrations());
    }

    @Test
    void j6CopiedSettingsSurviveARestartAndPasteBack() throws Exception {
        start();
        MufflerBlockEntity muffler = place();
        open();
        click("Field");
        click("Copy settings");
        // Copying writes the settings to a file in the config directory, not only to memory.
        assertTrue(Files.exists(TestHost.configDir().resolve("muffl-clipboard.nbt")));
        muffler.setRadius(20);
        muffler.setVolume(10);
        // Dropping the in-memory clipboard forces the paste to read the file, as it would after a
        // restart.
        TestHost.forgetClipboard();
        click("Paste settings");
        // The pasted values overwrite the 20 and 10 set after copying, restoring the copied
        // defaults.
        assertEquals(MufflerBlockEntity.DEFAULT_RADIUS, muffler.getRadius());
        assertEquals(MufflerBlockEntity.MAX_VOLUME, muffler.getVolume());
    }

    @Test
    void j7HeardListArrivesPagesAndListsOrArmsSounds() {
        start();
        MufflerBlockEntity muffler = place();
        open();
        for (int i = 0; i < 7; i++) {
            playAt(sound(i), SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        }
        // The heard list reaches the client only after ticks pass, so the seven sounds are given
        // 20 ticks.
        tick(20);
        click("Heard");
        playAt(sound(7), SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        tick(20);
        // The eighth sound, played while the Heard tab is open, still arrives, giving 8 entries.
        assertEquals(8, MufflHeardList.get().size());
        // With 8 entries the list splits into two pages, and the page label reads 1/2.
        assertEquals("1/2", widget("1/2").getMessage().getString());
        // A plain click on an entry adds it to the listed set.
        click("test.sound_0");
        assertTrue(muffler.isListed(sound(0)));
        // With shift held, a click arms the sound as a trigger instead of listing it.
        CLIENT.shiftDown = true;
        click("test.sound_1");
        assertTrue(muffler.isTrigger(sound(1)));
        click("Muffle all but listed");
        assertTrue(muffler.isOnlyListed());
    }

    @Test
    void j8WorldSoundsAreScaledOrCancelledAndRecorded() {
        start();
        MufflerBlockEntity muffler = place();
        // With default settings the sound passes at its full volume of 1.0.
        assertEquals(1.0F, postSound(1.5, 64.5, 0.5).getNewVolume());
        muffler.setVolume(0);
        // A muffler volume of 0 cancels the event instead of scaling it to nothing.
        assertTrue(postSound(1.5, 64.5, 0.5).isCanceled());
        assertEquals(11, muffler.getNoiseSignal());
        // Both posted events were recorded for NOTE, the cancelled one included, so muffled sounds
        // still show in the heard list.
        assertEquals(2, muffler.getHeard().get(NOTE));

        muffler.setVolume(50);
        muffler.setCategoryVolume(MufflCategories.indexOf(SoundSource.BLOCKS), 40);
        PlayLevelSoundEvent scaled = postSound(1.5, 64.5, 0.5);
        assertFalse(scaled.isCanceled());
        // The muffler volume and the category volume multiply: 50% times 40% gives 0.2.
        assertEquals(0.2F, scaled.getNewVolume(), 1e-6);
        // 40 blocks east lies outside the default field, so that sound is left at 1.0.
        assertEquals(1.0F, postSound(40.5, 64.5, 0.5).getNewVolume());
        server.player.setPos(1.5, 63, 0.5);
        PlayLevelSoundEvent atEntity = NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(server.player,
                Holder.direct(SoundEvent.createVariableRangeEvent(NOTE)), SoundSource.BLOCKS, 1.0F));
        // A sound played at an entity inside the field is scaled like a positioned one: 0.2 again.
        assertEquals(0.2F, atEntity.getNewVolume(), 1e-6);
    }

    @Test
    void j9ClientSoundsAreScaledDroppedPassedOrStopped() {
        start();
        MufflerBlockEntity muffler = place();
        muffler.setVolume(50);
        muffler.setCategoryVolume(MufflCategories.indexOf(SoundSource.BLOCKS), 40);
        muffler.setCategoryVolume(MufflCategories.indexOf(SoundSource.HOSTILE), 0);
        tick(1);
        SoundManager sounds = CLIENT.getSoundManager();
        Moving moving = new Moving(SoundSource.BLOCKS, 1.5);
        sounds.play(moving);
        // A BLOCKS sound inside the field is wrapped before it plays, scaled by 0.5 times 0.4.
        SoundInstance muffled = assertInstanceOf(MuffledSoundInstance.class, sounds.playing.get(0));
        assertEquals(0.2F, muffled.getVolume(), 1e-6);
        sounds.play(new Moving(SoundSource.HOSTILE, 1.5));
        // A category volume of 0 drops the HOSTILE sound, so only the first sound plays.
        assertEquals(1, sounds.playing.size());
        SoundInstance master = new Moving(SoundSource.MASTER, 1.5);
        sounds.play(master);
        // MASTER is in the default ignored categories, so that sound plays unwrapped: the same
        // instance is stored.
        assertSame(master, sounds.playing.get(1));
        tick(1);
        // Ticking the client ticks the wrapped sound through the wrapper.
        assertEquals(1, moving.ticks);
        moving.stopped = true;
        tick(1);
        // Once the original reports stopped, the wrapper is removed with it, leaving only the
        // MASTER sound.
        assertEquals(List.of(master), sounds.playing);

        muffler.setVolume(0);
        tick(1);
        int stops = sounds.stopAllCount;
        CLIENT.player.setPos(1.5, 63, 0.5);
        tick(2);
        // With the listener moved into a silencing field, the sound manager stops all sounds once
        // over two ticks, not once per tick.
        assertEquals(stops + 1, sounds.stopAllCount);
        sounds.play(new Moving(SoundSource.BLOCKS, 60.5));
        // While the listener stands in that field, even a sound played far outside it is dropped.
        assertTrue(sounds.playing.isEmpty());
    }

    @Test
    void j10RedstoneStopsTheMufflerAndTheComparatorReadsIt() {
        start();
        ServerLevel level = server.overworld;
        // The redstone block is in place before the muffler, so the power is picked up when the
        // muffler is placed, not by a neighbour update.
        level.setBlock(MUFFLER.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        MufflerBlockEntity muffler = place();
        assertFalse(level.getBlockState(MUFFLER).getValue(MufflerBlock.ACTIVE));
        // Power clears ACTIVE, and with it the light level goes to 0.
        assertEquals(0, level.getBlockState(MUFFLER).getLightEmission());
        open();
        assertEquals("Stopped by redstone", last(drawn()));
        level.setBlock(MUFFLER.relative(Direction.EAST), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Removing the redstone block triggers a neighbour update, which unpowers the muffler.
        assertTrue(muffler.isMuffling());

        playAt(NOTE, SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        assertEquals(6, comparator());
        tick(1);
        // The noise reading falls by one per tick, from 6 to 5.
        assertEquals(5, comparator());
        // Index 0 is the first heard sound, NOTE, which the play above recorded.
        muffler.toggleTrigger(0);
        playAt(NOTE, SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        tick(9);
        // Playing the armed sound holds the comparator at its full 15 through nine ticks.
        assertEquals(15, comparator());
        tick(1);
        // On the tenth tick the comparator drops to 0.
        assertEquals(0, comparator());
    }

    @Test
    void j11VibrationsInAFullyCoveringFieldAreSwallowedButNotDeaths() {
        start();
        place();
        // A step inside the field is cancelled, a death at the same spot is not, and a step
        // outside the field at 9.5 passes.
        assertTrue(vibration(GameEvent.STEP, 1.5));
        assertFalse(vibration(GameEvent.ENTITY_DIE, 1.5));
        assertFalse(vibration(GameEvent.STEP, 9.5));
        writeConfig(ModConfig.Type.SERVER, "allowVibrationDamping = false\n");
        // Writing the server config takes effect at once and turns off vibration dampening
        // altogether.
        assertFalse(vibration(GameEvent.STEP, 1.5));
    }

    @Test
    void j12StandingInASilencingFieldTriggersTheAdvancement() throws Exception {
        start();
        place().setVolume(0);
        CLIENT.player.setPos(1.5, 63, 0.5);
        tick(20);
        // Twenty ticks inside a field at volume 0 fire the silenced trigger for the player, and
        // only that trigger.
        assertEquals(List.of(ModTriggers.SILENCED.get()), server.player.triggered);
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/data/muffl/advancement/silenced.json"),
                StandardCharsets.UTF_8)) {
            JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
            // The bundled advancement must name the same trigger id that ModTriggers registers.
            assertEquals("muffl:silenced", criteria.getAsJsonObject("silenced").get("trigger").getAsString());
        }
    }

    @Test
    void j13FieldPreviewDrawsWhenHeldFocusedOrShown() {
        start();
        // Away from the block earlier screens focused, whose preview values would stand in for its own.
        MufflerBlockEntity muffler = place(new ItemStack(ModItems.MUFFLER.get()), new BlockPos(0, 64, -20));
        // Waits well past the time a preview lasts after a screen is closed, which the end of this
        // test puts between 40 and 70 ticks.
        tick(200);
        // With no muffler held or focused, nothing is drawn.
        assertEquals(0, render(RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        CLIENT.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUFFLER.get()));
        tick(1);
        // Drawing happens only at the AFTER_PARTICLES stage, so another stage draws nothing even
        // while the muffler is held.
        assertEquals(0, render(RenderLevelStageEvent.Stage.AFTER_SKY));
        // Sphere: 4 meridians and 5 parallels, 2 fringe meridians and its equator, the cut: 48 segments each.
        assertEquals(2 * 48 * (9 + 3 + 1), render(RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        muffler.setShape(MufflShape.BOX);
        tick(1);
        // Box: 12 edges, 12 fringe edges and the 4 sides of the cut.
        assertEquals(2 * 28, render(RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        muffler.setShape(MufflShape.ROOM);
        tick(1);
        // The room outline has no fixed count, only a lower bound.
        assertTrue(render(RenderLevelStageEvent.Stage.AFTER_PARTICLES) > 2 * 3 * 48);

        CLIENT.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        place();
        open();
        CLIENT.screen.onClose();
        tick(40);
        // Closing the screen leaves the preview drawn for some ticks after.
        assertTrue(render(RenderLevelStageEvent.Stage.AFTER_PARTICLES) > 0);
        tick(30);
        // Seventy ticks after closing, the preview has faded out.
        assertEquals(0, render(RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        // showAll draws fields without a held muffler or a focused screen.
        MufflFieldRenderer.showAll();
        assertTrue(render(RenderLevelStageEvent.Stage.AFTER_PARTICLES) > 0);
    }

    @Test
    void j14SettingsRoundTripThroughNbtAndReachTheClient() throws Exception {
        start();
        MufflerBlockEntity muffler = place();
        playAt(sound(0), SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        playAt(sound(1), SoundSource.BLOCKS, 1.5, 64.5, 0.5);
        muffler.toggleListed(0);
        muffler.toggleTrigger(1);
        muffler.setRadius(12);
        muffler.setShape(MufflShape.BOX);
        muffler.setExtent(Direction.Axis.Y, 6);
        muffler.setDirection(MufflDirection.INWARD);
        muffler.setCategoryVolume(3, 55);
        muffler.setVolume(70);
        muffler.setEnabled(false);
        Path file = TestHost.configDir().resolve("muffler.nbt");
        NbtIo.write(muffler.saveWithoutMetadata(server.overworld.registryAccess()), file);
        tick(1);
        MufflerBlockEntity copy = (MufflerBlockEntity) CLIENT.level.getBlockEntity(MUFFLER);
        // After one tick the client's copy of the block entity carries the listed and trigger
        // sounds.
        assertTrue(copy.isListed(sound(0)));
        assertTrue(copy.isTrigger(sound(1)));

        start();
        MufflerBlockEntity loaded = place();
        // A second start gives a fresh host, so these values can only come from the saved file.
        loaded.loadWithComponents(NbtIo.read(file), server.overworld.registryAccess());
        assertEquals(List.of(12, 6, 55, 70), List.of(loaded.getRadius(), loaded.getExtent(Direction.Axis.Y),
                loaded.getCategoryVolume(3), loaded.getVolume()));
        assertEquals(List.of(MufflShape.BOX, MufflDirection.INWARD), List.of(loaded.getShape(), loaded.getDirection()));
        assertFalse(loaded.isEnabled());
        assertTrue(loaded.isListed(sound(0)) && loaded.isTrigger(sound(1)));

        CompoundTag old = new CompoundTag();
        old.putInt("Volume", 40);
        loaded.loadWithComponents(old, server.overworld.registryAccess());
        // A tag that holds only Volume copies that value to every category and sets the main
        // volume to MAX_VOLUME.
        assertEquals(MufflerBlockEntity.MAX_VOLUME, loaded.getVolume());
        for (int i = 0; i < MufflCategories.COUNT; i++) {
            assertEquals(40, loaded.getCategoryVolume(i));
        }
    }

    @Test
    void j15ConfigsLimitTheFieldAndShapeTheClient() {
        start();
        MufflerBlockEntity muffler = place();
        writeConfig(ModConfig.Type.SERVER, "maxRadius = 12\nmaxBoxExtent = 5\nallowRoomShape = false\n");
        open();
        int menu = server.player.containerMenu.containerId;
        // The radius button plus 30 asks for more than maxRadius, and the value is held at 12.
        CLIENT.gameMode.handleInventoryButtonClick(menu, MufflerMenu.BUTTON_RADIUS + 30);
        CLIENT.gameMode.handleInventoryButtonClick(menu, MufflerMenu.extentButton(Direction.Axis.X, 9));
        // ROOM is refused while allowRoomShape is off, so the shape stays SPHERE.
        CLIENT.gameMode.handleInventoryButtonClick(menu, MufflerMenu.BUTTON_SHAPE + MufflShape.ROOM.ordinal());
        assertEquals(12, muffler.getRadius());
        assertEquals(5, muffler.getExtent(Direction.Axis.X));
        assertEquals(MufflShape.SPHERE, muffler.getShape());
        click("Field");
        click("Shape");
        // The shape button skips ROOM and goes from SPHERE to BOX.
        assertEquals(MufflShape.BOX, muffler.getShape());

        writeConfig(ModConfig.Type.CLIENT, "ignoredCategories = [\" Hostile \"]\nshowParticles = false\n");
        // Spaces and case are ignored, so " Hostile " still matches HOSTILE, and a list that is
        // not empty no longer ignores MASTER.
        assertTrue(MufflConfig.isIgnored(SoundSource.HOSTILE));
        assertFalse(MufflConfig.isIgnored(SoundSource.MASTER));
        CLIENT.level.particles.clear();
        tick(1);
        // With showParticles off, the active muffler gives no ash.
        assertTrue(CLIENT.level.particles.isEmpty());
        writeConfig(ModConfig.Type.CLIENT, "ignoredCategories = [\"hostile\", \"loud\"]\nsilenceListenerInside = false\n");
        assertFalse(MufflConfig.isIgnored(SoundSource.HOSTILE));
        // With the unknown name loud in the list, HOSTILE is no longer ignored and MASTER is
        // ignored again.
        assertTrue(MufflConfig.isIgnored(SoundSource.MASTER));
        tick(1);
        assertTrue(CLIENT.level.particles.contains(ParticleTypes.ASH));
        CLIENT.getSoundManager().play(new Moving(SoundSource.BLOCKS, 60.5));
        // With silenceListenerInside off, a BLOCKS sound far outside the field plays.
        assertEquals(1, CLIENT.getSoundManager().playing.size());
    }

    @Test
    void j16TintsShowTheDyeOrTheUndyedColour() {
        start();
        ItemStack dyed = dyed();
        place(dyed, MUFFLER);
        BlockPos undyed = MUFFLER.relative(Direction.SOUTH).relative(Direction.SOUTH);
        place(new ItemStack(ModItems.MUFFLER.get()), undyed);
        ClientLevel level = CLIENT.level;
        BlockState state = level.getBlockState(MUFFLER);
        assertEquals(DYE, CLIENT.getBlockColors().getColor(state, level, MUFFLER, 0));
        // Without a dye, the block tint is a fixed undyed colour.
        assertEquals(0xB1B1AB, CLIENT.getBlockColors().getColor(state, level, undyed, 0));
        // Only tint index 0 is dyed; index 1 stays white.
        assertEquals(0xFFFFFF, CLIENT.getBlockColors().getColor(state, level, MUFFLER, 1));
        // The item tint carries full alpha, the block tint does not.
        assertEquals(0xFF000000 | DYE, CLIENT.getItemColors().getColor(dyed, 0));
        assertEquals(0xFFFFFF, CLIENT.getItemColors().getColor(new ItemStack(ModItems.MUFFLER.get()), 0));
    }

    @Test
    void j17UnloadingALevelForgetsItsFields() {
        start();
        place();
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(server.overworld));
        assertTrue(MufflZones.loaded(server.overworld).isEmpty());
        // Unloading the server level clears only its own fields; the client level keeps its own.
        assertFalse(MufflZones.loaded(CLIENT.level).isEmpty());
    }

    private static ItemStack dyed() {
        ItemStack stack = new ItemStack(ModItems.MUFFLER.get());
        // The true flag shows the dye in the tooltip.
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(DYE, true));
        return stack;
    }

    private static ResourceLocation sound(int index) {
        // Numbered ids in the default namespace; their paths are the entry labels the Heard tab
        // shows, such as test.sound_0.
        return ResourceLocation.withDefaultNamespace("test.sound_" + index);
    }

    private static String last(List<String> strings) {
        // Throws on an empty list, so callers check only after something has been drawn.
        return strings.get(strings.size() - 1);
    }

    private static PlayLevelSoundEvent postSound(double x, double y, double z) {
        // Posted at volume 1.0, so getNewVolume gives the field's factor directly.
        return NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(server.overworld,
                Holder.direct(SoundEvent.createVariableRangeEvent(NOTE)), SoundSource.BLOCKS, 1.0F, new Vec3(x, y, z)));
    }

    private static int comparator() {
        // Reads the block state's analog output, which MufflerBlock takes from the noise signal.
        return server.overworld.getBlockState(MUFFLER).getAnalogOutputSignal(server.overworld, MUFFLER);
    }

    private static boolean vibration(Holder<GameEvent> event, double x) {
        // Returns true when the field cancelled the vibration.
        return NeoForge.EVENT_BUS.post(new VanillaGameEvent(server.overworld, event, new Vec3(x, 64.5, 0.5))).isCanceled();
    }

    /** Draws one stage of the level, seen from beside the muffler; gives the vertices drawn. */
    private static int render(RenderLevelStageEvent.Stage stage) {
        // Counts only what this call adds to the list, so earlier draws do not count.
        List<?> drawn = CLIENT.renderBuffers().bufferSource().drawn;
        int before = drawn.size();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera(new Vec3(3.5, 65.6, 0.5))));
        return drawn.size() - before;
    }

    /** A sound that ticks while it plays, at x along the muffler's row. */
    private static final class Moving extends SimpleSoundInstance implements TickableSoundInstance {
        /**
         * Raised by each tick, so a test can see that the wrapper forwards ticks.
         */
        int ticks;
        /**
         * Set by a test to end the sound; isStopped reports it.
         */
        boolean stopped;

        Moving(SoundSource source, double x) {
            // Fixed at y 64.5 and z 0.5, the row through the muffler's centre, so only x decides
            // whether the sound is in the field.
            super(SoundEvent.createVariableRangeEvent(NOTE), source, 1.0F, 1.0F, RandomSource.create(), x, 64.5, 0.5);
        }

        @Override
        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void tick() {
            ticks++;
        }
    }
}
