package dev.overload.blockentity;

import dev.overload.block.ChargingStationBlock;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.item.ItemEnergy;
import dev.overload.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * Buffers FE from the grid and uses it to charge the items of players standing on the station.
 */
public class ChargingStationBlockEntity extends GridDeviceBlockEntity {
    /**
     * CAPACITY bounds the buffer; requests and loads keep it within 0..CAPACITY.
     */
    public static final long CAPACITY = 400_000;
    /**
     * GRID_RATE is FE per tick drawn from the grid; ITEM_RATE is FE per tick given to items.
     */
    public static final int GRID_RATE = 512;
    public static final int ITEM_RATE = 5_000;

    private static final int CHARGE_INTERVAL_TICKS = 4;
    private static final double INSET = 0.2;

    private long buffer;
    /** Game time of the last charge; {@code -1} until something has been charged. */
    private long lastChargeTick = -1;

    public ChargingStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHARGING_STATION.get(), pos, state);
    }

    public long buffered() { return buffer; }

    // Takes grid power on every side except the top and the front.
    @Override public SideMode sideMode(Direction face) {
        return face == Direction.UP || face == ChargingStationBlock.facing(getBlockState())
                ? SideMode.OFF : SideMode.INPUT;
    }

    @Override protected GridDevice.Role role() { return GridDevice.Role.SINK; }

    @Override protected long requestFromGrid(int ticks) {
        // Limited both by free buffer space and by GRID_RATE times the ticks, less what was
        // already filled this step; e.g. 2 ticks with 300 filled asks for 1,024 - 300 = 724.
        return Math.min(CAPACITY - buffer, (long) GRID_RATE * ticks - filledThisStep());
    }

    @Override protected void filledByGrid(long fe) {
        buffer += fe;
        setChanged();
    }

    /** Every few ticks, charge players standing on the station from the buffer. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ChargingStationBlockEntity station) {
        // Runs only every CHARGE_INTERVAL_TICKS game ticks; the light check below runs on the same
        // beat.
        if (level.getGameTime() % CHARGE_INTERVAL_TICKS != 0) return;

        if (station.buffer > 0) {
            // The block's space plus one block above, narrowed by INSET on each horizontal side,
            // so only players standing on the pad are found.
            AABB pad = new AABB(pos).expandTowards(0, 1, 0).deflate(INSET, 0, INSET);
            for (Player player : level.getEntitiesOfClass(Player.class, pad)) {
                station.charge(player);
            }
        }

        // Stay lit for two intervals after the last charge so the light does not flicker between pulses.
        boolean lit = station.lastChargeTick >= 0
                && level.getGameTime() - station.lastChargeTick <= CHARGE_INTERVAL_TICKS * 2L;
        // The block state is written only when the lit flag changes, avoiding a block update every
        // interval.
        if (state.getValue(ChargingStationBlock.ACTIVE) != lit) {
            ChargingStationBlock.setActive(level, pos, state, lit);
        }
    }

    /** Charges the player's items from the buffer; returns the FE given. */
    public long charge(Player player) {
        // ITEM_RATE per tick over the ticks between charges.
        long given = ItemEnergy.chargeAll(player, buffer, (long) ITEM_RATE * CHARGE_INTERVAL_TICKS);
        // The time and dirty flag are touched only when some FE was actually given.
        if (given > 0) {
            buffer -= given;
            if (level != null) lastChargeTick = level.getGameTime();
            setChanged();
        }
        return given;
    }

    /** Sets the buffer, clamped to 0..CAPACITY. */
    public void setBuffered(long fe) { buffer = Math.max(0, Math.min(CAPACITY, fe)); setChanged(); }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamped so a saved value out of range cannot overfill or go negative.
        buffer = Math.max(0, Math.min(CAPACITY, input.getLongOr("buffer", 0L)));
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("buffer", buffer);
    }
}
