// Stand-in (part of the plain host in stubs/): Minecraft's LevelChunk, a chunk of a level with its block entities.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.getMinY(), level.getMaxY() - level.getMinY());
    }

    /** The block entities of this chunk by position (live map). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
