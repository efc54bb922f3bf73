// Stand-in for the host (Minecraft 1.21.1): a trigger; firing it records the trigger on the player, as the award
// the real host would make for the advancements listening to it.
package net.minecraft.advancements.critereon;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    protected void trigger(ServerPlayer player, Predicate<T> predicate) {
        player.triggered.add(this);
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
