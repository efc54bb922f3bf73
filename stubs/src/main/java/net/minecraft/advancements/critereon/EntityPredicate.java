// Stand-in for the host (Minecraft 1.21.1): the codec advancement files write player predicates with.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

public final class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
    };

    private EntityPredicate() {
    }
}
