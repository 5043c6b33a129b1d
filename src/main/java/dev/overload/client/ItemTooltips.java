/*
 * Adds figures and module lines to the tooltips of items in the "overload" namespace, after
 * whatever the tooltip list already holds: one gold line of figures, one aqua line per installed
 * gear module plus a night-vision state line, then every gray lore line found in the translations.
 * Block items get their figures from numbers(Block), which handles breakers, cables, the charging
 * station and the battery blocks and passes any other DeviceBlock on to numbers(Block,
 * DeviceBlock). Other items go through numbers(ItemStack). Every machine that does work formats
 * through workMachine, which turns a power draw and an energy cost into seconds, and any path that
 * returns null adds no gold line.
 */
package dev.overload.client;

import dev.overload.Config;
import dev.overload.block.BreakerBlock;
import dev.overload.block.CableBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.BioGeneratorBlockEntity;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.blockentity.GasolineKind;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.blockentity.OreDrillBlockEntity;
import dev.overload.blockentity.PersonalTransmitterBlockEntity;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.blockentity.PumpjackBlockEntity;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.blockentity.TransformerBlockEntity;
import dev.overload.blockentity.TransmitterBlockEntity;
import dev.overload.grid.CableType;
import dev.overload.item.CanisterItem;
import dev.overload.item.ElectricItem;
import dev.overload.item.GearModule;
import dev.overload.item.GogglesItem;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.Tiered;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Adds numbers to the tooltips of this mod's items: ratings, rates, capacities and processing speeds.
 *
 * <p>The lore itself lives in the translation file under the item's key plus {@code .tooltip}
 * (with {@code .2}, {@code .3}, … siblings for further lines).
 */
@EventBusSubscriber(modid = "overload", value = Dist.CLIENT)
public final class ItemTooltips {
    /**
     * Game ticks in one second, used by workMachine to turn a tick count into seconds.
     */
    private static final int TICKS_PER_SECOND = 20;

    /**
     * Only static members, so there is nothing to construct; the class is reached through the
     * event subscription.
     */
    private ItemTooltips() {}

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        Item item = stack.getItem();
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Items of any other namespace return here untouched, so their tooltips get none of the
        // lines below.
        if (!"overload".equals(id.getNamespace())) {
            return;
        }
        // This is the event's own list, so each add below changes the tooltip that is shown.
        List<Component> lines = event.getToolTip();

        // The numbers go in first, before the flavour text.
        Component numbers = item instanceof BlockItem blockItem ? numbers(blockItem.getBlock()) : numbers(stack);
        // Null when no branch matched the item, in which case no gold line is added.
        if (numbers != null) {
            // The numbers methods return a plain Component; copy() gives a mutable one that
            // withStyle can be applied to.
            lines.add(numbers.copy().withStyle(ChatFormatting.GOLD));
        }
        // Module lines sit between the gold figures and the gray lore.
        addModules(lines, stack);

