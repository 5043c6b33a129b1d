// Stand-in (part of the plain host in stubs/): the game-test server: every registered test on its own spot of the overworld.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldgenLoader;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;

import org.jspecify.annotations.Nullable;

public final class GameTestServer {
    /** Tests stand two chunks apart, eight to a row. */
    private static final int SPACING = 32;
    private static final int ROW = 8;
    private static final Registry<GameTestInstance> TESTS =
            new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("test_instance")));
    private static @Nullable Host host;

    /** How one test ended; {@code error} is what failed it (null when it passed or timed out). */
    public record Result(Identifier test, boolean passed, String message, long ticks, @Nullable Throwable error) {
        @Override
        public String toString() {
            return (passed ? "PASS " : "FAIL ") + test + " (" + ticks + " ticks)" + (message.isEmpty() ? "" : ": " + message);
        }
    }

    private final MinecraftServer server;
    private final Map<Identifier, JsonElement> structures;
    private int placed;

    private GameTestServer(MinecraftServer server) {
        this.server = server;
        this.structures = server.getResourceManager().json("structure");
    }

    /**
     * Boots the mod once per process as a development run with game tests on, then collects the tests it registers
     * through RegisterGameTestsEvent.
     */
    public static Host boot(Path configFolder) {
        return boot(configFolder, false);
    }

    /** As {@link #boot(Path)}, with the client side on when {@code client} (the tests of one JVM share a client boot). */
    public static synchronized Host boot(Path configFolder, boolean client) {
        if (host == null) {
            System.setProperty("fml.production", "false");
            System.setProperty(GameTestHooks.ENABLED_PROPERTY, "true");
            host = Host.boot(client, configFolder);
            host.modBus.post(new RegisterGameTestsEvent(TestEnvironmentDefinition.REGISTRY, TESTS));
        }
        return host;
    }

    /** A server on the world folder (boots the mod first if need be), ready to run tests one at a time. */
    public static GameTestServer start(Path world) {
        boot(world.resolve("config"));
        return new GameTestServer(new MinecraftServer(world, 0L));
    }

    /** The registered tests, in the order they were registered. */
    public List<Identifier> tests() {
        return List.copyOf(TESTS.keySet());
    }

    /** The level the tests run in. */
    public ServerLevel level() {
        return server.overworld();
    }

    /**
     * Runs one test on a fresh spot: the spot cleared and built from the test's structure, its environment set up,
     * its body run, then the server ticked until the test succeeds, fails or passes its tick limit (one attempt).
     */
    public Result run(Identifier id) {
        GameTestInstance test = TESTS.getValue(id);
        if (test == null) {
            return new Result(id, false, "No such test", 0, null);
        }
        TestData<Holder<TestEnvironmentDefinition<?>>> data = test.info();
        ServerLevel level = server.overworld();
        // Tests run one at a time, each on the next spot of the grid, whereas the game runs a
        // batch of tests side by side and ticks them together.
        int spot = placed++;
        BlockPos origin = new BlockPos(spot % ROW * SPACING, 0, spot / ROW * SPACING);
        Vec3i size;
        try {
            // The structure is placed unrotated: the rotation in the test's TestData is not
            // applied here, though the game applies it.
            size = placeStructure(level, data.structure(), origin);
        } catch (RuntimeException e) {
            return new Result(id, false, describe(e), 0, e);
        }
        TestEnvironmentDefinition.AllOf environment = new TestEnvironmentDefinition.AllOf(List.of(data.environment()));
        GameTestHelper helper = new GameTestHelper(level, origin, size);
        List<Runnable> teardown = List.of();
        try {
            teardown = environment.setup(level);
            for (int i = 0; i < data.setupTicks(); i++) {
                server.tickServer();
            }
            test.run(helper);
            // Only one attempt is made. TestData's maxAttempts and requiredSuccesses are ignored
            // here, though the game runs a test again to meet them.
            while (!helper.isDone() && helper.getTick() < data.maxTicks()) {
                server.tickServer();
                helper.tick();
            }
        } catch (Throwable e) {
            helper.fail(e);
        } finally {
            environment.teardown(level, teardown);
        }
        Throwable failure = helper.failure();
        if (failure != null) {
            return new Result(id, false, describe(failure), helper.getTick(), failure);
        } else if (!helper.isDone()) {
            String waiting = helper.waitingFor();
            return new Result(id, false, "Did not succeed within " + data.maxTicks() + " ticks"
                    + (waiting == null ? "" : ": " + waiting), helper.getTick(), null);
        }
        return new Result(id, true, "", helper.getTick(), null);
    }

    /** Clears the area at the origin (blocks and entities) and places the structure's blocks; gives its size. */
    private Vec3i placeStructure(ServerLevel level, Identifier id, BlockPos origin) {
        JsonElement json = structures.get(id);
        if (json == null) {
            throw new IllegalStateException("No test structure " + id);
        }
        JsonObject structure = json.getAsJsonObject();
        JsonArray sizes = structure.getAsJsonArray("size");
        Vec3i size = new Vec3i(sizes.get(0).getAsInt(), sizes.get(1).getAsInt(), sizes.get(2).getAsInt());
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(size).offset(-1, -1, -1))) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        AABB area = new AABB(Vec3.atLowerCornerOf(origin), Vec3.atLowerCornerOf(origin.offset(size)));
        level.getEntities(null, area).stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
        if (structure.has("blocks")) {
            for (JsonElement element : structure.getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject();
                JsonArray pos = block.getAsJsonArray("pos");
                level.setBlock(origin.offset(pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt()),
                        WorldgenLoader.blockState(block.getAsJsonObject("state")), Block.UPDATE_ALL);
            }
        }
        return size;
    }

    /** A failed check by its message; anything else by what it is and where it was thrown. */
    private static String describe(Throwable failure) {
        if (failure instanceof GameTestAssertException) {
            return failure.getMessage();
        }
        StackTraceElement[] trace = failure.getStackTrace();
        return failure + (trace.length > 0 ? " at " + trace[0] : "");
    }

    /**
     * Usage: GameTestServer [--world DIR] [TEST ...]. Runs the named tests (namespace optional), or all of them, prints one
     * line per test and then the counts, and exits non-zero when a test failed.
     */
    public static void main(String[] args) throws IOException {
        Path world = null;
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--world")) {
                world = Path.of(args[++i]);
            } else {
                wanted.add(args[i]);
            }
        }
        GameTestServer runner = start(world != null ? world : Files.createTempDirectory("gametest-world"));
        int passed = 0;
        int failed = 0;
        for (Identifier id : runner.tests()) {
            if (!wanted.isEmpty() && !wanted.contains(id.toString()) && !wanted.contains(id.getPath())) {
                continue;
            }
            Result result = runner.run(id);
            System.out.println(result);
            if (result.error() != null && !(result.error() instanceof GameTestAssertException)) {
                result.error().printStackTrace();
            }
            if (result.passed()) {
                passed++;
            } else {
                // Optional tests (TestData with required false) count as failures here too, unlike
                // the game, where their failures do not fail the run.
                failed++;
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        System.exit(failed == 0 ? 0 : 1);
    }
}
