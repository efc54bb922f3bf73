// Stand-in for the host (Minecraft 1.21.1): a single-player world: one server level, its client copy and one player.
package net.minecraft.server;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

public class MinecraftServer {
    public final ServerLevel overworld;
    public final ServerPlayer player;

    private MinecraftServer(ServerLevel overworld, ServerPlayer player) {
        this.overworld = overworld;
        this.player = player;
    }

    /** Starts a new world, after stopping the one running, and joins the client to it. */
    public static MinecraftServer start() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getSingleplayerServer() != null) {
            minecraft.getSingleplayerServer().stop();
        }
        ClientLevel clientLevel = new ClientLevel();
        ServerLevel level = new ServerLevel(clientLevel);
        ServerPlayer player = new ServerPlayer(level);
        level.players().add(player);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, player);
        clientLevel.players().add(localPlayer);
        MinecraftServer server = new MinecraftServer(level, player);
        minecraft.joinWorld(server, clientLevel, localPlayer);
        return server;
    }

    /** One server tick: block entities, then players (and their open menus), then changes reach the client. */
    public void tickServer() {
        overworld.tick();
        for (Player each : List.copyOf(overworld.players())) {
            each.tick();
        }
        overworld.broadcastChanges();
    }

    /** Unloads both levels and leaves the client out of the world. */
    public void stop() {
        Minecraft minecraft = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(overworld));
        if (minecraft.level != null) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(minecraft.level));
        }
        minecraft.joinWorld(null, null, null);
    }
}
