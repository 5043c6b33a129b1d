package dev.overload;

import com.mojang.logging.LogUtils;

import dev.overload.compat.CuriosSupport;
import dev.overload.gametest.OverloadGameTests;
import dev.overload.network.ModPayloads;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModCapabilities;
import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModMenus;
import dev.overload.registry.ModRecipes;
import dev.overload.registry.ModSounds;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point; the constructor runs once at load and only wires registries and listeners onto
 * the mod event bus.
 */
@Mod(Overload.MODID)
public final class Overload {
	/**
	 * Namespace for every identifier this mod creates; changing it renames all registered content
	 * in existing worlds.
	 */
	public static final String MODID = "overload";
	public static final Logger LOGGER = LogUtils.getLogger();

	public Overload(IEventBus modEventBus, ModContainer modContainer) {
		ModBlocks.BLOCKS.register(modEventBus);
		ModItems.ITEMS.register(modEventBus);
		ModItems.TABS.register(modEventBus);
		ModBlockEntities.TYPES.register(modEventBus);
		ModMenus.MENUS.register(modEventBus);
		ModRecipes.TYPES.register(modEventBus);
		ModRecipes.SERIALIZERS.register(modEventBus);
		ModComponents.COMPONENTS.register(modEventBus);
		ModSounds.SOUNDS.register(modEventBus);
		// Capabilities, payloads and config loading are event listeners rather than deferred
		// registers, so they run when the bus fires those events.
		modEventBus.addListener(ModCapabilities::register);
		modEventBus.addListener(ModPayloads::register);
		modEventBus.addListener(Config::onLoad);
		// Curios support is optional and only set up when Curios is present.
		if (ModList.get().isLoaded("curios")) {
			CuriosSupport.init();
		}
		// Dev-only: register the game tests. Skipped in production so the
		// registrar class is never loaded on a player's install.
		if (!FMLEnvironment.isProduction()) {
			OverloadGameTests.init(modEventBus);
		}
		// Per-world settings live with the world, not the machine.
		modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
	}

	/**
	 * Builds an identifier in this mod's namespace, e.g. id("copper") gives overload:copper.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MODID, path);
	}
}
