// Stand-in (part of the plain host in stubs/): JEI's runtime: finds the @JeiPlugin classes, runs their registration and shows recipe pages.
package mezz.jei.standin;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.jspecify.annotations.Nullable;

import standin.Host;

/**
 * The client starts JEI once it holds the recipes the server synced ({@link #start}), and stops it when it leaves
 * the world. Pages keep the order in which the plugins registered them; JEI's own vanilla plugin comes first.
 */
public final class JeiRuntime implements IJeiRuntime, IRecipesGui, IJeiHelpers, IGuiHelper, IFocusFactory {
    /** The plugins, made once and kept for every start (as JEI does). */
    private static @Nullable List<IModPlugin> plugins;
    private static @Nullable JeiRuntime current;
    private static boolean syncing;

    private final Map<IRecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<IRecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    private JeiRuntime() {
    }

    /**
     * At the client's start, before it joins: JEI asks the server to send the game recipe types it shows (in the
     * game JEI is on both sides; here the integrated server shares the game bus).
     */
    public static void init() {
        if (!syncing) {
            syncing = true;
            NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, event -> event.sendRecipes(RecipeType.SMELTING));
        }
    }

    /** Runs the plugins' registration on the client's synced recipes, then hands them the runtime. */
    public static JeiRuntime start(RecipeMap synced) {
        stop();
        if (plugins == null) {
            plugins = new ArrayList<>();
            plugins.add(new VanillaPlugin());
            plugins.addAll(findPlugins());
        }
        VanillaPlugin.recipes = synced;
        JeiRuntime runtime = new JeiRuntime();
        IRecipeCategoryRegistration categories = runtime.categoryRegistration();
        IRecipeRegistration recipes = runtime.recipeRegistration();
        IRecipeCatalystRegistration catalysts = runtime.catalystRegistration();
        // Only the category, recipe and catalyst phases run here, in that order. JEI also runs its
        // other plugin phases, such as item subtypes, ingredients and GUI handlers, before the
        // runtime becomes available.
        plugins.forEach(plugin -> plugin.registerCategories(categories));
        plugins.forEach(plugin -> plugin.registerRecipes(recipes));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(catalysts));
        current = runtime;
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(runtime));
        return runtime;
    }

    /** Takes the runtime away from the plugins (the client left its world). */
    public static void stop() {
        if (current != null) {
            current = null;
            plugins.forEach(IModPlugin::onRuntimeUnavailable);
        }
    }

    public static @Nullable JeiRuntime get() {
        return current;
    }

    /** Every class of the mod marked @JeiPlugin, made with its no-argument constructor. */
    private static List<IModPlugin> findPlugins() {
        List<IModPlugin> found = new ArrayList<>();
        for (Class<?> type : Host.modClasses()) {
            if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                try {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    found.add((IModPlugin) constructor.newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot make JEI plugin " + type.getName(), e);
                }
            }
        }
        return found;
    }

    private IRecipeCategoryRegistration categoryRegistration() {
        return new IRecipeCategoryRegistration() {
            @Override
            public IJeiHelpers getJeiHelpers() {
                return JeiRuntime.this;
            }

            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                        throw new IllegalArgumentException("Two categories for " + category.getRecipeType().getUid());
                    }
                    recipes.put(category.getRecipeType(), new ArrayList<>());
                    catalysts.put(category.getRecipeType(), new ArrayList<>());
                }
            }
        };
    }

    private IRecipeRegistration recipeRegistration() {
        return new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(IRecipeType<T> type, List<T> added) {
                known(type).addAll(added);
            }
        };
    }

    private IRecipeCatalystRegistration catalystRegistration() {
        return (type, stations) -> {
            known(type);
            for (ItemStack station : stations) {
                catalysts.get(type).add(station.copy());
            }
        };
    }

    private List<Object> known(IRecipeType<?> type) {
        List<Object> list = recipes.get(type);
        if (list == null) {
            throw new IllegalArgumentException("No category for " + type.getUid());
        }
        return list;
    }

    public List<Object> recipes(IRecipeType<?> type) {
        return List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> catalysts(IRecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        return new IDrawable() {
            @Override
            public int getWidth() {
                return 16;
            }

            @Override
            public int getHeight() {
                return 16;
            }

            @Override
            public void draw(GuiGraphicsExtractor graphics, int x, int y) {
                graphics.item(stack, x, y);
            }
        };
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V value) {
        // This stub drops the ingredient type, so the focus holds only the role and the value.
        // JEI's focus keeps the value together with its ingredient type.
        return new Focus<>(role, value);
    }

    @Override
    public void showTypes(List<IRecipeType<?>> types) {
        List<RecipesScreen.Shown> shown = new ArrayList<>();
        for (IRecipeType<?> type : types) {
            IRecipeCategory<?> category = categories.get(type);
            if (category != null) {
                shown.add(new RecipesScreen.Shown(category, recipes(type), catalysts(type)));
            }
        }
        open(shown, List.of());
    }

    /**
     * The recipes with the focused item in a slot of the focused role, page by page; an input focus also brings
     * the whole pages the item is a station for. Items match by item (JEI's way for items without subtypes).
     */
    @Override
    public <V> void show(IFocus<V> focus) {
        IFocusGroup focuses = () -> List.of(focus);
        List<RecipesScreen.Shown> shown = new ArrayList<>();
        if (focus.getValue() instanceof ItemStack wanted) {
            categories.forEach((type, category) -> {
                boolean station = focus.getRole() == RecipeIngredientRole.INPUT
                        && catalysts.get(type).stream().anyMatch(stack -> ItemStack.isSameItem(stack, wanted));
                List<Object> matching = station ? recipes(type) : recipes.get(type).stream()
                        .filter(recipe -> RecipeLayout.of(category, recipe, focuses).has(focus.getRole(), wanted))
                        .toList();
                if (!matching.isEmpty()) {
                    shown.add(new RecipesScreen.Shown(category, matching, catalysts(type)));
                }
            });
        }
        open(shown, List.of(focus));
    }

    /** Nothing to show leaves the screen as it is, as JEI does. */
    private static void open(List<RecipesScreen.Shown> shown, List<IFocus<?>> focuses) {
        if (!shown.isEmpty()) {
            Minecraft.getInstance().setScreen(new RecipesScreen(shown, focuses));
        }
    }

    private record Focus<V>(RecipeIngredientRole getRole, V getValue) implements IFocus<V> {
    }
}
