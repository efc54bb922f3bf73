/*
 * Queues the muffl:silenced advancement criterion trigger in a deferred register, registered on
 * the mod event bus by register.
 */
package dev.chaos.muffl.registry;

import dev.chaos.muffl.common.SilencedTrigger;

import java.util.function.Supplier;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTriggers {
    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "muffl");

    /**
     * SilencedTrigger::new is invoked when the trigger registry is populated, so the instance
     * behind SILENCED exists only after register has run on the mod bus.
     */
    public static final Supplier<SilencedTrigger> SILENCED =
            TRIGGERS.register("silenced", SilencedTrigger::new);

    private ModTriggers() {
    }

    public static void register(IEventBus modBus) {
        TRIGGERS.register(modBus);
    }
}
