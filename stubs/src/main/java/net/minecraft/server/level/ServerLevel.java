// Stand-in for the host (Minecraft 1.21.1): the server's level; its changed blocks reach the client level at the
// end of each tick, with their block entities' update tags, as chunk updates would.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

/**
 * Positions from sendBlockUpdated are kept once each in insertion order; broadcastChanges writes
 * each one's state and block entity update tag into the client level, then forgets them.
 */
public class ServerLevel extends Level {
    private final ClientLevel client;
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    public ServerLevel(ClientLevel client) {
        super(OVERWORLD, false);
        this.client = client;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changed.add(pos.immutable());
    }

    public void broadcastChanges() {
        for (BlockPos pos : List.copyOf(changed)) {
            client.setBlock(pos, getBlockState(pos), Block.UPDATE_ALL);
            BlockEntity blockEntity = getBlockEntity(pos);
            BlockEntity copy = client.getBlockEntity(pos);
            if (blockEntity != null && copy != null
                    && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                copy.loadWithComponents(packet.getTag(), client.registryAccess());
            }
        }
        changed.clear();
    }

    /** Plays a sound at a place: the level sound event first, then the client plays what is left of it. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // The except player is ignored here, whereas Minecraft sends the sound to nearby players
        // other than that one.
        PlayLevelSoundEvent.AtPosition event = NeoForge.EVENT_BUS.post(
                new PlayLevelSoundEvent.AtPosition(this, Holder.direct(sound), source, volume, new Vec3(x, y, z)));
        if (!event.isCanceled() && event.getSound() != null) {
            Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(event.getSound().value(),
                    event.getSource(), event.getNewVolume(), pitch, RandomSource.create(), x, y, z));
        }
    }
}
