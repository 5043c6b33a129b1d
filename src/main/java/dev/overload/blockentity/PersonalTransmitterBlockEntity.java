package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.item.ItemEnergy;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Beams grid energy to the gear of players within {@link #range}. The grid fills its buffer; only
 * {@link #EFFICIENCY_PERCENT} of what leaves the buffer arrives at the players' gear.
 */
public class PersonalTransmitterBlockEntity extends GridDeviceBlockEntity {

	/** Percentage delivered of what left the buffer - what the players' gear actually stored of it. */
	public static final int EFFICIENCY_PERCENT = 90;

	/** Buffer ceiling, in multiples of five times the rate. */
	private static final int BUFFER_STEPS = 2;

	/** Banked energy; what actually arrives is {@link #EFFICIENCY_PERCENT} of it. */
	private long buffer;

	/** Accepted by players during the step beamed last. */
	private long lastSent;
	private int lastPlayers;

	public PersonalTransmitterBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.PERSONAL_TRANSMITTER.get(), pos, state);
	}

	public static long rate() { return Config.get(Config.PERSONAL_TRANSMITTER_RATE); }

	/** How far the beam reaches, in blocks. */
	public static int range() { return Config.get(Config.PERSONAL_TRANSMITTER_RANGE); }

	public long buffered() { return buffer; }

	/** Energy per tick accepted by players, as last beamed. */
	public int sending() { return GridSavedData.perTick(lastSent); }

	public int playersReached() { return lastPlayers; }

	private long capacity() { return rate() * GridSavedData.STEP_TICKS * BUFFER_STEPS; }

	/** Every face but the top draws from the grid. */
	@Override
	public SideMode sideMode(Direction face) {
		return face == Direction.UP ? SideMode.OFF : SideMode.INPUT;
	}

	@Override protected GridDevice.Role role() { return GridDevice.Role.SINK; }

	@Override
	protected void onGridStep(int ticks) {
		if (level instanceof ServerLevel serverLevel)
			beamTo(serverLevel.players(), ticks);
	}

	@Override
	protected long requestFromGrid(int ticks) {
		// Limited by free capacity and by the rate for these ticks, less what this step already
		// received.
		return Math.min(capacity() - buffer, rate() * ticks - filledThisStep());
	}

	@Override
	protected void filledByGrid(long fe) {
		buffer += fe;
		setChanged();
	}

	/**
	 * Splits the buffer across the living, non-spectating players inside {@link #range}; only what their
	 * gear accepts, plus the loss on it, leaves the buffer.
	 */
	public void beamTo(Iterable<? extends Player> players, int ticks) {
		// Cleared every step, so the display shows zero when nothing was beamed.
		lastSent = 0;
		lastPlayers = 0;
		if (buffer <= 0)
			return;
		double reach = range() + 0.5;
		int inRange = 0;
		// Players are counted first so the share is known before anyone is charged; the same
		// filter is applied in both passes.
		for (Player player : players)
			if (reaches(player, reach))
				inRange++;
		if (inRange == 0)
			return;
		// The split is made once, from the buffer at the start, so players later in the loop get
		// the same share even after others have drawn.
		long share = buffer / inRange;
		for (Player player : players) {
			if (!reaches(player, reach))
				continue;
			// The offer is the share after the loss; what leaves the buffer is what arrived grossed back
			// up, rounded up, so the loss is always paid in full.
			long arriving = ItemEnergy.chargeAll(player, share * EFFICIENCY_PERCENT / 100, rate() * ticks);
			if (arriving > 0) {
				// Gross-up rounds up: 45 arriving takes (4500 + 89) / 90 = 50 from the buffer, and
				// 46 takes 52; the min keeps the buffer from going below zero.
				buffer -= Math.min(buffer, (arriving * 100 + EFFICIENCY_PERCENT - 1) / EFFICIENCY_PERCENT);
				lastSent += arriving;
				lastPlayers++;
			}
		}
		if (lastSent > 0) {
			setChanged();
			markWorking();
		}
	}

	private boolean reaches(Player player, double reach) {
		return !player.isSpectator()
				&& player.isAlive()
				&& player.blockPosition().closerThan(worldPosition, reach);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A negative saved value is read as zero.
		buffer = Math.max(0, input.getLongOr("buffer", 0L));
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putLong("buffer", buffer);
	}
}
