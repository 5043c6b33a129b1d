/*
 * Registers and runs a suite of named game-test scenes that build small setups of the mod's
 * machines, cables, connectors and breakers, then assert how energy, items and block states
 * behave. A static initializer fills CASES with each scene's tick limit and body, then calls the
 * other scene groups; init later registers the single scene_test instance type and two mod-bus
 * listeners. registerTests turns every CASES entry into a test bound to one shared environment
 * whose teardown runs and clears AT_TEST_END, and Instance.run looks the body up again by name
 * when the test starts. The second listener gives a vanilla test block an energy capability backed
 * by FOREIGN_ENERGY, which scenes also read directly. Most scenes place blocks through the shared
 * helpers near the end, read grid state through GridSavedData and assert mostly through check.
 */
package dev.overload.gametest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.Overload;
import dev.overload.block.BreakerBlock;
import dev.overload.block.CableBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BioGeneratorBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.ManufacturerBlockEntity;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.OutputConnectorBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.blockentity.WorkMachineBlockEntity;
import dev.overload.grid.Grid;
import dev.overload.grid.Network;
import dev.overload.item.ElectricItem;
import dev.overload.item.ElectricWrenchItem;
import dev.overload.menu.MachineMenu;
import dev.overload.recipe.ManufacturingInput;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModRecipes;
import dev.overload.world.GridReadout;
import dev.overload.world.GridSavedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Game tests for the OVERLOAD machines, cables and grid.
 */
public final class OverloadGameTests {
    /**
     * Registry of test instance types for the "overload" namespace; init adds the scene_test
     * entry, whose codec writes and reads an Instance as its TestData plus its scene name.
     */
    private static final DeferredRegister<MapCodec<? extends GameTestInstance>> INSTANCE_TYPES =
            DeferredRegister.create(Registries.TEST_INSTANCE_TYPE, "overload");
    /**
     * The structure id that every registered test is given; the scenes here build their whole
     * setup themselves with setBlock and the placing helpers.
     */
    private static final Identifier EMPTY_STRUCTURE = Overload.id("empty");

    /** The most ticks a scene may run, and how long {@link #everyTick} keeps going. */
    private static final int LONGEST_TEST_TICKS = 1_200;

    /** The scenes by name, in the order they were added. */
    private static final Map<String, Case> CASES = new LinkedHashMap<>();

    /** What scenes give back when their test ends, passed, failed or timed out. */
    static final List<Runnable> AT_TEST_END = new ArrayList<>();

    static {
        // Each Case holds the maxTicks later passed into TestData and the scene body, and the
        // LinkedHashMap keeps this insertion order for registration. These entries go in directly
        // rather than through scene(), and none of their limits exceeds 900 ticks, inside the
        // 1,200 that everyTick covers.
        CASES.put("generator_powers_furnace", new Case(400, OverloadGameTests::generatorPowersFurnace));
        CASES.put("machines_expose_no_energy_capability", new Case(40, OverloadGameTests::machinesExposeNoEnergyCapability));
        CASES.put("power_only_enters_through_a_cable", new Case(200, OverloadGameTests::powerOnlyEntersThroughACable));
        CASES.put("cutting_and_rejoining_a_cable", new Case(400, OverloadGameTests::cuttingAndRejoiningACable));
        CASES.put("overloaded_cable_burns_out", new Case(900, OverloadGameTests::overloadedCableBurnsOut));
        CASES.put("accumulator_covers_a_shortage", new Case(600, OverloadGameTests::accumulatorCoversAShortage));
        CASES.put("connectors_carry_foreign_energy", new Case(400, OverloadGameTests::connectorsCarryForeignEnergy));
        CASES.put("shortage_slows_every_machine_equally", new Case(600, OverloadGameTests::shortageSlowsEveryMachineEqually));
        CASES.put("turning_a_device_turns_its_sides", new Case(400, OverloadGameTests::turningADeviceTurnsItsSides));
        CASES.put("full_output_stops_the_furnace", new Case(300, OverloadGameTests::fullOutputStopsTheFurnace));
        CASES.put("finished_machines_go_idle", new Case(400, OverloadGameTests::finishedMachinesGoIdle));
        CASES.put("sides_can_be_switched_off", new Case(400, OverloadGameTests::sidesCanBeSwitchedOff));
        CASES.put("side_buttons_change_the_device", new Case(40, OverloadGameTests::sideButtonsChangeTheDevice));
        CASES.put("accumulator_sides_pass_power_one_way", new Case(900, OverloadGameTests::accumulatorSidesPassPowerOneWay));
        CASES.put("two_cables_do_not_double_a_device", new Case(300, OverloadGameTests::twoCablesDoNotDoubleADevice));
        CASES.put("higher_grades_are_stronger", new Case(300, OverloadGameTests::higherGradesAreStronger));
        CASES.put("gold_cable_carries_what_burns_copper", new Case(600, OverloadGameTests::goldCableCarriesWhatBurnsCopper));
        CASES.put("breaker_trips_before_the_cable_burns", new Case(600, OverloadGameTests::breakerTripsBeforeTheCableBurns));
        CASES.put("crusher_and_rolling_mill_process_items", new Case(900, OverloadGameTests::crusherAndRollingMillProcessItems));
        CASES.put("hammer_and_pliers_wear_out_in_crafting", new Case(40, OverloadGameTests::hammerAndPliersWearOutInCrafting));
        CASES.put("tree_tap_dries_a_log_for_resin", new Case(40, OverloadGameTests::treeTapDriesALogForResin));
        CASES.put("bio_generator_burns_only_biofuel", new Case(500, OverloadGameTests::bioGeneratorBurnsOnlyBiofuel));
        CASES.put("crusher_makes_biomass_flakes_and_silicon", new Case(40, OverloadGameTests::crusherMakesBiomassFlakesAndSilicon));
        CASES.put("sap_extractor_and_part_manufacturer_work", new Case(900, OverloadGameTests::sapExtractorAndPartManufacturerWork));
        CASES.put("circuits_need_their_parts", new Case(40, OverloadGameTests::circuitsNeedTheirParts));
        CASES.put("electric_wrench_turns_machines_on_charge", new Case(300, OverloadGameTests::electricWrenchTurnsMachinesOnCharge));
        CASES.put("accumulator_charges_a_tool", new Case(500, OverloadGameTests::accumulatorChargesATool));
        CASES.put("cable_fire_spreads_slowly_and_can_be_stopped", new Case(400, OverloadGameTests::cableFireSpreadsSlowlyAndCanBeStopped));
        CASES.put("side_settings_survive_saving", new Case(40, OverloadGameTests::sideSettingsSurviveSaving));
        CASES.put("multimeter_reads_every_kind_of_block", new Case(200, OverloadGameTests::multimeterReadsEveryKindOfBlock));
        CASES.put("every_recipe_file_loads", new Case(40, OverloadGameTests::everyRecipeFileLoads));
        CASES.put("every_block_drops_itself", new Case(40, OverloadGameTests::everyBlockDropsItself));
        // The static block runs when the class is first used, which init's reference to
        // INSTANCE_TYPES triggers, so these groups have been called before registerTests walks
        // CASES; anything they add comes after the built-in scenes in registration order.
        DeviceScenes.addAll();
        StoreScenes.addAll();
        GearScenes.addAll();
        StageScenes.addAll();
        LiquidScenes.addAll();
        // This group is called only when ModList reports the optional mod checked here, so the
        // number of registered tests depends on which mods are installed.
        if (ModList.get().isLoaded("curios")) {
            CurioScenes.addAll();
        }
    }

    /**
     * Adds a scene to the suite. A scene longer than the tick limit, or a name
     * that is already taken, is refused.
     */
    static void scene(String name, int maxTicks, Consumer<GameTestHelper> body) {
        // The || short-circuits: a limit above 1,200 throws before put runs, so the over-long
        // scene never enters CASES. Otherwise put stores it, and a non-null return, meaning the
        // name was already taken, also throws. For example scene("x", 1_500, body) throws and
        // leaves CASES unchanged.
        if (maxTicks > LONGEST_TEST_TICKS || CASES.put(name, new Case(maxTicks, body)) != null) {
            throw new IllegalArgumentException("Bad test scene: " + name);
        }
    }

    /** Stands in for another mod's block that exposes energy. */
    private static final Block FOREIGN_BLOCK = Blocks.TEST_BLOCK;
    /**
     * One energy store per absolute position of the foreign test block, created on first lookup by
     * foreignEnergy and kept across tests, since nothing in this class removes entries; a scene
     * that reuses a position therefore sets the amount it starts from, as
     * connectorsCarryForeignEnergy does.
     */
    private static final Map<BlockPos, SimpleEnergyHandler> FOREIGN_ENERGY = new HashMap<>();

    private OverloadGameTests() {
    }

    /**
     * Must be given the mod event bus. The scene_test entry is added before INSTANCE_TYPES is
     * attached to the bus, so it is part of the registry when the registration event fires; the
     * two listeners then run on that same bus.
     */
    public static void init(IEventBus modBus) {
        INSTANCE_TYPES.register("scene_test", () -> Instance.CODEC);
        INSTANCE_TYPES.register(modBus);
        modBus.addListener(OverloadGameTests::registerTests);
        modBus.addListener(OverloadGameTests::registerTestCapabilities);
    }

    /**
     * Registers one environment, then one test per CASES entry in insertion order. Each test gets
     * its Case's maxTicks and EMPTY_STRUCTURE, is registered under Overload.id(name), and carries
     * the bare name so that Instance.run can find the body again.
     */
    private static void registerTests(RegisterGameTestsEvent event) {
        // Its teardown runs whatever the scene left for the end of its test.
        var environment = event.registerEnvironment(Overload.id("default"), new TestEnvironmentDefinition<List<Runnable>>() {
            @Override
            public List<Runnable> setup(ServerLevel level) {
                // setup hands back the shared AT_TEST_END list itself, so teardown receives the
                // very list that scene code appends to during the test.
                return AT_TEST_END;
            }

            @Override
            public void teardown(ServerLevel level, List<Runnable> releases) {
                // Runs each release in the order it was added, then clears the list so the next
                // test's teardown does not run the same releases again.
                releases.forEach(Runnable::run);
                releases.clear();
            }
        });
        // The test id is built from the same string as the CASES key, so renaming a scene also
        // renames its registered test.
        CASES.forEach((name, test) -> event.registerTest(Overload.id(name), new Instance(
                new TestData(environment, EMPTY_STRUCTURE, test.maxTicks(), 0, true, Rotation.NONE, false, 1, 1, false, 0),
                name)));
    }

    private static void registerTestCapabilities(RegisterCapabilitiesEvent event) {
        // Adds the capability only when game tests are enabled, so outside test runs FOREIGN_BLOCK
        // exposes no energy at all.
        if (!GameTestHooks.isGametestEnabled()) {
            return;
        }
        // On the client the provider returns null; on the server it ignores the side, returning
        // the same handler for every face and for a null side, looked up by the absolute position
        // it is given.
        event.registerBlock(Capabilities.Energy.BLOCK,
                (level, pos, state, blockEntity, side) -> level.isClientSide() ? null : foreignEnergy(pos),
                FOREIGN_BLOCK);
    }

    /** The energy store of the foreign test block at a position, shared by its capability and the scenes. */
    private static SimpleEnergyHandler foreignEnergy(BlockPos pos) {
        // pos.immutable() keeps a mutable position that the caller changes later from altering the
        // map key. Scenes pass helper.absolutePos, which matches the level position the capability
        // provider receives, so both reach the same store.
        return FOREIGN_ENERGY.computeIfAbsent(pos.immutable(),
                p -> new SimpleEnergyHandler(10_000_000, 10_000_000, 0));
    }

