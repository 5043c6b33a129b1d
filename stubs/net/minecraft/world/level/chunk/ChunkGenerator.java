// Stand-in (part of the plain host in stubs/): Minecraft's ChunkGenerator; the stand-in generates no terrain (chunks start as air).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
