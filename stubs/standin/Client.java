// Stand-in (part of the plain host in stubs/): the client's start: the mod booted with its client side, the client events,
// the title screen, and the loop (client tick, then the integrated server's) until Minecraft.stop.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import mezz.jei.standin.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

import top.theillusivec4.curios.client.CuriosScreen;

public final class Client {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private static int worlds;

    private Client() {
    }

    /** The client of a booted mod: screens, HUD layers and payload handlers registered, set up, JEI ready when present. */
    private static Minecraft start(Host host, Path gameDirectory) {
        Minecraft minecraft = new Minecraft(gameDirectory.toFile());
        host.modBus.post(new RegisterMenuScreensEvent());
        host.modBus.post(new RegisterGuiLayersEvent(minecraft.guiLayers()));
        host.modBus.post(new RegisterClientPayloadHandlersEvent());
        host.modBus.post(new FMLClientSetupEvent());
        if (ModList.get().isLoaded("jei")) {
            JeiRuntime.init();
            NeoForge.EVENT_BUS.addListener((RecipesReceivedEvent event) -> JeiRuntime.start(event.getRecipeMap()));
        }
        if (ModList.get().isLoaded("curios")) {
            CuriosScreen.init(minecraft);
        }
        minecraft.setScreen(new TitleScreen());
        return minecraft;
    }

    /** For the tests of one JVM: the client, started once (in a temporary game folder) on the shared boot, game tests on. */
    public static synchronized Minecraft boot() {
        if (Minecraft.getInstance() != null) return Minecraft.getInstance();
        try {
            Path directory = Files.createTempDirectory("overload-client");
            return start(GameTestServer.boot(directory.resolve("config"), true), directory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For tests: the shared client in a new creative world of its own (leaving the one before). */
    public static Minecraft play() {
        Minecraft minecraft = boot();
        minecraft.disconnect();
        Path world = minecraft.getLevelSource().getBaseDir().resolve("world-" + ++worlds);
        minecraft.joinWorld(new IntegratedServer(world, 0L), GameType.CREATIVE);
        return minecraft;
    }

    /** Usage: Client [--dir DIR] (default run): the client's game folder, with config/, saves/ and screenshots/. */
    public static void main(String[] args) throws InterruptedException {
        Path directory = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) directory = Path.of(args[++i]);
        }
        Minecraft minecraft = start(Host.boot(true, directory.resolve("config")), directory);
        System.out.println("Client running in " + directory + " (the title screen); it runs until the game stops");
        long next = System.nanoTime();
        while (minecraft.isRunning()) {
            minecraft.runTick();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
        minecraft.disconnect();
    }
}
