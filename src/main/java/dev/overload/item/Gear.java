package dev.overload.item;

import dev.overload.Overload;
import dev.overload.network.ContainerPeekPayload;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** Server-side behaviour of the wearable gear: harness, goggles and robotic arm. */
public final class Gear {
    /** Passive ticks run every this many game ticks. */
    public static final int INTERVAL_TICKS = 10;
    /** Power Harness transfer in FE per gear tick. */
    public static final int HARNESS_TRANSFER = 2_000;
    /** With the transfer module the harness moves this many times more. */
    public static final int TRANSFER_MODULE_FACTOR = 8;

    /** Item tag naming the mobile energy banks the jetpack draws from. */
    public static final TagKey<Item> BATTERIES =
            TagKey.create(Registries.ITEM, Overload.id("batteries"));

    /** FE the jetpack draws from the batteries per gear tick while flying. */
    public static final int JETPACK_DRAIN = 600;
    /** Below this charge the heads-up display speaks up - roughly ten seconds of flight. */
    public static final int JETPACK_WARNING = 12_000;

    /**
     * Converts gear ticks to seconds for the low-charge warning: charge times INTERVAL_TICKS over
     * JETPACK_DRAIN gives game ticks of flight left, and dividing by this gives seconds.
     */
    private static final int TICKS_PER_SECOND = 20;

    /** One modest panel's worth - solar is a trickle, not a plant. */
    public static final int SOLAR_GAIN = 8 * INTERVAL_TICKS;

    /**
     * FE the goggles spend per gear tick on night vision, so 40 FE buys ten game ticks of vision.
     */
    public static final int NIGHT_VISION_DRAIN = 4 * INTERVAL_TICKS;

    /** FE each successful peek costs. */
    public static final int PEEK_DRAIN = INTERVAL_TICKS;

    /** Distinct item kinds one peek reports - bounds the packet. */
    public static final int PEEK_KINDS = 18;

    /** Long enough that the gap between refreshes can never let the vision run out. */
    private static final int NIGHT_VISION_TICKS = 26 * INTERVAL_TICKS;

    /** How far the goggles look. */
    private static final double PEEK_REACH = 6.0;

    /** One modifier id per effect. */
    private static final Identifier ARM_REACH = Overload.id("robotic_arm_reach");
    /**
     * A fixed id lets the item modifier be replaced rather than stacked each time attributes are
     * rebuilt.
     */
    private static final Identifier JETPACK_FLIGHT = Overload.id("jetpack_flight");

    /** The same effects granted from an extra slot rather than an equipment slot. */
    private static final Identifier WORN_ARM_REACH = Overload.id("worn_robotic_arm_reach");
    /**
     * Kept apart from the equipment-slot ids so removing the extra-slot grant never strips the one
     * an equipment slot gives.
     */
    private static final Identifier WORN_JETPACK_FLIGHT = Overload.id("worn_jetpack_flight");

    private Gear() {
    }

    /**
     * Everything the gear does for one player on the cadence above: the
     * harness, the goggles, and the modifiers from extra slots. Server-side.
     */
    public static void tick(Player player) {
        // The harness runs before the goggles so the batteries are charged and paid before
        // anything else reads them this tick.
        ItemStack harness = worn(player, EquipmentSlot.CHEST, ModItems.POWER_HARNESS.get());
        if (!harness.isEmpty()) {
            tickHarness(player, harness);
        }

        ItemStack goggles = worn(player, EquipmentSlot.HEAD, ModItems.GOGGLES.get());
        boolean nightVision = false;
        if (!goggles.isEmpty()) {
            nightVision = tickNightVision(player, goggles);
            if (player instanceof ServerPlayer serverPlayer) {
                peek(serverPlayer, goggles);
            }
        }
        // Runs whenever the goggles did not refresh the effect, including when none are worn, so
        // taking them off ends the vision within one gear tick.
        if (!nightVision) {
            endNightVision(player);
        }
        // Last, so it reads the POWERED flag that tickHarness has just set.
        grantFromExtraSlots(player);
    }

