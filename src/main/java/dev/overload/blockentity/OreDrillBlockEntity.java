package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.Overload;
import dev.overload.block.DrillFrameBlock;
import dev.overload.menu.DrillMenu;
import dev.overload.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

import org.jspecify.annotations.Nullable;

/**
 * Draws ore from the {@link #ORE} loot table while a derrick of drill frames stands on top of it in
 * the overworld. Nothing can be put into it; pipes may take from every slot.
 */
public class OreDrillBlockEntity extends WorkMachineBlockEntity {

	/**
	 * ALL_SLOTS must list exactly these indices 0 to 7.
	 */
	public static final int SLOTS = 8;

	/** The loot table every finished item is drawn from. */
	public static final ResourceKey<LootTable> ORE = ResourceKey.create(Registries.LOOT_TABLE, Overload.id("gameplay/ore_drill"));

	public static final int DERRICK_HEIGHT = 3;

	private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7};
	/** Ticks between two checks of the derrick. */
	private static final int DERRICK_CHECK_TICKS = 20;

	private boolean derrickStands;
	// Far enough in the past to force a check, without overflowing the subtraction.
	private long derrickCheckedAt = Long.MIN_VALUE / 2;

	public OreDrillBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.ORE_DRILL.get(), pos, state, SLOTS);
	}

	public static long drillPower() { return Config.get(Config.ORE_DRILL_POWER); }

	/** Energy spent per ore drawn. */
	public static long energyPerOre() { return Config.get(Config.ORE_DRILL_ENERGY_PER_ORE); }

	@Override
	protected long basePower() { return drillPower(); }

	@Override
	protected long baseEnergyPerItem() { return energyPerOre(); }

	/** No input slots: the work depends on the world rather than on items. */
	@Override
	protected boolean hasInput() { return false; }

	/** Only in the overworld, and only while the derrick stands. */
	@Override
	protected boolean hasWork() { return level != null && level.dimension() == Level.OVERWORLD && derrickStands(); }

	/** No derrick if the frames are missing, otherwise no ore. */
	@Override
	protected @Nullable DeviceStatus blockedStatus() {
		// Used when no work is possible, so a standing derrick outside the overworld also reports
		// as no ore.
		return derrickStands() ? DeviceStatus.NO_ORE : DeviceStatus.NO_DERRICK;
	}

	/**
	 * Whether drill frames fill the {@link #DERRICK_HEIGHT} blocks above; looked up again at most every
	 * {@link #DERRICK_CHECK_TICKS} ticks, since {@link #hasWork} runs every working tick.
	 */
	public boolean derrickStands() {
		if (level == null)
			return false;
		long now = level.getGameTime();
		// The second test forces a check when game time is behind the last check, as it can be
		// after the sentinel is reset or time is set back.
		if (now - derrickCheckedAt >= DERRICK_CHECK_TICKS || now < derrickCheckedAt) {
			derrickCheckedAt = now;
			// Starts true and is cleared by any storey that is not a drill frame, so one gap
			// anywhere breaks the derrick.
			derrickStands = true;
			for (int storey = 1; storey <= DERRICK_HEIGHT; storey++)
				derrickStands &= level.getBlockState(worldPosition.above(storey)).getBlock() instanceof DrillFrameBlock;
		}
		return derrickStands;
	}

	/** A neighbour changing may have changed the derrick - check again at once. */
	@Override
	public void neighborChanged(Direction face, BlockState neighbor) {
		// The same half of Long.MIN_VALUE as the initial value, so the next derrickStands call
		// looks again at once.
		derrickCheckedAt = Long.MIN_VALUE / 2;
	}

	/** Sets the frames above active while the drill works, and inactive otherwise. */
	@Override
	protected void lookChanged(boolean working) {
		if (level == null)
			return;
		for (int storey = 1; storey <= DERRICK_HEIGHT; storey++) {
			BlockPos pos = worldPosition.above(storey);
			BlockState frame = level.getBlockState(pos);
			// Writes only frames whose state differs, which avoids block updates every time the
			// look is refreshed.
			if (frame.getBlock() instanceof DrillFrameBlock && frame.getValue(DrillFrameBlock.ACTIVE) != working)
				level.setBlock(pos, frame.setValue(DrillFrameBlock.ACTIVE, working), Block.UPDATE_CLIENTS);
		}
	}

	/** At least one slot is empty. */
	@Override
	protected boolean hasRoom() {
		// One empty slot is enough to start, although a roll can produce more than fits.
		for (ItemStack stack : items)
			if (stack.isEmpty())
				return true;
		return false;
	}

	@Override
	protected void finishOne() {
		// Loot tables exist only on the server, so on the client finishing does nothing.
		if (!(level instanceof ServerLevel serverLevel))
			return;
		LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(ORE);
		// A roll can yield several stacks; anything left once the slots are full is lost.
		for (ItemStack found : table.getRandomItems(new LootParams.Builder(serverLevel).create(LootContextParamSets.EMPTY)))
			store(found);
	}

	/** Stacks onto matching items first, then fills empty slots. */
	private void store(ItemStack found) {
		// First pass only tops up stacks of the same item and components, up to their maximum
		// size.
		for (int slot = 0; slot < SLOTS && !found.isEmpty(); slot++) {
			ItemStack present = items.get(slot);
			if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, found)) {
				int moved = Math.min(found.getCount(), present.getMaxStackSize() - present.getCount());
				present.grow(moved);
				found.shrink(moved);
			}
		}
		// Second pass puts the rest into the first empty slot and zeroes what was found, so the
		// loop ends after one slot.
		for (int slot = 0; slot < SLOTS && !found.isEmpty(); slot++)
			if (items.get(slot).isEmpty()) {
				items.set(slot, found.copy());
				found.setCount(0);
			}
	}

	@Override
	protected int[] outputSlots() { return ALL_SLOTS; }

	/** Nothing may be put into it. */
	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		return false;
	}

	@Override
	public int[] getSlotsForFace(Direction side) { return ALL_SLOTS; }

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) { return false; }

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) { return true; }

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new DrillMenu(containerId, playerInventory, this, this, syncedData());
	}
}
