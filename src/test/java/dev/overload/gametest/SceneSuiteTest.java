package dev.overload.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import dev.overload.Config;
import dev.overload.Overload;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;

import standin.Client;
import standin.GameTestServer;

/** Every scene the mod registers, run through the game-test server's own runner. */
class SceneSuiteTest {
    @TestFactory
    Stream<DynamicTest> everySceneOfTheModPasses() throws Exception {
        // The tests of one JVM share one boot, with the client side on.
        Client.boot();
        // A fresh directory keeps scenes from reading an earlier run's world.
        GameTestServer runner = GameTestServer.start(Files.createTempDirectory("scenes"));
        // 68 scenes, and the Curios one with the Curios stand-in loaded.
        assertEquals(69, runner.tests().size());
        // Each scene is its own dynamic test and runs only when JUnit reaches it. One failure does
        // not hide the others.
        return runner.tests().stream().map(id -> DynamicTest.dynamicTest(id.toString(), () -> {
            GameTestServer.Result result = runner.run(id);
            assertTrue(result.passed(), result.toString());
        }));
    }

    @Test
    void aFailedPumpjackSceneStillLetsItsChunksGo() throws Exception {
        Client.boot();
        GameTestServer runner = GameTestServer.start(Files.createTempDirectory("failed-scene"));
        // Another pumpjack power fails the scene's check of it, after the chunks are forced.
        try {
            // The change is inside the try so the finally restores the shared config even if the
            // assertion throws.
            Config.PUMPJACK_POWER.set(64);
            assertFalse(runner.run(Overload.id("pumpjack_pumps_only_where_there_is_oil")).passed());
        } finally {
            Config.PUMPJACK_POWER.set(Config.PUMPJACK_POWER.getDefault());
        }
        // The scene looks up to 16 chunks from the first spot; none of them is still forced.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                // setChunkForced returns true only if it changed the chunk. False across all 33 by
                // 33 chunks means none was still forced.
                assertFalse(runner.level().setChunkForced(x, z, false), "chunk " + x + ", " + z + " is still forced");
            }
        }
    }
}
