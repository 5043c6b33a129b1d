// Stand-in (part of the plain host in stubs/): Minecraft's ParticleOptions, a particle to send or draw.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
