// Stand-in (part of the plain host in stubs/): FML's marker of the events that are posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
