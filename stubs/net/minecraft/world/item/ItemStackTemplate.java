// Stand-in (part of the plain host in stubs/): Minecraft's ItemStackTemplate, an immutable description of a stack
// (recipe results, crafting remainders) that makes fresh stacks.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStackTemplate implements ItemInstance {
    /** The stack form: {"id": "ns:item", "count": n (default 1), "components": {...}}. */
    public static final Codec<ItemStackTemplate> CODEC =
            ItemStack.CODEC.xmap(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC =
            ItemStack.STREAM_CODEC.map(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create);

    /** A private stack, never handed out. */
    private final ItemStack stack;

    public ItemStackTemplate(ItemLike item) {
        this(item, 1);
    }

    public ItemStackTemplate(ItemLike item, int count) {
        this(new ItemStack(item, count));
    }

    private ItemStackTemplate(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("An item stack template cannot be empty");
        }
        this.stack = stack;
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.copy());
    }

    /** A fresh stack on every call. */
    public ItemStack create() {
        return stack.copy();
    }

    public ItemStackTemplate withCount(int count) {
        return new ItemStackTemplate(stack.copyWithCount(count));
    }

    public Item getItem() {
        return stack.getItem();
    }

    public int count() {
        return stack.getCount();
    }

    @Override
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return stack.get(type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStackTemplate template && ItemStack.matches(stack, template.stack);
    }

    @Override
    public int hashCode() {
        return getItem().hashCode() * 31 + count();
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}
