// Stand-in (part of the plain host in stubs/): Minecraft's ParticleTypes, the vanilla particles the mod names.
package net.minecraft.core.particles;

/**
 * Unlike the game's, these are in no registry.
 */
public final class ParticleTypes {
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType("small_flame");

    private ParticleTypes() {
    }
}
