/*
 * Registers five game-test scenes and runs each against the handheld gear through the mod's own
 * item, energy and gear calls on mock survival players. Every scene body is scheduled with
 * runAtTickTime at tick 1 or 2, passes a series of conditions with messages to check, and calls
 * helper.succeed last. The goggles and canopy trimmer scenes place their blocks before scheduling,
 * so the world is built when the scheduled body runs. The two small helpers serve all scenes:
 * click imitates a right-click of one stack onto another, and grants scans a stack's attribute
 * modifiers. Many checks rest on fixed amounts: 100_000 FE in a Battery, 2000 FE moved per harness
 * round, 200 FE per trimmed leaf.
 */
package dev.overload.gametest;

import dev.overload.block.MachineTier;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.ProcessorBlockEntity;
import dev.overload.item.CanopyTrimmerItem;
import dev.overload.item.ElectricItem;
import dev.overload.item.Gear;
import dev.overload.item.GearModule;
import dev.overload.item.GogglesItem;
import dev.overload.item.ItemEnergy;
import dev.overload.network.ContainerPeekPayload;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;

import static dev.overload.gametest.OverloadGameTests.check;
import static dev.overload.gametest.OverloadGameTests.craft;
import static dev.overload.gametest.OverloadGameTests.device;
import static dev.overload.gametest.OverloadGameTests.expectCrafted;
import static dev.overload.gametest.OverloadGameTests.scene;
import static dev.overload.gametest.StageScenes.expectAssembled;
import static dev.overload.registry.ModItems.batteryCapacity;

/**
 * The scenes that test the handheld gear: Batteries and the Power Harness, the
 * Goggles with their Peek, the Robotic Arm, and the Canopy Trimmer.
 */
final class GearScenes {

    /**
     * Only static scenes live here, so no instance is ever made.
     */
    private GearScenes() {}

    /**
     * Each scene is registered under a name that states what it proves, with the same value 40 and
     * a method reference as its body.
     */
    static void addAll() {
        scene("batteries_hold_charge_and_build_accumulators", 40, GearScenes::batteries);
        scene("power_harness_feeds_tools_from_batteries", 40, GearScenes::powerHarness);
        scene("goggles_show_a_chest_and_see_in_the_dark", 40, GearScenes::goggles);
        scene("robotic_arm_reaches_further_for_a_price", 40, GearScenes::roboticArm);
        scene("canopy_trimmer_cuts_every_leaf_of_a_tree", 40, GearScenes::canopyTrimmer);
    }

    /**
     * Builds a stack of one; places that need larger counts build the ItemStack directly instead.
     */
    private static ItemStack stack(ItemLike item) {
        return new ItemStack(item);
    }

    /** A player's right click on an item with another item on their cursor. */
    private static boolean click(Player player, ItemStack inSlot, ItemStack onCursor) {
        // A throwaway slot over inventory index 0 at position 0,0 is enough, because only the
        // item's override is asked. The SlotAccess always returns onCursor and ignores writes, so
        // any attempt by the item to replace the cursor stack is dropped. SECONDARY is the
        // right-click action, and the result is whether the item claimed the click.
        Slot slot = new Slot(player.getInventory(), 0, 0, 0);
        return inSlot.getItem().overrideOtherStackedOnMe(
                inSlot, onCursor, slot, ClickAction.SECONDARY, player, SlotAccess.of(() -> onCursor, v -> {}));
    }

    /** Whether a stack grants the given attribute. */
    private static boolean grants(ItemStack stack, Holder<Attribute> attribute) {
        // Matches on the attribute alone, so the modifier's amount and slot do not matter: any
        // entry for that attribute counts as a grant.
        return stack.getAttributeModifiers().modifiers().stream().anyMatch(e -> e.attribute().equals(attribute));
    }

