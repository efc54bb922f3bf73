// Stand-in for the host (Minecraft 1.21.1): the sound files a sound event picks from; the stand-in plays no audio.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
