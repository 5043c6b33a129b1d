package dev.overload.item;

import dev.overload.registry.ModComponents;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Shared plumbing for tools that hold energy: stored charge and capacity. The energy component is
 * read directly and clamped to the item's capacity.
 */
public class ElectricItem extends Item {
    /** Orange. */
    private static final int BAR_COLOR = (255 << 16) | (138 << 8) | 31;

    /**
     * Subclasses may override capacity(), so reads should go through that method rather than this
     * field.
     */
    private final int capacity;

    /** Whether this item can also give its energy away. */
    private final boolean givesEnergy;

    public ElectricItem(Properties properties, int capacity, boolean givesEnergy) {
        super(properties);
        this.capacity = capacity;
        this.givesEnergy = givesEnergy;
    }

    public int capacity() {
        return capacity;
    }

    public boolean givesEnergy() {
        return givesEnergy;
    }

    public static int capacityOf(ItemStack stack) {
        return stack.getItem() instanceof ElectricItem electric ? electric.capacity() : 0;
    }

    public static int energy(ItemStack stack) {
        // Stored energy is clamped to capacity, so a stack whose capacity has shrunk reads no more
        // than the new capacity. Items that are not electric read 0.
        return Math.min(capacityOf(stack), stack.getOrDefault(ModComponents.ENERGY.get(), 0));
    }

    public static void setEnergy(ItemStack stack, int fe) {
        // The value is clamped to the range from 0 to capacity, so setting energy on an item that
        // is not electric stores 0.
        stack.set(ModComponents.ENERGY.get(), Math.max(0, Math.min(capacityOf(stack), fe)));
    }

    /** Spends energy if the tool can afford it. */
    public static boolean use(ItemStack stack, int fe) {
        int stored = energy(stack);
        // When the charge is too low, nothing is spent. A cost of 0 always succeeds.
        if (stored < fe) {
            return false;
        }
        setEnergy(stack, stored - fe);
        return true;
    }

    /** A fully charged stack of the given item. */
    public static ItemStack charged(ItemLike tool) {
        ItemStack stack = new ItemStack(tool);
        setEnergy(stack, capacityOf(stack));
        return stack;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int capacity = capacity();
        // The bar is 13 pixels wide. For example, 50000 of 100000 FE gives a width of 7 after
        // rounding 6.5.
        return capacity <= 0 ? 0 : Math.round(13f * energy(stack) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BAR_COLOR;
    }
}
