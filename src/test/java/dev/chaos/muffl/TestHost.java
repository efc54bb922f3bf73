package dev.chaos.muffl;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.client.MufflClipboard;
import dev.chaos.muffl.registry.ModItems;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

/** Drives the mod the way the game does, through the host stand-in: boot, world, clicks and ticks. */
final class TestHost {
    static final Minecraft CLIENT = Minecraft.getInstance();
    /** Where tests put mufflers: on a stone floor, with the player far away. */
    static final BlockPos MUFFLER = new BlockPos(0, 64, 0);
    static final ResourceLocation NOTE = ResourceLocation.withDefaultNamespace("block.note_block.harp");
    static MinecraftServer server;
    static ModContainer container;

    private TestHost() {
    }

    /** Boots the mod with an empty game folder (default configs) and starts a new world. */
    static MinecraftServer start() {
        try {
            container = ModLoader.boot(Files.createTempDirectory("muffl"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        server = MinecraftServer.start();
        CLIENT.shiftDown = false;
        CLIENT.getSoundManager().playing.clear();
        CLIENT.player.setPos(100.5, 64, 100.5);
        return server;
    }

    /** The player uses this stack on the top of a stone block under pos. */
    static MufflerBlockEntity place(ItemStack stack, BlockPos pos) {
        BlockPos floor = pos.relative(Direction.DOWN);
        server.overworld.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        CLIENT.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        CLIENT.gameMode.useItemOn(CLIENT.player, InteractionHand.MAIN_HAND, hit(floor, Direction.UP));
        CLIENT.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
        return (MufflerBlockEntity) server.overworld.getBlockEntity(pos);
    }

    static MufflerBlockEntity place() {
        return place(new ItemStack(ModItems.MUFFLER.get()), MUFFLER);
    }

    static BlockHitResult hit(BlockPos pos, Direction side) {
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), side, pos, false);
    }

    /** Walks up to the muffler and right-clicks it with an empty hand. */
    static void open() {
        CLIENT.player.setPos(MUFFLER.getX() + 2.5, MUFFLER.getY(), MUFFLER.getZ() + 0.5);
        CLIENT.gameMode.useItemOn(CLIENT.player, InteractionHand.MAIN_HAND, hit(MUFFLER, Direction.UP));
    }

    /** A sound played by the server level, as a block or mob would play it. */
    static void playAt(ResourceLocation sound, SoundSource source, double x, double y, double z) {
        server.overworld.playSound(null, x, y, z, SoundEvent.createVariableRangeEvent(sound), source, 1.0F, 1.0F);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            CLIENT.tick();
        }
    }

    /** The widget whose label is text, or starts with "text:" or "text ". */
    static AbstractWidget widget(String text) {
        return CLIENT.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> {
                    String label = w.getMessage().getString();
                    return label.equals(text) || label.startsWith(text + ":") || label.startsWith(text + " ");
                })
                .findFirst().orElseThrow(() -> new AssertionError("No widget " + text + " on screen"));
    }

    /** A left click on the widget, pressed and released at x. */
    static void click(AbstractWidget widget, double x) {
        CLIENT.screen.mouseClicked(x, widget.getY() + 1, 0);
        CLIENT.screen.mouseReleased(x, widget.getY() + 1, 0);
    }

    static void click(String text) {
        AbstractWidget widget = widget(text);
        click(widget, widget.getX() + 1);
    }

    /** Drags a slider running from min to max to value, and lets go. */
    static void slide(String text, int value, int min, int max) {
        AbstractWidget slider = widget(text);
        click(slider, slider.getX() + 4 + (value - min) / (double) (max - min) * (slider.getWidth() - 8));
    }

    /** The strings the open screen draws. */
    static List<String> drawn() {
        GuiGraphics graphics = new GuiGraphics();
        CLIENT.screen.render(graphics, 0, 0, 0.0F);
        return graphics.strings;
    }

    static void writeConfig(ModConfig.Type type, String toml) {
        try {
            Files.writeString(FMLPaths.CONFIGDIR.get().resolve("muffl-" + type.name().toLowerCase() + ".toml"), toml);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        ModLoader.reloadConfig(type);
    }

    /** As after a restart: the clipboard is read from its file again on the next use. */
    static void forgetClipboard() throws ReflectiveOperationException {
        Field loaded = MufflClipboard.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
    }

    static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
