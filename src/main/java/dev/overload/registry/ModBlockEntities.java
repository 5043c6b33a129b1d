/*
 * Registers one block entity type per machine family in the "overload" block entity registry. Each
 * type pairs a factory that builds the block entity with the blocks it may sit in. The block
 * lookups run inside the registration lambdas, not while this class loads. Families whose block
 * entity takes a kind go through four helpers that bind the kind into the factory and use
 * kind.id() as the registry name. The rest are registered inline with literal names.
 */
package dev.overload.registry;

import dev.overload.block.DeviceBlock;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BatteryBankBlockEntity;
import dev.overload.blockentity.BioGeneratorBlockEntity;
import dev.overload.blockentity.CableBlockEntity;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GasolineKind;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.LiquidProcessorBlockEntity;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.blockentity.ManufacturerBlockEntity;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.blockentity.OreDrillBlockEntity;
import dev.overload.blockentity.OutputConnectorBlockEntity;
import dev.overload.blockentity.PersonalTransmitterBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.blockentity.TransmitterBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types. Each tiered machine family shares one type across its tiers.
 */
public final class ModBlockEntities {
    /**
     * Java runs static initializers in text order, and every field below calls TYPES.register.
     * TYPES must therefore stay declared first, or those calls would see null.
     */
    public static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "overload");

    /** Shared by every conductor block. */
    public static final Supplier<BlockEntityType<CableBlockEntity>> CABLE = TYPES.register("cable",
            () -> new BlockEntityType<>(CableBlockEntity::new, ModBlocks.conductors()));

    /**
     * The type accepts the blocks ModBlocks.blocksOf gives for the combustion generator entry, so
     * each of them builds the same CombustionGeneratorBlockEntity.
     */
    public static final Supplier<BlockEntityType<CombustionGeneratorBlockEntity>> COMBUSTION_GENERATOR =
            TYPES.register("combustion_generator", () -> new BlockEntityType<>(
                    CombustionGeneratorBlockEntity::new, ModBlocks.blocksOf(ModBlocks.COMBUSTION_GENERATOR)));

    public static final Supplier<BlockEntityType<BioGeneratorBlockEntity>> BIO_GENERATOR =
            TYPES.register("bio_generator", () -> new BlockEntityType<>(
                    BioGeneratorBlockEntity::new, ModBlocks.blocksOf(ModBlocks.BIO_GENERATOR)));

    /**
     * Like the combustion generator, this gathers its valid blocks with blocksOf rather than
     * naming one block.
     */
    public static final Supplier<BlockEntityType<AccumulatorBlockEntity>> ACCUMULATOR =
            TYPES.register("accumulator", () -> new BlockEntityType<>(
                    AccumulatorBlockEntity::new, ModBlocks.blocksOf(ModBlocks.ACCUMULATOR)));

    /**
     * Takes one block through get(). Unlike the blocksOf entries, only that single block is valid
     * for this type.
     */
    public static final Supplier<BlockEntityType<BatteryBankBlockEntity>> BATTERY_BANK =
            TYPES.register("battery_bank", () -> new BlockEntityType<>(
                    BatteryBankBlockEntity::new, ModBlocks.BATTERY_BANK.get()));

    // --- processors (tiered) ---
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> ELECTRIC_FURNACE =
            processor(ProcessorKind.ELECTRIC_FURNACE, ModBlocks.ELECTRIC_FURNACE);
    /**
     * processor captures the kind in the factory lambda. A block entity created here is therefore
     * constructed with CRUSHER, though the class is shared with the other processors.
     */
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> CRUSHER =
            processor(ProcessorKind.CRUSHER, ModBlocks.CRUSHER);
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> ROLLING_MILL =
            processor(ProcessorKind.ROLLING_MILL, ModBlocks.ROLLING_MILL);
    /**
     * Registered under ProcessorKind.SAP_EXTRACTOR.id(). Kind ids must not clash with each other
     * or with the literal names in TYPES, since both share one registry.
     */
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> SAP_EXTRACTOR =
            processor(ProcessorKind.SAP_EXTRACTOR, ModBlocks.SAP_EXTRACTOR);
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> RECYCLER =
            processor(ProcessorKind.RECYCLER, ModBlocks.RECYCLER);

    // --- arc furnace (single block) ---
    public static final Supplier<BlockEntityType<ProcessorBlockEntity>> ARC_FURNACE =
            TYPES.register(ProcessorKind.ARC_FURNACE.id(), () -> new BlockEntityType<>(
                    (pos, state) -> new ProcessorBlockEntity(ProcessorKind.ARC_FURNACE, pos, state),
                    ModBlocks.ARC_FURNACE.get()));

    // --- manufacturers (tiered) ---
    public static final Supplier<BlockEntityType<ManufacturerBlockEntity>> PART_MANUFACTURER =
            manufacturer(ManufacturerKind.PARTS, ModBlocks.PART_MANUFACTURER);
    /**
     * The MACHINES kind goes into every ManufacturerBlockEntity this type creates, which is what
     * sets it apart from the part manufacturer type.
     */
    public static final Supplier<BlockEntityType<ManufacturerBlockEntity>> MACHINE_ASSEMBLER =
            manufacturer(ManufacturerKind.MACHINES, ModBlocks.MACHINE_ASSEMBLER);

    // --- pumpjack ---
    public static final Supplier<BlockEntityType<PumpjackBlockEntity>> PUMPJACK =
            TYPES.register("pumpjack", () -> new BlockEntityType<>(
                    PumpjackBlockEntity::new, ModBlocks.PUMPJACK.get()));

    // --- liquid processors (tiered) ---
    public static final Supplier<BlockEntityType<LiquidProcessorBlockEntity>> REFINERY =
            liquidProcessor(LiquidProcessorKind.REFINERY, ModBlocks.REFINERY);
    /**
     * The PURIFIER kind reaches each LiquidProcessorBlockEntity through the liquidProcessor
     * helper, and the valid blocks come from blocksOf.
     */
    public static final Supplier<BlockEntityType<LiquidProcessorBlockEntity>> PURIFIER =
            liquidProcessor(LiquidProcessorKind.PURIFIER, ModBlocks.PURIFIER);

    // --- gasoline generators ---
    public static final Supplier<BlockEntityType<GasolineGeneratorBlockEntity>> GASOLINE_GENERATOR =
            gasoline(GasolineKind.GENERATOR, ModBlocks.GASOLINE_GENERATOR);
    /**
     * gasoline takes a single DeferredBlock, not a Tiered set, so the turbine type is valid only
     * for that one block.
     */
    public static final Supplier<BlockEntityType<GasolineGeneratorBlockEntity>> GAS_TURBINE =
            gasoline(GasolineKind.TURBINE, ModBlocks.GAS_TURBINE);

    /**
     * Single-block type whose factory is a plain constructor reference with no kind argument.
     */
    public static final Supplier<BlockEntityType<OreDrillBlockEntity>> ORE_DRILL =
            TYPES.register("ore_drill", () -> new BlockEntityType<>(
                    OreDrillBlockEntity::new, ModBlocks.ORE_DRILL.get()));

    // --- transformers, transmitters and receivers ---
    public static final Supplier<BlockEntityType<TransformerBlockEntity>> STEP_UP_TRANSFORMER =
            TYPES.register("step_up_transformer", () -> new BlockEntityType<>(
                    (pos, state) -> new TransformerBlockEntity(true, pos, state),
                    ModBlocks.blocksOf(ModBlocks.STEP_UP_TRANSFORMER)));

    /**
     * Shares TransformerBlockEntity with the step-up type. The false passed here, against true
     * there, is the only constructor argument that differs.
     */
    public static final Supplier<BlockEntityType<TransformerBlockEntity>> STEP_DOWN_TRANSFORMER =
            TYPES.register("step_down_transformer", () -> new BlockEntityType<>(
                    (pos, state) -> new TransformerBlockEntity(false, pos, state),
                    ModBlocks.blocksOf(ModBlocks.STEP_DOWN_TRANSFORMER)));

    /**
     * Gets its valid blocks from blocksOf, while the receiver below is tied to one block.
     */
    public static final Supplier<BlockEntityType<TransmitterBlockEntity>> ENERGY_TRANSMITTER =
            TYPES.register("energy_transmitter", () -> new BlockEntityType<>(
                    TransmitterBlockEntity::new, ModBlocks.blocksOf(ModBlocks.ENERGY_TRANSMITTER)));

    /**
     * The receiver's single block is resolved with get() inside the lambda, when the registry
     * creates the entry.
     */
    public static final Supplier<BlockEntityType<ReceiverBlockEntity>> ENERGY_RECEIVER =
            TYPES.register("energy_receiver", () -> new BlockEntityType<>(
                    ReceiverBlockEntity::new, ModBlocks.ENERGY_RECEIVER.get()));

    public static final Supplier<BlockEntityType<PersonalTransmitterBlockEntity>> PERSONAL_TRANSMITTER =
            TYPES.register("personal_transmitter", () -> new BlockEntityType<>(
                    PersonalTransmitterBlockEntity::new, ModBlocks.PERSONAL_TRANSMITTER.get()));

    public static final Supplier<BlockEntityType<ModuleInstallerBlockEntity>> MODULE_INSTALLER =
            TYPES.register("module_installer", () -> new BlockEntityType<>(
                    ModuleInstallerBlockEntity::new, ModBlocks.MODULE_INSTALLER.get()));

    public static final Supplier<BlockEntityType<ChargingStationBlockEntity>> CHARGING_STATION =
            TYPES.register("charging_station", () -> new BlockEntityType<>(
                    ChargingStationBlockEntity::new, ModBlocks.CHARGING_STATION.get()));

    // --- connectors ---
    public static final Supplier<BlockEntityType<InputConnectorBlockEntity>> INPUT_CONNECTOR =
            TYPES.register("input_connector", () -> new BlockEntityType<>(
                    InputConnectorBlockEntity::new, ModBlocks.INPUT_CONNECTOR.get()));

    /**
     * The output connector mirrors the input connector, with its own class, name and single block.
     */
    public static final Supplier<BlockEntityType<OutputConnectorBlockEntity>> OUTPUT_CONNECTOR =
            TYPES.register("output_connector", () -> new BlockEntityType<>(
                    OutputConnectorBlockEntity::new, ModBlocks.OUTPUT_CONNECTOR.get()));

    /**
     * The private constructor stops instantiation; the class only holds the static registrations.
     */
    private ModBlockEntities() {
    }

    /**
     * Builds one type covering every block blocksOf returns for a tiered family. The returned
     * supplier resolves to that type once registration has run.
     */
    private static Supplier<BlockEntityType<ProcessorBlockEntity>> processor(
            ProcessorKind kind, Tiered<DeferredBlock<DeviceBlock>> blocks) {
        // kind.id() is the registry name, so each ProcessorKind used here needs its own id.
        return TYPES.register(kind.id(), () -> new BlockEntityType<>(
                (pos, state) -> new ProcessorBlockEntity(kind, pos, state), ModBlocks.blocksOf(blocks)));
    }

    /**
     * Unlike the other three helpers, this takes one DeferredBlock and calls get() on it inside
     * the lambda, giving a one-block type.
     */
    private static Supplier<BlockEntityType<GasolineGeneratorBlockEntity>> gasoline(
            GasolineKind kind, DeferredBlock<DeviceBlock> block) {
        return TYPES.register(kind.id(), () -> new BlockEntityType<>(
                (pos, state) -> new GasolineGeneratorBlockEntity(kind, pos, state), block.get()));
    }

    private static Supplier<BlockEntityType<LiquidProcessorBlockEntity>> liquidProcessor(
            LiquidProcessorKind kind, Tiered<DeferredBlock<DeviceBlock>> blocks) {
        // The kind is captured in the factory so every LiquidProcessorBlockEntity of this type
        // receives it.
        return TYPES.register(kind.id(), () -> new BlockEntityType<>(
                (pos, state) -> new LiquidProcessorBlockEntity(kind, pos, state), ModBlocks.blocksOf(blocks)));
    }

    /**
     * Same pattern as processor: one type per tiered family, named by kind.id(), with the kind
     * passed into each ManufacturerBlockEntity.
     */
    private static Supplier<BlockEntityType<ManufacturerBlockEntity>> manufacturer(
            ManufacturerKind kind, Tiered<DeferredBlock<DeviceBlock>> blocks) {
        return TYPES.register(kind.id(), () -> new BlockEntityType<>(
                (pos, state) -> new ManufacturerBlockEntity(kind, pos, state), ModBlocks.blocksOf(blocks)));
    }
}
