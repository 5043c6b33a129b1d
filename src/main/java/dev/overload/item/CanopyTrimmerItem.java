package dev.overload.item;

import dev.overload.registry.ModSounds;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Strips the leaves off a tree from any log or leaf block, dropping them as items. Electric: a fixed
 * energy cost per leaf, capped by how many could be paid for — a trimmer that cannot afford it all
 * leaves the rest on.
 */
public class CanopyTrimmerItem extends ElectricItem {
    public static final int CAPACITY = 100_000;

    /** Energy per leaf block removed. */
    public static final int ENERGY_PER_LEAF = 200;

    /** Ceiling on one activation, however full the battery. */
    public static final int MAX_LEAVES = 512;

    /** How far the flood fill reaches sideways from the struck block. */
    private static final int REACH_SIDEWAYS = 7;

    /** How far the flood fill reaches vertically from the struck block. */
    private static final int REACH_UPWARD = 24;

    private static final int COOLDOWN_TICKS = 10;
    private static final int STACK_SIZE = 64;

    public CanopyTrimmerItem(Properties properties) {
        super(properties, CAPACITY, false);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos origin = context.getClickedPos();
        // Clicks on anything but a log or leaf block fall through so other handlers can act.
        if (!isTreePart(level.getBlockState(origin))) {
            return InteractionResult.PASS;
        }

        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Only the server trims; the client still reports SUCCESS so the hand swing plays.
        if (level instanceof ServerLevel server) {
            int removed = trim(server, origin, stack);
            if (removed == 0 && player != null) {
                // Nothing removed: either the battery is too low or there were no leaves to reach.
                String reason = energy(stack) < ENERGY_PER_LEAF ? "overload.tool.empty" : "overload.trimmer.no_leaves";
                player.sendOverlayMessage(Component.translatable(reason).withStyle(ChatFormatting.RED));
            }
            if (player != null) {
                // The cooldown applies even when nothing was removed.
                player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static boolean isTreePart(BlockState state) {
        return state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS);
    }

    /**
     * Removes the connected leaves from a struck block, spending energy for them and dropping each
     * leaf block as its item at the struck block.
     *
     * @return the number of leaf blocks removed
     */
    public static int trim(ServerLevel level, BlockPos origin, ItemStack stack) {
        // The budget is the number of leaves that can be paid for, capped at 512. For example,
        // 100000 FE buys 500 leaves, and 150 FE buys 0.
        int budget = Math.min(MAX_LEAVES, energy(stack) / ENERGY_PER_LEAF);
        if (budget == 0) {
            return 0;
        }

        Map<Item, Integer> drops = new LinkedHashMap<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        LongOpenHashSet seen = new LongOpenHashSet();
        frontier.add(origin);
        // The origin is marked seen before the loop so it is never queued a second time.
        seen.add(origin.asLong());

        int removed = 0;
        // The search stops once the budget is spent, even if leaves remain on the tree.
        while (!frontier.isEmpty() && removed < budget) {
            BlockPos pos = frontier.poll();
            BlockState state = level.getBlockState(pos);
            if (state.is(BlockTags.LEAVES)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                drops.merge(state.getBlock().asItem(), 1, Integer::sum);
                removed++;
            }

            // All 26 neighbours are searched, so diagonally touching leaves are reached. The reach
            // limits are measured from the origin, not from the current block, and they bound
            // downward as well as upward.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                if (Math.abs(near.getX() - origin.getX()) > REACH_SIDEWAYS
                        || Math.abs(near.getZ() - origin.getZ()) > REACH_SIDEWAYS
                        || Math.abs(near.getY() - origin.getY()) > REACH_UPWARD) {
                    continue;
                }
                // A position is marked seen even when it is not a tree part, so each block is
                // checked at most once. Logs are queued so the search can pass through the trunk.
                if (seen.add(near.asLong()) && isTreePart(level.getBlockState(near))) {
                    // betweenClosed reuses one mutable position, so it must be copied before it is
                    // queued.
                    frontier.add(near.immutable());
                }
            }
        }

        if (removed > 0) {
            // Payment happens after removal. The budget guarantees that the cost is at most the
            // stored energy.
            use(stack, removed * ENERGY_PER_LEAF);
            drops.forEach((item, count) -> {
                // Drops are split into stacks of at most 64. For example, 150 oak leaves drop as
                // stacks of 64, 64 and 22.
                while (count > 0) {
                    int stackSize = Math.min(count, STACK_SIZE);
                    Block.popResource(level, origin, new ItemStack(item, stackSize));
                    count -= stackSize;
                }
            });
            level.playSound(null, origin, ModSounds.CANOPY_TRIMMER.get(), SoundSource.BLOCKS, 1f, 1f);
        }
        return removed;
    }
}
