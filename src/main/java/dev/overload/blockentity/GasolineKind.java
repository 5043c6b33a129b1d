package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.liquid.Liquid;
import dev.overload.registry.ModBlockEntities;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jspecify.annotations.Nullable;

/**
 * Which of the two gasoline generators a {@link GasolineGeneratorBlockEntity} is: its block
 * entity type, its output and the fuels it burns.
 */
public enum GasolineKind {

    /** The ordinary generator: burns gasoline and purified gasoline. */
    GENERATOR(
            "gasoline_generator",
            () -> ModBlockEntities.GASOLINE_GENERATOR.get(),
            () -> Config.get(Config.GASOLINE_GENERATOR_OUTPUT),
            false
    ),

    /** The turbine: burns only purified gasoline. */
    TURBINE(
            "gas_turbine",
            () -> ModBlockEntities.GAS_TURBINE.get(),
            () -> Config.get(Config.GAS_TURBINE_OUTPUT),
            true
    );


    private final String id;
    private final Supplier<BlockEntityType<GasolineGeneratorBlockEntity>> blockEntityType;
    private final IntSupplier output;

    /** If true, refuses gasoline even when given some. */
    private final boolean purifiedOnly;


    GasolineKind(String id,
                 Supplier<BlockEntityType<GasolineGeneratorBlockEntity>> blockEntityType,
                 IntSupplier output,
                 boolean purifiedOnly) {

        this.id = id;
        this.blockEntityType = blockEntityType;
        this.output = output;
        this.purifiedOnly = purifiedOnly;
    }

    public String id() {

        return id;
    }

    /** Held as a supplier, so the registered type is only looked up when needed. */
    public BlockEntityType<GasolineGeneratorBlockEntity> blockEntityType() {

        // Resolved on each call rather than at enum initialisation, when the registry entry may
        // not exist yet.
        return blockEntityType.get();
    }

    public long output() {

        // Read on each call, so a changed config value applies without rebuilding anything.
        return output.getAsInt();
    }

    public boolean burns(@Nullable Liquid liquid) {

        // Null or any other liquid is never burnt.
        return liquid == Liquid.PURIFIED_GASOLINE || (liquid == Liquid.GASOLINE && !purifiedOnly);
    }
}
