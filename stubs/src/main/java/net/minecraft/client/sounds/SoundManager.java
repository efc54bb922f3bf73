// Stand-in for the host (Minecraft 1.21.1): keeps what is playing instead of making it heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    /** The sounds playing now, as the listener hears them. */
    public final List<SoundInstance> playing = new ArrayList<>();
    /** How often every sound was stopped at once. */
    public int stopAllCount;

    public void play(SoundInstance sound) {
        SoundInstance heard = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (heard != null && heard.canPlaySound()) {
            playing.add(heard);
        }
    }

    public void stop() {
        playing.clear();
        stopAllCount++;
    }

    /** Ticks the sounds that tick, and drops those that stopped. */
    public void tick() {
        playing.removeIf(sound -> {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                return tickable.isStopped();
            }
            return false;
        });
    }
}
