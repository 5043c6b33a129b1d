package dev.overload.block;

import net.minecraft.core.Direction;

/**
 * A machine face named relative to the way it looks, resolved against the block's horizontal {@code facing} so a single
 * {@link SideMode} can target "only the back" regardless of orientation. {@link #TOP} / {@link #BOTTOM} are fixed;
 * {@link #FRONT} / {@link #BACK} / {@link #LEFT} / {@link #RIGHT} rotate with the block's facing.
 */
public enum RelativeSide {
    /**
     * Declaration order is what byOrdinal indexes and what stored ordinals refer to, so reordering
     * changes the meaning of saved side indices.
     */
    TOP, BOTTOM, FRONT, BACK, LEFT, RIGHT;

    /** Cached {@link #values()} array, so lookups don't allocate. */
    private static final RelativeSide[] VALUES = values();

    /** The world {@link Direction} this relative side maps to for a block whose front faces {@code facing}. */
    public Direction absolute(Direction facing) {
        return switch (this) {
            case TOP -> Direction.UP;
            case BOTTOM -> Direction.DOWN;
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            // Left and right are as seen facing the block's front: the front turned clockwise
            // gives its left.
            case LEFT -> facing.getClockWise();
            case RIGHT -> facing.getCounterClockWise();
        };
    }

    /** The relative name of an absolute {@code face} on a block whose front faces {@code facing} — the inverse of
     *  {@link #absolute(Direction)}. */
    public static RelativeSide of(Direction face, Direction facing) {
        if (face == Direction.UP) return TOP;
        if (face == Direction.DOWN) return BOTTOM;
        if (face == facing) return FRONT;
        if (face == facing.getOpposite()) return BACK;
        // Anything not matched above is the remaining horizontal face, so an input is never left
        // unmapped.
        return face == facing.getClockWise() ? LEFT : RIGHT;
    }

    /**
     * The side whose {@link #ordinal()} is {@code index}, wrapped into range with {@link Math#floorMod} so an
     * out-of-range value never throws.
     */
    public static RelativeSide byOrdinal(int index) {
        return VALUES[Math.floorMod(index, VALUES.length)];
    }

    /** The number of sides. */
    public static int count() {
        return VALUES.length;
    }
}
