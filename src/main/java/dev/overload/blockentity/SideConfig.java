package dev.overload.blockentity;

import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;

/**
 * What a device may do on each side, with each side cycling through only the
 * modes its kind allows. Packed two bits per side for the menu.
 */
public final class SideConfig {
    private static final int BITS_PER_SIDE = 2;
    /**
     * With two bits per side this mask is 0b11, so SideMode can have at most four constants.
     */
    private static final int SIDE_MASK = (1 << BITS_PER_SIDE) - 1;

    private final SideMode[] allowed;
    private final SideMode[] modes = new SideMode[RelativeSide.count()];

    /** {@code allowed} is non-empty and ordered; the GUI cycles in this order. */
    public SideConfig(SideMode... allowed) {
        if (allowed.length == 0) {
            throw new IllegalArgumentException("A device needs at least one side mode");
        }
        // Copied so that later changes to the caller's array cannot alter the allowed modes.
        this.allowed = allowed.clone();
        reset();
    }

    private void reset() {
        for (RelativeSide side : RelativeSide.values()) {
            // The front defaults to OFF where the kind allows it.
            modes[side.ordinal()] =
                    side == RelativeSide.FRONT && allows(SideMode.OFF) ? SideMode.OFF : allowed[0];
        }
    }

    public boolean allows(SideMode mode) {
        for (SideMode candidate : allowed) {
            if (candidate == mode) {
                return true;
            }
        }
        return false;
    }

    public SideMode get(RelativeSide side) {
        return modes[side.ordinal()];
    }

    /** Applies only modes this kind allows; {@code true} when anything changed. */
    public boolean set(RelativeSide side, SideMode mode) {
        if (!allows(mode) || modes[side.ordinal()] == mode) {
            return false;
        }
        modes[side.ordinal()] = mode;
        return true;
    }

    /** GUI clicks step to the next allowed mode, wrapping to the first. */
    public void cycle(RelativeSide side) {
        SideMode current = modes[side.ordinal()];
        int index = 0;
        // If the current mode is not found, index ends at length and the modulo wraps it to
        // allowed[0].
        while (index < allowed.length && allowed[index] != current) {
            index++;
        }
        modes[side.ordinal()] = allowed[(index + 1) % allowed.length];
    }

    public int pack() {
        int packed = 0;
        for (RelativeSide side : RelativeSide.values()) {
            // Assumes each SideMode ordinal fits in two bits; there are six sides, so 12 bits are
            // used in all.
            packed |= modes[side.ordinal()].ordinal() << (side.ordinal() * BITS_PER_SIDE);
        }
        return packed;
    }

    /** Modes the kind does not allow are left at the default. */
    public void unpack(int packed) {
        // Resets first so that sides holding a disallowed mode fall back to the default and do not
        // keep stale values.
        reset();
        for (RelativeSide side : RelativeSide.values()) {
            SideMode mode = modeIn(packed, side);
            if (allows(mode)) {
                modes[side.ordinal()] = mode;
            }
        }
    }

    public static SideMode modeIn(int packed, RelativeSide side) {
        return SideMode.byOrdinal((packed >> (side.ordinal() * BITS_PER_SIDE)) & SIDE_MASK);
    }
}
