package dev.overload.item;

import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Taps a log that still has its bark: the log dries out, keeping the way it lies, and gives up
 * its resin. In the crafting grid it stays and wears, like the other crafting tools.
 */
public class TreeTapItem extends CraftingToolItem {
    /** Sticky Resin from one tapping. */
    private static final int RESIN_PER_TAP = 2;

    public TreeTapItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos pos = context.getClickedPos();
        BlockState log = context.getLevel().getBlockState(pos);
        // Anything but a bark log passes, and costs nothing.
        if (!hasBark(log)) {
            // PASS leaves the click free for other handlers, and the tap takes no wear.
            return InteractionResult.PASS;
        }
        // Only the server changes the log; the client still reports SUCCESS so the hand swings.
        if (context.getLevel() instanceof ServerLevel level) {
            // The dried log copies the axis so it lies as the log did. hasBark guarantees the
            // property exists, so getValue cannot throw here.
            level.setBlock(pos, ModBlocks.DRIED_LOG.get().defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, log.getValue(RotatedPillarBlock.AXIS)), Block.UPDATE_ALL);
            // The resin comes out as one single-item pop per count, not as one stack.
            for (int i = 0; i < RESIN_PER_TAP; i++) {
                Block.popResource(level, pos, new ItemStack(ModItems.STICKY_RESIN.get()));
            }
            level.playSound(null, pos, ModSounds.TREE_TAP.get(), SoundSource.BLOCKS, 1f, 1f);
            Player player = context.getPlayer();
            if (player != null) {
                // With no player to charge, the tap takes no wear.
                context.getItemInHand().hurtAndBreak(1, player, context.getHand());
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** A log with its bark on: in the logs tag, lying along an axis, neither stripped nor dried. */
    private static boolean hasBark(BlockState state) {
        // DRIED_LOG is excluded so a tapped log cannot be tapped again. Stripped logs are told
        // apart only by a registry path starting with "stripped_", in any namespace.
        return state.is(BlockTags.LOGS)
                && !state.is(ModBlocks.DRIED_LOG)
                && state.hasProperty(RotatedPillarBlock.AXIS)
                && !BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().startsWith("stripped_");
    }
}
