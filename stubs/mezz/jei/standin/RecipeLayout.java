// Stand-in (part of the plain host in stubs/): one recipe laid out by its category (JEI's recipe layout): slots, widgets, drawing.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jspecify.annotations.Nullable;

final class RecipeLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
    /** Ticks each stack of a slot stays before the next one (JEI cycles once a second). */
    private static final int CYCLE_TICKS = 20;
    private static final int ARROW_WIDTH = 24;
    private static final int SLOT_BORDER_DARK = 0xFF373737;
    private static final int SLOT_BORDER_LIGHT = 0xFFFFFFFF;
    private static final int SLOT_INSIDE = 0xFF8B8B8B;

    private final List<Slot> slots = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Arrow> arrows = new ArrayList<>();
    private final IRecipeCategory<Object> category;
    private final Object recipe;
    private boolean shapeless;

    private RecipeLayout(IRecipeCategory<Object> category, Object recipe) {
        this.category = category;
        this.recipe = recipe;
    }

    /** The category lays the recipe out: its slots (setRecipe), then its widgets (createRecipeExtras). */
    @SuppressWarnings("unchecked")
    static RecipeLayout of(IRecipeCategory<?> category, Object recipe, IFocusGroup focuses) {
        RecipeLayout layout = new RecipeLayout((IRecipeCategory<Object>) category, recipe);
        layout.category.setRecipe(layout, recipe, focuses);
        layout.category.createRecipeExtras(layout, recipe, focuses);
        return layout;
    }

    boolean has(RecipeIngredientRole role, ItemStack wanted) {
        return slots.stream().anyMatch(slot -> slot.role == role
                && slot.stacks.stream().anyMatch(stack -> ItemStack.isSameItem(stack, wanted)));
    }

    @Override
    public IRecipeSlotBuilder addInputSlot(int x, int y) {
        return add(new Slot(RecipeIngredientRole.INPUT, x, y));
    }

    @Override
    public IRecipeSlotBuilder addOutputSlot(int x, int y) {
        return add(new Slot(RecipeIngredientRole.OUTPUT, x, y));
    }

    private Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    @Override
    public void setShapeless() {
        shapeless = true;
    }

    @Override
    public IPlaceable<?> addAnimatedRecipeArrowWidget(int ticksPerCycle) {
        Arrow arrow = new Arrow(Math.max(1, ticksPerCycle));
        arrows.add(arrow);
        return arrow;
    }

    @Override
    public ITextWidget addText(Component text, int maxWidth, int maxHeight) {
        Text widget = new Text(text, maxWidth, maxHeight);
        texts.add(widget);
        return widget;
    }

    /**
     * Draws the recipe with its top left corner at (left, top): slots with what they show at this tick, widgets,
     * then the category's own drawing. Returns the tooltip of what the mouse is over, or an empty list.
     */
    List<Component> draw(GuiGraphicsExtractor graphics, Font font, int left, int top, int mouseX, int mouseY, long tick) {
        List<Component> tooltip = new ArrayList<>();
        for (Arrow arrow : arrows) {
            arrow.draw(graphics, left, top, tick);
        }
        for (Slot slot : slots) {
            int x = left + slot.x;
            int y = top + slot.y;
            if (slot.background) {
                graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT_BORDER_DARK);
                graphics.fill(x, y, x + 17, y + 17, SLOT_BORDER_LIGHT);
                graphics.fill(x, y, x + 16, y + 16, SLOT_INSIDE);
            }
            ItemStack shown = slot.shown(tick);
            if (!shown.isEmpty()) {
                graphics.item(shown, x, y);
                graphics.itemDecorations(font, shown, x, y, null);
                if (inside(mouseX, mouseY, x, y, 16, 16)) {
                    tooltip.add(shown.getHoverName());
                    // A hovered slot gives only the shown stack's name plus the lines from its
                    // callbacks in this stub, while JEI shows the item's full tooltip.
                    slot.callbacks.forEach(callback -> callback.onRichTooltip(slot, tooltip::add));
                }
            }
        }
        for (Text text : texts) {
            // The text is cut to a single line at the box width in this stub, and maxHeight only
            // bounds the area for the tooltip; JEI's text widget instead wraps the text over the
            // lines that fit the box.
            String line = font.plainSubstrByWidth(text.text.getString(), text.width);
            int width = font.width(Component.literal(line));
            int x = left + text.x + switch (text.alignment) {
                case LEFT -> 0;
                case CENTER -> (text.width - width) / 2;
                case RIGHT -> text.width - width;
            };
            graphics.text(font, line.equals(text.text.getString()) ? text.text : Component.literal(line),
                    x, top + text.y, text.color, false);
            if (text.tooltip != null && inside(mouseX, mouseY, left + text.x, top + text.y, text.width, text.height)) {
                tooltip.add(text.tooltip);
            }
        }
        if (shapeless) {
            int x = left + category.getWidth() - 9;
            graphics.fill(x, top + 1, x + 8, top + 3, SLOT_INSIDE);
            graphics.fill(x, top + 5, x + 8, top + 7, SLOT_INSIDE);
            if (inside(mouseX, mouseY, x, top, 8, 8)) {
                tooltip.add(Component.literal("Shapeless recipe"));
            }
        }
        graphics.translate(left, top);
        category.draw(recipe, this, graphics, mouseX - left, mouseY - top);
        graphics.translate(-left, -top);
        return tooltip;
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> callbacks = new ArrayList<>();
        private boolean background;

        private Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        private ItemStack shown(long tick) {
            return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get((int) (tick / CYCLE_TICKS % stacks.size()));
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder add(Ingredient ingredient) {
            ingredient.items().forEach(item -> stacks.add(new ItemStack(item)));
            return this;
        }

        @Override
        public IRecipeSlotBuilder add(ItemStack stack) {
            if (!stack.isEmpty()) {
                stacks.add(stack.copy());
            }
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            added.forEach(this::add);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            callbacks.add(callback);
            return this;
        }
    }

    /** A right-pointing arrow, 24 by 16: a shaft and a head, filled from the left as the cycle runs. */
    private static final class Arrow implements IPlaceable<Arrow> {
        private final int ticks;
        private int x;
        private int y;

        private Arrow(int ticks) {
            this.ticks = ticks;
        }

        @Override
        public Arrow setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        private void draw(GuiGraphicsExtractor graphics, int left, int top, long tick) {
            int filled = (int) (tick % ticks * ARROW_WIDTH / ticks);
            for (int column = 0; column < ARROW_WIDTH; column++) {
                int head = column - (ARROW_WIDTH - 8);
                int from = head < 0 ? 6 : 1 + head;
                int to = head < 0 ? 10 : 15 - head;
                graphics.fill(left + x + column, top + y + from, left + x + column + 1, top + y + to,
                        column < filled ? SLOT_BORDER_LIGHT : SLOT_INSIDE);
            }
        }
    }

    private static final class Text implements ITextWidget {
        private final Component text;
        private final int width;
        private final int height;
        private int x;
        private int y;
        private int color = 0xFF404040;
        private HorizontalAlignment alignment = HorizontalAlignment.LEFT;
        private @Nullable Component tooltip;

        private Text(Component text, int width, int height) {
            this.text = text;
            this.width = width;
            this.height = height;
        }

        @Override
        public ITextWidget setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        @Override
        public ITextWidget setColor(int argb) {
            color = argb;
            return this;
        }

        @Override
        public ITextWidget setTextAlignment(HorizontalAlignment alignment) {
            this.alignment = alignment;
            return this;
        }

        @Override
        public ITextWidget setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }
    }
}
