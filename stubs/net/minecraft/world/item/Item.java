// Stand-in (part of the plain host in stubs/): Minecraft's Item with its Properties and the use hooks items override.
package net.minecraft.world.item;

import java.awt.Color;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** The block item of each block, filled as block items are made. */
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;
    private final int maxDamage;
    private final @Nullable Item craftingRemainingItem;
    private final @Nullable ResourceKey<Item> id;
    private @Nullable String descriptionId;

    public Item(Properties properties) {
        this.components = new IdentityHashMap<>(properties.components);
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.id = properties.id;
    }

    /** The block item standing for a block, or air when it has none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    static void registerBlock(Block block, Item item) {
        BY_BLOCK.putIfAbsent(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** A default value of a component on every stack of this item. */
    @SuppressWarnings("unchecked")
    <T> @Nullable T defaultComponent(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    int maxDamage() {
        return maxDamage;
    }

    /** "item.namespace.path", from the item's registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            descriptionId = descriptionIdFor("item", registryId());
        }
        return descriptionId;
    }

    static String descriptionIdFor(String kind, @Nullable Identifier id) {
        return id == null ? kind + ".unregistered" : kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    private @Nullable Identifier registryId() {
        Identifier registered = BuiltInRegistries.ITEM.getKey(this);
        return registered != null ? registered : id == null ? null : id.identifier();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Using the item in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS in this stub; the game's Item.use also starts eating or equipping from the
        // stack's components.
        return InteractionResult.PASS;
    }

    /** Using the item on a block, after the block had its turn. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** NeoForge: using the item on a block, before the block is used. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0f - stack.getDamageValue() * 13.0f / stack.getMaxDamage());
    }

    /** Green for a fresh item turning to red as it wears. */
    public int getBarColor(ItemStack stack) {
        float left = Math.max(0.0f, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return Color.HSBtoRGB(left / 3.0f, 1.0f, 1.0f) & 0xFFFFFF;
    }

    /** What stays in the crafting grid after this item was used up, or null for nothing. */
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance stack) {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem);
    }

    /** A click on a slot holding this item with {@code other} on the cursor; true when the item handled it. */
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player,
            SlotAccess carried) {
        return false;
    }

    /** NeoForge: ticks this item burns in a furnace; 0 when it is no fuel. */
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType, FuelValues fuelValues) {
        return fuelValues.burnDuration(stack);
    }

    @Override
    public String toString() {
        return String.valueOf(registryId());
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();
        private int maxStackSize = 64;
        private int maxDamage;
        private @Nullable Item craftingRemainingItem;
        private @Nullable ResourceKey<Item> id;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A damageable item: it stacks to one and wears out after this many uses. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
