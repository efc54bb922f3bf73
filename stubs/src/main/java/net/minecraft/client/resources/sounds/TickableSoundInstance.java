// Stand-in for the host (Minecraft 1.21.1): a sound that changes as it plays and stops itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
