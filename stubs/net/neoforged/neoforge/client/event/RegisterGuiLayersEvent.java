// Stand-in (part of the plain host in stubs/): NeoForge's RegisterGuiLayersEvent, where mods add HUD layers.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, GuiLayer> layers;

    /** Stand-in: the layers land in {@code layers}, drawn in order. */
    public RegisterGuiLayersEvent(Map<Identifier, GuiLayer> layers) {
        this.layers = layers;
    }

    /** A layer drawn above every other. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        if (layers.putIfAbsent(id, layer) != null) {
            throw new IllegalStateException("GUI layer " + id + " registered twice");
        }
    }
}
