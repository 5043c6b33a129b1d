// Stand-in (part of the plain host in stubs/): NeoForge's IPayloadContext, the receiving side of a payload (one thread: work runs at once).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {

    /**
     * NeoForge queues the task for the main thread and completes the future later. This stub runs
     * it on the calling thread before returning.
     */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
