// Stand-in (part of the plain host in stubs/): Minecraft's FlatLevelSource, the superflat generator: the same layers everywhere.
package net.minecraft.world.level.levelgen.flat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

public class FlatLevelSource extends ChunkGenerator {
    /** The overworld's bottom, where the first layer lies. */
    private static final int MIN_Y = -64;

    private final List<BlockState> layers;

    /** Layers from the bottom up. */
    public FlatLevelSource(List<BlockState> layers) {
        this.layers = layers;
    }

    /** The game's default superflat: bedrock, two dirt, grass block. */
    public static FlatLevelSource classicFlat() {
        return new FlatLevelSource(List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()));
    }

    @Override
    public void generate(ChunkAccess chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        for (int i = 0; i < layers.size(); i++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.setBlockStateRaw(pos.set(baseX + x, chunk.getMinY() + i, baseZ + z), layers.get(i));
                }
            }
        }
        int[] top = new int[256];
        Arrays.fill(top, chunk.getMinY() + layers.size());
        for (Heightmap.Types type : Heightmap.Types.values()) {
            chunk.setHeightmap(type, top.clone());
        }
    }

    /** A flat world is all plains. */
    @Override
    protected ResourceKey<Biome> biome() {
        // Always plains here; Minecraft's superflat takes its biome from the flat settings, plains
        // by default.
        return Biomes.PLAINS;
    }

    /** On top of the layers. */
    @Override
    public int getSpawnHeight() {
        return MIN_Y + layers.size();
    }
}
