/*
 * Declares every block of the overload namespace as a deferred entry on one shared block register,
 * so each block object is only built when that register is processed. Reusable property operators
 * set each family's material, hardness and sound. Small helpers turn a kind or a block-entity
 * factory into either one block or a Tiered family with one registration per tier, each id
 * prefixed by that tier's idPrefix(). Machine blocks are DeviceBlock instances carrying a
 * block-entity factory and an optional running sound. Two package-level helpers resolve registered
 * blocks into arrays, and they depend on registration having already run.
 */
package dev.overload.registry;

import dev.overload.block.AccumulatorBlock;
import dev.overload.block.BatteryBankBlock;
import dev.overload.block.BatteryCellBlock;
import dev.overload.block.BreakerBlock;
import dev.overload.block.CableBlock;
import dev.overload.block.CableKind;
import dev.overload.block.ChargingStationBlock;
import dev.overload.block.ConnectorBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.DrillFrameBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.ModuleInstallerBlock;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BioGeneratorBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GasolineKind;
import dev.overload.blockentity.LiquidProcessorBlockEntity;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.blockentity.ManufacturerBlockEntity;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.OreDrillBlockEntity;
import dev.overload.blockentity.PersonalTransmitterBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.blockentity.TransmitterBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Block registrations for the {@code overload} namespace.
 */
public final class ModBlocks {
    /**
     * This must stay the first static field. Every later initializer calls registerBlock on it
     * while the class initializes, and static fields initialize in textual order, so declaring it
     * lower would leave it null at those calls.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("overload");

    /**
     * This is the light level the charging station emits while its ACTIVE state is true (see
     * CHARGING_STATION).
     */
    private static final int STATION_LIGHT = 10;

    /**
     * The property operators sit above the block fields because those fields pass them by value
     * during class initialization; declared lower, the argument would still be null. Cables break
     * at strength 0.5 and, unlike CASING, don't call requiresCorrectToolForDrops.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> CABLE = properties ->
            properties.mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.METAL);

    /**
     * This is the shared solid machine casing, with hardness 3.5 and drops only when mined with
     * the correct tool.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> CASING = properties ->
            properties.mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.METAL).requiresCorrectToolForDrops();

    /**
     * This is CASING plus noOcclusion. The lambda reads CASING only when applied, so only runtime
     * order matters for this reference, not declaration order.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> OPEN_CASING = properties -> CASING.apply(properties).noOcclusion();

    /**
     * strength(3.0F, 3.0F) gives a destroy time of 3.0 and an explosion resistance of 3.0.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> STONE_ORE = properties ->
            properties.mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(3.0F, 3.0F);

    /**
     * This starts from STONE_ORE and then overrides map colour, sound and destroy time (3.0
     * becomes 4.5). Explosion resistance stays 3.0, and the tool requirement and bass-drum
     * instrument are inherited.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> DEEPSLATE_ORE = properties ->
            STONE_ORE.apply(properties).mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE);

    /**
     * Wood blocks break at 2.0, resist explosions at 3.0, and can be set alight by nearby lava.
     */
    private static final UnaryOperator<BlockBehaviour.Properties> WOOD = properties ->
            properties.mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava();

    /**
     * Every cable shares the CABLE properties; only the CableKind handed to CableBlock differs.
     */
    public static final DeferredBlock<CableBlock> COPPER_CABLE = cable("copper_cable", CableKind.COPPER);
    public static final DeferredBlock<CableBlock> GOLD_CABLE = cable("gold_cable", CableKind.GOLD);
    public static final DeferredBlock<CableBlock> SUPERCONDUCTING_CABLE = cable("superconducting_cable", CableKind.SUPERCONDUCTING);
    public static final DeferredBlock<CableBlock> HIGH_VOLTAGE_CABLE = cable("high_voltage_cable", CableKind.HIGH_VOLTAGE);

    /**
     * Breakers also take a CableKind and the CABLE properties, which is why conductors() returns
     * them together with the cables.
     */
    public static final DeferredBlock<BreakerBlock> CIRCUIT_BREAKER = breaker("circuit_breaker", CableKind.BREAKER);
    public static final DeferredBlock<BreakerBlock> ADVANCED_CIRCUIT_BREAKER = breaker("advanced_circuit_breaker", CableKind.ADVANCED_BREAKER);
    public static final DeferredBlock<BreakerBlock> INDUSTRIAL_CIRCUIT_BREAKER = breaker("industrial_circuit_breaker", CableKind.INDUSTRIAL_BREAKER);

