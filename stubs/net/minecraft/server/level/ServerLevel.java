// Stand-in (part of the plain host in stubs/): Minecraft's ServerLevel, the server's level with ticks, players and saved data.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks kept loaded around each player, in each direction. */
    private static final int VIEW_DISTANCE = 4;

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final ChunkStorage chunkStorage;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Path dataDirectory, ChunkGenerator generator) {
        super(dimension, false, seed);
        this.chunkSource = new ServerChunkCache(generator);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(this, dataDirectory);
        // The chunks beside the data: <world>/region, <world>/DIM-1/region.
        this.chunkStorage = new ChunkStorage(this, dataDirectory.resolveSibling("region"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    protected boolean readChunk(LevelChunk chunk) {
        return chunkStorage.read(chunk);
    }

    @Override
    protected void generate(LevelChunk chunk) {
        chunkSource.getGenerator().generate(chunk);
        chunkSource.getGenerator().applyBiomeDecoration(new WorldGenRegion(this, chunk), chunk);
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public void setWeather(boolean raining, boolean thundering) {
        // The thundering argument is ignored here, while the game's level also keeps a thunder
        // state.
        this.raining = raining;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    @Override
    public FuelValues fuelValues() {
        return server.fuelValues();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            player.setLevel(this);
            players.add(player);
        }
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** Keeps a chunk loaded (loading it now) or lets it go; true when the forced state changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.pack(x, z);
        boolean changed = forced ? forcedChunks.add(key) : forcedChunks.remove(key);
        if (forced) {
            getChunk(x, z);
        }
        // A chunk no longer forced stays loaded: the stand-in keeps every chunk it has used.
        return changed;
    }

    /** A chunk is saved as it unloads. */
    @Override
    public boolean unloadChunk(int x, int z) {
        if (forcedChunks.contains(ChunkPos.pack(x, z)) || !hasChunk(x, z)) {
            return false;
        }
        chunkStorage.write(getChunk(x, z));
        return super.unloadChunk(x, z);
    }

    /** One game tick: time moves on, the chunks around players load, due block ticks run, then entities, then block entity tickers. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (ServerPlayer player : players) {
            ChunkPos at = ChunkPos.containing(player.blockPosition());
            for (int x = -VIEW_DISTANCE; x <= VIEW_DISTANCE; x++) {
                for (int z = -VIEW_DISTANCE; z <= VIEW_DISTANCE; z++) {
                    getChunk(at.x() + x, at.z() + z);
                }
            }
        }
        runScheduledTicks(this);
        tickEntities();
        for (ServerPlayer player : List.copyOf(players)) {
            player.tick();
        }
        tickBlockEntities();
    }

    /** Writes the loaded chunks, then the saved data that changed since the last save. */
    public void save() {
        getLoadedChunks().forEach(chunkStorage::write);
        dataStorage.saveAndJoin();
    }

    /** Particles for the clients around; recorded. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        record(sentParticles(), new SentParticles(particle, x, y, z, count, xDist, yDist, zDist, speed));
        // Counts every player in the level, while the game counts only the players near enough to
        // be sent the particles.
        return players.size();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
