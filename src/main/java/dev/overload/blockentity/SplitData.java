package dev.overload.blockentity;

import java.util.function.IntUnaryOperator;

import net.minecraft.world.inventory.ContainerData;

/**
 * A {@link ContainerData} whose values are 32-bit ints, sent to the client as {@link
 * net.minecraft.world.inventory.DataSlot}s, which only carry 16 bits each; so every value travels as
 * two slots (low half first) and is joined back on the client.
 *
 * <p>Menus register the slots obtained from {@link #slotsFor(int)} (via {@code addDataSlots}).
 */
public final class SplitData implements ContainerData {
    private static final int HALF_BITS = 16;
    private static final int HALF_MASK = 0xFFFF;

    private final int valueCount;
    private final IntUnaryOperator values;

    /**
     * @param values the live state, read on demand rather than cached, so the only copy lives in the
     *               owning block entity. Indices are positions within this set, independent of any slot
     *               index a screen uses.
     */
    public SplitData(int valueCount, IntUnaryOperator values) {
        this.valueCount = valueCount;
        this.values = values;
    }

    /** How many {@link net.minecraft.world.inventory.DataSlot}s a set of {@code valueCount} values needs. */
    public static int slotsFor(int valueCount) {
        // Two 16-bit slots per 32-bit value; value i lives in slots 2i and 2i+1.
        return valueCount * 2;
    }

    /** Reassembles value {@code index} from its two slots: low 16 bits, then high 16 bits. */
    public static int join(ContainerData slots, int index) {
        // Masking each half keeps a sign-extended slot value from spilling into the high bits;
        // e.g. slots 0xFFFF and 0x0001 join to 0x0001FFFF (131071).
        return (slots.get(index * 2) & HALF_MASK) | ((slots.get(index * 2 + 1) & HALF_MASK) << HALF_BITS);
    }

    /** The low 32 bits of {@code value}. */
    public static int low(long value) {
        return (int) value;
    }

    /** The high 32 bits of {@code value}. */
    public static int high(long value) {
        return (int) (value >>> Integer.SIZE);
    }

    /** Reassembles a {@code long} from its two 32-bit halves. */
    public static long joinLong(int low, int high) {
        // The low half is masked to 32 bits first, so a negative low int does not fill the high
        // word with ones through sign extension.
        return ((long) high << Integer.SIZE) | (low & 0xFFFFFFFFL);
    }

    @Override
    public int get(int slot) {
        int value = values.applyAsInt(slot / 2);
        // The high half uses an unsigned shift, so a negative value such as -1 gives 0xFFFF in
        // both slots and joins back to -1.
        return slot % 2 == 0 ? value & HALF_MASK : value >>> HALF_BITS;
    }

    @Override
    public void set(int slot, int value) {
        // Read-only: the values are owned by the block entity on the server.
    }

    @Override
    public int getCount() {
        return slotsFor(valueCount);
    }
}
