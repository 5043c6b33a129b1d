// Stand-in (part of the plain host in stubs/): Minecraft's Heightmap, the highest block of each column by kind.
package net.minecraft.world.level.levelgen;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Heightmap {
    private Heightmap() {
    }

    /** Computes the listed heightmaps of the chunk from its blocks, column by column. */
    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        for (Types type : types) {
            int[] heights = new int[256];
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    int height = chunk.getMinY();
                    for (int y = chunk.getMaxY() - 1; y >= chunk.getMinY(); y--) {
                        if (type.isOpaque().test(chunk.getBlockState(pos.set(baseX + x, y, baseZ + z)))) {
                            height = y + 1;
                            break;
                        }
                    }
                    heights[x + z * 16] = height;
                }
            }
            chunk.setHeightmap(type, heights);
        }
    }

    /**
     * The only kind here; Minecraft has six, and its OCEAN_FLOOR_WG counts only motion-blocking
     * blocks rather than every non-air, non-water block.
     */
    public enum Types {
        /** Blocks that are neither air nor water. */
        OCEAN_FLOOR_WG(state -> !state.isAir() && !state.is(Blocks.WATER));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
