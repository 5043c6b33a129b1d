// Stand-in (part of the plain host in stubs/): NeoForge's game event bus (a real bus from net.neoforged:bus), which refuses mod-bus events.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type + " is a mod-bus event, not one for NeoForge.EVENT_BUS");
        }
    }).build();

    private NeoForge() {
    }
}
