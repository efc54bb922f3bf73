// Stand-in for the host (Minecraft 1.21.1): a predicate on the player an advancement is for.
package net.minecraft.advancements.critereon;

public class ContextAwarePredicate {
}