    /**
     * One basic generator feeding one basic furnace over three copper cables. The generator faces
     * west and the furnace east, so each puts its back, the face opposite its facing, onto the run
     * from x 2 to 4.
     */
    private static void generatorPowersFurnace(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));

        CombustionGeneratorBlockEntity generatorBe =
                helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        // Fuel and input are set before the first tick, so the generator has coal and the furnace
        // has a demand as soon as the grid forms.
        generatorBe.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 2));

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should be running"))
                .thenExecute(() -> {
                    check(helper, generatorBe.status() == DeviceStatus.WORKING,
                            "The generator should be running");
                    // An empty fuel slot while the generator works means the single coal has left
                    // the slot to burn, not that the generator ran out.
                    check(helper, generatorBe.getItem(CombustionGeneratorBlockEntity.FUEL_SLOT).isEmpty(), "The coal should be burning");
                    // lastFilled equal to lastRequested, and above zero, means the grid met the
                    // furnace's whole demand in the last tick; a shortage would leave lastFilled
                    // below lastRequested.
                    check(helper, furnaceBe.lastFilled() > 0 && furnaceBe.lastFilled() == furnaceBe.lastRequested(),
                            "The furnace should get everything it asks for");
                })
                .thenWaitUntil(() -> check(helper, furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT)
                                .is(Items.IRON_INGOT),
                        "An iron ingot should be smelted"))
                .thenExecute(() -> {
                    // The ACTIVE block-state property is checked apart from status(), since it is
                    // what the world shows for a running machine.
                    check(helper, helper.getBlockState(generator).getValue(DeviceBlock.ACTIVE),
                            "The generator should look active");
                    check(helper, helper.getBlockState(furnace).getValue(DeviceBlock.ACTIVE),
                            "The furnace should look active");
                })
                .thenSucceed();
    }

    /**
     * Eight kinds of machine placed alone, facing north, plus an input and an output connector
     * facing west at z 4, none of them wired. Two ticks in, every machine is asked for the energy
     * capability on all six faces and with no face, and each connector on all six faces.
     */
    private static void machinesExposeNoEnergyCapability(GameTestHelper helper) {
        Block[] machines = {
                Kit.GENERATOR, Kit.FURNACE, Kit.ACCUMULATOR,
                ModBlocks.CRUSHER.basic().get(), ModBlocks.ROLLING_MILL.basic().get(),
                ModBlocks.BIO_GENERATOR.basic().get(), ModBlocks.SAP_EXTRACTOR.basic().get(),
                ModBlocks.PART_MANUFACTURER.basic().get()
        };
        // positions[i] is x = 1 + i at z 1, so the eight machines stand side by side in one row.
        BlockPos[] positions = new BlockPos[machines.length];
        for (int i = 0; i < machines.length; i++) {
            positions[i] = new BlockPos(1 + i, 1, 1);
            helper.setBlock(positions[i], device(machines[i], Direction.NORTH));
        }
        BlockPos inputPos = new BlockPos(1, 1, 4);
        BlockPos outputPos = new BlockPos(3, 1, 4);
        helper.setBlock(inputPos, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        helper.setBlock(outputPos, connector(ModBlocks.OUTPUT_CONNECTOR.get(), Direction.WEST));

        helper.runAtTickTime(2, () -> {
            for (BlockPos pos : positions) {
                // Not even without a side.
                check(helper, energyAt(helper, pos, null) == null,
                        "A machine must not expose energy without a side");
                for (Direction side : Direction.values()) {
                    check(helper, energyAt(helper, pos, side) == null, "A machine must not expose energy on " + side);
                }
            }
            for (BlockPos pos : new BlockPos[] { inputPos, outputPos }) {
                for (Direction side : Direction.values()) {
                    boolean exposed = energyAt(helper, pos, side) != null;
                    // exposed == (side == WEST) fails both when a non-west face returns a handler
                    // and when the west face returns none, so for connectors placed facing west
                    // only that face may expose energy.
                    check(helper, exposed == (side == Direction.WEST),
                            "A connector exposes energy on its outward face only");
                }
            }

            // And they are one-way streets: only an input connector takes energy in.
            EnergyHandler input = energyAt(helper, inputPos, Direction.WEST);
            EnergyHandler output = energyAt(helper, outputPos, Direction.WEST);
            // The root transaction is closed without commit, which rolls back every insert and
            // extract inside it, so the probe leaves both connectors' buffers as they were.
            try (Transaction tx = Transaction.openRoot()) {
                check(helper, input.insert(100, tx) == 100, "An input connector accepts energy");
                // The extract runs after the insert in the same transaction, so the input
                // connector holds those 100 FE at this point and must still return 0.
                check(helper, input.extract(100, tx) == 0, "An input connector never gives energy back");
                check(helper, output.insert(100, tx) == 0, "An output connector does not accept energy");
            }
            helper.succeed();
        });
    }

    /**
     * Two setups that must both stay dead: a generator and a furnace back to back with no cable
     * between them, and a generator whose cable at x 2 meets the furnace's front. At tick 150
     * neither furnace may have smelted and the lone generator must still hold its coal.
     */
    private static void powerOnlyEntersThroughACable(GameTestHelper helper) {
        // Touching a machine is not enough: without a cable there is no grid.
        BlockPos lonely = new BlockPos(1, 1, 1);
        BlockPos lonelyFurnace = new BlockPos(2, 1, 1);
        helper.setBlock(lonely, device(Kit.GENERATOR, Direction.WEST));
        helper.setBlock(lonelyFurnace, device(Kit.FURNACE, Direction.EAST));

        // A machine with the cable on its front is just as cut off.
        BlockPos away = new BlockPos(1, 1, 4);
        BlockPos awayFurnace = new BlockPos(3, 1, 4);
        helper.setBlock(away, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 2, 4);
        helper.setBlock(awayFurnace, device(Kit.FURNACE, Direction.WEST));

        CombustionGeneratorBlockEntity lonelyGen =
                helper.getBlockEntity(lonely, CombustionGeneratorBlockEntity.class);
        ProcessorBlockEntity lonelyFce = helper.getBlockEntity(lonelyFurnace, ProcessorBlockEntity.class);
        CombustionGeneratorBlockEntity awayGen =
                helper.getBlockEntity(away, CombustionGeneratorBlockEntity.class);
        ProcessorBlockEntity awayFce = helper.getBlockEntity(awayFurnace, ProcessorBlockEntity.class);

        lonelyGen.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        awayGen.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        lonelyFce.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));
        awayFce.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));

        helper.runAtTickTime(150, () -> {
            check(helper, lonelyFce.status() == DeviceStatus.NO_CABLE,
                    "A furnace touching a generator has no cable");
            check(helper, awayFce.status() == DeviceStatus.NO_CABLE,
                    "A furnace with a cable on its front has no cable");
            check(helper, lonelyGen.status() == DeviceStatus.NO_CABLE,
                    "A generator touching a furnace has no cable");
            check(helper, !lonelyGen.getItem(CombustionGeneratorBlockEntity.FUEL_SLOT).isEmpty(),
                    "No fuel may be burnt for nothing");
            check(helper, lonelyFce.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(),
                    "Nothing may be smelted");
            check(helper, awayFce.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(),
                    "Nothing may be smelted");

            // The cable reaches only for faces that are switched on.
            check(helper, !helper.getBlockState(new BlockPos(2, 1, 4))
                            .getValue(CableBlock.connection(Direction.EAST)),
                    "A cable draws no arm toward a face that is switched off");
            check(helper, helper.getBlockState(new BlockPos(2, 1, 4))
                            .getValue(CableBlock.connection(Direction.WEST)),
                    "A cable draws an arm toward a face that is switched on");
            helper.succeed();
        });
    }

    /**
     * Breaks the middle cable of a running line, checks that the grid drops it and splits in two,
     * then lays it again and waits for the furnace to run.
     */
    private static void cuttingAndRejoiningACable(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        BlockPos cut = new BlockPos(3, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 16));

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should be running"))
                .thenExecute(() -> helper.setBlock(cut, Blocks.AIR.defaultBlockState()))
                .thenIdle(15)
                .thenExecute(() -> {
                    check(helper, grid(helper).conductor(packed(helper, cut)) == null,
                            "The removed cable must leave the grid");
                    // NO_POWER, not NO_CABLE: the furnace's back still touches the cable at x 4,
                    // only that half no longer reaches the generator.
                    check(helper, furnaceBe.status() == DeviceStatus.NO_POWER,
                            "The furnace should report no power once cut off");
                    // Networks are compared by identity; the cables at x 2 and x 4 each lie in one
                    // half.
                    check(helper, networkAt(helper, 2, 2) != networkAt(helper, 4, 2),
                            "The two halves must be separate networks");
                })
                .thenExecute(() -> placeCable(helper, cut, Kit.COPPER_CABLE))
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should run again"))
                .thenExecute(() -> {
                    check(helper, networkAt(helper, 2, 2) == networkAt(helper, 4, 2),
                            "The halves must be one network again");
                })
                .thenSucceed();
    }

    /**
     * Two input connectors fed without limit push into one copper line until a cable between x 1
     * and 4 burns out. The scene then checks that the burnt cable leaves the grid and carries
     * nothing, and that a fresh cable conducts again once one feed is removed.
     */
    private static void overloadedCableBurnsOut(GameTestHelper helper) {
        // Two input connectors push more into the copper line than it can carry.
        AccumulatorBlockEntity[] accumulators = overloadedLine(helper, Kit.COPPER_CABLE);

        // One-element arrays let the sequence lambdas write values that later steps read, since
        // Java lambdas can only capture effectively final locals.
        BlockPos[] burnt = new BlockPos[1];
        long[] storedAtBurnOut = new long[1];
        helper.startSequence()
                .thenWaitUntil(() -> {
                    // Reset on every poll so that a position from an earlier attempt is not kept;
                    // if several cables have burnt, the one with the highest x is used.
                    burnt[0] = null;
                    for (int x = 1; x <= 4; x++) {
                        BlockPos pos = new BlockPos(x, 1, 2);
                        if (helper.getBlockState(pos).getValue(CableBlock.BURNT)) {
                            burnt[0] = pos;
                        }
                    }
                    check(helper, burnt[0] != null, "A cable carrying twice its rating should burn out");
                })
                .thenIdle(10)
                .thenExecute(() -> {
                    // A burnt cable is no longer part of the grid.
                    check(helper, grid(helper).conductor(packed(helper, burnt[0])) == null,
                            "A burnt cable must not conduct");

                    // Both feeds join the line at x 1 and the accumulators sit at x 5 to 7, so any
                    // burnt cable from x 1 to 4 cuts all supply. The total taken here, 10 ticks
                    // after the burn-out is seen, is compared with the total 20 ticks later; any
                    // rise would mean energy still crosses.
                    storedAtBurnOut[0] = totalStored(accumulators);
                    check(helper, storedAtBurnOut[0] > 0,
                            "The accumulators should have charged before the cable failed");
                })
                .thenIdle(20)
                .thenExecute(() -> {
                    check(helper, totalStored(accumulators) == storedAtBurnOut[0],
                            "Nothing may flow through a burnt cable");
                    check(helper, CableBlock.isSmoldering(helper.getBlockState(burnt[0])),
                            "A cable that has just burnt out smoulders");

                    // Take away one of the two feeds, then replace the burnt cable.
                    helper.setBlock(new BlockPos(1, 1, 1), Blocks.AIR.defaultBlockState());
                    // The burnt cable is cleared to air first so that placeCable sets a new,
                    // unburnt cable with connections from its neighbours. The north connector
                    // removed just before is the feed that overloadedLine looks up every tick, so
                    // from now on only the west feed pushes.
                    helper.setBlock(burnt[0], Blocks.AIR.defaultBlockState());
                    placeCable(helper, burnt[0], Kit.COPPER_CABLE);
                })
                .thenWaitUntil(() -> check(helper, totalStored(accumulators) > storedAtBurnOut[0],
                        "A replaced cable should conduct again"))
                .thenSucceed();
    }

    /**
     * An accumulator on a tap at (3, 1, 1), facing north so its back rests on the cable, first
     * charges from a generator that has no load, then alone powers the furnace once the generator
     * is gone.
     */
    private static void accumulatorCoversAShortage(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos accumulator = new BlockPos(3, 1, 1);
        BlockPos furnace = new BlockPos(5, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(accumulator, device(Kit.ACCUMULATOR, Direction.NORTH));
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));

        CombustionGeneratorBlockEntity generatorBe =
                helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
        AccumulatorBlockEntity accumulatorBe =
                helper.getBlockEntity(accumulator, AccumulatorBlockEntity.class);
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        // Only the generator gets an item; the furnace has no input yet, so everything generated
        // can only go into the accumulator.
        generatorBe.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));

        long[] storedBefore = new long[1];
        helper.startSequence()
                // First the accumulator charges from the generator that has no machine to run ...
                .thenWaitUntil(() -> check(helper, accumulatorBe.stored() >= 8_000,
                        "The accumulator should charge from the idle generator"))
                .thenExecute(() -> {
                    check(helper, accumulatorBe.status() == DeviceStatus.CHARGING,
                            "A charging accumulator should say so");

                    // ... then the generator is removed and the furnace starts.
                    helper.setBlock(generator, Blocks.AIR.defaultBlockState());
                    // The raw iron arrives in the same step the generator is removed, so the
                    // smelting can only be paid from storage; the stored amount is recorded right
                    // after as the baseline.
                    furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));
                    storedBefore[0] = accumulatorBe.stored();
                })
                .thenWaitUntil(() -> check(helper, furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT)
                                .is(Items.IRON_INGOT),
                        "The accumulator alone should finish an item"))
                .thenExecute(() -> {
                    check(helper, accumulatorBe.stored() < storedBefore[0],
                            "The energy has to come out of the accumulator");
                })
                .thenSucceed();
    }

    /**
     * Energy pushed into an input connector at x 1 must come out of the output connector at x 5
     * into the foreign test block east of it. A second output connector at (3, 1, 3), outward face
     * south, hangs off the cable next to an input connector whose outward face points north back
     * at it, so the two outward faces meet.
     */
    private static void connectorsCarryForeignEnergy(GameTestHelper helper) {
        BlockPos inputConn = new BlockPos(1, 1, 2);
        BlockPos outputConn = new BlockPos(5, 1, 2);
        BlockPos foreign = new BlockPos(6, 1, 2);
        BlockPos innerOutput = new BlockPos(3, 1, 3);
        BlockPos innerInput = new BlockPos(3, 1, 4);

        // The handler is fetched by absolute position, the same key the capability provider uses,
        // so the scene watches the very store the output connector fills.
        SimpleEnergyHandler foreignEnergy = foreignEnergy(helper.absolutePos(foreign));
        // Set to zero because FOREIGN_ENERGY keeps its stores between tests.
        foreignEnergy.set(0);
        helper.setBlock(foreign, FOREIGN_BLOCK.defaultBlockState());

        helper.setBlock(inputConn, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(outputConn, connector(ModBlocks.OUTPUT_CONNECTOR.get(), Direction.EAST));

        // An output connector facing an input connector, which must not take from it.
        helper.setBlock(innerInput, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.NORTH));
        helper.setBlock(innerOutput, connector(ModBlocks.OUTPUT_CONNECTOR.get(), Direction.SOUTH));

        InputConnectorBlockEntity inputBe =
                helper.getBlockEntity(inputConn, InputConnectorBlockEntity.class);
        OutputConnectorBlockEntity innerOutputBe =
                helper.getBlockEntity(innerOutput, OutputConnectorBlockEntity.class);
        InputConnectorBlockEntity innerInputBe =
                helper.getBlockEntity(innerInput, InputConnectorBlockEntity.class);

        // Push energy into the input connector every tick, counting what it takes.
        long[] inserted = new long[1];
        // inserted counts only what the connector accepted, which bounds what may come out at the
        // foreign block.
        everyTick(helper, () -> inserted[0] += feed(inputBe, Direction.WEST));

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, foreignEnergy.getAmountAsInt() >= 20_000,
                        "The foreign block should receive grid power"))
                .thenExecute(() -> {
                    check(helper, foreignEnergy.getAmountAsInt() <= inserted[0],
                            "No more energy may come out than went in");
                    // The inner output connector's inward face, north, touches the cable at (3, 1,
                    // 2), so it can draw. The inner input connector's inward face touches nothing,
                    // so its buffer could only grow through the face the output connector points
                    // at.
                    check(helper, innerOutputBe.buffered() > 0,
                            "The second output connector should have drawn power");
                    check(helper, innerInputBe.buffered() == 0,
                            "An output connector must not feed an OVERLOAD input connector");
                })
                .thenSucceed();
    }

    /**
     * A generator at x 0 feeds a cable from x 1 to 4; four furnaces stand on its north side at z
     * 1, facing north so their backs rest on it. The scene waits for all four to report LOW_POWER,
     * then checks the shortfall is split evenly, every furnace still finishes and no cable burns.
     */
    private static void shortageSlowsEveryMachineEqually(GameTestHelper helper) {
        // One generator behind four furnaces: none may starve because it is served
        // first, and the shortage must not burn any cable.
        BlockPos generator = new BlockPos(0, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 1, 4, 2);

        int machines = 4;
        int coal = 4;
        ProcessorBlockEntity[] furnaces = new ProcessorBlockEntity[machines];
        for (int i = 0; i < machines; i++) {
            BlockPos pos = new BlockPos(1 + i, 1, 1);
            helper.setBlock(pos, device(Kit.FURNACE, Direction.NORTH));
            furnaces[i] = helper.getBlockEntity(pos, ProcessorBlockEntity.class);
            furnaces[i].setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 4));
        }
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, coal));

        helper.startSequence()
                .thenWaitUntil(() -> {
                    for (ProcessorBlockEntity furnace : furnaces) {
                        check(helper, furnace.status() == DeviceStatus.LOW_POWER,
                                "Every furnace should report low power");
                    }
                })
                .thenExecute(() -> {
                    // least starts at Long.MAX_VALUE and most at 0 so the first furnace sets both.
                    // A spread of 1 FE allows for integer division: if 10 FE were shared four
                    // ways, 3, 3, 2, 2 would pass and 4, 2, 2, 2 would fail.
                    long least = Long.MAX_VALUE;
                    long most = 0;
                    for (ProcessorBlockEntity furnace : furnaces) {
                        least = Math.min(least, furnace.lastFilled());
                        most = Math.max(most, furnace.lastFilled());
                    }
                    check(helper, least > 0 && most - least <= 1,
                            "The shortage should be shared equally, not first come first served");
                })
                .thenWaitUntil(() -> {
                    // Waits until every output slot holds iron ingots; the count is not checked.
                    for (ProcessorBlockEntity furnace : furnaces) {
                        check(helper, furnace.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(Items.IRON_INGOT),
                                "Every furnace should still finish, only slower");
                    }
                })
                .thenExecute(() -> {
                    // The cables are checked only after every furnace has finished, so the whole
                    // shortage is behind them.
                    for (int x = 1; x <= 4; x++) {
                        check(helper, !helper.getBlockState(new BlockPos(x, 1, 2))
                                        .getValue(CableBlock.BURNT),
                                "A shortage must not burn cables");
                    }
                })
                .thenSucceed();
    }

    /**
     * Replaces the running furnace's block state with one facing west, which turns its front
     * toward the cable at x 4, checks it is cut off, then turns it back to east and waits for it
     * to run.
     */
    private static void turningADeviceTurnsItsSides(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 16));

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should be running"))
                .thenExecute(() -> {
                    // Replace the block with one facing the other way: the sides turn
                    // with it, and the block entity survives.
                    helper.setBlock(furnace, device(Kit.FURNACE, Direction.WEST));
                })
                .thenIdle(15)
                .thenExecute(() -> {
                    // Setting a state of the same block keeps the block entity, checked here by
                    // identity; the face toward the cable at x 4 is now the furnace's front.
                    check(helper, helper.getBlockEntity(furnace, ProcessorBlockEntity.class) == furnaceBe,
                            "Turning must keep the block entity");
                    check(helper, furnaceBe.status() == DeviceStatus.NO_CABLE,
                            "A furnace with its front to the cable has no cable");
                    check(helper, !helper.getBlockState(new BlockPos(4, 1, 2))
                                    .getValue(CableBlock.connection(Direction.EAST)),
                            "The cable should let go of the furnace's front");
                })
                .thenExecute(() -> helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST)))
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "Turned back, the furnace should run again"))
                .thenSucceed();
    }

    /**
     * A furnace with a full stack of 64 iron ingots in its output and a full internal store, wired
     * to a fuelled generator. After 30 ticks it must be blocked without drawing anything; once the
     * output is emptied it must run again.
     */
    private static void fullOutputStopsTheFurnace(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        CombustionGeneratorBlockEntity generatorBe =
                helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
        generatorBe.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 4));
        furnaceBe.setItem(ProcessorBlockEntity.OUTPUT_SLOT, new ItemStack(Items.IRON_INGOT, 64));
        // A full store means the furnace has no reason to ask for power even to charge itself, so
        // a zero request can only come from the blocked output.
        fillStore(furnaceBe);

        helper.startSequence()
                .thenIdle(30)
                .thenExecute(() -> {
                    check(helper, furnaceBe.status() == DeviceStatus.OUTPUT_FULL,
                            "The furnace should report a full output");
                    // Nowhere to put the result and a full store: no power is asked for.
                    check(helper, furnaceBe.lastRequested() == 0,
                            "A blocked furnace whose store is full must not ask for power");
                    // output() of 0 shows the generator produces for nobody, since the furnace is
                    // its only consumer.
                    check(helper, generatorBe.output() == 0,
                            "Nothing should be drawn from the generator");
                    // Still four raw iron: nothing was taken from the input.
                    check(helper, furnaceBe.getItem(ProcessorBlockEntity.INPUT_SLOT).getCount() == 4,
                            "Nothing may be smelted");
                })
                .thenExecute(() -> furnaceBe.setItem(ProcessorBlockEntity.OUTPUT_SLOT, ItemStack.EMPTY))
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "With room again, the furnace should run"))
                .thenSucceed();
    }

    /**
     * With two coal, one raw iron and a full store, the furnace smelts one ingot and then both
     * machines must go idle; the second coal must still lie in the slot.
     */
    private static void finishedMachinesGoIdle(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        CombustionGeneratorBlockEntity generatorBe =
                helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
        generatorBe.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));
        fillStore(furnaceBe);

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT)
                                .is(Items.IRON_INGOT),
                        "The item should be smelted"))
                .thenWaitUntil(() -> {
                    // Waited for rather than checked once, so both blocks have time after the
                    // ingot appears to drop ACTIVE.
                    check(helper, !helper.getBlockState(furnace).getValue(DeviceBlock.ACTIVE),
                            "The furnace should stop looking active");
                    check(helper, !helper.getBlockState(generator).getValue(DeviceBlock.ACTIVE),
                            "The generator should stop looking active");
                })
                .thenExecute(() -> {
                    check(helper, furnaceBe.status() == DeviceStatus.IDLE,
                            "A furnace with nothing to smelt is idle");
                    check(helper, generatorBe.status() == DeviceStatus.IDLE,
                            "A generator nobody draws from is idle");
                    check(helper, generatorBe.output() == 0, "An idle generator has no output");
                    // Count 1 of 2: exactly one coal left the slot.
                    check(helper, generatorBe.getItem(CombustionGeneratorBlockEntity.FUEL_SLOT).getCount() == 1,
                            "Only the one coal that was needed may have been lit");
                })
                .thenSucceed();
    }

    /**
     * Switches the running furnace's back, the face on the cable at x 4, to OFF and checks that it
     * is cut off and the cable drops its arm; then tries a mode the furnace may not have, and
     * switches the back to INPUT again.
     */
    private static void sidesCanBeSwitchedOff(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        BlockPos cable = new BlockPos(4, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 16));

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should be running"))
                .thenExecute(() -> {
                    check(helper, helper.getBlockState(cable).getValue(CableBlock.connection(Direction.EAST)),
                            "The cable should reach for the furnace's back");
                    furnaceBe.setSideMode(RelativeSide.BACK, SideMode.OFF);
                })
                .thenIdle(15)
                .thenExecute(() -> {
                    check(helper, furnaceBe.status() == DeviceStatus.NO_CABLE,
                            "With its back switched off the furnace has no cable");
                    check(helper, !helper.getBlockState(cable).getValue(CableBlock.connection(Direction.EAST)),
                            "The cable should let go of a face that was switched off");

                    // And a furnace has no output side to switch on.
                    furnaceBe.setSideMode(RelativeSide.BACK, SideMode.OUTPUT);
                    // setSideMode(OUTPUT) on the furnace's back is expected to be ignored, leaving
                    // the OFF from the step before.
                    check(helper, furnaceBe.sideMode(RelativeSide.BACK) == SideMode.OFF,
                            "A mode the machine does not allow must be refused");
                    furnaceBe.setSideMode(RelativeSide.BACK, SideMode.INPUT);
                })
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "Switched back on, the furnace should run again"))
                .thenExecute(() -> check(helper, helper.getBlockState(cable).getValue(CableBlock.connection(Direction.EAST)),
                        "The cable should reach for the furnace again"))
                .thenSucceed();
    }

    /**
     * Drives a lone north-facing accumulator's side settings through a MachineMenu the way clicks
     * from its screen would, checking after each click that the block entity and the menu agree.
     */
    private static void sideButtonsChangeTheDevice(GameTestHelper helper) {
        // The side buttons of the menu change the accumulator itself.
        BlockPos machinePos = new BlockPos(2, 1, 2);
        helper.setBlock(machinePos, device(Kit.ACCUMULATOR, Direction.NORTH));
        AccumulatorBlockEntity machine =
                helper.getBlockEntity(machinePos, AccumulatorBlockEntity.class);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);

        helper.runAtTickTime(2, () -> {
            // The cast assumes the accumulator's menu is a MachineMenu; if it were not, the scene
            // would throw here.
            MachineMenu menu = (MachineMenu) machine.createMenu(1, player.getInventory(), player);
            check(helper, menu.sideMode(RelativeSide.FRONT) == SideMode.OFF,
                    "The front starts switched off");
            // Every other face starts as both in and out.
            check(helper, menu.sideMode(RelativeSide.TOP) == SideMode.BOTH,
                    "The other faces of an accumulator start as in and out");

            // Each click moves the top on to the next mode.
            SideMode[] cycle = {SideMode.INPUT, SideMode.OUTPUT, SideMode.OFF, SideMode.BOTH};
            // The button id for a side is its RelativeSide ordinal. Starting from BOTH, four
            // clicks walk INPUT, OUTPUT, OFF and back to BOTH, so the top ends where it began.
            for (SideMode mode : cycle) {
                check(helper, menu.clickMenuButton(player, RelativeSide.TOP.ordinal()),
                        "A side button should be accepted");
                check(helper, machine.sideMode(RelativeSide.TOP) == mode,
                        "Clicking should move the top on to " + mode);
                check(helper, menu.sideMode(RelativeSide.TOP) == mode,
                        "The screen should be told the top is " + mode);
            }
            // sideMode by Direction: for a north-facing block, RelativeSide.TOP is the face
            // pointing UP.
            check(helper, machine.sideMode(Direction.UP) == SideMode.BOTH,
                    "The top is the face that points up");

            // An Accumulator has no overload switch and no item output side.
            check(helper, !menu.clickMenuButton(player, MachineMenu.BUTTON_OVERLOAD)
                            && !menu.clickMenuButton(player, MachineMenu.BUTTON_EJECT_SIDE),
                    "An Accumulator has no overload switch and no item output side");
            // And nothing that is not a button is one.
            check(helper, !menu.clickMenuButton(player, MachineMenu.BUTTON_EJECT_SIDE + 1),
                    "A button that does not exist must be refused");
            // BUTTON_EJECT_SIDE + 1 and -1 serve as ids just past either end of the accumulator's
            // buttons, and both must be refused.
            check(helper, !menu.clickMenuButton(player, -1),
                    "A button that does not exist must be refused");

            // NO_CABLE because nothing touches the accumulator; the menu must report the device's
            // status as well.
            check(helper, menu.status() == DeviceStatus.NO_CABLE,
                    "The screen should be told the device's status");
            helper.succeed();
        });
    }

    /**
     * A generator network on cables at x 2 to 3 and a furnace network on cables at x 5 to 6 meet
     * only at a north-facing accumulator at x 4. After power has crossed, the left face is also
     * set to INPUT and delivery to the furnace must stop.
     */
    private static void accumulatorSidesPassPowerOneWay(GameTestHelper helper) {
        // Two separate networks, the accumulator between them: the only way
        // one gets energy from the other is through the block itself.
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos accumulator = new BlockPos(4, 1, 2);
        BlockPos furnace = new BlockPos(7, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 3, 2);
        helper.setBlock(accumulator, device(Kit.ACCUMULATOR, Direction.NORTH));
        cableRun(helper, 5, 6, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));

        AccumulatorBlockEntity accumulatorBe =
                helper.getBlockEntity(accumulator, AccumulatorBlockEntity.class);
        // RIGHT and LEFT are relative to the facing: for a block facing north, RIGHT is the west
        // face toward x 3 and LEFT the east face toward x 5, so power may enter from the generator
        // side and leave toward the furnace.
        accumulatorBe.setSideMode(RelativeSide.RIGHT, SideMode.INPUT);
        accumulatorBe.setSideMode(RelativeSide.LEFT, SideMode.OUTPUT);
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 8));

        long[] smelted = new long[1];
        helper.startSequence()
                .thenWaitUntil(() -> check(helper,
                        furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(Items.IRON_INGOT),
                        "Power should cross the accumulator to the furnace"))
                .thenExecute(() -> {
                    // The sides turn with the block: the right-hand face of a
                    // block facing north is the one pointing west.
                    check(helper, accumulatorBe.sideMode(Direction.WEST) == SideMode.INPUT,
                            "The right-hand face of a north-facing block points west");
                    // The accumulator keeps the two networks apart.
                    check(helper, networkAt(helper, 3, 2) != networkAt(helper, 5, 2),
                            "The accumulator must not join the two networks");
                    check(helper, accumulatorBe.stored() > 0,
                            "The accumulator should hold charge");
                    // With both sides taking, nothing may go out to the furnace.
                    accumulatorBe.setSideMode(RelativeSide.LEFT, SideMode.INPUT);
                })
                .thenIdle(20)
                .thenExecute(() -> {
                    // The status is checked 20 ticks after both faces were set to take; the ingot
                    // count recorded here is compared again 120 ticks later.
                    check(helper, accumulatorBe.stored() > 0,
                            "The accumulator should still hold charge");
                    check(helper, furnaceBe.status() == DeviceStatus.NO_POWER,
                            "An input face must not give power");
                    smelted[0] = furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT).getCount();
                })
                .thenIdle(120)
                .thenExecute(() -> check(helper,
                        furnaceBe.getItem(ProcessorBlockEntity.OUTPUT_SLOT).getCount() == smelted[0],
                        "Nothing may be smelted while the accumulator only takes"))
                .thenSucceed();
    }

    /**
     * Two generators: one reaches a single network through both its back and, via cables at (1, 2,
     * 1) and (2, 2, 1), its top; the other reaches two networks, its back onto cables at x 2 to 3
     * and its top onto a cable at (1, 2, 5) that only an accumulator above it shares. At tick 100
     * each must give its rating once.
     */
    private static void twoCablesDoNotDoubleADevice(GameTestHelper helper) {
        // A generator reached by two cables of one network must not count twice,
        // and a generator on two networks gives its rating only once.
        BlockPos generator = new BlockPos(1, 1, 1);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));

        // A loop: the generator touches one network with two cables.
        cableRun(helper, 2, 4, 1);
        placeCable(helper, new BlockPos(1, 2, 1), Kit.COPPER_CABLE);
        placeCable(helper, new BlockPos(2, 2, 1), Kit.COPPER_CABLE);
        // Both loop accumulators face away from the cable at (4, 1, 1): the one at x 5 faces east
        // and the one at z 0 faces north, so each back touches it.
        AccumulatorBlockEntity[] loopStorage = {
                placeAccumulator(helper, new BlockPos(5, 1, 1), Direction.EAST),
                placeAccumulator(helper, new BlockPos(4, 1, 0), Direction.NORTH)
        };

        // A second generator on two separate networks.
        BlockPos second = new BlockPos(1, 1, 5);
        helper.setBlock(second, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 3, 5);
        placeCable(helper, new BlockPos(1, 2, 5), Kit.COPPER_CABLE);
        // The accumulator at (4, 1, 5) faces east with its back on the cable at x 3; the one at
        // (1, 3, 5) sits on the raised cable and touches it with its bottom face.
        AccumulatorBlockEntity[] sharedStorage = {
                placeAccumulator(helper, new BlockPos(4, 1, 5), Direction.EAST),
                placeAccumulator(helper, new BlockPos(1, 3, 5), Direction.WEST)
        };

        for (BlockPos pos : new BlockPos[] { generator, second }) {
            helper.getBlockEntity(pos, CombustionGeneratorBlockEntity.class)
                    .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 4));
        }
        // Both generators are basic, so the first one's maxOutput serves as the rating in every
        // check below.
        long rated = helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class).maxOutput();

        helper.runAtTickTime(100, () -> {
            Network loop = networkAt(helper, 3, 1);
            check(helper, loop == grid(helper).networkAt(packed(helper, new BlockPos(1, 2, 1))),
                    "The loop should be one network");
            // capacity() is what the network counts as offered; a generator counted once per
            // touching cable would show twice the rating here.
            check(helper, loop.stats().capacity() == rated,
                    "Two cables of one network must not double the generator: "
                            + loop.stats().capacity() + " FE/t offered");

            var generatorBe = helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
            check(helper, atRating(generatorBe),
                    "The generator should run at its rated output, not above: " + generatorBe.output());

            // The accepted range is above rated / 2 and at most rated: with a rating of 100 FE/t,
            // 60 passes, 40 fails as too little and 200 fails as counted twice.
            long filled = chargeRate(loopStorage);
            check(helper, filled <= rated && filled > rated / 2,
                    "The accumulators get what one generator gives");

            // The network under (2, 1, 5) is compared by identity with the one under the raised
            // cable at (1, 2, 5) to show they are two networks.
            check(helper, networkAt(helper, 2, 5) != grid(helper).networkAt(packed(helper, new BlockPos(1, 2, 5))),
                    "The second generator should be on two networks");
            var secondBe = helper.getBlockEntity(second, CombustionGeneratorBlockEntity.class);
            check(helper, atRating(secondBe),
                    "A generator on two networks still gives its rated output once: " + secondBe.output());
            check(helper, chargeRate(sharedStorage) <= rated && chargeRate(sharedStorage) > rated / 2,
                    "Two networks share what one generator gives");
            helper.succeed();
        });
    }

    /**
     * An advanced generator on three gold cables charging an advanced accumulator, plus an unwired
     * industrial and basic crusher side by side, all checked at tick 60 against the tier
     * multipliers.
     */
    private static void higherGradesAreStronger(GameTestHelper helper) {
        // The grade is in the block: an advanced Combustion Generator on gold
        // cable, charging an advanced Accumulator.
        BlockPos generator = new BlockPos(1, 1, 2);
        helper.setBlock(generator, device(ModBlocks.COMBUSTION_GENERATOR.get(MachineTier.ADVANCED).get(),
                Direction.WEST));
        for (int x = 2; x <= 4; x++) {
            placeCable(helper, new BlockPos(x, 1, 2), ModBlocks.GOLD_CABLE.get());
        }
        var accumulatorBlock = ModBlocks.ACCUMULATOR.get(MachineTier.ADVANCED).get();
        helper.setBlock(new BlockPos(5, 1, 2), device(accumulatorBlock, Direction.EAST));

        AccumulatorBlockEntity storage = helper.getBlockEntity(new BlockPos(5, 1, 2), AccumulatorBlockEntity.class);
        CombustionGeneratorBlockEntity engine =
                helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class);
        engine.setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL_BLOCK, 2));

        // And an industrial Crusher next to a basic one.
        helper.setBlock(new BlockPos(1, 1, 5), device(ModBlocks.CRUSHER.get(MachineTier.INDUSTRIAL).get(),
                Direction.NORTH));
        ProcessorBlockEntity big = helper.getBlockEntity(new BlockPos(1, 1, 5), ProcessorBlockEntity.class);
        helper.setBlock(new BlockPos(3, 1, 5), device(ModBlocks.CRUSHER.basic().get(), Direction.NORTH));
        ProcessorBlockEntity small = helper.getBlockEntity(new BlockPos(3, 1, 5), ProcessorBlockEntity.class);

        helper.runAtTickTime(60, () -> {
            check(helper, engine.tier() == MachineTier.ADVANCED, "The block decides the grade");
            // The ratio uses the static maxOutput(MachineTier.BASIC), so no basic generator has to
            // be placed.
            check(helper, engine.maxOutput() == 4L * CombustionGeneratorBlockEntity.maxOutput(MachineTier.BASIC),
                    "An advanced generator is rated four times a basic one");
            check(helper, atRating(engine),
                    "An advanced generator should deliver its rating: " + engine.output());

            // Two ratios in one check: the placed advanced accumulator against the static basic
            // capacity, and the industrial capacity computed without any block.
            check(helper, storage.capacity() == 8 * AccumulatorBlockEntity.capacity(MachineTier.BASIC)
                            && AccumulatorBlockEntity.capacity(MachineTier.INDUSTRIAL)
                            == 64 * AccumulatorBlockEntity.capacity(MachineTier.BASIC),
                    "An advanced accumulator holds eight times as much, an industrial one 64 times");
            // It takes all the advanced generator gives.
            check(helper, storage.rate() == 4 * AccumulatorBlockEntity.rate(MachineTier.BASIC)
                            && storage.chargeRate() >= engine.maxOutput() * 95 / 100,
                    "An advanced accumulator is rated four times a basic one, and takes all an advanced generator gives: "
                            + storage.chargeRate());

            check(helper, big.kind() == ProcessorKind.CRUSHER && big.tier() == MachineTier.INDUSTRIAL,
                    "The block decides kind and grade");
            // The two crushers are compared with each other rather than with constants, so only
            // the ratios between tiers are fixed here.
            check(helper, big.power() == 8 * small.power(),
                    "An industrial machine draws eight times the power");
            check(helper, big.energyPerItem() == 2 * small.energyPerItem(),
                    "An industrial machine spends twice the energy on an item");
            helper.succeed();
        });
    }

    /**
     * The same two-feed overload as the copper scene, laid in gold cable. peakLoad is read as a
     * fraction of the cable's rating, so the check requires roughly half load while nothing burns
     * and the energy reaches the accumulators.
     */
    private static void goldCableCarriesWhatBurnsCopper(GameTestHelper helper) {
        // The same overload on gold cable: about half its rating, so nothing burns.
        AccumulatorBlockEntity[] accumulators = overloadedLine(helper, ModBlocks.GOLD_CABLE.get());

        helper.runAtTickTime(500, () -> {
            for (int x = 1; x <= 6; x++) {
                check(helper, !helper.getBlockState(new BlockPos(x, 1, 2)).getValue(CableBlock.BURNT),
                        "A gold cable at half its rating must not burn");
            }
            Network line = networkAt(helper, 3, 2);
            check(helper, line.stats().peakLoad() > 0.4F && line.stats().peakLoad() < 0.6F,
                    "4,096 FE/t should load a gold cable to about half: " + line.stats().peakLoad());
            check(helper, totalStored(accumulators) > 300_000,
                    "The power should have arrived: " + totalStored(accumulators) + " FE stored");
            helper.succeed();
        });
    }

    /**
     * The copper overload line with its middle cable at x 3 swapped for a Circuit Breaker: it must
     * open early, hold while open, reopen when closed under the same overload, and stay closed
     * once one feed is taken away.
     */
    private static void breakerTripsBeforeTheCableBurns(GameTestHelper helper) {
        // The same overload as on the copper line, but with a Circuit Breaker
        // in the middle.
        BlockPos breaker = new BlockPos(3, 1, 2);
        AccumulatorBlockEntity[] accumulators = overloadedLine(helper, Kit.COPPER_CABLE);
        // placeCable replaces the cable that overloadedLine put at x 3, so the breaker gets the
        // same neighbour-based state as a cable would.
        placeCable(helper, breaker, ModBlocks.CIRCUIT_BREAKER.get());

        long[] storedWhenOpen = new long[1];
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, BreakerBlock.isOpen(helper.getBlockState(breaker)),
                        "A breaker carrying twice its rating should open"))
                .thenIdle(10)
                .thenExecute(() -> {
                    // getTick counts from the test's start; with 10 idle ticks since the opening
                    // was seen, passing means the breaker opened before about tick 50.
                    check(helper, helper.getTick() < 60,
                            "The breaker should open within seconds, long before a cable burns");

                    // An open breaker is no longer part of the grid.
                    check(helper, grid(helper).conductor(packed(helper, breaker)) == null,
                            "An open breaker must not conduct");
                    storedWhenOpen[0] = totalStored(accumulators);
                })
                .thenIdle(20)
                .thenExecute(() -> {
                    check(helper, totalStored(accumulators) == storedWhenOpen[0],
                            "Nothing may flow through an open breaker");

                    // Closed by hand while the line is still overloaded.
                    helper.useBlock(breaker);
                    // The state is read in the same step as the click, before any tick could open
                    // it again.
                    check(helper, !BreakerBlock.isOpen(helper.getBlockState(breaker)),
                            "Right-clicking an open breaker should close it");
                })
                .thenWaitUntil(() -> check(helper, BreakerBlock.isOpen(helper.getBlockState(breaker)),
                        "Still overloaded, the breaker should open again"))
                .thenExecute(() -> {
                    // With one feed taken away the line is back within its rating.
                    helper.setBlock(new BlockPos(1, 1, 1), Blocks.AIR.defaultBlockState());
                    // The total is taken before closing, so the rise measured 100 ticks later is
                    // what passed the closed breaker with only the west feed.
                    storedWhenOpen[0] = totalStored(accumulators);
                    helper.useBlock(breaker);
                })
                .thenIdle(100)
                .thenExecute(() -> {
                    check(helper, !BreakerBlock.isOpen(helper.getBlockState(breaker)),
                            "At its rating the breaker should stay closed");
                    check(helper, totalStored(accumulators) > storedWhenOpen[0],
                            "Power should flow through the closed breaker");
                    for (int x = 1; x <= 6; x++) {
                        var state = helper.getBlockState(new BlockPos(x, 1, 2));
                        // The breaker's own position passes through the instanceof test before
                        // BURNT is read; every other position must be an unburnt cable.
                        check(helper, state.getBlock() instanceof BreakerBlock
                                        || !state.getValue(CableBlock.BURNT),
                                "No cable may have burnt");
                    }

                    // A last click from closed opens it, so useBlock toggles the breaker both
                    // ways.
                    helper.useBlock(breaker);
                    check(helper, BreakerBlock.isOpen(helper.getBlockState(breaker)),
                            "Right-clicking a closed breaker should open it");
                })
                .thenSucceed();
    }

    /**
     * An advanced generator at x 0 on a cable from x 1 to 6 feeds six processors on the north
     * side, each holding one input item. Five must make their exact outputs; the sixth, a crusher
     * given a copper ingot, must refuse it.
     */
    private static void crusherAndRollingMillProcessItems(GameTestHelper helper) {
        BlockPos generator = new BlockPos(0, 1, 2);
        helper.setBlock(generator, device(ModBlocks.COMBUSTION_GENERATOR.get(MachineTier.ADVANCED).get(),
                Direction.WEST));
        cableRun(helper, 1, 6, 2);
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 8));

        ProcessorBlockEntity crusher = placeProcessor(helper, ModBlocks.CRUSHER.basic().get(), 1, Items.RAW_IRON);
        ProcessorBlockEntity plateMill = placeProcessor(helper, ModBlocks.ROLLING_MILL.basic().get(), 2, Items.COPPER_INGOT);
        ProcessorBlockEntity wireMill = placeProcessor(helper, ModBlocks.ROLLING_MILL.basic().get(), 3, ModItems.COPPER_PLATE.get());
        ProcessorBlockEntity dustFurnace = placeProcessor(helper, Kit.FURNACE, 4, ModItems.IRON_DUST.get());
        // The furnace also smelts sticky resin into rubber.
        ProcessorBlockEntity resinFurnace = placeProcessor(helper, Kit.FURNACE, 5, ModItems.STICKY_RESIN.get());
        // And a machine must not take work that is not its own.
        ProcessorBlockEntity confusedCrusher = placeProcessor(helper, ModBlocks.CRUSHER.basic().get(), 6, Items.COPPER_INGOT);
        // Only the refusing crusher gets a full store, so its zero request comes from having no
        // recipe, not from charging its store.
        fillStore(confusedCrusher);

        helper.startSequence()
                .thenWaitUntil(() -> {
                    // expectOutput checks exact counts, so the wait ends only when all five hold
                    // their full results at once.
                    expectOutput(helper, crusher, ModItems.IRON_DUST.get(), 2, "Crushing raw iron gives two iron dust");
                    expectOutput(helper, plateMill, ModItems.COPPER_PLATE.get(), 1, "Rolling a copper ingot gives a copper plate");
                    expectOutput(helper, wireMill, ModItems.COPPER_WIRE.get(), 3, "Rolling a copper plate gives three copper wire");
                    expectOutput(helper, dustFurnace, Items.IRON_INGOT, 1, "Smelting iron dust gives an iron ingot");
                    expectOutput(helper, resinFurnace, ModItems.RUBBER.get(), 1, "Smelting sticky resin gives rubber");
                })
                .thenExecute(() -> {
                    check(helper, confusedCrusher.status() == DeviceStatus.NO_RECIPE,
                            "A crusher has no recipe for a copper ingot and says so");
                    check(helper, confusedCrusher.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(),
                            "A crusher must not roll plates");
                    check(helper, confusedCrusher.lastRequested() == 0,
                            "A machine with nothing to do and a full store asks for no power");
                })
                .thenSucceed();
    }

    /**
     * Checks the hammer and pliers recipes through expectToolCraft at tick 1; nothing is placed in
     * the world.
     */
    private static void hammerAndPliersWearOutInCrafting(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            expectToolCraft(helper, ModItems.HAMMER.get(), Items.COPPER_INGOT, ModItems.COPPER_PLATE.get(), 1);
            expectToolCraft(helper, ModItems.HAMMER.get(), Items.IRON_INGOT, ModItems.IRON_PLATE.get(), 1);
            expectToolCraft(helper, ModItems.HAMMER.get(), Items.GOLD_INGOT, ModItems.GOLD_PLATE.get(), 1);
            expectToolCraft(helper, ModItems.PLIERS.get(), ModItems.COPPER_PLATE.get(), ModItems.COPPER_WIRE.get(), 2);
            expectToolCraft(helper, ModItems.PLIERS.get(), ModItems.GOLD_PLATE.get(), ModItems.GOLD_WIRE.get(), 2);
            helper.succeed();
        });
    }

    /**
     * Looks up the crafting recipe for a 2 by 1 grid, tool left and material right, and checks its
     * result, the tool's remainder and a tool on its last use. check throws on a false condition,
     * so recipe.get() below is reached only when a recipe was found.
     */
    private static void expectToolCraft(GameTestHelper helper, Item tool, Item material, Item result, int count) {
        ItemStack fresh = new ItemStack(tool);
        CraftingInput grid = CraftingInput.of(2, 1, List.of(fresh, new ItemStack(material)));
        Optional<RecipeHolder<CraftingRecipe>> recipe =
                helper.getLevel().recipeAccess().getRecipeFor(RecipeType.CRAFTING, grid, helper.getLevel());
        // Registry paths of tool and material, used only in failure messages.
        String name = BuiltInRegistries.ITEM.getKey(tool).getPath() + " + "
                + BuiltInRegistries.ITEM.getKey(material).getPath();
        check(helper, recipe.isPresent(), "There should be a recipe for " + name);
        ItemStack assembled = recipe.get().value().assemble(grid);
        check(helper, assembled.is(result) && assembled.getCount() == count,
                name + " should give " + count + " of the result, got " + assembled);

        // Crafting wears a tool out by one use: the tool comes back with a
        // damage value, the material is used up.
        NonNullList<ItemStack> remainder = recipe.get().value().getRemainingItems(grid);
        // getRemainingItems is indexed like the grid: 0 is the tool's slot and 1 the material's.
        check(helper, remainder.get(0).is(tool) && remainder.get(0).getDamageValue() == 1,
                "The tool should come back with one use gone");
        check(helper, remainder.get(1).isEmpty(), "The ingredient should be used up");

        // A tool that is on its last use still crafts, and leaves nothing of itself.
        ItemStack worn = new ItemStack(tool);
        // maxDamage - 1 leaves exactly one use, so the craft that follows is the tool's last.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        CraftingInput lastUse = CraftingInput.of(2, 1, List.of(worn, new ItemStack(material)));
        check(helper, recipe.get().value().matches(lastUse, helper.getLevel()),
                "A worn tool should still craft");
        check(helper, recipe.get().value().getRemainingItems(lastUse).get(0).isEmpty(),
                "A tool on its last use should break");
    }

    /**
     * A mock survival player holding a tree tap uses it on an oak log lying along X, then again on
     * the result, on a stripped oak log and on oak planks. Only the first use may change anything:
     * a Dried Log, two resin and one use off the tap.
     */
    private static void treeTapDriesALogForResin(GameTestHelper helper) {
        BlockPos log = new BlockPos(4, 1, 3);
        BlockPos allStripped = new BlockPos(6, 1, 3);
        BlockPos planks = new BlockPos(6, 1, 5);
        helper.setBlock(log, Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        helper.setBlock(allStripped, Blocks.STRIPPED_OAK_LOG.defaultBlockState());
        helper.setBlock(planks, Blocks.OAK_PLANKS.defaultBlockState());

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The tap stack is kept so its damage can be read after each use; the checks rely on the
        // hand holding this same instance.
        ItemStack tap = new ItemStack(ModItems.TREE_TAP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tap);

        helper.runAtTickTime(1, () -> {
            helper.useBlock(log, player);
            var tapped = helper.getBlockState(log);
            check(helper, tapped.is(ModBlocks.DRIED_LOG.get()),
                    "Tapping a log should leave a Dried Log, but left " + tapped);
            // The dried log keeps the axis: the tapped log lies the way it did.
            check(helper, tapped.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.X,
                    "The Dried Log should lie the way the log did");
            // It is still in the logs tag: the tree does not lose its leaves.
            check(helper, tapped.is(BlockTags.LOGS),
                    "A Dried Log still counts as a log, so the tree keeps its leaves");

            // Two pieces of resin drop.
            helper.assertItemEntityCountIs(ModItems.STICKY_RESIN.get(), log, 1, 2);
            // Damage 1 after one use of a fresh tap.
            check(helper, tap.getDamageValue() == 1, "Tapping should wear the tap");

            // The log position now holds the Dried Log, so this second use tests a dried log, not
            // a fresh one.
            helper.useBlock(log, player);
            helper.useBlock(allStripped, player);
            helper.useBlock(planks, player);

            // Nothing extracts from any of them — and none of them wears the tap out.
            helper.assertBlockPresent(Blocks.STRIPPED_OAK_LOG, allStripped);
            helper.assertBlockPresent(Blocks.OAK_PLANKS, planks);
            // Still the two pieces of the one tap at the log.
            helper.assertItemEntityCountIs(ModItems.STICKY_RESIN.get(), log, 1, 2);
            check(helper, tap.getDamageValue() == 1, "A dried log, a stripped log and a plank give nothing and cost nothing");
            helper.succeed();
        });
    }

    /**
     * Checks the biofuel tables through static methods and the fuel-slot filter, then burns one
     * pellet into an accumulator at x 5 and switches to Dense Biofuel to see the output halve.
     */
    private static void bioGeneratorBurnsOnlyBiofuel(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        helper.setBlock(generator, device(ModBlocks.BIO_GENERATOR.basic().get(), Direction.WEST));
        cableRun(helper, 2, 4, 2);
        AccumulatorBlockEntity accumulator = placeAccumulator(helper, new BlockPos(5, 1, 2), Direction.EAST);

        BioGeneratorBlockEntity engine = helper.getBlockEntity(generator, BioGeneratorBlockEntity.class);
        var pellet = new ItemStack(ModItems.BIO_PELLET.get());
        var briquette = new ItemStack(ModItems.BIO_BRIQUETTE.get());
        var dense = new ItemStack(ModItems.DENSE_BIOFUEL.get());

        // Energy and output for each kind of biofuel.
        long pelletEnergy = BioGeneratorBlockEntity.biofuelEnergy(pellet);
        check(helper, pelletEnergy > 0, "A Bio Pellet is biofuel");
        check(helper, BioGeneratorBlockEntity.biofuelEnergy(briquette) == 3 * pelletEnergy,
                "A Bio Briquette holds three pellets' worth");
        check(helper, BioGeneratorBlockEntity.biofuelEnergy(dense) == 8 * pelletEnergy,
                "A Dense Biofuel holds eight pellets' worth");
        long pelletOutput = BioGeneratorBlockEntity.outputWith(pellet, MachineTier.BASIC);
        long denseOutput = BioGeneratorBlockEntity.outputWith(dense, MachineTier.BASIC);
        check(helper, pelletOutput == BioGeneratorBlockEntity.maxOutput(MachineTier.BASIC),
                "Pellets give the generator's full output");
        // The ratios are written as products so integer division cannot hide a mismatch: with a
        // pellet output of 40, a briquette must give exactly 30 and Dense Biofuel exactly 20.
        check(helper, 4 * BioGeneratorBlockEntity.outputWith(briquette, MachineTier.BASIC) == 3 * pelletOutput,
                "Briquettes give three quarters of it");
        check(helper, 2 * denseOutput == pelletOutput, "Dense Biofuel gives half of it");

        // It burns biofuel and nothing else.
        check(helper, !engine.canPlaceItem(BioGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL)),
                "A Bio Generator does not take coal");
        check(helper, !engine.canPlaceItem(BioGeneratorBlockEntity.FUEL_SLOT, new ItemStack(ModItems.BIOMASS.get())),
                "Loose Biomass has to be pressed before it burns");
        check(helper, engine.canPlaceItem(BioGeneratorBlockEntity.FUEL_SLOT, pellet), "A Bio Generator takes Bio Pellets");

        engine.setItem(BioGeneratorBlockEntity.FUEL_SLOT, pellet);
        // The accumulator is the only consumer, so what it holds when the pellet runs out is that
        // pellet's energy after cable loss; the check allows up to 500 FE lost.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, engine.status() == DeviceStatus.WORKING,
                        "The Bio Generator should be running"))
                .thenExecute(() -> check(helper, Math.abs(engine.output() - BioGeneratorBlockEntity.maxOutput(MachineTier.BASIC)) <= 1,
                        "It should give its rated output: " + engine.output()))
                .thenWaitUntil(() -> check(helper, engine.status() == DeviceStatus.NO_BIOFUEL,
                        "When the pellet is gone it should ask for biofuel"))
                .thenExecute(() -> {
                    // The pellet's energy arrived, less the cable loss.
                    check(helper, accumulator.stored() <= pelletEnergy
                                    && accumulator.stored() >= pelletEnergy - 500,
                            "One pellet should arrive as its " + pelletEnergy + " FE less the cable loss, but "
                                    + accumulator.stored() + " FE arrived");

                    // Dense Biofuel runs at half the output.
                    engine.setItem(BioGeneratorBlockEntity.FUEL_SLOT, dense);
                })
                .thenIdle(20)
                .thenExecute(() -> check(helper, Math.abs(engine.output() - denseOutput) <= 1,
                        "On Dense Biofuel it should give " + denseOutput + " FE/t, but gives " + engine.output()))
                .thenSucceed();
    }

    /**
     * Recipe and tag checks at tick 1 with no blocks placed: crushing counts for plants, Dried Log
     * and quartz, the biofuel and flakeboard crafting recipes, axe tags and furnace burn times.
     */
    private static void crusherMakesBiomassFlakesAndSilicon(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            Item biomass = ModItems.BIOMASS.get();
            // Plants crush to Biomass, more for the bigger ones.
            expectCrushed(helper, Items.OAK_LEAVES, biomass, 1);
            expectCrushed(helper, Items.SPRUCE_SAPLING, biomass, 1);
            expectCrushed(helper, Items.DANDELION, biomass, 1);
            expectCrushed(helper, Items.WHEAT_SEEDS, biomass, 1);
            expectCrushed(helper, Items.SUGAR_CANE, biomass, 1);
            expectCrushed(helper, Items.WHEAT, biomass, 2);
            expectCrushed(helper, Items.POTATO, biomass, 2);
            expectCrushed(helper, Items.PUMPKIN, biomass, 4);
            expectCrushed(helper, Items.MELON, biomass, 6);
            expectCrushed(helper, Items.HAY_BLOCK, biomass, 12);
            // A Dried Log crushes to Wood Flakes.
            expectCrushed(helper, ModItems.DRIED_LOG.get(), ModItems.WOOD_FLAKES.get(), 4);
            // Quartz crushes to Silicon.
            expectCrushed(helper, Items.QUARTZ, ModItems.SILICON.get(), 2);

            // Biomass is pressed into biofuel.
            ItemStack gram = new ItemStack(biomass);
            // Ingredients fill the 3 by 3 grid from the top-left, so two grams occupy the first
            // two slots of the top row.
            expectCrafted(helper, ModItems.BIO_PELLET.get(), 1, gram, gram);
            expectCrafted(helper, ModItems.BIO_BRIQUETTE.get(), 1, gram, gram, gram, gram,
                    new ItemStack(ModItems.WOOD_FLAKES.get()));
            expectCrafted(helper, ModItems.DENSE_BIOFUEL.get(), 1, gram, gram, gram, gram, gram, gram, gram, gram,
                    new ItemStack(ModItems.STICKY_RESIN.get()));

            // Wood Flakes from a Dried Log with the hammer, and Flakeboard from flakes.
            ItemStack flakes = new ItemStack(ModItems.WOOD_FLAKES.get());
            expectCrafted(helper, ModItems.WOOD_FLAKES.get(), 2, new ItemStack(ModItems.HAMMER.get()),
                    new ItemStack(ModItems.DRIED_LOG.get()));
            expectCrafted(helper, ModItems.FLAKEBOARD.get(), 4, flakes, flakes, flakes, flakes,
                    new ItemStack(ModItems.STICKY_RESIN.get()));
            // Flakeboard counts as planks, and both blocks are mined with an axe.
            ItemStack flakeboard = new ItemStack(ModItems.FLAKEBOARD.get());
            check(helper, flakeboard.is(ItemTags.PLANKS), "Flakeboard should count as planks");
            check(helper, ModBlocks.FLAKEBOARD.get().defaultBlockState().is(BlockTags.MINEABLE_WITH_AXE),
                    "Flakeboard should be mined with an axe");
            check(helper, ModBlocks.DRIED_LOG.get().defaultBlockState().is(BlockTags.MINEABLE_WITH_AXE),
                    "A Dried Log should be mined with an axe");

            // The fuel table: the wood items burn in a furnace, the biofuel does not.
            check(helper, burnTime(helper, new ItemStack(ModItems.DRIED_LOG.get())) == 400,
                    "A Dried Log should burn for 400 ticks");
            check(helper, burnTime(helper, flakes) == 100, "Wood Flakes should burn for 100 ticks");
            check(helper, burnTime(helper, flakeboard) == 300, "Flakeboard should burn like planks");
            check(helper, burnTime(helper, new ItemStack(ModItems.BIO_PELLET.get())) == 0,
                    "Biofuel is for the Bio Generator, not for furnaces");
            helper.succeed();
        });
    }

    /**
     * Reads the burn time from the level's fuel values, passing no recipe type.
     */
    private static int burnTime(GameTestHelper helper, ItemStack stack) {
        return stack.getBurnTime(null, helper.getLevel().fuelValues());
    }

    /**
     * Single-item crushing lookup. With no matching recipe the result is ItemStack.EMPTY, so the
     * check fails with the empty stack in its message instead of throwing.
     */
    private static void expectCrushed(GameTestHelper helper, Item material, Item result, int count) {
        var input = new SingleRecipeInput(new ItemStack(material));
        ItemStack out = helper.getLevel().recipeAccess().getRecipeFor(ModRecipes.CRUSHING.get(), input, helper.getLevel())
                .map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY);
        check(helper, out.is(result) && out.getCount() == count,
                "Crushing " + BuiltInRegistries.ITEM.getKey(material).getPath() + " should give " + count
                        + " " + BuiltInRegistries.ITEM.getKey(result).getPath() + ", got " + out);
    }

    /**
     * Crafts through craft, which lays the ingredients out from the top-left, and checks both the
     * item and the exact count.
     */
    static void expectCrafted(GameTestHelper helper, Item result, int count, ItemStack... ingredients) {
        ItemStack out = craft(helper, ingredients);
        check(helper, out.is(result) && out.getCount() == count,
                "Crafting should give " + count + " " + BuiltInRegistries.ITEM.getKey(result).getPath()
                        + ", got " + out);
    }

    /** Crafts these ingredients in a 3x3 grid filled up with empty slots; empty if no recipe matches. */
    static ItemStack craft(GameTestHelper helper, ItemStack... ingredients) {
        // Copied into a new ArrayList because Arrays.asList has a fixed size and cannot be padded.
        // Ingredients take slots in reading order, 0 to 2 the top row, 3 to 5 the middle and 6 to
        // 8 the bottom, so plate, none, none, rubber, none, none, plate fills the left column.
        var grid = new ArrayList<>(Arrays.asList(ingredients));
        while (grid.size() < 9) {
            grid.add(ItemStack.EMPTY);
        }
        var input = CraftingInput.of(3, 3, grid);
        return helper.getLevel().recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(recipe -> recipe.value().assemble(input))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * An advanced generator on a cable from x 1 to 6 powers two sap extractors and four Part
     * Manufacturers on its north side. Two manufacturers must make their products, two are given
     * inputs that match no recipe exactly, and the scene checks outputs, spent slots and statuses.
     */
    private static void sapExtractorAndPartManufacturerWork(GameTestHelper helper) {
        BlockPos generator = new BlockPos(0, 1, 2);
        helper.setBlock(generator, device(ModBlocks.COMBUSTION_GENERATOR.get(MachineTier.ADVANCED).get(),
                Direction.WEST));
        cableRun(helper, 1, 6, 2);
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 8));

        ProcessorBlockEntity extractor = placeProcessor(helper, ModBlocks.SAP_EXTRACTOR.basic().get(), 1, Items.OAK_LOG);
        // A stripped log has nothing left to draw.
        ProcessorBlockEntity dry = placeProcessor(helper, ModBlocks.SAP_EXTRACTOR.basic().get(), 2, Items.STRIPPED_OAK_LOG);

        // Capacitors: a rubber and two copper plates, with an empty slot between them.
        ManufacturerBlockEntity capacitors = placeManufacturer(helper, 3,
                new ItemStack(ModItems.RUBBER.get()), ItemStack.EMPTY,
                new ItemStack(ModItems.COPPER_PLATE.get(), 2));
        // Not quite a capacitor ...
        ManufacturerBlockEntity tooFew = placeManufacturer(helper, 4,
                new ItemStack(ModItems.COPPER_PLATE.get()),
                new ItemStack(ModItems.RUBBER.get()));
        // ... nor a capacitor's ingredients with something extra.
        ManufacturerBlockEntity somethingExtra = placeManufacturer(helper, 5,
                new ItemStack(ModItems.COPPER_PLATE.get(), 2),
                new ItemStack(ModItems.RUBBER.get()),
                new ItemStack(Items.COBBLESTONE));
        // Only the two refusers get full stores, so their zero power request cannot come from
        // charging.
        fillStore(tooFew);
        fillStore(somethingExtra);
        // A basic circuit from its parts.
        ManufacturerBlockEntity circuit = placeManufacturer(helper, 6,
                new ItemStack(ModItems.CAPACITOR.get()),
                new ItemStack(ModItems.RESISTOR.get(), 2),
                new ItemStack(Items.REDSTONE),
                new ItemStack(ModItems.CIRCUIT_BOARD.get()));

        helper.startSequence()
                .thenWaitUntil(() -> {
                    expectOutput(helper, extractor, ModItems.DRIED_LOG.get(), 1,
                            "Extracting a log gives a Dried Log");
                    // The resin goes to the byproduct slot, not the output slot.
                    ItemStack sap = extractor.getItem(ProcessorBlockEntity.BYPRODUCT_SLOT);
                    check(helper, sap.is(ModItems.STICKY_RESIN.get()) && sap.getCount() == 2,
                            "and two Sticky Resin beside it, got " + sap);
                    expectManufacturerOutput(helper, capacitors, ModItems.CAPACITOR.get(), 4,
                            "Two copper plates and a rubber make four capacitors");
                    expectManufacturerOutput(helper, circuit, ModItems.BASIC_CIRCUIT.get(), 1,
                            "A board, two resistors, a capacitor and redstone make a circuit");
                })
                .thenExecute(() -> {
                    // capacitors.inputSlots() bounds both checks; the circuit machine is the same
                    // basic block, so its slots are read with the same count.
                    for (int slot = 0; slot < capacitors.inputSlots(); slot++) {
                        check(helper, capacitors.getItem(slot).isEmpty(),
                                "The ingredients should be used up, but slot " + slot + " holds "
                                        + capacitors.getItem(slot));
                        check(helper, circuit.getItem(slot).isEmpty(),
                                "The ingredients should be used up, but slot " + slot + " holds "
                                        + circuit.getItem(slot));
                    }
                    check(helper, capacitors.status() == DeviceStatus.IDLE,
                            "An empty Part Manufacturer is idle");
                    check(helper, dry.status() == DeviceStatus.NO_RECIPE,
                            "A stripped log has no resin left to extract");
                    // Items that are not exactly a recipe make nothing at all.
                    for (ManufacturerBlockEntity refuser : List.of(tooFew, somethingExtra)) {
                        check(helper, refuser.status() == DeviceStatus.NO_RECIPE,
                                "Items that are not exactly a recipe make nothing");
                        check(helper, refuser.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).isEmpty(),
                                "Nothing may be built from them");
                        check(helper, refuser.lastRequested() == 0,
                                "A machine with nothing to do and a full store asks for no power");
                    }
                    // Compares the static power table directly; no industrial manufacturer is
                    // placed.
                    check(helper, ManufacturerKind.PARTS.power(MachineTier.INDUSTRIAL)
                                    == 8 * ManufacturerKind.PARTS.power(MachineTier.BASIC),
                            "An industrial Part Manufacturer draws eight times the power");
                })
                .thenSucceed();
    }

    /** Places a basic Part Manufacturer at the given x with these inputs. */
    private static ManufacturerBlockEntity placeManufacturer(GameTestHelper helper, int x, ItemStack... inputs) {
        // Uses the basic Part Manufacturer block.
        return placeManufacturer(helper, ModBlocks.PART_MANUFACTURER.basic().get(), x, inputs);
    }

    /**
     * Places the block at (x, 1, 1) facing north so its back faces z 2, where the scenes lay their
     * cable, then puts inputs[i] into slot i; an EMPTY entry leaves its slot empty, as the
     * capacitor setup does for its gap.
     */
    static ManufacturerBlockEntity placeManufacturer(GameTestHelper helper, Block block, int x,
            ItemStack... inputs) {
        BlockPos pos = new BlockPos(x, 1, 1);
        helper.setBlock(pos, device(block, Direction.NORTH));
        ManufacturerBlockEntity machine = helper.getBlockEntity(pos, ManufacturerBlockEntity.class);
        for (int i = 0; i < inputs.length; i++) {
            machine.setItem(i, inputs[i]);
        }
        return machine;
    }

    /**
     * Exact item and count in the manufacturer's output slot, with the actual stack appended to
     * the message.
     */
    static void expectManufacturerOutput(GameTestHelper helper, ManufacturerBlockEntity machine,
            Item result, int count, String message) {
        ItemStack output = machine.getItem(ManufacturerBlockEntity.OUTPUT_SLOT);
        check(helper, output.is(result) && output.getCount() == count,
                message + ", got " + output);
    }

    /**
     * Checks that parts recipes need their parts: the hand-crafted resistor, capacitor, board and
     * basic circuit, two grids that must make nothing, and the Part Manufacturer recipes through
     * expectManufactured, all at tick 1.
     */
    private static void circuitsNeedTheirParts(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            var none = ItemStack.EMPTY;
            var wire = new ItemStack(ModItems.COPPER_WIRE.get());
            var plate = new ItemStack(ModItems.COPPER_PLATE.get());
            var rubber = new ItemStack(ModItems.RUBBER.get());
            var resin = new ItemStack(ModItems.STICKY_RESIN.get());
            var flakes = new ItemStack(ModItems.WOOD_FLAKES.get());

            // The parts by hand.
            expectCrafted(helper, ModItems.RESISTOR.get(), 2, wire, new ItemStack(Items.COAL), wire);
            // Charcoal works as well as coal.
            expectCrafted(helper, ModItems.RESISTOR.get(), 2, wire, new ItemStack(Items.CHARCOAL), wire);
            // The plate, rubber and plate land in slots 0, 3 and 6, the left column.
            expectCrafted(helper, ModItems.CAPACITOR.get(), 2, plate, none, none,
                    rubber, none, none, plate);
            expectCrafted(helper, ModItems.CIRCUIT_BOARD.get(), 2, flakes, flakes, flakes,
                    resin, plate, resin);
            expectCrafted(helper, ModItems.BASIC_CIRCUIT.get(), 1,
                    new ItemStack(ModItems.RESISTOR.get()), new ItemStack(ModItems.CAPACITOR.get()),
                    new ItemStack(ModItems.RESISTOR.get()), new ItemStack(ModItems.COPPER_WIRE.get()),
                    new ItemStack(ModItems.CIRCUIT_BOARD.get()), new ItemStack(ModItems.COPPER_WIRE.get()),
                    none, new ItemStack(Items.REDSTONE), none);

            // Wire, redstone and an iron plate alone make no circuit.
            var iron = new ItemStack(ModItems.IRON_PLATE.get());
            // craft returns EMPTY when no recipe matches, which is what both negative checks rely
            // on.
            check(helper, craft(helper, none, wire, none, new ItemStack(Items.REDSTONE),
                            iron, new ItemStack(Items.REDSTONE), none, wire, none).isEmpty(),
                    "A circuit can no longer be made without its parts");

            // An advanced circuit cannot be crafted by hand.
            var goldWire = new ItemStack(ModItems.GOLD_WIRE.get());
            var lapis = new ItemStack(Items.LAPIS_LAZULI);
            check(helper, craft(helper, none, goldWire, none, lapis,
                            new ItemStack(ModItems.BASIC_CIRCUIT.get()), lapis, none, goldWire, none).isEmpty(),
                    "An advanced circuit can only be made in a Part Manufacturer");

            // The parts in the Part Manufacturer.
            expectManufactured(helper, ModItems.RESISTOR.get(), 6,
                    new ItemStack(ModItems.COPPER_WIRE.get(), 2), new ItemStack(Items.CHARCOAL));
            expectManufactured(helper, ModItems.CIRCUIT_BOARD.get(), 4,
                    new ItemStack(ModItems.WOOD_FLAKES.get(), 3),
                    new ItemStack(ModItems.STICKY_RESIN.get(), 2), plate);
            // The same transistor recipe is checked again at the end with stacks of 64 in every
            // slot, which must still assemble to just 2.
            expectManufactured(helper, ModItems.TRANSISTOR.get(), 2,
                    new ItemStack(ModItems.SILICON_WAFER.get()),
                    new ItemStack(ModItems.COPPER_WIRE.get(), 2), rubber);

            // The Microchip.
            var tin = new ItemStack(ModItems.TIN_PLATE.get());
            expectManufactured(helper, ModItems.MICROCHIP.get(), 1,
                    new ItemStack(ModItems.SILICON_WAFER.get(), 2),
                    new ItemStack(ModItems.GOLD_WIRE.get(), 2),
                    new ItemStack(ModItems.TRANSISTOR.get(), 2),
                    new ItemStack(Items.REDSTONE, 2),
                    new ItemStack(ModItems.PLASTIC.get()));

            // The advanced circuit ...
            expectManufactured(helper, ModItems.ADVANCED_CIRCUIT.get(), 1,
                    new ItemStack(ModItems.BASIC_CIRCUIT.get()),
                    new ItemStack(ModItems.TRANSISTOR.get(), 2),
                    new ItemStack(ModItems.GOLD_WIRE.get(), 2),
                    new ItemStack(Items.LAPIS_LAZULI, 2),
                    tin);
            // ... and the industrial one.
            expectManufactured(helper, ModItems.INDUSTRIAL_CIRCUIT.get(), 1,
                    new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                    new ItemStack(ModItems.MICROCHIP.get()),
                    new ItemStack(ModItems.GOLD_PLATE.get(), 2),
                    new ItemStack(Items.DIAMOND),
                    new ItemStack(ModItems.CARBON_FIBER.get(), 2),
                    new ItemStack(ModItems.SILICON_WAFER.get(), 2),
                    new ItemStack(ModItems.TIN_PLATE.get(), 2));

            // Full stacks still make a single batch.
            expectManufactured(helper, ModItems.TRANSISTOR.get(), 2,
                    new ItemStack(ModItems.SILICON_WAFER.get(), 64),
                    new ItemStack(ModItems.COPPER_WIRE.get(), 64),
                    new ItemStack(ModItems.RUBBER.get(), 64));
            helper.succeed();
        });
    }

    /** Assembles a Part Manufacturer recipe from a partially filled grid. */
    static void expectManufactured(GameTestHelper helper, Item result, int count, ItemStack... inputs) {
        // Pads the inputs with EMPTY up to MAX_INPUT_SLOTS, builds a ManufacturingInput and
        // assembles whichever manufacturing recipe matches; the inputs keep their order in the
        // first slots. With no match the result is EMPTY and the count check fails.
        var items = new ArrayList<>(Arrays.asList(inputs));
        while (items.size() < ManufacturerBlockEntity.MAX_INPUT_SLOTS) {
            items.add(ItemStack.EMPTY);
        }
        var grid = new ManufacturingInput(items);
        ItemStack made = helper.getLevel().recipeAccess()
                .getRecipeFor(ModRecipes.MANUFACTURING.get(), grid, helper.getLevel())
                .map(recipe -> recipe.value().assemble(grid)).orElse(ItemStack.EMPTY);
        check(helper, made.is(result) && made.getCount() == count,
                "The Part Manufacturer should make " + count + " "
                        + BuiltInRegistries.ITEM.getKey(result).getPath() + ", got " + made);
    }

    /**
     * A mock survival player's Electric Wrench turns a running furnace only when charged, a
     * quarter right per use and left while sneaking, paying energyPerUse each time; a creative
     * player's wrench pays too, shown on an input connector at (3, 1, 5).
     */
    private static void electricWrenchTurnsMachinesOnCharge(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        BlockPos connector = new BlockPos(3, 1, 5);
        BlockPos stone = new BlockPos(6, 1, 5);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        helper.setBlock(furnace, device(Kit.FURNACE, Direction.EAST));
        helper.setBlock(connector, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.NORTH));
        helper.setBlock(stone, Blocks.STONE.defaultBlockState());
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnaceBe = helper.getBlockEntity(furnace, ProcessorBlockEntity.class);
        furnaceBe.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 16));

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack wrench = new ItemStack(ModItems.ELECTRIC_WRENCH.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench);
        // turn is the cost of one use; the wrench is later charged with exactly two turns.
        int turn = ElectricWrenchItem.energyPerUse();

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                        "The furnace should be running"))
                .thenExecute(() -> {
                    // No charge, no turn.
                    check(helper, useWrench(helper, player, furnace) == InteractionResult.FAIL,
                            "An empty wrench must not turn anything");
                    check(helper, DeviceBlock.facing(helper.getBlockState(furnace)) == Direction.EAST,
                            "The furnace must not have moved");

                    // Setting the energy component directly charges the wrench with 2 * turn FE
                    // without any accumulator.
                    wrench.set(ModComponents.ENERGY.get(), 2 * turn);
                    check(helper, useWrench(helper, player, furnace) == InteractionResult.SUCCESS,
                            "A charged wrench should turn the furnace");
                    // Clockwise seen from above: east becomes south.
                    check(helper, DeviceBlock.facing(helper.getBlockState(furnace)) == Direction.SOUTH,
                            "One turn is a quarter to the right");
                    check(helper, ElectricWrenchItem.energy(wrench) == turn,
                            "A turn should cost " + turn + " FE");
                    // The block entity and what it holds stay.
                    check(helper, helper.getBlockEntity(furnace, ProcessorBlockEntity.class) == furnaceBe,
                            "Turning must keep the block entity");
                    check(helper, !furnaceBe.getItem(ProcessorBlockEntity.INPUT_SLOT).isEmpty(),
                            "and what the machine holds");

                    // Other blocks are not turned and cost nothing.
                    check(helper, useWrench(helper, player, stone) == InteractionResult.PASS,
                            "The wrench leaves other blocks alone");
                    check(helper, ElectricWrenchItem.energy(wrench) == turn,
                            "and spends nothing on them");
                })
                .thenIdle(15)
                .thenExecute(() -> {
                    // Facing south, the furnace's west face toward the cable at x 4 is a side face
                    // rather than its back, and the furnace must keep working through it.
                    check(helper, furnaceBe.status() == DeviceStatus.WORKING,
                            "A furnace turned by a quarter still has the cable on a live side");
                    // Sneaking turns the other way and uses up the last charge.
                    player.setShiftKeyDown(true);
                    check(helper, useWrench(helper, player, furnace) == InteractionResult.SUCCESS,
                            "Sneaking, the wrench should turn the furnace back");
                    check(helper, DeviceBlock.facing(helper.getBlockState(furnace)) == Direction.EAST,
                            "Sneaking turns to the left");
                    // 2 * turn minus two turns leaves exactly 0.
                    check(helper, ElectricWrenchItem.energy(wrench) == 0,
                            "The second turn should use up the charge");

                    player.setShiftKeyDown(false);
                    check(helper, useWrench(helper, player, furnace) == InteractionResult.FAIL,
                            "Out of charge, the wrench stops working");

                    // In creative the wrench needs and spends charge as well.
                    var creative = helper.makeMockPlayer(GameType.CREATIVE);
                    // instabuild is set as well, so the checks cover a player with creative
                    // building ability.
                    creative.getAbilities().instabuild = true;
                    creative.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
                    check(helper, useWrench(helper, creative, connector) == InteractionResult.FAIL,
                            "In creative, too, an empty wrench turns nothing");
                    // ElectricItem.charged gives a full wrench, so after one use the check expects
                    // capacity minus one turn.
                    ItemStack fullWrench = ElectricItem.charged(ModItems.ELECTRIC_WRENCH.get());
                    creative.setItemInHand(InteractionHand.MAIN_HAND, fullWrench);
                    check(helper, useWrench(helper, creative, connector) == InteractionResult.SUCCESS,
                            "A full wrench turns a connector");
                    check(helper, ElectricItem.energy(fullWrench) == ElectricItem.capacityOf(fullWrench) - turn,
                            "and pays for the turn in creative as well");
                    check(helper, helper.getBlockState(connector).getValue(BlockStateProperties.FACING)
                                    == Direction.SOUTH,
                            "A connector moves on to its next face");
                    // The connector's outward face moves with it.
                    check(helper, helper.getBlockEntity(connector, InputConnectorBlockEntity.class)
                                    .externalHandler(Direction.SOUTH) != null,
                            "The connector's outward face should have moved with it");
                })
                .thenSucceed();
    }

    /** Uses the main-hand item on the top face of a block. */
    private static InteractionResult useWrench(GameTestHelper helper, Player player, BlockPos pos) {
        // Builds a hit at the block's centre on its top face and calls the item's onItemUseFirst
        // directly, returning the item's own result; the block's use handling is not involved.
        // absolutePos turns the test-relative position into level coordinates.
        BlockPos absolute = helper.absolutePos(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false);
        return player.getMainHandItem().onItemUseFirst(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /**
     * An Electric Wrench in a basic accumulator's charge slot, fed by a basic generator with two
     * coal, must fill to capacity no faster than the accumulator's rate and be released to hoppers
     * only when full.
     */
    private static void accumulatorChargesATool(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        AccumulatorBlockEntity storage = placeAccumulator(helper, new BlockPos(5, 1, 2), Direction.EAST);
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));

        int slot = AccumulatorBlockEntity.CHARGE_SLOT;
        int capacity = ElectricItem.capacityOf(new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
        check(helper, AccumulatorBlockEntity.isChargeable(new ItemStack(ModItems.ELECTRIC_WRENCH.get())),
                "An Electric Wrench takes charge");
        check(helper, !storage.canPlaceItem(slot, new ItemStack(Items.COAL)),
                "The charge slot takes electric tools only");
        check(helper, !storage.canPlaceItem(slot, new ItemStack(ModItems.HAMMER.get())),
                "A Hammer is not an electric tool");

        // A hopper may remove what is full — and only that.
        storage.setItem(slot, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
        // canTakeItemThroughFace on the bottom face is how a hopper below would pull; a wrench
        // that is not full must stay.
        check(helper, !storage.canTakeItemThroughFace(slot, storage.getItem(slot), Direction.DOWN),
                "A hopper must leave a tool that is not full yet");

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, ElectricWrenchItem.energy(storage.getItem(slot)) == capacity,
                        "The wrench should fill up, it holds "
                                + ElectricWrenchItem.energy(storage.getItem(slot)) + " FE"))
                .thenExecute(() -> {
                    // Charging is limited to the accumulator's rate.
                    check(helper, helper.getTick() >= capacity / AccumulatorBlockEntity.rate(MachineTier.BASIC),
                            "Charging is limited by the accumulator's rate and cannot have been this quick");
                    check(helper, storage.getItem(slot).getCount() == 1
                                    && storage.getItem(slot).is(ModItems.ELECTRIC_WRENCH.get()),
                            "The wrench stays in the slot");
                    check(helper, storage.canTakeItemThroughFace(slot, storage.getItem(slot), Direction.DOWN),
                            "A hopper may take a full tool");
                })
                .thenIdle(20)
                .thenExecute(() -> check(helper, ElectricWrenchItem.energy(storage.getItem(slot)) == capacity,
                        "A full tool takes no more"))
                .thenSucceed();
    }

    /**
     * Three copper lines: a plain one at z 0, one at z 3 with a Circuit Breaker at x 3, and one at
     * z 6 whose middle cable is broken out right after it burns. One cable per line is burnt by
     * hand, then the scene measures how the fire spreads at stepTicks intervals.
     */
    private static void cableFireSpreadsSlowlyAndCanBeStopped(GameTestHelper helper) {
        // The spread interval the scene expects; the checks fall at half an interval and past
        // whole ones.
        int stepTicks = 100;

        // One straight line for the fire ...
        for (int x = 1; x <= 6; x++) {
            placeCable(helper, new BlockPos(x, 1, 0), Kit.COPPER_CABLE);
        }
        // ... and one with a Circuit Breaker in the middle, which the fire does
        // not get past.
        BlockPos breakerPos = new BlockPos(3, 1, 3);
        for (int x = 1; x <= 4; x++) {
            placeCable(helper, new BlockPos(x, 1, 3),
                    x == 3 ? ModBlocks.CIRCUIT_BREAKER.get() : Kit.COPPER_CABLE);
        }
        // And a line whose burnt cable is broken out before the fire spreads.
        BlockPos broken = new BlockPos(2, 1, 6);
        for (int x = 1; x <= 3; x++) {
            placeCable(helper, new BlockPos(x, 1, 6), Kit.COPPER_CABLE);
        }

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack pliers = new ItemStack(ModItems.PLIERS.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, pliers);

        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> {
                    // The burns happen at tick 5, and the later checks come 10, 60, 110, 210 and
                    // 330 ticks after them, about 335 ticks in total, inside the 400-tick limit.
                    burn(helper, new BlockPos(1, 1, 0));
                    burn(helper, new BlockPos(1, 1, 3));
                    burn(helper, broken);
                })
                .thenIdle(10)
                .thenExecute(() -> {
                    check(helper, CableBlock.isSmoldering(helper.getBlockState(broken)),
                            "A cable that has just burnt out smoulders");
                    // And its readout says so.
                    expectReading(helper, broken, Direction.UP,
                            "overload.readout.cable.burnt", "overload.readout.cable.burnt.hint",
                            "overload.readout.cable.smoldering");
                    // Pliers do not repair a burnt cable, and trying costs nothing.
                    helper.useBlock(broken, player);
                    check(helper, helper.getBlockState(broken).getValue(CableBlock.BURNT),
                            "Pliers must not repair a burnt cable");
                    check(helper, pliers.getDamageValue() == 0, "and are not worn by trying");
                    // Breaking it out stops its fire.
                    helper.destroyBlock(broken);
                })
                .thenIdle(stepTicks / 2)
                .thenExecute(() -> {
                    // Halfway through the interval the fire has not spread yet.
                    check(helper, burntAlong(helper, 0, 6) == 1 && burntAlong(helper, 3, 4) == 1,
                            "The fire must not spread before its five seconds are up");
                })
                .thenIdle(stepTicks / 2)
                .thenExecute(() -> {
                    // After one interval the fire has reached one more cable.
                    check(helper, burntAlong(helper, 0, 6) == 2,
                            "After five seconds the fire should have reached one more cable");
                    check(helper, isBurnt(helper, 2, 0)
                                    && !CableBlock.isSmoldering(helper.getBlockState(new BlockPos(1, 1, 0))),
                            "It jumps to the next cable, and the first one goes cold");
                })
                .thenIdle(stepTicks)
                .thenExecute(() -> {
                    // After another interval, a third.
                    check(helper, burntAlong(helper, 0, 6) == 3,
                            "After ten seconds the fire should have reached a third cable");
                })
                .thenIdle(stepTicks + 20)
                .thenExecute(() -> {
                    // Three burnt and x 4 whole 330 ticks after the burn, more than three
                    // intervals: the fire has made two jumps and no more.
                    check(helper, burntAlong(helper, 0, 6) == 3 && !isBurnt(helper, 4, 0),
                            "The fire stops after two jumps");

                    // It reaches the Circuit Breaker but does not pass over it.
                    check(helper, isBurnt(helper, 1, 3) && isBurnt(helper, 2, 3),
                            "The fire should reach the cable before the breaker");
                    // The breaker stands at x 3 of the z 3 line; the fire holds at x 1 and 2, the
                    // breaker stays closed and x 4 stays whole.
                    check(helper, !BreakerBlock.isOpen(helper.getBlockState(breakerPos)),
                            "A breaker does not catch fire");
                    check(helper, !isBurnt(helper, 4, 3),
                            "and the fire does not get past it");

                    // The line whose burnt cable was broken out stays whole.
                    check(helper, !isBurnt(helper, 1, 6) && !isBurnt(helper, 3, 6),
                            "A burnt cable that is broken out in time passes no fire on");
                })
                .thenSucceed();
    }

    /** Burns out the cable at a position. */
    static void burn(GameTestHelper helper, BlockPos pos) {
        // Casts the block at pos to CableBlock, so the position must hold a cable-type block, and
        // calls burnOut with level coordinates.
        BlockState state = helper.getBlockState(pos);
        ((CableBlock) state.getBlock()).burnOut(helper.getLevel(), helper.absolutePos(pos), state);
    }

    /**
     * Reads BURNT at height 1, where every cable in these scenes lies; getValue throws if the
     * block there has no BURNT property.
     */
    static boolean isBurnt(GameTestHelper helper, int x, int z) {
        return helper.getBlockState(new BlockPos(x, 1, z)).getValue(CableBlock.BURNT);
    }

    /**
     * Counts burnt cables from x 1 to length inclusive along one z.
     */
    private static int burntAlong(GameTestHelper helper, int z, int length) {
        int count = 0;
        for (int x = 1; x <= length; x++) {
            if (isBurnt(helper, x, z)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Saves a north-facing accumulator's changed side settings and loads them into a second
     * north-facing accumulator whose back rests on a cable, then checks that every side matches
     * and that the loaded OFF back takes effect on the cable and grid in the same step.
     */
    private static void sideSettingsSurviveSaving(GameTestHelper helper) {
        BlockPos source = new BlockPos(1, 1, 1);
        BlockPos copied = new BlockPos(4, 1, 3);
        BlockPos cable = new BlockPos(4, 1, 4);
        AccumulatorBlockEntity accumulator = placeAccumulator(helper, source, Direction.NORTH);
        AccumulatorBlockEntity copy = placeAccumulator(helper, copied, Direction.NORTH);
        placeCable(helper, cable, Kit.COPPER_CABLE);

        helper.runAtTickTime(2, () -> {
            check(helper, helper.getBlockState(cable).getValue(CableBlock.connection(Direction.NORTH)),
                    "The cable should reach for the copy's back");
            accumulator.setSideMode(RelativeSide.BACK, SideMode.OFF);
            accumulator.setSideMode(RelativeSide.TOP, SideMode.INPUT);
            accumulator.setSideMode(RelativeSide.FRONT, SideMode.OUTPUT);

            RegistryAccess registries = helper.getLevel().registryAccess();
            // saveWithoutMetadata writes the block entity's data without its id and position, and
            // loadWithComponents reads it back through a TagValueInput that drops reported
            // problems, the way a save and reload would.
            CompoundTag tag = accumulator.saveWithoutMetadata(registries);
            copy.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));

            for (RelativeSide side : RelativeSide.values()) {
                check(helper, copy.sideMode(side) == accumulator.sideMode(side),
                        "The " + side + " setting should survive saving");
            }
            // A face nobody touched keeps its default.
            check(helper, copy.sideMode(RelativeSide.LEFT) == SideMode.BOTH,
                    "A face nobody touched keeps its default");
            // The cable lets go of the copy's back once the loaded settings switch it off.
            check(helper, !helper.getBlockState(cable).getValue(CableBlock.connection(Direction.NORTH)),
                    "The cable should let go of the back that the loaded settings switched off");
            // terminalAt(SOUTH) is the copy's back, loaded as OFF; UP is its top, which holds
            // INPUT after the load.
            check(helper, copy.terminalAt(Direction.SOUTH) == null,
                    "A face that is off has no connection to the grid");
            check(helper, copy.terminalAt(Direction.UP) != null,
                    "A face that is on has one");
            helper.succeed();
        });
    }

    /**
     * A small grid, generator, cables with a breaker at x 3 and an east-facing accumulator, plus
     * an unwired output connector, read through GridReadout.describe once the accumulator is
     * charging, by translation keys per face.
     */
    private static void multimeterReadsEveryKindOfBlock(GameTestHelper helper) {
        BlockPos generator = new BlockPos(1, 1, 2);
        BlockPos breaker = new BlockPos(3, 1, 2);
        BlockPos accumulator = new BlockPos(5, 1, 2);
        BlockPos connector = new BlockPos(3, 1, 4);
        helper.setBlock(generator, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        placeCable(helper, breaker, ModBlocks.CIRCUIT_BREAKER.get());
        helper.setBlock(accumulator, device(Kit.ACCUMULATOR, Direction.EAST));
        // The connector's inward face, north, touches nothing, so it reports no_cable, and its
        // reading is taken on that north face.
        helper.setBlock(connector, connector(ModBlocks.OUTPUT_CONNECTOR.get(), Direction.SOUTH));
        helper.getBlockEntity(generator, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));

        AccumulatorBlockEntity accumulatorBe = helper.getBlockEntity(accumulator, AccumulatorBlockEntity.class);
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, accumulatorBe.stored() > 0,
                        "The accumulator should be charging"))
                .thenExecute(() -> {
                    // The cable knows its load, and what its network generates ...
                    expectReading(helper, new BlockPos(2, 1, 2), Direction.UP,
                            "overload.readout.cable.load", "overload.readout.network.generation");
                    // ... and the breaker reads like a cable.
                    expectReading(helper, breaker, Direction.UP, "overload.readout.cable.load");
                    // A generator reports what it is doing and what it supplies ...
                    expectReading(helper, generator, Direction.EAST,
                            "overload.status.working", "overload.readout.device.supplying",
                            "overload.side.back", "overload.side_mode.output",
                            "overload.readout.side.plugged");
                    // ... its front is off ...
                    expectReading(helper, generator, Direction.WEST,
                            "overload.side.front", "overload.side_mode.off");
                    // ... and the face on top touches nothing.
                    expectReading(helper, generator, Direction.UP,
                            "overload.side.top", "overload.readout.side.empty");
                    // An accumulator reports what it holds and what it draws.
                    expectReading(helper, accumulator, Direction.WEST,
                            "overload.status.charging", "overload.readout.device.stored",
                            "overload.readout.device.drawing", "overload.side_mode.both");
                    // A connector reports its buffer.
                    expectReading(helper, connector, Direction.NORTH,
                            "overload.status.no_cable", "overload.readout.device.buffer");

                    // A block outside the grid has nothing to read.
                    BlockPos lonely = new BlockPos(7, 1, 5);
                    // Nothing is placed at (7, 1, 5), so the readout list must be empty.
                    check(helper, GridReadout.describe(helper.getLevel(), helper.absolutePos(lonely),
                                    Direction.UP).isEmpty(),
                            "There is nothing to read on a block that is not part of the grid");

                    // Open the breaker; its reading says so.
                    helper.useBlock(breaker);
                })
                .thenIdle(10)
                .thenExecute(() -> expectReading(helper, breaker, Direction.UP,
                        "overload.readout.breaker.open"))
                .thenSucceed();
    }

    /**
     * Checks a reading by its translation keys, which do not depend on the
     * language the tests run in.
     */
    static void expectReading(GameTestHelper helper, BlockPos pos, Direction side, String... requiredKeys) {
        // Fails on an empty reading. Otherwise each required key must appear whole: mentioned
        // holds every key padded with spaces, so overload.readout.cable does not match inside
        // overload.readout.cable.load.
        List<Component> reading =
                GridReadout.describe(helper.getLevel(), helper.absolutePos(pos), side);
        check(helper, !reading.isEmpty(), "The multimeter should have something to say at " + pos);
        StringBuilder mentioned = new StringBuilder();
        for (var line : reading) {
            collectKeys(line, mentioned);
        }
        for (String key : requiredKeys) {
            // Surrounded by spaces, so that a key does not match inside a longer one.
            check(helper, mentioned.indexOf(" " + key + " ") >= 0,
                    "The reading at " + pos + " (" + side + ") should mention " + key + " but is:" + mentioned);
        }
    }

    /**
     * Walks a component depth-first: a translatable one adds its key, then recurses into arguments
     * that are components, then into siblings; other contents add nothing themselves, but their
     * siblings are still walked.
     */
    static void collectKeys(Component component, StringBuilder into) {
        if (component.getContents() instanceof TranslatableContents translatable) {
            into.append(' ').append(translatable.getKey()).append(' ');
            for (Object argument : translatable.getArgs()) {
                if (argument instanceof Component nested) {
                    collectKeys(nested, into);
                }
            }
        }
        for (var sibling : component.getSiblings()) {
            collectKeys(sibling, into);
        }
    }

    /**
     * Lists every .json under the recipe folder in all namespaces, keeps the overload ones and
     * checks each id is known to the recipe access; at least 128 must be found, so an empty
     * listing also fails.
     */
    private static void everyRecipeFileLoads(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            // Every recipe file of the mod in the resources must have reached the
            // recipe manager.
            ResourceManager manager = helper.getLevel().getServer().getResourceManager();
            int found = 0;
            for (Identifier file : manager.listResources("recipe",
                    id -> id.getPath().endsWith(".json")).keySet()) {
                if (!file.getNamespace().equals("overload")) {
                    continue;
                }
                String path = file.getPath();
                // Strips the recipe/ prefix and the .json suffix, so recipe/a/b.json becomes a/b,
                // which Overload.id turns into the recipe id.
                Identifier id = Overload.id(path.substring("recipe/".length(),
                        path.length() - ".json".length()));
                check(helper,
                        helper.getLevel().recipeAccess().byKey(ResourceKey.create(Registries.RECIPE, id)).isPresent(),
                        "The recipe file " + file + " did not load");
                found++;
            }
            check(helper, found >= 128, "Expected the mod's recipes among the resources, found " + found);
            helper.succeed();
        });
    }

    /**
     * Checks that every registered block in the overload namespace drops exactly one of its own
     * item, except blocks tagged as ores, and that at least 52 such blocks exist.
     */
    private static void everyBlockDropsItself(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            int found = 0;
            for (Block block : BuiltInRegistries.BLOCK) {
                Identifier id = BuiltInRegistries.BLOCK.getKey(block);
                if (!id.getNamespace().equals("overload")) {
                    continue;
                }
                // What the block drops when broken without a tool.
                List<ItemStack> drops = Block.getDrops(block.defaultBlockState(), helper.getLevel(),
                        helper.absolutePos(new BlockPos(1, 1, 1)), null);
                // Ore blocks may drop something else.
                boolean ore = block.defaultBlockState().is(Tags.Blocks.ORES);
                // && binds tighter than ||: an ore passes whatever it drops, and any other block
                // needs exactly one stack of its own item. The block is never placed at the
                // position given; its default state and the level's loot tables decide the drops.
                check(helper, ore || drops.size() == 1 && drops.get(0).is(block.asItem()),
                        id + " should drop itself, but drops " + drops);
                found++;
            }
            check(helper, found >= 52, "Expected the mod's blocks in the registry, found " + found);
            helper.succeed();
        });
    }

    // --- Helpers ---------------------------------------------------------

    /** A machine block facing the given way. */
    static BlockState device(Block block, Direction facing) {
        // setValue throws if the block has no HORIZONTAL_FACING, so this suits only blocks with
        // four-way facing.
        return block.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /** A connector block with its outward face on the given side. */
    static BlockState connector(Block block, Direction outward) {
        // FACING here takes all six directions, unlike the four of device.
        return block.defaultBlockState().setValue(BlockStateProperties.FACING, outward);
    }

    /** Copper cables in a row at Y = 1, along the X axis. */
    static void cableRun(GameTestHelper helper, int fromX, int toX, int z) {
        // Inclusive at both ends: cableRun(helper, 2, 4, 2) lays three cables, and a fromX above
        // toX lays none.
        for (int x = fromX; x <= toX; x++) {
            placeCable(helper, new BlockPos(x, 1, z), Kit.COPPER_CABLE);
        }
    }

    /**
     * updateFromNeighbourShapes sets the cable's connection properties from the blocks already
     * around it before placing, so a cable laid after its neighbours has its arms at once;
     * absolutePos gives it level coordinates.
     */
    static void placeCable(GameTestHelper helper, BlockPos pos, Block cable) {
        helper.setBlock(pos, Block.updateFromNeighbourShapes(cable.defaultBlockState(),
                helper.getLevel(), helper.absolutePos(pos)));
    }

    /** Places a basic Accumulator facing the given way. */
    static AccumulatorBlockEntity placeAccumulator(GameTestHelper helper, BlockPos pos, Direction facing) {
        // Basic tier; its back is the face opposite facing.
        helper.setBlock(pos, device(Kit.ACCUMULATOR, facing));
        return helper.getBlockEntity(pos, AccumulatorBlockEntity.class);
    }

    /** Places a processing block at the given x with one input item. */
    static ProcessorBlockEntity placeProcessor(GameTestHelper helper, Block block, int x, Item input) {
        // Always at z 1 facing north, so the back faces south onto z 2, the row the scenes lay
        // cable in; the input slot gets one item.
        BlockPos pos = new BlockPos(x, 1, 1);
        helper.setBlock(pos, device(block, Direction.NORTH));
        ProcessorBlockEntity processor = helper.getBlockEntity(pos, ProcessorBlockEntity.class);
        processor.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(input));
        return processor;
    }

    /**
     * Exact item and count in the output slot, with the actual stack appended to the message.
     */
    static void expectOutput(GameTestHelper helper, ProcessorBlockEntity processor, Item item, int count, String message) {
        ItemStack output = processor.getItem(ProcessorBlockEntity.OUTPUT_SLOT);
        check(helper, output.is(item) && output.getCount() == count, message + ", got " + output);
    }

    /**
     * A line of six cables fed by two input connectors, ending in five
     * industrial accumulators.
     */
    private static AccumulatorBlockEntity[] overloadedLine(GameTestHelper helper, Block cable) {
        // Both connectors touch the cable at (1, 1, 2), the west one from x 0 and the north one
        // from z 1, each with its outward face pointing away from the line.
        BlockPos westInner = new BlockPos(0, 1, 2);
        BlockPos northInner = new BlockPos(1, 1, 1);
        helper.setBlock(westInner, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        helper.setBlock(northInner, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.NORTH));

        for (int x = 1; x <= 6; x++) {
            placeCable(helper, new BlockPos(x, 1, 2), cable);
        }
        // Each industrial accumulator faces away from the line so its back touches it: the four at
        // z 1 and z 3 touch the cables at x 5 and 6, and the one at x 7 touches the line's east
        // end.
        BlockPos[] accumulators = {
                new BlockPos(5, 1, 1), new BlockPos(5, 1, 3),
                new BlockPos(6, 1, 1), new BlockPos(6, 1, 3),
                new BlockPos(7, 1, 2)
        };
        Direction[] facings = {
                Direction.NORTH, Direction.SOUTH, Direction.NORTH, Direction.SOUTH, Direction.EAST
        };

        AccumulatorBlockEntity[] result = new AccumulatorBlockEntity[accumulators.length];
        Block block = ModBlocks.ACCUMULATOR.get(MachineTier.INDUSTRIAL).get();
        for (int i = 0; i < accumulators.length; i++) {
            helper.setBlock(accumulators[i], device(block, facings[i]));
            result[i] = helper.getBlockEntity(accumulators[i], AccumulatorBlockEntity.class);
        }

        // The west connector is looked up once and fed through its west face every tick.
        InputConnectorBlockEntity west = helper.getBlockEntity(westInner, InputConnectorBlockEntity.class);
        // The north connector is looked up every tick, since a scene may remove it.
        everyTick(helper, () -> {
            feed(west, Direction.WEST);
            BlockEntity inner = helper.getLevel().getBlockEntity(helper.absolutePos(northInner));
            if (inner instanceof InputConnectorBlockEntity connector) {
                feed(connector, Direction.NORTH);
            }
        });
        return result;
    }

    /** Runs an action in every tick up to the longest test's limit. */
    static void everyTick(GameTestHelper helper, Runnable action) {
        // Schedules one run at each tick from 1 to 1,200, the highest limit a scene may have, so
        // the action keeps running for the scene's whole length whatever its own limit.
        for (int tick = 1; tick <= LONGEST_TEST_TICKS; tick++) {
            helper.runAtTickTime(tick, new Runnable() {
                @Override
                public void run() {
                    action.run();
                }
            });
        }
    }

    /** Offers the connector as much energy as it takes through its outward face. */
    static int feed(InputConnectorBlockEntity connector, Direction outward) {
        // A null handler, as for a face other than the outward one, gives 0. Otherwise
        // Integer.MAX_VALUE is offered and committed, so the connector takes as much as it will in
        // one go, and the accepted amount is returned.
        EnergyHandler handler = connector.externalHandler(outward);
        if (handler == null) {
            return 0;
        }
        try (Transaction tx = Transaction.openRoot()) {
            int moved = handler.insert(Integer.MAX_VALUE, tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Sum of stored energy in a long.
     */
    private static long totalStored(AccumulatorBlockEntity[] accumulators) {
        long sum = 0;
        for (AccumulatorBlockEntity accumulator : accumulators) {
            sum += accumulator.stored();
        }
        return sum;
    }

    /** A generator feeding its rating into the grid, to within rounding. */
    private static boolean atRating(CombustionGeneratorBlockEntity generator) {
        // A difference of at most 1 FE/t from maxOutput still counts as at rating.
        return Math.abs(generator.output() - generator.maxOutput()) <= 1;
    }

    private static long chargeRate(AccumulatorBlockEntity[] accumulators) {
        long sum = 0;
        for (AccumulatorBlockEntity accumulator : accumulators) {
            sum += accumulator.chargeRate();
        }
        return sum;
    }

    @SuppressWarnings("deprecation")
    private static EnergyHandler energyAt(GameTestHelper helper, BlockPos pos, Direction side) {
        // Passes side through unchanged, so a null side asks for the side-less capability.
        return helper.getLevel().getCapability(Capabilities.Energy.BLOCK, helper.absolutePos(pos), side);
    }

    static Grid grid(GameTestHelper helper) {
        // The grid held in the level's GridSavedData, read fresh on each call.
        return GridSavedData.get(helper.getLevel()).grid();
    }

    static Network networkAt(GameTestHelper helper, int x, int z) {
        // The network at height 1 for a test-relative x and z; scenes compare the results by
        // identity.
        return grid(helper).networkAt(packed(helper, new BlockPos(x, 1, z)));
    }

    static long packed(GameTestHelper helper, BlockPos pos) {
        // Grid keys are packed absolute positions, so the test-relative position is converted
        // first.
        return GridSavedData.pack(helper.absolutePos(pos));
    }

    static void fillStore(WorkMachineBlockEntity machine) {
        // Fills the machine's internal store to capacity, so any power request that follows is for
        // work, not for charging.
        machine.setStored(machine.storeCapacity());
    }

    /**
     * The basic-tier blocks most scenes use, plus copper cable; as a nested class its fields are
     * resolved when a scene first touches Kit rather than when the outer class loads.
     */
    static final class Kit {
        static final Block GENERATOR = ModBlocks.COMBUSTION_GENERATOR.basic().get();
        static final Block FURNACE = ModBlocks.ELECTRIC_FURNACE.basic().get();
        static final Block ACCUMULATOR = ModBlocks.ACCUMULATOR.basic().get();
        static final Block COPPER_CABLE = ModBlocks.COPPER_CABLE.get();
    }

    static void check(GameTestHelper helper, boolean condition, String message) {
        // assertTrue throws when the condition is false; inside thenWaitUntil that makes the
        // sequence try again on a later tick until it holds or the test times out, elsewhere it
        // fails the test.
        helper.assertTrue(condition, Component.literal(message));
    }

    /**
     * A scene's tick limit and its body.
     */
    private record Case(int maxTicks, Consumer<GameTestHelper> body) {
    }

    /** A test instance that runs a scene by name. */
    private static final class Instance extends GameTestInstance {
        /**
         * Two fields, the test data under data and the scene name under scene, applied in that
         * order to the constructor.
         */
        static final MapCodec<Instance> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
                .group(
                        TestData.CODEC.fieldOf("data").forGetter(self -> self.info()),
                        Codec.STRING.fieldOf("scene").forGetter(test -> test.scene)
                )
                .apply(instance, Instance::new));

        /**
         * The CASES key this instance runs.
         */
        private final String scene;

        Instance(TestData<Holder<TestEnvironmentDefinition<?>>> info, String scene) {
            super(info);
            this.scene = scene;
        }

        @Override
        public void run(GameTestHelper helper) {
            // The body is looked up by name only when the test runs; a name not in CASES fails the
            // test with an assertion exception.
            Case testCase = CASES.get(scene);
            if (testCase == null) {
                throw helper.assertionException("Unknown OVERLOAD test scene: " + scene);
            }
            testCase.body().accept(helper);
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // The same CODEC that init registers as scene_test.
            return CODEC;
        }

        @Override
        protected MutableComponent typeDescription() {
            // One fixed label shared by every scene.
            return Component.literal("OVERLOAD scene test");
        }
    }
}
