// Stand-in (part of the plain host in stubs/): Minecraft's IntegratedServer, the single-player server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.levelgen.WorldDimensions;

public class IntegratedServer extends MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList(this);

    public IntegratedServer(Path worldDirectory, long seed) {
        super(worldDirectory, seed);
    }

    public IntegratedServer(Path worldDirectory, long seed, WorldDimensions dimensions) {
        super(worldDirectory, seed, dimensions);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Work for the server: it runs at the start of the server's next tick. */
    public void execute(Runnable task) {
        // This always queues; the game runs a task at once when called on the server thread.
        tasks.add(task);
    }

    @Override
    public void tickServer() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        super.tickServer();
    }
}
