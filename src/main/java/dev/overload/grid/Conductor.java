package dev.overload.grid;

import org.jspecify.annotations.Nullable;

/**
 * One cable block. Holds only the physical state (load and heat) and, after a rebuild, which
 * {@link Network} the block belongs to: the derived topology lives in the network and is thrown
 * away with it.
 */
public final class Conductor {
    private final long pos;
    private final CableType type;

    /**
     * Points to a stale network until the next rebuild replaces it, so callers check Network.stale
     * rather than null alone.
     */
    @Nullable Network network;
    /** Index into {@link Network#nodes}, set when the tree is built. */
    int index;
    /** Scratch visit mark for BFS passes, compared against {@link Grid#nextMark}. */
    int mark;

    /** How hot the cable is. Exponential moving average toward {@code ratedHeat * load²}. */
    float heat;
    /** Transit / rating from the last completed step. */
    float load;

    Conductor(long pos, CableType type) {
        this.pos = pos;
        this.type = type;
    }

    public long pos() {
        return pos;
    }

    public CableType type() {
        return type;
    }

    public float heat() {
        return heat;
    }

    public float load() {
        return load;
    }
}
