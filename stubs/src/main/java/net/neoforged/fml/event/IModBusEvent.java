// Stand-in for the host (NeoForge 21.1): marks an event posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
