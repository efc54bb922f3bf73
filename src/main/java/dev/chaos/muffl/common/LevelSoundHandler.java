/*
 * Intercepts both families of level sound events and works out a source point for each: the given
 * position, or the entity's eye height. It reports the sound to nearby mufflers through
 * MufflZones.noteSound, then scales or cancels it by the factor from MufflZones.volumeFor. Once
 * every 20 ticks it also checks each server player, firing the SILENCED trigger when no category
 * can be heard at their eyes. On level unload it empties that level's muffler map.
 */
package dev.chaos.muffl.common;

import dev.chaos.muffl.registry.ModTriggers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Applies mufflers to the sounds the world produces.
 *
 * <p>Both sound event families are intercepted: {@code PlayLevelSoundEvent.AtPosition} and
 * {@code PlayLevelSoundEvent.AtEntity}.
 */
@EventBusSubscriber(modid = "muffl")
public final class LevelSoundHandler {

    private LevelSoundHandler() {
    }

    @SubscribeEvent
    public static void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        if (event.getSound() != null) {
            apply(event, event.getPosition());
        }
    }

    @SubscribeEvent
    public static void onSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        if (event.getSound() == null) {
            return;
        }
        // An entity's sound is treated as coming from its eye height.
        Entity entity = event.getEntity();
        apply(event, new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()));
    }

    /**
     * Records the sound with nearby mufflers, then scales or cancels it.
     *
     * @param position where the sound comes from
     */
    private static void apply(PlayLevelSoundEvent event, Vec3 position) {
        Level level = event.getLevel();
        ResourceLocation sound = event.getSound() == null ? null : event.getSound().value().getLocation();

        // Noting comes before the volume check, so mufflers record the unscaled volume even for a
        // sound that is then cancelled.
        MufflZones.noteSound(level, position, sound, event.getOriginalVolume());

        // With no listener, coverage at the listener is 0, so an INWARD field's share is 0 × (1 −
        // atSource) = 0 and only BOTH or OUTWARD fields change these sounds.
        float factor = MufflZones.volumeFor(level, event.getSource(), sound, position, null);
        // The factor starts at 1 and only ever drops, so 1 means no muffler applied and the event
        // is left untouched.
        if (factor >= 1.0F) {
            return;
        }
        if (factor <= 0.0F) {
            event.setCanceled(true);
        } else {
            // Scales the current new volume rather than the original, keeping earlier changes; for
            // example 0.8 × 0.25 gives 0.2.
            event.setNewVolume(event.getNewVolume() * factor);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side players are skipped.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        if (MufflZones.silencesEverything(player.level(), player.getEyePosition())) {
            ModTriggers.SILENCED.get().trigger(player);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only a Level has a per-dimension muffler map to clear.
        if (event.getLevel() instanceof Level level) {
            MufflZones.clear(level);
        }
    }
}
