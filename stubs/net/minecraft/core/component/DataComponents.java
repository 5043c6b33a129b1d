// Stand-in (part of the plain host in stubs/): Minecraft's DataComponents, the vanilla component types the mod names.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Here EQUIPPABLE has no codecs, unlike the game's, which is saved and synced.
 */
public final class DataComponents {
    /** Damage taken by a damageable stack; its maximum is the item's durability. */
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            builder -> builder.persistent(ExtraCodecs.NON_NEGATIVE_INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /** Where and how an item is worn; set on the item, not saved per stack. */
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", builder -> builder);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        DataComponentType<T> type = builder.apply(DataComponentType.builder()).build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
