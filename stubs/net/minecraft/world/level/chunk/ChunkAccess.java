// Stand-in (part of the plain host in stubs/): Minecraft's ChunkAccess, a 16x16 column of block sections with heightmaps.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess {
    private static final int SECTION_VOLUME = 16 * 16 * 16;

    protected final ChunkPos chunkPos;
    private final int minY;
    private final BlockState[][] sections;
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);

    protected ChunkAccess(ChunkPos chunkPos, int minY, int height) {
        this.chunkPos = chunkPos;
        this.minY = minY;
        this.sections = new BlockState[height >> 4][];
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public int getMinY() {
        return minY;
    }

    /** One above the top block. */
    public int getMaxY() {
        return minY + sections.length * 16;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState[] section = section(pos.getY(), false);
        BlockState state = section == null ? null : section[index(pos)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores a state without any update; returns the state that was there. */
    public BlockState setBlockStateRaw(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        BlockState[] section = section(pos.getY(), !state.isAir());
        if (section != null) {
            section[index(pos)] = state;
        }
        return old;
    }

    /**
     * The array is stored as given, whereas Minecraft's setHeightmap takes packed long data rather
     * than one int per column.
     */
    public void setHeightmap(Heightmap.Types type, int[] heights) {
        heightmaps.put(type, heights);
    }

    private BlockState[] section(int y, boolean create) {
        int index = (y - minY) >> 4;
        if (index < 0 || index >= sections.length) {
            return null;
        }
        if (sections[index] == null && create) {
            sections[index] = new BlockState[SECTION_VOLUME];
        }
        return sections[index];
    }

    private static int index(BlockPos pos) {
        return (pos.getX() & 15) | (pos.getZ() & 15) << 4 | (pos.getY() & 15) << 8;
    }
}
