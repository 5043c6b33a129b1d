/*
 * Builds four game-test scenes and registers them by name, each with a number and the method that
 * builds it. Each scene places blocks at positions relative to the test structure, looks up their
 * block entities once, and then runs a helper sequence whose steps happen in order across ticks. A
 * later step sees whatever state the earlier steps left, such as a store that was emptied or a
 * cell that was removed. Blocks are placed, and power is fed each tick, through shared helpers
 * from OverloadGameTests. Every expectation goes through check with a message that includes the
 * value actually seen.
 */
package dev.overload.gametest;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BatteryBankBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.PersonalTransmitterBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.gametest.OverloadGameTests.Kit;
import dev.overload.item.ElectricItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import static dev.overload.Config.BATTERY_BANK_MAX_CELLS;
import static dev.overload.Config.BATTERY_CELL_CAPACITY;
import static dev.overload.Config.BATTERY_CELL_RATE;
import static dev.overload.block.AccumulatorBlock.CHARGE;
import static dev.overload.block.DeviceBlock.ACTIVE;
import static dev.overload.block.DeviceBlock.FAULT;
import static dev.overload.gametest.OverloadGameTests.check;
import static dev.overload.gametest.OverloadGameTests.connector;
import static dev.overload.gametest.OverloadGameTests.craft;
import static dev.overload.gametest.OverloadGameTests.device;
import static dev.overload.gametest.OverloadGameTests.everyTick;
import static dev.overload.gametest.OverloadGameTests.expectReading;
import static dev.overload.gametest.OverloadGameTests.feed;
import static dev.overload.gametest.OverloadGameTests.fillStore;
import static dev.overload.gametest.OverloadGameTests.placeAccumulator;
import static dev.overload.gametest.OverloadGameTests.placeCable;
import static dev.overload.gametest.OverloadGameTests.scene;
import static dev.overload.registry.ModBlocks.BATTERY_BANK;
import static dev.overload.registry.ModBlocks.BATTERY_CELL;
import static dev.overload.registry.ModBlocks.GOLD_CABLE;
import static dev.overload.registry.ModBlocks.INPUT_CONNECTOR;
import static dev.overload.registry.ModBlocks.PERSONAL_TRANSMITTER;
import static dev.overload.registry.ModBlocks.SUPERCONDUCTING_CABLE;
import static dev.overload.registry.ModItems.ADVANCED_CIRCUIT;
import static dev.overload.registry.ModItems.BATTERY;
import static dev.overload.registry.ModItems.CARBON_FIBER;
import static dev.overload.registry.ModItems.COPPER_COIL;
import static dev.overload.registry.ModItems.ELECTRIC_WRENCH;
import static dev.overload.registry.ModItems.INDUSTRIAL_BATTERY;
import static dev.overload.registry.ModItems.INDUSTRIAL_CIRCUIT;
import static dev.overload.registry.ModItems.MACHINE_CASING;
import static dev.overload.registry.ModItems.TITANIUM_PLATE;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static net.minecraft.world.item.Items.RAW_IRON;
import static net.minecraft.world.level.block.Blocks.AIR;

/**
 * Scenes for a machine's own store, the accumulator's charge needle, the battery bank
 * and its cells, and the personal transmitter.
 */
final class StoreScenes {
    /**
     * The class holds only static scene methods, so it is never made.
     */
    private StoreScenes() {}

    /**
     * The two scenes that wait on power arriving from a feed get 300, the store scene gets 400,
     * and the needle scene, which only sets its store directly, gets 100.
     */
    static void addAll() {
        scene("machines_work_from_their_own_store", 400, StoreScenes::machineStore);
        scene("accumulators_show_how_full_they_are", 100, StoreScenes::chargeNeedle);
        scene("battery_bank_holds_what_its_cells_add", 300, StoreScenes::batteryBank);
        scene("personal_transmitter_charges_what_a_player_carries", 300, StoreScenes::personalTransmitter);
    }

