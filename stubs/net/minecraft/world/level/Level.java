// Stand-in (part of the plain host in stubs/): Minecraft's Level, block states per chunk with the game's update order.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /** Sounds and particles kept for looking at; older ones are dropped. */
    private static final int RECORD_LIMIT = 1024;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY;
    private final int maxY;
    protected final RandomSource random;
    protected long gameTime;
    /** The time of day (0 is sunrise, 6000 noon), set by /time; it moves on with the game time. */
    protected long dayTime;
    protected boolean raining;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LongOpenHashSet loadedChunks = new LongOpenHashSet();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private final Set<ScheduledTick> pendingTicks = new HashSet<>();
    private long tickOrder;
    protected final List<Entity> entities = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<SentParticles> particles = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        // The overworld builds from -64 to 319, the other dimensions from 0 to 255.
        this.minY = dimension == OVERWORLD ? -64 : 0;
        this.maxY = dimension == OVERWORLD ? 320 : 256;
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getMaxY() {
        return maxY;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public abstract RegistryAccess registryAccess();

    public abstract FuelValues fuelValues();

    public abstract List<? extends Player> players();

    // --- chunks ---

    /** The chunk, loaded (read if it was saved, else made anew the first time) if it was not. */
    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            if (!readChunk(chunk)) {
                generate(chunk);
            }
            chunks.put(key, chunk);
        }
        if (loadedChunks.add(key)) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                blockEntity.clearRemoved();
                addTicker(blockEntity);
                blockEntity.onLoad();
            }
        }
        return chunk;
    }

    /** Fills a new chunk with its blocks and block entities as saved; false when it was never saved. */
    protected boolean readChunk(LevelChunk chunk) {
        return false;
    }

    /** A new chunk's terrain; none by default. */
    protected void generate(LevelChunk chunk) {
    }

    /** Stand-in: the chunks loaded now. */
    protected List<LevelChunk> getLoadedChunks() {
        List<LevelChunk> loaded = new ArrayList<>();
        for (long key : loadedChunks) {
            loaded.add(chunks.get(key));
        }
        return loaded;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int x, int z) {
        return loadedChunks.contains(ChunkPos.pack(x, z));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Whether the position is inside the build height and its chunk is loaded; never loads it. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && hasChunkAt(pos);
    }

    /** Stand-in: unloads a chunk, keeping its blocks; its block entities get onChunkUnloaded, then setRemoved. */
    public boolean unloadChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        if (!loadedChunks.remove(key)) {
            return false;
        }
        for (BlockEntity blockEntity : List.copyOf(chunks.get(key).getBlockEntities().values())) {
            tickers.remove(blockEntity.getBlockPos());
            blockEntity.onChunkUnloaded();
            blockEntity.setRemoved();
        }
        return true;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return Blocks.AIR.defaultBlockState(); // the void
        }
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return null;
        }
        return getChunkAt(pos).getBlockEntities().get(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockStateRaw(pos, state);
        if (old == state) {
            return false;
        }
        boolean sameBlock = old.getBlock() == state.getBlock();
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        // The old block goes: its removal hook, then its block entity unless the same block keeps it.
        if (!sameBlock && this instanceof ServerLevel server) {
            old.affectNeighborsAfterRemoval(server, pos, movedByPiston);
        }
        BlockEntity blockEntity = chunk.getBlockEntities().get(pos);
        if (blockEntity != null && (!sameBlock || !(state.getBlock() instanceof EntityBlock)
                || !blockEntity.getType().isValid(state))) {
            if (!clientSide && (flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) {
                blockEntity.preRemoveSideEffects(pos, old);
            }
            removeBlockEntity(chunk, pos);
            blockEntity = null;
        }
        if (!clientSide) {
            state.onPlace(this, pos, old, movedByPiston);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (blockEntity != null) {
                blockEntity.setBlockState(state);
                addTicker(blockEntity);
            } else if (chunk.getBlockState(pos) == state) {
                // Only when onPlace left the state in place (it may have replaced it already).
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    chunk.getBlockEntities().put(pos, created);
                    addTicker(created);
                    created.onLoad();
                }
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && !clientSide) {
            updateNeighborsAt(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            state.updateNeighbourShapes(this, pos,
                    flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Always air here; the game puts the block's fluid in its place, so a waterlogged block
        // leaves its water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(),
                Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block: its loot dropped as item entities (server, when asked), then air in its place. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // No break particles, sound or game event here, unlike the game.
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        }
        // Always air here; the game leaves the block's fluid behind instead.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells the six neighbours that the block at {@code pos} changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (!clientSide && !isOutsideBuildHeight(pos.getY())) {
            getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
        }
    }

    /** The client copy would be told here; the stand-in has one world, so there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    private void removeBlockEntity(LevelChunk chunk, BlockPos pos) {
        BlockEntity blockEntity = chunk.getBlockEntities().remove(pos);
        tickers.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    private <T extends BlockEntity> void addTicker(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockPos pos = blockEntity.getBlockPos();
        @SuppressWarnings("unchecked")
        BlockEntityType<T> type = (BlockEntityType<T>) blockEntity.getType();
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, type) : null;
        if (ticker == null) {
            tickers.remove(pos);
        } else {
            tickers.put(pos, () -> ticker.tick(this, pos, blockEntity.getBlockState(), blockEntity));
        }
    }

    // --- ticking ---

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick tick = new ScheduledTick(pos.immutable(), block, gameTime + delay, tickOrder);
        // A tick already waiting for the same block at the same place is kept, as the game does.
        if (pendingTicks.add(tick)) {
            tickOrder++;
            scheduledTicks.add(tick);
        }
    }

    /** Runs the block ticks that are due, in the order they were scheduled. */
    protected void runScheduledTicks(ServerLevel server) {
        // No cap per game tick here; the game runs at most 65536 block ticks in one and leaves the
        // rest for later.
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().time() <= gameTime) {
            ScheduledTick tick = scheduledTicks.poll();
            pendingTicks.remove(tick);
            // A due tick at an unloaded position is dropped here; the game keeps a chunk's ticks
            // with it and runs them once it ticks again.
            if (isLoaded(tick.pos())) {
                BlockState state = getBlockState(tick.pos());
                if (state.getBlock() == tick.block()) {
                    state.tick(server, tick.pos(), random);
                }
            }
        }
    }

    protected void tickBlockEntities() {
        for (Runnable ticker : List.copyOf(tickers.values())) {
            ticker.run();
        }
    }

    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    private record ScheduledTick(BlockPos pos, Block block, long time, long order) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick other) {
            return time != other.time ? Long.compare(time, other.time) : Long.compare(order, other.order);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ScheduledTick tick && tick.pos.equals(pos) && tick.block == block;
        }

        @Override
        public int hashCode() {
            return pos.hashCode() * 31 + System.identityHashCode(block);
        }
    }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // Always accepted here; a server level in the game turns away an entity whose UUID it
        // already holds.
        entities.add(entity);
        return true;
    }

    /** Every entity and player whose box intersects {@code box}, except {@code except}. */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box)) {
            if (type.isInstance(entity) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box)) {
            if (entity.getType() == type && filter.test((T) entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    /** The level's entities followed by its players. */
    private List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players());
        return all;
    }

    // --- capabilities ---

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return getCapability(capability, pos, null, null, context);
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos,
            @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (!isLoaded(pos)) {
            return null;
        }
        BlockState at = state != null ? state : getBlockState(pos);
        BlockEntity entity = blockEntity != null ? blockEntity : getBlockEntity(pos);
        return capability.getCapability(this, pos, at, entity, context);
    }

    // --- sky ---

    /** Daytime: the sun is up for the first 12,500 ticks of each 24,000-tick day and after 23,500. */
    public boolean isBrightOutside() {
        // Only the time counts here; the game also darkens the sky for rain and thunder. For
        // example, a dayTime of 30000 gives 6000, noon, so it is day.
        long time = dayTime % 24000L;
        return dimension != NETHER && dimension != END && (time < 12500L || time >= 23500L);
    }

    /** Set by /weather (rain or thunder); nothing falls in the stand-in. */
    public boolean isRaining() {
        return raining;
    }

    /** Nothing but air above the position, up to the build limit (dimensions with a ceiling have no sky). */
    public boolean canSeeSky(BlockPos pos) {
        if (dimension == NETHER) {
            return false;
        }
        // Any block but air counts as a roof here; the game asks for full sky light, which glass
        // and other see-through blocks let pass.
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(pos.getX(), Math.max(pos.getY(), minY), pos.getZ());
        for (; at.getY() < maxY; at.move(Direction.UP)) {
            if (!getBlockState(at).isAir()) {
                return false;
            }
        }
        return true;
    }

    // --- sounds and particles (recorded, nothing is played or drawn) ---

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
        record(sounds, new PlayedSound(source, x, y, z, sound, category, volume, pitch));
    }

    /** A sound heard only on this client; recorded on a client level only. */
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored here; the game's client holds a far sound back by its distance
        // from the camera.
        if (clientSide) {
            playSound(null, pos, sound, category, volume, pitch);
        }
    }

    /** A particle drawn only on this client; recorded on a client level only. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        if (clientSide) {
            record(particles, new SentParticles(particle, x, y, z, 1, xSpeed, ySpeed, zSpeed, 0.0));
        }
    }

    protected static <T> void record(List<T> list, T entry) {
        if (list.size() >= RECORD_LIMIT) {
            list.remove(0);
        }
        list.add(entry);
    }

    /** Stand-in: the sounds played in this level, oldest first. */
    public List<PlayedSound> playedSounds() {
        return sounds;
    }

    /** Stand-in: the particles sent or added in this level, oldest first. */
    public List<SentParticles> sentParticles() {
        return particles;
    }

    public record PlayedSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound,
            SoundSource category, float volume, float pitch) {
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
    }
}
