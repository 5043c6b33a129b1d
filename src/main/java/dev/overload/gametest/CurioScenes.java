/*
 * Registers one game test scene that puts powered gear in a mock survival player's Curios slots
 * and checks the mod treats it as worn. Everything runs in a single callback at tick 1, and each
 * check depends on the state the earlier steps left. The energy figures chain through the steps:
 * the Battery pays for the wrench, the arm pays for an action, and the Goggles gain from charging.
 * Emptying the arm and the Battery, and then taking the Goggles off, must undo the effects the
 * gear gave.
 */
package dev.overload.gametest;

import dev.overload.item.Carried;
import dev.overload.item.ElectricItem;
import dev.overload.item.Gear;
import dev.overload.item.GearModule;
import dev.overload.item.GogglesItem;
import dev.overload.item.ItemEnergy;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;

import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

/** Worn gear in the Curios slots: where each piece fits and what it means. */
final class CurioScenes {
    private CurioScenes() {}

    static void addAll() {
        OverloadGameTests.scene("gear_works_in_curios_slots", 40, CurioScenes::gearInCurioSlots);
    }

    private static void gearInCurioSlots(GameTestHelper helper) {
        // All steps share one player and inventory, so their order matters.
        helper.runAtTickTime(1, () -> {
            var player = helper.makeMockPlayer(GameType.SURVIVAL);
            var curios = CuriosApi.getCuriosInventoryOrNull(player);
            // Every later step works through this inventory.
            OverloadGameTests.check(helper, curios != null, "A player should have the inventory of Curios");
            // Loads the slot types defined by data packs so that the handler lookups below can
            // find them.
            curios.loadDatapacks();

            for (var slot : List.of("head", "hands", "body", "belt")) {
                // A slot type with no handler counts as missing through orElse(false).
                OverloadGameTests.check(helper,
                        curios.getStacksHandler(slot).map(handler -> handler.getSlots() >= 1).orElse(false),
                        "The mod should give players the " + slot + " slot of Curios");
            }

            // Each piece in its own slot and nowhere else.
            var goggles = ElectricItem.charged(ModItems.GOGGLES.get());
            // The Goggles need both the module and the switched-on state to give night vision on
            // the first tick.
            GearModule.NIGHT_VISION.installIn(goggles);
            goggles.set(ModComponents.ACTIVE.get(), true);
            var arm = ElectricItem.charged(ModItems.ROBOTIC_ARM.get());
            // The harness is not charged; it only passes charge on, and its Jetpack Module is what
            // later allows flight.
            var harness = new ItemStack(ModItems.POWER_HARNESS.get());
            GearModule.JETPACK.installIn(harness);
            var battery = ElectricItem.charged(ModItems.BATTERY.get());

            OverloadGameTests.check(helper,
                    fits(player, "head", goggles) && fits(player, "hands", arm)
                    && fits(player, "body", harness) && fits(player, "belt", battery),
                    "Each piece of gear should fit its slot");
            // Covers gear in the wrong Curios slot and an item that is not gear.
            OverloadGameTests.check(helper,
                    !fits(player, "head", arm) && !fits(player, "belt", goggles)
                    && !fits(player, "hands", new ItemStack(ModItems.HAMMER.get())),
                    "and nothing else should fit there");

            // Base reach before any gear, used later to measure what the arm adds and to confirm
            // it goes away.
            var reach = player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
            curios.setEquippedCurio("head", 0, goggles);
            curios.setEquippedCurio("hands", 0, arm);
            curios.setEquippedCurio("body", 0, harness);
            curios.setEquippedCurio("belt", 0, battery);
            // The tool goes in the hand; helmet, chestplate and off hand must stay empty.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELECTRIC_WRENCH.get()));
            // Shows that wearing gear in Curios does not move it into the vanilla equipment slots.
            OverloadGameTests.check(helper,
                    player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                            && player.getItemBySlot(EquipmentSlot.CHEST).isEmpty()
                            && player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty(),
                    "Helmet, chestplate and off hand stay free");

            // Gear.worn is asked about vanilla slots, yet it finds the Curios items: head gives
            // the Goggles, off hand the arm and chest the harness.
            OverloadGameTests.check(helper,
                    Gear.worn(player, EquipmentSlot.HEAD, ModItems.GOGGLES.get()).is(ModItems.GOGGLES)
                            && Gear.worn(player, EquipmentSlot.OFFHAND, ModItems.ROBOTIC_ARM.get()).is(ModItems.ROBOTIC_ARM)
                            && Gear.worn(player, EquipmentSlot.CHEST, ModItems.POWER_HARNESS.get()).is(ModItems.POWER_HARNESS)
                            && Carried.inExtraSlot(player, ModItems.BATTERY.get()).is(ModItems.BATTERY),
                    "The gear is found in the slots of Curios");
            // The Battery is fully charged at 100,000 and nothing has drawn on it yet.
            OverloadGameTests.check(helper, Gear.batteryCharge(player) == 100_000L,
                    "A Battery on the belt is a Battery the player carries");

            // The worn gear works and is fed from the Battery on the belt.
            Gear.tick(player);
            // The test expects Goggles charged to 50,000 to lose 40 for this one tick of night
            // vision.
            OverloadGameTests.check(helper,
                    player.hasEffect(MobEffects.NIGHT_VISION)
                            && ElectricItem.energy(Gear.worn(player, EquipmentSlot.HEAD, ModItems.GOGGLES.get()))
                            == 50_000 - 40,
                    "Goggles in the head slot give night vision and pay for it");
            OverloadGameTests.check(helper,
                    player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE)
                            == reach + ModItems.ROBOTIC_ARM.get().extraReach()
                    && player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) > reach,
                    "An arm in the hands slot adds its reach: "
                            + player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE));
            // The wrench starts as a new stack and the test expects 2,000 in it after the tick.
            OverloadGameTests.check(helper, ElectricItem.energy(player.getMainHandItem()) == 2_000,
                    "A harness in the body slot feeds the wrench in the hand from the Battery on the belt");
            // The Battery drops from 100,000 to 98,000, exactly the 2,000 the wrench received.
            OverloadGameTests.check(helper,
                    Gear.batteryCharge(player) == 98_000L,
                    "and the Battery pays for it");
            OverloadGameTests.check(helper, player.mayFly(),
                    "Its Jetpack Module lets the player fly");