    /** The stack in the equipment slot if it is {@code item}, else one from an extra slot. */
    public static ItemStack worn(Player player, EquipmentSlot slot, Item item) {
        ItemStack own = player.getItemBySlot(slot);
        // The equipment slot wins; an extra slot is looked at only when that slot holds something
        // else.
        return own.is(item) ? own : Carried.inExtraSlot(player, item);
    }

    /** The arm in the off hand, else one in an extra slot. */
    public static ItemStack wornArm(Player player) {
        ItemStack held = player.getItemBySlot(EquipmentSlot.OFFHAND);
        return isArm(held) ? held : Carried.inExtraSlot(player, Gear::isArm);
    }

    private static boolean isBattery(ItemStack stack) {
        return stack.is(BATTERIES);
    }

    private static boolean isArm(ItemStack stack) {
        return stack.getItem() instanceof RoboticArmItem;
    }

    public static int harnessTransfer(ItemStack harness) {
        return GearModule.TRANSFER.isIn(harness) ? HARNESS_TRANSFER * TRANSFER_MODULE_FACTOR : HARNESS_TRANSFER;
    }

    /** Total charge in the carried batteries. */
    public static long batteryCharge(Player player) {
        long total = 0;
        for (Carried.Slot slot : Carried.slots(player)) {
            ItemStack stack = slot.stack();
            if (isBattery(stack)) {
                total += ElectricItem.energy(stack);
            }
        }
        return total;
    }

    /** Drain the batteries in slot order; the FE actually taken. */
    public static long drainBatteries(Player player, long fe) {
        // Batteries are drained in slot order, so the first battery empties before the next is
        // touched; the result never exceeds fe.
        long left = fe;
        for (Carried.Slot slot : Carried.slots(player)) {
            if (left <= 0) {
                break;
            }
            if (isBattery(slot.stack())) {
                // Subtracting only what was really given keeps left exact when a battery holds
                // less than asked.
                left -= ItemEnergy.drain(slot, left);
            }
        }
        return fe - left;
    }

    /** Fill the batteries in slot order. */
    private static long chargeBatteries(Player player, long fe) {
        long left = fe;
        for (Carried.Slot slot : Carried.slots(player)) {
            if (left <= 0) {
                break;
            }
            if (isBattery(slot.stack())) {
                left -= ItemEnergy.charge(slot, left);
            }
        }
        return fe - left;
    }

    private static void tickHarness(Player player, ItemStack harness) {
        if (GearModule.SOLAR.isIn(harness) && isInDaylight(player)) {
            chargeBatteries(player, SOLAR_GAIN);
        }
        if (GearModule.JETPACK.isIn(harness) && player.getAbilities().flying
                && !player.isCreative() && !player.isSpectator()) {
            // The drain is asked for whether or not the batteries hold enough; flight is cut later
            // through the POWERED flag, not here.
            drainBatteries(player, JETPACK_DRAIN);
            // Flying with the jetpack clears any fall distance built up so far.
            player.resetFallDistance();
            // Read after the drain, so the warning shows the charge that is left. With 6,000 FE
            // left: 6,000 × 10 / 600 / 20 = 5 seconds.
            long left = batteryCharge(player);
            if (left < JETPACK_WARNING) {
                player.sendOverlayMessage(Component.translatable(
                                "overload.jetpack.low", left * INTERVAL_TICKS / JETPACK_DRAIN / TICKS_PER_SECOND)
                        .withStyle(ChatFormatting.RED));
            }
        }
        // Every other electric item carried gets charged from the batteries.
        for (Carried.Slot slot : Carried.slots(player)) {
            ItemStack stack = slot.stack();
            if (stack.isEmpty() || isBattery(stack) || !ItemEnergy.isElectric(stack)) {
                continue;
            }
            // Never offer more than the batteries hold; they pay for exactly what was taken.
            long available = Math.min(harnessTransfer(harness), batteryCharge(player));
            if (available <= 0) {
                break;
            }
            // The batteries are drained only by what the item accepted, so a full item costs
            // nothing.
            int taken = ItemEnergy.charge(slot, available);
            drainBatteries(player, taken);
        }

        // The flag that grants flight follows the batteries, so a harness
        // whose batteries run dry stops flying.
        boolean powered = batteryCharge(player) >= JETPACK_DRAIN;
        // Written only on a change, so the stack is not marked changed every tick.
        if (harness.getOrDefault(ModComponents.POWERED.get(), false) != powered) {
            harness.set(ModComponents.POWERED.get(), powered);
        }
    }

