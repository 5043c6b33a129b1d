/*
 * Game-test scenes that build small power setups in a test structure and check how the devices
 * behave. addAll hands each scene method to OverloadGameTests.scene under a descriptive name. Each
 * scene places blocks and seeds slots through the shared helpers (placeCable, device,
 * placeProcessor, feed and so on), then fetches the block entities it needs. It then runs a helper
 * sequence of waits, idles and checks, whose messages describe what went wrong. No state is shared
 * between scenes; within a scene, the lambdas of a sequence work on the locals captured when the
 * scene was built.
 */
package dev.overload.gametest;

import static dev.overload.gametest.OverloadGameTests.cableRun;
import static dev.overload.gametest.OverloadGameTests.check;
import static dev.overload.gametest.OverloadGameTests.connector;
import static dev.overload.gametest.OverloadGameTests.craft;
import static dev.overload.gametest.OverloadGameTests.device;
import static dev.overload.gametest.OverloadGameTests.everyTick;
import static dev.overload.gametest.OverloadGameTests.expectReading;
import static dev.overload.gametest.OverloadGameTests.feed;
import static dev.overload.gametest.OverloadGameTests.networkAt;
import static dev.overload.gametest.OverloadGameTests.packed;
import static dev.overload.gametest.OverloadGameTests.placeAccumulator;
import static dev.overload.gametest.OverloadGameTests.placeCable;
import static dev.overload.gametest.OverloadGameTests.placeProcessor;

import dev.overload.block.CableBlock;
import dev.overload.block.ChargingStationBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.ModuleInstallerBlock;
import dev.overload.block.RelativeSide;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.blockentity.TransmitterBlockEntity;
import dev.overload.gametest.OverloadGameTests.Kit;
import dev.overload.grid.Network;
import dev.overload.grid.Tier;
import dev.overload.item.ElectricItem;
import dev.overload.item.GearModule;
import dev.overload.menu.MachineMenu;
import dev.overload.recipe.ProcessingRecipe;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModRecipes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Scenes for transformers, wireless power, machine lanes and modes, item output, recycling and the two-block
 * devices.
 */
final class DeviceScenes {

    /**
     * The class holds only static scene methods and is never instantiated.
     */
    private DeviceScenes() {
    }

    /** Registers the scenes in this file. */
    static void addAll() {
        // Each call passes a scene name, a number and the method that builds the scene; the names
        // state the behaviour each scene asserts.
        OverloadGameTests.scene("transformers_carry_power_over_high_voltage", 400, DeviceScenes::transformersCarryPowerOverHighVoltage);
        OverloadGameTests.scene("high_voltage_cable_plugs_into_any_face_of_a_transformer", 400, DeviceScenes::highVoltageAtTheSides);
        OverloadGameTests.scene("energy_transmitter_feeds_a_receiver_without_a_cable", 400, DeviceScenes::transmitterFeedsAReceiver);
        OverloadGameTests.scene("better_grades_have_more_lanes", 600, DeviceScenes::lanes);
        OverloadGameTests.scene("module_installer_is_two_blocks_and_builds_modules_in", 500, DeviceScenes::moduleInstaller);
        OverloadGameTests.scene("charging_station_is_two_blocks_and_charges_items", 300, DeviceScenes::chargingStation);
        OverloadGameTests.scene("overload_mode_trades_energy_for_speed", 400, DeviceScenes::overloadMode);
        OverloadGameTests.scene("machines_push_items_out_of_a_side", 400, DeviceScenes::itemOutputSide);
        OverloadGameTests.scene("recycler_gives_back_part_of_a_burnt_cable", 500, DeviceScenes::recycler);
        // This scene does all its work in one runAtTickTime(1) callback and then calls succeed, so
        // it is given by far the smallest number of the ten.
        OverloadGameTests.scene("burnt_cables_drop_their_remains", 40, DeviceScenes::burntCablesDropTheirRemains);
    }

