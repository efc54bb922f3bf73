// Stand-in for the host (Minecraft 1.21.1): the client's copy of the level; keeps the particles it is given.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final List<ParticleOptions> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public ClientLevel() {
        super(OVERWORLD, true);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        particles.add(particle);
    }

    /** Also gives every block its display tick, where the game picks random blocks around the player. */
    @Override
    public void tick() {
        super.tick();
        for (Map.Entry<BlockPos, BlockState> block : List.copyOf(blockStates().entrySet())) {
            block.getValue().getBlock().animateTick(block.getValue(), this, block.getKey(), random);
        }
    }
}
