/*
 * Game tests for the liquid and oil chain: canisters, oil veins, the Pumpjack and its probe, the
 * Refinery and Purifier recipes and machines, liquid passed from machine to machine, and the two
 * gasoline burners. `addAll` hands each scene to `scene` under a name; each scene builds blocks
 * through the `GameTestHelper`, asserts fixed facts with `check`, and most then run a timed
 * sequence of waits and checks that ends in success. Powered scenes keep an Input Connector fed on
 * every tick with `everyTick` and `feed`. The Pumpjack scene alone builds in real chunks found by
 * search, forces them loaded, and queues its own teardown on `AT_TEST_END`.
 */
package dev.overload.gametest;

import static dev.overload.gametest.OverloadGameTests.AT_TEST_END;
import static dev.overload.gametest.OverloadGameTests.cableRun;
import static dev.overload.gametest.OverloadGameTests.check;
import static dev.overload.gametest.OverloadGameTests.collectKeys;
import static dev.overload.gametest.OverloadGameTests.connector;
import static dev.overload.gametest.OverloadGameTests.device;
import static dev.overload.gametest.OverloadGameTests.everyTick;
import static dev.overload.gametest.OverloadGameTests.expectCrafted;
import static dev.overload.gametest.OverloadGameTests.expectReading;
import static dev.overload.gametest.OverloadGameTests.feed;
import static dev.overload.gametest.OverloadGameTests.fillStore;
import static dev.overload.gametest.OverloadGameTests.placeCable;
import static dev.overload.gametest.OverloadGameTests.scene;
import static dev.overload.item.CanisterItem.empty;
import static dev.overload.item.CanisterItem.filled;
import static dev.overload.item.CanisterItem.liquidIn;
import static dev.overload.liquid.Canisters.emptyInto;
import static dev.overload.liquid.Canisters.fillFrom;

import dev.overload.block.CableBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.RelativeSide;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GasolineKind;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.LiquidProcessorBlockEntity;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.item.OilProbeItem;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidTank;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.recipe.LiquidInput;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModRecipes;
import dev.overload.world.OilField;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jspecify.annotations.Nullable;

/** Scenes for the oil chain. */
final class LiquidScenes {
    /**
     * Only static scene methods live here, so the class is never instantiated.
     */
    private LiquidScenes() {
    }

    /**
     * Blocks added to the test origin's y when the Pumpjack scene builds in the chunks it finds,
     * so its machines stand 24 blocks higher than the origin.
     */
    private static final int ABOVE_THE_SCENES = 24;
    /**
     * The vein is pumped down to exactly this much. At 250 a stroke, four strokes (1,000) fill one
     * canister and the fifth, the last 250, goes to the Refinery as one batch. That makes 1,250,
     * and `nearestChunk` only accepts veins with at least this much left.
     */
    private static final int OIL_LEFT_FOR_SCENE = 1250;
    /** How far, in chunks each way, the search for a chunk reaches. */
    private static final int SEARCH_CHUNKS = 16;

    /**
     * Registers every scene in this class under its name. The number passed with each is handed to
     * `scene` alongside it: 40 for the scenes that succeed on their first tick, several hundred
     * for those that wait on machines.
     */
    static void addAll() {
        scene("canisters_carry_liquids", 40, LiquidScenes::canisters);
        scene("oil_lies_where_the_seed_puts_it", 40, LiquidScenes::oilField);
        scene("pumpjack_pumps_only_where_there_is_oil", 900, LiquidScenes::pumpjack);
        scene("refinery_and_purifier_run_their_recipes", 700, LiquidScenes::liquidMachines);
        scene("liquid_passes_from_machine_to_machine", 800, LiquidScenes::chain);
        scene("gasoline_generator_burns_gasoline", 600, LiquidScenes::gasolineGenerator);
        scene("gas_turbine_burns_purified_gasoline_only", 400, LiquidScenes::gasTurbine);
    }

    // #region Helpers

    /** A canister full of liquid. */
    private static ItemStack canister(Liquid liquid, int count) {
        // The filled-canister item is looked up per liquid, so `count` full canisters of one
        // liquid; such stacks top out at 16.
        return new ItemStack(ModItems.canister(liquid), count);
    }

    /** Empty canisters. */
    private static ItemStack emptyCanisters(int count) {
        // The plain canister item is the empty one, and it stacks to 64.
        return new ItemStack(ModItems.FLUID_CANISTER.get(), count);
    }

    // #endregion

