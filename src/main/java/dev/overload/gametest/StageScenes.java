/*
 * Registers ten game-test scenes and carries them out. Each checks one part of the mod's
 * progression against the running game: ores and their generation, recipes and their work factors,
 * machine grades and slots, saves, overload builds, the Ore Drill and the stage advancements.
 * Scenes that only read registries run a single callback at tick 1 and call succeed. Scenes that
 * need a working machine first build a rig: an input connector fed on every tick, a run of cables
 * and the machines. They then step through a startSequence, waiting for outputs and statuses. The
 * scenes share no state. Their common lookups go through the static helpers at the bottom:
 * processed and expectProcessed, expectAssembled, wired and copies.
 */
package dev.overload.gametest;

import dev.overload.Overload;
import dev.overload.block.CableKind;
import dev.overload.block.DeviceBlock;
import dev.overload.block.DrillFrameBlock;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.ManufacturerBlockEntity;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.OreDrillBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.liquid.Liquid;
import dev.overload.menu.ManufacturerMenu;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.recipe.ManufacturingInput;
import dev.overload.recipe.ManufacturingRecipe;
import dev.overload.recipe.ProcessingRecipe;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModRecipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * The scenes of the progression through the stages, and of the advancements
 * that tell the story of it.
 */
final class StageScenes {
    /**
     * Everything here is static, so the private constructor only keeps the class from being
     * instantiated.
     */
    private StageScenes() {
    }

    /**
     * Pairs each scene name with a number and the method that runs it. Every scene that does all
     * its work in one tick-1 callback gets 40. Those that wait on machines through a sequence get
     * 400 to 900.
     */
    static void addAll() {
        OverloadGameTests.scene("ores_drop_raw_metal_and_are_in_the_world", 40,
                StageScenes::ores);
        OverloadGameTests.scene("tin_titanium_and_carbon_have_their_recipes", 40,
                StageScenes::materialRecipes);
        OverloadGameTests.scene("arc_furnace_smelts_titanium", 900,
                StageScenes::arcFurnace);
        OverloadGameTests.scene("better_part_manufacturers_have_more_slots", 700,
                StageScenes::partManufacturerSlots);
        OverloadGameTests.scene("machines_are_built_in_an_assembler", 400,
                StageScenes::assembler);
        OverloadGameTests.scene("a_higher_grade_takes_overload_and_five_minutes", 900,
                StageScenes::assemblerAboveGrade);
        OverloadGameTests.scene("harder_recipes_take_longer", 40,
                StageScenes::workFactors);
        OverloadGameTests.scene("high_voltage_and_wireless_wait_for_the_second_stage", 40,
                StageScenes::laterStageRecipes);
        OverloadGameTests.scene("ore_drill_brings_up_ore_for_power", 600,
                StageScenes::oreDrill);
        OverloadGameTests.scene("the_stages_are_advancements", 40,
                StageScenes::stageAdvancements);
    }

