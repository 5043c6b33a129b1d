package dev.overload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import dev.overload.block.CableKind;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

class ConfigTest {
    @Test
    void cableRatingsFollowAChangedConfig(@TempDir Path world) {
        Client.boot();
        var server = new MinecraftServer(world, 0L);
        long configured = CableKind.COPPER.type().rating();
        var rating = (ModConfigSpec.LongValue) Config.SPEC.getValues().stream()
                .filter(value -> value.getPath().equals("copper_rating")).findFirst().orElseThrow();
        rating.set(configured * 2);
        Config.SPEC.save();
        assertEquals(configured * 2, CableKind.COPPER.type().rating());
        server.stopServer();
    }
}