    /** Canisters into a tank, a tank into canisters, and water into a canister by hand. */
    private static void canisters(GameTestHelper helper) {
        // EMPTY marks the blank cells of the crafting grid; the plates sit at cells 1, 3, 5 and 7
        // of the 3×3 grid, the four edges around an empty centre.
        var none = ItemStack.EMPTY;
        var plate = new ItemStack(ModItems.TIN_PLATE.get());
        // Four plates make four canisters.
        expectCrafted(helper, ModItems.FLUID_CANISTER.get(), 4, none, plate, none, plate, none, plate, none, plate, none);

        // Empty and full canisters are separate items with different stack limits, 64 against 16.
        check(helper, emptyCanisters(1).getMaxStackSize() == 64 && canister(Liquid.GASOLINE, 1).getMaxStackSize() == 16,
                "Empty canisters stack to 64 and full ones to 16");
        // Each liquid must map to a filled canister whose `liquidIn` gives that same liquid back,
        // so the two lookups agree for all values of `Liquid`.
        for (var liquid : Liquid.values()) {
            check(helper, liquidIn(filled(liquid)) == liquid, "There is a canister of " + liquid.getSerializedName());
        }
        // `liquidIn` gives null both for an empty canister and for an item that is no canister at
        // all, such as a vanilla water bucket.
        check(helper, liquidIn(empty()) == null && liquidIn(new ItemStack(Items.WATER_BUCKET)) == null,
                "An empty canister and a bucket hold no liquid a machine knows");

        // A tank for anything but crude oil.
        var tank = new LiquidTank(2500, liquid -> liquid != Liquid.CRUDE_OIL);
        // Slot 0 is where full or empty canisters go in and slot 1 is where the emptied or filled
        // ones come out, matching the 0 and 1 passed to `emptyInto` and `fillFrom`.
        var slots = NonNullList.withSize(2, ItemStack.EMPTY);
        // Three canisters of water, 3,000 in all, against a tank of 2,500.
        slots.set(0, canister(Liquid.WATER, 3));
        // `emptyInto` pours canisters from slot 0 into the tank and puts the empties in slot 1; it
        // reports whether anything moved.
        check(helper, emptyInto(tank, slots, 0, 1), "Water canisters should empty into the tank");
        // Only whole canisters are poured: 2,000 fits in 2,500, while a third would make 3,000, so
        // the count stops at two.
        check(helper, tank.holds(Liquid.WATER, 2000) && tank.amount() == 2000,
                "Two canisters are 2,000 of water, not " + tank.amount());
        // Slot 0 keeps one full canister and slot 1 gets two empty ones.
        check(helper, slots.get(0).getCount() == 1 && slots.get(1).is(ModItems.FLUID_CANISTER) && slots.get(1).getCount() == 2,
                "The third canister stays full and two empty ones come out");

        // A tank of water takes no other liquid.
        slots.set(0, canister(Liquid.GASOLINE, 1));
        // A gasoline canister is refused while the tank holds water, and the tank's liquid is
        // unchanged, so liquids never share a tank.
        check(helper, !emptyInto(tank, slots, 0, 1) && tank.liquid() == Liquid.WATER,
                "A tank of water takes no gasoline");
        // `fill` returns how much was taken; the tank's predicate rejects crude oil outright, so 0
        // even though the tank has room.
        check(helper, tank.fill(Liquid.CRUDE_OIL, 100) == 0, "nor a liquid it is not for");

        // And out again, into empty canisters.
        slots.set(0, emptyCanisters(3));
        // Slot 1 is cleared so the filled canisters have somewhere to go.
        slots.set(1, ItemStack.EMPTY);
        // `fillFrom` is the reverse of `emptyInto`: it takes empty canisters from slot 0, fills
        // them from the tank and puts them in slot 1.
        check(helper, fillFrom(tank, slots, 0, 1), "Empty canisters should fill from the tank");
        // 2,000 of water fills exactly two canisters of 1,000, the tank ends empty and one of the
        // three empties is left over.
        check(helper, tank.isEmpty() && slots.get(0).getCount() == 1 && liquidIn(slots.get(1)) == Liquid.WATER
                        && slots.get(1).getCount() == 2,
                "Two canisters of water come out and one stays empty");
        // The tank is empty now, so it takes gasoline, but only 999 of it.
        tank.fill(Liquid.GASOLINE, 999);
        // With 999 in the tank no canister can be filled, since each needs a whole 1,000.
        check(helper, !fillFrom(tank, slots, 0, 1), "999 is not a canister");

        // And by hand: on water an empty canister comes away full.
        var waterPos = new BlockPos(4, 1, 3);
        // Glass below and on all four sides holds the water source in place so it cannot flow off
        // before the player uses it.
        helper.setBlock(waterPos.below(), Blocks.GLASS);
        for (var direction : Direction.Plane.HORIZONTAL) {
            helper.setBlock(waterPos.relative(direction), Blocks.GLASS);
        }
        helper.setBlock(waterPos, Blocks.WATER);
        // The mock player is placed in absolute coordinates, so the basin's position is converted
        // first.
        var water = helper.absolutePos(waterPos);
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The player stands centred on top of the water block.
        player.setPos(water.getX() + 0.5, water.getY() + 1.0, water.getZ() + 0.5);
        // A pitch of 90 degrees looks straight down, so the canister's use aims at the water
        // below.
        player.setXRot(90.0f);
        var held = emptyCanisters(1);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The item's `use` is called directly with the player's main hand rather than through a
        // simulated click.
        var result = held.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        // Only a `Success` result carries the item the hand is turned into; any other result
        // leaves `filled` null and the check below fails.
        var filled = result instanceof InteractionResult.Success success ? success.heldItemTransformedTo() : null;
        check(helper, filled != null && liquidIn(filled) == Liquid.WATER,
                "An empty canister used on water becomes a Water Canister, got " + filled);
        // Filling a canister leaves the water source block where it was.
        check(helper, helper.getBlockState(waterPos).is(Blocks.WATER), "and the water stays where it is");

        // A full one is not poured out.
        var full = canister(Liquid.WATER, 1);
        // A canister already full of water is put in hand to show it is not emptied back out.
        player.setItemInHand(InteractionHand.MAIN_HAND, full);
        // `use` must answer `PASS`, and the block above the water, where a pour would land, must
        // still be air.
        check(helper, full.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND) == InteractionResult.PASS
                        && helper.getBlockState(waterPos.above()).isAir(),
                "A full canister is not poured out into the world");
        // Everything above is checked at once, so the scene succeeds on its first tick.
        helper.runAtTickTime(1, helper::succeed);
    }

    /** Where the oil lies, and the probe's compass. */
    private static void oilField(GameTestHelper helper) {
        // A 100 × 100 square of chunk coordinates, from −50 to 49 on each axis, 10,000 chunks in
        // all.
        final int span = 100;
        // `veins` counts the chunks with oil under seed 1234; `moved` counts those whose oil or
        // lack of it differs under seed 4321.
        int veins = 0;
        int moved = 0;
        for (int x = -span / 2; x < span / 2; x++) {
            for (int z = -span / 2; z < span / 2; z++) {
                // From the checks below: the fourth argument is a chance, 0 giving no chunk a vein
                // and 1,000 giving each one a vein, and the last two are the smallest and largest
                // vein in canisters. The result is in liquid units, 1,000 per canister.
                var oil = OilField.capacity(1234, x, z, 60, 1000, 4000);
                // Asking twice for the same seed and chunk must give the same answer, so the field
                // is a pure function of its inputs.
                check(helper, oil == OilField.capacity(1234, x, z, 60, 1000, 4000),
                        "The same chunk of the same world always has the same oil");
                if (oil > 0) {
                    veins++;
                    // A vein is a whole number of canisters between the bounds: 1,000 canisters is
                    // 1,000,000 units and 4,000 is 4,000,000.
                    check(helper, oil >= 1000000L && oil <= 4000000L && oil % 1000L == 0,
                            "A vein holds 1,000 to 4,000 whole canisters, not " + oil);
                }
                // Another seed puts another vein somewhere else.
                moved += (oil > 0) == (OilField.capacity(4321, x, z, 60, 1000, 4000) > 0) ? 0 : 1;
                // A chance of 0 puts oil under no chunk at all.
                check(helper, OilField.capacity(1234, x, z, 0, 1000, 4000) == 0,
                        "With the chance set to nothing there is no oil");
                // A chance of 1,000 with both bounds at 7 gives each chunk exactly 7 canisters,
                // 7,000 units.
                check(helper, OilField.capacity(1234, x, z, 1000, 7, 7) == 7000L,
                        "With every chunk a vein of 7, each holds 7 canisters");
            }
        }
        // About six chunks in a hundred have a vein of oil in them.
        check(helper, veins > 450 && veins < 750,
                "About 600 of 10,000 chunks should have oil, but " + veins + " do");
        // Were the two seeds' veins independent at about 6% each, about 2 × 0.06 × 0.94 × 10,000 ≈
        // 1,128 chunks would differ; the check asks only for more than 500.
        check(helper, moved > 500, "Another seed puts the oil elsewhere");
        // There is no oil under the Nether.
        var nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        // The server may have no Nether level loaded, and then this part is skipped.
        if (nether != null) {
            // Forty chunks along the x axis at z = 0 must have neither capacity nor anything
            // remaining.
            for (int x = 0; x < 40; x++) {
                check(helper, OilField.capacity(nether, new ChunkPos(x, 0)) == 0
                                && OilField.remaining(nether, new ChunkPos(x, 0)) == 0,
                        "There is no oil under the Nether");
            }
        }
        // And the directions the probe reads are the ones the land is drawn with: east
        // is +x and south is +z.
        check(helper, OilProbeItem.direction(16, 0).equals("east") && OilProbeItem.direction(-16, 0).equals("west")
                        && OilProbeItem.direction(0, 16).equals("south") && OilProbeItem.direction(0, -16).equals("north")
                        && OilProbeItem.direction(32, -32).equals("north_east")
                        && OilProbeItem.direction(-48, 48).equals("south_west"),
                "The probe's compass: east is +x and south is +z");
        // The field is checked by pure calls, so the scene succeeds on its first tick.
        helper.runAtTickTime(1, helper::succeed);
    }

    /** The closest chunk to {@code from}, within {@link #SEARCH_CHUNKS} each way, for which
     * the predicate holds; null if there is none. */
    private static @Nullable ChunkPos nearestChunk(ChunkPos from, Predicate<ChunkPos> wanted) {
        // Stays null until some chunk passes the predicate, which is what the caller gets when
        // none in range does.
        ChunkPos best = null;
        long bestDistance = Long.MAX_VALUE;
        // Walks the 33 × 33 square of chunks centred on `from`, 1,089 candidates.
        for (int dx = -SEARCH_CHUNKS; dx <= SEARCH_CHUNKS; dx++) {
            for (int dz = -SEARCH_CHUNKS; dz <= SEARCH_CHUNKS; dz++) {
                // Squared distance is enough to compare which chunk is closer, so no square root
                // is taken.
                var distance = (long) dx * dx + (long) dz * dz;
                var candidate = new ChunkPos(from.x() + dx, from.z() + dz);
                // The cheaper distance test runs first, so the predicate is only asked about a
                // chunk closer than the best so far. With strict less-than, of two chunks at the
                // same distance the first found wins, which is the one with the lower dx and then
                // lower dz.
                if (distance < bestDistance && wanted.test(candidate)) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    /** The translation keys of what the probe reads at {@code pos}. */
    private static String probeKeys(ServerLevel level, BlockPos pos) {
        // The checks in the Pumpjack scene search this string for a key with a space on each side.
        var keys = new StringBuilder();
        // `read` gives the probe's lines for that block; `collectKeys` adds each line's
        // translation keys to the builder.
        for (var line : OilProbeItem.read(level, pos)) {
            collectKeys(line, keys);
        }
        return keys.toString();
    }

    /** Three Pumpjacks on two chunks, and the probe that reads them. */
    private static void pumpjack(GameTestHelper helper) {
        // The real level is needed here because the oil chunks are found and forced in world
        // coordinates, not in the test's own area.
        var level = helper.getLevel();
        // The nearest chunk with oil enough for the scene and the nearest without any.
        var origin = helper.absolutePos(BlockPos.ZERO);
        // The search is centred on the chunk that holds the test's origin.
        var home = ChunkPos.containing(origin);
        // The oil chunk is chosen by what it still has left, not by its capacity, so a vein
        // already pumped below 1,250 is passed over. The dry chunk must have had no vein at all.
        var oil = nearestChunk(home, chunk -> OilField.remaining(level, chunk) >= OIL_LEFT_FOR_SCENE);
        var dry = nearestChunk(home, chunk -> OilField.capacity(level, chunk) == 0);
        check(helper, oil != null && dry != null,
                "Near any place there should be chunks with oil and chunks without");
        // The full capacity is kept so the end of the scene can show it is unchanged once the vein
        // is pumped dry.
        long capacity = OilField.capacity(level, oil);
        check(helper, capacity >= 1000000L && capacity <= 4000000L,
                "A vein holds 1,000 to 4,000 canisters, not " + capacity);
        // `nearest` is asked about the vein's own chunk and must return that chunk.
        check(helper, OilField.nearest(level, oil) != null && OilField.nearest(level, oil).equals(oil),
                "The nearest vein to a vein is itself");

        // Three Pumpjacks: one on oil, a spare whose tank is filled and poured away,
        // and one on barren ground.
        var y = origin.getY() + ABOVE_THE_SCENES;
        // `setChunkForced` returns whether it changed the chunk's forced state, so the teardown
        // only releases chunks this scene forced itself.
        boolean loadedOil = level.setChunkForced(oil.x(), oil.z(), true);
        boolean loadedDry = level.setChunkForced(dry.x(), dry.z(), true);
        // `base` is chosen in world coordinates at block 6, 7 of the oil chunk and then made
        // relative to the test origin, because the helper's block calls take relative positions.
        // The machines reach at most 3 blocks further, to local x 9 and z 10, still inside the
        // 16-wide chunk.
        var base = new BlockPos(oil.getMinBlockX() + 6, y, oil.getMinBlockZ() + 7).subtract(origin);
        // The connector sits just south of `base`, at the west end of the cable row.
        var connectorAt = base.offset(0, 0, 1);
        // The pump is two blocks east of `base`, directly north of a cable, and the Refinery is
        // one further east, beside the pump's east face.
        var pumpAt = base.offset(2, 0, 0);
        var refineryAt = base.offset(3, 0, 0);
        // The spare Pumpjack is two rows south of the cables, so nothing powers it.
        var inertAt = base.offset(1, 0, 3);
        // The barren Pumpjack stands in the middle of the dry chunk, block 8, 8, at the same
        // height.
        var barrenAt = new BlockPos(dry.getMinBlockX() + 8, y, dry.getMinBlockZ() + 8).subtract(origin);
        // The list is copied into an `ArrayList` because the cables are added to it later.
        var built = new ArrayList<BlockPos>(List.of(connectorAt, pumpAt, refineryAt, inertAt, barrenAt));
        // Passed or failed, the scene's end takes the machines away and lets the chunks go.
        AT_TEST_END.add(() -> {
            for (var at : built) helper.setBlock(at, Blocks.AIR);
            if (loadedOil) level.setChunkForced(oil.x(), oil.z(), false);
            if (loadedDry) level.setChunkForced(dry.x(), dry.z(), false);
        });

        // The probe: on a vein it reads how much is there, off one it reads where the
        // nearest of them is, or that none is near.
        var here = probeKeys(level, helper.absolutePos(pumpAt));
        // On a vein the reading carries the "here" key and never the "nearest" one.
        check(helper, here.contains(" overload.probe.here ") && !here.contains("overload.probe.nearest"),
                "On a vein the probe says how much is there:" + here);
        // Read at the barren pump's spot in the dry chunk.
        var away = probeKeys(level, helper.absolutePos(barrenAt));
        // Off a vein the reading says "none" and adds either where the nearest vein is or that
        // none is near.
        check(helper, away.contains(" overload.probe.none ")
                        && (away.contains(" overload.probe.nearest ") || away.contains(" overload.probe.nothing_near ")),
                "Off a vein the probe says there is none and where to look:" + away);

        // The connector faces west, the same face `feed` is given below.
        helper.setBlock(connectorAt, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        // Three cables run east from the connector along the row south of `base`, under the pump
        // and the Refinery.
        for (int x = 1; x <= 3; x++) {
            var at = base.offset(x, 0, 1);
            placeCable(helper, at, ModBlocks.COPPER_CABLE.get());
            built.add(at);
        }
        var connector = helper.getBlockEntity(connectorAt, InputConnectorBlockEntity.class);
        // The connector is fed every tick so the cables always carry power.
        everyTick(helper, () -> {
            // Once the teardown has put air in its place the block entity is removed, and the feed
            // then leaves it alone.
            if (!connector.isRemoved()) feed(connector, Direction.WEST);
        });

        // All machines face north, so their east side is the one toward higher x.
        helper.setBlock(pumpAt, device(ModBlocks.PUMPJACK.get(), Direction.NORTH));
        helper.setBlock(refineryAt, device(ModBlocks.REFINERY.basic().get(), Direction.NORTH));
        helper.setBlock(inertAt, device(ModBlocks.PUMPJACK.get(), Direction.NORTH));
        helper.setBlock(barrenAt, device(ModBlocks.PUMPJACK.get(), Direction.NORTH));
        var pump = helper.getBlockEntity(pumpAt, PumpjackBlockEntity.class);
        var refinery = helper.getBlockEntity(refineryAt, LiquidProcessorBlockEntity.class);
        var inert = helper.getBlockEntity(inertAt, PumpjackBlockEntity.class);
        var barren = helper.getBlockEntity(barrenAt, PumpjackBlockEntity.class);
        // The barren Pumpjack finds nothing below it and reports `NO_OIL` at once.
        check(helper, barren.oilLeft() == 0 && barren.status() == DeviceStatus.NO_OIL,
                "A Pumpjack off a vein says there is no oil: " + barren.status());
        // The pump reads its vein's remaining oil straight from the field.
        check(helper, pump.oilLeft() == OilField.remaining(level, oil) && pump.oilLeft() > 0,
                "A Pumpjack on a vein knows what is under it");

        // Its one input slot takes empty canisters only.
        check(helper, pump.canPlaceItem(PumpjackBlockEntity.EMPTY_SLOT, emptyCanisters(1))
                        && !pump.canPlaceItem(PumpjackBlockEntity.EMPTY_SLOT, canister(Liquid.WATER, 1))
                        && !pump.canPlaceItem(PumpjackBlockEntity.FULL_SLOT, emptyCanisters(1)),
                "Its one input slot takes empty canisters only");

        // A full tank stops the pump, and says so.
        inert.tank().fill(Liquid.CRUDE_OIL, 8000);
        // Eight canisters of crude oil, 8,000 units, leave the spare reporting `TANK_FULL`.
        check(helper, inert.status() == DeviceStatus.TANK_FULL, "With eight canisters in its tank a Pumpjack is full: " + inert.status());
        // Its screen has no input tank: that button does nothing, the output tank's
        // button pours its tank away (see [LiquidMachineMenu]).
        var tester = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu is built for a mock player and cast to the liquid-machine menu so its buttons
        // can be pressed.
        var pumpMenu = (LiquidMachineMenu) inert.createMenu(1, tester.getInventory(), tester);
        // 38 slots are the machine's two plus the player's 36.
        check(helper, pumpMenu.slots.size() == 38, "A Pumpjack's screen has two slots");
        // The input-tank button returns false and the tank keeps its oil, since a Pumpjack has
        // only one tank.
        check(helper, !pumpMenu.clickMenuButton(tester, LiquidMachineMenu.BUTTON_EMPTY_INPUT_TANK)
                        && !inert.tank().isEmpty(), "It has no input tank to empty");
        // The output-tank button returns true and empties the tank.
        check(helper, pumpMenu.clickMenuButton(tester, LiquidMachineMenu.BUTTON_EMPTY_OUTPUT_TANK)
                        && inert.tank().isEmpty(), "Its tank can be poured away");
        // Emptied, the spare's only remaining want is power, since it stands apart from the
        // cables.
        check(helper, inert.status() == DeviceStatus.NO_CABLE, "Emptied, it only lacks a cable: " + inert.status());

        // Pump the vein down to what the scene needs.
        OilField.pump(level, oil, OilField.remaining(level, oil) - OIL_LEFT_FOR_SCENE);
        // The vein now holds exactly 1,250, the four strokes for the canister plus one for the
        // Refinery.
        check(helper, OilField.remaining(level, oil) == OIL_LEFT_FOR_SCENE, "Pumping takes exactly what it says");
        // One empty canister gives the pump somewhere to put its first 1,000.
        pump.setItem(PumpjackBlockEntity.EMPTY_SLOT, emptyCanisters(1));
        // Each `thenWaitUntil` retries its check each tick until it passes, and the steps run in
        // order.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, pump.status() == DeviceStatus.WORKING,
                        "The Pumpjack should be pumping: " + pump.status()))
                .thenExecute(() -> {
                    // 12,800 FE at 128 FE/t is 100 ticks a stroke, so the four strokes take about
                    // 400 ticks of the scene's budget.
                    check(helper, pump.power() == 128 && pump.energyPerItem() == 12800L,
                            "A stroke takes 12,800 FE at 128 FE/t");
                    // Its readout shows the oil.
                    expectReading(helper, pumpAt, Direction.UP, "overload.readout.oil");
                })
                // Four strokes fill the canister and the last of the vein is left over.
                .thenWaitUntil(() -> check(helper, liquidIn(pump.getItem(PumpjackBlockEntity.FULL_SLOT)) == Liquid.CRUDE_OIL,
                        "Four strokes should fill the canister; the tank holds " + pump.tank().amount()))
                .thenExecute(() -> {
                    // The canister took the whole 1,000, so the input slot and the tank are both
                    // empty.
                    check(helper, pump.getItem(PumpjackBlockEntity.EMPTY_SLOT).isEmpty() && pump.tank().isEmpty(),
                            "The canister took the whole thousand");
                    // 1,250 less the 1,000 pumped leaves 250, one stroke.
                    check(helper, OilField.remaining(level, oil) == 250L,
                            "One stroke is left in the vein");
                    // The filled canister is taken, and the rest goes east into the Refinery.
                    pump.setItem(PumpjackBlockEntity.FULL_SLOT, ItemStack.EMPTY);
                    // With the full slot cleared, the pump's output goes out of its east side into
                    // the Refinery beside it.
                    pump.setEjectSide(RelativeSide.of(Direction.EAST, Direction.NORTH));
                })
                .thenWaitUntil(() -> check(helper, pump.status() == DeviceStatus.NO_OIL,
                        "With the vein empty the Pumpjack says so: " + pump.status()))
                // The last stroke goes into the Refinery beside it and becomes Gasoline.
                .thenWaitUntil(() -> check(helper, refinery.outputTank().holds(Liquid.GASOLINE, 125),
                        "The last stroke should go into the Refinery and become Gasoline; it holds "
                                + refinery.inputTank().amount() + " of crude"))
                .thenExecute(() -> {
                    // The last stroke's 250 of crude became the Refinery's 125 of Gasoline, so
                    // nothing waits in either tank.
                    check(helper, pump.tank().isEmpty() && refinery.inputTank().isEmpty(),
                            "Nothing is left on the way");
                    // With nothing left, `pump` on the vein returns 0.
                    check(helper, OilField.remaining(level, oil) == 0 && OilField.pump(level, oil, 1) == 0,
                            "A dry vein gives nothing more");
                    // Dry is not barren: the probe still knows it was a vein.
                    check(helper, OilField.capacity(level, oil) == capacity, "though it is still known to have been a vein");
                    // A pumped-out vein reads differently from ground that never had oil.
                    var after = probeKeys(level, helper.absolutePos(pumpAt));
                    check(helper, after.contains(" overload.probe.empty "), "The probe says the vein is pumped dry:" + after);
                })
                .thenSucceed();
    }

    // #region Liquid processors

    /** Places a liquid processor at {@code x}, facing north, and returns its block entity. */
    private static LiquidProcessorBlockEntity placeLiquidProcessor(GameTestHelper helper, Block block, int x) {
        // Every processor sits in row z = 1, north of the z = 2 row where the scenes run their
        // cable, and only `x` changes.
        var pos = new BlockPos(x, 1, 1);
        // Facing north, each one's east side faces the next machine along x.
        helper.setBlock(pos, device(block, Direction.NORTH));
        return helper.getBlockEntity(pos, LiquidProcessorBlockEntity.class);
    }

    /**
     * Finds the recipe of `type` for `amount` of `liquid` with `item`, or empty when none matches.
     */
    private static Optional<LiquidRecipe> liquidRecipe(
            GameTestHelper helper, RecipeType<LiquidRecipe> type, Liquid liquid, int amount, ItemStack item) {
        // The lookup goes through the level's recipe access with a `LiquidInput`, and only the
        // recipe itself is kept, not its holder.
        return helper.getLevel().recipeAccess().getRecipeFor(type, new LiquidInput(liquid, amount, item), helper.getLevel())
                .map(RecipeHolder::value);
    }

    /** Checks the recipe for a batch of {@code liquid} with {@code item}: what liquid and
     * item it makes, and that less than a batch makes nothing. */
    private static void expectLiquidRecipe(
            GameTestHelper helper, RecipeType<LiquidRecipe> type, Liquid liquid, ItemStack item,
            @Nullable Liquid made, int amount, @Nullable Item product, float chance) {
        // A batch is looked up at exactly 250, a quarter canister.
        var recipe = liquidRecipe(helper, type, liquid, 250, item);
        // The message names the liquid, and the item too when there is one.
        var name = liquid.getSerializedName() + (item.isEmpty() ? "" : " with " + item);
        check(helper, recipe.isPresent(), "There should be a recipe for " + name);
        var found = recipe.get();
        // The recipe's own liquid amount must be the 250 a batch takes.
        check(helper, found.liquid().amount() == 250, "A batch of " + name + " takes a quarter canister");
        // A null `made` means the recipe must give no liquid at all; otherwise both the liquid and
        // its amount must match.
        check(helper, made == null
                        ? found.liquidResult().isEmpty()
                        : found.liquidResult().isPresent() && found.liquidResult().get().liquid() == made
                                && found.liquidResult().get().amount() == amount,
                name + " should give " + amount + " of " + made + ", not " + found.liquidResult());
        // A null `product` means no item comes out; otherwise the item must match and its chance
        // equal `chance` exactly.
        check(helper, product == null
                        ? found.resultStack().isEmpty()
                        : found.resultStack().is(product) && found.resultChance() == chance,
                name + " should leave " + product + " with a chance of " + chance
                        + ", not " + found.resultStack() + " with " + found.resultChance());
        // One short of a batch, 249, matches no recipe, so 250 is the least a recipe runs on.
        check(helper, liquidRecipe(helper, type, liquid, 249, item).isEmpty(),
                "Less than a quarter canister of " + name + " is not a batch");
    }

    /** The recipes of the Refinery and the Purifier, their slots, and the machines at work. */
    private static void liquidMachines(GameTestHelper helper) {
        // The machines are fed through one Input Connector.
        var connectorAt = new BlockPos(0, 1, 2);
        // One connector faces west and feeds the cable below all three machines.
        helper.setBlock(connectorAt, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 1, 6, 2);
        var connector = helper.getBlockEntity(connectorAt, InputConnectorBlockEntity.class);
        everyTick(helper, () -> feed(connector, Direction.WEST));

        // The two recipe types are the Refinery's and the Purifier's.
        var refining = ModRecipes.REFINING.get();
        var purifying = ModRecipes.PURIFYING.get();
        var none = ItemStack.EMPTY;

        // Crude oil is refined into Gasoline and sometimes Tar; purified oil into more
        // Gasoline and Plastic; Purified Gasoline into Plastic alone.
        expectLiquidRecipe(helper, refining, Liquid.CRUDE_OIL, none, Liquid.GASOLINE, 125, ModItems.TAR.get(), 0.5f);
        // Purified oil gives more Gasoline, 200 a batch against crude's 125, and Plastic every
        // time.
        expectLiquidRecipe(helper, refining, Liquid.PURIFIED_OIL, none, Liquid.GASOLINE, 200, ModItems.PLASTIC.get(), 1.0f);
        // Purified Gasoline gives no liquid in the Refinery, only Plastic.
        expectLiquidRecipe(helper, refining, Liquid.PURIFIED_GASOLINE, none, null, 0, ModItems.PLASTIC.get(), 1.0f);
        // The counts of the item results: 2 Plastic from purified oil, 6 from Purified Gasoline.
        check(helper, liquidRecipe(helper, refining, Liquid.PURIFIED_OIL, 250, none).get().resultStack().getCount() == 2
                        && liquidRecipe(helper, refining, Liquid.PURIFIED_GASOLINE, 250, none).get()
                                .resultStack().getCount() == 6,
                "A batch of purified oil leaves two Plastic, and a batch of Purified Gasoline is all turned into six");
        // Oil and Gasoline are purified with Carbon Dust.
        var dust = new ItemStack(ModItems.CARBON_DUST.get());
        // Carbon Dust turns 250 of crude into 250 of purified oil and leaves no item.
        expectLiquidRecipe(helper, purifying, Liquid.CRUDE_OIL, dust, Liquid.PURIFIED_OIL, 250, null, 1.0f);
        // And 250 of Gasoline into 250 of Purified Gasoline.
        expectLiquidRecipe(helper, purifying, Liquid.GASOLINE, dust, Liquid.PURIFIED_GASOLINE, 250, null, 1.0f);
        // Without Carbon Dust, or with sand in its place, neither oil nor Gasoline is purified.
        check(helper, liquidRecipe(helper, purifying, Liquid.CRUDE_OIL, 1000, none).isEmpty()
                        && liquidRecipe(helper, purifying, Liquid.GASOLINE, 1000, none).isEmpty()
                        && liquidRecipe(helper, purifying, Liquid.GASOLINE, 1000, new ItemStack(Items.SAND)).isEmpty(),
                "Oil and Gasoline are not purified without Carbon Dust");
        // Water with either sand makes Silicon.
        for (var sand : List.of(new ItemStack(Items.SAND), new ItemStack(Items.RED_SAND))) {
            // Red sand is checked alongside sand; both take water to Silicon with no liquid left
            // over.
            expectLiquidRecipe(helper, purifying, Liquid.WATER, sand, null, 0, ModItems.SILICON.get(), 1.0f);
        }
        // Water needs sand: alone or with gravel it matches no recipe.
        check(helper, liquidRecipe(helper, purifying, Liquid.WATER, 1000, none).isEmpty()
                        && liquidRecipe(helper, purifying, Liquid.WATER, 1000, new ItemStack(Items.GRAVEL)).isEmpty(),
                "Water alone, or with gravel, purifies to nothing");
        // Water and Gasoline are not what a Refinery wants.
        check(helper, liquidRecipe(helper, refining, Liquid.WATER, 1000, none).isEmpty()
                        && liquidRecipe(helper, refining, Liquid.GASOLINE, 1000, none).isEmpty(),
                "A Refinery has no use for water or plain Gasoline");
        // The sand itself is no longer crushed into silicon: it is washed.
        check(helper, helper.getLevel().recipeAccess()
                .getRecipeFor(ModRecipes.CRUSHING.get(), new SingleRecipeInput(new ItemStack(Items.SAND)), helper.getLevel())
                .isEmpty(), "Sand is no longer crushed into Silicon: it is washed");

        // The Refinery at x 2, and two Purifiers at x 4 and x 6; the one at x 4 washes sand and
        // the one at x 6 purifies Gasoline.
        var refinery = placeLiquidProcessor(helper, ModBlocks.REFINERY.basic().get(), 2);
        var washer = placeLiquidProcessor(helper, ModBlocks.PURIFIER.basic().get(), 4);
        var purifier = placeLiquidProcessor(helper, ModBlocks.PURIFIER.basic().get(), 6);
        fillStore(washer);
        // Both work a batch in 100 ticks: 9,600 ÷ 96 and 6,400 ÷ 64.
        check(helper, refinery.power() == 96 && refinery.energyPerItem() == 9600L
                        && purifier.power() == 64 && purifier.energyPerItem() == 6400L,
                "A Refinery takes 9,600 FE a batch at 96 FE/t and a Purifier 6,400 FE at 64 FE/t");

        // Their slots: the input tank's pair and the output tank's pair.
        final int full_in = LiquidProcessorBlockEntity.FULL_IN_SLOT, empty_in = LiquidProcessorBlockEntity.EMPTY_IN_SLOT,
                item_in = LiquidProcessorBlockEntity.ITEM_IN_SLOT;
        // A Refinery's full-canister slot takes crude and purified oil only; water, Gasoline and
        // empty canisters are refused.
        check(helper, refinery.canPlaceItem(full_in, canister(Liquid.CRUDE_OIL, 1))
                        && refinery.canPlaceItem(full_in, canister(Liquid.PURIFIED_OIL, 1))
                        && !refinery.canPlaceItem(full_in, canister(Liquid.WATER, 1))
                        && !refinery.canPlaceItem(full_in, canister(Liquid.GASOLINE, 1))
                        && !refinery.canPlaceItem(full_in, emptyCanisters(1)),
                "A Refinery takes canisters of the two oils and of nothing else");
        // Purified Gasoline is refused because nothing purifies it further.
        check(helper, purifier.canPlaceItem(full_in, canister(Liquid.CRUDE_OIL, 1))
                        && purifier.canPlaceItem(full_in, canister(Liquid.GASOLINE, 1))
                        && purifier.canPlaceItem(full_in, canister(Liquid.WATER, 1))
                        && !purifier.canPlaceItem(full_in, canister(Liquid.PURIFIED_GASOLINE, 1)),
                "A Purifier takes oil, Gasoline and water, but nothing that is purified already");
        // Gravel is refused, and the Refinery's item slot takes nothing.
        check(helper, purifier.canPlaceItem(item_in, new ItemStack(Items.SAND)) && purifier.canPlaceItem(item_in, dust)
                        && !purifier.canPlaceItem(item_in, new ItemStack(Items.GRAVEL))
                        && !refinery.canPlaceItem(item_in, new ItemStack(Items.SAND)),
                "Sand and Carbon Dust go into a Purifier's item slot, and a Refinery has none");
        // Empty canisters go beside the output tank, not into the slot that holds full ones.
        check(helper, refinery.canPlaceItem(empty_in, emptyCanisters(1))
                        && !refinery.canPlaceItem(empty_in, canister(Liquid.WATER, 1))
                        && !refinery.canPlaceItem(LiquidProcessorBlockEntity.FULL_OUT_SLOT, emptyCanisters(1)),
                "Empty canisters go into the slot beside the output tank");
        // The tank itself refuses a liquid it is not for.
        check(helper, refinery.inputTank().fill(Liquid.WATER, 100) == 0,
                "The Refinery's tank itself refuses water");

        // Their screens: their own slots and the player's 36.
        var gamer = helper.makeMockPlayer(GameType.SURVIVAL);
        // 41 slots are the Refinery's 5 plus the player's 36, and 42 are the Purifier's 6 plus 36.
        check(helper, refinery.createMenu(1, gamer.getInventory(), gamer).slots.size() == 41
                        && purifier.createMenu(2, gamer.getInventory(), gamer).slots.size() == 42,
                "A Refinery's screen has five slots and a Purifier's six");

        // One canister of crude, 1,000, is four batches of 250 and so 500 of Gasoline, too little
        // to fill the empty canister beside it.
        refinery.setItem(full_in, canister(Liquid.CRUDE_OIL, 1));
        refinery.setItem(empty_in, emptyCanisters(1));
        // 1,000 of water with 3 sand is three batches of 250, leaving 250 of water and 3 Silicon.
        washer.setItem(full_in, canister(Liquid.WATER, 1));
        washer.setItem(item_in, new ItemStack(Items.SAND, 3));
        // 1,000 of Gasoline with 5 Carbon Dust is four batches, using 4 dust and filling one of
        // the two empty canisters with 1,000 of Purified Gasoline.
        purifier.setItem(full_in, canister(Liquid.GASOLINE, 1));
        purifier.setItem(empty_in, emptyCanisters(2));
        purifier.setItem(item_in, new ItemStack(ModItems.CARBON_DUST.get(), 5));

        // The steps run in order; each wait retries until its check passes.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, refinery.status() == DeviceStatus.WORKING
                                && washer.status() == DeviceStatus.WORKING && purifier.status() == DeviceStatus.WORKING,
                        "All three should be at work: " + refinery.status() + ", " + washer.status() + ", "
                                + purifier.status()))
                .thenExecute(() -> {
                    // Working, the Refinery has already emptied its canister into the tank and
                    // moved the empty to the out slot.
                    check(helper, refinery.getItem(full_in).isEmpty()
                                    && refinery.getItem(LiquidProcessorBlockEntity.EMPTY_OUT_SLOT).is(ModItems.FLUID_CANISTER),
                            "The oil canister was emptied into the tank and came out empty");
                    // The readout shows the tank.
                    expectReading(helper, new BlockPos(2, 1, 1), Direction.UP, "overload.readout.tank");
                })
                .thenWaitUntil(() -> check(helper, washer.getItem(LiquidProcessorBlockEntity.ITEM_OUT_SLOT).getCount() == 3
                                && washer.getItem(LiquidProcessorBlockEntity.ITEM_OUT_SLOT).is(ModItems.SILICON.get()),
                        "Three sand should be washed into three Silicon"))
                .thenExecute(() -> {
                    // Three batches used 750 of the 1,000, leaving 250 of water and an empty sand
                    // slot.
                    check(helper, washer.getItem(item_in).isEmpty() && washer.inputTank().holds(Liquid.WATER, 250)
                                    && washer.inputTank().amount() == 250,
                            "A quarter canister of water is left: " + washer.inputTank().amount());
                    // With water but no sand the washer asks for an item.
                    check(helper, washer.status() == DeviceStatus.NEEDS_INGREDIENT,
                            "Water with no sand left asks for an item: " + washer.status());
                    // A crude canister is offered to a tank that still holds water.
                    washer.setItem(full_in, canister(Liquid.CRUDE_OIL, 1));
                })
                .thenIdle(10)
                .thenExecute(() -> {
                    // Ten ticks later it is still in the slot and the tank still holds water:
                    // liquids do not mix.
                    check(helper, washer.getItem(full_in).getCount() == 1 && washer.inputTank().liquid() == Liquid.WATER,
                            "Oil does not go in on top of water");
                    // The input-tank button is pressed through a fresh menu, the same path a
                    // shift-click on the gauge takes.
                    var menu = (LiquidMachineMenu) washer.createMenu(3, gamer.getInventory(), gamer);
                    // It returns true and pours the water away, which lets the oil in on the next
                    // ticks.
                    check(helper, menu.clickMenuButton(gamer, LiquidMachineMenu.BUTTON_EMPTY_INPUT_TANK),
                            "A shift-click on the gauge is a button of the menu");
                })
                .thenWaitUntil(() -> check(helper, washer.inputTank().liquid() == Liquid.CRUDE_OIL
                                && washer.getItem(full_in).isEmpty(),
                        "With the water poured away the oil goes in"))
                .thenWaitUntil(() -> check(helper, washer.status() == DeviceStatus.NEEDS_INGREDIENT
                                && washer.lastRequested() == 0L,
                        "Oil without Carbon Dust waits for it, and says so: " + washer.status()))
                .thenWaitUntil(() -> check(helper,
                        liquidIn(purifier.getItem(LiquidProcessorBlockEntity.FULL_OUT_SLOT)) == Liquid.PURIFIED_GASOLINE,
                        "A canister of Gasoline should come out as a canister of Purified Gasoline; the tank holds "
                                + purifier.outputTank().amount()))
                .thenWaitUntil(() -> check(helper, refinery.outputTank().holds(Liquid.GASOLINE, 500)
                                && refinery.inputTank().isEmpty(),
                        "A canister of crude oil should become 500 of Gasoline, not " + refinery.outputTank().amount()))
                .thenExecute(() -> {
                    // One empty canister is left of two, and all 1,000 left both tanks in the
                    // filled canister.
                    check(helper, purifier.getItem(empty_in).getCount() == 1 && purifier.outputTank().isEmpty()
                                    && purifier.inputTank().isEmpty(),
                            "One of the two empty canisters was filled and the Purifier is empty");
                    // Five dust less four batches leaves one.
                    check(helper, purifier.getItem(item_in).getCount() == 1, "Four batches used up four Carbon Dust: "
                            + purifier.getItem(item_in));
                    // Half a canister fills no canister.
                    check(helper, refinery.outputTank().amount() == 500 && refinery.getItem(empty_in).getCount() == 1
                            && refinery.getItem(LiquidProcessorBlockEntity.FULL_OUT_SLOT).isEmpty(),
                            "Half a canister of Gasoline fills no canister");
                    // Each batch leaves Tar only by chance, so up to four.
                    var tar = refinery.getItem(LiquidProcessorBlockEntity.ITEM_OUT_SLOT);
                    // Tar comes only by chance, half the time a batch, so anywhere from none to
                    // four.
                    check(helper, tar.isEmpty() || tar.is(ModItems.TAR.get()) && tar.getCount() <= 4,
                            "Four batches leave up to four Tar, got " + tar);
                    // With the inputs used up both machines fall idle.
                    check(helper, refinery.status() == DeviceStatus.IDLE && purifier.status() == DeviceStatus.IDLE,
                            "Both are done: " + refinery.status() + ", " + purifier.status());
                })
                .thenSucceed();
    }

    // #endregion

    // #region Chain

    /** Liquid passes from the Refinery to the Purifier, and on into the generator, through
     * their eject sides. */
    private static void chain(GameTestHelper helper) {
        // One Input Connector powers the two processors; the generator has no cable.
        var connectorAt = new BlockPos(0, 1, 2);
        // One westward-facing connector feeds a short cable that reaches the two processors; the
        // generator at x 4 is left without power.
        helper.setBlock(connectorAt, connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        cableRun(helper, 1, 3, 2);
        var connector = helper.getBlockEntity(connectorAt, InputConnectorBlockEntity.class);
        everyTick(helper, () -> feed(connector, Direction.WEST));

        // The Refinery at x 2 sits directly west of the Purifier at x 3, and the generator at x 4
        // is east of that.
        var refinery = placeLiquidProcessor(helper, ModBlocks.REFINERY.basic().get(), 2);
        var purifier = placeLiquidProcessor(helper, ModBlocks.PURIFIER.basic().get(), 3);
        var generatorAt = new BlockPos(4, 1, 1);
        helper.setBlock(generatorAt, device(ModBlocks.GASOLINE_GENERATOR.get(), Direction.NORTH));
        var generator = helper.getBlockEntity(generatorAt, GasolineGeneratorBlockEntity.class);

        // The same relative side is used for both processors, so each pushes east into its
        // neighbour.
        var side = RelativeSide.of(Direction.EAST, Direction.NORTH); // east, toward the next machine
        refinery.setEjectSide(side);
        purifier.setEjectSide(side);

        // Each batch is pushed on once it is done.
        refinery.setItem(LiquidProcessorBlockEntity.FULL_IN_SLOT, canister(Liquid.CRUDE_OIL, 1));
        // Two dust for two batches: the crude canister makes 500 of Gasoline, which is two
        // Purifier batches of 250.
        purifier.setItem(LiquidProcessorBlockEntity.ITEM_IN_SLOT, new ItemStack(ModItems.CARBON_DUST.get(), 2));

        // The Refinery's first batch of 125 is pushed on as soon as it is done.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, purifier.inputTank().amount() == 125 && purifier.inputTank().liquid() == Liquid.GASOLINE,
                        "The first 125 of Gasoline should arrive in the Purifier; it holds " + purifier.inputTank().amount()))
                .thenExecute(() -> {
                    // Its output tank is empty, since it has pushed on everything it made.
                    check(helper, refinery.outputTank().isEmpty(), "The Refinery keeps nothing back");
                    // 125 is half the 250 a batch needs, and that counts as idle rather than a
                    // fault.
                    check(helper, purifier.status() == DeviceStatus.IDLE, // half a batch: idle, not at fault
                            "A Purifier waiting for the rest of a batch is not at fault: " + purifier.status());
                })
                .thenWaitUntil(() -> check(helper, generator.tank().holds(Liquid.PURIFIED_GASOLINE, 500),
                        "500 of Purified Gasoline should reach the generator; it holds " + generator.tank().amount()))
                .thenExecute(() -> {
                    // All four tanks and the dust slot are empty; every unit of liquid went on to
                    // the generator.
                    check(helper, refinery.inputTank().isEmpty() && refinery.outputTank().isEmpty()
                                    && purifier.inputTank().isEmpty() && purifier.outputTank().isEmpty()
                                    && purifier.getItem(LiquidProcessorBlockEntity.ITEM_IN_SLOT).isEmpty(),
                            "Nothing is left on the way");
                    // 1,000 of crude makes 500 of Gasoline, and purifying keeps the amount, so 500
                    // reaches the generator.
                    check(helper, generator.tank().amount() == 500,
                            "A canister of crude oil is half a canister of Gasoline");
                    // With fuel but no cable the generator reports `NO_CABLE`.
                    check(helper, generator.status() == DeviceStatus.NO_CABLE, // fuel, no cable
                            "The generator has fuel and no cable: " + generator.status());
                })
                .thenSucceed();
    }

    // #endregion

    // #region Generators

    /** The gasoline generator burns gasoline, and only it, and gives its rated output
     * (see [GasolineGeneratorBlockEntity]). */
    private static void gasolineGenerator(GameTestHelper helper) {
        // The generator faces west, and its cable runs east from it to the accumulator.
        var generatorAt = new BlockPos(1, 1, 2);
        helper.setBlock(generatorAt, device(ModBlocks.GASOLINE_GENERATOR.get(), Direction.WEST));
        // Superconducting Cable to an Industrial Accumulator.
        for (int x = 2; x <= 4; x++) placeCable(helper, new BlockPos(x, 1, 2), ModBlocks.SUPERCONDUCTING_CABLE.get());
        var bankAt = new BlockPos(5, 1, 2);
        // An Industrial Accumulator at the far end of the cable stores what arrives, so the energy
        // can be counted.
        helper.setBlock(bankAt, device(ModBlocks.ACCUMULATOR.get(MachineTier.INDUSTRIAL).get(), Direction.EAST));
        var bank = helper.getBlockEntity(bankAt, AccumulatorBlockEntity.class);

        var generator = helper.getBlockEntity(generatorAt, GasolineGeneratorBlockEntity.class);
        // Gasoline is 1,200,000 FE a canister, 1,200 FE for each unit.
        var canisterEnergy = GasolineGeneratorBlockEntity.energyPerCanister(Liquid.GASOLINE);
        // 2,048 FE/t from the kind and from the block entity alike.
        check(helper, GasolineKind.GENERATOR.output() == 2048 && generator.maxOutput() == 2048,
                "A Gasoline Generator gives 2,048 FE/t");
        // Purified Gasoline, at 1,800,000 a canister, is worth 1.5 times as much.
        check(helper, canisterEnergy == 1200000L
                        && GasolineGeneratorBlockEntity.energyPerCanister(Liquid.PURIFIED_GASOLINE) == 1800000L,
                "A canister of Gasoline is 1.2 million FE and of Purified Gasoline 1.8 million");
        // Crude oil and water do not burn.
        check(helper, GasolineGeneratorBlockEntity.energyPerCanister(Liquid.CRUDE_OIL) == 0
                        && GasolineGeneratorBlockEntity.energyPerCanister(Liquid.WATER) == 0
                        && GasolineGeneratorBlockEntity.energyPerCanister((Liquid) null) == 0,
                "Crude oil and water do not burn");

        // The generator has a full-canister slot and an empty-canister slot.
        final int full_in = GasolineGeneratorBlockEntity.FULL_SLOT, empty_in = GasolineGeneratorBlockEntity.EMPTY_SLOT;
        // Only canisters of the two gasolines go in; crude, empty canisters and coal are refused,
        // and the empty slot takes no full canister.
        check(helper, generator.canPlaceItem(full_in, canister(Liquid.GASOLINE, 1))
                        && generator.canPlaceItem(full_in, canister(Liquid.PURIFIED_GASOLINE, 1))
                        && !generator.canPlaceItem(full_in, canister(Liquid.CRUDE_OIL, 1))
                        && !generator.canPlaceItem(full_in, emptyCanisters(1))
                        && !generator.canPlaceItem(full_in, new ItemStack(Items.COAL))
                        && !generator.canPlaceItem(empty_in, canister(Liquid.GASOLINE, 1)),
                "Its slot takes canisters of the two gasolines only");
        // Nor does its tank take them from the machine next door.
        check(helper, generator.acceptLiquid(Liquid.WATER, 100) == 0
                        && generator.acceptLiquid(Liquid.CRUDE_OIL, 100) == 0,
                "Its tank takes neither water nor crude oil");

        // A one-element array so the lambdas can store the stored energy seen at one step and read
        // it at a later one.
        var last = new long[1];
        // The steps run in order; each wait retries until its check passes.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, generator.status() == DeviceStatus.NO_GASOLINE,
                        "Dry, it asks for Gasoline: " + generator.status()))
                // Its tank takes what the machine next door pushes into it.
                .thenExecute(() -> check(helper, generator.acceptLiquid(Liquid.GASOLINE, 125) == 125,
                        "The tank takes Gasoline from the machine next door"))
                // It burns at its rated output.
                .thenWaitUntil(() -> check(helper, generator.status() == DeviceStatus.WORKING
                                        && Math.abs(generator.output() - GasolineKind.GENERATOR.output()) <= 1,
                        "It should give its rated output: " + generator.status() + ", " + generator.output() + " FE/t"))
                .thenWaitUntil(() -> check(helper, generator.status() == DeviceStatus.NO_GASOLINE,
                        "When the tank is empty it asks for more"))
                .thenExecute(() -> {
                    // The remainder too small for a sip is burnt with it.
                    check(helper, generator.tank().isEmpty(),
                            "The rest too small for a sip is burnt as well: " + generator.tank().amount());
                    // 1,200,000 × 125 ÷ 1,000 = 150,000 FE for 125 of Gasoline.
                    long expected = canisterEnergy * 125 / 1000;
                    // The stored energy may be up to 1% under that for cable loss, 148,500 to
                    // 150,000 FE, but never over.
                    check(helper, bank.stored() <= expected && bank.stored() >= expected * 99 / 100,
                            "125 of Gasoline should arrive as " + expected + " FE less the cable loss, but "
                                    + bank.stored() + " FE arrived");
                    // Saved so the next batch is measured by what it adds.
                    last[0] = bank.stored();
                    // An empty tank takes the other gasoline too, and burns it.
                    check(helper, generator.acceptLiquid(Liquid.PURIFIED_GASOLINE, 100) == 100,
                            "An empty tank takes the other gasoline");
                })
                .thenIdle(10)
                .thenWaitUntil(() -> check(helper, generator.status() == DeviceStatus.NO_GASOLINE,
                        "The Purified Gasoline is burnt too"))
                .thenExecute(() -> {
                    // Multiplying before dividing keeps the longs exact: 1,200,000 × 3 ÷ 2 =
                    // 1,800,000, times 100 ÷ 1,000 gives 180,000 FE for 100 of Purified Gasoline.
                    long expected = canisterEnergy * 3 / 2 * 100 / 1000;
                    // Only what arrived since the first batch is counted.
                    long arrived = bank.stored() - last[0];
                    // Again between 99% and 100%, 178,200 to 180,000 FE.
                    check(helper, arrived <= expected && arrived >= expected * 99 / 100,
                            "100 of Purified Gasoline should arrive as " + expected + " FE less the cable loss, but "
                                    + arrived + " FE arrived");
                    // Two full canisters are emptied into the tank and come out empty.
                    generator.setItem(full_in, canister(Liquid.GASOLINE, 2));
                })
                .thenWaitUntil(() -> check(helper, generator.getItem(empty_in).is(ModItems.FLUID_CANISTER)
                                && generator.getItem(empty_in).getCount() == 2,
                        "Two canisters should be emptied into the tank and come out empty"))
                .thenExecute(() -> {
                    // Both canisters' 2,000 went in, but burning began as the first arrived, so
                    // the check allows anything over 1,500 up to 2,000.
                    check(helper, generator.getItem(full_in).isEmpty() && generator.tank().liquid() == Liquid.GASOLINE
                                    && generator.tank().amount() > 1500
                                    && generator.tank().amount() <= 2000,
                            "The tank holds what they held: " + generator.tank().amount());
                    // The generator's readout shows its tank.
                    expectReading(helper, generatorAt, Direction.UP, "overload.readout.tank");
                    // Purified gasoline waits for the tank to empty: two liquids do not mix.
                    generator.setItem(full_in, canister(Liquid.PURIFIED_GASOLINE, 1));
                })
                .thenIdle(20)
                .thenExecute(() -> check(helper, generator.getItem(full_in).getCount() == 1
                                && generator.tank().liquid() == Liquid.GASOLINE,
                        "A canister of the other gasoline waits until the tank is empty"))
                .thenSucceed();
    }

    /** The gas turbine burns Purified Gasoline only (see [GasolineKind]). */
    private static void gasTurbine(GameTestHelper helper) {
        // The turbine faces west; the cable runs east to the accumulators.
        var turbineAt = new BlockPos(1, 1, 2);
        helper.setBlock(turbineAt, device(ModBlocks.GAS_TURBINE.get(), Direction.WEST));
        // Five Industrial Accumulators take the turbine's output through Superconducting Cable.
        for (int x = 2; x <= 6; x++) placeCable(helper, new BlockPos(x, 1, 2), ModBlocks.SUPERCONDUCTING_CABLE.get());
        // Four accumulators flank the last two cables north and south, and a fifth caps the east
        // end.
        var spots = new BlockPos[] {
                new BlockPos(5, 1, 1), new BlockPos(5, 1, 3), new BlockPos(6, 1, 1), new BlockPos(6, 1, 3),
                new BlockPos(7, 1, 2),
        };
        // Each accumulator faces away from the cable it sits beside, in the same order as `spots`.
        var facings = new Direction[] {
                Direction.NORTH, Direction.SOUTH, Direction.NORTH, Direction.SOUTH, Direction.EAST,
        };
        // Five banks to take the turbine's larger output.
        var banks = new AccumulatorBlockEntity[spots.length];
        for (int i = 0; i < spots.length; i++) {
            helper.setBlock(spots[i], device(ModBlocks.ACCUMULATOR.get(MachineTier.INDUSTRIAL).get(), facings[i]));
            banks[i] = helper.getBlockEntity(spots[i], AccumulatorBlockEntity.class);
        }

        // The turbine is served by the same block entity class as the gasoline generator.
        var turbine = helper.getBlockEntity(turbineAt, GasolineGeneratorBlockEntity.class);
        // 8 × 1,024 = 8,192 FE/t, four times the generator's 2,048.
        check(helper, GasolineKind.TURBINE.output() == 8 * 1024 && turbine.maxOutput() == 8 * 1024,
                "A Gas Turbine gives 8,192 FE/t");
        // Only Purified Gasoline burns in it; plain Gasoline, crude and null do not.
        check(helper, GasolineKind.TURBINE.burns(Liquid.PURIFIED_GASOLINE)
                        && !GasolineKind.TURBINE.burns(Liquid.GASOLINE)
                        && !GasolineKind.TURBINE.burns(Liquid.CRUDE_OIL)
                        && !GasolineKind.TURBINE.burns(null),
                "It burns Purified Gasoline and nothing else");

        // Only the full-canister slot is checked here.
        final int full_in = GasolineGeneratorBlockEntity.FULL_SLOT;
        // Its slot refuses plain Gasoline canisters too.
        check(helper, turbine.canPlaceItem(full_in, canister(Liquid.PURIFIED_GASOLINE, 1))
                        && !turbine.canPlaceItem(full_in, canister(Liquid.GASOLINE, 1)),
                "Its slot takes canisters of Purified Gasoline only");
        // Its tank refuses plain Gasoline too.
        check(helper, turbine.acceptLiquid(Liquid.GASOLINE, 100) == 0,
                "Its tank refuses plain Gasoline from the machine next door");

        // 1,800,000 × 500 ÷ 1,000 = 900,000 FE for half a canister of Purified Gasoline.
        long expected = GasolineGeneratorBlockEntity.energyPerCanister(Liquid.PURIFIED_GASOLINE) * 500 / 1000;
        // The steps run in order; each wait retries until its check passes.
        helper.startSequence()
                .thenWaitUntil(() -> check(helper, turbine.status() == DeviceStatus.NO_PURIFIED_GASOLINE,
                        "Dry, it asks for Purified Gasoline: " + turbine.status()))
                .thenExecute(() -> check(helper, turbine.acceptLiquid(Liquid.PURIFIED_GASOLINE, 500) == 500,
                        "The tank takes Purified Gasoline"))
                .thenWaitUntil(() -> check(helper, turbine.status() == DeviceStatus.WORKING
                                        && Math.abs(turbine.output() - GasolineKind.TURBINE.output()) <= 1,
                        "It should give its rated output: " + turbine.status() + ", " + turbine.output() + " FE/t"))
                .thenWaitUntil(() -> check(helper, turbine.status() == DeviceStatus.NO_PURIFIED_GASOLINE,
                        "When the tank is empty it asks for more"))
                .thenExecute(() -> {
                    // The turbine's output is split over the five banks, so their stores are added
                    // up.
                    long stored = 0;
                    for (var bank : banks) stored += bank.stored();
                    // The total may be up to 1% under, 891,000 to 900,000 FE, but never over.
                    check(helper, stored <= expected && stored >= expected * 99 / 100,
                            "Half a canister should arrive as " + expected + " FE less the cable loss, but "
                                    + stored + " FE arrived");
                    // Each of the five cable blocks from x 2 to x 6 is checked.
                    for (int x = 2; x <= 6; x++) {
                        // The cable's `BURNT` state must still be false after carrying 8,192 FE/t.
                        check(helper, !helper.getBlockState(new BlockPos(x, 1, 2)).getValue(CableBlock.BURNT),
                                "A Superconducting Cable carries a turbine");
                    }
                })
                .thenSucceed();
    }

    // #endregion
}