    /**
     * Layout along z=2: generator at x=0, copper cable at x=1, step-up at x=2, furnace at x=4,
     * step-down at x=6, copper cable at x=7 and an accumulator at x=8, with a high-voltage line
     * one block up from x=2 to x=6.
     */
    private static void transformersCarryPowerOverHighVoltage(GameTestHelper helper) {
        BlockPos generatorPos = new BlockPos(0, 1, 2);
        BlockPos stepUpPos = new BlockPos(2, 1, 2);
        BlockPos stepDownPos = new BlockPos(6, 1, 2);
        BlockPos furnacePos = new BlockPos(4, 1, 2);

        // The generator faces west, so the copper cable at x=1 on its east side carries its output
        // towards the step-up transformer.
        helper.setBlock(generatorPos, device(Kit.GENERATOR, Direction.WEST));
        placeCable(helper, new BlockPos(1, 1, 2), Kit.COPPER_CABLE);
        helper.setBlock(stepUpPos, device(ModBlocks.STEP_UP_TRANSFORMER.basic().get(), Direction.NORTH));
        helper.setBlock(stepDownPos, device(ModBlocks.STEP_DOWN_TRANSFORMER.basic().get(), Direction.NORTH));
        // The furnace sits between the transformers and directly under the high-voltage cable at
        // (4,2,2), so it has nothing at its own voltage beside it.
        helper.setBlock(furnacePos, device(Kit.FURNACE, Direction.NORTH));
        // The high-voltage line lies on top of both transformers and passes over the furnace; it
        // is the only link between the two low-voltage halves.
        for (int x = 2; x <= 6; x++) {
            placeCable(helper, new BlockPos(x, 2, 2), ModBlocks.HIGH_VOLTAGE_CABLE.get());
        }
        placeCable(helper, new BlockPos(7, 1, 2), Kit.COPPER_CABLE);
        // The accumulator's chargeRate is the measure of how much power reaches the far end.
        AccumulatorBlockEntity accumulator = placeAccumulator(helper, new BlockPos(8, 1, 2), Direction.EAST);

        // Two coal keep the generator burning through the wait for first power and the 30 idle
        // ticks that follow.
        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        ProcessorBlockEntity furnace = helper.getBlockEntity(furnacePos, ProcessorBlockEntity.class);
        // The furnace is given raw iron so it has work to do; the later check expects
        // WRONG_VOLTAGE as its status anyway, because it cannot draw from the line above it.
        furnace.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));
        TransformerBlockEntity stepUp = helper.getBlockEntity(stepUpPos, TransformerBlockEntity.class);

        // generated is the most the basic generator can put out, which the arriving power is
        // compared against once it has settled.
        long generated = CombustionGeneratorBlockEntity.maxOutput(MachineTier.BASIC);
        // The sequence waits until any power arrives, then idles 30 ticks so the rate can settle
        // before it is measured.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, accumulator.chargeRate() > 0, "Power should cross both transformers"))
                .thenIdle(30)
                .thenExecute(() -> {
                    // Some power is lost in the transformers.
                    int arriving = accumulator.chargeRate();
                    // The window is from 93% of the output up to, but not including, the full
                    // output. The product is computed in long before the division, so for an
                    // output of 200 FE/t arriving must be at least 186 and at most 199.
                    check(helper, arriving < generated && arriving >= generated * 93L / 100,
                            "Of " + generated + " FE/t about 96% should arrive, but " + arriving + " FE/t does");
                    // Networks are compared by identity, so the two copper cables must belong to
                    // different Network objects for this to hold.
                    check(helper, networkAt(helper, 1, 2) != networkAt(helper, 7, 2),
                            "The two low-voltage ends are separate networks");
                    // grid is used here instead of networkAt because it takes a full BlockPos, and
                    // the cable looked up lies at y=2.
                    check(helper, grid(helper, new BlockPos(3, 2, 2)) != networkAt(helper, 1, 2),
                            "The high-voltage line is a network of its own");
                    // The connection(DOWN) state property of the cable above the furnace stays
                    // false, so the cable does not connect to the low-voltage machine below.
                    check(helper, !helper.getBlockState(new BlockPos(4, 2, 2)).getValue(CableBlock.connection(Direction.DOWN)),
                            "A high-voltage cable does not reach for a low-voltage machine");
                    // The cable above the step-up transformer does have connection(DOWN) set, so
                    // it plugs into the transformer's top.
                    check(helper, helper.getBlockState(new BlockPos(2, 2, 2)).getValue(CableBlock.connection(Direction.DOWN)),
                            "but it does plug into the top of a transformer");
                    // And the furnace cannot draw either: it has nothing at its own voltage beside it.
                    check(helper, furnace.status() == DeviceStatus.WRONG_VOLTAGE,
                            "A furnace under a high-voltage line says: " + furnace.status());
                    // The transformer says which way it transforms.
                    check(helper, stepUp.stepsUp() && stepUp.lastFilled() > 0 && stepUp.lastDrained() > 0,
                            "The step-up transformer takes and gives");
                    // The readout names the direction of the transformer and the voltage of the face.
                    expectReading(helper, stepUpPos, Direction.UP, "overload.readout.transformer.up", "overload.readout.face.high");
                    // The step-down transformer's east face, towards the copper cable at x=7, is
                    // read as low voltage.
                    expectReading(helper, stepDownPos, Direction.EAST, "overload.readout.transformer.down", "overload.readout.face.low");
                })
                .thenSucceed();
    }

    /** The network a cable at this position belongs to. */
    private static Network grid(GameTestHelper helper, BlockPos pos) {
        // Looks the position up in the shared grid by its packed form, so the result can be
        // compared by identity with the networks networkAt returns.
        return OverloadGameTests.grid(helper).networkAt(packed(helper, pos));
    }

    /**
     * Same chain as the overhead scene, but the high-voltage line is at the transformers' own
     * height on x=3..5, touching the east face of the step-up and the west face of the step-down.
     */
    private static void highVoltageAtTheSides(GameTestHelper helper) {
        BlockPos generatorPos = new BlockPos(0, 1, 2);
        BlockPos stepUpPos = new BlockPos(2, 1, 2);
        BlockPos stepDownPos = new BlockPos(6, 1, 2);

        // The generator and the copper cable at x=1 feed the step-up transformer from its west
        // side.
        helper.setBlock(generatorPos, device(Kit.GENERATOR, Direction.WEST));
        placeCable(helper, new BlockPos(1, 1, 2), Kit.COPPER_CABLE);
        // The high-voltage line runs between the two transformers, plugged into their sides.
        for (int x = 3; x <= 5; x++) {
            placeCable(helper, new BlockPos(x, 1, 2), ModBlocks.HIGH_VOLTAGE_CABLE.get());
        }
        // The transformers at x=2 and x=6 bracket the cable line, so each end of the line touches
        // a transformer side.
        helper.setBlock(stepUpPos, device(ModBlocks.STEP_UP_TRANSFORMER.basic().get(), Direction.NORTH));
        helper.setBlock(stepDownPos, device(ModBlocks.STEP_DOWN_TRANSFORMER.basic().get(), Direction.NORTH));
        placeCable(helper, new BlockPos(7, 1, 2), Kit.COPPER_CABLE);
        AccumulatorBlockEntity accumulator = placeAccumulator(helper, new BlockPos(8, 1, 2), Direction.EAST);

        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        TransformerBlockEntity stepUp = helper.getBlockEntity(stepUpPos, TransformerBlockEntity.class);
        TransformerBlockEntity stepDown = helper.getBlockEntity(stepDownPos, TransformerBlockEntity.class);

        // The same 93% lower bound is applied as in the overhead scene, so side-mounted and
        // top-mounted lines must lose about the same amount of power.
        long generated = CombustionGeneratorBlockEntity.maxOutput(MachineTier.BASIC);
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, accumulator.chargeRate() > 0,
                        "Power should cross a line that plugs into the sides of both transformers"))
                .thenIdle(30)
                .thenExecute(() -> {
                    int arriving = accumulator.chargeRate();
                    check(helper, arriving < generated && arriving >= generated * 93L / 100,
                            "Of " + generated + " FE/t about 96% should arrive, but " + arriving + " FE/t does");
                    // Each transformer face reports its own voltage. On the step-up, only east,
                    // where the high-voltage cable touches, is HV; its top and its west side
                    // towards the copper cable stay LV.
                    check(helper, stepUp.voltage(Direction.EAST) == Tier.HV
                                    && stepUp.voltage(Direction.UP) == Tier.LV
                                    && stepUp.voltage(Direction.WEST) == Tier.LV,
                            "Only the face the High-Voltage Cable touches is a high-voltage face");
                    // On the step-down, the west face touches the high-voltage line and the east
                    // face touches the copper cable at x=7.
                    check(helper, stepDown.voltage(Direction.WEST) == Tier.HV && stepDown.voltage(Direction.EAST) == Tier.LV,
                            "and that holds for the step-down transformer too");
                    // The cable points at the side of each transformer it touches.
                    check(helper, helper.getBlockState(new BlockPos(3, 1, 2)).getValue(CableBlock.connection(Direction.WEST))
                                    && helper.getBlockState(new BlockPos(5, 1, 2)).getValue(CableBlock.connection(Direction.EAST)),
                            "The cable reaches for the side of each transformer");
                    // The line does not join either low-voltage grid.
                    check(helper, grid(helper, new BlockPos(4, 1, 2)) != networkAt(helper, 1, 2)
                                    && grid(helper, new BlockPos(4, 1, 2)) != networkAt(helper, 7, 2),
                            "The high-voltage line is a network of its own");
                    // The readout of the high-voltage face names both the transformer's direction
                    // and the face's voltage.
                    expectReading(helper, stepUpPos, Direction.EAST, "overload.readout.transformer.up", "overload.readout.face.high");
                    // The readout of the top face, which touches nothing, is checked for the
                    // low-voltage face key only.
                    expectReading(helper, stepUpPos, Direction.UP, "overload.readout.face.low");
                    // A copper cable in place of the end of the line makes that face a low-voltage face again.
                    placeCable(helper, new BlockPos(3, 1, 2), Kit.COPPER_CABLE);
                })
                .thenIdle(2)
                .thenExecute(() -> {
                    // After two idle ticks, the copper cable now at x=3 has turned the step-up's
                    // east face back to LV.
                    check(helper, stepUp.voltage(Direction.EAST) == Tier.LV,
                            "A face a Copper Cable touches is a low-voltage face again");
                    // The high-voltage cable at x=4 keeps its west connection off next to the
                    // copper cable, so the two kinds of cable do not join.
                    check(helper, !helper.getBlockState(new BlockPos(4, 1, 2)).getValue(CableBlock.connection(Direction.WEST)),
                            "and the High-Voltage Cable does not join the Copper Cable");
                })
                .thenSucceed();
    }

    /**
     * An input connector at x=0 is fed every tick and a cable run along z=2 carries the power to
     * four machines, one of each grade plus a byproduct maker.
     */
    private static void lanes(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 1, 6, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        // everyTick keeps the connector supplied for the whole scene, so the machines never run
        // short of power while the lanes are checked.
        everyTick(helper, () -> feed(input, Direction.WEST));

        // One machine of each grade.
        ProcessorBlockEntity basic = placeProcessor(helper, Kit.FURNACE, 1, Items.RAW_IRON);
        // The third argument of placeProcessor is the x along the cable run, so the machines stand
        // at x=1, 3, 5 and 6.
        ProcessorBlockEntity advanced = placeProcessor(helper, ModBlocks.ELECTRIC_FURNACE.get(MachineTier.ADVANCED).get(), 3, Items.RAW_IRON);
        ProcessorBlockEntity industrial = placeProcessor(helper, ModBlocks.CRUSHER.get(MachineTier.INDUSTRIAL).get(), 5, Items.RAW_IRON);
        // A sap extractor makes a byproduct besides its main product.
        ProcessorBlockEntity extractor = placeProcessor(helper, ModBlocks.SAP_EXTRACTOR.get(MachineTier.ADVANCED).get(), 6, Items.OAK_LOG);

        // The lane counts are checked at once, before any sequence starts, because they depend
        // only on the grade.
        check(helper, basic.lanes() == 1 && advanced.lanes() == 2 && industrial.lanes() == 3,
                "The three grades have one, two and three lanes");
        // Each lane has its own input slot...
        ItemStack copper = new ItemStack(Items.RAW_COPPER);
        // Lanes are numbered from 0, so a machine with n lanes accepts input at indices 0 to n-1.
        // The basic furnace refuses inputSlot(1) and the advanced one refuses inputSlot(2).
        check(helper, !basic.canPlaceItem(ProcessorBlockEntity.inputSlot(1), copper)
                        && advanced.canPlaceItem(ProcessorBlockEntity.inputSlot(1), copper)
                        && !advanced.canPlaceItem(ProcessorBlockEntity.inputSlot(2), copper)
                        && industrial.canPlaceItem(ProcessorBlockEntity.inputSlot(2), copper),
                "A machine takes items in the lanes its grade has, and in no other");
        // ... and its own output, which a hopper may take from.
        check(helper, !advanced.canPlaceItem(ProcessorBlockEntity.outputSlot(0), copper)
                        && advanced.canTakeItemThroughFace(ProcessorBlockEntity.outputSlot(1), copper, Direction.DOWN)
                        && !advanced.canTakeItemThroughFace(ProcessorBlockEntity.inputSlot(1), copper, Direction.DOWN),
                "A hopper takes from the outputs of every lane and from no input");

        // Each lane adds two slots, or three with a byproduct, to the 36 player slots. That gives
        // 36+2=38 for basic, 36+4=40 for advanced, 36+6=42 for industrial, and 36+2×3=42 for the
        // two-lane extractor.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Each lane has two slots, a third where there is a byproduct, plus the 36 slots of the player's inventory.
        check(helper, basic.createMenu(1, player.getInventory(), player).slots.size() == 38
                        && advanced.createMenu(2, player.getInventory(), player).slots.size() == 40
                        && industrial.createMenu(3, player.getInventory(), player).slots.size() == 42
                        && extractor.createMenu(4, player.getInventory(), player).slots.size() == 42,
                "A screen has a row of slots for every lane: two slots a row, three where there is a byproduct");

        // Two raw copper in lane 1 of the advanced furnace; the check below expects a stack of two
        // copper ingots in that lane's output.
        advanced.setItem(ProcessorBlockEntity.inputSlot(1), new ItemStack(Items.RAW_COPPER, 2));
        industrial.setItem(ProcessorBlockEntity.inputSlot(1), copper.copy());
        // The industrial crusher gets a different ore in each of lanes 1 and 2, so each of its
        // three outputs can be told apart by the dust it holds.
        industrial.setItem(ProcessorBlockEntity.inputSlot(2), new ItemStack(Items.RAW_GOLD));
        // A birch log in lane 1 of the extractor, to see that lane 1's products land in lane 1's
        // own output and byproduct slots.
        extractor.setItem(ProcessorBlockEntity.inputSlot(1), new ItemStack(Items.BIRCH_LOG));

        // thenWaitUntil reruns this block every tick until it stops failing, so all lanes of all
        // machines must have finished before the sequence moves on.
        helper.startSequence()
                .thenWaitUntil(() -> {
                    // Every lane finishes, and each into its own output: two copper ingots from two raw copper.
                    check(helper, advanced.getItem(ProcessorBlockEntity.outputSlot(0)).is(Items.IRON_INGOT)
                                    && advanced.getItem(ProcessorBlockEntity.outputSlot(1)).is(Items.COPPER_INGOT)
                                    && advanced.getItem(ProcessorBlockEntity.outputSlot(1)).getCount() == 2,
                            "Each lane of the furnace smelts into its own output: "
                                    + advanced.getItem(ProcessorBlockEntity.outputSlot(0)) + ", "
                                    + advanced.getItem(ProcessorBlockEntity.outputSlot(1)));
                    // Iron, copper and gold dust in output slots 0, 1 and 2 show that each crusher
                    // lane writes only to its own output.
                    check(helper, industrial.getItem(ProcessorBlockEntity.outputSlot(0)).is(ModItems.IRON_DUST.get())
                                    && industrial.getItem(ProcessorBlockEntity.outputSlot(1)).is(ModItems.COPPER_DUST.get())
                                    && industrial.getItem(ProcessorBlockEntity.outputSlot(2)).is(ModItems.GOLD_DUST.get()),
                            "Each of the crusher's three lanes crushes into its own output");
                    // The byproduct goes into the byproduct slot of its own lane.
                    check(helper, extractor.getItem(ProcessorBlockEntity.outputSlot(1)).is(ModBlocks.DRIED_LOG.get().asItem())
                                    && extractor.getItem(ProcessorBlockEntity.byproductSlot(1)).is(ModItems.STICKY_RESIN.get())
                                    && extractor.getItem(ProcessorBlockEntity.byproductSlot(0)).getCount() == 2,
                            "A lane's byproduct goes into that lane's second output");
                })
                .thenExecute(() -> {
                    // The inner loop runs to machine.lanes(), so every lane of each multi-lane
                    // machine is checked and no index beyond its grade is read.
                    for (ProcessorBlockEntity machine : List.of(advanced, industrial, extractor)) {
                        for (int lane = 0; lane < machine.lanes(); lane++) {
                            check(helper, machine.getItem(ProcessorBlockEntity.inputSlot(lane)).isEmpty(),
                                    "Every lane's input should be used up");
                        }
                    }
                    // And the basic furnace, with one lane, works as it always did.
                    check(helper, basic.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(Items.IRON_INGOT),
                            "A basic furnace works its one lane as it always did");

                    // One full output: that lane stops, the rest of the machine keeps working.
                    advanced.setItem(ProcessorBlockEntity.outputSlot(0), new ItemStack(Items.IRON_INGOT, 64));
                    // Lane 0 is given raw iron while its output already holds 64 ingots, a full
                    // stack, so that lane has input but no room for the result.
                    advanced.setItem(ProcessorBlockEntity.inputSlot(0), new ItemStack(Items.RAW_IRON));
                    // Lane 1's output is cleared and given raw copper, so only lane 0 is blocked.
                    advanced.setItem(ProcessorBlockEntity.outputSlot(1), ItemStack.EMPTY);
                    advanced.setItem(ProcessorBlockEntity.inputSlot(1), copper.copy());
                })
                .thenWaitUntil(() -> check(helper, advanced.getItem(ProcessorBlockEntity.outputSlot(1)).is(Items.COPPER_INGOT),
                        "The second lane works although the first has no room"))
                .thenWaitUntil(() -> {
                    // Once the second lane is done, the machine reports the full output of the first.
                    check(helper, advanced.status() == DeviceStatus.OUTPUT_FULL
                                    && advanced.getItem(ProcessorBlockEntity.inputSlot(0)).getCount() == 1,
                            "and when it is done, the machine says the first is full: " + advanced.status());
                })
                .thenSucceed();
    }

    /**
     * The bench is placed as a player would, by using its item on a stone floor. It is then
     * powered from behind and run through installing a module, refusing modules, and breaking.
     */
    private static void moduleInstaller(GameTestHelper helper) {
        BlockPos floorPos = new BlockPos(4, 0, 3);
        BlockPos mainPos = floorPos.above();
        // The stone at y=0 is the block the item is used on; the bench goes on its top face at
        // (4,1,3).
        helper.setBlock(floorPos, Blocks.STONE.defaultBlockState());
        Block bench = ModBlocks.MODULE_INSTALLER.get();

        // Using the item the way a player does: the main half stands where it is placed, the other beside it.
        Player builder = helper.makeMockPlayer(GameType.SURVIVAL);
        // The block item is held in the main hand of a survival-mode player, so using it should
        // consume it.
        ItemStack benchItem = new ItemStack(bench);
        builder.setItemInHand(InteractionHand.MAIN_HAND, benchItem);
        // BlockHitResult takes world coordinates, so the floor position is converted with
        // absolutePos before the hit is built.
        BlockPos floor = helper.absolutePos(floorPos);
        benchItem.useOn(new UseOnContext(builder, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));

        // The main half must have EXTENSION false; the half placed beside it carries EXTENSION
        // true.
        BlockState main = helper.getBlockState(mainPos);
        check(helper, main.is(bench) && !main.getValue(ModuleInstallerBlock.EXTENSION),
                "The main half of the bench should stand where it was placed");
        Direction facing = DeviceBlock.facing(main);
        // The extension half sits to the counter-clockwise side of the facing: a bench facing
        // north would have it on its west side.
        BlockPos extensionPos = mainPos.relative(facing.getCounterClockWise());
        BlockState extension = helper.getBlockState(extensionPos);
        check(helper, extension.is(bench) && extension.getValue(ModuleInstallerBlock.EXTENSION)
                        && DeviceBlock.facing(extension) == facing,
                "and its other half beside it, facing the same way");
        // The mock player is in survival mode, so a successful placement empties the one-item
        // stack.
        check(helper, benchItem.isEmpty(), "Placing it uses up the item");
        // Only the main half has a block entity.
        check(helper, helper.getLevel().getBlockEntity(helper.absolutePos(extensionPos)) == null,
                "Only the main half is the machine");

        // Power comes through a cable behind the main half.
        BlockPos cablePos = mainPos.relative(facing.getOpposite());
        // The generator stands two blocks behind the main half, with the cable between them, both
        // on the side opposite the facing.
        BlockPos generatorPos = cablePos.relative(facing.getOpposite());
        placeCable(helper, cablePos, Kit.COPPER_CABLE);
        // The generator faces further away from the bench, so its cable side points at the bench.
        helper.setBlock(generatorPos, device(Kit.GENERATOR, facing.getOpposite()));
        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        // The block entity is fetched from the main half; the extension half has none, as checked
        // above.
        ModuleInstallerBlockEntity installer = helper.getBlockEntity(mainPos, ModuleInstallerBlockEntity.class);

        // 12,800 FE at 64 FE/t is 200 ticks of work for one module.
        check(helper, installer.power() == 64 && installer.energyPerItem() == 12_800,
                "Installing a module takes 12,800 FE at 64 FE/t");

        int gearSlot = ModuleInstallerBlockEntity.GEAR_SLOT;
        int moduleSlot = ModuleInstallerBlockEntity.MODULE_SLOT;
        int outputSlot = ModuleInstallerBlockEntity.OUTPUT_SLOT;
        ItemStack harness = new ItemStack(ModItems.POWER_HARNESS.get());
        ItemStack goggles = new ItemStack(ModItems.GOGGLES.get());
        ItemStack jetpacks = new ItemStack(ModItems.JETPACK_MODULE.get(), 2);
        // The gear slot takes the harness and the goggles but refuses the hammer and the jetpack
        // module.
        check(helper, installer.canPlaceItem(gearSlot, harness)
                        && installer.canPlaceItem(gearSlot, goggles)
                        && !installer.canPlaceItem(gearSlot, new ItemStack(ModItems.HAMMER.get()))
                        && !installer.canPlaceItem(gearSlot, jetpacks),
                "The first slot takes gear that has modules, and nothing else");
        // The module slot takes both kinds of module but not gear, and the output slot takes
        // nothing.
        check(helper, installer.canPlaceItem(moduleSlot, jetpacks)
                        && installer.canPlaceItem(moduleSlot, new ItemStack(ModItems.TRANSFER_MODULE.get()))
                        && !installer.canPlaceItem(moduleSlot, harness)
                        && !installer.canPlaceItem(outputSlot, harness),
                "The second slot takes modules, and nothing goes into the output");

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // 39 slots are the bench's three plus the 36 of the player's inventory.
        check(helper, installer.createMenu(1, player.getInventory(), player).slots.size() == 39,
                "Its screen has three slots");

        // The Transfer Module is crafted by hand.
        ItemStack crafted = craft(helper,
                new ItemStack(ModItems.GOLD_WIRE.get()), new ItemStack(ModItems.CAPACITOR.get()), new ItemStack(ModItems.GOLD_WIRE.get()),
                new ItemStack(ModItems.COPPER_COIL.get()), new ItemStack(ModItems.ADVANCED_CIRCUIT.get()), new ItemStack(ModItems.COPPER_COIL.get()),
                new ItemStack(ModItems.GOLD_WIRE.get()), new ItemStack(ModItems.CAPACITOR.get()), new ItemStack(ModItems.GOLD_WIRE.get()));
        // The nine stacks above fill the crafting grid row by row: wire, capacitor, wire; coil,
        // circuit, coil; wire, capacitor, wire.
        check(helper, crafted.is(ModItems.TRANSFER_MODULE.get()), "A Transfer Module is crafted from gold wire, capacitors, coils and a circuit, got " + crafted);

        // The bench's own basic-tier recipe is checked through StageScenes: a casing, a basic
        // circuit, two pistons and four iron plates, wired for the basic tier.
        StageScenes.expectAssembled(helper, bench.asItem(), MachineTier.BASIC, StageScenes.wired(MachineTier.BASIC,
                new ItemStack(ModItems.MACHINE_CASING.get()), new ItemStack(ModItems.BASIC_CIRCUIT.get()),
                new ItemStack(Items.PISTON, 2), new ItemStack(ModItems.IRON_PLATE.get(), 4)));

        // Goggles do not take a harness module.
        installer.setItem(gearSlot, goggles);
        // Two jetpack modules go in, so after one install exactly one should remain.
        installer.setItem(moduleSlot, jetpacks);
        helper.startSequence()
                .thenIdle(15)
                .thenExecute(() -> {
                    // After 15 idle ticks the goggles and the jetpack module have produced
                    // nothing, and the status names the mismatch.
                    check(helper, installer.status() == DeviceStatus.WRONG_MODULE && installer.getItem(outputSlot).isEmpty(),
                            "A harness module does not go into Goggles, and the bench says so: " + installer.status());
                    // Putting the harness in place of the goggles lets the install begin.
                    installer.setItem(gearSlot, harness);
                })
                .thenWaitUntil(() -> {
                    // The ACTIVE block-state property on the main half must be on while the status
                    // is WORKING.
                    check(helper, installer.status() == DeviceStatus.WORKING && helper.getBlockState(mainPos).getValue(DeviceBlock.ACTIVE),
                            "With a harness in, the bench works: " + installer.status());
                })
                .thenWaitUntil(() -> check(helper, !installer.getItem(outputSlot).isEmpty(), "The harness should come out"))
                .thenExecute(() -> {
                    ItemStack made = installer.getItem(outputSlot);
                    // The finished harness carries the jetpack module and not the transfer module,
                    // so only the module in the slot was installed.
                    check(helper, made.is(ModItems.POWER_HARNESS.get())
                                    && GearModule.JETPACK.isIn(made)
                                    && !GearModule.TRANSFER.isIn(made),
                            "with the Jetpack Module in it, and no other");
                    // The gear slot is emptied and the module stack drops from two to one.
                    check(helper, installer.getItem(gearSlot).isEmpty() && installer.getItem(moduleSlot).getCount() == 1,
                            "One module of the two is used up");

                    // The finished harness goes back in: the same module is not installed twice.
                    installer.setItem(gearSlot, made.copy());
                    // The output is cleared so the next status check is about the module alone:
                    // the harness that goes back in already holds a jetpack.
                    installer.setItem(outputSlot, ItemStack.EMPTY);
                })
                .thenIdle(15)
                .thenExecute(() -> {
                    // The second jetpack stays in its slot and nothing comes out, so the same
                    // module is never installed twice.
                    check(helper, installer.status() == DeviceStatus.WRONG_MODULE
                                    && installer.getItem(outputSlot).isEmpty()
                                    && installer.getItem(moduleSlot).getCount() == 1,
                            "A module is installed once: " + installer.status());

                    // With the gear taken out, the bench waits.
                    installer.setItem(gearSlot, ItemStack.EMPTY);
                    // The status is checked in the same step the gear is removed, with one module
                    // still in its slot.
                    check(helper, installer.status() == DeviceStatus.IDLE,
                            "With a module and no gear the bench waits: " + installer.status());
                    // The extension half is broken here, not the main one; after two ticks both
                    // positions must be air.
                    helper.destroyBlock(extensionPos);
                })
                .thenIdle(2)
                .thenExecute(() -> check(helper, helper.getBlockState(mainPos).isAir() && helper.getBlockState(extensionPos).isAir(),
                        "Breaking one half of the bench takes the other with it"))
                .thenSucceed();
    }

    /**
     * The generator feeds a transmitter over a copper cable. The receiver stands 4 blocks east and
     * 4 blocks south of the transmitter with no cable between them, and passes power on to an
     * accumulator.
     */
    private static void transmitterFeedsAReceiver(GameTestHelper helper) {
        BlockPos generatorPos = new BlockPos(0, 1, 1);
        BlockPos transmitterPos = new BlockPos(2, 1, 1);
        BlockPos receiverPos = new BlockPos(6, 1, 5);

        helper.setBlock(generatorPos, device(Kit.GENERATOR, Direction.WEST));
        placeCable(helper, new BlockPos(1, 1, 1), Kit.COPPER_CABLE);
        helper.setBlock(transmitterPos, device(ModBlocks.ENERGY_TRANSMITTER.basic().get(), Direction.NORTH));
        // The receiver is a single block with no tiers, unlike the transmitter, which comes from
        // the basic variant of a tiered block.
        helper.setBlock(receiverPos, device(ModBlocks.ENERGY_RECEIVER.get(), Direction.NORTH));
        placeCable(helper, new BlockPos(7, 1, 5), Kit.COPPER_CABLE);
        // The accumulator east of the receiver's cable measures what arrives over the wireless
        // link.
        AccumulatorBlockEntity accumulator = placeAccumulator(helper, new BlockPos(8, 1, 5), Direction.EAST);

        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL, 2));
        TransmitterBlockEntity transmitter = helper.getBlockEntity(transmitterPos, TransmitterBlockEntity.class);

        long generated = CombustionGeneratorBlockEntity.maxOutput(MachineTier.BASIC);
        // The basic transmitter reaches 25 blocks, well past the distance to this receiver.
        check(helper, TransmitterBlockEntity.range(MachineTier.BASIC) == 25
                        && TransmitterBlockEntity.range(MachineTier.INDUSTRIAL) == 100,
                "The best transmitter reaches 100 blocks");

        // A one-element array lets a later lambda read the buffer recorded in an earlier one,
        // since captured locals must be effectively final.
        long[] bufferWithoutReceiver = new long[1];
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, accumulator.chargeRate() > 0, "Power should arrive without a cable"))
                .thenIdle(30)
                .thenExecute(() -> {
                    // The wireless link loses about a tenth of the power.
                    int arriving = accumulator.chargeRate();
                    // The window is 85% to 90% of the output. Both bounds use long arithmetic, so
                    // for 200 FE/t arriving must be between 170 and 180.
                    check(helper, arriving <= generated * 9 / 10 && arriving >= generated * 85 / 100,
                            "Nine tenths of " + generated + " FE/t should arrive, but " + arriving + " FE/t does");
                    // Exactly one receiver exists in the structure, so receiversReached must count
                    // it once.
                    check(helper, transmitter.receiversReached() == 1, "The transmitter should have found the one receiver");
                    expectReading(helper, transmitterPos, Direction.WEST, "overload.readout.transmitter.sending");
                    expectReading(helper, receiverPos, Direction.EAST, "overload.readout.receiver");

                    // A receiver gives power at its sides, not at its top.
                    ReceiverBlockEntity receiver = helper.getBlockEntity(receiverPos, ReceiverBlockEntity.class);
                    // The receiver's side mode at east supplies power, while its top does not.
                    check(helper, receiver.sideMode(Direction.EAST).supplies()
                                    && !receiver.sideMode(Direction.UP).supplies(),
                            "A receiver gives power at its sides, and no cable plugs into the dish on top");
                    // Replacing the receiver with air leaves the transmitter with nobody in range
                    // for the rest of the scene.
                    helper.setBlock(receiverPos, Blocks.AIR.defaultBlockState());
                })
                .thenIdle(10)
                .thenWaitUntil(() -> {
                    // The wait lasts until the transmitter holds energy and drew none in its last
                    // tick, which means its buffer has filled.
                    check(helper, transmitter.buffered() > 0 && transmitter.lastFilled() == 0,
                            "A transmitter with nobody to send to should fill up and stop drawing");
                })
                .thenExecute(() -> {
                    check(helper, transmitter.receiversReached() == 0, "With the receiver gone there is nobody to send to");
                    // With no receiver left, the readout switches from sending to idle.
                    expectReading(helper, transmitterPos, Direction.WEST, "overload.readout.transmitter.idle");
                    // The energy it already has stays in it.
                    bufferWithoutReceiver[0] = transmitter.buffered();
                    // The recorded buffer must be above zero, so the comparison 20 ticks later
                    // shows energy kept, not an empty store.
                    check(helper, bufferWithoutReceiver[0] > 0, "The transmitter keeps what it could not send");
                })
                .thenIdle(20)
                .thenExecute(() -> {
                    // Full and nobody to send to: it draws nothing at all.
                    check(helper, transmitter.buffered() == bufferWithoutReceiver[0] && transmitter.lastFilled() == 0,
                            "A full transmitter with nobody to send to draws nothing");
                })
                .thenSucceed();
    }

    /**
     * The station is placed as a player would, powered from behind, and then charges a visitor's
     * held, carried and worn items. After that it is checked for its lamps and for breaking.
     */
    private static void chargingStation(GameTestHelper helper) {
        BlockPos floorPos = new BlockPos(4, 0, 3);
        BlockPos lowerPos = floorPos.above();
        BlockPos upperPos = lowerPos.above();
        // The station is placed from the stone at y=0, so its lower half is at y=1 and its upper
        // half at y=2.
        helper.setBlock(floorPos, Blocks.STONE.defaultBlockState());
        Block stationBlock = ModBlocks.CHARGING_STATION.get();

        // Using the item the way a player does: the lower half stands where it is placed, the other above it.
        Player builder = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack stationItem = new ItemStack(stationBlock);
        builder.setItemInHand(InteractionHand.MAIN_HAND, stationItem);
        BlockPos floor = helper.absolutePos(floorPos);
        stationItem.useOn(new UseOnContext(builder, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));

        BlockState lower = helper.getBlockState(lowerPos);
        // The lower half carries DoubleBlockHalf.LOWER in its HALF property, and the upper half
        // carries UPPER.
        check(helper, lower.is(stationBlock) && lower.getValue(ChargingStationBlock.HALF) == DoubleBlockHalf.LOWER,
                "The lower half should stand");
        check(helper, helper.getBlockState(upperPos).is(stationBlock)
                        && helper.getBlockState(upperPos).getValue(ChargingStationBlock.HALF) == DoubleBlockHalf.UPPER,
                "and the upper half on top of it");
        // A survival-mode placement empties the one-item stack.
        check(helper, stationItem.isEmpty(), "Placing it uses up the item");
        // Only the lower half has a block entity.
        check(helper, helper.getLevel().getBlockEntity(helper.absolutePos(upperPos)) == null,
                "Only the lower half is the device");

        // The cable lies behind the station.
        Direction back = ChargingStationBlock.facing(lower).getOpposite();
        // The cable and generator go on the side opposite the station's facing, in a line of two
        // blocks.
        BlockPos cablePos = lowerPos.relative(back);
        BlockPos generatorPos = cablePos.relative(back);
        placeCable(helper, cablePos, Kit.COPPER_CABLE);
        helper.setBlock(generatorPos, device(Kit.GENERATOR, back));
        // One coal is enough here: the sequence only waits until some energy reaches the station,
        // then sets the buffer itself.
        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ChargingStationBlockEntity station = helper.getBlockEntity(lowerPos, ChargingStationBlockEntity.class);

        Player visitor = helper.makeMockPlayer(GameType.SURVIVAL);
        // The battery is in an ordinary inventory slot, the wrench in the hand and the goggles on
        // the head, so all three kinds of place are charged.
        int batterySlot = 5;
        visitor.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
        visitor.getInventory().setItem(batterySlot, new ItemStack(ModItems.BATTERY.get()));
        visitor.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.GOGGLES.get()));
        // The iron pickaxe is not an electric item; the expected total below has no share for it.
        visitor.getInventory().setItem(7, new ItemStack(Items.IRON_PICKAXE));
        // The wrench's capacity is read from the stack, so the expected charge can be capped by
        // it.
        int wrenchCapacity = ElectricItem.capacityOf(visitor.getMainHandItem());

        helper.startSequence()
                .thenWaitUntil(() -> check(helper, station.buffered() > 0, "The station should fill from the cable at its back"))
                .thenExecute(() -> {
                    // Before anyone is charged, the ACTIVE lamp state of the lower half is still
                    // off.
                    check(helper, !helper.getBlockState(lowerPos).getValue(ChargingStationBlock.ACTIVE),
                            "A booth with nobody in it is dark");
                    expectReading(helper, lowerPos, Direction.UP, "overload.readout.device.stored", "overload.readout.station");
                    // A buffer of 100,000 is more than the three items take in one round, so every
                    // item gets its full share.
                    station.setBuffered(100_000);
                    long given = station.charge(visitor);

                    // 20,000 is the most one item takes from the station in one round.
                    int perItem = 20_000;
                    int inWrench = ElectricItem.energy(visitor.getMainHandItem());
                    // The wrench takes min(20,000, its capacity): it fills completely if it holds
                    // less than that, and otherwise takes exactly 20,000.
                    check(helper, inWrench == Math.min(perItem, wrenchCapacity),
                            "The wrench in the hand is charged, it holds " + inWrench);
                    check(helper, ElectricItem.energy(visitor.getInventory().getItem(batterySlot)) == perItem,
                            "A Battery in the inventory is charged, a limited amount per round");
                    check(helper, ElectricItem.energy(visitor.getItemBySlot(EquipmentSlot.HEAD)) == perItem,
                            "What is worn is charged too");
                    // Whatever an item takes leaves the station's store, once, and nothing is left over.
                    check(helper, given == inWrench + 2L * perItem, "The station hands out exactly what the items took: " + given);
                    // Whatever the items took leaves the store once: 100,000 minus given.
                    check(helper, station.buffered() == 100_000 - given, "and its store goes down by that much");

                    // It gives no more than it holds.
                    station.setBuffered(1_000);
                    // The wrench is filled to capacity, so the 1,000 left in the store can only go
                    // to the battery and goggles, which still have room.
                    ElectricItem.setEnergy(visitor.getMainHandItem(), wrenchCapacity);
                    // charge must return exactly the 1,000 the station held and leave its buffer
                    // at zero, never below.
                    check(helper, station.charge(visitor) == 1_000 && station.buffered() == 0,
                            "It cannot give more than it holds");
                })
                .thenIdle(5)
                .thenExecute(() -> check(helper, helper.getBlockState(lowerPos).getValue(ChargingStationBlock.ACTIVE)
                                && helper.getBlockState(upperPos).getValue(ChargingStationBlock.ACTIVE),
                        "While it charges, the lamps of both halves are on"))
                .thenIdle(20)
                .thenExecute(() -> {
                    // 20 ticks after the last charge, the lamps of both halves are off again.
                    check(helper, !helper.getBlockState(lowerPos).getValue(ChargingStationBlock.ACTIVE)
                                    && !helper.getBlockState(upperPos).getValue(ChargingStationBlock.ACTIVE),
                            "A moment after the last charge they go out");
                    // The upper half is broken here; two ticks later the lower half must be air
                    // too.
                    helper.destroyBlock(upperPos);
                })
                .thenIdle(2)
                .thenExecute(() -> check(helper, helper.getBlockState(lowerPos).isAir(),
                        "Breaking one half takes the other with it"))
                .thenSucceed();
    }

    /**
     * Two basic furnaces on the same fed cable run, one switched to overload through its screen,
     * are raced over a stack of raw iron.
     */
    private static void overloadMode(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 1, 6, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        // Every tick the connector is fed, so the line keeps up with the overloaded furnace's
        // six-fold draw.
        everyTick(helper, () -> feed(input, Direction.WEST));

        // Two identical furnaces, one of which is switched to overload mode.
        ProcessorBlockEntity normal = placeProcessor(helper, Kit.FURNACE, 2, Items.RAW_IRON);
        // The furnaces stand at x=2 and x=5 on the same cable run, so they draw from the same
        // network.
        ProcessorBlockEntity overloaded = placeProcessor(helper, Kit.FURNACE, 5, Items.RAW_IRON);
        // Eight raw iron each, so neither furnace runs out before the normal one finishes its
        // first item.
        normal.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 8));
        overloaded.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 8));

        // The mode is switched on with the screen's overload button.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        check(helper, !overloaded.isOverloaded(), "A machine starts in its normal mode");
        // clickMenuButton must report the press as handled, and the machine must then be in
        // overload mode.
        check(helper, overloaded.createMenu(1, player.getInventory(), player).clickMenuButton(player, MachineMenu.BUTTON_OVERLOAD)
                        && overloaded.isOverloaded(),
                "The overload button of the screen should switch the mode on");
        // Time per item is energy divided by power. Twice the energy at six times the power takes
        // 2/6, one third of the normal time.
        check(helper, overloaded.power() == 6L * normal.power(), "Overloaded, a machine draws six times the power");
        check(helper, overloaded.energyPerItem() == 2L * normal.energyPerItem(),
                "and spends twice the energy on each item");

        helper.startSequence()
                .thenWaitUntil(() -> {
                    check(helper, !normal.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(),
                            "The normal furnace should finish an item");
                })
                .thenExecute(() -> {
                    // Six times the power for twice the energy per item makes it about three times as fast.
                    int fast = overloaded.getItem(ProcessorBlockEntity.OUTPUT_SLOT).getCount();
                    // The count is allowed to be 2 or 3 rather than exactly 3, since the
                    // overloaded furnace may be mid-way through an item when the normal one
                    // finishes.
                    check(helper, fast >= 2 && fast <= 3,
                            "In the time of one item the overloaded furnace should make about three, it made " + fast);
                    // supply equals power only if the line meets the overloaded furnace's full
                    // draw; otherwise the speed figure above would not hold.
                    check(helper, overloaded.supply() == overloaded.power(),
                            "It should get all the power it asks for: " + overloaded.supply());

                    // Toggling again switches the mode off.
                    overloaded.toggleOverload();
                    // After the toggle, power drops back to the normal furnace's figure.
                    check(helper, !overloaded.isOverloaded() && overloaded.power() == normal.power(),
                            "Switched off, it is a normal machine again");
                })
                .thenSucceed();
    }

    /**
     * A powered furnace with a chest on top pushes its ingots into the chest once its output side
     * is set to top, and keeps them when there is nothing to push into.
     */
    private static void itemOutputSide(GameTestHelper helper) {
        BlockPos generatorPos = new BlockPos(1, 1, 2);
        BlockPos furnacePos = new BlockPos(5, 1, 2);
        BlockPos chestPos = furnacePos.above();

        helper.setBlock(generatorPos, device(Kit.GENERATOR, Direction.WEST));
        cableRun(helper, 2, 4, 2);
        // The furnace faces east, on the cable run at x=2..4 from the generator.
        helper.setBlock(furnacePos, device(Kit.FURNACE, Direction.EAST));
        helper.setBlock(chestPos, Blocks.CHEST.defaultBlockState());
        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));
        ProcessorBlockEntity furnace = helper.getBlockEntity(furnacePos, ProcessorBlockEntity.class);
        furnace.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 2));
        // The chest is held as a Container so its countItem can total the ingots over all its
        // slots.
        Container chest = helper.getBlockEntity(chestPos, ChestBlockEntity.class);

        // The side is chosen on the screen, and every face is offered once.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The button presses go through the menu, as a player's screen would send them.
        MachineMenu menu = (MachineMenu) furnace.createMenu(1, player.getInventory(), player);
        check(helper, furnace.ejectSide() == null, "A machine starts without an item output side");
        // The first press moves from no output side to TOP.
        menu.clickMenuButton(player, MachineMenu.BUTTON_EJECT_SIDE);
        check(helper, furnace.ejectSide() == RelativeSide.TOP, "The first press of the button chooses the top");
        // RelativeSide.count() more presses step through the remaining faces and back to off. With
        // six faces, for example, that is seven presses in all from off to off.
        for (int press = 0; press < RelativeSide.count(); press++) {
            menu.clickMenuButton(player, MachineMenu.BUTTON_EJECT_SIDE);
        }
        check(helper, furnace.ejectSide() == null, "After the last face the button switches the output off again");

        // The side is set directly so the run below does not depend on the button.
        furnace.setEjectSide(RelativeSide.TOP);
        helper.startSequence()
                .thenWaitUntil(() -> {
                    // Two raw iron make two ingots, and both must land in the chest.
                    check(helper, chest.countItem(Items.IRON_INGOT) == 2, "Both ingots should end up in the chest on top");
                })
                .thenExecute(() -> {
                    // Once both are in the chest, the furnace's output slot must be empty.
                    check(helper, furnace.getItem(ProcessorBlockEntity.OUTPUT_SLOT).isEmpty(), "Nothing should be left in the furnace");

                    // Without somewhere to put it, the item stays where it is.
                    helper.setBlock(chestPos, Blocks.AIR.defaultBlockState());
                    // With the chest gone, one more raw iron is smelted to see what happens to an
                    // ingot with nowhere to go.
                    furnace.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON));
                })
                .thenWaitUntil(() -> {
                    // The ingot must stay in the output slot rather than be dropped or lost.
                    check(helper, furnace.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(Items.IRON_INGOT),
                            "Without a chest the ingot stays in the furnace");
                })
                .thenSucceed();
    }

    /**
     * A recycler in overload mode works through six burnt copper cables, and the recycling recipe
     * of every burnt cable kind is checked for chance-based products.
     */
    private static void recycler(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 1, 4, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        everyTick(helper, () -> feed(input, Direction.WEST));

        Item burnt = ModItems.BURNT_COPPER_CABLE.get();
        int cables = 6;
        // The recycler stands at x=3 on the cable run from the fed input connector.
        ProcessorBlockEntity recycler = placeProcessor(helper, ModBlocks.RECYCLER.basic().get(), 3, burnt);
        // Six cables set the upper bound for each product in the checks below.
        recycler.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(burnt, cables));
        // Overload mode shortens the time the recycler needs for all six cables.
        recycler.setOverloaded(true);

        // Every kind of burnt cable has a recycling recipe whose products come with a chance.
        for (Item remains : List.of(burnt, ModItems.BURNT_GOLD_CABLE.get(),
                ModItems.BURNT_SUPERCONDUCTING_CABLE.get(), ModItems.BURNT_HIGH_VOLTAGE_CABLE.get())) {
            // The recipe is looked up the way a machine would, by the recycling type and a
            // single-item input.
            Optional<RecipeHolder<ProcessingRecipe>> recipe = helper.getLevel().recipeAccess()
                    .getRecipeFor(ModRecipes.RECYCLING.get(), new SingleRecipeInput(new ItemStack(remains)), helper.getLevel());
            check(helper, recipe.isPresent(), "There should be a recycling recipe for " + remains);
            ProcessingRecipe recycling = recipe.get().value();
            // Both chances must lie strictly between 0 and 1, so neither product is guaranteed and
            // neither is impossible.
            check(helper, recycling.resultChance() > 0 && recycling.resultChance() < 1
                            && recycling.byproductChance() > 0 && recycling.byproductChance() < 1,
                    "Recycling gives each product back with a chance, not always");
        }

        helper.startSequence()
                .thenWaitUntil(() -> {
                    // An empty input slot means all six cables were processed.
                    check(helper, recycler.getItem(ProcessorBlockEntity.INPUT_SLOT).isEmpty(),
                            "The Recycler should work through the cables");
                })
                .thenExecute(() -> {
                    // Either stack may be empty, since each product comes with a chance.
                    ItemStack wire = recycler.getItem(ProcessorBlockEntity.OUTPUT_SLOT);
                    ItemStack rubber = recycler.getItem(ProcessorBlockEntity.BYPRODUCT_SLOT);
                    // At most one of each product comes back per cable.
                    check(helper, wire.isEmpty() || (wire.is(ModItems.COPPER_WIRE.get()) && wire.getCount() <= cables),
                            "At most one Copper Wire per cable may come back, got " + wire);
                    // Each product may come back at most once per cable, so neither count may
                    // exceed the six cables put in.
                    check(helper, rubber.isEmpty() || (rubber.is(ModItems.RUBBER.get()) && rubber.getCount() <= cables),
                            "At most one Rubber per cable may come back, got " + rubber);
                })
                .thenSucceed();
    }

    /**
     * Drops are computed from block states alone, with no world placement, for each cable whole
     * and burnt, for an open circuit breaker, and for the upper half of a charging station.
     */
    private static void burntCablesDropTheirRemains(GameTestHelper helper) {
        // Everything runs in one callback at tick 1 and ends with succeed, so no sequence is
        // needed.
        helper.runAtTickTime(1, () -> {
            // Any position will do, since the drops depend on the state and the level, not on a
            // block placed there.
            BlockPos anywhere = helper.absolutePos(new BlockPos(1, 1, 1));
            // cables and remains are matched by index: the burnt form of cables[i] must drop
            // remains[i].
            Block[] cables = {
                    ModBlocks.COPPER_CABLE.get(), ModBlocks.GOLD_CABLE.get(),
                    ModBlocks.SUPERCONDUCTING_CABLE.get(), ModBlocks.HIGH_VOLTAGE_CABLE.get()};
            Item[] remains = {
                    ModItems.BURNT_COPPER_CABLE.get(), ModItems.BURNT_GOLD_CABLE.get(),
                    ModItems.BURNT_SUPERCONDUCTING_CABLE.get(), ModItems.BURNT_HIGH_VOLTAGE_CABLE.get()};
            for (int i = 0; i < cables.length; i++) {
                // getDrops is called with a null block entity, since these states are never
                // placed.
                List<ItemStack> whole = Block.getDrops(cables[i].defaultBlockState(), helper.getLevel(), anywhere, null);
                List<ItemStack> burnt = Block.getDrops(cables[i].defaultBlockState().setValue(CableBlock.BURNT, true),
                        helper.getLevel(), anywhere, null);
                // A whole cable drops exactly one stack, of its own item.
                check(helper, whole.size() == 1 && whole.get(0).is(cables[i].asItem()),
                        cables[i] + " should drop itself, but drops " + whole);
                // The same cable with BURNT set to true drops exactly one stack, of its burnt
                // remains.
                check(helper, burnt.size() == 1 && burnt.get(0).is(remains[i]),
                        "A burnt " + cables[i] + " should drop its remains, but drops " + burnt);
            }

            // An open breaker shares the burnt property, but drops itself.
            BlockState breaker = ModBlocks.CIRCUIT_BREAKER.get().defaultBlockState().setValue(CableBlock.BURNT, true);
            // The breaker's state has BURNT set to true, which for a breaker means open, yet it
            // drops itself.
            List<ItemStack> open = Block.getDrops(breaker, helper.getLevel(), anywhere, null);
            check(helper, open.size() == 1 && open.get(0).is(breaker.getBlock().asItem()),
                    "An open breaker is not burnt: it drops itself");

            // And the upper half of a station drops no second one of the item.
            BlockState upper = ModBlocks.CHARGING_STATION.get().defaultBlockState().setValue(ChargingStationBlock.HALF, DoubleBlockHalf.UPPER);
            // The upper half drops nothing, so breaking a station gives back one item and not two.
            check(helper, Block.getDrops(upper, helper.getLevel(), anywhere, null).isEmpty(),
                    "The upper half of a Charging Station drops nothing");

            // succeed ends the scene right away once every check in the callback has passed.
            helper.succeed();
        });
    }
}
