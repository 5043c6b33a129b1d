package dev.overload.registry;

import dev.overload.block.MachineTier;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A set of entries keyed by {@link MachineTier}, one per tier, each made by the given function.
 */
public final class Tiered<T> {

    /**
     * EnumMap keeps entries in tier declaration order, so all() lists them lowest tier first.
     */
    private final Map<MachineTier, T> byTier = new EnumMap<>(MachineTier.class);

    /**
     * Package-private so only registry classes build one; maker runs once per tier, eagerly, at
     * construction.
     */
    Tiered(Function<MachineTier, T> maker) {
        for (var tier : MachineTier.values()) byTier.put(tier, maker.apply(tier));
    }

    public T get(MachineTier tier) {
        return byTier.get(tier);
    }

    /** The entry for the basic tier.*/
    public T basic() {
        return get(MachineTier.BASIC);
    }

    public Collection<T> all() {
        // A read-only view: it reflects the map but rejects changes through it.
        return Collections.unmodifiableCollection(byTier.values());
    }
}
