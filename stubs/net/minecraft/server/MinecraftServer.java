// Stand-in (part of the plain host in stubs/): Minecraft's server: the data it loads, its levels and players, the tick loop and saving.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldgenLoader;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    public static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldDirectory;
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final FuelValues fuelValues;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final ServerAdvancementManager advancements;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Set<RecipeType<?>> syncedRecipeTypes = new LinkedHashSet<>();
    private final Commands commands = new Commands();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;

    /**
     * Loads the data packs on the class path (tags, world generation, recipes, fuels, loot tables,
     * advancements, curios slots), the mods' server configs from the world, and the overworld and the nether.
     */
    public MinecraftServer(Path worldDirectory, long seed) {
        this(worldDirectory, seed, WorldDimensions.EMPTY);
    }

    /** A server whose overworld has the given dimensions' terrain. */
    public MinecraftServer(Path worldDirectory, long seed, WorldDimensions dimensions) {
        this.worldDirectory = worldDirectory;
        for (Registry<?> registry : BuiltInRegistries.all()) {
            loadTags(registry);
        }
        List<Registry<?>> worldgen = WorldgenLoader.load(resourceManager.json("worldgen/configured_feature"),
                resourceManager.json("worldgen/placed_feature"), resourceManager.json("neoforge/biome_modifier"));
        registryAccess = RegistryAccess.of(worldgen);
        recipeManager = new RecipeManager();
        recipeManager.load(resourceManager.json("recipe"));
        fuelValues = FuelValues.loadDataMap(resourceManager.json("data_maps/item"));
        Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();
        resourceManager.json("loot_table").forEach((id, json) ->
                lootTables.put(ResourceKey.create(Registries.LOOT_TABLE, id), LootTable.fromJson(json)));
        reloadableRegistries = new ReloadableServerRegistries.Holder(lootTables);
        advancements = new ServerAdvancementManager(resourceManager.json("advancement"));
        CuriosApi.loadData(resourceManager.json("curios/slots"), resourceManager.json("curios/entities"));
        loadServerConfigs();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed, worldDirectory.resolve("data"),
                dimensions.overworld()));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, seed, worldDirectory.resolve("DIM-1").resolve("data"),
                new ChunkGenerator()));
    }

    private <T> void loadTags(Registry<T> registry) {
        String path = registry.key().identifier().getPath();
        TagLoader.load(registry, resourceManager.jsonStacks("tags/" + path), TagLoader.vanilla(path));
    }

    /** Server configs live with the world; each mod hears ModConfigEvent.Loading on its own bus. */
    private void loadServerConfigs() {
        forEachServerConfig(config -> {
            config.load(worldDirectory.resolve("serverconfig"));
            return new ModConfigEvent.Loading(config);
        });
    }

    private static void forEachServerConfig(Function<ModConfig, ModConfigEvent> action) {
        for (ModContainer container : ModList.get().getContainers()) {
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) {
                    ModConfigEvent event = action.apply(config);
                    if (container.getEventBus() != null) {
                        container.getEventBus().post(event);
                    }
                }
            }
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> players = new ArrayList<>();
        levels.values().forEach(level -> players.addAll(level.players()));
        return players;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The server's own command source: at the world origin, output shown. */
    public CommandSourceStack createCommandSourceStack() {
        // Minecraft places the server's source at the overworld spawn, not at the origin.
        return new CommandSourceStack(this, new Vec3(0, 0, 0), false);
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The forced flag is ignored here; Minecraft leaves a locked difficulty unchanged unless
     * forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    /** Stand-in: a player joins in the overworld, at its spawn height over the origin; the data sync (OnDatapackSyncEvent) picks the recipe types clients get. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        player.setPos(0, overworld().getChunkSource().getGenerator().getSpawnHeight(), 0);
        overworld().addPlayer(player);
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent());
        syncedRecipeTypes.addAll(sync.getRecipeTypes());
        return player;
    }

    /** Stand-in: the recipe types sent to clients at the last data sync. */
    public Set<RecipeType<?>> getSyncedRecipeTypes() {
        return syncedRecipeTypes;
    }

    /** One server tick: each level between LevelTickEvent.Pre and Post, then each player's PlayerTickEvent. */
    public void tickServer() {
        // Once a second, a server config edited on disk is read again.
        if (++tickCount % 20 == 0) ModConfig.reloadChanged(ModConfig.Type.SERVER);
        // No ServerTickEvent is posted here, unlike NeoForge on a real server.
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        for (ServerPlayer player : getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    /** Writes every level's saved data to the world folder; a new server on the same folder reads it back. */
    public void saveAllChunks() {
        levels.values().forEach(ServerLevel::save);
    }

    /** Saves the world and unloads the server configs (ModConfigEvent.Unloading). */
    public void stopServer() {
        saveAllChunks();
        forEachServerConfig(ModConfigEvent.Unloading::new);
    }
}
