/*
 * Builds the container menu for the pumpjack and the liquid processors from a Layout, which gives
 * the x positions, the slot counts and the tank capacity for each machine. The constructor adds
 * the input slots first and the output slots after them, then the player's slots, so the base
 * class's shift-click can fill the inputs by menu index. Tank contents, pumpjack oil and the
 * empty-tank buttons are read from the synced data array, after the seven shared work values.
 * Button presses go to the Host, which is the no-op REMOTE host on the client.
 */
package dev.overload.menu;

import dev.overload.block.MachineTier;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.item.CanisterItem;
import dev.overload.liquid.Liquid;
import dev.overload.registry.ModItems;

import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Menu for the pumpjack and the liquid processors (refinery, purifier): canister
 * slots next to an input and an output tank, plus optional item slots.
 */
public class LiquidMachineMenu extends WorkMachineMenu {
    public static final int DATA_INPUT_LIQUID = 7;
    public static final int DATA_INPUT_AMOUNT = 8;
    public static final int DATA_OUTPUT_LIQUID = 9;
    public static final int DATA_OUTPUT_AMOUNT = 10;
    public static final int DATA_EXTRA = 11;
    public static final int DATA_COUNT = 12;
    /**
     * Values this menu syncs after the seven shared work values: 7 + 5 = 12, which matches
     * DATA_COUNT.
     */
    private static final int MORE_DATA = 5;

    public static final int UPPER_Y = MACHINE_SLOT_Y;
    public static final int LOWER_Y = MACHINE_SLOT_Y + 18;
    /**
     * 18 / 2 is 9, so this is 29, halfway between the upper row at 20 and the lower row at 38.
     */
    public static final int MIDDLE_Y = MACHINE_SLOT_Y + 18 / 2;
    public static final int TANK_Y = MACHINE_SLOT_Y;
    public static final int TANK_WIDTH = 12;
    /**
     * 34 = 18 + 16, so a tank at TANK_Y covers both slot rows, from the top of the upper slot to
     * the bottom of the lower one.
     */
    public static final int TANK_HEIGHT = 34;

    private final Layout layout;

    /** Screen layouts: the pumpjack, and the refinery and purifier for each tier. */
    public enum Layout {
        /**
         * Each -1 marks a column the pumpjack lacks: input canisters, input tank, item input and
         * item output; the pumpjack has two container slots and no item outputs.
         */
        PUMPJACK("pumpjack", -1, -1, -1, 47, 74, 90, -1, 0, 2, 8000),
        REFINERY("refinery", LiquidProcessorKind.REFINERY, MachineTier.BASIC),
        ADVANCED_REFINERY("refinery_2", LiquidProcessorKind.REFINERY, MachineTier.ADVANCED),
        INDUSTRIAL_REFINERY("refinery_2", LiquidProcessorKind.REFINERY, MachineTier.INDUSTRIAL),
        PURIFIER("purifier", LiquidProcessorKind.PURIFIER, MachineTier.BASIC),
        ADVANCED_PURIFIER("purifier_2", LiquidProcessorKind.PURIFIER, MachineTier.ADVANCED),
        INDUSTRIAL_PURIFIER("purifier_2", LiquidProcessorKind.PURIFIER, MachineTier.INDUSTRIAL);

        private final String texture;
        /**
         * A negative x means the element is absent; hasInputTank and the item-input check in the
         * menu constructor test for it with >= 0.
         */
        private final int inputCanistersX, inputTankX, itemInX, arrowX, outputTankX, outputCanistersX, itemOutX;
        private final int itemOutputs, containerSlots, tankCapacity;

        Layout(String texture, int inputCanistersX, int inputTankX, int itemInX, int arrowX, int outputTankX,
                int outputCanistersX, int itemOutX, int itemOutputs, int containerSlots, int tankCapacity) {
            this.texture = texture;
            this.inputCanistersX = inputCanistersX;
            this.inputTankX = inputTankX;
            this.itemInX = itemInX;
            this.arrowX = arrowX;
            this.outputTankX = outputTankX;
            this.outputCanistersX = outputCanistersX;
            this.itemOutX = itemOutX;
            this.itemOutputs = itemOutputs;
            this.containerSlots = containerSlots;
            this.tankCapacity = tankCapacity;
        }

        /**
         * When the kind has an item input at x 63, the arrow moves from 73 to 84 to make room;
         * every processor gets seven container slots.
         */
        Layout(String texture, LiquidProcessorKind kind, MachineTier tier) {
            // Processors: input canisters, input tank, optional item input, arrow,
            // output tank, output canisters, item outputs.
            this(texture, 26, 47, kind.hasItemInput() ? 63 : -1, kind.hasItemInput() ? 84 : 73,
                    110, 126, 148,
                    LiquidProcessorKind.itemOutputs(tier), 7, LiquidProcessorKind.tankCapacity(tier));
        }

        /**
         * The switch covers every tier; any kind other than REFINERY maps to the purifier layout
         * of that tier.
         */
        public static Layout of(LiquidProcessorKind kind, MachineTier tier) {
            return switch (tier) {
                case BASIC -> kind == LiquidProcessorKind.REFINERY ? REFINERY : PURIFIER;
                case ADVANCED -> kind == LiquidProcessorKind.REFINERY ? ADVANCED_REFINERY : ADVANCED_PURIFIER;
                case INDUSTRIAL -> kind == LiquidProcessorKind.REFINERY ? INDUSTRIAL_REFINERY : INDUSTRIAL_PURIFIER;
            };
        }

        public String id() {
            // For example, ADVANCED_REFINERY gives "advanced_refinery"; texture() is shared by the
            // advanced and industrial tiers.
            return name().toLowerCase(Locale.ROOT);
        }