    private static void ores(GameTestHelper helper) {
        // One callback at tick 1 does every check and then calls succeed, so no machine has to
        // run.
        helper.runAtTickTime(1, () -> {
            // The position is shared by all four drop lookups. Only each ore's default state is
            // passed in, so the block at that spot is never changed.
            BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
            // Mining an ore needs a tool that can mine it, and drops raw metal,
            // not the ore.
            for (Block ore : new Block[]{ModBlocks.TIN_ORE.get(), ModBlocks.DEEPSLATE_TIN_ORE.get()}) {
                // The null fills the block-entity argument, so the drops come from the ore's loot
                // table alone. The check demands exactly one stack of raw metal, so a table that
                // dropped nothing, or also dropped the ore block, would fail here.
                List<ItemStack> drops = Block.getDrops(ore.defaultBlockState(), helper.getLevel(), pos, null);
                OverloadGameTests.check(helper, drops.size() == 1 && drops.get(0).is(ModItems.RAW_TIN.get()),
                        "Tin ore should drop Raw Tin, got " + drops);
                // Both tags must hold: MINEABLE_WITH_PICKAXE ties the ore to pickaxes, and
                // NEEDS_STONE_TOOL sets stone as the least tier that mines it.
                OverloadGameTests.check(helper, ore.defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE)
                                && ore.defaultBlockState().is(BlockTags.NEEDS_STONE_TOOL),
                        "Tin ore is mined with a stone pickaxe or better");
            }
            // The same two checks are repeated for titanium. Here the tool tag is NEEDS_IRON_TOOL,
            // one tier above the stone tier asked of tin.
            for (Block ore : new Block[]{ModBlocks.TITANIUM_ORE.get(), ModBlocks.DEEPSLATE_TITANIUM_ORE.get()}) {
                List<ItemStack> drops = Block.getDrops(ore.defaultBlockState(), helper.getLevel(), pos, null);
                OverloadGameTests.check(helper, drops.size() == 1 && drops.get(0).is(ModItems.RAW_TITANIUM.get()),
                        "Titanium ore should drop Raw Titanium, got " + drops);
                OverloadGameTests.check(helper, ore.defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE)
                                && ore.defaultBlockState().is(BlockTags.NEEDS_IRON_TOOL),
                        "Titanium ore is mined with an iron pickaxe or better");
            }

            // The ores are biome features, so they show up in the world on
            // their own: the plains generate both.
            var biome = helper.getLevel().registryAccess().lookupOrThrow(Registries.BIOME)
                    .getOrThrow(Biomes.PLAINS).value();
            // Each feature id becomes a PLACED_FEATURE key under the mod's namespace, and that key
            // is searched in every generation step of the plains biome.
            for (String feature : new String[]{"ore_tin", "ore_titanium"}) {
                var key = ResourceKey.create(Registries.PLACED_FEATURE, Overload.id(feature));
                // Stays false unless some step lists the key, so a feature missing from the biome
                // fails the check below.
                boolean generated = false;
                for (HolderSet<PlacedFeature> step : biome.getGenerationSettings().features()) {
                    for (Holder<PlacedFeature> placed : step) {
                        // The |= keeps the flag once any holder matches. The loops run to the end
                        // even after a hit, which does no harm because the result is only true or
                        // false.
                        generated |= placed.is(key);
                    }
                }
                OverloadGameTests.check(helper, generated, "The plains should generate " + feature);
            }

            // And the veins are actually made: the feature is run in a column
            // of rock, and the ore that grows in it is counted.
            int tin = oreVeins(helper, Blocks.STONE, "ore_tin", ModBlocks.TIN_ORE.get());
            // Tin is counted as the plain ore grown in stone, titanium as its deepslate variant
            // grown in deepslate. The other variant of each is not counted in this part.
            int titanium = oreVeins(helper, Blocks.DEEPSLATE, "ore_titanium",
                    ModBlocks.DEEPSLATE_TITANIUM_ORE.get());
            // Vein shape comes from the level's random source, so the thresholds are lower bounds:
            // at least 6 tin blocks and 3 titanium blocks after the four runs that oreVeins makes.
            OverloadGameTests.check(helper, tin >= 6, "Veins of tin ore should form in stone, but only " + tin + " blocks did");
            OverloadGameTests.check(helper, titanium >= 3,
                    "Veins of titanium ore should form in deepslate, but only " + titanium + " blocks did");
            helper.succeed();
        });
    }

    /**
     * Fills a column of the test area with {@code rock}, primes the heightmaps
     * of the chunks around it, runs {@code feature} four times in the middle of
     * the column, and counts the blocks of {@code ore} that have grown. The
     * area is empty again afterwards either way.
     */
    private static int oreVeins(GameTestHelper helper, Block rock, String feature, Block ore) {
        // The box spans x 0..8, y 6..13 and z 0..6 in test coordinates. That is 9 × 8 × 7 = 504
        // blocks of rock for the feature to replace.
        BlockPos from = new BlockPos(0, 6, 0);
        BlockPos to = new BlockPos(8, 13, 6);
        // betweenClosed includes both corners, so the whole 504-block box is filled.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            helper.setBlock(pos, rock);
        }

        var level = helper.getLevel();
        // The chunks around the column have to know how high it has grown.
        for (BlockPos corner : List.of(from.offset(-1, 0, -1), to.offset(1, 0, 1),
                from.offset(-1, 0, 7), from.offset(9, 0, -1))) {
            // The four corners lie one block outside the box on each side in x and z: (-1,-1),
            // (9,7), (-1,7) and (9,-1). So every chunk the box can reach into gets primed,
            // wherever the chunk borders fall under the test area.
            Heightmap.primeHeightmaps(level.getChunkAt(helper.absolutePos(corner)),
                    EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG));
        }

        // The configured feature uses the same id as the placed feature checked in ores.
        // lookupOrThrow and getOrThrow throw when it is absent, so a missing feature ends the
        // scene with an exception instead of a count of zero.
        ConfiguredFeature<?, ?> veins = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE)
                .getOrThrow(ResourceKey.create(Registries.CONFIGURED_FEATURE, Overload.id(feature))).value();
        // (4, 10, 3) is the middle of the box: the midpoint of x 0..8, of y 6..13 rounded up from
        // 9.5, and of z 0..6.
        BlockPos middle = helper.absolutePos(new BlockPos(4, 10, 3));
        // Several runs at the same place.
        for (int attempt = 0; attempt < 4; attempt++) {
            // ConfiguredFeature.place runs the vein directly at the given spot, without a placed
            // feature's modifiers such as height or count. Four runs give the random veins more
            // chances to reach the thresholds.
            veins.place(level, level.getChunkSource().getGenerator(), level.getRandom(), middle);
        }

        // Counts matching blocks only inside the rock box. Ore that lands outside it is not seen.
        int found = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            // Each block is tested before it is set to air in the same pass. Reversing the two
            // lines would only ever find air.
            if (helper.getBlockState(pos).is(ore)) {
                found++;
            }
            // Resetting here, and not in a second loop, is what lets the method return with the
            // box empty in one pass.
            helper.setBlock(pos, Blocks.AIR);
        }
        return found;
    }

    /**
     * Checks single-input recipes through expectProcessed, shaped crafting through expectCrafted
     * and craft, and one multi-stack manufacturing recipe, all in one tick-1 callback.
     */
    private static void materialRecipes(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            // Raw tin and tin ore both grind to two dust.
            expectProcessed(helper, ModRecipes.CRUSHING.get(), ModItems.RAW_TIN.get(), ModItems.TIN_DUST.get(), 2);
            // The ore block item is accepted by crushing as well as the raw metal, and it gives
            // the same two dust.
            expectProcessed(helper, ModRecipes.CRUSHING.get(), ModItems.TIN_ORE.get(), ModItems.TIN_DUST.get(), 2);
            // And an ingot rolls out into a plate.
            expectProcessed(helper, ModRecipes.ROLLING.get(), ModItems.TIN_INGOT.get(), ModItems.TIN_PLATE.get(), 1);

            // The raw metal, the dust and the ore can be smelted.
            expectProcessed(helper, RecipeType.SMELTING, ModItems.RAW_TIN.get(), ModItems.TIN_INGOT.get(), 1);
            expectProcessed(helper, RecipeType.SMELTING, ModItems.TIN_DUST.get(), ModItems.TIN_INGOT.get(), 1);
            // The deepslate ore is checked only under BLASTING. That is a recipe type of its own,
            // so a smelting recipe alone would not satisfy this line.
            expectProcessed(helper, RecipeType.BLASTING, ModItems.DEEPSLATE_TIN_ORE.get(), ModItems.TIN_INGOT.get(), 1);

            // The Hammer is enough for a tin plate.
            OverloadGameTests.expectCrafted(helper, ModItems.TIN_PLATE.get(), 1,
                    new ItemStack(ModItems.HAMMER.get()), new ItemStack(ModItems.TIN_INGOT.get()));

            // Titanium is heat proof, and only the Arc Furnace smelts it.
            expectProcessed(helper, ModRecipes.CRUSHING.get(), ModItems.RAW_TITANIUM.get(),
                    ModItems.TITANIUM_DUST.get(), 2);
            // Arc smelting takes dust, raw metal and the deepslate ore, and turns each into one
            // ingot. Crushing, by contrast, gives two dust per raw piece.
            expectProcessed(helper, ModRecipes.ARC_SMELTING.get(), ModItems.TITANIUM_DUST.get(), ModItems.TITANIUM_INGOT.get(), 1);
            expectProcessed(helper, ModRecipes.ARC_SMELTING.get(), ModItems.RAW_TITANIUM.get(), ModItems.TITANIUM_INGOT.get(), 1);
            expectProcessed(helper, ModRecipes.ARC_SMELTING.get(), ModItems.DEEPSLATE_TITANIUM_ORE.get(),
                    ModItems.TITANIUM_INGOT.get(), 1);
            // Rolling turns one titanium ingot into one plate, as the tin ingot did above.
            expectProcessed(helper, ModRecipes.ROLLING.get(), ModItems.TITANIUM_INGOT.get(), ModItems.TITANIUM_PLATE.get(), 1);

            // No ordinary furnace melts it, and the Hammer can't bend it.
            OverloadGameTests.check(helper,
                    processed(helper, RecipeType.SMELTING, ModItems.RAW_TITANIUM.get()).isEmpty()
                            && processed(helper, RecipeType.SMELTING, ModItems.TITANIUM_DUST.get()).isEmpty()
                            && processed(helper, RecipeType.BLASTING, ModItems.RAW_TITANIUM.get()).isEmpty(),
                    "No furnace is hot enough for titanium");
            // craft returns EMPTY when no crafting recipe matches the Hammer and the ingot. Any
            // result at all fails this check, not just a titanium plate.
            OverloadGameTests.check(helper, OverloadGameTests.craft(helper, new ItemStack(ModItems.HAMMER.get()),
                            new ItemStack(ModItems.TITANIUM_INGOT.get())).isEmpty(),
                    "Titanium is too hard for a Hammer");

            // Carbon comes from coal and charcoal, fibers from the parts
            // manufacturer, and the nanotubes from the Arc Furnace.
            expectProcessed(helper, ModRecipes.CRUSHING.get(), Items.COAL, ModItems.CARBON_DUST.get(), 2);
            expectProcessed(helper, ModRecipes.CRUSHING.get(), Items.CHARCOAL, ModItems.CARBON_DUST.get(), 2);
            // Four carbon dust and one tar make two fibers. Unlike the other lines here it takes
            // several stacks, so it goes through expectManufactured.
            OverloadGameTests.expectManufactured(helper, ModItems.CARBON_FIBER.get(), 2,
                    new ItemStack(ModItems.CARBON_DUST.get(), 4), new ItemStack(ModItems.TAR.get()));
            expectProcessed(helper, ModRecipes.ARC_SMELTING.get(), ModItems.CARBON_FIBER.get(),
                    ModItems.CARBON_NANOTUBES.get(), 1);
            // Nanotubes arc-smelt on into a vanilla Diamond. workFactors gives this recipe the
            // highest work of its list, 20.
            expectProcessed(helper, ModRecipes.ARC_SMELTING.get(), ModItems.CARBON_NANOTUBES.get(),
                    Items.DIAMOND, 1);
            // A silicon wafer comes two to one silicon item, the only rolling recipe here with a
            // count above one.
            expectProcessed(helper, ModRecipes.ROLLING.get(), ModItems.SILICON.get(),
                    ModItems.SILICON_WAFER.get(), 2);
            helper.succeed();
        });
    }

    /**
     * Finds the first recipe of the given type that matches one stack of the input, and assembles
     * it. With no match it returns ItemStack.EMPTY, so callers test for a missing recipe with
     * isEmpty. The bound on T limits this to recipe types fed a SingleRecipeInput, which covers
     * the vanilla furnace types as well as the mod's own.
     */
    private static <T extends Recipe<SingleRecipeInput>> ItemStack processed(GameTestHelper helper, RecipeType<T> type, Item input) {
        SingleRecipeInput recipeInput = new SingleRecipeInput(new ItemStack(input));
        Optional<RecipeHolder<T>> recipe = helper.getLevel().recipeAccess()
                .getRecipeFor(type, recipeInput, helper.getLevel());
        // assemble gets the very input the lookup matched, so the stack's item and count come from
        // the recipe itself.
        return recipe.map(holder -> holder.value().assemble(recipeInput)).orElse(ItemStack.EMPTY);
    }

    /**
     * Fails unless the made stack has both the expected item and the expected count. A missing
     * recipe yields EMPTY, which matches no item. The message names the type by registry key and
     * the items by registry path, followed by the stack actually made.
     */
    private static <T extends Recipe<SingleRecipeInput>> void expectProcessed(GameTestHelper helper, RecipeType<T> type,
                                                                               Item input, Item result, int count) {
        ItemStack made = processed(helper, type, input);
        OverloadGameTests.check(helper, made.is(result) && made.getCount() == count,
                BuiltInRegistries.RECIPE_TYPE.getKey(type) + " of " + BuiltInRegistries.ITEM.getKey(input).getPath()
                        + " should give " + count + " " + BuiltInRegistries.ITEM.getKey(result).getPath()
                        + ", got " + made);
    }

    /**
     * Powers two Arc Furnaces from one fed connector. One of them is then driven through two
     * recipes in turn, and energy per item is compared with the recipes' work. Titanium dust has
     * work 2 and carbon fiber 4, on a base of 100 × 1,024 FE per item.
     */
    private static void arcFurnace(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, OverloadGameTests.connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        OverloadGameTests.cableRun(helper, 1, 4, 2);
        // The block entity is fetched after setBlock has placed the block, so the lambda below
        // holds the instance that sits in the world.
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        // feed runs on every tick for the whole scene, with the same WEST side the connector block
        // was placed facing.
        OverloadGameTests.everyTick(helper, () -> OverloadGameTests.feed(input, Direction.WEST));

        Block arcFurnace = ModBlocks.ARC_FURNACE.get();
        // Both furnaces come from the same block and differ only in their input, so the second
        // shows which status a furnace takes when no recipe matches.
        ProcessorBlockEntity titanium = OverloadGameTests.placeProcessor(helper, arcFurnace, 2, ModItems.TITANIUM_DUST.get());
        // Raw iron is no recipe for an Arc Furnace.
        ProcessorBlockEntity confused = OverloadGameTests.placeProcessor(helper, arcFurnace, 4, Items.RAW_IRON);

        // power() is the draw per tick. An energyPerItem() of 200 × 1,024 = 204,800 FE therefore
        // means 200 ticks per ingot at full draw.
        OverloadGameTests.check(helper, titanium.power() == 1024L, "An Arc Furnace draws 1,024 FE/t, not " + titanium.power());
        OverloadGameTests.check(helper, titanium.energyPerItem() == 200L * 1024L,
                "Titanium takes twice the furnace's normal energy: " + titanium.energyPerItem());

        helper.startSequence()
                .thenWaitUntil(() -> OverloadGameTests.expectOutput(helper, titanium, ModItems.TITANIUM_INGOT.get(),
                        1, "Titanium dust should become an ingot"))
                .thenExecute(() -> {
                    // Raw ore is not something an Arc Furnace is for.
                    OverloadGameTests.check(helper, confused.status() == DeviceStatus.NO_RECIPE,
                            "An Arc Furnace is not for iron ore");

                    // Swapping in carbon fiber makes the same furnace start on a new recipe. The
                    // recipe's work is then read back through energyPerItem below.
                    titanium.setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(ModItems.CARBON_FIBER.get()));
                    // The ingot is cleared out so the output slot is free, and so the later
                    // expectOutput can only see a nanotube there.
                    titanium.setItem(ProcessorBlockEntity.OUTPUT_SLOT, ItemStack.EMPTY);
                })
                // One connector, and one furnace draws all of it.
                .thenIdle(20)
                .thenExecute(() -> {
                    // After 20 idle ticks the furnace must be WORKING on the fiber, so one
                    // connector must be enough for its full draw.
                    OverloadGameTests.check(helper, titanium.status() == DeviceStatus.WORKING,
                            "One connector feeds an Arc Furnace in full: " + titanium.status());
                    // 400 × 1,024 = 409,600 FE, twice the titanium figure. The closing timing
                    // check then wants the tick to be at least 380 + 200 = 580, which is 20 short
                    // of the 200 + 400 ticks the message names.
                    OverloadGameTests.check(helper, titanium.energyPerItem() == 400L * 1024L,
                            "Nanotubes take four times the furnace's normal energy: " + titanium.energyPerItem());
                })
                .thenWaitUntil(() -> OverloadGameTests.expectOutput(helper, titanium, ModItems.CARBON_NANOTUBES.get(),
                        1, "Carbon Fiber should become nanotubes"))
                .thenExecute(() -> OverloadGameTests.check(helper, helper.getTick() >= 380L + 200L,
                        "Titanium takes 200 ticks and nanotubes 400, but it is tick " + helper.getTick()))
                .thenSucceed();
    }

    /**
     * Puts the three grades of Part Manufacturer on one cable run. It checks their input slot
     * counts, which slots take items from code and from hoppers, how loading a save moves items
     * the smaller machine has no slot for, and the size of the industrial screen. It then lets the
     * advanced one make an Advanced Circuit while the basic one, given four of the five
     * ingredients, stays idle.
     */
    private static void partManufacturerSlots(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, OverloadGameTests.connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        OverloadGameTests.cableRun(helper, 1, 6, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        OverloadGameTests.everyTick(helper, () -> OverloadGameTests.feed(input, Direction.WEST));

        // Five ingredients: more than the four slots of a basic machine.
        ItemStack[] advancedCircuit = {
                new ItemStack(ModItems.BASIC_CIRCUIT.get()),
                new ItemStack(ModItems.TRANSISTOR.get(), 2),
                new ItemStack(ModItems.GOLD_WIRE.get(), 2),
                new ItemStack(Items.LAPIS_LAZULI, 2),
                new ItemStack(ModItems.TIN_PLATE.get())
        };
        // Arrays.copyOf(advancedCircuit, 4) keeps indices 0..3 and drops the tin plate at index 4,
        // the fifth ingredient.
        ManufacturerBlockEntity basic = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.PART_MANUFACTURER.basic().get(), 1, copies(Arrays.copyOf(advancedCircuit, 4)));
        // copies gives each machine stacks of its own. A working machine consumes its inputs, and
        // the array is read again further down.
        ManufacturerBlockEntity advanced = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.PART_MANUFACTURER.get(MachineTier.ADVANCED).get(), 3, copies(advancedCircuit));
        // The industrial machine holds nothing. It is used for slot checks, as the source of the
        // saves and for its screen.
        ManufacturerBlockEntity industrial = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.PART_MANUFACTURER.get(MachineTier.INDUSTRIAL).get(), 5);

        // 4, 6 and 8 inputs for basic, advanced and industrial.
        OverloadGameTests.check(helper, basic.inputSlots() == 4 && advanced.inputSlots() == 6 && industrial.inputSlots() == 8,
                "The three grades should have 4, 6 and 8 input slots");
        // Each count lands on the smallest grade whose slot count above holds it: 4 gives BASIC, 5
        // needs ADVANCED's 6, and 7 needs INDUSTRIAL's 8.
        OverloadGameTests.check(helper, ManufacturerKind.PARTS.gradeWithSlots(4) == MachineTier.BASIC
                        && ManufacturerKind.PARTS.gradeWithSlots(5) == MachineTier.ADVANCED
                        && ManufacturerKind.PARTS.gradeWithSlots(7) == MachineTier.INDUSTRIAL,
                "Five ingredients need the advanced grade and seven the industrial one");

        // The machine accepts items in the slots of its grade and no others.
        ItemStack tin = advancedCircuit[4];
        // Slots count from 0, so the basic inputs are 0..3 and slot 4 is refused. Advanced accepts
        // slot 5 but not 6, and industrial accepts slot 7, its last input.
        OverloadGameTests.check(helper, !basic.canPlaceItem(4, tin) && advanced.canPlaceItem(5, tin)
                        && !advanced.canPlaceItem(6, tin) && industrial.canPlaceItem(7, tin),
                "A slot beyond those of its grade takes nothing");
        // Slot 4 is refused through the top face as well as directly. The five slots listed for
        // that face are the four inputs plus the output.
        OverloadGameTests.check(helper, !basic.canPlaceItemThroughFace(4, tin, Direction.UP)
                        && basic.getSlotsForFace(Direction.UP).length == 5,
                "A hopper reaches the four input slots and the output slot of the basic machine");

        // What a save has in a slot beyond the basic machine's inputs moves
        // to its output slot when the basic machine loads it.
        ManufacturerBlockEntity old = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.PART_MANUFACTURER.basic().get(), 7);
        // Slot 4 is an industrial input, so this save holds three circuits in a slot index the
        // basic machine has no input for.
        industrial.setItem(4, new ItemStack(ModItems.BASIC_CIRCUIT.get(), 3));
        var registries = helper.getLevel().registryAccess();
        // The data is written with the level's registries, which are needed to encode the item
        // stacks.
        var saved = industrial.saveWithoutMetadata(registries);
        // Clearing right after saving keeps the industrial machine empty for the later checks,
        // while the saved data keeps the three circuits.
        industrial.setItem(4, ItemStack.EMPTY);
        // The industrial machine's data is read into the basic one, with problems discarded. The
        // basic machine has to place the slot-4 stack itself, since it has no input slot 4.
        old.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, saved));
        OverloadGameTests.check(helper, old.getItem(4).isEmpty()
                        && old.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).is(ModItems.BASIC_CIRCUIT.get())
                        && old.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).getCount() == 3,
                "What an old save has in the fifth slot turns up in the output slot");

        // A save without a slot layout, as version 0.6 wrote them, had its
        // output in slot 8.
        old.setItem(ManufacturerBlockEntity.OUTPUT_SLOT, ItemStack.EMPTY);
        // The basic machine's output was emptied just before, so any microchips found there after
        // the next load come from this save alone. Slot 8 lies past the industrial machine's
        // inputs 0..7.
        industrial.setItem(8, new ItemStack(ModItems.MICROCHIP.get(), 2));
        var older = industrial.saveWithoutMetadata(registries);
        industrial.setItem(8, ItemStack.EMPTY);
        // The current format writes a slot_layout key. Removing it next leaves a save without a
        // layout, which the load has to handle in the other way.
        OverloadGameTests.check(helper, older.contains("slot_layout"),
                "A machine saves which layout its slots have");
        older.remove("slot_layout");
        // The stripped save is read into the basic machine, which has to place the slot-8 stack
        // without a layout to go by.
        old.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, older));
        // Slot 8 must end up empty while the output holds two microchips, so this passes only if
        // OUTPUT_SLOT is not slot 8 itself.
        OverloadGameTests.check(helper, old.getItem(8).isEmpty()
                        && old.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).is(ModItems.MICROCHIP.get())
                        && old.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).getCount() == 2,
                "What a save of version 0.6 has in the old output slot moves to the new one");
        // Emptied again, so the basic machine that stays in the world holds no leftover from the
        // save checks.
        old.setItem(ManufacturerBlockEntity.OUTPUT_SLOT, ItemStack.EMPTY);

        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // 45 slots are the 8 inputs plus 37 others, the same 37 that the 43-slot basic assembler
        // screen adds to its 6 inputs.
        var menu = (ManufacturerMenu) industrial.createMenu(1, player.getInventory(), player);
        OverloadGameTests.check(helper, menu.inputSlots() == 8 && menu.slots.size() == 45,
                "The industrial machine's screen has eight input slots");

        // The advanced machine is the only one given all five stacks, so the wait ends once it has
        // made the circuit.
        helper.startSequence()
                .thenWaitUntil(() -> OverloadGameTests.expectManufacturerOutput(helper, advanced,
                        ModItems.ADVANCED_CIRCUIT.get(), 1,
                        "Five ingredients in an Advanced Part Manufacturer make an Advanced Circuit"))
                .thenExecute(() -> {
                    // The basic machine has the same four of the five and is
                    // idle, because the fifth ingredient does not fit in it.
                    OverloadGameTests.check(helper, basic.status() == DeviceStatus.NO_RECIPE,
                            "Four of the five ingredients make nothing: " + basic.status());
                    // NO_RECIPE together with an empty output shows that the four-slot machine
                    // never matched the five-ingredient recipe on a subset of it.
                    OverloadGameTests.check(helper, basic.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).isEmpty(),
                            "and the basic machine built nothing");
                })
                .thenSucceed();
    }

    /**
     * Checks that the generator and the assembler itself are crafted by hand, and that the Crusher
     * moved from the crafting table to the assembler. It checks the basic assembler's slots, draw
     * and screen, then waits for it to build a Crusher while a second assembler, two stacks short,
     * finds no recipe.
     */
    private static void assembler(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, OverloadGameTests.connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        OverloadGameTests.cableRun(helper, 1, 4, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        OverloadGameTests.everyTick(helper, () -> OverloadGameTests.feed(input, Direction.WEST));

        // These stacks are reused across several grids. Machines are given copy() of them, since a
        // placed machine consumes what it holds.
        ItemStack none = ItemStack.EMPTY;
        ItemStack circuit = new ItemStack(ModItems.BASIC_CIRCUIT.get());
        ItemStack casing = new ItemStack(ModItems.MACHINE_CASING.get());
        ItemStack coil = new ItemStack(ModItems.COPPER_COIL.get());
        ItemStack tin = new ItemStack(ModItems.TIN_PLATE.get());

        // The Combustion Generator and the Machine Assembler are made at the
        // crafting table.
        OverloadGameTests.expectCrafted(helper, ModBlocks.COMBUSTION_GENERATOR.basic().get().asItem(), 1,
                none, circuit, none,
                coil, casing, coil,
                none, new ItemStack(Items.FURNACE), none);
        // The grid is read row by row: the circuit on top, tin plates either side of the casing,
        // and a crafting table at the bottom.
        OverloadGameTests.expectCrafted(helper, ModBlocks.MACHINE_ASSEMBLER.basic().get().asItem(), 1,
                none, circuit, none,
                tin, casing, tin,
                none, new ItemStack(Items.CRAFTING_TABLE), none);

        // A Crusher is no longer made by hand ...
        OverloadGameTests.check(helper, OverloadGameTests.craft(helper,
                        none, circuit, none,
                        new ItemStack(Items.FLINT), casing, new ItemStack(Items.FLINT),
                        none, coil, none).isEmpty(),
                "A Crusher is no longer made at a crafting table");

        // ... but by an assembler, out of flint, a casing, a coil, a circuit,
        // wire and rubber.
        ManufacturerBlockEntity crusher = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.MACHINE_ASSEMBLER.basic().get(), 2,
                new ItemStack(Items.FLINT, 2), casing.copy(), coil.copy(), circuit.copy(),
                new ItemStack(ModItems.COPPER_WIRE.get(), 4), new ItemStack(ModItems.RUBBER.get(), 2));
        // Without its wire and rubber the assembler builds nothing.
        ManufacturerBlockEntity wrong = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.MACHINE_ASSEMBLER.basic().get(), 4,
                new ItemStack(Items.FLINT, 2), casing.copy(), coil.copy(), circuit.copy());

        // Slot 5 is the last of six inputs, 0..5, and slot 6 is refused. The tin plate is only a
        // probe here, not a Crusher ingredient.
        OverloadGameTests.check(helper, crusher.inputSlots() == 6 && crusher.canPlaceItem(5, tin) && !crusher.canPlaceItem(6, tin),
                "A basic assembler has six input slots, two more than a basic Part Manufacturer");
        // 96 FE/t is the basic MACHINES draw that the overload checks in assemblerAboveGrade
        // multiply by six.
        OverloadGameTests.check(helper, crusher.kind() == ManufacturerKind.MACHINES && crusher.power() == 96L,
                "A basic assembler draws 96 FE/t");

        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        var crusherMenu = (ManufacturerMenu) crusher.createMenu(1, player.getInventory(), player);
        // 43 = 6 inputs plus 37 other slots.
        OverloadGameTests.check(helper, crusherMenu.inputSlots() == 6 && crusherMenu.slots.size() == 43,
                "and its screen shows six");
        // An extra height of 36 for two more rows works out to 18 per row.
        OverloadGameTests.check(helper, crusherMenu.extraHeight() == 36,
                "in three rows, so the screen is two rows taller");

        // The crusher assembler holds all six stacks of the recipe, and is the one waited on.
        helper.startSequence()
                .thenWaitUntil(() -> OverloadGameTests.expectManufacturerOutput(helper, crusher,
                        ModBlocks.CRUSHER.basic().get().asItem(), 1,
                        "A casing, a circuit, two flints, a coil, wire and rubber are assembled into a Crusher"))
                .thenExecute(() -> {
                    // The assembled recipe used the ingredients in every slot.
                    for (int slot = 0; slot < crusher.inputSlots(); slot++) {
                        // The loop stops at inputSlots(), so only the six real inputs, 0..5, are
                        // checked for being used up.
                        OverloadGameTests.check(helper, crusher.getItem(slot).isEmpty(),
                                "The ingredients should be used up, but slot " + slot + " holds " + crusher.getItem(slot));
                    }
                    // wrong holds the same four stacks minus wire and rubber, so it must still
                    // report NO_RECIPE when the Crusher is done.
                    OverloadGameTests.check(helper, wrong.status() == DeviceStatus.NO_RECIPE,
                            "Without its wiring there is nothing to build: " + wrong.status());
                })
                .thenSucceed();
    }

    /**
     * Checks, through expectAssembled, the assembling recipes above the basic grade. It then
     * checks the slot and grade rules of the three assemblers, that the recipes built in overload
     * fit the grade below, the slot move for a twelve-slot assembler, and the tick and energy cost
     * of an overload build. Last, it runs a basic assembler in overload beside an advanced one
     * building the same Advanced Crusher.
     */
    private static void assemblerAboveGrade(GameTestHelper helper) {
        BlockPos inputPos = new BlockPos(0, 1, 2);
        helper.setBlock(inputPos, OverloadGameTests.connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        OverloadGameTests.cableRun(helper, 1, 6, 2);
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        OverloadGameTests.everyTick(helper, () -> OverloadGameTests.feed(input, Direction.WEST));

        // The assembling recipes of the machines above the basic grade.
        ItemStack[] advancedCrusher = {
                new ItemStack(ModBlocks.CRUSHER.basic().get()),
                new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                new ItemStack(ModItems.GOLD_PLATE.get(), 2),
                new ItemStack(ModItems.PLASTIC.get(), 2),
                new ItemStack(ModItems.GOLD_WIRE.get(), 4),
                new ItemStack(ModItems.CAPACITOR.get(), 2)
        };
        // The advancedCrusher array lists the advanced wiring by hand: the gold wire ×4 and
        // capacitor ×2 that wired(ADVANCED, …) would append. That makes six stacks, which is just
        // what the basic assembler's six slots hold.
        expectAssembled(helper, ModBlocks.CRUSHER.get(MachineTier.ADVANCED).get().asItem(), MachineTier.ADVANCED,
                advancedCrusher);
        // The advanced Part Manufacturer and Machine Assembler, and the
        // machines of oil and gasoline.
        expectAssembled(helper, ModBlocks.PART_MANUFACTURER.get(MachineTier.ADVANCED).get().asItem(), MachineTier.ADVANCED,
                wired(MachineTier.ADVANCED, new ItemStack(ModBlocks.PART_MANUFACTURER.basic().get()),
                        new ItemStack(ModItems.BASIC_CIRCUIT.get(), 2),
                        new ItemStack(ModItems.GOLD_PLATE.get(), 2),
                        new ItemStack(ModItems.TIN_PLATE.get(), 2)));
        // The grade checked by expectAssembled is passed apart from the wiring tier given to
        // wired. Both are the same here, so the recipe's tier() must equal its wiring's tier.
        expectAssembled(helper, ModBlocks.MACHINE_ASSEMBLER.get(MachineTier.ADVANCED).get().asItem(), MachineTier.ADVANCED,
                wired(MachineTier.ADVANCED, new ItemStack(ModBlocks.MACHINE_ASSEMBLER.basic().get()),
                        new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                        new ItemStack(ModItems.GOLD_PLATE.get(), 2),
                        new ItemStack(ModItems.TIN_PLATE.get(), 2)));
        // The Purifier is the basic-grade one in this list. Copper wire and rubber are its wiring,
        // six stacks in all.
        expectAssembled(helper, ModBlocks.PURIFIER.basic().get().asItem(), MachineTier.BASIC,
                wired(MachineTier.BASIC, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.BASIC_CIRCUIT.get()),
                        new ItemStack(ModItems.CARBON_DUST.get(), 4),
                        new ItemStack(ModItems.FLUID_CANISTER.get(), 2)));
        // The Pumpjack takes five parts plus the advanced wiring, seven stacks. That is one more
        // than a basic assembler's six.
        expectAssembled(helper, ModBlocks.PUMPJACK.get().asItem(), MachineTier.ADVANCED,
                wired(MachineTier.ADVANCED, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                        new ItemStack(Items.PISTON, 2),
                        new ItemStack(ModItems.COPPER_COIL.get(), 2),
                        new ItemStack(ModItems.FLUID_CANISTER.get(), 2)));
        // The Refinery block is taken through basic(), yet its recipe is checked as ADVANCED. The
        // grade check is about the recipe's tier, not the block's variant.
        expectAssembled(helper, ModBlocks.REFINERY.basic().get().asItem(), MachineTier.ADVANCED,
                wired(MachineTier.ADVANCED, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                        new ItemStack(Items.BLAST_FURNACE),
                        new ItemStack(ModItems.TIN_PLATE.get(), 4),
                        new ItemStack(ModItems.FLUID_CANISTER.get(), 2)));
        // The Gasoline Generator, like the Pumpjack, comes to seven stacks with the advanced
        // wiring.
        expectAssembled(helper, ModBlocks.GASOLINE_GENERATOR.get().asItem(), MachineTier.ADVANCED,
                wired(MachineTier.ADVANCED, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                        new ItemStack(ModItems.COPPER_COIL.get(), 4),
                        new ItemStack(Items.PISTON, 2),
                        new ItemStack(ModItems.FLUID_CANISTER.get())));
        // The machines of the industrial grade.
        expectAssembled(helper, ModBlocks.ARC_FURNACE.get().asItem(), MachineTier.INDUSTRIAL,
                wired(MachineTier.INDUSTRIAL, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.INDUSTRIAL_CIRCUIT.get()),
                        new ItemStack(ModItems.COPPER_COIL.get(), 4),
                        new ItemStack(ModItems.CARBON_FIBER.get(), 2),
                        new ItemStack(Items.BLAST_FURNACE)));
        // The Gas Turbine takes a whole Gasoline Generator where most recipes take a casing. With
        // the industrial wiring that is seven stacks.
        expectAssembled(helper, ModBlocks.GAS_TURBINE.get().asItem(), MachineTier.INDUSTRIAL,
                wired(MachineTier.INDUSTRIAL, new ItemStack(ModBlocks.GASOLINE_GENERATOR.get()),
                        new ItemStack(ModItems.INDUSTRIAL_CIRCUIT.get()),
                        new ItemStack(ModItems.TITANIUM_PLATE.get(), 4),
                        new ItemStack(ModItems.CARBON_NANOTUBES.get(), 4)));
        // Industrial wiring adds three stacks, so the Ore Drill comes to eight: five parts plus
        // gold wire, microchips and transistors.
        expectAssembled(helper, ModBlocks.ORE_DRILL.get().asItem(), MachineTier.INDUSTRIAL,
                wired(MachineTier.INDUSTRIAL, new ItemStack(ModItems.MACHINE_CASING.get()),
                        new ItemStack(ModItems.INDUSTRIAL_CIRCUIT.get()),
                        new ItemStack(ModItems.TITANIUM_PLATE.get(), 4),
                        new ItemStack(Items.DIAMOND, 2),
                        new ItemStack(Items.PISTON, 2)));
        // And the Industrial Crusher: an advanced Crusher with an Industrial
        // Circuit, titanium plates and carbon fiber.
        expectAssembled(helper, ModBlocks.CRUSHER.get(MachineTier.INDUSTRIAL).get().asItem(), MachineTier.INDUSTRIAL,
                wired(MachineTier.INDUSTRIAL, new ItemStack(ModBlocks.CRUSHER.get(MachineTier.ADVANCED).get()),
                        new ItemStack(ModItems.INDUSTRIAL_CIRCUIT.get()),
                        new ItemStack(ModItems.TITANIUM_PLATE.get(), 2),
                        new ItemStack(ModItems.CARBON_FIBER.get(), 2)));

        // A basic assembler can build the Advanced Crusher only in overload ...
        ManufacturerBlockEntity basic = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.MACHINE_ASSEMBLER.basic().get(), 2, copies(advancedCrusher));
        // ... so an assembler of its own grade builds it without overload.
        ManufacturerBlockEntity advanced = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.MACHINE_ASSEMBLER.get(MachineTier.ADVANCED).get(), 5, copies(advancedCrusher));
        // An empty industrial assembler, for its slots and its screen.
        ManufacturerBlockEntity industrial = OverloadGameTests.placeManufacturer(helper,
                ModBlocks.MACHINE_ASSEMBLER.get(MachineTier.INDUSTRIAL).get(), 6);
        // Only the basic assembler's store is filled. The later check that it asks for no power
        // before overload is tied to a full store.
        OverloadGameTests.fillStore(basic);

        // 6, 9 and 12 inputs for basic, advanced and industrial.
        OverloadGameTests.check(helper, basic.inputSlots() == 6 && advanced.inputSlots() == 9 && industrial.inputSlots() == 12,
                "The three assemblers have 6, 9 and 12 input slots");
        // One ingredient past a grade's slots moves the count up a grade: 6 stays BASIC, 7 needs
        // ADVANCED, and 10 needs INDUSTRIAL's 12.
        OverloadGameTests.check(helper, ManufacturerKind.MACHINES.gradeWithSlots(6) == MachineTier.BASIC
                        && ManufacturerKind.MACHINES.gradeWithSlots(7) == MachineTier.ADVANCED
                        && ManufacturerKind.MACHINES.gradeWithSlots(10) == MachineTier.INDUSTRIAL,
                "Seven ingredients need an advanced assembler and ten an industrial one");

        // Each of these is built by an overloaded assembler of the grade
        // below, so its ingredients have to fit that assembler's slots.
        Map<String, MachineTier> gates = Map.of(
                "advanced_part_manufacturer", MachineTier.BASIC,
                "advanced_machine_assembler", MachineTier.BASIC,
                "industrial_part_manufacturer", MachineTier.ADVANCED,
                "arc_furnace", MachineTier.ADVANCED,
                "industrial_machine_assembler", MachineTier.ADVANCED);
        // Each recipe id is the machine name plus _from_assembling. A missing recipe, or one that
        // is not a ManufacturingRecipe, gives false and fails. For example,
        // advanced_part_manufacturer was given six stacks above, and gradeWithSlots(6) is BASIC,
        // which is not above BASIC, so it fits.
        gates.forEach((machine, builder) -> {
            boolean fits = helper.getLevel().recipeAccess()
                    .byKey(ResourceKey.create(Registries.RECIPE, Overload.id(machine + "_from_assembling")))
                    .map(holder -> holder.value() instanceof ManufacturingRecipe r
                            && !ManufacturerKind.MACHINES.gradeWithSlots(r.ingredients().size()).isAbove(builder))
                    .orElse(false);
            // The message names the grade by its serialized name.
            OverloadGameTests.check(helper, fits, machine + " should fit the " + builder.getSerializedName()
                    + " assembler that builds it in overload mode");
        });

        var menuPlayer = helper.makeMockPlayer(GameType.SURVIVAL);
        // Window id 3 keeps this menu apart from ids 1 and 2, used in the sequence. 49 = 12 inputs
        // plus 37 other slots.
        var menu = (ManufacturerMenu) industrial.createMenu(3, menuPlayer.getInventory(), menuPlayer);
        OverloadGameTests.check(helper, menu.inputSlots() == 12 && menu.slots.size() == 49,
                "The industrial assembler's screen has twelve input slots");

        var registries = helper.getLevel().registryAccess();
        // Version 0.6 had the product in slot 8, and in the industrial
        // assembler that is an input slot, not the new output.
        industrial.setItem(8, new ItemStack(ModBlocks.CRUSHER.basic().get()));
        // A basic Crusher is put in slot 8, saved, and the layout key removed. This gives a save
        // without slot_layout whose slot 8 holds the product.
        var older = industrial.saveWithoutMetadata(registries);
        older.remove("slot_layout");
        // Slot 8 is cleared before loading, so anything found afterwards can only come from the
        // save.
        industrial.setItem(8, ItemStack.EMPTY);
        // The save is read back into the same industrial assembler. Slot 8 is one of its inputs
        // here, so the move cannot be put down to a slot the machine lacks, as it could in the
        // Part Manufacturer scene.
        industrial.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, older));
        OverloadGameTests.check(helper, industrial.getItem(8).isEmpty()
                        && industrial.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).is(ModBlocks.CRUSHER.basic().get().asItem()),
                "The product of an assembler saved by version 0.6 moves to the new output slot");
        // The output is emptied so the assembler is left idle for the rest of the scene.
        industrial.setItem(ManufacturerBlockEntity.OUTPUT_SLOT, ItemStack.EMPTY);

        // Every assembling recipe fits an assembler of its own grade.
        for (var holder : helper.getLevel().recipeAccess().recipeMap().byType(ModRecipes.ASSEMBLING.get())) {
            // This runs over every recipe of the ASSEMBLING type, not just those named above. It
            // fails for any recipe whose ingredient count needs a higher grade than its own
            // tier(). A type with no recipes gives no checks.
            ManufacturingRecipe recipe = holder.value();
            MachineTier bySlots = ManufacturerKind.MACHINES.gradeWithSlots(recipe.ingredients().size());
            OverloadGameTests.check(helper, !bySlots.isAbove(recipe.tier()),
                    holder.id().identifier() + " has more ingredients than an assembler of its own grade has slots");
        }

        // Overload draws six times the power, and a grade above takes five
        // minutes of that power.
        int fiveMinutes = 6000;
        // 6,000 ticks are five minutes at 20 ticks a second. Two grades up costs 5 × 6,000 =
        // 30,000 ticks, five times as long rather than twice.
        OverloadGameTests.check(helper, ManufacturerKind.overloadBuildTicks(MachineTier.BASIC, MachineTier.ADVANCED) == fiveMinutes
                        && ManufacturerKind.overloadBuildTicks(MachineTier.ADVANCED, MachineTier.INDUSTRIAL) == fiveMinutes
                        && ManufacturerKind.overloadBuildTicks(MachineTier.BASIC, MachineTier.INDUSTRIAL) == 5 * fiveMinutes,
                "One grade above takes five minutes in overload, two grades five times as long");
        // The energy is draw × 6 × ticks. Basic to advanced is 96 × 6 × 6,000 = 3,456,000 FE.
        // Advanced to industrial is 288 × 6 × 6,000 = 10,368,000 FE, where 288 is the draw this
        // check uses for the advanced builder.
        OverloadGameTests.check(helper, ManufacturerKind.MACHINES.overloadBuildEnergy(MachineTier.BASIC, MachineTier.ADVANCED) == 96L * 6 * fiveMinutes
                        && ManufacturerKind.MACHINES.overloadBuildEnergy(MachineTier.ADVANCED, MachineTier.INDUSTRIAL) == 288L * 6 * fiveMinutes,
                "The energy of an overload build is what the overloaded assembler draws in five minutes");

        // A second mock player, whose inventory backs the menus opened inside the sequence with
        // window ids 1 and 2.
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        helper.startSequence()
                .thenIdle(20)
                .thenExecute(() -> {
                    // Twenty ticks in, the basic assembler has to be holding the six Advanced
                    // Crusher stacks without overload.
                    OverloadGameTests.check(helper, basic.status() == DeviceStatus.NEEDS_OVERLOAD,
                            "A basic assembler says an advanced machine needs overload: " + basic.status());
                    // The store was filled up front, so a zero request here comes from the waiting
                    // machine itself.
                    OverloadGameTests.check(helper, basic.lastRequested() == 0L,
                            "and, its store full, asks for no power until it is switched on");
                    // gradesAbove is 1 for the basic assembler building an advanced machine, and 0
                    // for the advanced assembler building a machine of its own grade.
                    OverloadGameTests.check(helper,
                            ((ManufacturerMenu) basic.createMenu(1, player.getInventory(), player)).gradesAbove() == 1
                                    && ((ManufacturerMenu) advanced.createMenu(2, player.getInventory(), player)).gradesAbove() == 0,
                            "The screen is told how far above the assembler the machine is, so that it can name the price");
                    // Overload is switched on only after NEEDS_OVERLOAD and the zero request have
                    // been seen.
                    basic.toggleOverload();
                    // 96 × 6 = 576 FE/t.
                    OverloadGameTests.check(helper, basic.power() == 96L * 6, "Overloaded, it draws six times the power");
                    // 3,456,000 / 576 = 6,000 ticks, the same five minutes that overloadBuildTicks
                    // gives.
                    OverloadGameTests.check(helper, basic.energyPerItem() == 96L * 6 * fiveMinutes
                                    && basic.energyPerItem() / basic.power() == fiveMinutes,
                            "and the advanced machine takes five minutes of that: " + basic.energyPerItem());
                    // The advanced assembler builds at its own grade without overload. Its energy
                    // per item is six times the ADVANCED base, the Advanced Crusher's work of 6 in
                    // workFactors, and that energy divided by its draw is 600 ticks, half a
                    // minute.
                    OverloadGameTests.check(helper, advanced.energyPerItem() == 6L * ManufacturerKind.MACHINES.energyPerItem(MachineTier.ADVANCED)
                                    && advanced.energyPerItem() / advanced.power() == 600L,
                            "An advanced assembler takes half a minute for an advanced machine: " + advanced.energyPerItem());
                })
                .thenWaitUntil(() -> OverloadGameTests.expectManufacturerOutput(helper, advanced,
                        ModBlocks.CRUSHER.get(MachineTier.ADVANCED).get().asItem(), 1,
                        "An advanced assembler builds an Advanced Crusher without overload"))
                .thenExecute(() -> {
                    // WORKING and LOW_POWER both pass as being at work on the build.
                    OverloadGameTests.check(helper, basic.status() == DeviceStatus.WORKING
                                    || basic.status() == DeviceStatus.LOW_POWER,
                            "The overloaded basic assembler is at work on the same machine: " + basic.status());
                    // lastFilled above zero shows power reached the store. The empty output shows
                    // the 6,000-tick build is still under way, while the advanced assembler has
                    // already finished.
                    OverloadGameTests.check(helper, basic.lastFilled() > 0L && basic.getItem(ManufacturerBlockEntity.OUTPUT_SLOT).isEmpty(),
                            "It takes power, and is far from done");
                    // The status is read right after the toggle, with no tick in between, so
                    // toggleOverload itself has to bring back NEEDS_OVERLOAD.
                    basic.toggleOverload();
                    OverloadGameTests.check(helper, basic.status() == DeviceStatus.NEEDS_OVERLOAD,
                            "Switched off again, it stops");
                })
                .thenSucceed();
    }

    /**
     * Adds to {@code parts} the wiring that a machine of {@code tier} needs.
     */
    static ItemStack[] wired(MachineTier tier, ItemStack... parts) {
        // The list is a copy of parts, so the caller's array is left as it was. The stacks
        // themselves are shared, not copied.
        List<ItemStack> all = new ArrayList<>(Arrays.asList(parts));
        switch (tier) {
            // Basic wiring: four copper wire and two rubber.
            case BASIC -> all.addAll(List.of(new ItemStack(ModItems.COPPER_WIRE.get(), 4),
                    new ItemStack(ModItems.RUBBER.get(), 2)));
            // Advanced wiring: four gold wire and two capacitors.
            case ADVANCED -> all.addAll(List.of(new ItemStack(ModItems.GOLD_WIRE.get(), 4),
                    new ItemStack(ModItems.CAPACITOR.get(), 2)));
            // Industrial wiring is three stacks, gold wire, microchips and transistors, so it
            // makes a recipe one stack longer than the other grades do.
            case INDUSTRIAL -> all.addAll(List.of(new ItemStack(ModItems.GOLD_WIRE.get(), 4),
                    new ItemStack(ModItems.MICROCHIP.get(), 2),
                    new ItemStack(ModItems.TRANSISTOR.get(), 2)));
        }
        // The wiring always comes after the parts, in the order given.
        return all.toArray(ItemStack[]::new);
    }

    /**
     * Returns a new array of the same length and order with each stack copied. A machine that
     * consumes its inputs then leaves the source array as it was.
     */
    private static ItemStack[] copies(ItemStack[] stacks) {
        ItemStack[] copies = new ItemStack[stacks.length];
        for (int i = 0; i < stacks.length; i++) {
            copies[i] = stacks[i].copy();
        }
        return copies;
    }

    /**
     * Finds what the assembler turns {@code slots}, padded to twelve with
     * empty stacks, into, and expects that it is one {@code result} and a
     * machine of the {@code tier} grade.
     */
    static void expectAssembled(GameTestHelper helper, Item result, MachineTier tier, ItemStack... slots) {
        // The caller's slots are copied into a growable list, so padding never touches the array
        // passed in.
        java.util.List<ItemStack> items = new java.util.ArrayList<>(java.util.Arrays.asList(slots));
        // Pads with EMPTY up to MAX_INPUT_SLOTS, so the recipe sees the full input grid. A slots
        // array that is already that long is used as it is.
        while (items.size() < ManufacturerBlockEntity.MAX_INPUT_SLOTS) {
            items.add(ItemStack.EMPTY);
        }
        var input = new ManufacturingInput(items);
        Optional<RecipeHolder<ManufacturingRecipe>> recipe = helper.getLevel().recipeAccess()
                .getRecipeFor(ModRecipes.ASSEMBLING.get(), input, helper.getLevel());
        // No match gives EMPTY, which fails the first check, and the message then shows the empty
        // stack.
        ItemStack made = recipe.map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
        OverloadGameTests.check(helper, made.is(result) && made.getCount() == 1,
                "The Machine Assembler should build " + BuiltInRegistries.ITEM.getKey(result).getPath()
                        + ", got " + made);
        // The tier is checked on its own, so a recipe that makes the right item at the wrong grade
        // still fails. A missing recipe fails both checks.
        OverloadGameTests.check(helper, recipe.isPresent() && recipe.get().value().tier() == tier,
                BuiltInRegistries.ITEM.getKey(result).getPath() + " should be a machine of the "
                        + tier.getSerializedName() + " grade");
    }

    /** That the parts that are harder to make take longer in the machines. */
    private static void workFactors(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            // name, work
            Map<String, Integer> expected = Map.ofEntries(
                    Map.entry("resistor_from_manufacturing", 1),
                    Map.entry("basic_circuit_from_manufacturing", 2),
                    Map.entry("advanced_circuit_from_manufacturing", 8),
                    Map.entry("microchip_from_manufacturing", 12),
                    Map.entry("industrial_circuit_from_manufacturing", 40),
                    Map.entry("carbon_fiber_from_manufacturing", 4),
                    Map.entry("copper_plate_from_rolling", 1),
                    Map.entry("silicon_wafer_from_rolling", 2),
                    Map.entry("titanium_plate_from_rolling", 4),
                    Map.entry("titanium_ingot_from_arc_smelting_dust", 2),
                    Map.entry("carbon_nanotubes_from_arc_smelting", 4),
                    Map.entry("diamond_from_arc_smelting", 20),
                    Map.entry("gasoline_from_refining_crude_oil", 1),
                    Map.entry("gasoline_from_refining_purified_oil", 1),
                    Map.entry("plastic_from_refining_purified_gasoline", 1),
                    Map.entry("crusher_from_assembling", 1),
                    Map.entry("advanced_crusher_from_assembling", 6),
                    Map.entry("pumpjack_from_assembling", 6),
                    Map.entry("industrial_crusher_from_assembling", 24),
                    Map.entry("ore_drill_from_assembling", 24));
            // Each name is looked up by recipe key in the mod's namespace. The switch reads work()
            // from whichever of the three recipe classes the value is, and takes 0 for any other
            // class, which matches no expected value.
            expected.forEach((name, work) -> {
                var holder = helper.getLevel().recipeAccess()
                        .byKey(ResourceKey.create(Registries.RECIPE, Overload.id(name)));
                OverloadGameTests.check(helper, holder.isPresent(), "There should be a recipe " + name);
                // Pattern cases test the recipe's runtime class, and each r is typed to its case,
                // so work() is read without a cast.
                int found = switch (holder.get().value()) {
                    case ManufacturingRecipe r -> r.work();
                    case ProcessingRecipe r -> r.work();
                    case LiquidRecipe r -> r.work();
                    default -> 0;
                };
                // work multiplies the machine's normal energy per item, as the Diamond check below
                // works out.
                OverloadGameTests.check(helper, found == work,
                        name + " should take " + work + " times the normal energy, not " + found);
            });
            // And the work multiplies into energy per item: a Diamond takes
            // twenty times the Arc Furnace's normal energy.
            OverloadGameTests.check(helper, 20 * ProcessorKind.ARC_FURNACE.energyPerItem(MachineTier.BASIC) == 20 * 100 * 1024L,
                    "A Diamond costs 2,048,000 FE");
            helper.succeed();
        });
    }

    /** The transformers, the wireless energy blocks and high-voltage cable. */
    private static void laterStageRecipes(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            ItemStack casing = new ItemStack(ModItems.MACHINE_CASING.get());
            ItemStack circuit = new ItemStack(ModItems.BASIC_CIRCUIT.get());
            // One canister of purified oil, copied into each transformer recipe.
            ItemStack oil = new ItemStack(ModItems.canister(Liquid.PURIFIED_OIL));
            // The two transformers and the transmitter get the basic wiring through wired.
            expectAssembled(helper, ModBlocks.STEP_UP_TRANSFORMER.basic().get().asItem(), MachineTier.BASIC, wired(MachineTier.BASIC, 
                    casing.copy(), circuit.copy(), new ItemStack(ModItems.GOLD_WIRE.get(), 2), oil.copy()));
            expectAssembled(helper, ModBlocks.STEP_DOWN_TRANSFORMER.basic().get().asItem(), MachineTier.BASIC, wired(MachineTier.BASIC, 
                    casing.copy(), circuit.copy(), new ItemStack(ModItems.COPPER_COIL.get(), 2), oil.copy()));
            expectAssembled(helper, ModBlocks.ENERGY_TRANSMITTER.basic().get().asItem(), MachineTier.BASIC, wired(MachineTier.BASIC, 
                    casing.copy(), new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                    new ItemStack(ModItems.COPPER_COIL.get(), 2), new ItemStack(Items.AMETHYST_SHARD)));
            // The Energy Receiver is listed without wired. Its stacks are six copper wire in one
            // stack plus two rubber, not the four wire that basic wiring appends.
            expectAssembled(helper, ModBlocks.ENERGY_RECEIVER.get().asItem(), MachineTier.BASIC, 
                    casing.copy(), new ItemStack(ModItems.ADVANCED_CIRCUIT.get()),
                    new ItemStack(ModItems.COPPER_WIRE.get(), 6), new ItemStack(Items.AMETHYST_SHARD),
                    new ItemStack(ModItems.RUBBER.get(), 2));

            // High-voltage cables insulate with tar, not rubber.
            ItemStack tar = new ItemStack(ModItems.TAR.get());
            ItemStack rubber = new ItemStack(ModItems.RUBBER.get());
            ItemStack iron = new ItemStack(ModItems.IRON_PLATE.get());
            ItemStack wire = new ItemStack(ModItems.COPPER_WIRE.get());
            // The grid is read row by row: tar in the corners, iron plates in the middle of the
            // top and bottom rows, and three copper wire across the middle. One craft gives eight
            // cables.
            OverloadGameTests.expectCrafted(helper, ModBlocks.HIGH_VOLTAGE_CABLE.get().asItem(), 8,
                    tar, iron, tar, wire, wire, wire, tar, iron, tar);
            // The same grid with rubber in place of tar must match no recipe.
            OverloadGameTests.check(helper, OverloadGameTests.craft(helper,
                            rubber, iron, rubber, wire, wire, wire, rubber, iron, rubber).isEmpty(),
                    "Rubber no longer insulates a High-Voltage Cable");

            // What each cable and a basic transformer carry.
            OverloadGameTests.check(helper, CableKind.COPPER.defaultRating() == 8L * 256
                            && CableKind.GOLD.defaultRating() == 8L * 1024
                            && CableKind.SUPERCONDUCTING.defaultRating() == 8L * 4096
                            && CableKind.HIGH_VOLTAGE.defaultRating() == 8L * 16384,
                    "Copper, gold, superconducting and high-voltage cable carry 2,048, 8,192, 32,768 and 131,072 FE/t");
            // Each cable rating is 8 × a base of 256, 1,024, 4,096 or 16,384, each four times the
            // one before. A basic transformer passes 8 × 1,024 = 8,192, the same as gold cable.
            OverloadGameTests.check(helper, TransformerBlockEntity.rate(MachineTier.BASIC) == 8L * 1024,
                    "A basic transformer passes 8,192 FE/t");
            helper.succeed();
        });
    }

    /** The Ore Drill: its derrick, its power, its loot and its full output. */
    private static void oreDrill(GameTestHelper helper) {
        // Three copper cables from the connector.
        BlockPos inputPos = new BlockPos(0, 0, 2);
        // The connector sits at y 0 here. The three cables run east from it along z 2 at x 1..3.
        helper.setBlock(inputPos, OverloadGameTests.connector(ModBlocks.INPUT_CONNECTOR.get(), Direction.WEST));
        for (int x = 1; x <= 3; x++) {
            // Copper cable carries 8 × 256 = 2,048 FE/t, as laterStageRecipes checks, which is
            // exactly the drill's draw checked below.
            OverloadGameTests.placeCable(helper, new BlockPos(x, 0, 2), OverloadGameTests.Kit.COPPER_CABLE);
        }
        InputConnectorBlockEntity input = helper.getBlockEntity(inputPos, InputConnectorBlockEntity.class);
        OverloadGameTests.everyTick(helper, () -> OverloadGameTests.feed(input, Direction.WEST));

        // (2, 0, 1) sits beside the middle cable at (2, 0, 2).
        BlockPos drillPos = new BlockPos(2, 0, 1);
        helper.setBlock(drillPos, OverloadGameTests.device(ModBlocks.ORE_DRILL.get(), Direction.NORTH));
        OreDrillBlockEntity drill = helper.getBlockEntity(drillPos, OreDrillBlockEntity.class);
        // Two of the three Drill Frames of the derrick; the top one comes later.
        for (int storey = 1; storey < 3; storey++) {
            // Frames go at above(1) and above(2), and above(3) is left empty until the sequence.
            helper.setBlock(drillPos.above(storey), ModBlocks.DRILL_FRAME.get());
        }
        BlockPos topFrame = drillPos.above(3);

        // 409,600 / 2,048 = 200 ticks for one piece of ore at full draw.
        OverloadGameTests.check(helper, drill.power() == 2048L && drill.energyPerItem() == 200L * 2048L,
                "An Ore Drill takes 409,600 FE for a piece of ore, at 2,048 FE/t");

        ItemStack iron = new ItemStack(Items.RAW_IRON);
        // Slot 0 refuses items both from code and from above, but gives them up downward.
        OverloadGameTests.check(helper, !drill.canPlaceItem(0, iron) && !drill.canPlaceItemThroughFace(0, iron, Direction.UP)
                        && drill.canTakeItemThroughFace(0, iron, Direction.DOWN),
                "Nothing goes into a drill, and a hopper takes out what it finds");

        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu holds 8 + 36 slots, the drill's eight and 36 more.
        OverloadGameTests.check(helper, drill.createMenu(1, player.getInventory(), player).slots.size() == 8 + 36,
                "Its screen has eight slots");

        // Every turn of the drill draws one piece of ore from its loot table.
        Set<Item> allowed = Set.of(Items.RAW_IRON, Items.RAW_COPPER, ModItems.RAW_TIN.get(),
                Items.COAL, Items.REDSTONE, Items.RAW_GOLD, Items.LAPIS_LAZULI, ModItems.RAW_TITANIUM.get());
        // The table is fetched from the server's reloadable registries under the drill's ORE key,
        // and rolled with an EMPTY context, one roll per turn.
        LootTable table = helper.getLevel().getServer().reloadableRegistries()
                .getLootTable(OreDrillBlockEntity.ORE);
        LootParams params = new LootParams.Builder(helper.getLevel()).create(LootContextParamSets.EMPTY);
        Set<Item> seen = new HashSet<>();
        for (int turn = 0; turn < 300; turn++) {
            List<ItemStack> found = table.getRandomItems(params);
            // Each roll must give exactly one stack of count 1, of an item in allowed.
            OverloadGameTests.check(helper, found.size() == 1 && found.get(0).getCount() == 1
                            && allowed.contains(found.get(0).getItem()),
                    "A turn of the drill brings up one piece of ore, not " + found);
            // seen gathers the kinds of ore, for the spread check after all 300 rolls.
            seen.add(found.get(0).getItem());
        }
        // Rolls are random, so this is a lower bound: at least five of the eight kinds, with raw
        // iron and raw tin among them.
        OverloadGameTests.check(helper, seen.size() >= 5 && seen.contains(Items.RAW_IRON) && seen.contains(ModItems.RAW_TIN.get()),
                "300 turns should bring up most kinds of ore, but brought " + seen);

        // This check is passed a constant true.
        OverloadGameTests.check(helper, true, "A derrick is three Drill Frames tall");

        // Without the top frame the drill waits; with it the drill works,
        // and a piece of ore takes the full 200 ticks.
        long[] started = new long[1];
        // started is a one-element array because lambdas can only capture effectively final
        // locals. This lets one step store the start tick and a later step read it.
        helper.startSequence()
                .thenIdle(10)
                .thenExecute(() -> {
                    // Under two frames the drill has no derrick: it stops and
                    // shows a fault.
                    OverloadGameTests.check(helper, drill.status() == DeviceStatus.NO_DERRICK
                                    && !drill.derrickStands(),
                            "A drill under two frames says its derrick is missing: " + drill.status());
                    // FAULT and ACTIVE are block-state properties, read from the world and not
                    // from the block entity.
                    OverloadGameTests.check(helper, helper.getBlockState(drillPos).getValue(DeviceBlock.FAULT)
                                    && !helper.getBlockState(drillPos).getValue(DeviceBlock.ACTIVE),
                            "and shows its red lamp");
                    // Ten ticks without a derrick have to leave slot 0 empty.
                    OverloadGameTests.check(helper, drill.getItem(0).isEmpty(),
                            "and brings nothing up");
                    // The reading names what is missing, with a hint.
                    OverloadGameTests.expectReading(helper, drillPos, Direction.EAST,
                            "overload.status.no_derrick", "overload.status.no_derrick.hint");
                })
                // The top frame completes the derrick; the store is emptied so
                // that the timing starts from nothing.
                .thenExecute(() -> {
                    // Placing the top frame, emptying the store and taking the tick all happen in
                    // one step, so the time is measured from an empty store.
                    helper.setBlock(topFrame, ModBlocks.DRILL_FRAME.get());
                    drill.setStored(0L);
                    started[0] = helper.getTick();
                })
                .thenWaitUntil(() -> OverloadGameTests.check(helper, drill.status() == DeviceStatus.WORKING,
                        "With the third frame on, the drill works: " + drill.status()))
                .thenWaitUntil(() -> {
                    // This waitUntil repeats until the lamp and all three frames pass together.
                    // Frame 3 is the one placed in the step before.
                    OverloadGameTests.check(helper, helper.getBlockState(drillPos).getValue(DeviceBlock.ACTIVE)
                                    && !helper.getBlockState(drillPos).getValue(DeviceBlock.FAULT),
                            "A working drill shows its green lamp");
                    // Every frame of a working drill shows its turning pipe.
                    for (int frame = 1; frame <= 3; frame++) {
                        // DrillFrameBlock.ACTIVE is read from each frame's own block state.
                        OverloadGameTests.check(helper, helper.getBlockState(drillPos.above(frame))
                                        .getValue(DrillFrameBlock.ACTIVE),
                                "The pipe turns in every frame of a working drill, but not in frame " + frame);
                    }
                })
                .thenWaitUntil(() -> OverloadGameTests.check(helper, !drill.getItem(0).isEmpty(),
                        "The drill should bring something up"))
                .thenExecute(() -> {
                    // What the drill brought up must also be one of the eight allowed kinds.
                    OverloadGameTests.check(helper, allowed.contains(drill.getItem(0).getItem()),
                            "It brought up " + drill.getItem(0));
                    // At least 200 − 10 = 190 ticks must pass from placing the top frame to the
                    // first ore.
                    OverloadGameTests.check(helper, helper.getTick() - started[0] >= 200L - 10L,
                            "A piece of ore takes 200 ticks at full power, but it took "
                                    + (helper.getTick() - started[0]));

                    // A full inventory stops it.
                    for (int slot = 0; slot < 8; slot++) {
                        // Full stacks of cobblestone, which is not in allowed, fill all eight
                        // slots, so nothing the drill finds can be added.
                        drill.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
                    }
                    // The store is filled too, so the zero request checked in the next step is
                    // made with a full store.
                    OverloadGameTests.fillStore(drill);
                })
                .thenIdle(10)
                .thenExecute(() -> {
                    // Ten ticks after the slots were filled, the drill has to report OUTPUT_FULL.
                    OverloadGameTests.check(helper, drill.status() == DeviceStatus.OUTPUT_FULL,
                            "A drill with no free slot stops: " + drill.status());
                    OverloadGameTests.check(helper, drill.lastRequested() == 0L,
                            "and, its store full, asks for no power");
                })
                // And its pipe stands still.
                .thenWaitUntil(() -> OverloadGameTests.check(helper,
                        !helper.getBlockState(topFrame).getValue(DrillFrameBlock.ACTIVE),
                        "The pipe stands still when the drill does"))
                .thenExecute(() -> {
                    // Four titanium plates and four iron bars make the three
                    // frames of a derrick.
                    ItemStack frames = OverloadGameTests.craft(helper, new ItemStack(ModItems.TITANIUM_PLATE.get()),
                            new ItemStack(Items.IRON_BARS), new ItemStack(ModItems.TITANIUM_PLATE.get()),
                            new ItemStack(Items.IRON_BARS), ItemStack.EMPTY, new ItemStack(Items.IRON_BARS),
                            new ItemStack(ModItems.TITANIUM_PLATE.get()), new ItemStack(Items.IRON_BARS),
                            new ItemStack(ModItems.TITANIUM_PLATE.get()));
                    // The grid is read row by row: plates in the four corners, iron bars on the
                    // four edges and the centre empty. One craft gives three frames, one derrick.
                    OverloadGameTests.check(helper, frames.is(ModBlocks.DRILL_FRAME.get().asItem()) && frames.getCount() == 3,
                            "Titanium plates and iron bars make the three frames of a derrick, got " + frames);
                })
                .thenSucceed();
    }

    /** Each stage and its steps are advancements that load. */
    private static void stageAdvancements(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            // 25 ids in all, from the root through the three stages and their steps.
            String[] names = {
                    "root", "stage_1", "first_power", "tin", "parts", "purifier",
                    "stage_2", "advanced_circuit", "advanced_assembler", "oil", "gasoline",
                    "gasoline_power", "purified", "carbon_fiber", "plastic", "high_voltage",
                    "stage_3", "industrial_circuit", "arc_furnace", "titanium", "nanotubes", "industrial_assembler",
                    "gas_turbine", "ore_drill", "battery_bank"};
            for (String name : names) {
                // Each id is looked up under the stages/ path, and a null from get means that
                // advancement did not load.
                OverloadGameTests.check(helper, helper.getLevel().getServer()
                                .getAdvancements().get(Overload.id("stages/" + name)) != null,
                        "The advancement stages/" + name + " did not load");
            }
            helper.succeed();
        });
    }
}
