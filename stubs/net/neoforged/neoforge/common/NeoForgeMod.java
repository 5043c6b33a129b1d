// Stand-in (part of the plain host in stubs/): NeoForge's own registrations that the mod names (the creative flight attribute).
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class NeoForgeMod {
    /** Above 0 the player may fly, as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = BuiltInRegistries.ATTRIBUTE.registerForHolder(
            Identifier.fromNamespaceAndPath("neoforge", "creative_flight"),
            new RangedAttribute("neoforge.creative_flight", 0, 0, 1));

    private NeoForgeMod() {
    }
}
