// Stand-in (part of the plain host in stubs/): Minecraft's ItemInstance, what a stack and a stack template share.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

import org.jspecify.annotations.Nullable;

public interface ItemInstance {

    <T> @Nullable T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value == null ? defaultValue : value;
    }
}
