package dev.overload.liquid;

/**
 * Something that can be filled with liquid.
 */
public interface LiquidAcceptor {
    /**
     * Takes up to this much, and reports how much it took.
     */
    int acceptLiquid(Liquid liquid, int amount);
}