    /**
     * Covers the three Battery tiers end to end: their recipes, capacities and tag, the
     * Accumulators built from them, and charging and draining in the inventory.
     */
    private static void batteries(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            ItemStack none = ItemStack.EMPTY;
            ItemStack plate = stack(ModItems.IRON_PLATE.get());
            // The three Batteries at the crafting table.
            expectCrafted(helper, ModItems.BATTERY.get(), 1,
                    none, stack(ModItems.COPPER_WIRE.get()), none,
                    plate, stack(Items.REDSTONE), plate,
                    plate, stack(ModItems.COPPER_PLATE.get()), plate);
            // The Advanced Battery recipe uses a plain Battery in the centre, so the tiers chain:
            // each higher Battery consumes the one below it.
            expectCrafted(helper, ModItems.ADVANCED_BATTERY.get(), 1,
                    none, stack(ModItems.GOLD_WIRE.get()), none,
                    stack(ModItems.PLASTIC.get()), stack(ModItems.BATTERY.get()), stack(ModItems.PLASTIC.get()),
                    stack(ModItems.GOLD_PLATE.get()), stack(ModItems.CAPACITOR.get()), stack(ModItems.GOLD_PLATE.get()));
            // Likewise, the Industrial recipe consumes an Advanced Battery in the centre.
            expectCrafted(helper, ModItems.INDUSTRIAL_BATTERY.get(), 1,
                    none, stack(ModItems.GOLD_WIRE.get()), none,
                    stack(ModItems.TITANIUM_PLATE.get()), stack(ModItems.ADVANCED_BATTERY.get()), stack(ModItems.TITANIUM_PLATE.get()),
                    stack(ModItems.CARBON_NANOTUBES.get()), stack(ModItems.MICROCHIP.get()), stack(ModItems.CARBON_NANOTUBES.get()));
            // With a plain Battery at 100_000 FE, this expects 800_000 for Advanced and 6_400_000
            // for Industrial. It also checks that the item's own capacity() agrees with
            // batteryCapacity for the top tier.
            check(helper, batteryCapacity(MachineTier.ADVANCED) == 8 * 100_000
                    && batteryCapacity(MachineTier.INDUSTRIAL) == 64 * 100_000
                    && ModItems.INDUSTRIAL_BATTERY.get().capacity() == 64 * 100_000,
                    "An Advanced Battery holds 8 times and an Industrial Battery 64 times what a Battery holds");
            // The Electric Wrench is the negative case, which shows that the tag holds the
            // Batteries and not every electric item.
            check(helper, stack(ModItems.BATTERY.get()).is(Gear.BATTERIES)
                            && stack(ModItems.ADVANCED_BATTERY.get()).is(Gear.BATTERIES)
                            && stack(ModItems.INDUSTRIAL_BATTERY.get()).is(Gear.BATTERIES)
                            && !stack(ModItems.ELECTRIC_WRENCH.get()).is(Gear.BATTERIES),
                    "All three Batteries are in the tag a Power Harness draws from");
            // An Accumulator is assembled, like every other machine.
            expectAssembled(helper, OverloadGameTests.Kit.ACCUMULATOR.asItem(), MachineTier.BASIC, StageScenes.wired(
                    MachineTier.BASIC, stack(ModItems.BASIC_CIRCUIT.get()),
                    new ItemStack(ModItems.BATTERY.get(), 4),
                    stack(ModItems.MACHINE_CASING.get()), stack(ModItems.COPPER_PLATE.get())));
            // Each Accumulator tier is assembled from the tier below: the Advanced one takes a
            // Basic Accumulator from the kit, and the Industrial one below takes an Advanced
            // Accumulator.
            expectAssembled(helper, ModBlocks.ACCUMULATOR.get(MachineTier.ADVANCED).get().asItem(),
                    MachineTier.ADVANCED, StageScenes.wired(
                            MachineTier.ADVANCED, stack(OverloadGameTests.Kit.ACCUMULATOR),
                            stack(ModItems.ADVANCED_CIRCUIT.get()),
                            new ItemStack(ModItems.ADVANCED_BATTERY.get(), 4),
                            new ItemStack(ModItems.PLASTIC.get(), 2)));
            // Four Industrial Batteries and two carbon fibre go in alongside the Advanced
            // Accumulator and an Industrial circuit.
            expectAssembled(helper, ModBlocks.ACCUMULATOR.get(MachineTier.INDUSTRIAL).get().asItem(),
                    MachineTier.INDUSTRIAL, StageScenes.wired(
                            MachineTier.INDUSTRIAL, stack(ModBlocks.ACCUMULATOR.get(MachineTier.ADVANCED).get()),
                            stack(ModItems.INDUSTRIAL_CIRCUIT.get()),
                            new ItemStack(ModItems.INDUSTRIAL_BATTERY.get(), 4),
                            new ItemStack(ModItems.CARBON_FIBER.get(), 2)));
            // The crafting grid of circuit, two Batteries, casing and copper plate must produce an
            // empty result, so no shaped recipe may match this layout.
            check(helper, craft(helper,
                    none, stack(ModItems.BASIC_CIRCUIT.get()), none,
                    stack(ModItems.BATTERY.get()), stack(ModItems.MACHINE_CASING.get()), stack(ModItems.BATTERY.get()),
                    none, stack(ModItems.COPPER_PLATE.get()), none).isEmpty(),
                    "An Accumulator is no longer made at a crafting table");

            // A Battery is charged and drained in the player's inventory, like the tools.
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // Separate inventory slots for the Battery and the tool, so each charge or drain call
            // addresses exactly one stack by index.
            final int PART = 2, TOOL = 3;
            player.getInventory().setItem(PART, stack(ModItems.BATTERY.get()));
            player.getInventory().setItem(TOOL, stack(ModItems.ELECTRIC_WRENCH.get()));
            // A freshly made, uncharged Battery must be accepted by the Accumulator's charge slot.
            check(helper, AccumulatorBlockEntity.isChargeable(stack(ModItems.BATTERY.get())),
                    "A Battery goes into an Accumulator's charge slot");
            // The Battery starts empty, so all 500 FE are accepted and the stack then reads 500.
            check(helper, ItemEnergy.charge(player, PART, 500) == 500
                            && ElectricItem.energy(player.getInventory().getItem(PART)) == 500,
                    "A Battery takes charge");
            // Draining 200 from 500 returns the full 200 and leaves 300 on the stack.
            check(helper, ItemEnergy.drain(player, PART, 200) == 200
                            && ElectricItem.energy(player.getInventory().getItem(PART)) == 300,
                    "and gives it back");
            // A tool keeps its charge and does not give it back.
            check(helper, ItemEnergy.charge(player, TOOL, 500) == 500
                            && ItemEnergy.drain(player, TOOL, 200) == 0,
                    "A tool takes charge and keeps it");
            // An offer of 1_000_000 is capped by the free room: 100_000 minus the 300 already
            // stored is 99_700 accepted.
            check(helper, ItemEnergy.charge(player, PART, 1_000_000) == 100_000 - 300,
                    "A Battery takes no more than it holds");
            // Neither a Hammer nor the harness counts as electric, so they sit outside the charge
            // and drain path.
            check(helper, !ItemEnergy.isElectric(stack(ModItems.HAMMER.get()))
                            && !ItemEnergy.isElectric(stack(ModItems.POWER_HARNESS.get())),
                    "A Hammer is not electric, and neither is the harness, which only passes charge on");
            helper.succeed();
        });
    }

    /**
     * Equips a harness and feeds tools from inventory Batteries. The scene then checks Jetpack
     * flight and its cost, and the eightfold rate of the Transfer Module.
     */
    private static void powerHarness(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // Inventory indices for the Battery and the trimmer; the wrench is in the main hand
            // instead, so the harness must reach both the hand and the inventory.
            final int BATTERY = 4, TRIMMER = 6;
            ItemStack harness = stack(ModItems.POWER_HARNESS.get());
            // The harness only acts from the chest slot, which is where Gear.tick is expected to
            // find it.
            player.setItemSlot(EquipmentSlot.CHEST, harness);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.ELECTRIC_WRENCH.get()));
            player.getInventory().setItem(TRIMMER, stack(ModItems.CANOPY_TRIMMER.get()));
            // A full Battery in the inventory.
            player.getInventory().setItem(BATTERY, ElectricItem.charged(ModItems.BATTERY.get()));

            // One tick is one round: each of the two tools receives TRANSFER from the full
            // Battery.
            Gear.tick(player);
            // Both tools got charge from the Battery.
            final int TRANSFER = 2000; // what the harness moves to a tool a round
            check(helper, ElectricItem.energy(player.getMainHandItem()) == TRANSFER,
                    "The wrench should have been fed from the Battery");
            check(helper, ElectricItem.energy(player.getInventory().getItem(TRIMMER)) == TRANSFER,
                    "and so should the trimmer");
            // Two tools at 2000 each cost 4000, leaving 96_000. The long cast keeps the product in
            // long arithmetic for the comparison.
            check(helper, Gear.batteryCharge(player) == 100_000 - 2 * (long) TRANSFER,
                    "The Battery pays for exactly that");

            // Flight. Without the Jetpack Module a harness grants nothing, and a
            // right-click with a module does not install it.
            ItemStack modules = new ItemStack(ModItems.JETPACK_MODULE.get(), 2);
            // Two modules are used, so the count can show that none was taken by the click.
            check(helper, !grants(harness, NeoForgeMod.CREATIVE_FLIGHT),
                    "A harness without the module grants no flight");
            // click must return false, the module must not be installed, and the count must stay
            // at 2.
            check(helper, !click(player, harness, modules)
                            && !GearModule.JETPACK.isIn(harness) && modules.getCount() == 2,
                    "A right-click with a module in the inventory installs nothing");
            // The harness takes its own modules, and not the Goggles'.
            check(helper, GearModule.JETPACK.fits(harness) && GearModule.SOLAR.fits(harness)
                            && GearModule.TRANSFER.fits(harness)
                            && !GearModule.NIGHT_VISION.fits(harness),
                    "A Goggles module does not go into the harness");
            // Installs directly through GearModule, which is what the click refused to do.
            GearModule.JETPACK.installIn(harness);
            // A tick is needed before the check, because POWERED and the flight modifier are only
            // updated during Gear.tick.
            Gear.tick(player);
            // getOrDefault yields false when the POWERED component is absent, so a harness never
            // ticked reads as unpowered.
            check(helper, harness.getOrDefault(ModComponents.POWERED.get(), false)
                            && grants(harness, NeoForgeMod.CREATIVE_FLIGHT),
                    "With charged Batteries the Jetpack Module grants flight");
            // Flying draws on the Batteries, on top of the tools still fed.
            long before = Gear.batteryCharge(player);
            // Flight is set on the abilities directly, so this tick charges for flying as well as
            // for feeding.
            player.getAbilities().flying = true;
            Gear.tick(player);
            // The round costs 600 FE for flight plus 4000 for the two tools still being fed.
            check(helper, Gear.batteryCharge(player) == before - 600 - 2 * (long) TRANSFER,
                    "Flying draws on the Batteries");
            // With the Batteries empty the flight is gone.
            ElectricItem.setEnergy(player.getInventory().getItem(BATTERY), 0);
            // With the only Battery set to zero, this tick must strip the flight modifier from the
            // harness.
            Gear.tick(player);
            check(helper, !grants(harness, NeoForgeMod.CREATIVE_FLIGHT),
                    "With the Batteries empty the flight is gone");

            // And with the Power Transfer Module the harness moves eight times as much.
            Player fastman = helper.makeMockPlayer(GameType.SURVIVAL);
            // A second player and a fresh harness, so the first harness keeps its plain rate for
            // the comparison below.
            ItemStack fast = stack(ModItems.POWER_HARNESS.get());
            GearModule.TRANSFER.installIn(fast);
            fastman.setItemSlot(EquipmentSlot.CHEST, fast);
            fastman.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.ELECTRIC_WRENCH.get()));
            // An Advanced Battery here, to show that a higher-tier Battery feeds the harness the
            // same way.
            fastman.getInventory().setItem(BATTERY, ElectricItem.charged(ModItems.ADVANCED_BATTERY.get()));
            Gear.tick(fastman);
            // 8 × 2000 gives 16_000 FE per round with the module, while the plain harness stays at
            // 2000.
            check(helper, Gear.harnessTransfer(fast) == 8 * TRANSFER && Gear.harnessTransfer(harness) == TRANSFER,
                    "A harness with the Transfer Module moves eight times as much a round");
            // The actual energy is appended to the message so that a failure shows what the wrench
            // received.
            check(helper, ElectricItem.energy(fastman.getMainHandItem()) == 8 * TRANSFER,
                    "and the wrench got that much: " + ElectricItem.energy(fastman.getMainHandItem()));
            // Only the wrench is fed this round, so 800_000 − 16_000 = 784_000 should remain.
            check(helper, Gear.batteryCharge(fastman)
                            == batteryCapacity(MachineTier.ADVANCED) - 8 * (long) TRANSFER,
                    "An Advanced Battery feeds the harness like a plain one");
            helper.succeed();
        });
    }

    /**
     * Checks the Goggles' peek into containers and their night-vision toggle, which is paid from
     * their own charge at 40 FE per tick.
     */
    private static void goggles(GameTestHelper helper) {
        // Positions are relative to the test structure and are converted with absolutePos wherever
        // the level is queried directly.
        BlockPos chest = new BlockPos(2, 1, 2);
        BlockPos furnace = new BlockPos(5, 1, 2);
        BlockPos stone = new BlockPos(7, 1, 2);
        helper.setBlock(chest, Blocks.CHEST.defaultBlockState());
        helper.setBlock(furnace, device(OverloadGameTests.Kit.FURNACE, Direction.NORTH));
        helper.setBlock(stone, Blocks.STONE.defaultBlockState());
        ChestBlockEntity chestBe = helper.getBlockEntity(chest, ChestBlockEntity.class);
        // Cobblestone is split over slots 0 and 5 so the peek must merge the two stacks. Iron sits
        // in slot 8 as a second kind.
        chestBe.setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        chestBe.setItem(5, new ItemStack(Items.COBBLESTONE, 30));
        chestBe.setItem(8, new ItemStack(Items.IRON_INGOT, 3));
        // A machine with seven raw iron in its input slot, to compare its peek with the chest's.
        helper.getBlockEntity(furnace, ProcessorBlockEntity.class)
                .setItem(ProcessorBlockEntity.INPUT_SLOT, new ItemStack(Items.RAW_IRON, 7));

        // Runs at tick 2, after the blocks and their contents were placed outside the scheduled
        // body.
        helper.runAtTickTime(2, () -> {
            // Peek at what a container holds.
            ContainerPeekPayload inChest = Gear.contentsAt(helper.getLevel(), helper.absolutePos(chest));
            // Two entries, one per kind of item, with more equal to 0. The message concatenates
            // inChest, so a null result still prints.
            check(helper, inChest != null && inChest.entries().size() == 2 && inChest.more() == 0,
                    "The chest holds two kinds of item: " + inChest);
            // The checks rely on this entry order: cobblestone (40 + 30 = 70) at index 0 and the
            // iron ingots at index 1.
            check(helper, inChest.entries().get(0).stack().is(Items.COBBLESTONE)
                            && inChest.entries().get(0).count() == 70,
                    "Two stacks of cobblestone are listed as one entry of 70");
            check(helper, inChest.entries().get(1).stack().is(Items.IRON_INGOT)
                            && inChest.entries().get(1).count() == 3,
                    "and three iron ingots");
            // A machine reports its slots like a chest does.
            ContainerPeekPayload inFurnace = Gear.contentsAt(helper.getLevel(), helper.absolutePos(furnace));
            // A single entry holding the seven raw iron from the input slot.
            check(helper, inFurnace != null && inFurnace.entries().size() == 1
                            && inFurnace.entries().get(0).count() == 7,
                    "A machine's slots are shown like a chest's");
            // A stone has nothing inside, and nothing is shown.
            check(helper, Gear.contentsAt(helper.getLevel(), helper.absolutePos(stone)) == null,
                    "A stone has nothing inside");

            // Night vision, switched by a right-click with an empty hand.
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // The Goggles are worn on the head, where Gear.tick applies their effect.
            ItemStack goggles = stack(ModItems.GOGGLES.get());
            player.setItemSlot(EquipmentSlot.HEAD, goggles);
            // Without the module there is nothing to switch.
            check(helper, !click(player, goggles, ItemStack.EMPTY) && !GogglesItem.isNightVisionOn(goggles),
                    "Without the module there is nothing to switch");
            // And putting the module in its hand does install nothing: that is the Installer's work.
            check(helper, !click(player, goggles, stack(ModItems.NIGHT_VISION_MODULE.get()))
                            && !GearModule.NIGHT_VISION.isIn(goggles),
                    "A right-click with the module installs nothing: that is the Module Installer's work");
            // Installs directly, bypassing the refused click, so the empty-hand toggle now has
            // something to switch.
            GearModule.NIGHT_VISION.installIn(goggles);
            // With the module in place, an empty-cursor click is claimed and turns night vision
            // on.
            check(helper, click(player, goggles, ItemStack.EMPTY) && GogglesItem.isNightVisionOn(goggles),
                    "A right-click with an empty hand switches it on");
            // Switched on but without a single FE of charge, they see nothing.
            Gear.tick(player);
            // Switched on but at 0 FE, the tick must not apply the effect.
            check(helper, !player.hasEffect(MobEffects.NIGHT_VISION),
                    "Without charge the Goggles see nothing in the dark");
            // 85 FE: after one paid tick 45 remain, so one tick costs 40.
            ElectricItem.setEnergy(goggles, 85);
            Gear.tick(player);
            // Both halves are checked: the effect is present and exactly 40 FE was spent.
            check(helper, player.hasEffect(MobEffects.NIGHT_VISION) && ElectricItem.energy(goggles) == 45,
                    "Charged and switched on, they give night vision and pay for it");
            // The next round is still paid for, the one after cannot be.
            Gear.tick(player);
            // The first of these two ticks pays 45 → 5. The second cannot pay 40 from 5, so the
            // effect is removed and the energy stays at 5 rather than going below.
            Gear.tick(player);
            check(helper, !player.hasEffect(MobEffects.NIGHT_VISION) && ElectricItem.energy(goggles) == 5,
                    "When the charge runs out the night vision ends");
            // Charged again it comes back, and a second right-click switches it off.
            ElectricItem.setEnergy(goggles, 50_000);
            // With 50_000 FE restored, one tick brings the effect back.
            Gear.tick(player);
            check(helper, player.hasEffect(MobEffects.NIGHT_VISION),
                    "Charged again, it is back");
            // The same empty-cursor click toggles back off.
            check(helper, click(player, goggles, ItemStack.EMPTY) && !GogglesItem.isNightVisionOn(goggles),
                    "A second right-click switches it off");
            Gear.tick(player);
            // The tick after switching off must remove the effect rather than let it run out on
            // its own.
            check(helper, !player.hasEffect(MobEffects.NIGHT_VISION),
                    "Switched off, the night vision ends at once");
            helper.succeed();
        });
    }

    /**
     * Checks the Robotic Arm's extra reach, which is present only when charged and only in the off
     * hand, and its cost of charge per action.
     */
    private static void roboticArm(GameTestHelper helper) {
        helper.runAtTickTime(1, () -> {
            // Despite the name, this is an uncharged arm, used to show that no reach is granted
            // without energy.
            ItemStack empty = stack(ModItems.ROBOTIC_ARM.get());
            ItemStack charged = ElectricItem.charged(ModItems.ROBOTIC_ARM.get());
            // The base reach passed to compute, so each expected result is REACH plus the arm's
            // bonus.
            final double REACH = 4.5;
            // The uncharged arm carries no block-reach modifier at all.
            check(helper, !grants(empty, Attributes.BLOCK_INTERACTION_RANGE),
                    "An empty arm adds no reach");
            check(helper, grants(charged, Attributes.BLOCK_INTERACTION_RANGE)
                            && grants(charged, Attributes.ENTITY_INTERACTION_RANGE),
                    "A charged arm reaches further, for blocks and for entities");
            // Two blocks further, in the off hand.
            check(helper, charged.getAttributeModifiers().compute(
                            Attributes.BLOCK_INTERACTION_RANGE, REACH, EquipmentSlot.OFFHAND) == REACH + 2,
                    "by two blocks, in the off hand");
            // The Carbon Robotic Arm reaches five blocks further.
            ItemStack carbon = ElectricItem.charged(ModItems.CARBON_ROBOTIC_ARM.get());
            // The charged carbon arm in the off hand gives 4.5 + 5 = 9.5.
            check(helper, carbon.getAttributeModifiers().compute(
                            Attributes.BLOCK_INTERACTION_RANGE, REACH, EquipmentSlot.OFFHAND) == REACH + 5,
                    "The Carbon Robotic Arm reaches five blocks further");
            // Ten times the capacity and twice the 200 FE cost, i.e. 400 FE per action for the
            // carbon arm.
            check(helper, ModItems.CARBON_ROBOTIC_ARM.get().capacity()
                            == 10 * ModItems.ROBOTIC_ARM.get().capacity()
                            && ModItems.CARBON_ROBOTIC_ARM.get().energyPerAction()
                            == 2 * ModItems.ROBOTIC_ARM.get().energyPerAction()
                            && ModItems.ROBOTIC_ARM.get().energyPerAction() == 200,
                    "An action costs the arm 200 FE and the carbon arm 400 FE, of ten times the charge");
            // In the main hand the modifiers do not apply, so compute returns the base 4.5
            // unchanged.
            check(helper, charged.getAttributeModifiers().compute(
                            Attributes.BLOCK_INTERACTION_RANGE, REACH, EquipmentSlot.MAINHAND) == REACH,
                    "and not in the main hand");
            // An action with the arm in the off hand is paid from its charge.
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            player.setItemSlot(EquipmentSlot.OFFHAND, charged);
            // payForAction looks at the off-hand arm and takes one action's cost from it.
            Gear.payForAction(player);
            // Full capacity minus 200 FE should remain after one action.
            check(helper, ElectricItem.energy(charged)
                            == ModItems.ROBOTIC_ARM.get().capacity()
                                    - ModItems.ROBOTIC_ARM.get().energyPerAction(),
                    "An action costs the arm charge");
            player.setItemSlot(EquipmentSlot.OFFHAND, empty);
            // An uncharged arm must stay at 0: paying never drives the energy negative.
            Gear.payForAction(player);
            check(helper, ElectricItem.energy(empty) == 0,
                    "An empty arm has nothing to pay with, and nothing to pay for");
            helper.succeed();
        });
    }

    /**
     * Builds a small oak tree plus a detached leaf, and trims the tree from its trunk. The checks
     * cover every crown leaf being cut and dropped at 200 FE each, the trunk and loose leaf
     * staying, and trimming stopping once the charge cannot pay.
     */
    private static void canopyTrimmer(GameTestHelper helper) {
        BlockPos trunk = new BlockPos(4, 1, 3);
        // Far from the crown's x 3–5, y 2–3 and z 2–4, so it touches no leaf of the tree.
        BlockPos loose = new BlockPos(7, 1, 6); // a leaf on no trunk
        // Persistent leaves, so that decay, which needs no trunk for them, cannot remove any leaf
        // before or during the test.
        BlockState leaf = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        helper.setBlock(trunk, Blocks.OAK_LOG.defaultBlockState());
        // Two log blocks, at y 1 and y 2.
        helper.setBlock(trunk.above(), Blocks.OAK_LOG.defaultBlockState());
        List<BlockPos> crown = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // At height 1 above the trunk the centre is the upper log, so only the 8
                // surrounding positions are leaves. At height 2 all 9 are leaves, for 17 crown
                // leaves in total.
                if (dx != 0 || dz != 0) crown.add(trunk.offset(dx, 1, dz));
                crown.add(trunk.offset(dx, 2, dz));
            }
        }
        for (BlockPos pos : crown) helper.setBlock(pos, leaf);
        helper.setBlock(loose, leaf); // apart from the crown: not part of the tree

        // Runs at tick 2, after the tree was placed outside the scheduled body.
        helper.runAtTickTime(2, () -> {
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // A fully charged trimmer; the cost check below implies 100_000 FE.
            ItemStack trimmer = ElectricItem.charged(ModItems.CANOPY_TRIMMER.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, trimmer);

            // The absolute position of the bottom log, used for the click and for the direct trim
            // calls later.
            BlockPos clicked = helper.absolutePos(trunk);
            // Imitates using the trimmer on the centre of the lower log's north face with the main
            // hand.
            InteractionResult result = trimmer.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(clicked), Direction.NORTH, clicked, false)));
            check(helper, result == InteractionResult.SUCCESS, "Using the trimmer on a trunk should work");

            // The crown positions are relative, like the helper's getBlockState, so they are
            // checked as stored.
            for (BlockPos pos : crown) {
                check(helper, helper.getBlockState(pos).isAir(), "The leaf at " + pos + " should be cut");
            }
            check(helper, helper.getBlockState(trunk).is(Blocks.OAK_LOG)
                    && helper.getBlockState(trunk.above()).is(Blocks.OAK_LOG), "The trunk stays");
            check(helper, helper.getBlockState(loose).is(Blocks.OAK_LEAVES),
                    "A leaf that does not hang together with the tree stays");
            // 17 leaves at 200 FE each cost 3400, so 96_600 should remain.
            check(helper, ElectricItem.energy(trimmer) == 100_000 - crown.size() * 200,
                    "Every leaf costs 200 FE");

            // Every leaf drops as a block.
            int dropped = 0;
            // Sums the counts of oak-leaf item entities, which should total one per cut leaf, 17.
            for (ItemEntity item : helper.getEntities(EntityType.ITEM)) {
                if (item.getItem().is(Items.OAK_LEAVES)) dropped += item.getItem().getCount();
            }
            check(helper, dropped == crown.size(),
                    "The " + crown.size() + " leaves should drop as blocks, but " + dropped + " did");

            // And it runs out and stops. Regrow five of the crown, with charge for two.
            for (int i = 0; i < 5; i++) helper.setBlock(crown.get(i), leaf);
            // A fresh trimmer with exactly 450 FE: two leaves cost 400 and leave 50, which is less
            // than the 200 needed for a third.
            ItemStack weak = stack(ModItems.CANOPY_TRIMMER.get());
            ElectricItem.setEnergy(weak, 450);
            // trim is called directly with the absolute trunk position and returns the number of
            // leaves it cut: 2 of the five regrown.
            check(helper, CanopyTrimmerItem.trim(helper.getLevel(), clicked, weak) == 2
                            && ElectricItem.energy(weak) == 50,
                    "With charge for two leaves the trimmer cuts two");
            // With 50 FE left nothing can be paid for, so none of the three remaining leaves is
            // cut.
            check(helper, CanopyTrimmerItem.trim(helper.getLevel(), clicked, weak) == 0,
                    "and none when it cannot pay for one");
            helper.succeed();
        });
    }
}
