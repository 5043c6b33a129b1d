// Stand-in (part of the plain host in stubs/): Minecraft's BiomeGenerationSettings, a biome's placed features per generation step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<List<Holder<PlacedFeature>>> steps = new ArrayList<>();

    public BiomeGenerationSettings() {
        for (int i = 0; i < GenerationStep.Decoration.values().length; i++) {
            steps.add(new ArrayList<>());
        }
    }

    /** One set of features per generation step, in step order. */
    public List<HolderSet<PlacedFeature>> features() {
        // Each call wraps the lists anew; the game returns sets fixed when built.
        return steps.stream().map(HolderSet::direct).toList();
    }

    /** Stand-in: adds a feature to a step (what a biome modifier does). */
    public void addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
        List<Holder<PlacedFeature>> list = steps.get(step.ordinal());
        if (!list.contains(feature)) {
            list.add(feature);
        }
    }
}
