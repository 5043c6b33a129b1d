/*
 * Reads grid figures when the item is used on a cable block or a GridAttachable block. useOn
 * filters the clicked block, then read shows the readout on the server and puts this item on
 * cooldown. While the cooldown runs, clicks still succeed but show nothing.
 */
package dev.overload.item;

import dev.overload.block.CableBlock;
import dev.overload.block.GridAttachable;
import dev.overload.world.GridReadout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Reads the grid - clicking a cable or a port speaks the numbers. */
public class MultimeterItem extends Item {
    /** One reading per half-second, kept as an item cooldown. */
    private static final int READ_INTERVAL_TICKS = 10;

    public MultimeterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Block block = context.getLevel().getBlockState(context.getClickedPos()).getBlock();
        Player player = context.getPlayer();
        // Without a player there is no one to show the reading to, and any other block is passed
        // on untouched.
        if (player == null
                || !(block instanceof CableBlock || block instanceof GridAttachable)) {
            return InteractionResult.PASS;
        }
        return read(context.getItemInHand(), context.getLevel(), player,
                context.getClickedPos(), context.getClickedFace());
    }

    /** Shows the reading on the server; the cooldown is set on both sides. */
    public static InteractionResult read(
            ItemStack meter, Level level, Player player, BlockPos pos, Direction face) {
        // A click during the cooldown skips both the readout and a fresh cooldown, so spamming
        // cannot extend it.
        if (!player.getCooldowns().isOnCooldown(meter)) {
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                GridReadout.show(serverPlayer, serverLevel, pos, face);
            }
            // With READ_INTERVAL_TICKS at 10, a reading at tick 100 blocks the next one until tick
            // 110.
            player.getCooldowns().addCooldown(meter, READ_INTERVAL_TICKS);
        }
        // SUCCESS is returned even on cooldown, so the click is consumed rather than falling
        // through to the clicked block.
        return InteractionResult.SUCCESS;
    }
}
