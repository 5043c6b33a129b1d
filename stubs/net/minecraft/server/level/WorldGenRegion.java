// Stand-in (part of the plain host in stubs/): Minecraft's WorldGenRegion, the part of a level that a new chunk's features are placed in.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.jspecify.annotations.Nullable;

/**
 * The chunk being generated, read and written straight, with no block updates and without loading any other chunk.
 * The stand-in has no half-generated neighbours to grow into, so the region is the chunk alone: outside it reads as
 * air and nothing is placed.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess chunk;

    public WorldGenRegion(ServerLevel level, ChunkAccess chunk) {
        this.level = level;
        this.chunk = chunk;
    }

    private boolean inside(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && ChunkPos.containing(pos).equals(chunk.getPos());
    }

    @Override
    public long getSeed() {
        return level.getSeed();
    }

    @Override
    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getMaxY() {
        return level.getMaxY();
    }

    @Override
    public RandomSource getRandom() {
        return level.getRandom();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return inside(pos) ? chunk.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    /** A chunk being generated has no block entities yet. */
    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        // Always null here, while the game's region reads, or creates, the block entity in its
        // chunk.
        return null;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return inside(pos) && chunk.setBlockStateRaw(pos, state) != state;
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        level.scheduleTick(pos, block, delay);
    }
}
