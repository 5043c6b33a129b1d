// Stand-in (part of the plain host in stubs/): Minecraft's RecipeSerializer: the JSON and network codecs of a recipe
// type, with the vanilla ones the mod's data uses.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    /**
     * Only four serializers are registered here; the game registers more, such as smoking and
     * stonecutting, so recipe files of other types fail to decode and are skipped.
     */
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE =
            register("crafting_shaped", ShapedRecipe.MAP_CODEC, ShapedRecipe.STREAM_CODEC);
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE =
            register("crafting_shapeless", ShapelessRecipe.MAP_CODEC, ShapelessRecipe.STREAM_CODEC);
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting",
            AbstractCookingRecipe.cookingMapCodec(SmeltingRecipe::new, 200), AbstractCookingRecipe.cookingStreamCodec(SmeltingRecipe::new));
    public static final RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting",
            AbstractCookingRecipe.cookingMapCodec(BlastingRecipe::new, 100), AbstractCookingRecipe.cookingStreamCodec(BlastingRecipe::new));

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec,
            StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        RecipeSerializer<T> serializer = new RecipeSerializer<>(codec, streamCodec);
        BuiltInRegistries.RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace(name), serializer);
        return serializer;
    }
}
