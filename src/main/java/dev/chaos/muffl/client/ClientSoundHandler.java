package dev.chaos.muffl.client;

import dev.chaos.muffl.common.MufflConfig;
import dev.chaos.muffl.common.MufflZones;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Applies muffling to sounds played on the client: each sound's volume is
 * scaled by the muffler fields covering its origin, and sounds muffled to
 * zero are dropped.
 */
@EventBusSubscriber(modid = "muffl", value = Dist.CLIENT)
public final class ClientSoundHandler {
	private ClientSoundHandler() {
	}

	// True while the listener is inside a field that silences everything, so
	// ongoing sounds are stopped only once per entry.
	private static boolean listenerSilenced = false;

	@SubscribeEvent
	public static void onPlaySound(PlaySoundEvent event) {
		SoundInstance original = event.getSound();
		if (original == null) {
			return; // nothing to muffle
		}
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			return; // no world loaded
		}
		// Ignored categories pass straight through.
		if (MufflConfig.isIgnored(original.getSource())) {
			return;
		}

		LocalPlayer player = minecraft.player;
		// Null unless the silence option is on, so the listener-inside check in volumeFor only
		// applies when it is enabled.
		Vec3 listener = player != null && MufflConfig.SILENCE_LISTENER_INSIDE.get()
				? new Vec3(player.getX(), player.getEyeY(), player.getZ()) : null;

		// Only an attenuating, non-relative sound has a position of its own;
		// relative and NONE sounds are placed at the listener.
		boolean positioned = !original.isRelative()
				&& original.getAttenuation() != SoundInstance.Attenuation.NONE;
		Vec3 sound;
		if (positioned) {
			sound = new Vec3(original.getX(), original.getY(), original.getZ());
		} else {
			if (listener != null) {
				sound = listener;
			} else if (player != null) {
				// With the silence option off, unplaced sounds still sit at the player's eyes, but
				// listener stays null.
				sound = new Vec3(player.getX(), player.getEyeY(), player.getZ());
			} else {
				return; // nowhere to place this sound
			}
		}

		float factor = MufflZones.volumeFor(level, original.getSource(), original.getLocation(), sound, listener);
		// Leaves the event's sound untouched, so unaffected sounds cost no wrapper.
		if (factor >= 1.0F) {
			return; // no active effect here
		}
		if (factor <= 0.0F) {
			// Muffled to silence: drop the sound entirely.
			event.setSound(null);
			return;
		}
		// Between zero and one, the sound is replaced by a copy scaled by the factor.
		event.setSound(MuffledSoundInstance.of(original, factor));
	}

	/**
	 * Stops all ongoing sounds once when the listener enters a field that
	 * silences everything, if configured to do so.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		if (level == null || player == null) {
			// Reset on leaving the world, so the first field entered after rejoining stops sounds
			// again.
			listenerSilenced = false;
			return;
		}
		boolean inside = MufflConfig.SILENCE_LISTENER_INSIDE.get()
				&& MufflZones.silencesEverything(level, new Vec3(player.getX(), player.getEyeY(), player.getZ()));
		// Stops only on the tick the listener goes from outside to inside.
		if (inside && !listenerSilenced && MufflConfig.STOP_ONGOING_SOUNDS.get()) {
			minecraft.getSoundManager().stop();
		}
		// Updated even with stopping disabled, so enabling it while already inside waits for the
		// next entry.
		listenerSilenced = inside;
	}
}
