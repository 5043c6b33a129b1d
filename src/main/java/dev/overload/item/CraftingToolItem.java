package dev.overload.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.Nullable;

/**
 * Damageable tool used in crafting recipes: it stays in the grid, losing one point of durability per
 * craft.
 */
public class CraftingToolItem extends Item {
    public CraftingToolItem(Properties properties) {
        super(properties);
    }

    /**
     * The tool with one more point of damage, or null once that damage would reach its maximum, in
     * which case the tool is used up.
     */
    @Override
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance stack) {
        // A copy is made so the crafting input itself is not modified.
        ItemStack basic = toStack(stack);
        int damage = basic.getDamageValue() + 1;
        // A tool with maximum damage 1 is used up on its first craft. With maximum 10, it lasts
        // through 10 crafts.
        if (damage >= basic.getMaxDamage()) {
            return null;
        }
        basic.setDamageValue(damage);
        return ItemStackTemplate.fromNonEmptyStack(basic);
    }

    /**
     * A single-item stack of the instance; other instance kinds get a fresh stack carrying only
     * their damage.
     */
    private ItemStack toStack(ItemInstance made) {
        if (made instanceof ItemStack directStack) {
            return directStack.copyWithCount(1);
        }
        if (made instanceof ItemStackTemplate directTemplate) {
            // A count of 1 keeps the remainder as a single tool whatever the template's count was.
            return directTemplate.withCount(1).create();
        }
        ItemStack basic = new ItemStack(this);
        // Components other than damage are dropped on this path.
        basic.setDamageValue(made.getOrDefault(DataComponents.DAMAGE, 0));
        return basic;
    }
}
