package dev.overload.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

import standin.Client;
import standin.GameTestServer;

/** Every scene the mod registers, run through the game-test server's own runner. */
class SceneSuiteTest {
    @TestFactory
    Stream<DynamicTest> everySceneOfTheModPasses() throws Exception {
        // The tests of one JVM share one boot, with the client side on.
        Client.boot();
        GameTestServer runner = GameTestServer.start(Files.createTempDirectory("scenes"));
        // 68 scenes, and the Curios one with the Curios stand-in loaded.
        assertEquals(69, runner.tests().size());
        return runner.tests().stream().map(id -> DynamicTest.dynamicTest(id.toString(), () -> {
            GameTestServer.Result result = runner.run(id);
            assertTrue(result.passed(), result.toString());
        }));
    }
}
