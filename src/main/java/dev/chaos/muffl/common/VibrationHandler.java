package dev.chaos.muffl.common;

import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;

/**
 * Cancels vibrations inside fully covering muffler fields, which hides them from sculk and the warden.
 */
@EventBusSubscriber(modid = "muffl")
public final class VibrationHandler {

    private VibrationHandler() {
    }

    @SubscribeEvent
    public static void onGameEvent(VanillaGameEvent event) {
        // When damping is disabled, no vibration is ever cancelled.
        if (!MufflServerConfig.allowVibrationDamping()) {
            return;
        }
        // Deaths are never swallowed.
        if (event.getVanillaEvent().is(GameEvent.ENTITY_DIE.key())) {
            return;
        }
        // Needs a muffling field with full coverage at the event position.
        if (MufflZones.blocksVibrations(event.getLevel(), event.getEventPosition())) {
            event.setCanceled(true);
        }
    }
}
