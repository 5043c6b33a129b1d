package dev.overload.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** An accumulator: a silent device with a charge meter on its face. */
public class AccumulatorBlock extends DeviceBlock {
	/** The meter, 0 when empty to 4 when full; the block entity's server tick keeps it current. */
	public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

	public AccumulatorBlock(MachineTier tier, DeviceBlock.Factory factory, BlockBehaviour.Properties properties) {
		// The null is where the running sound goes; ModuleInstallerBlock passes its own sound
		// here.
		super(tier, factory, null, properties);
		registerDefaultState(defaultBlockState().setValue(CHARGE, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		// DeviceBlock's properties are added first, and the meter is added after them.
		builder.add(CHARGE);
	}
}