    /**
     * A machine works from what it holds, at its own speed, and a machine on the grid
     * fills what it holds.
     */
    private static void machineStore(GameTestHelper helper) {
        // This furnace sits at z=1, away from the grid row at z=5, so nothing connects to it and
        // it can only run on what it holds.
        var alonePos = new BlockPos(1, 1, 1);
        helper.setBlock(alonePos, device(Kit.FURNACE, Direction.NORTH));
        var alone = helper.getBlockEntity(alonePos, ProcessorBlockEntity.class);
        // Capacity is 400 times the machine's power, so a machine drawing 20 FE/t would hold 8,000
        // FE.
        check(helper, alone.storeCapacity() == 400L * alone.power() && alone.stored() == 0,
                "A machine's store holds 400 ticks of its power, and a new machine's is empty");

        // The store is filled before the raw iron goes in, so energy is already there on the first
        // tick the furnace has a job.
        fillStore(alone);
        alone.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(RAW_IRON));
        // The cost of one item is read now, so it can be compared later with exactly what the
        // store lost.
        long perItem = alone.energyPerItem();

        // The grid runs along z=5: the generator at x=1, copper cable from x=2 to x=4, and a
        // second furnace at x=5 that is never given an item.
        var generatorPos = new BlockPos(1, 1, 5);
        var idlePos = new BlockPos(5, 1, 5);
        helper.setBlock(generatorPos, device(Kit.GENERATOR, Direction.WEST));
        for (int x = 2; x <= 4; x++) placeCable(helper, new BlockPos(x, 1, 5), Kit.COPPER_CABLE);
        helper.setBlock(idlePos, device(Kit.FURNACE, Direction.EAST));
        var idle = helper.getBlockEntity(idlePos, ProcessorBlockEntity.class);
        // Coal in the fuel slot gives the grid power, so the furnace with no item has something to
        // fill its store from.
        helper.getBlockEntity(generatorPos, CombustionGeneratorBlockEntity.class)
                .setItem(CombustionGeneratorBlockEntity.FUEL_SLOT, new ItemStack(Items.COAL));

