package dev.overload.grid;

/**
 * Block positions packed into one long, the grid's key and its save format: x in the top 26 bits,
 * z in the next 26 and y in the low 12, each two's complement. Covers x and z within
 * ±33,554,431 and y within -2048..2047. The layout never changes once saved.
 */
public final class Pos {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;
    private static final int Z_SHIFT = Y_BITS;
    private static final int X_SHIFT = Y_BITS + XZ_BITS;

    /** Side offsets in the order down, up, north, south, west, east. */
    private static final int[][] OFFSETS = {
            {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private Pos() {
    }

    public static long pack(int x, int y, int z) {
        // Each coordinate is masked to its field first, so a negative value's sign bits cannot
        // spill into its neighbours: y = -1 packs as 0xFFF. Values outside the ranges above wrap
        // without any error.
        return ((x & XZ_MASK) << X_SHIFT) | ((z & XZ_MASK) << Z_SHIFT) | (y & Y_MASK);
    }

    public static int x(long pos) {
        // The arithmetic shift carries x's sign back down from bit 63.
        return (int) (pos >> X_SHIFT);
    }

    public static int y(long pos) {
        // Moving y's 12 bits to the top and shifting back arithmetically sign-extends them, so
        // 0xFFF reads as -1.
        return (int) (pos << (64 - Y_BITS) >> (64 - Y_BITS));
    }

    public static int z(long pos) {
        // Shifting left by 26 drops x and puts z's top bit at bit 63. The arithmetic shift right
        // by 38 then sign-extends z.
        return (int) (pos << (64 - X_SHIFT) >> (64 - XZ_BITS));
    }

    /** The position next to {@code pos} on side 0..5 (down, up, north, south, west, east). */
    public static long neighbor(long pos, int side) {
        int[] offset = OFFSETS[side];
        // A side outside 0..5 throws. A step past the y range wraps: up from 2047 reads back as
        // -2048.
        return pack(x(pos) + offset[0], y(pos) + offset[1], z(pos) + offset[2]);
    }

    public static String toString(long pos) {
        return x(pos) + ", " + y(pos) + ", " + z(pos);
    }
}
