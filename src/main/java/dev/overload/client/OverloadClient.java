/*
 * Client-side entry point for the overload mod: the constructor registers the client config and
 * its settings screen, and the static handlers, registered through the subscriber annotation, bind
 * each menu type to the screen that draws it. They also route two server payloads to the readout
 * screen and the goggles overlay, and add that overlay as a GUI layer. Screen factories are built
 * once per registration from a texture name and the progress arrow's position, so the arrow
 * coordinates of the work-machine layouts are set here.
 */
package dev.overload.client;

import dev.overload.ClientConfig;
import dev.overload.Overload;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.network.ContainerPeekPayload;
import dev.overload.network.ReadoutPayload;
import dev.overload.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

@Mod(value = "overload", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "overload", value = Dist.CLIENT)
public final class OverloadClient {
    /**
     * Arrow heights for two- and three-row layouts; layouts given only an x position fall back to
     * WorkMachineScreen.ARROW_Y, which is 21.
     */
    private static final int TWO_ROW_ARROW_Y = 30;
    private static final int THREE_ROW_ARROW_Y = 39;
    /**
     * Arrow x offsets within each layout's background, shared across a machine's tiers; the larger
     * manufacturers and assemblers continue the 87 offset in steps of 9, to 96 and 105.
     */
    private static final int PROCESSOR_ARROW_X = 78;
    private static final int MODULE_INSTALLER_ARROW_X = 87;
    private static final int EXTRACTOR_ARROW_X = 69;
    private static final int DRILL_ARROW_X = 50;

    /**
     * The mod annotation limits this class to the client dist, so the client config spec and the
     * config screen factory are not registered on a dedicated server.
     */
    public OverloadClient(ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Showcase starts only outside production and only when it reports itself requested.
        if (!FMLEnvironment.isProduction() && Showcase.requested()) Showcase.start();
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Both generator menus share one screen class, while each work machine gets a factory with
        // its own background texture and arrow position.
        event.register(ModMenus.GENERATOR.get(), GeneratorScreen::new);
        event.register(ModMenus.BIO_GENERATOR.get(), GeneratorScreen::new);
        event.register(ModMenus.PROCESSOR.get(), WorkMachineScreen.layout("processor", PROCESSOR_ARROW_X));
        event.register(ModMenus.PROCESSOR_2.get(), WorkMachineScreen.layout("processor_2", PROCESSOR_ARROW_X, TWO_ROW_ARROW_Y));
        event.register(ModMenus.PROCESSOR_3.get(), WorkMachineScreen.layout("processor_3", PROCESSOR_ARROW_X, THREE_ROW_ARROW_Y));
        event.register(ModMenus.EXTRACTOR.get(), WorkMachineScreen.layout("extractor", EXTRACTOR_ARROW_X));
        event.register(ModMenus.EXTRACTOR_2.get(), WorkMachineScreen.layout("extractor_2", EXTRACTOR_ARROW_X, TWO_ROW_ARROW_Y));
        event.register(ModMenus.EXTRACTOR_3.get(), WorkMachineScreen.layout("extractor_3", EXTRACTOR_ARROW_X, THREE_ROW_ARROW_Y));
        event.register(ModMenus.MANUFACTURER_4.get(), WorkMachineScreen.layout("manufacturer_4", MODULE_INSTALLER_ARROW_X, TWO_ROW_ARROW_Y));
        event.register(ModMenus.MANUFACTURER_6.get(), WorkMachineScreen.layout("manufacturer_6", 96, TWO_ROW_ARROW_Y));
        event.register(ModMenus.MANUFACTURER_8.get(), WorkMachineScreen.layout("manufacturer_8", 105, TWO_ROW_ARROW_Y));
        event.register(ModMenus.ASSEMBLER_6.get(), WorkMachineScreen.layout("assembler_6", MODULE_INSTALLER_ARROW_X, THREE_ROW_ARROW_Y));
        event.register(ModMenus.ASSEMBLER_9.get(), WorkMachineScreen.layout("assembler_9", 96, THREE_ROW_ARROW_Y));
        event.register(ModMenus.ASSEMBLER_12.get(), WorkMachineScreen.layout("assembler_12", 105, THREE_ROW_ARROW_Y));
        // Registers one liquid-machine screen per Layout constant, each with that layout's texture
        // and the two-row arrow height.
        for (LiquidMachineMenu.Layout layout : LiquidMachineMenu.Layout.values())
            event.register(ModMenus.liquidMachine(layout), LiquidMachineScreen.layout(layout.texture(), TWO_ROW_ARROW_Y));
        event.register(ModMenus.GASOLINE_GENERATOR.get(), LiquidGeneratorScreen::new);
        event.register(ModMenus.ORE_DRILL.get(), WorkMachineScreen.layout("ore_drill", DRILL_ARROW_X, TWO_ROW_ARROW_Y));
        event.register(ModMenus.MODULE_INSTALLER.get(), WorkMachineScreen.layout("module_installer", MODULE_INSTALLER_ARROW_X));
        event.register(ModMenus.ACCUMULATOR.get(), AccumulatorScreen::new);
    }

    @SubscribeEvent
    static void registerPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        // ReadoutScreen.open ignores an empty line list and will not replace any open screen other
        // than another readout, so a readout does not interrupt an open menu.
        event.register(ReadoutPayload.TYPE, (payload, context) -> ReadoutScreen.open(payload.lines()));
        event.register(ContainerPeekPayload.TYPE, (payload, context) -> GogglesHud.show(payload));
    }

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above every other GUI layer, so the goggles readout is drawn on top of the
        // rest of the HUD.
        event.registerAboveAll(Overload.id("goggles"), GogglesHud::render);
    }

    @SubscribeEvent
    static void registerCurioRenderers(FMLClientSetupEvent event) {
        // Curios classes are only touched when the Curios mod is loaded
        if (ModList.get().isLoaded("curios")) CuriosRenderers.register();
    }
}
