package dev.overload.item;

import dev.overload.liquid.Liquid;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * A fluid canister: the empty one, or one full canister ({@link Liquid#CANISTER} mB) of a liquid.
 * Tanks fill and empty them (see {@code Canisters}); by hand, an empty one dipped into a water
 * source comes away full of water and the water stays.
 */
public class CanisterItem extends Item {
    /** Null for the empty canister. */
    private final @Nullable Liquid liquid;

    /**
     * Each liquid is its own item, so what a canister holds is fixed by the item, not by the
     * stack.
     */
    public CanisterItem(@Nullable Liquid liquid, Properties properties) {
        super(properties);
        this.liquid = liquid;
    }

    /** The liquid in the stack, or null for the empty canister and for anything that is not a canister. */
    public static @Nullable Liquid liquidIn(ItemStack stack) {
        return stack.getItem() instanceof CanisterItem canister ? canister.liquid : null;
    }

    /** A fresh empty canister. */
    public static ItemStack empty() {
        return new ItemStack(ModItems.FLUID_CANISTER.get());
    }

    /** A fresh canister full of {@code liquid}. */
    public static ItemStack filled(Liquid liquid) {
        return new ItemStack(ModItems.canister(liquid));
    }

    /**
     * The pick includes fluids, so the ray stops at the water's surface instead of passing through
     * to the block under it.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Full canisters are never poured out, and only a water source fills an empty one.
        if (liquid != null
                || !(player.pick(player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1.0F, true) instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK
                || !level.getFluidState(hit.getBlockPos()).isSourceOfType(Fluids.WATER)) {
            return InteractionResult.PASS;
        }
        // With a null player, the server sends the sound to everyone nearby, the user included.
        level.playSound(null, hit.getBlockPos(), ModSounds.CANISTER_FILL.get(), SoundSource.BLOCKS, 1f, 1f);
        ItemStack held = player.getItemInHand(hand);
        ItemStack full = filled(Liquid.WATER);
        // In creative the empty canister stays and the full one is added.
        if (!player.isCreative()) {
            // Only one canister of the stack is used, however many are held.
            held.shrink(1);
        }
        // When that was the last canister, the full one takes its place in the hand.
        if (held.isEmpty()) {
            return InteractionResult.SUCCESS.heldItemTransformedTo(full);
        }
        // With a full inventory, the canister is dropped in the world, so it is never lost.
        if (!player.getInventory().add(full)) {
            player.drop(full, false);
        }
        return InteractionResult.SUCCESS;
    }
}
