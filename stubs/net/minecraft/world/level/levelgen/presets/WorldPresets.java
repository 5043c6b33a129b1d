// Stand-in (part of the plain host in stubs/): Minecraft's WorldPresets, the kinds of new world.
package net.minecraft.world.level.levelgen.presets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.flat.FlatLevelSource;

public final class WorldPresets {
    private WorldPresets() {
    }

    /**
     * The default world, its rock without hills or caves: deepslate below y 0, stone up to y 59, three dirt and a
     * grass block at y 63.
     */
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        List<BlockState> layers = new ArrayList<>(Collections.nCopies(64, Blocks.DEEPSLATE.defaultBlockState()));
        layers.addAll(Collections.nCopies(60, Blocks.STONE.defaultBlockState()));
        layers.addAll(Collections.nCopies(3, Blocks.DIRT.defaultBlockState()));
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        return new WorldDimensions(new FlatLevelSource(layers));
    }

    /** A superflat world with the default layers. */
    public static WorldDimensions createFlatWorldDimensions(RegistryAccess registries) {
        return new WorldDimensions(FlatLevelSource.classicFlat());
    }
}
