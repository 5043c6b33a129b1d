// Stand-in (part of the plain host in stubs/): NeoForge's ICapabilityProvider, a capability of an object.
package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    /** The capability of the object in the context, or null when it has none. */
    @Nullable T getCapability(O object, C context);
}
