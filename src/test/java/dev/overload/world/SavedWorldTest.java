/*
 * Checks that world state survives a save and reload. Each test calls Client.boot(), builds a
 * world on a MinecraftServer over a temporary folder with seed 7, changes it, and stops that
 * server. It then opens a second server on the same folder and seed and asserts what it finds. The
 * first test covers the cable grid data, a burn-out reported while its chunk was unloaded, and the
 * oil left in a field after pumping. The second covers placed blocks, a machine's inventory and
 * side mode, and that the reloaded furnace still smelts through the reloaded cables.
 */
package dev.overload.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import dev.overload.block.CableBlock;
import dev.overload.block.CableKind;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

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
        // Five conductors: the four cables at x 0 to 3 plus the far one, whose chunk (200 >> 4 =
        // 12, so chunk 12, 12) was just unloaded.
        assertEquals(5, grid.grid().conductorCount(), "an unloaded cable stays in the grid");
        grid.conductorFailed(GridSavedData.pack(far), CableKind.COPPER.type());
        // Ticks the server STEP_TICKS times after the failure is reported, before any pumping or
        // saving happens.
        for (int tick = 0; tick < GridSavedData.STEP_TICKS; tick++) server.tickServer();
        ChunkPos oil = OilField.nearest(level, new ChunkPos(0, 0));
        // Pumps at most 500 from the nearest field; the assertion after reload expects exactly
        // 500, so the field must hold at least that much.
        long pumped = OilField.pump(level, oil, 500);
        long left = OilField.remaining(level, oil);
        // The second server reads only what this server left in the folder, so every assertion
        // below checks saved state.
        server.stopServer();

        var loaded = new MinecraftServer(world, 7L);
        var again = loaded.overworld();
        // Four, not five: after reload the grid counts only the cables at x 0 to 3, and the failed
        // far cable is no longer counted.
        assertEquals(4, GridSavedData.get(again).grid().conductorCount());
        assertEquals(500, pumped);
        // The amount left after pumping must be the same number after reload, so the drained oil
        // was saved and not regenerated.
        assertEquals(left, OilField.remaining(again, oil));
        // The cable comes back with its chunk, and the burn-out that happened meanwhile shows.
        assertTrue(again.getBlockState(far).getValue(CableBlock.BURNT));
        loaded.stopServer();
    }

    @Test
    void aSavedWorldKeepsItsBlocksAndMachines(@TempDir Path world) {
        Client.boot();
        BlockPos generator = new BlockPos(1, 64, 2);
        BlockPos furnace = new BlockPos(5, 64, 2);
        Block furnaceBlock = ModBlocks.ELECTRIC_FURNACE.basic().get();

        var server = new MinecraftServer(world, 7L);
        var level = server.overworld();
        // The generator at x 1 faces west and the furnace at x 5 faces east, both facing away from
        // the cable run at x 2 to 4 between them.
        level.setBlock(generator, ModBlocks.COMBUSTION_GENERATOR.basic().get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST), Block.UPDATE_ALL);
        for (int x = 2; x <= 4; x++) {
            BlockPos at = new BlockPos(x, 64, 2);
            // updateFromNeighbourShapes sets each cable's state from its neighbours before placing
            // it. The cables at x 2 and x 3 see a block already placed to their west, but the
            // cable at x 4 is placed before the furnace exists.
            level.setBlock(at, Block.updateFromNeighbourShapes(ModBlocks.COPPER_CABLE.get().defaultBlockState(), level, at),
                    Block.UPDATE_ALL);
        }
        level.setBlock(furnace, furnaceBlock.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST), Block.UPDATE_ALL);
        ((CombustionGeneratorBlockEntity) level.getBlockEntity(generator)).setItem(0, new ItemStack(Items.COAL));
        var machine = (ProcessorBlockEntity) level.getBlockEntity(furnace);
        // Two raw iron, so the stack count can be checked after reload.
        machine.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 2));
        // A side mode set before saving, to be read back after reload.
        machine.setSideMode(RelativeSide.LEFT, SideMode.OFF);
        server.stopServer();

        var loaded = new MinecraftServer(world, 7L);
        var again = loaded.overworld();
        for (int x = 2; x <= 4; x++) {
            assertTrue(again.getBlockState(new BlockPos(x, 64, 2)).is(ModBlocks.COPPER_CABLE.get()));
        }
        assertTrue(again.getBlockState(furnace).is(furnaceBlock));
        var back = (ProcessorBlockEntity) again.getBlockEntity(furnace);
        assertEquals(2, back.getItem(ProcessorBlockEntity.INPUT_SLOT).getCount());
        assertEquals(SideMode.OFF, back.sideMode(RelativeSide.LEFT));
        // Ticks up to 400 times and stops as soon as the output slot fills. A quick smelt ends the
        // loop early, and a furnace that never smelts fails the assertion below instead of looping
        // forever.
        for (int tick = 0; tick < 400 && back.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(); tick++) {
            loaded.tickServer();
        }
        assertTrue(back.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(Items.IRON_INGOT), "the furnace smelts over the saved cables");
        loaded.stopServer();
    }
}
