/*
 * Registers the mod's item data components on a deferred register under the overload namespace:
 * two non-negative integer values and two boolean flags. Each component is persistent, so it is
 * saved with the stack, and network-synchronized, so it is sent to clients.
 */
package dev.overload.registry;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components the mod defines. */
public final class ModComponents {
    /**
     * Component types are created when this register is processed, and the Supplier fields only
     * return them after that.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "overload");

    /** Stored charge of electric items. */
    public static final Supplier<DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy", builder -> builder
                    .persistent(ExtraCodecs.NON_NEGATIVE_INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * This uses the same encoding as ENERGY: the codec rejects negative values when loading, and
     * VAR_INT keeps small counts compact on the wire.
     */
    public static final Supplier<DataComponentType<Integer>> MODULES =
            COMPONENTS.registerComponentType("modules", builder -> builder
                    .persistent(ExtraCodecs.NON_NEGATIVE_INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * ACTIVE and POWERED are plain booleans, and no default value is set here.
     */
    public static final Supplier<DataComponentType<Boolean>> ACTIVE =
            COMPONENTS.registerComponentType("active", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    public static final Supplier<DataComponentType<Boolean>> POWERED =
            COMPONENTS.registerComponentType("powered", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /**
     * The class holds only static registrations and is never instantiated.
     */
    private ModComponents() {}
}
