// Stand-in (part of the plain host in stubs/): the host's start: mod bus, the mod's entry classes and subscribers, registration events, configs, the server.
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    /** The folder (below each class-path root) that holds the mod's classes. */
    private static final String MOD_PACKAGE = "dev/overload/";
    /** The chunks around spawn loaded at start, in each direction (the game's default spawn chunk radius). */
    private static final int SPAWN_CHUNK_RADIUS = 2;

    public final IEventBus modBus;
    public final ModContainer container;

    private Host(IEventBus modBus, ModContainer container) {
        this.modBus = modBus;
        this.container = container;
    }

    /**
     * Starts the mod as the game does: its entry classes constructed with the mod bus and container, its
     * subscribers registered, the registration events posted (registries, capabilities, payloads), then the
     * configs that are not per world loaded from the config folder. The server comes after.
     */
    public static Host boot(boolean client, Path configFolder) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.core.component.DataComponents",
                "net.minecraft.world.item.Items", "net.minecraft.world.item.crafting.RecipeType",
                "net.minecraft.world.item.crafting.RecipeSerializer")) {
            loadClass(vanilla, true);
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> classes = modClasses();
        String modId = classes.stream().map(type -> type.getAnnotation(Mod.class)).filter(mod -> mod != null)
                .map(Mod::value).findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        ModContainer container = new ModContainer(modId, modBus);
        ModList.get().add(container);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(FMLEnvironment.dist)) {
                construct(type, modBus, container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)
                    && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                subscribe(type, modBus);
            }
        }
        Registry<?> blocks = BuiltInRegistries.BLOCK;
        Registry<?> items = BuiltInRegistries.ITEM;
        modBus.post(new RegisterEvent(blocks));
        modBus.post(new RegisterEvent(items));
        for (Registry<?> registry : List.copyOf(BuiltInRegistries.all())) {
            if (registry != blocks && registry != items) {
                modBus.post(new RegisterEvent(registry));
            }
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // STARTUP configs load here with the others, after the registration events, whereas FML
        // loads them as soon as they are registered.
        for (ModConfig config : container.getConfigs()) {
            boolean now = config.getType() == ModConfig.Type.COMMON || config.getType() == ModConfig.Type.STARTUP
                    || config.getType() == ModConfig.Type.CLIENT && client;
            if (now) {
                config.load(configFolder);
                modBus.post(new ModConfigEvent.Loading(config));
            }
        }
        // No FMLCommonSetupEvent or FMLLoadCompleteEvent is posted here, though the game posts
        // both while loading mods.
        return new Host(modBus, container);
    }

    /** The mod's constructor takes any of the mod bus, its container and the side, in any order. */
    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) {
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes()).map(parameter -> {
            if (parameter == IEventBus.class) {
                return modBus;
            } else if (parameter == ModContainer.class) {
                return container;
            } else if (parameter == Dist.class) {
                return FMLEnvironment.dist;
            }
            throw new IllegalStateException("Cannot construct " + type.getName() + ": unknown parameter " + parameter);
        }).toArray();
        try {
            constructor.setAccessible(true);
            constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + type.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to NeoForge.EVENT_BUS. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalStateException(type.getName() + "." + method.getName() + " must be static with one event parameter");
            }
            Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer<Event> listener = fired -> {
                try {
                    method.invoke(null, fired);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, listener);
        }
    }

    /**
     * Every class under the mod's package in the class-path roots that hold it; classes that cannot load here are left out.
     * Public for the companions' stand-ins that scan the mod's classes too (JEI's @JeiPlugin).
     */
    public static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        ResourceManager.scanClassPath(MOD_PACKAGE, (name, opener) -> names.add(name));
        List<Class<?>> classes = new ArrayList<>();
        names.stream().filter(name -> name.endsWith(".class")).sorted()
                .map(name -> loadClass(name.substring(0, name.length() - ".class".length()).replace('/', '.'), false))
                .filter(type -> type != null).forEach(classes::add);
        return classes;
    }

    private static Class<?> loadClass(String name, boolean initialize) {
        try {
            return Class.forName(name, initialize, Host.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            if (initialize) {
                throw new IllegalStateException("Cannot load " + name, e);
            }
            return null;
        }
    }

    /** Stand-in: an entry of a registry that the mod registered (its namespace). */
    private static long count(Registry<?> registry, String modId) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
    }

    /**
     * Usage: Host [ticks] [--client] [--world DIR]. Boots the mod, prints what it registered, starts the server on
     * the default world's rock terrain with the chunks around spawn loaded, ticks it the given number of times and
     * saves the world.
     */
    public static void main(String[] args) {
        int ticks = 0;
        boolean client = false;
        Path world = Path.of("run", "world");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--client" -> client = true;
                case "--world" -> world = Path.of(args[++i]);
                default -> ticks = Integer.parseInt(args[i]);
            }
        }
        Host host = boot(client, Path.of("run", "config"));
        String modId = host.container.getModId();
        System.out.println("Mod " + modId + " registered " + count(BuiltInRegistries.BLOCK, modId) + " blocks, "
                + count(BuiltInRegistries.ITEM, modId) + " items, " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE, modId)
                + " block entity types, " + count(BuiltInRegistries.MENU, modId) + " menus, "
                + count(BuiltInRegistries.RECIPE_TYPE, modId) + " recipe types");
        MinecraftServer server = new MinecraftServer(world, 0L,
                WorldPresets.createNormalWorldDimensions(RegistryAccess.of(List.of())));
        for (int x = -SPAWN_CHUNK_RADIUS; x <= SPAWN_CHUNK_RADIUS; x++) {
            for (int z = -SPAWN_CHUNK_RADIUS; z <= SPAWN_CHUNK_RADIUS; z++) {
                server.overworld().getChunk(x, z);
            }
        }
        long recipes = server.getRecipeManager().getRecipes().stream()
                .filter(recipe -> recipe.id().identifier().getNamespace().equals(modId)).count();
        System.out.println("Loaded " + recipes + " recipes of " + modId + ", "
                + server.getAdvancements().getAllAdvancements().size() + " advancements");
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
        server.stopServer();
        System.out.println("Ticked the server " + ticks + " times; saved to " + world);
    }
}
