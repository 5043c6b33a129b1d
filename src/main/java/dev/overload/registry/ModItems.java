/*
 * Registers every item in the "overload" namespace with a NeoForge deferred item register, along
 * with one creative tab that lists them. Each public field is built during static initialisation
 * through a small helper: material, tool, single, worn, module, block, blocks or the canister
 * loop. The helper registers the item and then passes it through listed, which appends it to
 * TAB_ORDER. The tab's display callback later walks that list, so the tab shows items in field
 * declaration order, and moving a field moves its row. TAB_ORDER is therefore declared above the
 * first item field, so it exists before any helper adds to it.
 */
package dev.overload.registry;

import dev.overload.Overload;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.item.CanisterItem;
import dev.overload.item.CanopyTrimmerItem;
import dev.overload.item.CraftingToolItem;
import dev.overload.item.ElectricItem;
import dev.overload.item.ElectricWrenchItem;
import dev.overload.item.GearModule;
import dev.overload.item.GogglesItem;
import dev.overload.item.ModuleItem;
import dev.overload.item.MultimeterItem;
import dev.overload.item.OilProbeItem;
import dev.overload.item.RoboticArmItem;
import dev.overload.item.TreeTapItem;
import dev.overload.liquid.Liquid;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items: tools, batteries, canisters, materials and block items. */
@SuppressWarnings({ "deprecation", "removal" })
public final class ModItems {
  // Every helper registers through this register, so each item id is the name the helper passes,
  // under the overload namespace.
  public static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("overload");
  // Holds only the TAB entry declared near the end of the class.
  public static final DeferredRegister<CreativeModeTab> TABS =
      DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "overload");

  /** The Overload tab's row order: every item in the order it is declared
   * below. Filled by {@link #listed}. */
  private static final List<DeferredItem<? extends Item>> TAB_ORDER = new ArrayList<>();

  // The class only holds static registrations, so it is never instantiated.
  private ModItems() {}

  // Looks up the filled canister for a liquid. The map holds one entry per Liquid constant, built
  // by canisters(). Resolving the holder with get() needs the item registry to have been
  // populated, so this suits use after registration rather than during static setup.
  public static CanisterItem canister(Liquid liquid) {
    // The map lookup gives the deferred holder, and the trailing get() resolves it to the
    // registered CanisterItem.
    return CANISTERS.get(liquid).get();
  }

  /** Tool durabilities. */
  private static final int HAMMER_USES = 128;

  private static final int PLIERS_USES = 128;
  private static final int TREE_TAP_USES = 64;
  private static final int OIL_PROBE_USES = 128;

  /** Stack size of a filled canister. */
  private static final int FULL_CANISTER_STACK = 16;

  /** Base battery capacity, scaled by the tier's storage factor. */
  public static final int BATTERY_CAPACITY = 100_000;

  // Robotic arms: capacity, reach and energy per action.
  private static final int ARM_CAPACITY = 40_000;
  private static final double ARM_REACH = 2.0;
  private static final int ARM_ENERGY_PER_ACTION = 200;
  // The carbon arm has ten times the plain arm's capacity (400,000 against 40,000), 2.5 times its
  // reach and twice its energy per action. If every action draws its full cost, a full plain arm
  // manages 40,000 / 200 = 200 actions, and a full carbon arm 400,000 / 400 = 1,000.
  private static final int CARBON_ARM_CAPACITY = 400_000;
  private static final double CARBON_ARM_REACH = 5.0;
  private static final int CARBON_ARM_ENERGY_PER_ACTION = 400;

  // Tools.

  public static final DeferredItem<CraftingToolItem> HAMMER =
      tool("hammer", CraftingToolItem::new, HAMMER_USES);

  public static final DeferredItem<CraftingToolItem> PLIERS =
      tool("pliers", CraftingToolItem::new, PLIERS_USES);

  public static final DeferredItem<TreeTapItem> TREE_TAP =
      tool("tree_tap", TreeTapItem::new, TREE_TAP_USES);
  // Registered directly with stacksTo(1), the same properties single() applies, so it calls listed
  // itself to keep its place in the tab.
  public static final DeferredItem<MultimeterItem> MULTIMETER = listed(
      ITEMS.registerItem("multimeter", MultimeterItem::new,
          p -> p.stacksTo(1)));

  // single() gives a stack size of one and otherwise default properties, with no durability.
  public static final DeferredItem<ElectricWrenchItem> ELECTRIC_WRENCH =
      single("electric_wrench", ElectricWrenchItem::new);

  public static final DeferredItem<CanopyTrimmerItem> CANOPY_TRIMMER =
      single("canopy_trimmer", CanopyTrimmerItem::new);

  // Batteries and powered hand gear: the three battery tiers and the robotic arms.
  public static final DeferredItem<ElectricItem> BATTERY = battery(MachineTier.BASIC);

  // Battery ids are tier.idPrefix() + "battery", so the three tiers register distinct ids only if
  // their prefixes differ.
  public static final DeferredItem<ElectricItem> ADVANCED_BATTERY =
      battery(MachineTier.ADVANCED);

  public static final DeferredItem<ElectricItem> INDUSTRIAL_BATTERY =
      battery(MachineTier.INDUSTRIAL);

  // Capacity, reach and per-action energy are fixed when the lambda constructs the item.
  public static final DeferredItem<RoboticArmItem> ROBOTIC_ARM =
      single("robotic_arm",
          p -> new RoboticArmItem(p, ARM_CAPACITY, ARM_REACH,
              ARM_ENERGY_PER_ACTION));

  public static final DeferredItem<RoboticArmItem> CARBON_ROBOTIC_ARM =
      single("carbon_robotic_arm",
          p -> new RoboticArmItem(p, CARBON_ARM_CAPACITY, CARBON_ARM_REACH,
              CARBON_ARM_ENERGY_PER_ACTION));

  // Worn gear, equipped through the equippable component.
  public static final DeferredItem<Item> POWER_HARNESS =
      worn("power_harness", Item::new, EquipmentSlot.CHEST);
  // worn() attaches an Equippable for the HEAD slot, whose asset key is built from
  // Overload.id("goggles").
  public static final DeferredItem<GogglesItem> GOGGLES =
      worn("goggles", GogglesItem::new, EquipmentSlot.HEAD);

  // Gear modules.
  public static final DeferredItem<ModuleItem> JETPACK_MODULE =
      module("jetpack_module", GearModule.JETPACK);
  // Each module item carries its GearModule payload and stacks to 16.
  public static final DeferredItem<ModuleItem> SOLAR_MODULE =
      module("solar_module", GearModule.SOLAR);
  public static final DeferredItem<ModuleItem> TRANSFER_MODULE =
      module("transfer_module", GearModule.TRANSFER);
  public static final DeferredItem<ModuleItem> NIGHT_VISION_MODULE =
      module("night_vision_module", GearModule.NIGHT_VISION);

  // Materials.

  public static final DeferredItem<Item> COPPER_PLATE = material("copper_plate");
  // material() uses default Item.Properties, so these are plain Items with the vanilla stack size
  // of 64.
  public static final DeferredItem<Item> IRON_PLATE = material("iron_plate");
  public static final DeferredItem<Item> GOLD_PLATE = material("gold_plate");
  public static final DeferredItem<Item> COPPER_WIRE = material("copper_wire");
  public static final DeferredItem<Item> GOLD_WIRE = material("gold_wire");
  public static final DeferredItem<Item> STICKY_RESIN = material("sticky_resin");
  public static final DeferredItem<Item> RUBBER = material("rubber");

  // Dusts.
  public static final DeferredItem<Item> COPPER_DUST = material("copper_dust");
  public static final DeferredItem<Item> IRON_DUST = material("iron_dust");
  public static final DeferredItem<Item> GOLD_DUST = material("gold_dust");
  // Tin: raw ore, dust, ingot, plate.
  public static final DeferredItem<Item> RAW_TIN = material("raw_tin");
  public static final DeferredItem<Item> TIN_DUST = material("tin_dust");
  public static final DeferredItem<Item> TIN_INGOT = material("tin_ingot");
  public static final DeferredItem<Item> TIN_PLATE = material("tin_plate");
  // Titanium: raw ore, dust, ingot, plate.
  public static final DeferredItem<Item> RAW_TITANIUM = material("raw_titanium");
  public static final DeferredItem<Item> TITANIUM_DUST =
      material("titanium_dust");
  public static final DeferredItem<Item> TITANIUM_INGOT =
      material("titanium_ingot");
  public static final DeferredItem<Item> TITANIUM_PLATE =
      material("titanium_plate");

  // Composites.
  public static final DeferredItem<Item> SILICON = material("silicon");
  public static final DeferredItem<Item> SILICON_WAFER = material("silicon_wafer");
  public static final DeferredItem<Item> CARBON_DUST = material("carbon_dust");
  public static final DeferredItem<Item> TAR = material("tar");
  public static final DeferredItem<Item> PLASTIC = material("plastic");
  public static final DeferredItem<Item> CARBON_FIBER = material("carbon_fiber");
  public static final DeferredItem<Item> CARBON_NANOTUBES =
      material("carbon_nanotubes");
  public static final DeferredItem<Item> WOOD_FLAKES = material("wood_flakes");

  // Biofuels.
  public static final DeferredItem<Item> BIOMASS = material("biomass");
  public static final DeferredItem<Item> BIO_PELLET = material("bio_pellet");
  public static final DeferredItem<Item> BIO_BRIQUETTE = material("bio_briquette");
  public static final DeferredItem<Item> DENSE_BIOFUEL = material("dense_biofuel");

  // Machine parts.
  public static final DeferredItem<Item> COPPER_COIL = material("copper_coil");
  public static final DeferredItem<Item> MACHINE_CASING = material("machine_casing");

  // Electronic parts.
  public static final DeferredItem<Item> CIRCUIT_BOARD = material("circuit_board");

  public static final DeferredItem<Item> RESISTOR = material("resistor");

  public static final DeferredItem<Item> CAPACITOR = material("capacitor");
  public static final DeferredItem<Item> TRANSISTOR = material("transistor");

  public static final DeferredItem<Item> MICROCHIP = material("microchip");

  // Circuits, by tier.
  public static final DeferredItem<Item> BASIC_CIRCUIT = material("basic_circuit");
  public static final DeferredItem<Item> ADVANCED_CIRCUIT =
      material("advanced_circuit");
  public static final DeferredItem<Item> INDUSTRIAL_CIRCUIT =
      material("industrial_circuit");

  // Canisters: an empty one, then one filled canister per liquid.
  public static final DeferredItem<CanisterItem> FLUID_CANISTER = listed(
      ITEMS.registerItem("fluid_canister", p -> new CanisterItem(null, p)));
  // Declared after FLUID_CANISTER so the empty canister comes first in the tab, ahead of every
  // filled one. canister(Liquid) only reads this map when called, so its position below that
  // method does not matter.
  private static final Map<Liquid, DeferredItem<CanisterItem>> CANISTERS =
      canisters();

  // Declared after the canister loop, so in the tab the oil probe follows the last filled canister
  // rather than sitting with the other tools.
  public static final DeferredItem<OilProbeItem> OIL_PROBE =
      tool("oil_probe", OilProbeItem::new, OIL_PROBE_USES);

  /** Burnt cables. */
  public static final DeferredItem<Item> BURNT_COPPER_CABLE =
      material("burnt_copper_cable");

  // Burnt cables are plain materials, separate from the cable block items further down.
  public static final DeferredItem<Item> BURNT_GOLD_CABLE =
      material("burnt_gold_cable");
  public static final DeferredItem<Item> BURNT_SUPERCONDUCTING_CABLE =
      material("burnt_superconducting_cable");
  public static final DeferredItem<Item> BURNT_HIGH_VOLTAGE_CABLE =
      material("burnt_high_voltage_cable");

  // Cables.
  public static final DeferredItem<BlockItem> COPPER_CABLE =
      block(ModBlocks.COPPER_CABLE);
  // registerSimpleBlockItem gives each cable item the registered name of its block.
  public static final DeferredItem<BlockItem> GOLD_CABLE =
      block(ModBlocks.GOLD_CABLE);
  public static final DeferredItem<BlockItem> SUPERCONDUCTING_CABLE =
      block(ModBlocks.SUPERCONDUCTING_CABLE);
  public static final DeferredItem<BlockItem> HIGH_VOLTAGE_CABLE =
      block(ModBlocks.HIGH_VOLTAGE_CABLE);

  // Circuit breakers.
  public static final DeferredItem<BlockItem> CIRCUIT_BREAKER =
      block(ModBlocks.CIRCUIT_BREAKER);

  public static final DeferredItem<BlockItem> ADVANCED_CIRCUIT_BREAKER =
      block(ModBlocks.ADVANCED_CIRCUIT_BREAKER);

  public static final DeferredItem<BlockItem> INDUSTRIAL_CIRCUIT_BREAKER =
      block(ModBlocks.INDUSTRIAL_CIRCUIT_BREAKER);

  // Generators and storage.
  public static final Tiered<DeferredItem<BlockItem>> COMBUSTION_GENERATOR =
      blocks(ModBlocks.COMBUSTION_GENERATOR);

  // blocks() turns a tiered block family into a matching tiered set of block items, each listed as
  // it is created.
  public static final Tiered<DeferredItem<BlockItem>> BIO_GENERATOR =
      blocks(ModBlocks.BIO_GENERATOR);
  public static final Tiered<DeferredItem<BlockItem>> ACCUMULATOR =
      blocks(ModBlocks.ACCUMULATOR);
  // Battery bank and battery cell are single blocks without tiers, so they go through block().
  public static final DeferredItem<BlockItem> BATTERY_BANK = block(ModBlocks.BATTERY_BANK);

  public static final DeferredItem<BlockItem> BATTERY_CELL = block(ModBlocks.BATTERY_CELL);

  // Machines.
  public static final Tiered<DeferredItem<BlockItem>> ELECTRIC_FURNACE =
      blocks(ModBlocks.ELECTRIC_FURNACE);

  public static final Tiered<DeferredItem<BlockItem>> CRUSHER = blocks(ModBlocks.CRUSHER);
  public static final Tiered<DeferredItem<BlockItem>> ROLLING_MILL =
      blocks(ModBlocks.ROLLING_MILL);
  public static final Tiered<DeferredItem<BlockItem>> SAP_EXTRACTOR =
      blocks(ModBlocks.SAP_EXTRACTOR);
  public static final Tiered<DeferredItem<BlockItem>> PART_MANUFACTURER =
      blocks(ModBlocks.PART_MANUFACTURER);
  public static final Tiered<DeferredItem<BlockItem>> MACHINE_ASSEMBLER =
      blocks(ModBlocks.MACHINE_ASSEMBLER);
  public static final Tiered<DeferredItem<BlockItem>> RECYCLER =
      blocks(ModBlocks.RECYCLER);
  // The pumpjack has no tier family, unlike the machines around it, so it uses block() rather than
  // blocks().
  public static final DeferredItem<BlockItem> PUMPJACK = block(ModBlocks.PUMPJACK);
  public static final Tiered<DeferredItem<BlockItem>> REFINERY =
      blocks(ModBlocks.REFINERY);
  public static final Tiered<DeferredItem<BlockItem>> PURIFIER =
      blocks(ModBlocks.PURIFIER);
  public static final DeferredItem<BlockItem> GASOLINE_GENERATOR =
      block(ModBlocks.GASOLINE_GENERATOR);

  public static final DeferredItem<BlockItem> ARC_FURNACE =
      block(ModBlocks.ARC_FURNACE);
  // Ore drill and drill frame get plain block items like any other block.
  public static final DeferredItem<BlockItem> ORE_DRILL = block(ModBlocks.ORE_DRILL);
  public static final DeferredItem<BlockItem> DRILL_FRAME =
      block(ModBlocks.DRILL_FRAME);
  public static final DeferredItem<BlockItem> GAS_TURBINE =
      block(ModBlocks.GAS_TURBINE);

  // Transformers.
  public static final Tiered<DeferredItem<BlockItem>> STEP_UP_TRANSFORMER =
      blocks(ModBlocks.STEP_UP_TRANSFORMER);

  public static final Tiered<DeferredItem<BlockItem>> STEP_DOWN_TRANSFORMER =
      blocks(ModBlocks.STEP_DOWN_TRANSFORMER);

  // Energy transmission.
  public static final Tiered<DeferredItem<BlockItem>> ENERGY_TRANSMITTER =
      blocks(ModBlocks.ENERGY_TRANSMITTER);
  public static final DeferredItem<BlockItem> ENERGY_RECEIVER =
      block(ModBlocks.ENERGY_RECEIVER);

  // Charging station, personal transmitter and module installer.
  public static final DeferredItem<BlockItem> CHARGING_STATION =
      block(ModBlocks.CHARGING_STATION);

  // Each of these single blocks gets a plain block item listed in declaration order.
  public static final DeferredItem<BlockItem> PERSONAL_TRANSMITTER =
      block(ModBlocks.PERSONAL_TRANSMITTER);

  public static final DeferredItem<BlockItem> MODULE_INSTALLER =
      block(ModBlocks.MODULE_INSTALLER);

  /** Multiblock I/O connectors. */
  public static final DeferredItem<BlockItem> INPUT_CONNECTOR =
      block(ModBlocks.INPUT_CONNECTOR);

  public static final DeferredItem<BlockItem> OUTPUT_CONNECTOR =
      block(ModBlocks.OUTPUT_CONNECTOR);

  // Dried log and flakeboard are placeable blocks, so they are registered here as block items.
  public static final DeferredItem<BlockItem> DRIED_LOG = block(ModBlocks.DRIED_LOG);

  public static final DeferredItem<BlockItem> FLAKEBOARD =
      block(ModBlocks.FLAKEBOARD);

  // Ores.
  public static final DeferredItem<BlockItem> TIN_ORE = block(ModBlocks.TIN_ORE);

  public static final DeferredItem<BlockItem> DEEPSLATE_TIN_ORE =
      block(ModBlocks.DEEPSLATE_TIN_ORE);
  public static final DeferredItem<BlockItem> TITANIUM_ORE =
      block(ModBlocks.TITANIUM_ORE);

  // The last item listed before the tab is declared, so it occupies the final row.
  public static final DeferredItem<BlockItem> DEEPSLATE_TITANIUM_ORE =
      block(ModBlocks.DEEPSLATE_TITANIUM_ORE);
  // The creative tab: icon and entries, in declaration order.
  public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
      TABS.register("overload", () -> CreativeModeTab.builder()
          .title(Component.translatable("itemGroup.overload"))
          .icon(() -> COPPER_CABLE.get().getDefaultInstance())
          .displayItems((params, output) -> {
            // The callback runs when the tab's contents are built, after class initialisation has
            // finished, so TAB_ORDER is complete by then. Each entry is resolved to choose between
            // ElectricItem.charged and a single plain stack from toStack().
            for (DeferredItem<? extends Item> item : TAB_ORDER) {
              // Electric items are shown fully charged.
              output.accept(
                  item.get() instanceof ElectricItem
                      ? ElectricItem.charged(item)
                      : item.toStack());
            }
          })
          .build());

  // Builds one filled canister per Liquid constant. Each id is the liquid's serialized name plus
  // "_canister"; a liquid serialising to "water", for example, would register "water_canister".
  private static Map<Liquid, DeferredItem<CanisterItem>> canisters() {
    // EnumMap keeps its keys in Liquid ordinal order and rejects a null key.
    Map<Liquid, DeferredItem<CanisterItem>> items =
        new EnumMap<>(Liquid.class);
    // values() runs in declaration order, which is the order the filled canisters appear in the
    // tab.
    for (Liquid liquid : Liquid.values()) {
      // The loop variable is captured by the lambda, so each CanisterItem gets its own Liquid.
      // Filled canisters stack to FULL_CANISTER_STACK (16), while the empty FLUID_CANISTER keeps
      // the default stack size.
      items.put(liquid,
          listed(ITEMS.registerItem(liquid.getSerializedName() + "_canister",
              p -> new CanisterItem(liquid, p), p -> p.stacksTo(FULL_CANISTER_STACK))));
    }
    return items;
  }

  // Registration: every item lists itself into the tab order on the way out.

  /** Adds `item` to the creative tab's row. */
  private static <T extends Item> DeferredItem<T> listed(DeferredItem<T> item) {
    // Each helper calls this exactly once per registration. A second call for the same item would
    // add a duplicate row, because the ArrayList accepts duplicates.
    TAB_ORDER.add(item);
    // Returning the same holder lets a field initialiser wrap the registration call inline.
    return item;
  }

  private static DeferredItem<Item> material(String name) {
    // Registers a plain Item with default properties under the given id.
    return listed(ITEMS.registerSimpleItem(name));
  }

  private static <T extends Item> DeferredItem<T> tool(String name, Function<Item.Properties, T> factory, int durability) {
    // Sets the maximum damage to the given durability. In vanilla, durability also limits the
    // stack to one.
    return listed(ITEMS.registerItem(name, factory, p -> p.durability(durability)));
  }

  private static <T extends Item> DeferredItem<T> single(String name, Function<Item.Properties, T> factory) {
    // Stack size one, with all other properties left at their defaults.
    return listed(ITEMS.registerItem(name, factory, p -> p.stacksTo(1)));
  }

  /**
   * Worn gear: equippable in the given slot, with an equipment asset named
   * after the item.
   */
  private static <T extends Item> DeferredItem<T> worn(String name, Function<Item.Properties, T> factory, EquipmentSlot slot) {
    // Built once per call and captured by the properties lambda. The asset key sits under
    // EquipmentAssets.ROOT_ID and is named after the item, so the worn look comes from an
    // equipment asset with the item's name.
    Equippable equippable = Equippable.builder(slot)
        .setEquipSound(ModSounds.GEAR_EQUIP)
        .setAsset(ResourceKey.create(
            EquipmentAssets.ROOT_ID, Overload.id(name)))
        .build();
    // The EQUIPPABLE component is what makes the item wearable in the slot; without it, it would
    // be an ordinary held item.
    return listed(ITEMS.registerItem(name, factory, p ->
            p.stacksTo(1).component(DataComponents.EQUIPPABLE, equippable)));
  }

  /** Battery capacity for a tier. */
  public static int batteryCapacity(MachineTier tier) {
    // Multiplies the base capacity by the tier's storage factor; a factor of 3, for example, gives
    // 300,000. Any factor above 21,474 exceeds int range and the product wraps.
    return BATTERY_CAPACITY * tier.storage();
  }

  private static DeferredItem<ElectricItem> battery(MachineTier tier) {
    // The capacity is computed once, when the item is constructed. The battery passes through
    // single(), so it stacks to one.
    return single(tier.idPrefix() + "battery",
        p -> new ElectricItem(p, batteryCapacity(tier), true));
  }

  private static DeferredItem<ModuleItem> module(
      String name, GearModule payload) {
    // Modules stack to 16, unlike the single-stack gear and batteries.
    return listed(ITEMS.registerItem(
        name, p -> new ModuleItem(payload, p), p -> p.stacksTo(16)));
  }

  /** A block's item (tiered families go through {@link #blocks}). */
  private static DeferredItem<BlockItem> block(
      DeferredBlock<? extends Block> block) {
    // Listing each block item at registration keeps block items in declaration order alongside
    // plain items.
    return listed(ITEMS.registerSimpleBlockItem(block));
  }

  private static Tiered<DeferredItem<BlockItem>> blocks(
      Tiered<DeferredBlock<DeviceBlock>> family) {
    // Tiered applies this function to its tiers. Each call registers and lists the block item for
    // that tier's block, so the tab order within a family follows the order in which Tiered calls
    // it.
    return new Tiered<>(tier -> block(family.get(tier)));
  }
}
