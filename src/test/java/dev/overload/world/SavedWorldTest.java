package dev.overload.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import dev.overload.block.CableBlock;
import dev.overload.block.CableKind;
import dev.overload.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

class SavedWorldTest {
    @Test
    void aSavedWorldKeepsItsGridAndOilField(@TempDir Path world) {
        Client.boot();
        BlockPos far = new BlockPos(200, 64, 200);

        var server = new MinecraftServer(world, 7L);
        var level = server.overworld();
        for (int x = 0; x < 4; x++) {
            level.setBlock(new BlockPos(x, 64, 0), ModBlocks.COPPER_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(far, ModBlocks.COPPER_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        var grid = GridSavedData.get(level);
        // The far cable fails while its chunk is away: it is remembered, not burnt yet.
        level.unloadChunk(far.getX() >> 4, far.getZ() >> 4);
        assertEquals(5, grid.grid().conductorCount(), "an unloaded cable stays in the grid");
        grid.conductorFailed(GridSavedData.pack(far), CableKind.COPPER.type());
        for (int tick = 0; tick < GridSavedData.STEP_TICKS; tick++) server.tickServer();
        ChunkPos oil = OilField.nearest(level, new ChunkPos(0, 0));
        long pumped = OilField.pump(level, oil, 500);
        long left = OilField.remaining(level, oil);
        server.stopServer();

        var loaded = new MinecraftServer(world, 7L);
        var again = loaded.overworld();
        assertEquals(4, GridSavedData.get(again).grid().conductorCount());
        assertEquals(500, pumped);
        assertEquals(left, OilField.remaining(again, oil));
        // The cable comes back with its chunk, and the burn-out that happened meanwhile shows.
        again.setBlock(far, ModBlocks.COPPER_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(again.getBlockState(far).getValue(CableBlock.BURNT));
        loaded.stopServer();
    }
}