    private static boolean isInDaylight(Player player) {
        return player.level() instanceof ServerLevel level
                && level.isBrightOutside()
                && !level.isRaining()
                && level.canSeeSky(player.blockPosition().above());
    }

    private static boolean tickNightVision(Player player, ItemStack goggles) {
        // Drain and refresh go together; when the goggles cannot pay, this returns false and the
        // caller ends the effect.
        if (GogglesItem.isNightVisionOn(goggles) && ElectricItem.use(goggles, NIGHT_VISION_DRAIN)) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.NIGHT_VISION, NIGHT_VISION_TICKS, 0, true, false, false));
            return true;
        }
        return false;
    }

    /** Only ours: a potion of night vision is somebody else's business. */
    private static void endNightVision(Player player) {
        MobEffectInstance effect = player.getEffect(MobEffects.NIGHT_VISION);
        if (effect != null && effect.isAmbient() && !effect.isVisible()
                && effect.getDuration() <= NIGHT_VISION_TICKS) {
            player.removeEffect(MobEffects.NIGHT_VISION);
        }
    }

    /** Sends the player the contents of the storage block they are looking at. */
    private static void peek(ServerPlayer player, ItemStack goggles) {
        // Nothing to drain is nothing to see: the raycast would be wasted.
        if (ElectricItem.energy(goggles) < PEEK_DRAIN) {
            return;
        }
        HitResult hit = player.pick(PEEK_REACH, 1.0F, false);
        // A miss or an entity hit ends the peek without charging.
        if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return;
        }
        ContainerPeekPayload contents = contentsAt(player.level(), blockHit.getBlockPos());
        if (contents != null) {
            // Paid only when the block has storage, so looking at plain blocks is free.
            ElectricItem.use(goggles, PEEK_DRAIN);
            PacketDistributor.sendToPlayer(player, contents);
        }
    }

    /**
     * Everything {@code pos} exposes as storage, merged by item. {@code null}
     * when the block exposes none.
     */
    public static ContainerPeekPayload contentsAt(ServerLevel level, BlockPos pos) {
        // Queried without a side.
        ResourceHandler<ItemResource> handler =
                level.getCapability(Capabilities.Item.BLOCK, pos, null);
        if (handler == null) {
            return null;
        }
        // Whatever the block splits across slots, the player reads as one pile.
        Map<ItemResource, Long> totals = new LinkedHashMap<>();
        for (int index = 0; index < handler.size(); index++) {
            ItemResource resource = handler.getResource(index);
            long amount = handler.getAmountAsLong(index);
            if (!resource.isEmpty() && amount > 0) {
                totals.merge(resource, amount, Long::sum);
            }
        }
        List<ContainerPeekPayload.Entry> entries = new ArrayList<>();
        for (Map.Entry<ItemResource, Long> total : totals.entrySet()) {
            // Caps the packet at PEEK_KINDS kinds; the rest are counted in the overflow field
            // below.
            if (entries.size() == PEEK_KINDS) {
                break;
            }
            entries.add(new ContainerPeekPayload.Entry(
                    total.getKey().toStack(1), (int) Math.min(Integer.MAX_VALUE, total.getValue())));
        }
        Component title = level.getBlockState(pos).getBlock().getName();
        return new ContainerPeekPayload(pos, title, entries, totals.size() - entries.size(), handler.size());
    }

    /**
     * Item-borne modifiers: a charged Robotic Arm in the off hand stretches the
     * interaction range, a powered jetpack harness on the chest grants flight.
     */
    public static void addAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        // The arm's reach holds only while it can pay for one more action.
        if (stack.getItem() instanceof RoboticArmItem arm
                && ElectricItem.energy(stack) >= arm.energyPerAction()) {
            reach(event, Attributes.BLOCK_INTERACTION_RANGE, arm.extraReach());
            reach(event, Attributes.ENTITY_INTERACTION_RANGE, arm.extraReach());
        } else if (stack.is(ModItems.POWER_HARNESS)
                && GearModule.JETPACK.isIn(stack)
                && stack.getOrDefault(ModComponents.POWERED.get(), false)) {
            // Flight only while the harness is powered.
            event.addModifier(NeoForgeMod.CREATIVE_FLIGHT,
                    new AttributeModifier(JETPACK_FLIGHT, 1.0, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.CHEST);
        }
    }

    private static void reach(ItemAttributeModifierEvent event, Holder<Attribute> attribute, double blocks) {
        event.addModifier(attribute,
                new AttributeModifier(ARM_REACH, blocks, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.OFFHAND);
    }

    /**
     * The worn half. Attribute modifiers only ride in equipment slots, so an
     * arm in an extra slot would never reach - the modifier is granted to the
     * player directly instead, just as the arm's events already pay for it.
     */
    private static void grantFromExtraSlots(Player player) {
        // An arm in the off hand is already served by addAttributes, so the extra slot is ignored
        // to avoid granting reach twice.
        ItemStack arm = player.getItemBySlot(EquipmentSlot.OFFHAND).getItem() instanceof RoboticArmItem
                ? ItemStack.EMPTY
                : Carried.inExtraSlot(player, Gear::isArm);
        double reach = arm.getItem() instanceof RoboticArmItem item
                && ElectricItem.energy(arm) >= item.energyPerAction()
                ? item.extraReach() : 0.0;
        grant(player, Attributes.BLOCK_INTERACTION_RANGE, WORN_ARM_REACH, reach);
        grant(player, Attributes.ENTITY_INTERACTION_RANGE, WORN_ARM_REACH, reach);

        // Likewise a harness on the chest gets flight from its item modifier.
        ItemStack harness = player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.POWER_HARNESS.get())
                ? ItemStack.EMPTY
                : Carried.inExtraSlot(player, ModItems.POWER_HARNESS.get());
        boolean flies = GearModule.JETPACK.isIn(harness)
                && harness.getOrDefault(ModComponents.POWERED.get(), false);
        grant(player, NeoForgeMod.CREATIVE_FLIGHT, WORN_JETPACK_FLIGHT, flies ? 1.0 : 0.0);
    }

    private static void grant(Player player, Holder<Attribute> attribute, Identifier id, double amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier present = instance.getModifier(id);
        // A zero amount removes the grant, which is how taking gear off ends it.
        if (amount <= 0) {
            instance.removeModifier(id);
        } else if (present == null || present.amount() != amount) {
            // Matching amounts are left alone.
            instance.removeModifier(id);
            // Transient so the grant is not saved with the player and must be earned again by the
            // next tick.
            instance.addTransientModifier(
                    new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** The arm pays per block used or broken; server side only. */
    public static void payForAction(Player player) {
        // Both sides fire these events; paying on the client would charge twice.
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack arm = wornArm(player);
        if (arm.getItem() instanceof RoboticArmItem item) {
            ElectricItem.use(arm, item.energyPerAction());
        }
    }
}
