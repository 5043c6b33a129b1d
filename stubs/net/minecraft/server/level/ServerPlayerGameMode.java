// Stand-in (part of the plain host in stubs/): Minecraft's ServerPlayerGameMode, a player breaking and using blocks on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The player breaks the block: BreakBlockEvent (cancelling keeps the block), the block's playerWillDestroy, the
     * block removed, then, unless in creative, its loot dropped as item entities.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.isSpectator() || !player.getAbilities().mayBuild) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(player)).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState removed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean changed = level.removeBlock(pos, false);
        if (changed && !player.isCreative()) {
            // Drops are made straight away here, while the game first damages the tool and then
            // calls the block's playerDestroy, which also adds exhaustion and stats.
            Block.dropResources(removed, level, pos, blockEntity, player, player.getMainHandItem().copy());
        }
        return changed;
    }

    /**
     * The player uses the block with a stack in a hand: RightClickBlock, the item's onItemUseFirst, the block's
     * useItemOn (then useWithoutItem when it asks to try with an empty hand), and last the item's useOn.
     * Static so that a player that is not a server player (a test's mock player) can use blocks the same way.
     */
    public static InteractionResult useItemOn(Player user, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(user, hand)).isCanceled()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(user, hand, hit);
        if (!stack.isEmpty()) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) {
                return first;
            }
        }
        boolean handsBusy = !user.getMainHandItem().isEmpty() || !user.getOffhandItem().isEmpty();
        if (!(user.isSecondaryUseActive() && handsBusy)) {
            InteractionResult result = state.useItemOn(stack, level, user, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, user, hit);
                if (empty.consumesAction()) {
                    return empty;
                }
            }
        }
        if (stack.isEmpty() || user.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        InteractionResult result = stack.useOn(context);
        if (user.isCreative()) {
            stack.setCount(count); // creative players keep what they place
        }
        return result;
    }

    /** The player uses the held stack in the air (Item.use); a transformed stack replaces the held one. */
    public static InteractionResult useItem(Player user, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || user.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        InteractionResult result = stack.getItem().use(level, user, hand);
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                && success.heldItemTransformedTo() != stack) {
            user.setItemInHand(hand, success.heldItemTransformedTo());
        }
        return result;
    }

    /** Uses the block the player looks at with the main hand, then the off hand, as a right click does. */
    public InteractionResult useBlock(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItemOn(player, player.level(), player.getItemInHand(hand), hand, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }
}
