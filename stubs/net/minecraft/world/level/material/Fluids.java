// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.material.Fluids, the fluids the mod names.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", false, null);
    public static final Fluid FLOWING_WATER = new Fluid("flowing_water", false, null);
    public static final Fluid WATER = new Fluid("water", true, FLOWING_WATER);

    private Fluids() {}
}
