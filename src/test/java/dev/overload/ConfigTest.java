/*
 * Checks that an edit to the server config file on disk reaches cables laid afterwards. It doubles
 * the copper rating in the server TOML and ticks the server 20 times. Then it lays a copper cable
 * and reads the rating back from the grid's conductor at that spot.
 */
package dev.overload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import dev.overload.block.CableKind;
import dev.overload.registry.ModBlocks;
import dev.overload.world.GridSavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

class ConfigTest {
    @Test
    void aCableLaidAfterTheConfigFileIsEditedCarriesTheNewRating(@TempDir Path world) throws IOException {
        Client.boot();
        var server = new MinecraftServer(world, 0L);
        // Doubling gives a value that differs from the default for any nonzero rating, so the old
        // value cannot pass the check.
        long rating = CableKind.COPPER.type().rating() * 2;
        Path file = world.resolve("serverconfig/overload-server.toml");
        // (?m) makes ^ and $ match at line ends, so only the first line starting with
        // "copper_rating = " is rewritten, whatever value it held.
        String edited = Files.readString(file).replaceFirst("(?m)^copper_rating = .*$", "copper_rating = " + rating);
        Files.writeString(file, edited);
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        var level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, ModBlocks.COPPER_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        // The grid is keyed by packed positions, so the block position goes through
        // GridSavedData.pack before the lookup.
        assertEquals(rating, GridSavedData.get(level).grid().conductor(GridSavedData.pack(pos)).type().rating());
        server.stopServer();
    }
}
