// Stand-in (part of the plain host in stubs/): Minecraft's InteractionResult, the outcome of a use.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Lacks the game's CONSUME and SUCCESS_SERVER results.
 */
public sealed interface InteractionResult {
    Success SUCCESS = new Success(null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** Whether the click was used up (success or failure): nothing else gets to act on it. */
    default boolean consumesAction() {
        return false;
    }

    /** A use that worked; it may hand back the stack that replaces the one held. */
    record Success(@Nullable ItemStack heldItemTransformedTo) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(stack);
        }

        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
