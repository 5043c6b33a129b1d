// Stand-in (part of the plain host in stubs/): Minecraft's DeltaTracker, the partial tick of a frame (the stand-in draws whole ticks).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
