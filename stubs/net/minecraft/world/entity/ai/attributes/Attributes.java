// Stand-in (part of the plain host in stubs/): Minecraft's Attributes, the vanilla attributes the mod names, with the game's values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range",
            new RangedAttribute("attribute.name.block_interaction_range", 4.5, 0.0, 64.0));
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range",
            new RangedAttribute("attribute.name.entity_interaction_range", 3.0, 0.0, 64.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(
                BuiltInRegistries.ATTRIBUTE.register(Identifier.withDefaultNamespace(name), attribute));
    }
}
