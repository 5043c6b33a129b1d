// Stand-in (part of the plain host in stubs/): NeoForge's IPayloadContext, the receiving side of a payload (one thread: work runs at once).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving client's player, or the sending player on the server. */
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
