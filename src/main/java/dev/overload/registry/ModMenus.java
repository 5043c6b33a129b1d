/*
 * Registers the mod's container menu types in one deferred register under the "overload"
 * namespace. Each static field calls menu, which queues a factory that builds the MenuType around
 * a client-side menu constructor. Static fields initialize in textual order, so registration
 * follows declaration order. manufacturer, liquidMachine and processor turn a machine's properties
 * into one of these registered types, so callers can pick a menu without naming the fields.
 */
package dev.overload.registry;

import dev.overload.block.MachineTier;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.menu.AccumulatorMenu;
import dev.overload.menu.DrillMenu;
import dev.overload.menu.GeneratorMenu;
import dev.overload.menu.LiquidGeneratorMenu;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.menu.ManufacturerMenu;
import dev.overload.menu.ModuleInstallerMenu;
import dev.overload.menu.ProcessorMenu;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types for the mod's containers. */
public final class ModMenus {
    /**
     * Declared first because every later initializer calls menu, which registers through this
     * field; placed below them, it would still be null when they run, and registration would throw
     * a NullPointerException.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "overload");

    public static final Supplier<MenuType<GeneratorMenu>> GENERATOR =
            menu("generator", GeneratorMenu::combustion);
    /** The bio variant shares {@link GeneratorMenu}: one menu class, two registrations.*/
    public static final Supplier<MenuType<GeneratorMenu>> BIO_GENERATOR =
            menu("bio_generator", GeneratorMenu::bio);
    /**
     * The lambda reads PROCESSOR only when a menu is built, after this initializer has assigned
     * the field. The boolean and the lane count match processor's parameters, so false with 1 here
     * is what processor(false, 1) returns.
     */
    public static final Supplier<MenuType<ProcessorMenu>> PROCESSOR =
            menu("processor", ProcessorMenu.remote(() -> ModMenus.PROCESSOR.get(), false, 1));
    public static final Supplier<MenuType<ProcessorMenu>> PROCESSOR_2 =
            menu("processor_2", ProcessorMenu.remote(() -> ModMenus.PROCESSOR_2.get(), false, 2));
    public static final Supplier<MenuType<ProcessorMenu>> PROCESSOR_3 =
            menu("processor_3", ProcessorMenu.remote(() -> ModMenus.PROCESSOR_3.get(), false, 3));
    /**
     * Extractors differ from the processor with the same lane count only by passing true for the
     * byproduct flag.
     */
    public static final Supplier<MenuType<ProcessorMenu>> EXTRACTOR =
            menu("extractor", ProcessorMenu.remote(() -> ModMenus.EXTRACTOR.get(), true, 1));
    public static final Supplier<MenuType<ProcessorMenu>> EXTRACTOR_2 =
            menu("extractor_2", ProcessorMenu.remote(() -> ModMenus.EXTRACTOR_2.get(), true, 2));
    public static final Supplier<MenuType<ProcessorMenu>> EXTRACTOR_3 =
            menu("extractor_3", ProcessorMenu.remote(() -> ModMenus.EXTRACTOR_3.get(), true, 3));

    /*The manufacturers.*/
    public static final Supplier<MenuType<ManufacturerMenu>> MANUFACTURER_4 =
            menu("manufacturer", ManufacturerMenu.remote(() -> ModMenus.MANUFACTURER_4.get(), 2, 2));
    /**
     * Each manufacturer's two numbers multiply to the count in its name, e.g. 2 × 3 = 6 here; the
     * four-count one is registered simply as "manufacturer".
     */
    public static final Supplier<MenuType<ManufacturerMenu>> MANUFACTURER_6 =
            menu("manufacturer_6", ManufacturerMenu.remote(() -> ModMenus.MANUFACTURER_6.get(), 2, 3));
    public static final Supplier<MenuType<ManufacturerMenu>> MANUFACTURER_8 =
            menu("manufacturer_8", ManufacturerMenu.remote(() -> ModMenus.MANUFACTURER_8.get(), 2, 4));

