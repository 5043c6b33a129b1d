// Stand-in (part of the plain host in stubs/): Minecraft's ChunkGenerator; this base one generates no terrain (chunks start as air).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
    /** Fills a new chunk with its terrain. */
    public void generate(ChunkAccess chunk) {
    }

    /** The y a new player stands at (the world origin when there is no terrain). */
    public int getSpawnHeight() {
        return 0;
    }
}
