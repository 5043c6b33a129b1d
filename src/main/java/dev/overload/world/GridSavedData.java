package dev.overload.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.Config;
import dev.overload.Overload;
import dev.overload.block.CableBlock;
import dev.overload.block.CableKind;
import dev.overload.blockentity.ReceiverBlockEntity;
import dev.overload.grid.CableType;
import dev.overload.grid.Conductor;
import dev.overload.grid.Grid;
import dev.overload.grid.GridListener;
import dev.overload.grid.Pos;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * One level's view of the grid: the {@link Grid} plus what only the world can do.
 *
 * <p>Saved as one position list per cable kind, plus the positions of cables that burnt out while
 * their chunk was unloaded; loading re-adds the conductors.
 *
 * <p>Burnouts are reported by the engine during the step and applied after it: through the level
 * when the cable's chunk is loaded, otherwise remembered until the cable is next synced.
 */
public final class GridSavedData extends SavedData implements GridListener {
    /** Ticks between grid steps. */
    public static final int STEP_TICKS = 5;

    public static final SavedDataType<GridSavedData> TYPE =
            new SavedDataType<>(Overload.id("grid"), GridSavedData::new, GridSavedData::codec);

    /**
     * Stores positions as a long stream in the save format and as an array in memory.
     */
    private static final Codec<long[]> POSITIONS = Codec.LONG_STREAM.xmap(LongStream::toArray, LongStream::of);

    private final ServerLevel level;
    private final Grid grid;
    private final boolean cablesBurnOut; // read from the config once, at creation
    private final LongArrayList failed = new LongArrayList();
    /** Packed positions of conductors that failed while their chunk was unloaded; the cable is
     *  burnt out when it is next synced. */
    private final LongOpenHashSet burntWhileUnloaded = new LongOpenHashSet();
    /** Receiver block entities registered in this level. */
    private final Set<ReceiverBlockEntity> receivers = new HashSet<>();

    private GridSavedData(@Nullable ServerLevel level) {
        // The data type always hands in its level; saved data for grid simulation cannot exist
        // without one.
        this.level = Objects.requireNonNull(level, "level");
        this.grid = new Grid(Config.gridRules(), this);
        // Read once, so a config change only applies to data created afterwards.
        this.cablesBurnOut = Config.CABLES_BURN_OUT.getAsBoolean();
    }

    private GridSavedData(@Nullable ServerLevel level, Map<String, long[]> conductors, long[] burntWhileUnloaded) {
        this(level);
        conductors.forEach((kindId, positions) -> {
            CableKind kind = CableKind.byId(kindId);
            // Conductors of cable kinds no longer known are dropped with a warning instead of
            // failing the whole load.
            if (kind == null) {
                Overload.LOGGER.warn("Dropping {} saved conductors of unknown cable kind '{}'",
                        positions.length, kindId);
                return;
            }
            CableType type = kind.type();
            // Loading re-adds conductors without touching any blocks; pending burnouts stay queued
            // until their cable is synced.
            for (long pos : positions) grid.loadConductor(pos, type);
        });
        for (long pos : burntWhileUnloaded) this.burntWhileUnloaded.add(pos);
    }

