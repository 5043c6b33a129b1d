// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.material.Fluid, a kind of fluid (source or flowing).
package net.minecraft.world.level.material;

import org.jspecify.annotations.Nullable;

public final class Fluid {
    private final String name;
    /** The flowing kind a source spreads as; null for flowing kinds and for no fluid. */
    private final @Nullable Fluid flowing;
    private final boolean source;
    private final FluidState defaultState;

    Fluid(String name, boolean source, @Nullable Fluid flowing) {
        this.name = name;
        this.source = source;
        this.flowing = flowing;
        // A source is a full block of fluid (8 levels); no fluid has none.
        this.defaultState = new FluidState(this, source ? FluidState.AMOUNT_FULL : 0);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /** The same fluid flowing at the given amount (1..7), or this fluid's own state when it does not flow. */
    public FluidState getFlowing(int amount) {
        return flowing == null ? defaultState : new FluidState(flowing, amount);
    }

    boolean isSource() {
        return source;
    }

    @Override
    public String toString() {
        return "Fluid{" + name + "}";
    }
}
