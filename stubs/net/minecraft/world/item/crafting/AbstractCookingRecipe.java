// Stand-in (part of the plain host in stubs/): Minecraft's AbstractCookingRecipe, a furnace-like recipe:
// {"ingredient": .., "result": {"id": ..}, "experience": 0.7, "cookingtime": 200, "group": ..}.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    private final String group;
    private final float experience;
    private final int cookingTime;

    protected AbstractCookingRecipe(Recipe.CommonInfo commonInfo, String group, Ingredient input, ItemStackTemplate result,
            float experience, int cookingTime) {
        super(commonInfo, input, result);
        this.group = group;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public String group() {
        return group;
    }

    public float experience() {
        return experience;
    }

    public int cookingTime() {
        return cookingTime;
    }

    /**
     * Unlike the game's codec, there is no "category" field for the cooking book category, so such
     * a key in a recipe file is dropped, and the stream codec below sends none either.
     */
    static <T extends AbstractCookingRecipe> MapCodec<T> cookingMapCodec(Factory<T> factory, int defaultCookingTime) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                Recipe.CommonInfo.MAP_CODEC.forGetter(recipe -> recipe.commonInfo),
                Codec.STRING.optionalFieldOf("group", "").forGetter(AbstractCookingRecipe::group),
                Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(SingleItemRecipe::result),
                Codec.FLOAT.optionalFieldOf("experience", 0.0f).forGetter(AbstractCookingRecipe::experience),
                Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).forGetter(AbstractCookingRecipe::cookingTime))
                .apply(instance, factory::create));
    }

    static <T extends AbstractCookingRecipe> StreamCodec<RegistryFriendlyByteBuf, T> cookingStreamCodec(Factory<T> factory) {
        return StreamCodec.composite(
                Recipe.CommonInfo.STREAM_CODEC, recipe -> recipe.commonInfo,
                ByteBufCodecs.STRING_UTF8, AbstractCookingRecipe::group,
                Ingredient.CONTENTS_STREAM_CODEC, SingleItemRecipe::input,
                ItemStackTemplate.STREAM_CODEC, SingleItemRecipe::result,
                ByteBufCodecs.FLOAT, AbstractCookingRecipe::experience,
                ByteBufCodecs.VAR_INT, AbstractCookingRecipe::cookingTime,
                factory::create);
    }

    @FunctionalInterface
    interface Factory<T extends AbstractCookingRecipe> extends Function6<Recipe.CommonInfo, String, Ingredient, ItemStackTemplate, Float, Integer, T> {
        T create(Recipe.CommonInfo commonInfo, String group, Ingredient input, ItemStackTemplate result, float experience, int cookingTime);

        @Override
        default T apply(Recipe.CommonInfo commonInfo, String group, Ingredient input, ItemStackTemplate result, Float experience,
                Integer cookingTime) {
            return create(commonInfo, group, input, result, experience, cookingTime);
        }
    }
}
