// Stand-in for the host (Minecraft 1.21.1): what a particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