    // ── Generators ─────────────────────────────────────────────────────────────

    public static final Tiered<DeferredBlock<DeviceBlock>> COMBUSTION_GENERATOR = devices("combustion_generator", CombustionGeneratorBlockEntity::new, ModSounds.GENERATOR, OPEN_CASING);
    /**
     * A Tiered family registers one block per tier, with ids formed as the tier's idPrefix()
     * followed by "bio_generator".
     */
    public static final Tiered<DeferredBlock<DeviceBlock>> BIO_GENERATOR = devices("bio_generator", BioGeneratorBlockEntity::new, ModSounds.BIO_GENERATOR, OPEN_CASING);

    // ── Storage ───────────────────────────────────────────────────────────────

    public static final Tiered<DeferredBlock<DeviceBlock>> ACCUMULATOR = new Tiered<>(tier -> BLOCKS.registerBlock(tier.idPrefix() + "accumulator",
            properties -> new AccumulatorBlock(tier, AccumulatorBlockEntity::new, properties), OPEN_CASING));
    /**
     * ACCUMULATOR above builds its family inline because it needs AccumulatorBlock, yet it is
     * still typed as DeviceBlock so it fits Tiered and blocksOf. The battery bank is typed the
     * same way, while the battery cell uses solid CASING rather than OPEN_CASING.
     */
    public static final DeferredBlock<DeviceBlock> BATTERY_BANK = BLOCKS.registerBlock("battery_bank", BatteryBankBlock::new, OPEN_CASING);
    public static final DeferredBlock<BatteryCellBlock> BATTERY_CELL = BLOCKS.registerBlock("battery_cell", BatteryCellBlock::new, CASING);

    // ── Processors + recipe machines ───────────────────────────────────────────

    public static final Tiered<DeferredBlock<DeviceBlock>> ELECTRIC_FURNACE = processors(ProcessorKind.ELECTRIC_FURNACE);
    /**
     * Each ProcessorKind supplies its id and running sound. The kind is captured in the factory,
     * so every tier of one family builds a ProcessorBlockEntity of the same kind.
     */
    public static final Tiered<DeferredBlock<DeviceBlock>> CRUSHER = processors(ProcessorKind.CRUSHER);
    public static final Tiered<DeferredBlock<DeviceBlock>> ROLLING_MILL = processors(ProcessorKind.ROLLING_MILL);
    public static final Tiered<DeferredBlock<DeviceBlock>> SAP_EXTRACTOR = processors(ProcessorKind.SAP_EXTRACTOR);
    public static final Tiered<DeferredBlock<DeviceBlock>> RECYCLER = processors(ProcessorKind.RECYCLER);
    /**
     * Entries made with device(...) exist only at the basic tier, so their ids carry no tier
     * prefix.
     */
    public static final DeferredBlock<DeviceBlock> PUMPJACK = device("pumpjack", PumpjackBlockEntity::new, ModSounds.PUMPJACK, OPEN_CASING);
    public static final Tiered<DeferredBlock<DeviceBlock>> REFINERY = liquidProcessors(LiquidProcessorKind.REFINERY);
    public static final Tiered<DeferredBlock<DeviceBlock>> PURIFIER = liquidProcessors(LiquidProcessorKind.PURIFIER);
    /**
     * Gasoline machines receive their sound as an argument instead of reading it from the kind.
     */
    public static final DeferredBlock<DeviceBlock> GASOLINE_GENERATOR = gasoline(GasolineKind.GENERATOR, ModSounds.GASOLINE_GENERATOR);
    /**
     * This is a ProcessorKind like the tiered processors, but it goes through processor() and so
     * gets a single basic-tier block.
     */
    public static final DeferredBlock<DeviceBlock> ARC_FURNACE = processor(ProcessorKind.ARC_FURNACE);
    public static final DeferredBlock<DeviceBlock> ORE_DRILL = device("ore_drill", OreDrillBlockEntity::new, ModSounds.ORE_DRILL, OPEN_CASING);
    /**
     * The drill frame uses OPEN_CASING but is its own block class rather than a DeviceBlock.
     */
    public static final DeferredBlock<DrillFrameBlock> DRILL_FRAME = BLOCKS.registerBlock("drill_frame", DrillFrameBlock::new, OPEN_CASING);
    public static final DeferredBlock<DeviceBlock> GAS_TURBINE = gasoline(GasolineKind.TURBINE, ModSounds.GAS_TURBINE);
    public static final Tiered<DeferredBlock<DeviceBlock>> PART_MANUFACTURER = manufacturers(ManufacturerKind.PARTS);
    public static final Tiered<DeferredBlock<DeviceBlock>> MACHINE_ASSEMBLER = manufacturers(ManufacturerKind.MACHINES);

