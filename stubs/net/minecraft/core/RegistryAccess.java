// Stand-in (part of the plain host in stubs/): Minecraft's RegistryAccess, the built-in registries plus the server's data registries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the built-in registries with these data registries (biomes, features ...) on top. */
    @SuppressWarnings("unchecked")
    static RegistryAccess of(List<Registry<?>> dataRegistries) {
        Map<ResourceKey<?>, Registry<?>> data = new HashMap<>();
        dataRegistries.forEach(registry -> data.put(registry.key(), registry));
        return new RegistryAccess() {
            @Override
            public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> registry = data.get(key);
                return registry != null ? Optional.of((Registry<T>) registry) : BuiltInRegistries.lookup(key);
            }
        };
    }
}
