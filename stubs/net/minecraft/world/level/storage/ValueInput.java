// Stand-in (part of the plain host in stubs/): Minecraft's ValueInput, where saved data is read back with defaults for what is missing.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueInput {

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    boolean getBooleanOr(String key, boolean fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    String getStringOr(String key, String fallback);

    interface TypedInputList<T> extends Iterable<T> {
    }
}