    /*
     * The assemblers, named by their input slot count.
     */
    public static final Supplier<MenuType<ManufacturerMenu>> ASSEMBLER_6 =
            menu("assembler_6", ManufacturerMenu.remote(() -> ModMenus.ASSEMBLER_6.get(), 3, 2));
    public static final Supplier<MenuType<ManufacturerMenu>> ASSEMBLER_9 =
            menu("assembler_9", ManufacturerMenu.remote(() -> ModMenus.ASSEMBLER_9.get(), 3, 3));
    /**
     * Assemblers pass 3 as the first number, so 3 × 4 = 12 here, matching the name.
     */
    public static final Supplier<MenuType<ManufacturerMenu>> ASSEMBLER_12 =
            menu("assembler_12", ManufacturerMenu.remote(() -> ModMenus.ASSEMBLER_12.get(), 3, 4));
    public static final Supplier<MenuType<AccumulatorMenu>> ACCUMULATOR =
            menu("accumulator", AccumulatorMenu::new);
    /** One menu type per {@linkplain LiquidMachineMenu.Layout layout}*/
    private static final Map<LiquidMachineMenu.Layout, Supplier<MenuType<LiquidMachineMenu>>> LIQUID_MACHINES =
            liquidMachines();
    public static final Supplier<MenuType<LiquidGeneratorMenu>> GASOLINE_GENERATOR =
            menu("gasoline_generator", LiquidGeneratorMenu::new);
    public static final Supplier<MenuType<DrillMenu>> ORE_DRILL =
            menu("ore_drill", DrillMenu::new);
    public static final Supplier<MenuType<ModuleInstallerMenu>> MODULE_INSTALLER =
            menu("module_installer", ModuleInstallerMenu::new);

    private ModMenus() {}

    /** The menu for a manufacturer of this kind and tier.*/
    public static MenuType<ManufacturerMenu> manufacturer(ManufacturerKind kind, MachineTier tier) {
        // Any kind other than PARTS selects an assembler.
        boolean parts = kind == ManufacturerKind.PARTS;
        // The switch has no default, so it must name every MachineTier constant. A new tier won't
        // compile until a case is added here, and a null tier throws.
        return switch (tier) {
            case BASIC -> parts ? MANUFACTURER_4.get() : ASSEMBLER_6.get();
            case ADVANCED -> parts ? MANUFACTURER_6.get() : ASSEMBLER_9.get();
            case INDUSTRIAL -> parts ? MANUFACTURER_8.get() : ASSEMBLER_12.get();
        };
    }

    /** The menu for a liquid machine with this {@link LiquidMachineMenu.Layout}. */
    public static MenuType<LiquidMachineMenu> liquidMachine(LiquidMachineMenu.Layout layout) {
        // liquidMachines puts every Layout constant into the map, so a non-null layout always
        // finds its supplier.
        return LIQUID_MACHINES.get(layout).get();
    }

    /** One registration per layout. */
    private static Map<LiquidMachineMenu.Layout, Supplier<MenuType<LiquidMachineMenu>>> liquidMachines() {
        Map<LiquidMachineMenu.Layout, Supplier<MenuType<LiquidMachineMenu>>> types =
                new EnumMap<>(LiquidMachineMenu.Layout.class);
        for (LiquidMachineMenu.Layout layout : LiquidMachineMenu.Layout.values()) {
            // Each layout registers under its own id(). The lambda calls liquidMachine only when a
            // menu is built, and by then LIQUID_MACHINES holds the map this method returns.
            types.put(layout, menu(layout.id(), LiquidMachineMenu.remote(() -> liquidMachine(layout), layout)));
        }
        return types;
    }

    /** The processor menu for this byproduct slot and lane count; any count above two uses the three-lane menu. */
    public static MenuType<ProcessorMenu> processor(boolean byproductSlot, int lanes) {
        // Any lane count other than 1 or 2, including 0 or a negative number, falls to the
        // default; e.g. processor(true, 5) returns EXTRACTOR_3.
        return switch (lanes) {
            case 1 -> byproductSlot ? EXTRACTOR.get() : PROCESSOR.get();
            case 2 -> byproductSlot ? EXTRACTOR_2.get() : PROCESSOR_2.get();
            default -> byproductSlot ? EXTRACTOR_3.get() : PROCESSOR_3.get();
        };
    }

    /**
     * Returns the register's supplier. Its get resolves only after the registry event has created
     * the MenuType from clientSide with the default feature flags.
     */
    private static <T extends AbstractContainerMenu> Supplier<MenuType<T>> menu(
            String name, MenuType.MenuSupplier<T> clientSide) {
        return MENUS.register(
                name,
                () -> new MenuType<T>(
                        clientSide, FeatureFlags.DEFAULT_FLAGS));
    }
}
