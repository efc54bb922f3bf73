/*
 * Wraps a sound so that it plays at a reduced volume, while every other property is read from the
 * wrapped sound on each call. Callers build a wrapper through of, which picks the Tickable
 * subclass when the original ticks, so tick and isStopped still reach the original. getVolume
 * multiplies the original's current volume by a fixed factor.
 */
package dev.chaos.muffl.client;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound that is its original in every respect but the volume, which is scaled by a factor. */
public class MuffledSoundInstance implements SoundInstance {
	/**
	 * Held by reference, so each getter reports the original's state at the moment it is asked.
	 */
	private final SoundInstance original;
	/**
	 * Used only by getVolume; for example, a volume of 0.5 with a factor of 0.4 plays at 0.2.
	 */
	private final float factor;

	/**
	 * Private, so every wrapper is built through of, which chooses between the plain and the
	 * tickable form.
	 */
	private MuffledSoundInstance(SoundInstance original, float factor) {
		this.original = original;
		this.factor = factor;
	}

	/** A tickable original gives a tickable copy, which ticks and stops with it. */
	public static MuffledSoundInstance of(SoundInstance original, float factor) {
		return original instanceof TickableSoundInstance tickable
				? new Tickable(tickable, factor) : new MuffledSoundInstance(original, factor);
	}

	@Override
	public float getVolume() {
		// Read on every call, so a tickable original that changes its own volume while playing is
		// still scaled.
		return original.getVolume() * factor;
	}

	@Override
	public ResourceLocation getLocation() {
		return original.getLocation();
	}

	@Override
	public WeighedSoundEvents resolve(SoundManager manager) {
		// Resolving through the original, with getSound below also reading from it, keeps both
		// calls reporting the original's state.
		return original.resolve(manager);
	}

	@Override
	public Sound getSound() {
		return original.getSound();
	}

	@Override
	public SoundSource getSource() {
		return original.getSource();
	}

	@Override
	public boolean isLooping() {
		return original.isLooping();
	}

	@Override
	public boolean isRelative() {
		return original.isRelative();
	}

	@Override
	public int getDelay() {
		return original.getDelay();
	}

	@Override
	public float getPitch() {
		return original.getPitch();
	}

	@Override
	public double getX() {
		return original.getX();
	}

	@Override
	public double getY() {
		return original.getY();
	}

	@Override
	public double getZ() {
		return original.getZ();
	}

	@Override
	public Attenuation getAttenuation() {
		return original.getAttenuation();
	}

	@Override
	public boolean canStartSilent() {
		return original.canStartSilent();
	}

	@Override
	public boolean canPlaySound() {
		return original.canPlaySound();
	}

	private static final class Tickable extends MuffledSoundInstance implements TickableSoundInstance {
		/**
		 * Refers to the same object as the superclass field, typed as tickable so that tick and
		 * isStopped need no cast.
		 */
		private final TickableSoundInstance original;

		private Tickable(TickableSoundInstance original, float factor) {
			super(original, factor);
			this.original = original;
		}

		@Override
		public boolean isStopped() {
			return original.isStopped();
		}

		@Override
		public void tick() {
			original.tick();
		}
	}
}
