package dev.overload.liquid;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A tank holding one liquid at a time.
 */
public final class LiquidTank {
    private final int capacity;
    private final Predicate<Liquid> accepts;

    private @Nullable Liquid liquid;
    private int amount;

    /**
     * @param accepts which liquids fit: {@code liquid -> true} takes them all.
     */
    public LiquidTank(int capacity, Predicate<Liquid> accepts) {
        this.capacity = capacity;
        this.accepts = accepts;
    }

    public int capacity() {
        return capacity;
    }

    public @Nullable Liquid liquid() {
        // An empty tank always reports no liquid, even if a stale one is still in the field.
        return amount > 0 ? liquid : null;
    }

    public int amount() {
        return amount;
    }

    public boolean isEmpty() {
        return amount <= 0;
    }

    /** Room left for {@code added}, nothing if it is not accepted or would mix with what is in here. */
    public int room(Liquid added) {
        // A liquid may only join a tank already holding the same one; once drained, any accepted
        // liquid may go in.
        if (!accepts.test(added) || amount > 0 && liquid != added) {
            return 0;
        }
        return capacity - amount;
    }

    /** Whether the whole of this much can be taken: all of it, or none of it. */
    public boolean fits(Liquid added, int howMuch) {
        return room(added) >= howMuch;
    }

    /** @return how much was taken - never more than there was room for. */
    public int fill(Liquid added, int howMuch) {
        // Negative requests fill nothing, and a rejected liquid gets zero room, so the tank is
        // left untouched.
        int filled = Math.max(0, Math.min(howMuch, room(added)));
        if (filled > 0) {
            liquid = added;
            amount += filled;
        }
        return filled;
    }

    /** @return how much came out. */
    public int drain(int howMuch) {
        int drained = Math.max(0, Math.min(howMuch, amount));
        amount -= drained;
        if (amount == 0) {
            // Clearing the liquid at zero lets a different one go in next.
            liquid = null;
        }
        return drained;
    }

    /** Whether this much of exactly this liquid can be had. */
    public boolean holds(Liquid wanted, int howMuch) {
        return liquid() == wanted && amount >= howMuch;
    }

    public void save(ValueOutput output, String key) {
        // An empty tank saves an empty name, which load reads back as no liquid.
        output.putString(key, amount > 0 && liquid != null ? liquid.getSerializedName() : "");
        output.putInt(key + "_amount", amount);
    }

    public void load(ValueInput input, String key) {
        liquid = Liquid.byName(input.getStringOr(key, ""));
        // A stored amount is clamped to 0 through capacity, so a tank rebuilt smaller drops its
        // excess on load.
        amount = liquid == null ? 0 : Math.max(0, Math.min(capacity, input.getIntOr(key + "_amount", 0)));
        if (amount == 0) {
            liquid = null;
        }
    }
}
