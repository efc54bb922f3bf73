// Stand-in for the host (Minecraft 1.21.1): one sound file of a sound event; the stand-in plays no audio.
package net.minecraft.client.resources.sounds;

public class Sound {
}