        // Walk the lore keys until one is missing, and show every one found.
        String key = item.getDescriptionId() + ".tooltip";
        // The first key has no suffix and later ones count up from 2. If "<id>.tooltip" and
        // ".tooltip.2" exist but ".tooltip.3" does not, two lines are added; if the base key is
        // missing, nothing is added even when ".tooltip.2" exists.
        for (int line = 2; I18n.exists(key); line++) {
            lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
            key = item.getDescriptionId() + ".tooltip." + line;
        }
    }

    /**
     * The numbers of the loose items: charge for electric items, energy per canister for gasoline,
     * and the energy and output of biofuel.
     */
    private static Component numbers(ItemStack stack) {
        // Electric items are checked first, so an electric stack never shows gasoline or biofuel
        // figures.
        if (stack.getItem() instanceof ElectricItem) {
            return Component.translatable(
                    "overload.tooltip.charge", number(ElectricItem.energy(stack)), number(ElectricItem.capacityOf(stack)));
        }
        // A value of zero or less means the canister holds nothing that yields gasoline energy,
        // and the check falls through to biofuel.
        long gasoline = GasolineGeneratorBlockEntity.energyPerCanister(CanisterItem.liquidIn(stack));
        if (gasoline > 0) {
            return Component.translatable("overload.tooltip.gasoline", number(gasoline));
        }
        // The biofuel output is always shown for a BASIC tier generator, whatever tier the player
        // owns; null when the stack is neither fuel.
        long biofuel = BioGeneratorBlockEntity.biofuelEnergy(stack);
        return biofuel > 0
                ? Component.translatable(
                        "overload.tooltip.biofuel", number(biofuel), number(BioGeneratorBlockEntity.outputWith(stack, MachineTier.BASIC)))
                : null;
    }

    /**
     * Which modules are in a worn piece, and, for night vision, whether it is switched on.
     */
    private static void addModules(List<Component> lines, ItemStack stack) {
        // A module is listed only when it both fits this stack and is installed in it.
        for (GearModule module : GearModule.values()) {
            if (module.fits(stack) && module.isIn(stack)) {
                lines.add(Component.translatable("overload.tooltip.module", module.displayName()).withStyle(ChatFormatting.AQUA));
            }
        }
        // NIGHT_VISION is also one of GearModule.values(), so the loop above has already listed
        // it; this adds a second line giving its on or off state.
        if (GearModule.NIGHT_VISION.fits(stack) && GearModule.NIGHT_VISION.isIn(stack)) {
            lines.add(Component.translatable(
                            GogglesItem.isNightVisionOn(stack) ? "overload.tooltip.night_vision.on" : "overload.tooltip.night_vision.off")
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    private static Component numbers(Block block) {
        // Branches are tried in order and the first match wins. The second figure is the rating
        // times the trip load, rounded: a rating of 100 with a trip load of 1.5 shows 150.
        if (block instanceof BreakerBlock breaker) {
            CableType type = breaker.kind().type();
            return Component.translatable(
                    "overload.tooltip.breaker", number(type.rating()), number(Math.round(type.rating() * type.tripLoad())));
        }
        if (block instanceof CableBlock cable) {
            CableType type = cable.kind().type();
            // The loss per block is scaled by 100 and printed with three decimals, so 0.0005 shows
            // as "0.050".
            return Component.translatable(
                    "overload.tooltip.cable", number(type.rating()), String.format(Locale.ROOT, "%.3f", type.lossPerBlock() * 100));
        }
        // Compared by identity against the registered block, so only that exact block matches.
        if (block == ModBlocks.CHARGING_STATION.get()) {
            return Component.translatable(
                    "overload.tooltip.charging_station", number(ChargingStationBlockEntity.CAPACITY),
                    number(ChargingStationBlockEntity.ITEM_RATE));
        }
        // Both storage blocks show the battery cell's configured numbers.
        if (block == ModBlocks.BATTERY_CELL.get() || block == ModBlocks.BATTERY_BANK.get()) {
            // The values are read from Config each time the tooltip is built, so changed settings
            // show at once.
            return Component.translatable(
                    "overload.tooltip.battery_cell",
                    number(Config.get(Config.BATTERY_CELL_CAPACITY)),
                    number(Config.get(Config.BATTERY_CELL_RATE)));
        }
        // Any DeviceBlock not matched above goes on to the device lookup; any other block gets no
        // figures.
        return block instanceof DeviceBlock device ? numbers(block, device) : null;
    }

    private static Component numbers(Block block, DeviceBlock device) {
        // Blocks up to the GAS_TURBINE and GASOLINE_GENERATOR checks are compared as single blocks
        // and show the same figures whatever their tier.
        if (block == ModBlocks.PERSONAL_TRANSMITTER.get()) {
            return Component.translatable(
                    "overload.tooltip.personal_transmitter",
                    number(PersonalTransmitterBlockEntity.rate()),
                    PersonalTransmitterBlockEntity.range());
        }
        if (block == ModBlocks.MODULE_INSTALLER.get()) {
            return workMachine(ModuleInstallerBlockEntity.installPower(), ModuleInstallerBlockEntity.energyPerModule());
        }
        if (block == ModBlocks.ENERGY_RECEIVER.get()) {
            return Component.translatable("overload.tooltip.receiver", number(ReceiverBlockEntity.RATE));
        }
        if (block == ModBlocks.ARC_FURNACE.get()) {
            return processor(ProcessorKind.ARC_FURNACE, MachineTier.BASIC);
        }
        if (block == ModBlocks.PUMPJACK.get()) {
            return workMachine(PumpjackBlockEntity.pumpPower(), PumpjackBlockEntity.energyPerStroke());
        }
        if (block == ModBlocks.ORE_DRILL.get()) {
            return workMachine(OreDrillBlockEntity.drillPower(), OreDrillBlockEntity.energyPerOre());
        }
        if (block == ModBlocks.GAS_TURBINE.get()) {
            return Component.translatable("overload.tooltip.generator", number(GasolineKind.TURBINE.output()));
        }
        if (block == ModBlocks.GASOLINE_GENERATOR.get()) {
            return Component.translatable("overload.tooltip.generator", number(GasolineKind.GENERATOR.output()));
        }

        // From here each family is tiered: the device's own tier picks both the matching block in
        // isIn and the figures shown.
        MachineTier tier = device.tier();
        // Both transformer families show the same rate for a given tier.
        if (isIn(ModBlocks.STEP_UP_TRANSFORMER, device) || isIn(ModBlocks.STEP_DOWN_TRANSFORMER, device)) {
            return Component.translatable("overload.tooltip.transformer", number(TransformerBlockEntity.rate(tier)));
        }
        if (isIn(ModBlocks.ENERGY_TRANSMITTER, device)) {
            return Component.translatable(
                    "overload.tooltip.transmitter",
                    number(TransmitterBlockEntity.rate(tier)),
                    TransmitterBlockEntity.range(tier));
        }
        if (isIn(ModBlocks.REFINERY, device)) {
            return workMachine(LiquidProcessorKind.REFINERY.power(tier), LiquidProcessorKind.REFINERY.energyPerItem(tier));
        }
        if (isIn(ModBlocks.PURIFIER, device)) {
            return workMachine(LiquidProcessorKind.PURIFIER.power(tier), LiquidProcessorKind.PURIFIER.energyPerItem(tier));
        }
        if (isIn(ModBlocks.RECYCLER, device)) {
            return processor(ProcessorKind.RECYCLER, tier);
        }
        if (isIn(ModBlocks.COMBUSTION_GENERATOR, device)) {
            return Component.translatable("overload.tooltip.generator", number(CombustionGeneratorBlockEntity.maxOutput(tier)));
        }
        if (isIn(ModBlocks.BIO_GENERATOR, device)) {
            return Component.translatable("overload.tooltip.generator", number(BioGeneratorBlockEntity.maxOutput(tier)));
        }
        if (isIn(ModBlocks.PART_MANUFACTURER, device)) {
            return workMachine(ManufacturerKind.PARTS.power(tier), ManufacturerKind.PARTS.energyPerItem(tier));
        }
        if (isIn(ModBlocks.MACHINE_ASSEMBLER, device)) {
            return workMachine(ManufacturerKind.MACHINES.power(tier), ManufacturerKind.MACHINES.energyPerItem(tier));
        }
        if (isIn(ModBlocks.SAP_EXTRACTOR, device)) {
            return processor(ProcessorKind.SAP_EXTRACTOR, tier);
        }
        if (isIn(ModBlocks.ACCUMULATOR, device)) {
            return Component.translatable(
                    "overload.tooltip.accumulator", number(AccumulatorBlockEntity.capacity(tier)), number(AccumulatorBlockEntity.rate(tier)));
        }
        if (isIn(ModBlocks.ELECTRIC_FURNACE, device)) {
            return processor(ProcessorKind.ELECTRIC_FURNACE, tier);
        }
        if (isIn(ModBlocks.CRUSHER, device)) {
            return processor(ProcessorKind.CRUSHER, tier);
        }
        if (isIn(ModBlocks.ROLLING_MILL, device)) {
            return processor(ProcessorKind.ROLLING_MILL, tier);
        }
        // A device from none of the listed families gets no gold line.
        return null;
    }

    /** The power draw and the seconds per item of a processor at the given tier. */
    private static Component processor(ProcessorKind kind, MachineTier tier) {
        return workMachine(kind.power(tier), kind.energyPerItem(tier));
    }

    /** The power draw and the seconds one work cycle takes at that power. */
    private static Component workMachine(long power, long energyPerItem) {
        // The cast to double comes before the divisions so a fraction of a tick is kept. With
        // energyPerItem 2000 and power 50 an item takes 40 ticks, shown as "2.0"; with 250 and 100
        // it takes 2.5 ticks, shown as "0.1".
        double seconds = (double) energyPerItem / power / TICKS_PER_SECOND;
        return Component.translatable(
                "overload.tooltip.processor", number(power), String.format(Locale.ROOT, "%.1f", seconds));
    }

    private static boolean isIn(Tiered<DeferredBlock<DeviceBlock>> family, DeviceBlock block) {
        // Looks up the family's block at the device's own tier and compares by identity, so it is
        // true only when the device is that family's block at that tier.
        return family.get(block.tier()).get() == block;
    }

    private static String number(long value) {
        // Locale.ROOT gives comma thousands grouping whatever the player's locale, so 1234567
        // shows as "1,234,567".
        return String.format(Locale.ROOT, "%,d", value);
    }
}
