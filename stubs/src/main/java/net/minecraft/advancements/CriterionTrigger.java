// Stand-in for the host (Minecraft 1.21.1): an advancement trigger.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T> {
    Codec<T> codec();
}