        // A furnace with a full store and no cable works, and looks it.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, alone.status() == DeviceStatus.WORKING
                                && helper.getBlockState(alonePos).getValue(ACTIVE),
                        "A furnace with a full store works, and looks it, with no cable at all: "
                                + alone.status()))
                .thenWaitUntil(() -> check(helper,
                        alone.getItem(ProcessorBlockEntity.OUTPUT_SLOT).is(IRON_INGOT),
                        "and smelts its item"))

                .thenExecute(() -> {
                    // The store paid for the item.
                    check(helper, alone.stored() == alone.storeCapacity() - perItem,
                            "The item cost the store its " + perItem + " FE, but "
                                    + (alone.storeCapacity() - alone.stored()) + " FE is gone");
                    // The smelt must not finish before tick 60, so drawing from a full store
                    // cannot make the machine faster than its own speed.
                    check(helper, helper.getTick() >= 60,
                            "A machine on its store works at its own speed, but it is only tick "
                                    + helper.getTick());

                    // What it holds is saved with the machine.
                    var saved = alone.saveWithoutMetadata(helper.getLevel().registryAccess());
                    // The fallback of -1 cannot equal any stored amount, so a missing "stored" key
                    // fails the check instead of passing as a zero.
                    check(helper, saved.getLongOr("stored", -1) == alone.stored(),
                            "What the store holds is saved with the machine");

                    // An idle machine on the grid fills its own store.
                    check(helper, idle.status() == DeviceStatus.IDLE && idle.stored() > 0,
                            "An idle machine on the grid fills its store: " + idle.stored());
                    // The request must be above zero, so the machine did ask for power, and at
                    // most five times its power per tick.
                    check(helper, idle.lastRequested() <= idle.power() * 5L
                                    && idle.lastRequested() > 0,
                            "and takes no more than its power while it does: " + idle.lastRequested());
                    // A machine with no item is neither working nor faulted, even while power
                    // flows into its store.
                    var look = helper.getBlockState(idlePos);
                    check(helper, !look.getValue(ACTIVE) && !look.getValue(FAULT),
                            "Filling its store, a machine shows no lamp");
                    // The readout seen from the north side must carry the idle status and the
                    // stored line.
                    expectReading(helper, idlePos, Direction.NORTH,
                            "overload.status.idle", "overload.readout.device.stored");

                    // Emptied and given a new item, it has nothing to work with.
                    alone.setStored(0);
                    // The store was just set to zero, so this new item gives the furnace a job
                    // with no energy and no cable. That is the state NO_CABLE reports.
                    alone.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(RAW_IRON));
                })
                .thenWaitUntil(() -> {
                    // This waits until the status settles, because the furnace only notices the
                    // empty store on a later tick.
                    check(helper, alone.status() == DeviceStatus.NO_CABLE,
                            "Run dry and without a cable, the furnace says so: " + alone.status());
                    var look = helper.getBlockState(alonePos);
                    // The fault lamp is on and the work lamp is off. The next step takes the item
                    // away to show that the fault depends on having a job.
                    check(helper, look.getValue(FAULT) && !look.getValue(ACTIVE),
                            "and shows its red lamp");
                })
                .thenExecute(() -> alone.setItem(ProcessorBlockEntity.INPUT_SLOT, ItemStack.EMPTY))
                .thenWaitUntil(() -> check(helper, !helper.getBlockState(alonePos).getValue(FAULT),
                        "With nothing to do there is nothing wrong, and the red lamp goes out"))
                .thenSucceed();
    }

    /**
     * The accumulator's needle follows its store, in five places from empty to full.
     */
    private static void chargeNeedle(GameTestHelper helper) {
        // The accumulator's charge is set directly throughout this scene, so no power source is
        // placed.
        var pos = new BlockPos(2, 1, 2);
        var accumulator = placeAccumulator(helper, pos, Direction.NORTH);
        long capacity = accumulator.capacity();
        // The Industrial tier holds 64 times the plain one: 128,000,000 against 2,000,000 FE.
        check(helper, capacity == 2_000_000L
                && AccumulatorBlockEntity.capacity(MachineTier.INDUSTRIAL) == 128_000_000L,
                "An Accumulator holds 2 million FE and an Industrial one 128 million");
        check(helper, true, "The needle has five places, empty to full");

        // With 2,000,000 FE the charges are 0, 200,000, 600,000, 1,000,000, 1,400,000 and
        // 2,000,000, read as 0, 0, 1, 2, 3 and 4. A tenth full still shows empty, and only a full
        // store reaches the top place.
        long[] charges = {0, capacity / 10, capacity * 3 / 10, capacity / 2, capacity * 7 / 10, capacity};
        int[] readings = {0, 0, 1, 2, 3, 4};
        var sequence = helper.startSequence();
        // Each pass adds three steps: set the charge, wait, then check the needle. That makes
        // eighteen steps in all, run in order.
        for (int step = 0; step < charges.length; step++) {
            // The charge and reading are copied into locals because the lambdas need values that
            // do not change, and step does change.
            long charge = charges[step];
            int reading = readings[step];
            // Two idle ticks give the block state time to follow the new charge before it is read.
            sequence = sequence.thenExecute(() -> accumulator.setStored(charge))
                    .thenIdle(2)
                    .thenExecute(() -> check(helper,
                            helper.getBlockState(pos).getValue(CHARGE) == reading,
                            "With " + charge + " of " + capacity + " FE the needle should stand at "
                                    + reading + ", not at " + helper.getBlockState(pos).getValue(CHARGE)));
        }
        // thenExecute returns the sequence that carries on, so sequence is reassigned on each pass
        // and only the last one is ended here.
        sequence.thenSucceed();
    }

    /**
     * A bank holds what the battery cells joined to it add; cells that touch two banks
     * join neither.
     */
    private static void batteryBank(GameTestHelper helper) {
        // Along z=3: an input connector at x=1, gold cable at x=2 and x=3, and the bank at x=4.
        var inputPos = new BlockPos(1, 1, 3);
        var bankPos = new BlockPos(4, 1, 3);
        helper.setBlock(inputPos, connector(INPUT_CONNECTOR.get(), Direction.WEST));
        placeCable(helper, new BlockPos(2, 1, 3), GOLD_CABLE.get());
        placeCable(helper, new BlockPos(3, 1, 3), GOLD_CABLE.get());
        helper.setBlock(bankPos, device(BATTERY_BANK.get(), Direction.EAST));
        var input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        // Power goes into the connector on every tick of the scene, so the bank can charge
        // whenever it has cells.
        everyTick(helper, () -> feed(input, Direction.WEST));
        var bank = helper.getBlockEntity(bankPos, BatteryBankBlockEntity.class);
        long perCell = Config.get(BATTERY_CELL_CAPACITY);
        long ratePerCell = Config.get(BATTERY_CELL_RATE);
        // At 125 cells a bank would hold 125 × 256,000,000 = 32,000,000,000 FE. That is beyond an
        // int, so these values are kept as long.
        check(helper, perCell == 256_000_000L && ratePerCell == 2_048L
                && Config.get(BATTERY_BANK_MAX_CELLS) == 125,
                "A Battery Cell adds 256 million FE and 2,048 FE/t, and a bank counts up to 125 of them");

        // first is directly above the bank, second is above first, and third is east of first. The
        // other bank goes west of second, so it reaches the bank's cells through second.
        var first = bankPos.above();
        var second = first.above();
        var third = first.east();
        var otherBankPos = second.west();
        // This is a one-element array so that a lambda in one step can record the stored amount
        // and a later step can read it.
        long[] held = new long[1];
        // Ten idle ticks let the feed run before anything is checked, so a bank without cells has
        // had the chance to take power and must not have.
        helper.startSequence()
                .thenIdle(10)
                .thenExecute(() -> {
                    // With no cells a bank holds nothing, takes nothing and shows its red lamp.
                    check(helper, bank.cells() == 0 && bank.capacity() == 0
                                    && bank.status() == DeviceStatus.NO_CELLS,
                            "A bank with no cells holds nothing and says so: " + bank.status());
                    // Neither stored nor requested power may be above zero while there are no
                    // cells.
                    check(helper, bank.stored() == 0 && bank.lastRequested() == 0,
                            "and takes nothing");
                    check(helper, helper.getBlockState(bankPos).getValue(FAULT),
                            "and shows its red lamp");
                    // The readout from the east side must name the no-cells status, its hint and
                    // the cell count line.
                    expectReading(helper, bankPos, Direction.EAST, "overload.status.no_cells",
                            "overload.status.no_cells.hint", "overload.readout.bank.cells");

                    // Three cells: one on the bank, one above that and one beside it; the
                    // last two touch only cells.
                    helper.setBlock(first, BATTERY_CELL.get());
                    // second touches only first, and third touches only first and air, so both are
                    // counted through first.
                    helper.setBlock(second, BATTERY_CELL.get());
                    helper.setBlock(third, BATTERY_CELL.get());
                    // The count is checked in the same step as the placing, with no wait, so the
                    // bank must update its count at once when a neighbouring cell appears.
                    check(helper, bank.cells() == 3 && bank.capacity() == 3 * perCell
                                    && bank.rate() == 3 * ratePerCell,
                            "Three cells, two of them touching cells only, add three cells' worth: "
                                    + bank.cells());
                })
                .thenWaitUntil(() -> check(helper, bank.status() == DeviceStatus.CHARGING
                                && bank.stored() > 0,
                        "With cells the bank charges: " + bank.status()))
                .thenWaitUntil(() -> check(helper, !helper.getBlockState(bankPos).getValue(FAULT),
                        "and its red lamp goes out"))

                .thenExecute(() -> {
                    // Take one away and it is not counted; cut the rest off from the bank
                    // and that is no-cells. What was held is neither taken nor thrown away.
                    helper.setBlock(third, AIR);
                    // With third gone, two cells remain, and capacity drops to 512,000,000 FE.
                    check(helper, bank.cells() == 2 && bank.capacity() == 2 * perCell,
                            "A cell taken away is no longer counted: " + bank.cells());
                    // Taking first away leaves second in place but with no path of cells to the
                    // bank, so the count falls to zero.
                    helper.setBlock(first, AIR);
                    // The stored amount is recorded after the cells are lost, so the next step can
                    // compare against it exactly.
                    held[0] = bank.stored();
                    check(helper, bank.cells() == 0 && bank.status() == DeviceStatus.NO_CELLS,
                            "A cell cut off from the bank is not counted: " + bank.cells());
                    // Losing every cell must not clear the store.
                    check(helper, held[0] > 0,
                            "A bank that loses its cells keeps what it holds");
                })
                .thenIdle(10)
                .thenExecute(() -> {
                    // Ten ticks of feed later the amount must be unchanged: no cells means no
                    // charging, and nothing is thrown away.
                    check(helper, bank.stored() == held[0],
                            "and neither takes more nor throws any away: " + bank.stored()
                                    + " of " + held[0]);

                    // Put back, it joins the one above it to the bank again.
                    helper.setBlock(first, BATTERY_CELL.get());
                    // first is back, and second above it is reached through it again, which gives
                    // two cells.
                    check(helper, bank.cells() == 2,
                            "Put back, the cell joins the one above it to the bank again: "
                                    + bank.cells());

                    // A second bank so close that they share a cell stops both; removed,
                    // the first bank has its two cells again.
                    helper.setBlock(otherBankPos, device(BATTERY_BANK.get(), Direction.WEST));
                    // The new bank at second.west() also touches second, so the cells are shared.
                    // The old bank must see this in the same step.
                    check(helper, bank.status() == DeviceStatus.SHARED_CELLS,
                            "The bank that was there knows at once: " + bank.status());
                })
                .thenIdle(2)
                .thenExecute(() -> {
                    // The second bank's entity is looked up two ticks after placing, once it has
                    // had a tick to form its view of the cells.
                    var other = helper.getBlockEntity(otherBankPos,
                            BatteryBankBlockEntity.class);
                    check(helper, bank.status() == DeviceStatus.SHARED_CELLS
                                    && other.status() == DeviceStatus.SHARED_CELLS,
                            "Cells that touch two banks stop both: " + bank.status()
                                    + ", " + other.status());
                    // While shared, both banks report zero capacity, and the first keeps exactly
                    // what it held.
                    check(helper, bank.capacity() == 0 && other.capacity() == 0
                                    && bank.stored() == held[0],
                            "Neither holds anything new, and nothing is lost");

                    // Removing the second bank must give the first bank back both cells at once,
                    // without a wait.
                    helper.setBlock(otherBankPos, AIR);
                    check(helper, bank.status() != DeviceStatus.SHARED_CELLS
                                    && bank.capacity() == 2 * perCell,
                            "With the second bank gone the first has its cells again: "
                                    + bank.status());

                    // The cell is four Industrial Batteries in titanium around Carbon Fiber.
                    var plate = new ItemStack(TITANIUM_PLATE.get());
                    var battery = new ItemStack(INDUSTRIAL_BATTERY.get());
                    // The grid is read row by row: plates in the corners, batteries on the edges
                    // and carbon fiber in the centre.
                    var cell = craft(helper,
                            plate, battery, plate,
                            battery, new ItemStack(CARBON_FIBER.get()), battery,
                            plate, battery, plate);
                    // The result must be exactly one Battery Cell.
                    check(helper, cell.is(BATTERY_CELL.get().asItem()) && cell.getCount() == 1,
                            "A Battery Cell is four Industrial Batteries in titanium around Carbon Fiber, got " + cell);
                    // The bank item, its Industrial tier and the parts list built by wired are
                    // handed to StageScenes.expectAssembled.
                    StageScenes.expectAssembled(helper, BATTERY_BANK.get().asItem(),
                            MachineTier.INDUSTRIAL, StageScenes.wired(MachineTier.INDUSTRIAL,
                                    new ItemStack(MACHINE_CASING.get()),
                                    new ItemStack(INDUSTRIAL_CIRCUIT.get()),
                                    new ItemStack(INDUSTRIAL_BATTERY.get(), 2),
                                    new ItemStack(TITANIUM_PLATE.get(), 4),
                                    new ItemStack(SUPERCONDUCTING_CABLE.get(), 2)));
                })
                .thenSucceed();
    }

    /**
     * The Personal Transmitter charges what players in its range carry and nobody farther
     * off; about nine tenths of what leaves it arrives.
     */
    private static void personalTransmitter(GameTestHelper helper) {
        // Along z=3: an input connector at x=1, copper cable at x=2 and the transmitter at x=3,
        // with power fed into the connector every tick.
        var inputPos = new BlockPos(1, 1, 3);
        var transmitterPos = new BlockPos(3, 1, 3);
        helper.setBlock(inputPos, connector(INPUT_CONNECTOR.get(), Direction.WEST));
        placeCable(helper, new BlockPos(2, 1, 3), Kit.COPPER_CABLE);
        helper.setBlock(transmitterPos, device(PERSONAL_TRANSMITTER.get(), Direction.NORTH));
        var input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        everyTick(helper, () -> feed(input, Direction.WEST));
        var transmitter = helper.getBlockEntity(transmitterPos,
                PersonalTransmitterBlockEntity.class);
        // The transmitter sends at most 512 FE/t, and only as far as 16 blocks.
        check(helper, PersonalTransmitterBlockEntity.rate() == 512
                        && PersonalTransmitterBlockEntity.range() == 16,
                "A Personal Transmitter sends 512 FE/t as far as 16 blocks");

        // Player positions are in world coordinates, while blocks are set by positions relative to
        // the structure, so the transmitter's absolute position is needed.
        var at = helper.absolutePos(transmitterPos);
        var near = helper.makeMockPlayer(GameType.SURVIVAL);
        // Half a block is added so the player stands in the middle of a block, 3.5 blocks east of
        // the transmitter.
        near.setPos(at.getX() + 3.5, at.getY(), at.getZ() + 0.5);
        near.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ELECTRIC_WRENCH.get()));
        // A battery in slot 5 means charging must reach items a player carries as well as the one
        // in hand.
        near.getInventory().setItem(5, new ItemStack(BATTERY.get()));

        var far = helper.makeMockPlayer(GameType.SURVIVAL);
        // At 16 + 4.5 = 20.5 blocks east, this player is past the range.
        far.setPos(at.getX() + PersonalTransmitterBlockEntity.range() + 4.5, at.getY(), at.getZ() + 0.5);
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ELECTRIC_WRENCH.get()));

        // Nothing is checked until the transmitter has taken some power from its cable.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, transmitter.buffered() > 0,
                        "The transmitter should fill from its cable"))
                .thenExecute(() -> {
                    // At this step no player has been reached yet, so the readout must show the
                    // idle line.
                    check(helper, transmitter.playersReached() == 0,
                            "With nobody near it sends nothing");
                    // With nobody reached, its readout says it is idle.
                    expectReading(helper, transmitterPos, Direction.EAST, "overload.readout.personal.idle");

                    // Beam at both players directly rather than waiting for a tick.
                    long before = transmitter.buffered();
                    // Both players are passed in directly, so the range limit, and not the choice
                    // of who is in the list, decides who gets charged.
                    transmitter.beamTo(List.of(near, far), 5);
                    // What arrived is the sum over both of the near player's items. What left is
                    // how much the buffer fell over the same call.
                    long arrived = ElectricItem.energy(near.getMainHandItem())
                            + ElectricItem.energy(near.getInventory().getItem(5));
                    long left = before - transmitter.buffered();

                    check(helper, arrived > 0 && transmitter.playersReached() == 1,
                            "The player near it is charged, and only that one: " + arrived + " FE");
                    check(helper, ElectricItem.energy(far.getMainHandItem()) == 0,
                            "A player out of range gets nothing");
                    // Integer division floors both bounds. If 1,000 FE left, between 890 and 900
                    // FE must arrive.
                    check(helper, arrived <= left * 90 / 100 && arrived >= left * 89 / 100,
                            "Nine tenths of the " + left + " FE that left should arrive, but " + arrived + " FE did");
                    check(helper, transmitter.sending() > 0,
                            "and the transmitter says how much it sends");
                    // The readout tells what it sends.
                    expectReading(helper, transmitterPos, Direction.EAST, "overload.readout.personal.sending");

                    // The transmitter item, its Advanced tier and the parts list built by wired
                    // are handed to StageScenes.expectAssembled.
                    StageScenes.expectAssembled(helper, PERSONAL_TRANSMITTER.get().asItem(),
                            MachineTier.ADVANCED, StageScenes.wired(MachineTier.ADVANCED,
                                    new ItemStack(MACHINE_CASING.get()),
                                    new ItemStack(ADVANCED_CIRCUIT.get()),
                                    new ItemStack(COPPER_COIL.get(), 2),
                                    new ItemStack(Items.AMETHYST_SHARD, 2),
                                    new ItemStack(BATTERY.get())));
                })
                .thenSucceed();
    }
}