    // ── Transmission ───────────────────────────────────────────────────────────

    /** These devices have no running sound. */
    public static final Tiered<DeferredBlock<DeviceBlock>> STEP_UP_TRANSFORMER = devices("step_up_transformer",
            (pos, state) -> new TransformerBlockEntity(true, pos, state), null, OPEN_CASING);
    /**
     * The boolean passed to TransformerBlockEntity is the only difference between the step-up
     * (true) and step-down (false) families.
     */
    public static final Tiered<DeferredBlock<DeviceBlock>> STEP_DOWN_TRANSFORMER = devices("step_down_transformer",
            (pos, state) -> new TransformerBlockEntity(false, pos, state), null, OPEN_CASING);
    public static final Tiered<DeferredBlock<DeviceBlock>> ENERGY_TRANSMITTER = devices("energy_transmitter",
            TransmitterBlockEntity::new, null, OPEN_CASING);
    /**
     * The receiver is a single basic-tier block, while the transmitter above is tiered.
     */
    public static final DeferredBlock<DeviceBlock> ENERGY_RECEIVER = device("energy_receiver", ReceiverBlockEntity::new, null, OPEN_CASING);

    // ── Personal energy system ─────────────────────────────────────────────────

    public static final DeferredBlock<DeviceBlock> PERSONAL_TRANSMITTER = device("personal_transmitter", PersonalTransmitterBlockEntity::new, ModSounds.PERSONAL_TRANSMITTER, OPEN_CASING);
    public static final DeferredBlock<ModuleInstallerBlock> MODULE_INSTALLER = BLOCKS.registerBlock("module_installer", ModuleInstallerBlock::new, OPEN_CASING);
    /**
     * lightLevel is evaluated per block state: ACTIVE true yields 10 and false yields 0.
     * ChargingStationBlock must define ACTIVE on its states, because getValue throws for a
     * property the state lacks.
     */
    public static final DeferredBlock<ChargingStationBlock> CHARGING_STATION = BLOCKS.registerBlock("charging_station", ChargingStationBlock::new,
            properties -> OPEN_CASING.apply(properties)
                    .lightLevel(state -> state.getValue(ChargingStationBlock.ACTIVE) ? STATION_LIGHT : 0));

    /**
     * The two connectors share ConnectorBlock and differ only in the Flow value passed to it.
     */
    public static final DeferredBlock<ConnectorBlock> INPUT_CONNECTOR = BLOCKS.registerBlock("input_connector",
            properties -> new ConnectorBlock(ConnectorBlock.Flow.INPUT, properties), CASING);
    public static final DeferredBlock<ConnectorBlock> OUTPUT_CONNECTOR = BLOCKS.registerBlock("output_connector",
            properties -> new ConnectorBlock(ConnectorBlock.Flow.OUTPUT, properties), CASING);

    // ── Wood blocks ───────────────────────────────────────────────────────────

    public static final DeferredBlock<RotatedPillarBlock> DRIED_LOG = BLOCKS.registerBlock("dried_log", RotatedPillarBlock::new, WOOD);
    /**
     * registerSimpleBlock builds a plain Block with the given properties and no custom class.
     */
    public static final DeferredBlock<Block> FLAKEBOARD = BLOCKS.registerSimpleBlock("flakeboard", WOOD);

    // ── Ores ───────────────────────────────────────────────────────────────────

    public static final DeferredBlock<Block> TIN_ORE = BLOCKS.registerSimpleBlock("tin_ore", STONE_ORE);
    /**
     * Each ore has a stone and a deepslate variant that differ only in the properties operator.
     */
    public static final DeferredBlock<Block> DEEPSLATE_TIN_ORE = BLOCKS.registerSimpleBlock("deepslate_tin_ore", DEEPSLATE_ORE);
    public static final DeferredBlock<Block> TITANIUM_ORE = BLOCKS.registerSimpleBlock("titanium_ore", STONE_ORE);
    public static final DeferredBlock<Block> DEEPSLATE_TITANIUM_ORE = BLOCKS.registerSimpleBlock("deepslate_titanium_ore", DEEPSLATE_ORE);

    /**
     * The class holds only static registrations and is never instantiated.
     */
    private ModBlocks() {}

