// Stand-in (part of the plain host in stubs/): Minecraft's Biomes, the keys of the vanilla biomes the mod names.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    /** Stand-in: the overworld biomes the stand-in has (the members of minecraft:is_overworld among them). */
    public static final List<ResourceKey<Biome>> OVERWORLD = List.of(PLAINS);

    private Biomes() {
    }
}
