// Stand-in (part of the plain host in stubs/): Minecraft's ParticleType, a kind of particle.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
