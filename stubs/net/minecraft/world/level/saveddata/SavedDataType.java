// Stand-in (part of the plain host in stubs/): Minecraft's SavedDataType, the id, constructor and codec of one kind of saved data.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public record SavedDataType<T extends SavedData>(Identifier id, Function<ServerLevel, T> constructor,
        Function<ServerLevel, Codec<T>> codec) {

    public SavedDataType(Identifier id, Supplier<T> constructor, Codec<T> codec) {
        this(id, level -> constructor.get(), level -> codec);
    }
}