        public String texture() {
            return texture;
        }

        public int inputTankX() {
            return inputTankX;
        }

        public int outputTankX() {
            return outputTankX;
        }

        public int arrowX() {
            return arrowX;
        }

        public int tankCapacity() {
            return tankCapacity;
        }

        public boolean hasInputTank() {
            // False only for PUMPJACK, whose inputTankX is -1.
            return inputTankX >= 0;
        }
    }

    /**
     * Client-side factory: a blank container sized to the layout's slot count, a 12-value sync
     * array and the REMOTE host, which does nothing.
     */
    public static MenuType.MenuSupplier<LiquidMachineMenu> remote(
            Supplier<MenuType<LiquidMachineMenu>> type, Layout layout) {
        return (id, inventory) -> new LiquidMachineMenu(
                type.get(), id, inventory, REMOTE, new SimpleContainer(layout.containerSlots),
                remoteData(DATA_COUNT), layout);
    }

    public LiquidMachineMenu(MenuType<LiquidMachineMenu> type, int id, Inventory inventory, Host host,
            Container slots, ContainerData data, Layout layout) {
        // The extra row height moves the player's inventory down to make room for the second slot
        // row.
        super(type, id, host, data, slotCount(layout), insertableCount(layout), EXTRA_ROW_HEIGHT, MORE_DATA);
        this.layout = layout;
        // The pumpjack has only the output tank, so it gets just the empty-canister input and its
        // output.
        if (layout == Layout.PUMPJACK) {
            // Canister in above, canister out below, in one column.
            addInput(slots, 0, layout.outputCanistersX, UPPER_Y,
                    stack -> stack.is(ModItems.FLUID_CANISTER));
            addOutputSlot(slots, 1, layout.outputCanistersX, LOWER_Y);
        } else {
            int lower = LOWER_Y;
            // Canisters go in on the upper row and come out on the lower row.
            addInput(slots, 0, layout.inputCanistersX, UPPER_Y,
                    stack -> CanisterItem.liquidIn(stack) != null);
            addInput(slots, 2, layout.outputCanistersX, UPPER_Y, stack -> stack.is(ModItems.FLUID_CANISTER));
            if (layout.itemInX >= 0) {
                addInput(slots, 4, layout.itemInX, MIDDLE_Y,
                        stack -> !(stack.getItem() instanceof CanisterItem));
            }
            // Outputs are added only after all the inputs: shift-click fills menu slots 0 to
            // insertableCount - 1, so an output added earlier would take their place.
            addOutputSlot(slots, 1, layout.inputCanistersX, lower);
            addOutputSlot(slots, 3, layout.outputCanistersX, lower);
            // A single item output sits centred between the rows; any other count gets two stacked
            // slots at container indices 5 and 6.
            if (layout.itemOutputs == 1) {
                addOutputSlot(slots, 5, layout.itemOutX, MIDDLE_Y);
            } else {
                addOutputSlot(slots, 5, layout.itemOutX, UPPER_Y);
                addOutputSlot(slots, 6, layout.itemOutX, lower);
            }
        }
        // Player slots must come last, because quickMoveStack treats every menu index below
        // slotCount as a machine slot.
        addPlayerSlots(inventory);
    }

    // Machine slots before the player's: every canister input has an output partner,
    // the item input has none, plus the item outputs.
    private static int slotCount(Layout layout) {
        // For example, with an item input and one item output: 2 * 3 - 1 + 1 = 6, that is three
        // inputs, two canister outputs and one item output.
        return layout == Layout.PUMPJACK ? 2 : 2 * insertableCount(layout) - (layout.itemInX >= 0 ? 1 : 0) + layout.itemOutputs;
    }

    private static int insertableCount(Layout layout) {
        // Counts the input slots: the pumpjack's empty canister, and for processors the two
        // canister inputs plus the item input when there is one.
        return layout == Layout.PUMPJACK ? 1 : layout.itemInX >= 0 ? 3 : 2;
    }

    /**
     * Wraps a container slot so that placing is allowed only when the predicate accepts the stack;
     * taking is not restricted.
     */
    private void addInput(Container slots, int index, int x, int y, Predicate<ItemStack> takes) {
        addSlot(new Slot(slots, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return takes.test(stack);
            }
        });
    }

    public Layout layout() {
        return layout;
    }

    // Buttons that empty the input or the output tank.
    public static final int BUTTON_EMPTY_INPUT_TANK = BUTTON_EJECT_SIDE + 1;
    public static final int BUTTON_EMPTY_OUTPUT_TANK = BUTTON_EMPTY_INPUT_TANK + 1;

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // The pumpjack has no input tank, so this id falls through to super, which matches no
        // button and returns false.
        if (buttonId == BUTTON_EMPTY_INPUT_TANK && layout.hasInputTank()) {
            host().emptyTank(true);
            return true;
        }
        if (buttonId == BUTTON_EMPTY_OUTPUT_TANK) {
            host().emptyTank(false);
            return true;
        }
        return super.clickMenuButton(player, buttonId);
    }

    /* Tank contents, from the synced data. */
    public @Nullable Liquid inputLiquid() {
        // Nullable: the id is passed to Liquid.fromId, which may find no liquid.
        return Liquid.fromId(data(DATA_INPUT_LIQUID));
    }

    public int inputAmount() {
        return data(DATA_INPUT_AMOUNT);
    }

    public @Nullable Liquid outputLiquid() {
        return Liquid.fromId(data(DATA_OUTPUT_LIQUID));
    }

    public int outputAmount() {
        return data(DATA_OUTPUT_AMOUNT);
    }

    /** Pumpjack: remaining oil. */
    public int oilLeft() {
        return data(DATA_EXTRA);
    }
}
