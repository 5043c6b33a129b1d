// Stand-in (part of the plain host in stubs/): Minecraft's Biome, here only what it generates.
package net.minecraft.world.level.biome;

public class Biome {
    private final BiomeGenerationSettings generationSettings = new BiomeGenerationSettings();

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
