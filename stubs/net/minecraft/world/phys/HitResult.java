// Stand-in (part of the plain host in stubs/): net.minecraft.world.phys.HitResult, what a ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {

    /**
     * The location is dropped here, unlike Minecraft's HitResult, which keeps it for
     * getLocation().
     */
    protected HitResult(Vec3 location) {
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK
    }
}
