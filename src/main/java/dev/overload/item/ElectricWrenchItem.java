package dev.overload.item;

import dev.overload.Config;
import dev.overload.block.ConnectorBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jspecify.annotations.Nullable;

/**
 * Rotates devices and connectors.
 * Electric: every turn spends a fixed amount of energy and the wrench refuses to work on an empty
 * battery.
 */
public class ElectricWrenchItem extends ElectricItem {
    private static final Direction[] FACES = Direction.values();

    public ElectricWrenchItem(Properties properties) {
        // A capacity of 0 is passed here because capacity() is overridden to read from config.
        super(properties, 0, false);
    }

    @Override
    public int capacity() {
        return Config.get(Config.WRENCH_CAPACITY);
    }

    /** Energy spent per turn. */
    public static int energyPerUse() {
        return Config.get(Config.WRENCH_ENERGY_PER_USE);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // A rotation of null means the block is neither a device nor a connector, so the click
        // passes through to the block.
        BlockState rotated = turned(level.getBlockState(pos), player != null && player.isSecondaryUseActive());
        if (rotated == null) {
            return InteractionResult.PASS;
        }

        int cost = energyPerUse();
        // The energy check runs on both sides, so the client also refuses on an empty battery.
        if (energy(stack) < cost) {
            if (player != null && !level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("overload.tool.empty").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Block changes, sound and energy spending happen only on the server, in that order.
        if (!level.isClientSide()) {
            level.setBlock(pos, rotated, Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.WRENCH.get(), SoundSource.BLOCKS, 0.5f, 1f);
            use(stack, cost);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The next state of a turned block, or null if that is not something a wrench concerns itself
     * with.
     *
     * <p>Devices rotate by 90 degrees, connectors step through all six faces; sneaking turns the
     * other way.
     */
    private static @Nullable BlockState turned(BlockState state, boolean backwards) {
        Block block = state.getBlock();
        if (block instanceof DeviceBlock) {
            return state.rotate(backwards ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90);
        }
        if (block instanceof ConnectorBlock) {
            // Adding 5 modulo 6 is the same as stepping back one face, which avoids a negative
            // index.
            int step = backwards ? FACES.length - 1 : 1;
            int next = state.getValue(BlockStateProperties.FACING).ordinal() + step;
            // Faces are stepped in Direction ordinal order, which includes up and down.
            return state.setValue(BlockStateProperties.FACING, FACES[next % FACES.length]);
        }
        return null;
    }
}
