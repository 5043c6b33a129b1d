// Stand-in (part of the plain host in stubs/): Minecraft's TestData, how a test is placed and run (structure, tick limit, attempts ...).
package net.minecraft.gametest.framework;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;

public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks, int setupTicks,
        boolean required, Rotation rotation, boolean manualOnly, int maxAttempts, int requiredSuccesses, boolean skyAccess,
        int padding) {
    /** An environment by its id in the registry of environments. */
    private static final Codec<Holder<TestEnvironmentDefinition<?>>> ENVIRONMENT = Identifier.CODEC.comapFlatMap(
            id -> TestEnvironmentDefinition.REGISTRY.get(id).<DataResult<Holder<TestEnvironmentDefinition<?>>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown test environment " + id)),
            holder -> holder.unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered test environment")).identifier());
    private static final Codec<Rotation> ROTATION = Codec.STRING.comapFlatMap(name -> {
        for (Rotation rotation : Rotation.values()) {
            if (rotation.name().toLowerCase(Locale.ROOT).equals(name)) {
                return DataResult.success(rotation);
            }
        }
        return DataResult.error(() -> "Unknown rotation " + name);
    }, rotation -> rotation.name().toLowerCase(Locale.ROOT));

    public static final MapCodec<TestData<Holder<TestEnvironmentDefinition<?>>>> CODEC = MapCodec.of(TestData::encode, TestData::decode);

    private static DataResult<TestData<Holder<TestEnvironmentDefinition<?>>>> decode(JsonObject json) {
        try {
            return DataResult.success(new TestData<>(ENVIRONMENT.fieldOf("environment").decode(json).getOrThrow(),
                    Identifier.CODEC.fieldOf("structure").decode(json).getOrThrow(),
                    Codec.INT.fieldOf("max_ticks").decode(json).getOrThrow(),
                    read(json, "setup_ticks", Codec.INT, 0), read(json, "required", Codec.BOOL, true),
                    read(json, "rotation", ROTATION, Rotation.NONE), read(json, "manual_only", Codec.BOOL, false),
                    read(json, "max_attempts", Codec.INT, 1), read(json, "required_successes", Codec.INT, 1),
                    read(json, "sky_access", Codec.BOOL, false), read(json, "padding", Codec.INT, 0)));
        } catch (IllegalStateException e) {
            return DataResult.error(e::getMessage);
        }
    }

    private static <T> T read(JsonObject json, String name, Codec<T> codec, T fallback) {
        return codec.optionalFieldOf(name, fallback).decode(json).getOrThrow();
    }

    /**
     * Every field is written, defaults included, whereas a DFU optionalFieldOf with a default
     * leaves a field out when it equals that default.
     */
    private static DataResult<JsonObject> encode(TestData<Holder<TestEnvironmentDefinition<?>>> data, JsonObject into) {
        try {
            into.add("environment", ENVIRONMENT.encodeStart(data.environment()).getOrThrow());
            into.add("structure", Identifier.CODEC.encodeStart(data.structure()).getOrThrow());
            into.addProperty("max_ticks", data.maxTicks());
            into.addProperty("setup_ticks", data.setupTicks());
            into.addProperty("required", data.required());
            into.add("rotation", ROTATION.encodeStart(data.rotation()).getOrThrow());
            into.addProperty("manual_only", data.manualOnly());
            into.addProperty("max_attempts", data.maxAttempts());
            into.addProperty("required_successes", data.requiredSuccesses());
            into.addProperty("sky_access", data.skyAccess());
            into.addProperty("padding", data.padding());
            return DataResult.success(into);
        } catch (IllegalStateException e) {
            return DataResult.error(e::getMessage);
        }
    }
}
