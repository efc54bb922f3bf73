// Stand-in for the host (NeoForge 21.1): a game event (a vibration) is about to be sent out.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * NeoForge's event also carries the game event's context and its causing entity; this stub has
 * neither.
 */
public class VanillaGameEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final Holder<GameEvent> vanillaEvent;
    private final Vec3 position;

    public VanillaGameEvent(Level level, Holder<GameEvent> vanillaEvent, Vec3 position) {
        this.level = level;
        this.vanillaEvent = vanillaEvent;
        this.position = position;
    }

    public Level getLevel() {
        return level;
    }

    public Holder<GameEvent> getVanillaEvent() {
        return vanillaEvent;
    }

    public Vec3 getEventPosition() {
        return position;
    }
}
