// Stand-in (part of the plain host in stubs/): Minecraft's ComponentSerialization, components as JSON and on the wire.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.math.BigDecimal;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * JSON form: a plain string, or {"text": ..} / {"translate": key, "with": [args]} with optional "color" (a name or
 * "#rrggbb") and "extra" (siblings). Arguments are components, strings, numbers or booleans.
 */
public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = Codec.of(component -> DataResult.success(write(component)), ComponentSerialization::read);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = fromJson();

    private static StreamCodec<RegistryFriendlyByteBuf, Component> fromJson() {
        StreamCodec<ByteBuf, Component> json = ByteBufCodecs.fromCodec(CODEC);
        return StreamCodec.of(json::encode, json::decode);
    }

    /**
     * Every component is written as a JSON object holding only its contents, fallback, arguments,
     * colour and siblings, whereas the game's codec collapses an unstyled plain text with no
     * siblings to a bare string and also writes other formatting such as bold or click events.
     */
    private static JsonElement write(Component component) {
        JsonObject json = new JsonObject();
        if (component.getContents() instanceof TranslatableContents translatable) {
            json.addProperty("translate", translatable.getKey());
            if (translatable.getFallback() != null) json.addProperty("fallback", translatable.getFallback());
            if (translatable.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object argument : translatable.getArgs()) with.add(writeArgument(argument));
                json.add("with", with);
            }
        } else {
            json.addProperty("text", component.getContents().text());
        }
        Integer color = component.getStyle().getColor();
        if (color != null) json.addProperty("color", colorName(color));
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : component.getSiblings()) extra.add(write(sibling));
            json.add("extra", extra);
        }
        return json;
    }

    private static JsonElement writeArgument(Object argument) {
        if (argument instanceof Component component) return write(component);
        if (argument instanceof Number number) return new JsonPrimitive(number);
        if (argument instanceof Boolean flag) return new JsonPrimitive(flag);
        return new JsonPrimitive(String.valueOf(argument));
    }

    private static String colorName(int color) {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.getColor() == color) return formatting.getName();
        }
        return String.format("#%06X", color);
    }

    private static DataResult<Component> read(JsonElement json) {
        if (json.isJsonPrimitive()) return DataResult.success(Component.literal(json.getAsString()));
        // A JSON array is refused here, while the game reads one as its first component with the
        // rest appended as siblings.
        if (!json.isJsonObject()) return DataResult.error(() -> "Not a text component: " + json);
        JsonObject object = json.getAsJsonObject();
        MutableComponent component;
        if (object.has("translate")) {
            JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                DataResult<Object> argument = readArgument(with.get(i));
                if (argument.isError()) return DataResult.error(argument.error().orElseThrow().messageSupplier());
                args[i] = argument.getOrThrow();
            }
            String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
            component = MutableComponent.create(new TranslatableContents(object.get("translate").getAsString(), fallback, args));
        } else if (object.has("text")) {
            component = MutableComponent.create(new PlainTextContents(object.get("text").getAsString()));
        } else {
            return DataResult.error(() -> "Text component has neither text nor translate: " + json);
        }
        if (object.has("color")) {
            String name = object.get("color").getAsString();
            ChatFormatting named = ChatFormatting.getByName(name);
            if (named != null) {
                component.withStyle(named);
            } else if (name.startsWith("#")) {
                component.withColor(Integer.parseInt(name.substring(1), 16));
            } else {
                return DataResult.error(() -> "Unknown colour: " + name);
            }
        }
        if (object.has("extra")) {
            for (JsonElement sibling : object.getAsJsonArray("extra")) {
                DataResult<Component> read = read(sibling);
                if (read.isError()) return read;
                component.append(read.getOrThrow());
            }
        }
        return DataResult.success(component);
    }

    /** Numbers come back as Integer, Long or Double, so formatting sees the same kind of value. */
    private static DataResult<Object> readArgument(JsonElement json) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return DataResult.success(primitive.getAsBoolean());
            if (primitive.isString()) return DataResult.success(primitive.getAsString());
            BigDecimal number = primitive.getAsBigDecimal();
            if (number.stripTrailingZeros().scale() <= 0) {
                long whole = number.longValueExact();
                return DataResult.success(whole == (int) whole ? (Object) (int) whole : (Object) whole);
            }
            return DataResult.success(number.doubleValue());
        }
        return read(json).map(component -> component);
    }
}
