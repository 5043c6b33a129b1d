/*
 * Generates a normal overworld from seed 3 and counts the mod's tin and titanium ores, stone and
 * deepslate forms alike. The count covers the 64 by 64 columns around the origin, from the world's
 * bottom up to y 80, and needs at least one of each ore.
 */
package dev.overload.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import dev.overload.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

class OreGenerationTest {
    @Test
    void newChunksOfRockGrowTheModsOres(@TempDir Path world) {
        Client.boot();
        // 3L is the world seed, so the same terrain and ores generate on each run.
        var server = new MinecraftServer(world, 3L, WorldPresets.createNormalWorldDimensions(RegistryAccess.of(List.of())));
        var level = server.overworld();
        int tin = 0;
        int titanium = 0;
        // x and z run from -32 to 31, 64 blocks each, which is four by four chunks; y runs from
        // the level's minimum up to 80 inclusive.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-32, level.getMinY(), -32), new BlockPos(31, 80, 31))) {
            Block block = level.getBlockState(pos).getBlock();
            if (block == ModBlocks.TIN_ORE.get() || block == ModBlocks.DEEPSLATE_TIN_ORE.get()) tin++;
            if (block == ModBlocks.TITANIUM_ORE.get() || block == ModBlocks.DEEPSLATE_TITANIUM_ORE.get()) titanium++;
        }
        assertTrue(tin > 0, "tin ore grows in the rock around the origin");
        assertTrue(titanium > 0, "titanium ore grows in the rock around the origin");
    }
}