            // The arm started full, so after one action it should hold its capacity minus its cost
            // per action.
            Gear.payForAction(player);
            var armNow = Carried.inExtraSlot(player, ModItems.ROBOTIC_ARM.get());
            OverloadGameTests.check(helper,
                    ElectricItem.energy(armNow) == ModItems.ROBOTIC_ARM.get().capacity()
                    - ModItems.ROBOTIC_ARM.get().energyPerAction(),
                    "An action costs the worn arm charge");

            // The Goggles' charge before charging, used to check the exact gain below.
            var before = ElectricItem.energy(Gear.worn(player, EquipmentSlot.HEAD, ModItems.GOGGLES.get()));
            OverloadGameTests.check(helper,
                    ItemEnergy.chargeAll(player, 1_000_000, 10) >= 10,
                    "Charging everything a player carries should hand out charge");
            // The Goggles are both carried and worn: they must take their share
            // once, not twice, and stay switched on.
            var gogglesAfter = Gear.worn(player, EquipmentSlot.HEAD, ModItems.GOGGLES.get());
            // A gain of exactly 10 shows the Goggles were charged a single time.
            OverloadGameTests.check(helper, ElectricItem.energy(gogglesAfter) == before + 10
                            && GogglesItem.isNightVisionOn(gogglesAfter),
                    "and the Goggles in the head slot take their share and stay as they were: "
                            + ElectricItem.energy(gogglesAfter));

            // Empty the arm and the Battery.
            ElectricItem.setEnergy(Carried.inExtraSlot(player, ModItems.ROBOTIC_ARM.get()), 0);
            // With the Battery at zero, the harness has nothing to feed on.
            ElectricItem.setEnergy(Carried.inExtraSlot(player, ModItems.BATTERY.get()), 0);
            // One tick lets the gear react to the drained charge.
            Gear.tick(player);
            // An arm at zero must give back exactly the base reach measured earlier.
            OverloadGameTests.check(helper,
                    player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) == reach,
                    "An empty arm adds no reach");
            OverloadGameTests.check(helper, !player.mayFly(),
                    "With the Battery empty the flight is over");

            // Take the Goggles off.
            curios.setEquippedCurio("head", 0, ItemStack.EMPTY);
            // A tick after removal is what clears the effect.
            Gear.tick(player);
            OverloadGameTests.check(helper, !player.hasEffect(MobEffects.NIGHT_VISION),
                    "With the Goggles taken off the night vision ends");
            helper.succeed();
        });
    }

    private static boolean fits(Player player, String slot, ItemStack stack) {
        // Asks Curios whether the stack may go in index 0 of the named slot type, in a
        // non-cosmetic, visible context.
        return CuriosApi.isStackValid(new SlotContext(slot, player, 0, false, true), stack);
    }
}
