// Stand-in for the host (Minecraft 1.21.1): the particles the mod gives off.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType ASH = new SimpleParticleType();

    private ParticleTypes() {
    }
}
