// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.material.FluidState, the fluid in a block.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final int AMOUNT_FULL = 8;

    private final Fluid type;
    private final int amount;

    FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean isSource() {
        return type.isSource();
    }

    public boolean isSourceOfType(Fluid fluid) {
        return type == fluid && isSource();
    }

    @Override
    public String toString() {
        return type + "[amount=" + amount + "]";
    }
}
