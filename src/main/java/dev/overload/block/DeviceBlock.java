package dev.overload.block;

import dev.overload.ClientConfig;
import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.blockentity.GridDeviceBlockEntity;
import dev.overload.grid.Tier;
import dev.overload.item.MultimeterItem;
import dev.overload.world.GridReadout;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Shared base for every Overload Power machine block — hull, facing, sounds, the Multimeter reading, and the menu
 * open. A {@link Factory} builds its block entity, so each machine still gets its own typed {@code BlockEntityType}.
 */
public class DeviceBlock extends Block implements EntityBlock, GridAttachable {

    /**
     * Lit while the machine is working; animateTick plays the machine sound only in this state.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /** Whether the device shows its fault indicator. */
    public static final BooleanProperty FAULT = BooleanProperty.create("fault");

    /**
     * Multiplied by the client's machine volume setting; a product of zero or less skips the sound
     * entirely.
     */
    private static final float SOUND_VOLUME = 0.35f;
    /** Chance of a machine sound per animate tick while the machine is active. */
    private static final float SOUND_CHANCE = 0.5f;
    /** Base pitch of the machine sound. */
    public static final float SOUND_PITCH = 1.0f;
    /** Per-sound pitch drift around {@code SOUND_PITCH}. */
    public static final float SOUND_PITCH_SPREAD = 0.08f;

    /** The block entity this device runs. */
    @FunctionalInterface
    public interface Factory {
        BlockEntity create(BlockPos pos, BlockState state);
    }

    /**
     * Hull tier, read by block entities for their stat multipliers.
     */
    private final MachineTier tier;
    private final Factory factory;
    /**
     * May be null for a silent machine; animateTick checks it before every use.
     */
    private final @Nullable Supplier<SoundEvent> sound;

    /** The device's hull tier. */
    public MachineTier tier() {
        return tier;
    }

    /** The horizontal direction a device block's front faces, read from its {@link BlockStateProperties#HORIZONTAL_FACING}. */
    public static Direction facing(BlockState state) {
        return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    /**
     * Defaults to facing north, inactive and without fault, so a state built without placement
     * context is always complete.
     */
    public DeviceBlock(MachineTier tier, Factory factory, @Nullable Supplier<SoundEvent> sound, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        this.factory = factory;
        this.sound = sound;
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(ACTIVE, false)
                .setValue(FAULT, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    /** Drive the accumulator's charge-tool service each server tick and refresh the charge-meter block state. */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the accumulator and battery bank types get a ticker, and only on the server; every
        // other device returns null and is never ticked here.
        if (level.isClientSide() || !AccumulatorBlockEntity.isTypeOf(type)) {
            return null;
        }
        // The type check above passes two types, so the instanceof guard keeps the cast sound
        // whichever one is ticking.
        return (tickLevel, pos, tickState, entity) -> {
            if (entity instanceof AccumulatorBlockEntity accumulator) {
                AccumulatorBlockEntity.serverTick(tickLevel, pos, tickState, accumulator);
            }
        };
    }

    /** Each animate tick, an active machine with a sound has a chance to play it. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Checks the cheap conditions before reading the config, so inactive or silent blocks cost
        // one comparison per animate tick.
        if (sound == null || !state.getValue(ACTIVE) || random.nextFloat() >= SOUND_CHANCE) {
            return;
        }
        float volume = SOUND_VOLUME * ClientConfig.machineVolume();
        if (volume > 0) {
            // Pitch lands in SOUND_PITCH ± SPREAD/2, e.g. 0.96 to 1.04 with the values above.
            level.playLocalSound(pos, sound.get(), SoundSource.BLOCKS, volume,
                    SOUND_PITCH + (random.nextFloat() - 0.5f) * SOUND_PITCH_SPREAD, false);
        }
    }

    /** Accepts a cable at a face whose voltage the device takes and whose side mode isn't {@link SideMode#OFF}. */
    @Override
    public boolean acceptsCable(BlockGetter level, BlockPos pos, BlockState state, Direction face, Tier cableTier) {
        // A face with no GridDeviceBlockEntity behind it refuses every cable, including while the
        // entity is not yet created.
        return level.getBlockEntity(pos) instanceof GridDeviceBlockEntity device
                && device.acceptsVoltage(face, cableTier)
                && device.sideMode(face) != SideMode.OFF;
    }

    /** On the server, tells the device about the neighbour change and schedules a block tick. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Client levels skip this, so neighbour handling and the scheduled tick run on the server
        // only.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof GridDeviceBlockEntity device) {
            device.neighborChanged(direction, neighborState);
            // The one-tick delay lets tick() do the block entity's work after the shape update has
            // finished, instead of inside it.
            scheduledTickAccess.scheduleTick(pos, this, 1);
        }

        return state;
    }

    /** Adds the facing, active, and fault properties to the block state definition. */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING, ACTIVE, FAULT);
    }

    /** Points the block's front toward the placing player. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer looks at the block's back, so the opposite direction makes the front face the
        // player.
        return defaultBlockState().setValue(
                BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    /** Rotates the front when the block's orientation is rotated in-world. */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING,
                rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    /** Mirrors the front when the block is mirrored in-world. */
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror becomes the rotation it implies for the current facing, so only the facing
        // changes.
        return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    /** Defers each machine's shared block tick to its block entity. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof GridDeviceBlockEntity device) {
            device.blockTick();
        }
    }

    /**
     * Right-clicking with a {@link MultimeterItem} reads the clicked side; any other item falls through to the
     * empty-hand use.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item hands over to useWithoutItem, so holding a random item still opens the
        // menu.
        if (!(stack.getItem() instanceof MultimeterItem)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        return MultimeterItem.read(stack, level, player, pos, hit.getDirection());
    }

    /**
     * Right-clicking a device block opens its block entity's menu if it provides one; otherwise the grid readout for
     * the clicked side is shown.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client the branch is skipped but SUCCESS still returns, so the hand swing plays
        // at once while the server does the work.
        if (level instanceof ServerLevel serverLevel
                && player instanceof ServerPlayer serverPlayer) {
            if (level.getBlockEntity(pos) instanceof MenuProvider provider) {
                serverPlayer.openMenu(provider);
            } else {
                GridReadout.show(serverPlayer, serverLevel, pos, hit.getDirection());
            }
        }
        // SUCCESS on both sides stops the item use from falling through after a menu or readout.
        return InteractionResult.SUCCESS;
    }
}