    private static Codec<GridSavedData> codec(@Nullable ServerLevel level) {
        return RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(Codec.STRING, POSITIONS).fieldOf("conductors").forGetter(GridSavedData::conductorsByKind),
                POSITIONS.optionalFieldOf("burnt_while_unloaded", new long[0])
                        .forGetter((GridSavedData data) -> data.burntWhileUnloaded.toLongArray())
        ).apply(instance, (conductors, burntWhileUnloaded) ->
                new GridSavedData(level, conductors, burntWhileUnloaded)));
    }

    public static GridSavedData get(ServerLevel level) {
        // Creates empty data if the level has none, which is what later makes GridEvents start
        // ticking it.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public Grid grid() {
        return grid;
    }

    /** Receivers currently registered in this level. */
    public Set<ReceiverBlockEntity> receivers() {
        return receivers;
    }

    /** Energy moved per {@link #STEP_TICKS}-tick step, expressed as a per-tick rate (rounded to nearest). */
    public static int perTick(long energyPerStep) {
        // Adding half a step before dividing rounds to nearest: 12 per step gives (12 + 2) / 5 = 2
        // per tick, 13 gives 3.
        return (int) ((energyPerStep + STEP_TICKS / 2) / STEP_TICKS);
    }

    public static long pack(BlockPos pos) {
        return Pos.pack(pos.getX(), pos.getY(), pos.getZ());
    }

    public static BlockPos unpack(long pos) {
        return new BlockPos(Pos.x(pos), Pos.y(pos), Pos.z(pos));
    }

    /** Makes the engine match the cable block at {@code pos}. */
    public void syncCable(BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof CableBlock cable)) return;
        long packed = pack(pos);
        // remove runs first, so the pending burnout is cleared even when the block is no longer
        // conducting.
        boolean pending = burntWhileUnloaded.remove(packed);
        if (pending && CableBlock.conducts(state)) {
            // Burnt out while unloaded and now back as conducting wire: burn it out now that the
            // block is loaded. A non-conducting state means it was already accounted for.
            cable.burnOut(level, pos, state);
            setDirty();
            return;
        }
        boolean changed = CableBlock.conducts(state)
                ? grid.addConductor(packed, cable.kind().type())
                : grid.removeConductor(packed);
        if (changed || pending) setDirty();
    }

    /** A cable's block disappeared: remove the conductor and forget any pending burnout. */
    public void removeCable(BlockPos pos) {
        long packed = pack(pos);
        boolean changed = grid.removeConductor(packed);
        // Uses a non-short-circuit or, so the pending burnout is always forgotten even when a
        // conductor was removed.
        changed |= burntWhileUnloaded.remove(packed);
        if (changed) setDirty();
    }

    /**
     * Runs a grid step every {@link #STEP_TICKS} ticks, then burns out the conductors that failed
     * during it.
     */
    public void tick() {
        // Steps run only on game times divisible by STEP_TICKS; each step covers that many ticks
        // of energy.
        if (level.getGameTime() % STEP_TICKS != 0) return;
        grid.step(STEP_TICKS);
        if (!failed.isEmpty()) {
            // Burnouts change blocks and conductors, so they are applied only after the step and
            // then cleared for the next one.
            for (int i = 0; i < failed.size(); i++) burnOut(failed.getLong(i));
            failed.clear();
        }
    }

    @Override
    public void conductorFailed(long pos, CableType type) {
        // Flagged now, destroyed after the step so the grid does not change mid-step.
        // Tripping types fail even when cable burnout is disabled.
        if (cablesBurnOut || type.trips()) failed.add(pos);
    }

    private void burnOut(long packed) {
        BlockPos pos = unpack(packed);
        // Cables in unloaded chunks are not force-loaded; they are remembered and burnt out on
        // their next sync.
        if (level.hasChunkAt(pos)) {
            BlockState state = level.getBlockState(pos);
            // A loaded cable that conducts is burnt out through its block, which is expected to
            // resync and remove the conductor; anything else just drops the conductor here.
            if (state.getBlock() instanceof CableBlock cable && CableBlock.conducts(state)) {
                cable.burnOut(level, pos, state);
                return;
            }
        } else {
            burntWhileUnloaded.add(packed);
        }
        if (grid.removeConductor(packed)) {
            setDirty();
        }
    }

    private Map<String, long[]> conductorsByKind() {
        Map<String, LongArrayList> lists = new HashMap<>();
        // Groups positions by cable type id, the same id CableKind.byId resolves when the data is
        // loaded.
        for (Conductor conductor : grid.conductors()) {
            lists.computeIfAbsent(conductor.type().id(), id -> new LongArrayList()).add(conductor.pos());
        }
        Map<String, long[]> arrays = new HashMap<>();
        lists.forEach((id, list) -> arrays.put(id, list.toLongArray()));
        return arrays;
    }
}