    /**
     * The CableKind is captured by the lambda and passed to the block when the register constructs
     * it.
     */
    private static DeferredBlock<CableBlock> cable(String name, CableKind kind) {
        return BLOCKS.registerBlock(name, properties -> new CableBlock(kind, properties), CABLE);
    }

    private static DeferredBlock<BreakerBlock> breaker(String name, CableKind kind) {
        return BLOCKS.registerBlock(name, properties -> new BreakerBlock(kind, properties), CABLE);
    }

    /**
     * This builds a Tiered family by giving Tiered a function that registers one block for a given
     * tier. The tier, factory and sound are captured in the block-constructor lambda, which the
     * register runs later. A null sound is accepted.
     */
    private static Tiered<DeferredBlock<DeviceBlock>> devices(
            String name,
            DeviceBlock.Factory factory,
            @Nullable Supplier<SoundEvent> sound,
            UnaryOperator<BlockBehaviour.Properties> properties) {
        // The same properties operator applies to every tier, so tiers differ only in id and in
        // the tier value given to DeviceBlock.
        return new Tiered<>(tier -> BLOCKS.registerBlock(
                tier.idPrefix() + name,
                blockProperties -> new DeviceBlock(tier, factory, sound, blockProperties),
                properties));
    }

    /**
     * The kind provides the id and the sound, and every family made here uses OPEN_CASING.
     */
    private static Tiered<DeferredBlock<DeviceBlock>> processors(ProcessorKind kind) {
        return devices(kind.id(), (pos, state) -> new ProcessorBlockEntity(kind, pos, state), kind.sound(), OPEN_CASING);
    }

    /**
     * This mirrors processors(), but each tier builds a ManufacturerBlockEntity for the kind.
     */
    private static Tiered<DeferredBlock<DeviceBlock>> manufacturers(ManufacturerKind kind) {
        return devices(kind.id(), (pos, state) -> new ManufacturerBlockEntity(kind, pos, state), kind.sound(), OPEN_CASING);
    }

    private static DeferredBlock<DeviceBlock> gasoline(GasolineKind kind, Supplier<SoundEvent> sound) {
        return device(kind.id(), (pos, state) -> new GasolineGeneratorBlockEntity(kind, pos, state), sound, OPEN_CASING);
    }

    /**
     * This mirrors processors() with LiquidProcessorBlockEntity.
     */
    private static Tiered<DeferredBlock<DeviceBlock>> liquidProcessors(LiquidProcessorKind kind) {
        return devices(kind.id(), (pos, state) -> new LiquidProcessorBlockEntity(kind, pos, state), kind.sound(), OPEN_CASING);
    }

    /**
     * This is the single-block counterpart of processors(), routed through device().
     */
    private static DeferredBlock<DeviceBlock> processor(ProcessorKind kind) {
        return device(kind.id(), (pos, state) -> new ProcessorBlockEntity(kind, pos, state), kind.sound(), OPEN_CASING);
    }

    /** Registers a single, untiered device at the basic tier. */
    private static DeferredBlock<DeviceBlock> device(
            String name,
            DeviceBlock.Factory factory,
            @Nullable Supplier<SoundEvent> sound,
            UnaryOperator<BlockBehaviour.Properties> properties) {
        return BLOCKS.registerBlock(name, blockProperties -> new DeviceBlock(MachineTier.BASIC, factory, sound, blockProperties), properties);
    }

    /**
     * This resolves every block of a family, as returned by family.all(), into an array.
     * DeferredBlock.get() only works once the register has been processed, so this must run after
     * block registration and never during class initialization.
     */
    static Block[] blocksOf(Tiered<DeferredBlock<DeviceBlock>> family) {
        List<Block> blocks = new ArrayList<>();
        for (DeferredBlock<DeviceBlock> block : family.all()) {
            blocks.add(block.get());
        }
        return blocks.toArray(Block[]::new);
    }

    /**
     * Returns the four cables followed by the three breakers in a fixed order, with the same
     * timing rule as blocksOf.
     */
    static Block[] conductors() {
        return new Block[] {
                COPPER_CABLE.get(), GOLD_CABLE.get(), SUPERCONDUCTING_CABLE.get(), HIGH_VOLTAGE_CABLE.get(),
                CIRCUIT_BREAKER.get(), ADVANCED_CIRCUIT_BREAKER.get(), INDUSTRIAL_CIRCUIT_BREAKER.get()
        };
    }
}
