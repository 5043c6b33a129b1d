package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.BatteryCellBlock;
import dev.overload.grid.GridDevice;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Storage made of the {@link BatteryCellBlock battery cells} connected to the bank. Capacity and
 * rate grow with the number of cells; cells also reachable from another bank make both unusable.
 */
public class BatteryBankBlockEntity extends AccumulatorBlockEntity {
    /** Not yet counted. */
    private static final int UNKNOWN = -1;

    /**
     * Cached once so the flood fills do not copy the direction array for every block visited.
     */
    private static final Direction[] FACES = Direction.values();

    /**
     * Starts as UNKNOWN so a bank with no saved count is counted on load; any negative value reads
     * as zero cells.
     */
    private int cells = UNKNOWN;
    private boolean shared;

    public BatteryBankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BATTERY_BANK.get(), pos, state);
    }

    public int cells() {
        return Math.max(0, cells);
    }

    /** Works only with at least one cell and no other bank on the same cells. */
    private boolean works() {
        return cells() > 0 && !shared;
    }

    /**
     * With 4 cells and a cell capacity of 10,000 this gives 40,000; a bank that does not work has
     * no capacity at all.
     */
    @Override public long capacity() {
        return works() ? cells() * Config.get(Config.BATTERY_CELL_CAPACITY) : 0L;
    }

    /**
     * The product grows with the cell count but is capped at the configured bank maximum, e.g. 20
     * cells at 100 each gives 2,000, held to the cap if that is lower.
     */
    @Override public long rate() {
        return works()
                ? Math.min(Config.get(Config.BATTERY_BANK_MAX_RATE),
                (long) cells() * Config.get(Config.BATTERY_CELL_RATE))
                : 0L;
    }

    @Override protected GridDevice.Role role() { return GridDevice.Role.STORAGE; }

    // Never ask the grid for a negative amount.
    @Override protected long requestFromGrid(int ticks) { return Math.max(0L, super.requestFromGrid(ticks)); }

    /**
     * Shared cells are reported before a missing cell count, so a shared bank never shows
     * NO_CELLS.
     */
    @Override public DeviceStatus status() {
        if (shared) return DeviceStatus.SHARED_CELLS;
        return cells() == 0 ? DeviceStatus.NO_CELLS : super.status();
    }

    @Override protected boolean showsFault() {
        return shared || cells() == 0 || super.showsFault();
    }

    @Override public void onLoad() {
        super.onLoad();
        // Only an uncounted bank walks the cells here; a saved count is kept until a neighbour or
        // cell changes.
        if (cells == UNKNOWN) count();
    }

    @Override public void neighborChanged(Direction face, BlockState neighbor) {
        count();
    }

    /**
     * Flood-fill the cells reachable from us, up to the configured limit, and note whether another
     * bank is reached through them. Marks the block entity changed only when the result differs.
     */
    public void count() {
        // Counting needs block states, so it runs only on the server; on the client the saved
        // count stands.
        if (!(level instanceof ServerLevel serverLevel)) return;
        int limit = Config.get(Config.BATTERY_BANK_MAX_CELLS);
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        seen.add(worldPosition);
        open.add(worldPosition);
        int found = 0;
        boolean touchesAnother = false;
        while (!open.isEmpty()) {
            BlockPos from = open.poll();
            for (Direction face : FACES) {
                BlockPos beside = from.relative(face);
                // The seen set keeps each position visited once, and unloaded positions are
                // skipped so counting never loads chunks.
                if (!seen.add(beside) || !serverLevel.isLoaded(beside)) continue;
                BlockState state = serverLevel.getBlockState(beside);
                if (state.getBlock() instanceof BatteryCellBlock) {
                    // Cells past the limit are neither counted nor walked through, so a bank
                    // beyond them is not seen as shared.
                    if (found < limit) { found++; open.add(beside); }
                } else if (state.is(ModBlocks.BATTERY_BANK) && !from.equals(worldPosition)) {
                    // Only a bank reached through a cell shares the chain; one right beside us does not.
                    touchesAnother = true;
                }
            }
        }
        // Writing only on a change avoids marking the chunk dirty on every neighbour update.
        if (found != cells || touchesAnother != shared) {
            cells = found;
            shared = touchesAnother;
            setChanged();
        }
    }

    /**
     * A cell was placed or broken at {@code pos}: re-count every bank reachable from there.
     */
    public static void cellsChangedAt(ServerLevel level, BlockPos pos) {
        // Walk up to twice the per-bank limit so banks on either side of a chain are reached.
        int limit = 2 * Config.get(Config.BATTERY_BANK_MAX_CELLS);
        // Counts cells passed, not positions visited, so the walk stops spreading once the limit
        // is reached.
        int cellsPassed = 0;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        List<BatteryBankBlockEntity> banks = new ArrayList<>();
        seen.add(pos);
        open.add(pos);
        while (!open.isEmpty()) {
            BlockPos from = open.poll();
            for (Direction face : FACES) {
                BlockPos beside = from.relative(face);
                if (!seen.add(beside) || !level.isLoaded(beside)) continue;
                BlockState state = level.getBlockState(beside);
                if (state.getBlock() instanceof BatteryCellBlock) {
                    if (cellsPassed < limit) { cellsPassed++; open.add(beside); }
                } else if (level.getBlockEntity(beside) instanceof BatteryBankBlockEntity bank) {
                    banks.add(bank);
                }
            }
        }
        // Re-counting after the walk lets each bank run its own fill with its own limit and
        // sharing rule.
        for (BatteryBankBlockEntity bank : banks) bank.count();
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing count loads as UNKNOWN, which makes onLoad count again.
        cells = input.getIntOr("cells", UNKNOWN);
        shared = input.getBooleanOr("shared_cells", false);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An uncounted bank saves no count, so it is counted again on load.
        if (cells != UNKNOWN) output.putInt("cells", cells);
        output.putBoolean("shared_cells", shared);
    }
}
