// Stand-in for the host (Minecraft 1.21.1): the client: its level, player, screen, sounds and buffers.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Font font = new Font();
    /** Whether shift is held, as the window would report it. */
    public boolean shiftDown;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /**
     * Both start empty, whereas the game fills them with vanilla tint handlers.
     */
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private MinecraftServer server;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** Joins the world a server started, or leaves it when given nulls. */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        setScreen(null);
        this.server = server;
        this.level = level;
        this.player = player;
        this.gameMode = server == null ? null : new MultiPlayerGameMode(this);
    }

    public void setScreen(Screen next) {
        screen = next;
        if (next != null) {
            // Always 480 by 270 instead of the window's scaled size; the replaced screen gets no
            // removed() call, unlike the game.
            next.init(this, 480, 270);
        }
    }

    /** One client tick: the open screen, the level and the sounds, then ClientTickEvent.Post. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        if (level != null) {
            level.tick();
        }
        soundManager.tick();
        // No ClientTickEvent.Pre is posted first, unlike NeoForge.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
